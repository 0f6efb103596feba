/*
 * Holds one joke with its category, author, rating counters and view count, and moves it between
 * three forms: an Android Parcel, a ContentValues row and a Cursor row of the local SQLite table
 * "joke". The BaseModel fields id, idOnServer, lastUpdate and visibility travel with the rest,
 * except that ContentValues leaves id out. Database calls go through a MySQLiteHelper made from
 * the Context given to a constructor, so only instances built with a Context can create, update,
 * delete or query. Queries turn rows into objects with cursorToObject and either return them as
 * new objects or copy the first match into this instance with initialize.
 */
package com.tallato.vicevi.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class InternetJoke extends BaseModel implements ModelInterface<InternetJoke>, Parcelable {

    private Long idCategory;
    private String category;
    private Long idUser;
    private String usernameUser;
    private String emailUser;
    private String description;
    private Long likes;
    /**
     * averageMark is stored as its own value and nothing in this class derives it from sumMarks
     * and numVoters, so whoever changes one must set the others too; for example sumMarks 7 with
     * numVoters 2 needs averageMark 3.5 set by hand.
     */
    private Long sumMarks;
    private Long numVoters;
    private Double averageMark;
    private Long reports;
    private Long views;
    private String jokeCreated;

    /**
     * Each database method reassigns this to a freshly opened handle and closes it before a normal
     * return, so no connection is kept between calls.
     */
    private SQLiteDatabase db;
    private Context context;
    /**
     * Created only by the constructors that take a Context; the no-argument and Parcel
     * constructors leave it null.
     */
    private MySQLiteHelper dbHelper;

    /**
     * Android uses this to rebuild objects from a Parcel; createFromParcel delegates all field
     * parsing to the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public InternetJoke createFromParcel(Parcel source) {
            return new InternetJoke(source);
        }

        @Override
        public InternetJoke[] newArray(int size) {
            return new InternetJoke[size];
        }
    };

    /*
     ***************************************************************************
     * Constructors
     ***************************************************************************
     */
    public InternetJoke() {}

    /**
     * The minimum setup before create, update, delete or any query; all data fields stay null
     * until set or loaded.
     */
    public InternetJoke(Context context) {
        this.context = context;
        this.dbHelper = new MySQLiteHelper(context);
    }

    /**
     * Copies every field of the given joke by reference and attaches a new helper for the given
     * Context, which also lets an object rebuilt from a Parcel regain database access.
     */
    public InternetJoke(InternetJoke internetJoke, Context context) {
        this.context = context;
        this.dbHelper = new MySQLiteHelper(context);
        this.id = internetJoke.getId();
        this.idOnServer = internetJoke.getIdOnServer();
        this.idCategory = internetJoke.getIdCategory();
        this.category = internetJoke.getCategory();
        this.idUser = internetJoke.getIdUser();
        this.usernameUser = internetJoke.getUsernameUser();
        this.emailUser = internetJoke.getEmailUser();
        this.description = internetJoke.getDescription();
        this.likes = internetJoke.getLikes();
        this.sumMarks = internetJoke.getSumMarks();
        this.numVoters = internetJoke.getNumVoters();
        this.averageMark = internetJoke.getAverageMark();
        this.reports = internetJoke.getReports();
        this.views = internetJoke.getViews();
        this.jokeCreated = internetJoke.getJokeCreated();
        this.lastUpdate = internetJoke.getLastUpdate();
        this.visibility = internetJoke.getVisibility();

    }

    /**
     * Reads back the strings writeToParcel wrote and parses the numeric ones; a null or
     * non-numeric entry in a numeric slot makes Long.parseLong or Double.parseDouble throw
     * NumberFormatException.
     */
    public InternetJoke(Parcel in){
        // The size must equal the number of entries writeToParcel writes, currently 17.
        String[] data = new String[17];

        in.readStringArray(data);
        // the order needs to be the same as in writeToParcel() method
        this.id = Long.parseLong(data[0]);
        this.idOnServer = Long.parseLong(data[1]);
        this.idCategory = Long.parseLong(data[2]);
        this.category = data[3];
        this.idUser = Long.parseLong(data[4]);
        this.usernameUser = data[5];
        this.emailUser = data[6];
        this.description = data[7];
        this.likes = Long.parseLong(data[8]);
        this.sumMarks = Long.parseLong(data[9]);
        this.numVoters = Long.parseLong(data[10]);
        // Slot 11 holds the text of a Double, so "3.5" written by averageMark.toString() parses
        // back to 3.5.
        this.averageMark = Double.parseDouble(data[11]);
        this.reports = Long.parseLong(data[12]);
        this.views = Long.parseLong(data[13]);
        this.jokeCreated = data[14];
        this.lastUpdate = data[15];
        this.visibility = Long.parseLong(data[16]);
    }

    /*
     ***************************************************************************
     * GETERS, SETERS
     ***************************************************************************
     */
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

    public Long getIdUser() {
        return idUser;
    }

    public void setIdUser(Long idUser) {
        this.idUser = idUser;
    }

    public String getUsernameUser() {
        return usernameUser;
    }

    public void setUsernameUser(String usernameUser) {
        this.usernameUser = usernameUser;
    }

    public String getEmailUser() {
        return emailUser;
    }

    public void setEmailUser(String emailUser) {
        this.emailUser = emailUser;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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


    /*
     ***************************************************************************
     * Mothods
     ***************************************************************************
     */
    @Override
    public String toString() {
        // Only the fields declared here are printed; id, idOnServer, lastUpdate and visibility
        // from BaseModel are left out.
        return "InternetJoke{" +
                "idCategory=" + idCategory +
                ", category='" + category + '\'' +
                ", idUser=" + idUser +
                ", usernameUser='" + usernameUser + '\'' +
                ", emailUser='" + emailUser + '\'' +
                ", description='" + description + '\'' +
                ", likes=" + likes +
                ", sumMarks=" + sumMarks +
                ", numVoters=" + numVoters +
                ", averageMark=" + averageMark +
                ", reports=" + reports +
                ", views=" + views +
                ", jokeCreated='" + jokeCreated + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each numeric field is turned to text with toString, so id, idOnServer, visibility and
        // every other Long or Double field must be non-null before parcelling. The order of the 17
        // entries is the contract with the Parcel constructor, so adding a field means changing
        // both places and the array size there.
        dest.writeStringArray(new String[] {this.id.toString(),
                this.idOnServer.toString(),
                this.idCategory.toString(),
                this.category,
                this.idUser.toString(),
                this.usernameUser,
                this.emailUser,
                this.description,
                this.likes.toString(),
                this.sumMarks.toString(),
                this.numVoters.toString(),
                this.averageMark.toString(),
                this.reports.toString(),
                this.views.toString(),
                this.jokeCreated,
                this.lastUpdate,
                this.visibility.toString()
        });
    }

    @Override
    public ContentValues getContentValues() {
        // Keys here are the column names cursorToObject reads back, so renaming a column means
        // changing both methods.
        ContentValues values = new ContentValues();

        // id is not put, so an insert leaves the row id to the table and an update never rewrites
        // the local id.
        values.put("id_on_server", this.idOnServer);
        values.put("id_category", this.idCategory);
        values.put("category", this.category);
        values.put("id_user", this.idUser);
        values.put("username_user", this.usernameUser);
        values.put("email_user", this.emailUser);
        values.put("description", this.description);
        values.put("likes", this.likes);
        values.put("sum_marks", this.sumMarks);
        values.put("num_voters", this.numVoters);
        values.put("average_mark", this.averageMark);
        values.put("reports", this.reports);
        values.put("views", this.views);
        values.put("joke_created", this.jokeCreated);
        values.put("last_update", this.lastUpdate);
        values.put("visibility", this.visibility);

        return values;
    }

    @Override
    public InternetJoke cursorToObject(Cursor cursor) {
        // The new object shares this instance's Context and gets its own helper, so it can run
        // database calls itself.
        InternetJoke internetJoke = new InternetJoke(context);

        // getColumnIndex looks columns up by name, so the query must select "id" in addition to
        // the columns written by getContentValues.
        internetJoke.setId(cursor.getLong(cursor.getColumnIndex("id")));
        internetJoke.setIdOnServer(cursor.getLong(cursor.getColumnIndex("id_on_server")));
        internetJoke.setIdCategory(cursor.getLong(cursor.getColumnIndex("id_category")));
        internetJoke.setCategory(cursor.getString(cursor.getColumnIndex("category")));
        internetJoke.setIdUser(cursor.getLong(cursor.getColumnIndex("id_user")));
        internetJoke.setUsernameUser(cursor.getString(cursor.getColumnIndex("username_user")));
        internetJoke.setEmailUser(cursor.getString(cursor.getColumnIndex("email_user")));
        internetJoke.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        internetJoke.setLikes(cursor.getLong(cursor.getColumnIndex("likes")));
        internetJoke.setSumMarks(cursor.getLong(cursor.getColumnIndex("sum_marks")));
        internetJoke.setNumVoters(cursor.getLong(cursor.getColumnIndex("num_voters")));
        internetJoke.setAverageMark(cursor.getDouble(cursor.getColumnIndex("average_mark")));
        internetJoke.setReports(cursor.getLong(cursor.getColumnIndex("reports")));
        internetJoke.setViews(cursor.getLong(cursor.getColumnIndex("views")));
        internetJoke.setJokeCreated(cursor.getString(cursor.getColumnIndex("joke_created")));
        internetJoke.setLastUpdate(cursor.getString(cursor.getColumnIndex("last_update")));
        internetJoke.setVisibility(cursor.getLong(cursor.getColumnIndex("visibility")));

        return internetJoke;
    }

    @Override
    public void initialize(InternetJoke internetJoke) {
        // Copies data fields only; this instance keeps its own Context, helper and db handle.
        this.id = internetJoke.getId();
        this.idOnServer = internetJoke.getIdOnServer();
        this.idCategory = internetJoke.getIdCategory();
        this.category = internetJoke.getCategory();
        this.idUser = internetJoke.getIdUser();
        this.usernameUser = internetJoke.getUsernameUser();
        this.emailUser = internetJoke.getEmailUser();
        this.description = internetJoke.getDescription();
        this.likes = internetJoke.getLikes();
        this.sumMarks = internetJoke.getSumMarks();
        this.numVoters = internetJoke.getNumVoters();
        this.averageMark = internetJoke.getAverageMark();
        this.reports = internetJoke.getReports();
        this.views = internetJoke.getViews();
        this.jokeCreated = internetJoke.getJokeCreated();
        this.lastUpdate = internetJoke.getLastUpdate();
        this.visibility = internetJoke.getVisibility();
    }

    @Override
    public void create() {
        db = dbHelper.getWritableDatabase();
        try {
            // The row id returned by insert is discarded, so this.id is not updated by a create;
            // any exception is printed and not rethrown, so the caller cannot tell that the insert
            // failed.
            db.insert("joke", null, this.getContentValues());
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update() {
        db = dbHelper.getWritableDatabase();
        try {
            // Rows are matched on the server id, not the local id, so every row sharing that
            // idOnServer is overwritten; with idOnServer null the clause becomes
            // "id_on_server=null", which SQL matches to no row.
            db.update("joke", this.getContentValues(), "id_on_server=" + this.idOnServer, null);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete() {
        db = dbHelper.getWritableDatabase();
        try {
            // Unlike update, rows are matched on the local id, so this needs id set, for example
            // by an earlier getById or cursorToObject.
            db.delete("joke", "id=" + this.id, null);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<InternetJoke> getAll() {
        db = dbHelper.getReadableDatabase();
        // Rows whose visibility is anything other than '1' stay in the table but are never
        // returned here.
        String selectQuery = "SELECT * FROM joke WHERE visibility='1'";
        // Returned empty, not null, when no visible row exists.
        ArrayList<InternetJoke> allInternetJokes = new  ArrayList<InternetJoke>();

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        while (cursor.moveToNext()) {
            // Each row becomes a separate new object; this instance itself is not changed by
            // getAll.
            InternetJoke internetJoke = this.cursorToObject(cursor);
            allInternetJokes.add(internetJoke);
        }
        cursor.close();
        db.close();

        return allInternetJokes;
    }

    @Override
    public InternetJoke getById(Long id) {
        db = dbHelper.getReadableDatabase();
        // The id is passed as a bound argument rather than joined into the SQL text.
        Cursor cursor = db.rawQuery("SELECT * FROM joke WHERE id = ? ", new String[]{String.valueOf(id)});

        // With no matching row this instance is left as it was.
        if (cursor.moveToFirst()) {
            InternetJoke internetJoke = this.cursorToObject(cursor);
            this.initialize(internetJoke);
        }

        cursor.close();
        db.close();

        // Returns this same instance, so callers get the loaded values through the object they
        // called on.
        return this;
    }

    @Override
    public InternetJoke getByIdOnServer(Long idOnServer) {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM joke WHERE id_on_server = ? ", new String[]{String.valueOf(idOnServer)});

        // If several rows share the server id, only the first one the cursor returns is copied in;
        // with none, this instance keeps its current values.
        if (cursor.moveToFirst()) {
            InternetJoke internetJoke = this.cursorToObject(cursor);
            this.initialize(internetJoke);
        }

        cursor.close();
        db.close();

        return this;
    }
}
