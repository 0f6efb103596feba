/*
 * Opens the app's single SQLite file, Joke.db, and defines the schema of its two tables as strings
 * built from shared column-name constants. The framework calls onConfigure on every open to turn
 * on write-ahead logging, calls onCreate once for a new file to create the category and joke
 * tables, and calls onUpgrade when DATABASE_VERSION rises, which drops both tables and recreates
 * them empty. Joke uses the public TABLE_JOKE and COLUMN_ names in its SQL, so renaming one of
 * them changes both the schema and those queries.
 */
package com.tallato.vicevi.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "Joke.db";

    /**
     * Each instance refers to the same file by name; the database is opened only when
     * getWritableDatabase or getReadableDatabase is called.
     */
    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        // With write-ahead logging, readers can work alongside a writer, which matters because
        // each Context-built Joke opens its own helper on this same file.
        db.enableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CATEGORY_CREATE);
        db.execSQL(TABLE_JOKE_CREATE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the tables discards every stored row, including the per-user my_* flags in the
        // joke table, before onCreate rebuilds the empty schema.
        db.execSQL(" DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        db.execSQL(" DROP TABLE IF EXISTS " + TABLE_JOKE);

        onCreate(db);
    }

    // Category table
    private static final String TABLE_CATEGORY = "category";

    /**
     * Shared by both tables: COLUMN_ID is the local AUTOINCREMENT key, and COLUMN_ID_ON_SERVER is
     * UNIQUE, which lets INSERT OR IGNORE skip jokes already stored.
     */
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ID_ON_SERVER = "id_on_server";

    public static final String COLUMN_ID_USER = "id_user";
    public static final String COLUMN_USERNAME_USER = "username_user";
    public static final String COLUMN_EMAIL_USER = "email_user";

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_CATEGORY_CREATED = "category_created";
    public static final String COLUMN_LAST_UPDATE = "last_update";
    public static final String COLUMN_VISIBILITY = "visibility";

    /**
     * TABLE_CATEGORY is private, so within this file the category table is touched only by
     * onCreate and onUpgrade; id_user defaults to 1 when an insert omits it.
     */
    private static final String TABLE_CATEGORY_CREATE =
            "CREATE TABLE " + TABLE_CATEGORY + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_ID_ON_SERVER + " INTEGER UNIQUE, " +

                    COLUMN_ID_USER + " INTEGER DEFAULT 1, " +
                    COLUMN_USERNAME_USER + " TEXT, " +
                    COLUMN_EMAIL_USER + " TEXT, " +

                    COLUMN_NAME + " TEXT, " +
                    COLUMN_CATEGORY_CREATED + " TEXT, " +
                    COLUMN_LAST_UPDATE + " TEXT, " +
                    COLUMN_VISIBILITY + " INTEGER " +
                    ")";

    // Joke table
    public static final String TABLE_JOKE = "joke";

    public static final String COLUMN_ID_CATEGORY = "id_category";
    public static final String COLUMN_CATEGORY = "category";

    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_LIKES = "likes";                            // number of users that put like
    public static final String COLUMN_SUM_MARKS = "sum_marks";                    // sum of all the marks
    public static final String COLUMN_NUM_VOTERS = "num_voters";                  // number of all voters
    public static final String COLUMN_AVERAGE_MARK = "average_mark";
    public static final String COLUMN_REPORTS = "reports";
    /**
     * Joke.getAllCategories also uses this name as the alias for its per-category count.
     */
    public static final String COLUMN_VIEWS = "views";
    public static final String COLUMN_JOKE_CREATED = "joke_created";
    public static final String COLUMN_MY_LIKES = "my_likes";                      // check if I already like this joke
    public static final String COLUMN_MY_MARKS = "my_marks";                      // Ako je jednak 0 nisam je ocjenio a ako je vrijednost iznad 0 onda sam je ocjenio
    public static final String COLUMN_MY_REPORTS = "my_reports";                  // check if I already reported this joke
    public static final String COLUMN_MY_FAVOURITES = "my_favourites";            // if I added this joke to my favourites

    /**
     * The counters and my_* flags default to 0, so rows inserted without them, as Joke.create does
     * for the my_* columns, start as not liked, not marked, not reported and not a favourite.
     * visibility has no default and stays NULL unless it is given.
     */
    private static final String TABLE_JOKE_CREATE =
            "CREATE TABLE " + TABLE_JOKE + " (" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_ID_ON_SERVER + " INTEGER UNIQUE, " +

                    COLUMN_ID_CATEGORY + " INTEGER, " +
                    COLUMN_CATEGORY + " TEXT, " +

                    COLUMN_ID_USER + " INTEGER DEFAULT 1, " +
                    COLUMN_USERNAME_USER + " TEXT, " +
                    COLUMN_EMAIL_USER + " TEXT, " +

                    COLUMN_DESCRIPTION + " TEXT, " +
                    COLUMN_LIKES + " INTEGER DEFAULT 0, " +
                    COLUMN_SUM_MARKS + " INTEGER DEFAULT 0, " +
                    COLUMN_NUM_VOTERS + " INTEGER DEFAULT 0, " +
                    COLUMN_AVERAGE_MARK + " REAL DEFAULT 0, " +
                    COLUMN_REPORTS + " INTEGER DEFAULT 0, " +
                    COLUMN_VIEWS + " INTEGER DEFAULT 0, " +
                    COLUMN_JOKE_CREATED + " TEXT, " +
                    COLUMN_MY_LIKES + " INTEGER DEFAULT 0, " +
                    COLUMN_MY_MARKS + " INTEGER DEFAULT 0, " +
                    COLUMN_MY_REPORTS + " INTEGER DEFAULT 0, " +
                    COLUMN_MY_FAVOURITES + " INTEGER DEFAULT 0, " +

                    COLUMN_LAST_UPDATE + " TEXT, " +
                    COLUMN_VISIBILITY + " INTEGER " +
                    ")";
}
