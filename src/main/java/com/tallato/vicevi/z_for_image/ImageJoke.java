/*
 * Holds one image joke's fields and stores them in the SQLite table joke through a MySQLiteHelper,
 * and also has a parcel form for passing between screens. The id, server id, last-update text and
 * visibility fields come from BaseModel; the rest are declared here. Each database method opens a
 * database from dbHelper and runs one statement. Single-row reads copy the found row into this
 * instance through cursorToObject and initialize. Parcelling writes all 17 fields as a string
 * array in a fixed order that the Parcel constructor reads back by index.
 */
package com.tallato.vicevi.z_for_image;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.tallato.vicevi.model.BaseModel;
import com.tallato.vicevi.model.ModelInterface;
import com.tallato.vicevi.model.MySQLiteHelper;

import java.util.ArrayList;

/**
 * Instances act both as data holders and as query objects whose read methods either return new
 * instances or overwrite this one.
 */
public class ImageJoke extends BaseModel implements ModelInterface<ImageJoke>, Parcelable {

    private Long idCategory;
    private String category;
    private String image;
    private String smallImage;
    private Long likes;
    private Long sumMarks;
    private Long numVoters;
    /**
     * Stored and parcelled as given; nothing in this class computes it from sumMarks and
     * numVoters.
     */
    private Double averageMark;
    private Long reports;
    private Long views;
    /**
     * Kept as text, like lastUpdate, and passed unchanged to the joke_created column.
     */
    private String jokeCreated;
    private String author;
    private String email;

    public Long getIdCategory() {
        return idCategory;
    }

    public void setIdCategory(Long idCategory) {
        this.idCategory = idCategory;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public Long getLikes() {
        return likes;
    }

    public void setLikes(Long likes) {
        this.likes = likes;
    }

    public Long getSumMarks() {
        return sumMarks;
    }

    public void setSumMarks(Long sumMarks) {
        this.sumMarks = sumMarks;
    }

    public Long getNumVoters() {
        return numVoters;
    }

    public void setNumVoters(Long numVoters) {
        this.numVoters = numVoters;
    }

    public Double getAverageMark() {
        return averageMark;
    }

    public void setAverageMark(Double averageMark) {
        this.averageMark = averageMark;
    }

    public Long getReports() {
        return reports;
    }

    public void setReports(Long reports) {
        this.reports = reports;
    }

    public Long getViews() {
        return views;
    }

    public void setViews(Long views) {
        this.views = views;
    }

    public String getJokeCreated() {
        return jokeCreated;
    }

    public void setJokeCreated(String jokeCreated) {
        this.jokeCreated = jokeCreated;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return "Joke [id=" + id + ", idOnServer=" + idOnServer + ", idCategory=" + idCategory
                + ", category=" + category + ", image=" + image + ", smallImage=" + smallImage
                + ", likes=" + likes + ", sumMarks=" + sumMarks + ", numVoters=" + numVoters
                + ", averageMark=" + averageMark + ", reports=" + reports
                + ", views=" + views + ", jokeCreated=" + jokeCreated + ", author=" + author
                + ", email=" + email + ", lastUpdate=" + lastUpdate + ", visibility=" + visibility + "]";
    }

    /**
     * Only the Context constructors set these; instances built with the no-argument or Parcel
     * constructor have no dbHelper, so their database methods cannot run.
     */
    private Context context;
    private MySQLiteHelper dbHelper;
    /**
     * Opened afresh by each database method rather than held between calls.
     */
    private SQLiteDatabase db;

    public ImageJoke(){}

    public ImageJoke(Context context){
        this.context = context;
        dbHelper = new MySQLiteHelper(context);
    }

    /**
     * Copies every data field of joke but builds its own helper from the given context instead of
     * sharing joke's.
     */
    public ImageJoke(ImageJoke joke, Context context){
        this.context = context;
        dbHelper = new MySQLiteHelper(context);

        this.id = joke.getId();
        this.idOnServer = joke.getIdOnServer();
        this.idCategory = joke.getIdCategory();
        this.category = joke.getCategory();
        this.image = joke.getImage();
        this.smallImage = joke.getSmallImage();
        this.likes = joke.getLikes();
        this.sumMarks = joke.getSumMarks();
        this.numVoters = joke.getNumVoters();
        this.averageMark = joke.getAverageMark();
        this.reports = joke.getReports();
        this.views = joke.getViews();
        this.jokeCreated = joke.getJokeCreated();
        this.author = joke.getAuthor();
        this.email = joke.getEmail();
        this.lastUpdate = joke.getLastUpdate();
        this.visibility = joke.getVisibility();
    }

    /**
     * Parcelable requires this static CREATOR field; it rebuilds instances through the Parcel
     * constructor.
     */
    public static final Creator CREATOR = new Creator() {
        public ImageJoke createFromParcel(Parcel in) {
            return new ImageJoke(in);
        }

        public ImageJoke[] newArray(int size) {
            return new ImageJoke[size];
        }
    };

    /**
     * Index i here must match position i in writeToParcel: data[1] is idOnServer both ways, so a
     * server id 42 travels as "42" and is parsed back to 42L. Numeric entries are parsed, so a
     * null or non-numeric string there throws NumberFormatException; no context is restored.
     */
    public ImageJoke(Parcel in) {
        String[] data = new String[17];

        in.readStringArray(data);
        this.id = Long.parseLong(data[0]);
        this.idOnServer = Long.parseLong(data[1]);
        this.idCategory = Long.parseLong(data[2]);
        this.category = data[3];
        this.image = data[4];
        this.smallImage = data[5];
        this.likes = Long.parseLong(data[6]);
        this.sumMarks = Long.parseLong(data[7]);
        this.numVoters = Long.parseLong(data[8]);
        this.averageMark = Double.parseDouble(data[9]);
        this.reports = Long.parseLong(data[10]);
        this.views = Long.parseLong(data[11]);
        this.jokeCreated = data[12];
        this.author = data[13];
        this.email = data[14];
        this.lastUpdate = data[15];
        this.visibility = Long.parseLong(data[16]);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // toString is called on each numeric field, so all of them must be non-null before
        // parcelling; the string fields may be null.
        dest.writeStringArray(new String[] {this.id.toString(),
                this.idOnServer.toString(),
                this.idCategory.toString(),
                this.category,
                this.image,
                this.smallImage,
                this.likes.toString(),
                this.sumMarks.toString(),
                this.numVoters.toString(),
                this.averageMark.toString(),
                this.reports.toString(),
                this.views.toString(),
                this.jokeCreated,
                this.author,
                this.email,
                this.lastUpdate,
                this.visibility.toString()});
    }

    @Override
    public ContentValues getContentValues() {
        // id is left out, so create inserts without it and update never rewrites it; the column
        // names here must match those read in cursorToObject.
        ContentValues contentValues = new ContentValues();
        contentValues.put("id_on_server", idOnServer);
        contentValues.put("id_category", idCategory);
        contentValues.put("category", category);
        contentValues.put("image", image);
        contentValues.put("small_image", smallImage);
        contentValues.put("likes", likes);
        contentValues.put("sum_marks", sumMarks);
        contentValues.put("num_voters", numVoters);
        contentValues.put("average_mark", averageMark);
        contentValues.put("reports", reports);
        contentValues.put("views", views);
        contentValues.put("joke_created", jokeCreated);
        contentValues.put("author", author);
        contentValues.put("email", email);
        contentValues.put("last_update", lastUpdate);
        contentValues.put("visibility", visibility);

        return contentValues;
    }

    @Override
    public ImageJoke cursorToObject(Cursor cursor) {
        // The new row object gets this instance's context, so it can in turn run database methods.
        ImageJoke imageJoke = new ImageJoke(context);

        // Columns are looked up by name, so their order in the table does not matter.
        imageJoke.setId(cursor.getLong(cursor.getColumnIndex("id")));
        imageJoke.setIdOnServer(cursor.getLong(cursor.getColumnIndex("id_on_server")));
        imageJoke.setIdCategory(cursor.getLong(cursor.getColumnIndex("id_category")));
        imageJoke.setCategory(cursor.getString(cursor.getColumnIndex("category")));
        imageJoke.setImage(cursor.getString(cursor.getColumnIndex("image")));
        imageJoke.setSmallImage(cursor.getString(cursor.getColumnIndex("small_image")));
        imageJoke.setLikes(cursor.getLong(cursor.getColumnIndex("likes")));
        imageJoke.setSumMarks(cursor.getLong(cursor.getColumnIndex("sum_marks")));
        imageJoke.setNumVoters(cursor.getLong(cursor.getColumnIndex("num_voters")));
        imageJoke.setAverageMark(cursor.getDouble(cursor.getColumnIndex("average_mark")));
        imageJoke.setReports(cursor.getLong(cursor.getColumnIndex("reports")));
        imageJoke.setViews(cursor.getLong(cursor.getColumnIndex("views")));
        imageJoke.setJokeCreated(cursor.getString(cursor.getColumnIndex("joke_created")));
        imageJoke.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
        imageJoke.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        imageJoke.setLastUpdate(cursor.getString(cursor.getColumnIndex("last_update")));
        imageJoke.setVisibility(cursor.getLong(cursor.getColumnIndex("visibility")));

        return imageJoke;
    }

    /**
     * Overwrites this instance's data fields but keeps its own context and dbHelper, which is why
     * the single-row reads can return this.
     */
    @Override
    public void initialize(ImageJoke joke) {
        this.id = joke.getId();
        this.idOnServer = joke.getIdOnServer();
        this.idCategory = joke.getIdCategory();
        this.category = joke.getCategory();
        this.image = joke.getImage();
        this.smallImage = joke.getSmallImage();
        this.likes = joke.getLikes();
        this.sumMarks = joke.getSumMarks();
        this.numVoters = joke.getNumVoters();
        this.averageMark = joke.getAverageMark();
        this.reports = joke.getReports();
        this.views = joke.getViews();
        this.jokeCreated = joke.getJokeCreated();
        this.author = joke.getAuthor();
        this.email = joke.getEmail();
        this.lastUpdate = joke.getLastUpdate();
        this.visibility = joke.getVisibility();
    }

    @Override
    public void create() {
        db = dbHelper.getWritableDatabase();
        try {
            // Any exception is printed and not rethrown, so callers get no sign of a failed
            // insert.
            db.insert("joke", null, this.getContentValues());
            db.close();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void update() {
        db = dbHelper.getWritableDatabase();
        try {
            // Rows are matched by idOnServer, not by the local id: with idOnServer 7 the clause is
            // id_on_server=7, and every row with that server id is rewritten.
            db.update("joke", getContentValues(), "id_on_server=" + idOnServer, null);
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void delete() {
        db = dbHelper.getWritableDatabase();
        try {
            // Unlike update, this matches the local id, so the instance needs id set, for example
            // by a read method.
            db.delete("joke", "id=" + id, null);
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public ArrayList<ImageJoke> getAll() {
        db = dbHelper.getReadableDatabase();
        // Only rows with visibility '1' are returned here; the category and favourites queries do
        // not filter on visibility.
        String selectQuery = "SELECT * FROM joke WHERE visibility='1'";
        ArrayList<ImageJoke> jokes = new ArrayList<ImageJoke>();
        Cursor cursor = db.rawQuery(selectQuery, null);
        while (cursor.moveToNext()) {
            jokes.add(cursorToObject(cursor));
        }
        cursor.close();
        db.close();
        return jokes;
    }

    public ArrayList<ImageJoke> getAllByCategory(String category) {
        db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM joke WHERE category LIKE ?";
        ArrayList<ImageJoke> jokes = new ArrayList<ImageJoke>();
        // The wildcards on both sides make this a substring match: category "sport" also returns
        // rows whose category is "sports". A null category becomes the text "%null%".
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + category + "%"});
        while (cursor.moveToNext()) {
            jokes.add(cursorToObject(cursor));
        }
        cursor.close();
        db.close();
        return jokes;
    }

    public ArrayList<ImageJoke> getAllByCategoryAndFavourites(String category, String myFavourites) {
        db = dbHelper.getReadableDatabase();
        String selectQuery;
        String[] selectionArgs;
        // equals is called on myFavourites, so it must not be null; "1" ignores category and
        // selects rows with my_favourites = 1, and any other value runs the category substring
        // query.
        if(myFavourites.equals("1")){
            selectQuery = "SELECT * FROM joke WHERE  my_favourites = ?";
            selectionArgs = new String[]{myFavourites};
        }
        else{
            selectQuery = "SELECT * FROM joke WHERE category LIKE ?";
            selectionArgs = new String[]{"%" + category + "%"};
        }

        ArrayList<ImageJoke> jokes = new ArrayList<ImageJoke>();
        // The selection args are bound rather than concatenated, so quotes in category do not
        // change the SQL.
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        while (cursor.moveToNext()) {
            jokes.add(cursorToObject(cursor));
        }
        cursor.close();
        db.close();
        return jokes;
    }

    /**
     * Returns this rather than a new object, so callers should use an instance they don't mind
     * overwriting.
     */
    @Override
    public ImageJoke getById(Long id) {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM joke WHERE id = ? ", new String[]{String.valueOf(id)});
        // With no matching row this instance is left as it was.
        if (cursor.moveToFirst())
            this.initialize(cursorToObject(cursor));
        cursor.close();
        db.close();
        return this;
    }

    @Override
    public ImageJoke getByIdOnServer(Long idOnServer) {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM joke WHERE id_on_server = ? ", new String[]{String.valueOf(idOnServer)});
        // If several rows share a server id, only the first one the cursor returns is copied.
        if (cursor.moveToFirst())
            this.initialize(cursorToObject(cursor));
        cursor.close();
        db.close();
        return this;
    }

    /**
     * Like the other single-row reads, this returns this; on an empty table nothing is changed.
     */
    public ImageJoke getLastInDB() {
        db = dbHelper.getReadableDatabase();
        // Descending order with LIMIT 1 yields the row with the largest id, the last one stored.
        Cursor cursor = db.rawQuery("SELECT * FROM joke ORDER BY id DESC LIMIT 1", null);
        if (cursor.moveToFirst())
            this.initialize(cursorToObject(cursor));
        cursor.close();
        db.close();
        return this;
    }
}
