/*
 * Represents one joke row and also acts as its own data-access object. A Joke built with a Context
 * holds a MySQLiteHelper and PrefSettings, and its create, update, delete and query methods open a
 * database through that helper, run one statement or batch, and close it. Rows read back pass
 * through cursorToObject, which builds new Joke instances on the same context, while getById and
 * getByIdOnServer copy the found row into the calling instance through initialize. Jokes also
 * travel between Android components as a Parcelable, flattened to a 21-element string array whose
 * order the Parcel constructor must read back identically. The per-user flags are kept apart from
 * the shared counters: getContentValues and the batch inserts leave them out, and
 * getMyContentValues carries only them.
 */
package com.tallato.vicevi.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;

import com.tallato.vicevi.prefs.PrefSettings;

import java.util.ArrayList;

/**
 * Only instances made with the Context constructors have a helper, context and settings, so the
 * database methods need one of those; the no-arg and Parcel constructors give a plain value
 * holder.
 */
public class Joke extends BaseModel implements ModelInterface<Joke>, Parcelable {

    /**
     * category is the text that getAllByCategoryAndFavourites matches with LIKE and
     * getAllCategories groups on, while idCategory orders the category list.
     */
    private Long idCategory;
    private String category;
    private Long idUser;
    private String usernameUser;
    private String emailUser;
    private String description;
    private Long likes;            // number of users that put like
    private Long sumMarks;         // sum of all the marks
    private Long numVoters;        // number of all voters
    /**
     * Stored as read and never derived here from sumMarks and numVoters; the the_biggest_mark sort
     * orders by this value.
     */
    private Double averageMark;
    private Long reports;
    /**
     * For Jokes returned by getAllCategories this holds the number of jokes in the category rather
     * than a view count.
     */
    private Long views;
    private String jokeCreated;
    private Long myLikes;          // check if I already like this joke
    private Long myMarks;          // Ako je jednak 0 nisam je ocjenio a ako je vrijednost iznad 0 onda sam je ocjenio
    private Long myReports;        // check if I already reported this joke
    private Long myFavourites;     // if I added this joke to my favourites

    // database
    private MySQLiteHelper dbHelper;
    /**
     * Reassigned at the start of each database method to a freshly opened database, so it is not
     * meant to be reused across calls.
     */
    private SQLiteDatabase db;
    /**
     * Kept so that Jokes built from query rows get the same context and can make database calls of
     * their own.
     */
    private Context context;
    /**
     * Read only by getAllByCategoryAndFavourites, to pick the sort order.
     */
    private PrefSettings prefSettings;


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

    public Long getMyLikes() {
        return myLikes;
    }

    public void setMyLikes(Long myLikes) {
        this.myLikes = myLikes;
    }

    public Long getMyMarks() {
        return myMarks;
    }

    public void setMyMarks(Long myMarks) {
        this.myMarks = myMarks;
    }

    public Long getMyReports() {
        return myReports;
    }

    public void setMyReports(Long myReports) {
        this.myReports = myReports;
    }

    public Long getMyFavourites() {
        return myFavourites;
    }

    public void setMyFavourites(Long myFavourites) {
        this.myFavourites = myFavourites;
    }

    @Override
    public String toString() {
        // Lists only the fields declared in this class; the inherited id, idOnServer, lastUpdate
        // and visibility are left out.
        return "Joke{" +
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
                ", myLikes=" + myLikes +
                ", myMarks=" + myMarks +
                ", myReports=" + myReports +
                ", myFavourites=" + myFavourites +
                '}';
    }

    /**
     * Leaves context, helper and settings null, so a Joke made this way can only carry data.
     */
    public Joke() {

    }

    /**
     * Each Context-built Joke creates its own MySQLiteHelper; helpers are not shared between
     * instances.
     */
    public Joke(Context context) {
        this.context = context;
        dbHelper = new MySQLiteHelper(context);
        prefSettings = new PrefSettings(context);
    }

    /**
     * Copies every field of the given joke and opens a helper and the settings on the given
     * context.
     */
    public Joke(Joke joke, Context context) {
        this.context = context;
        dbHelper = new MySQLiteHelper(context);
        prefSettings = new PrefSettings(context);
        // The inherited identifiers, lastUpdate and visibility are copied as well, so the new Joke
        // refers to the same row. Longs, Doubles and Strings are immutable, so sharing the
        // references cannot let one joke change the other.
        this.id = joke.getId();
        this.idOnServer = joke.getIdOnServer();
        this.idCategory = joke.getIdCategory();
        this.category = joke.getCategory();
        this.idUser = joke.getIdUser();
        this.usernameUser = joke.getUsernameUser();
        this.emailUser = joke.getEmailUser();
        this.description = joke.getDescription();
        this.likes = joke.getLikes();
        this.sumMarks = joke.getSumMarks();
        this.numVoters = joke.getNumVoters();
        this.averageMark = joke.getAverageMark();
        this.reports = joke.getReports();
        this.views = joke.getViews();
        this.jokeCreated = joke.getJokeCreated();
        this.myLikes = joke.getMyLikes();
        this.myMarks = joke.getMyMarks();
        this.myReports = joke.getMyReports();
        this.myFavourites = joke.getMyFavourites();
        this.lastUpdate = joke.getLastUpdate();
        this.visibility = joke.getVisibility();
    }

    // for intent - start
    public Joke(Parcel in) {
        // Indexes must match writeToParcel exactly: data[11] is parsed as a double for the average
        // mark, data[3], data[5] to data[7], data[14] and data[19] stay text, and the rest are
        // parsed as longs.
        String[] data = new String[21];

        // The preallocated array is filled in place, so its length has to equal the 21 entries
        // that writeToParcel writes.
        in.readStringArray(data);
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
        this.averageMark = Double.parseDouble(data[11]);
        this.reports = Long.parseLong(data[12]);
        this.views = Long.parseLong(data[13]);
        this.jokeCreated = data[14];
        this.myLikes = Long.parseLong(data[15]);
        this.myMarks = Long.parseLong(data[16]);
        this.myReports = Long.parseLong(data[17]);
        this.myFavourites = Long.parseLong(data[18]);
        this.lastUpdate = data[19];
        this.visibility = Long.parseLong(data[20]);
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are flattened, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each number is written as its toString text and parsed back by the Parcel constructor,
        // so a Double 4.5 travels as "4.5". Because toString is called on every number field, all
        // of them must be set first; cursorToObject sets each one.
        dest.writeStringArray(new String[] {
                this.id.toString(),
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
                this.myLikes.toString(),
                this.myMarks.toString(),
                this.myReports.toString(),
                this.myFavourites.toString(),
                this.lastUpdate,
                this.visibility.toString()
        });
    }

    /**
     * Android reads this static field by name to rebuild Jokes from a Parcel; it delegates to the
     * Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public Joke createFromParcel(Parcel source) {
            return new Joke(source);
        }

        @Override
        public Joke[] newArray(int size) {
            return new Joke[size];
        }
    };
    // for intent - end

    public ContentValues getMyContentValues() {
        // Holds only id_on_server and the four per-user columns, with null turned into 0, so a
        // joke with no flags set is stored as not liked, not marked, not reported and not a
        // favourite; updateMyValues writes these values.
        ContentValues values = new ContentValues();

        values.put(MySQLiteHelper.COLUMN_ID_ON_SERVER, getIdOnServer());
        values.put(MySQLiteHelper.COLUMN_MY_LIKES, (getMyLikes() != null) ? getMyLikes() : 0L);
        values.put(MySQLiteHelper.COLUMN_MY_MARKS, (getMyMarks() != null) ? getMyMarks() : 0L);
        values.put(MySQLiteHelper.COLUMN_MY_REPORTS, (getMyReports() != null) ? getMyReports() : 0L);
        values.put(MySQLiteHelper.COLUMN_MY_FAVOURITES, (getMyFavourites() != null) ? getMyFavourites() : 0L);

        return values;
    }

    // Implement methods from ModelInterface
    @Override
    public ContentValues getContentValues() {

        // The local id is left out so SQLite assigns it on insert, and the four my_* columns are
        // left out so that update() never overwrites the user's own likes, marks, reports or
        // favourites.
        ContentValues values = new ContentValues();

        values.put(MySQLiteHelper.COLUMN_ID_ON_SERVER, getIdOnServer());
        values.put(MySQLiteHelper.COLUMN_ID_CATEGORY, getIdCategory());
        values.put(MySQLiteHelper.COLUMN_CATEGORY, getCategory());
        values.put(MySQLiteHelper.COLUMN_ID_USER, getIdUser());
        values.put(MySQLiteHelper.COLUMN_USERNAME_USER, getUsernameUser());
        values.put(MySQLiteHelper.COLUMN_EMAIL_USER, getEmailUser());
        values.put(MySQLiteHelper.COLUMN_DESCRIPTION, getDescription());
        values.put(MySQLiteHelper.COLUMN_LIKES, getLikes());
        values.put(MySQLiteHelper.COLUMN_SUM_MARKS, getSumMarks());
        values.put(MySQLiteHelper.COLUMN_NUM_VOTERS, getNumVoters());
        values.put(MySQLiteHelper.COLUMN_AVERAGE_MARK, getAverageMark());
        values.put(MySQLiteHelper.COLUMN_REPORTS, getReports());
        values.put(MySQLiteHelper.COLUMN_VIEWS, getViews());
        values.put(MySQLiteHelper.COLUMN_JOKE_CREATED, getJokeCreated());
        values.put(MySQLiteHelper.COLUMN_LAST_UPDATE, getLastUpdate());
        values.put(MySQLiteHelper.COLUMN_VISIBILITY, getVisibility());

        return values;
    }

    @Override
    public Joke cursorToObject(Cursor cursor) {

        // Builds a new Joke on this instance's context instead of filling this one; getById and
        // getByIdOnServer copy the result into this instance through initialize.
        Joke joke = new Joke(context);

        // getLong and getDouble return 0 for a NULL column, so every number field of the result is
        // non-null, which writeToParcel relies on; text columns can still come back null.
        joke.setId(cursor.getLong(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ID)));
        joke.setIdOnServer(cursor.getLong(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ID_ON_SERVER)));
        joke.setIdCategory(cursor.getLong(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ID_CATEGORY)));
        joke.setCategory(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_CATEGORY)));
        joke.setIdUser(cursor.getLong(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ID_USER)));
        joke.setUsernameUser(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_USERNAME_USER)));
        joke.setEmailUser(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_EMAIL_USER)));
        joke.setDescription(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_DESCRIPTION)));
        joke.setLikes(cursor.getLong(cursor.getColumnIndex(MySQLiteHelper.COLUMN_LIKES)));
        joke.setSumMarks(cursor.getLong(cursor.getColumnIndex(MySQLiteHelper.COLUMN_SUM_MARKS)));
        joke.setNumVoters(cursor.getLong(cursor.getColumnIndex(MySQLiteHelper.COLUMN_NUM_VOTERS)));
        joke.setAverageMark(cursor.getDouble(cursor.getColumnIndex(MySQLiteHelper.COLUMN_AVERAGE_MARK)));
        joke.setReports(cursor.getLong(cursor.getColumnIndex(MySQLiteHelper.COLUMN_REPORTS)));
        joke.setViews(cursor.getLong(cursor.getColumnIndex(MySQLiteHelper.COLUMN_VIEWS)));
        joke.setJokeCreated(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_JOKE_CREATED)));
        joke.setMyLikes(cursor.getLong(cursor.getColumnIndex(MySQLiteHelper.COLUMN_MY_LIKES)));
        joke.setMyMarks(cursor.getLong(cursor.getColumnIndex(MySQLiteHelper.COLUMN_MY_MARKS)));
        joke.setMyReports(cursor.getLong(cursor.getColumnIndex(MySQLiteHelper.COLUMN_MY_REPORTS)));
        joke.setMyFavourites(cursor.getLong(cursor.getColumnIndex(MySQLiteHelper.COLUMN_MY_FAVOURITES)));
        joke.setLastUpdate(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_LAST_UPDATE)));
        joke.setVisibility(cursor.getLong(cursor.getColumnIndex(MySQLiteHelper.COLUMN_VISIBILITY)));

        return joke;
    }

    @Override
    public void initialize(Joke joke) {
        // Overwrites every data field, including the inherited ones, but keeps this instance's
        // context, helper and settings, so the instance can still make database calls afterwards.
        this.id = joke.getId();
        this.idOnServer = joke.getIdOnServer();
        this.idCategory = joke.getIdCategory();
        this.category = joke.getCategory();
        this.idUser = joke.getIdUser();
        this.usernameUser = joke.getUsernameUser();
        this.emailUser = joke.getEmailUser();
        this.description = joke.getDescription();
        this.likes = joke.getLikes();
        this.sumMarks = joke.getSumMarks();
        this.numVoters = joke.getNumVoters();
        this.averageMark = joke.getAverageMark();
        this.reports = joke.getReports();
        this.views = joke.getViews();
        this.jokeCreated = joke.getJokeCreated();
        this.myLikes = joke.getMyLikes();
        this.myMarks = joke.getMyMarks();
        this.myReports = joke.getMyReports();
        this.myFavourites = joke.getMyFavourites();
        this.lastUpdate = joke.getLastUpdate();
        this.visibility = joke.getVisibility();
    }

    @Override
    public void create() {
        // Because getContentValues is used, SQLite assigns the local id and the my_* columns take
        // their default of 0. An id_on_server that is already stored breaks its UNIQUE constraint,
        // so that joke is not inserted.
        db = dbHelper.getWritableDatabase();
        try {
            db.insert(MySQLiteHelper.TABLE_JOKE, null, getContentValues());
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Insert multiple values with prepared statements
     *
     * @param jokes List of jokes
     */
    public void create(ArrayList<Joke> jokes) {
        db = dbHelper.getWritableDatabase();
        try {
            // All jokes go in through one transaction and one compiled statement.
            // setTransactionSuccessful is reached only if every insert ran without an exception;
            // otherwise endTransaction rolls back the whole batch.
            db.beginTransaction();

            // INSERT OR IGNORE skips any joke whose id_on_server is already stored and leaves that
            // row untouched. For example, two jokes with id_on_server 7 in one list produce a
            // single row, built from the first of them.
            String sql = "INSERT OR IGNORE INTO " + MySQLiteHelper.TABLE_JOKE + " ("
                    + MySQLiteHelper.COLUMN_ID_ON_SERVER + ", "
                    + MySQLiteHelper.COLUMN_ID_CATEGORY + ", "
                    + MySQLiteHelper.COLUMN_CATEGORY + ", "
                    + MySQLiteHelper.COLUMN_ID_USER + ", "
                    + MySQLiteHelper.COLUMN_USERNAME_USER + ", "
                    + MySQLiteHelper.COLUMN_EMAIL_USER + ", "
                    + MySQLiteHelper.COLUMN_DESCRIPTION + ", "
                    + MySQLiteHelper.COLUMN_LIKES + ", "
                    + MySQLiteHelper.COLUMN_SUM_MARKS + ", "
                    + MySQLiteHelper.COLUMN_NUM_VOTERS + ", "
                    + MySQLiteHelper.COLUMN_AVERAGE_MARK + ", "
                    + MySQLiteHelper.COLUMN_REPORTS + ", "
                    + MySQLiteHelper.COLUMN_VIEWS + ", "
                    + MySQLiteHelper.COLUMN_JOKE_CREATED + ", "
                    + MySQLiteHelper.COLUMN_LAST_UPDATE + ", "
                    + MySQLiteHelper.COLUMN_VISIBILITY
                    + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
            SQLiteStatement stmt = db.compileStatement(sql);
            Joke joke;

            for (int i=0; i<jokes.size(); i++) {
                joke = jokes.get(i);
                // Bindings are cleared so no value carries over from the previous joke. bindLong
                // unboxes its Long and bindString rejects null, so every bound field must be set;
                // one missing value throws, and the catch lets the batch roll back.
                stmt.clearBindings();
                stmt.bindLong(1, joke.getIdOnServer());
                stmt.bindLong(2, joke.getIdCategory());
                stmt.bindString(3, joke.getCategory());
                stmt.bindLong(4, joke.getIdUser());
                stmt.bindString(5, joke.getUsernameUser());
                stmt.bindString(6, joke.getEmailUser());
                stmt.bindString(7, joke.getDescription());
                stmt.bindLong(8, joke.getLikes());
                stmt.bindLong(9, joke.getSumMarks());
                stmt.bindLong(10, joke.getNumVoters());
                stmt.bindDouble(11, joke.getAverageMark());
                stmt.bindLong(12, joke.getReports());
                stmt.bindLong(13, joke.getViews());
                stmt.bindString(14, joke.getJokeCreated());
                stmt.bindString(15, joke.getLastUpdate());
                stmt.bindLong(16, joke.getVisibility());
                stmt.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Insert or update multiple values with prepared statements
     *
     * @param jokes List of jokes
     */
    public void createOrUpdate(ArrayList<Joke> jokes) {

        // Inserting
        db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();

            // id_on_server is placed last here so that placeholder 16 holds it in both passes.
            // Each pass binds the same order: 15 data values, then id_on_server.
            String sql = "INSERT OR IGNORE INTO " + MySQLiteHelper.TABLE_JOKE + " ("
                    + MySQLiteHelper.COLUMN_ID_CATEGORY + ", "
                    + MySQLiteHelper.COLUMN_CATEGORY + ", "
                    + MySQLiteHelper.COLUMN_ID_USER + ", "
                    + MySQLiteHelper.COLUMN_USERNAME_USER + ", "
                    + MySQLiteHelper.COLUMN_EMAIL_USER + ", "
                    + MySQLiteHelper.COLUMN_DESCRIPTION + ", "
                    + MySQLiteHelper.COLUMN_LIKES + ", "
                    + MySQLiteHelper.COLUMN_SUM_MARKS + ", "
                    + MySQLiteHelper.COLUMN_NUM_VOTERS + ", "
                    + MySQLiteHelper.COLUMN_AVERAGE_MARK + ", "
                    + MySQLiteHelper.COLUMN_REPORTS + ", "
                    + MySQLiteHelper.COLUMN_VIEWS + ", "
                    + MySQLiteHelper.COLUMN_JOKE_CREATED + ", "
                    + MySQLiteHelper.COLUMN_LAST_UPDATE + ", "
                    + MySQLiteHelper.COLUMN_VISIBILITY + ", "
                    + MySQLiteHelper.COLUMN_ID_ON_SERVER
                    + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
            SQLiteStatement stmt = db.compileStatement(sql);
            Joke joke;

            for (int i=0; i<jokes.size(); i++) {
                joke = jokes.get(i);
                stmt.clearBindings();
                stmt.bindLong(1, joke.getIdCategory());
                stmt.bindString(2, joke.getCategory());
                stmt.bindLong(3, joke.getIdUser());
                stmt.bindString(4, joke.getUsernameUser());
                stmt.bindString(5, joke.getEmailUser());
                stmt.bindString(6, joke.getDescription());
                stmt.bindLong(7, joke.getLikes());
                stmt.bindLong(8, joke.getSumMarks());
                stmt.bindLong(9, joke.getNumVoters());
                stmt.bindDouble(10, joke.getAverageMark());
                stmt.bindLong(11, joke.getReports());
                stmt.bindLong(12, joke.getViews());
                stmt.bindString(13, joke.getJokeCreated());
                stmt.bindString(14, joke.getLastUpdate());
                stmt.bindLong(15, joke.getVisibility());
                stmt.bindLong(16, joke.getIdOnServer());
                stmt.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }

        // Updating
        db = dbHelper.getWritableDatabase();
        // This runs as a second, separate transaction after the insert pass has been committed or
        // rolled back, so a failure here leaves the inserts from the first pass in place.
        try {
            db.beginTransaction();

            // Each joke is matched by id_on_server, so rows inserted in the first pass receive the
            // same values again and rows that already existed take the server's counters. The my_*
            // columns are not in the SET list, so the user's own flags are kept.
            String sql = "UPDATE OR IGNORE " + MySQLiteHelper.TABLE_JOKE
                    + " SET "
                    + MySQLiteHelper.COLUMN_ID_CATEGORY + " = ?, "
                    + MySQLiteHelper.COLUMN_CATEGORY + " = ?, "
                    + MySQLiteHelper.COLUMN_ID_USER + " = ?, "
                    + MySQLiteHelper.COLUMN_USERNAME_USER + " = ?, "
                    + MySQLiteHelper.COLUMN_EMAIL_USER + " = ?, "
                    + MySQLiteHelper.COLUMN_DESCRIPTION + " = ?, "
                    + MySQLiteHelper.COLUMN_LIKES + " = ?, "
                    + MySQLiteHelper.COLUMN_SUM_MARKS + " = ?, "
                    + MySQLiteHelper.COLUMN_NUM_VOTERS + " = ?, "
                    + MySQLiteHelper.COLUMN_AVERAGE_MARK + " = ?, "
                    + MySQLiteHelper.COLUMN_REPORTS + " = ?, "
                    + MySQLiteHelper.COLUMN_VIEWS + " = ?, "
                    + MySQLiteHelper.COLUMN_JOKE_CREATED + " = ?, "
                    + MySQLiteHelper.COLUMN_LAST_UPDATE + " = ?, "
                    + MySQLiteHelper.COLUMN_VISIBILITY + " = ?"
                    + " WHERE " + MySQLiteHelper.COLUMN_ID_ON_SERVER + " = ?;";
            SQLiteStatement stmt = db.compileStatement(sql);
            Joke joke;

            for (int i=0; i<jokes.size(); i++) {
                joke = jokes.get(i);
                stmt.clearBindings();
                stmt.bindLong(1, joke.getIdCategory());
                stmt.bindString(2, joke.getCategory());
                stmt.bindLong(3, joke.getIdUser());
                stmt.bindString(4, joke.getUsernameUser());
                stmt.bindString(5, joke.getEmailUser());
                stmt.bindString(6, joke.getDescription());
                stmt.bindLong(7, joke.getLikes());
                stmt.bindLong(8, joke.getSumMarks());
                stmt.bindLong(9, joke.getNumVoters());
                stmt.bindDouble(10, joke.getAverageMark());
                stmt.bindLong(11, joke.getReports());
                stmt.bindLong(12, joke.getViews());
                stmt.bindString(13, joke.getJokeCreated());
                stmt.bindString(14, joke.getLastUpdate());
                stmt.bindLong(15, joke.getVisibility());
                stmt.bindLong(16, joke.getIdOnServer());
                stmt.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    @Override
    public void update() {

        // The row is matched on id_on_server rather than the local id. The value is written into
        // the WHERE text, so a null idOnServer gives "id_on_server=null", which matches no row.
        ContentValues values = getContentValues();

        db = dbHelper.getWritableDatabase();
        try {
            db.update(MySQLiteHelper.TABLE_JOKE, values, MySQLiteHelper.COLUMN_ID_ON_SERVER + "=" + getIdOnServer(), null);
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes only the per-user flags for the row with this idOnServer and leaves counters and text
     * alone; id_on_server is also written, with the same value that is matched on.
     */
    public void updateMyValues() {

        ContentValues values = getMyContentValues();

        db = dbHelper.getWritableDatabase();
        try {
            db.update(MySQLiteHelper.TABLE_JOKE, values, MySQLiteHelper.COLUMN_ID_ON_SERVER + "=" + getIdOnServer(), null);
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void delete() {
        // Deletes by the local id, unlike update, which matches id_on_server; this instance
        // therefore needs id set, for example by getById or cursorToObject.
        db = dbHelper.getWritableDatabase();
        try {
            db.delete(MySQLiteHelper.TABLE_JOKE, MySQLiteHelper.COLUMN_ID + "=" + getId(), null);
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public ArrayList<Joke> getAll() {

        // Only rows with visibility 1 are returned, the highest local id first. The text '1'
        // compares equal to the stored integer 1 because the column has integer affinity.
        db = dbHelper.getReadableDatabase();

        String selectQuery = "SELECT * FROM " + MySQLiteHelper.TABLE_JOKE +
                " WHERE " + MySQLiteHelper.COLUMN_VISIBILITY + " = '1'" +
                " ORDER BY " + MySQLiteHelper.COLUMN_ID + " DESC";

        ArrayList<Joke> jokes = new ArrayList<Joke>();
        Cursor cursor = db.rawQuery(selectQuery, null);

        while (cursor.moveToNext()) {
            Joke joke = cursorToObject(cursor);
            jokes.add(joke);
        }

        cursor.close();
        db.close();

        return jokes;
    }

    public ArrayList<Joke> getAllByCategoryAndFavourites(String category, String myFavourites) {

        db = dbHelper.getReadableDatabase();

        String selectQuery = "";
        // category pattern is bound as an argument
        String[] selectionArgs = null;

        // The stored sort type chooses the ORDER BY clause: the_newest uses the local id,
        // the_most_famous uses likes, random uses RANDOM(), and the_biggest_mark uses
        // average_mark. myFavourites must be non-null; the value "1" ignores the category and
        // lists only favourites.
        switch (prefSettings.getJokeSortType()) {
            case "the_newest":
                if (myFavourites.equals("1")) {
                    selectQuery = "SELECT * FROM " + MySQLiteHelper.TABLE_JOKE +
                            " WHERE " +
                            MySQLiteHelper.COLUMN_MY_FAVOURITES + " = '" + myFavourites + "'" +
                            " AND " + MySQLiteHelper.COLUMN_VISIBILITY + " = '1'" +
                            " ORDER BY " + MySQLiteHelper.COLUMN_ID + " DESC";
                } else {
                    // The category is bound as a substring pattern, so "Sport" becomes %Sport% and
                    // also matches "Sports"; SQLite's LIKE ignores case for ASCII letters.
                    selectQuery = "SELECT * FROM " + MySQLiteHelper.TABLE_JOKE +
                            " WHERE " + MySQLiteHelper.COLUMN_CATEGORY + " LIKE ?" +
                            " AND " + MySQLiteHelper.COLUMN_VISIBILITY + " = '1'" +
                            " ORDER BY " + MySQLiteHelper.COLUMN_ID + " DESC";
                    // An empty category gives "%%", which matches every row whose category is not
                    // NULL.
                    selectionArgs = new String[]{"%" + category + "%"};
                }
                break;

            case "the_most_famous":
                if (myFavourites.equals("1")) {
                    selectQuery = "SELECT * FROM " + MySQLiteHelper.TABLE_JOKE +
                            " WHERE " +
                            MySQLiteHelper.COLUMN_MY_FAVOURITES + " = '" + myFavourites + "'" +
                            " AND " + MySQLiteHelper.COLUMN_VISIBILITY + " = '1'" +
                            " ORDER BY " + MySQLiteHelper.COLUMN_LIKES + " DESC";
                } else {
                    selectQuery = "SELECT * FROM " + MySQLiteHelper.TABLE_JOKE +
                            " WHERE " + MySQLiteHelper.COLUMN_CATEGORY + " LIKE ?" +
                            " AND " + MySQLiteHelper.COLUMN_VISIBILITY + " = '1'" +
                            " ORDER BY " + MySQLiteHelper.COLUMN_LIKES + " DESC";
                    selectionArgs = new String[]{"%" + category + "%"};
                }
                break;

            case "random":
                if (myFavourites.equals("1")) {
                    selectQuery = "SELECT * FROM " + MySQLiteHelper.TABLE_JOKE +
                            " WHERE " +
                            MySQLiteHelper.COLUMN_MY_FAVOURITES + " = '" + myFavourites + "'" +
                            " AND " + MySQLiteHelper.COLUMN_VISIBILITY + " = '1'" +
                            " ORDER BY RANDOM()";
                } else {
                    selectQuery = "SELECT * FROM " + MySQLiteHelper.TABLE_JOKE +
                            " WHERE " + MySQLiteHelper.COLUMN_CATEGORY + " LIKE ?" +
                            " AND " + MySQLiteHelper.COLUMN_VISIBILITY + " = '1'" +
                            " ORDER BY RANDOM()";
                    selectionArgs = new String[]{"%" + category + "%"};
                }
                break;

            case "the_biggest_mark":
                if (myFavourites.equals("1")) {
                    selectQuery = "SELECT * FROM " + MySQLiteHelper.TABLE_JOKE +
                            " WHERE " +
                            MySQLiteHelper.COLUMN_MY_FAVOURITES + " = '" + myFavourites + "'" +
                            " AND " + MySQLiteHelper.COLUMN_VISIBILITY + " = '1'" +
                            " ORDER BY " + MySQLiteHelper.COLUMN_AVERAGE_MARK + " DESC";
                } else {
                    selectQuery = "SELECT * FROM " + MySQLiteHelper.TABLE_JOKE +
                            " WHERE " + MySQLiteHelper.COLUMN_CATEGORY + " LIKE ?" +
                            " AND " + MySQLiteHelper.COLUMN_VISIBILITY + " = '1'" +
                            " ORDER BY " + MySQLiteHelper.COLUMN_AVERAGE_MARK + " DESC";
                    selectionArgs = new String[]{"%" + category + "%"};
                }
                break;
        }

        ArrayList<Joke> jokes = new ArrayList<Joke>();
        // In the favourites branches selectionArgs stays null, because those queries contain no
        // placeholders.
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        while (cursor.moveToNext()) {
            Joke joke = cursorToObject(cursor);
            jokes.add(joke);
        }

        cursor.close();
        db.close();

        return jokes;
    }

    public ArrayList<Joke> getAllCategories() {

        db = dbHelper.getReadableDatabase();

        // Groups all jokes, hidden ones included, by category text and uses the views column name
        // as the alias for each group's count. Three jokes in one category give one Joke with
        // views 3, and COUNT skips NULL, so a NULL-category group counts 0. id_category is taken
        // from one row of the group.
        String selectQuery = "SELECT " + MySQLiteHelper.COLUMN_CATEGORY + ", " +
                MySQLiteHelper.COLUMN_ID_CATEGORY + ", " +
                "COUNT(" + MySQLiteHelper.COLUMN_CATEGORY + ") AS " + MySQLiteHelper.COLUMN_VIEWS +
                " FROM " + MySQLiteHelper.TABLE_JOKE +
                " GROUP BY " + MySQLiteHelper.COLUMN_CATEGORY +
                " ORDER BY " + MySQLiteHelper.COLUMN_ID_CATEGORY + " DESC";

        ArrayList<Joke> jokes = new ArrayList<Joke>();
        Cursor cursor = db.rawQuery(selectQuery, null);

        while (cursor.moveToNext()) {
            // Only category, id_category and views are set here, because the grouped result has no
            // other columns; every other field stays null.
            Joke joke = new Joke(context);

            joke.setIdCategory(cursor.getLong(cursor.getColumnIndex(MySQLiteHelper.COLUMN_ID_CATEGORY)));
            joke.setCategory(cursor.getString(cursor.getColumnIndex(MySQLiteHelper.COLUMN_CATEGORY)));
            joke.setViews(cursor.getLong(cursor.getColumnIndex(MySQLiteHelper.COLUMN_VIEWS)));

            jokes.add(joke);
        }

        cursor.close();
        db.close();

        return jokes;
    }

    @Override
    public Joke getById(Long id) {
        // Fills this instance from the matching row and returns this, so the caller gets back the
        // same object. When no row matches, this instance is left as it was.
        db = dbHelper.getReadableDatabase();
        // id is bound as a string, and the integer affinity of the id column lets "5" match row 5;
        // a null id becomes the text "null", which matches nothing.
        Cursor cursor = db.rawQuery(
                "SELECT * FROM " + MySQLiteHelper.TABLE_JOKE + " " +
                        "WHERE " + MySQLiteHelper.COLUMN_ID + " = ? ", new String[]{String.valueOf(id)});
        if (cursor.moveToFirst())
            initialize(cursorToObject(cursor));
        cursor.close();

        db.close();
        return this;
    }

    @Override
    public Joke getByIdOnServer(Long idOnServer) {
        // Works like getById but is keyed by id_on_server, which is UNIQUE, so at most one row can
        // match; with no match this instance is returned unchanged.
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT * FROM " + MySQLiteHelper.TABLE_JOKE + " " +
                        "WHERE " + MySQLiteHelper.COLUMN_ID_ON_SERVER + " = ? ", new String[]{String.valueOf(idOnServer)});
        if (cursor.moveToFirst())
            initialize(cursorToObject(cursor));
        cursor.close();

        db.close();

        return this;
    }
}
