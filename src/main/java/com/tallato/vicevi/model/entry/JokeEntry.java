/*
 * Column names and the CREATE and DROP statements for the local joke table, which keeps server
 * counters for likes, marks, reports and views, the current user's own actions in the my_ columns,
 * and copies of category and user fields alongside their ids. id_on_server is UNIQUE, so SQLite
 * rejects a second row with the same server id unless the insert names a conflict policy. NULL
 * server ids are exempt from that check.
 */
package com.tallato.vicevi.model.entry;

/**
 * This class includes all labels of the joke table.
 *
 * @see CategoryEntry
 */
public class JokeEntry
implements EntryInterface{

    // Database table name
    public static final String TAG_TABLE_NAME = "joke";

    // This label represents database creating scripts
    public static final String SQL_CREATE =
            "CREATE TABLE " + TAG_TABLE_NAME + " ("
                    + TAG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TAG_ID_ON_SERVER + " INTEGER UNIQUE, "
                    + JokeEntry.TAG_ID_CATEGORY + " INTEGER, "
                    + JokeEntry.TAG_CATEGORY + " TEXT, "
                    + JokeEntry.TAG_ID_USER + " INTEGER DEFAULT 1, "
                    + JokeEntry.TAG_USERNAME_USER + " TEXT, "
                    + JokeEntry.TAG_EMAIL_USER  + " TEXT, "
                    + JokeEntry.TAG_DESCRIPTION + " TEXT, "
                    + JokeEntry.TAG_LIKES + " INTEGER DEFAULT 0, "
                    + JokeEntry.TAG_SUM_MARKS + " INTEGER DEFAULT 0, "
                    + JokeEntry.TAG_NUM_VOTERS + " INTEGER DEFAULT 0, "
                    + JokeEntry.TAG_AVERAGE_MARK + " REAL DEFAULT 0, "
                    + JokeEntry.TAG_REPORTS + " INTEGER DEFAULT 0, "
                    + JokeEntry.TAG_VIEWS + " INTEGER DEFAULT 0, "
                    + JokeEntry.TAG_JOKE_CREATED + " TEXT, "
                    + JokeEntry.TAG_MY_LIKES + " INTEGER DEFAULT 0, "
                    + JokeEntry.TAG_MY_MARKS + " INTEGER DEFAULT 0, "
                    + JokeEntry.TAG_MY_REPORTS + " INTEGER DEFAULT 0, "
                    + JokeEntry.TAG_MY_FAVOURITES + " INTEGER DEFAULT 0, "
                    + TAG_LAST_UPDATE + " TEXT, "
                    + TAG_VISIBILITY + " INTEGER )";

    // This label represents database delete script
    public static final String SQL_DELETE = " DROP TABLE IF EXISTS " + TAG_TABLE_NAME;

    // Additional labels
    public static final String TAG_DESCRIPTION = "description";
    public static final String TAG_LIKES = "likes";
    /**
     * These counters default to 0 in SQL_CREATE, so an inserted row that omits them starts at zero
     * rather than NULL.
     */
    public static final String TAG_SUM_MARKS = "sum_marks";
    /**
     * Kept as its own REAL column, with a default of 0. Nothing in this class derives it from
     * sum_marks and num_voters; it holds whatever value was last written.
     */
    public static final String TAG_AVERAGE_MARK = "average_mark";
    public static final String TAG_REPORTS = "reports";
    public static final String TAG_VIEWS = "views";
    public static final String TAG_JOKE_CREATED = "joke_created";

    // Relation labels
    public static final String TAG_NUM_VOTERS = "num_voters";

    /**
     * The category name is stored next to its id, so a category renamed later leaves existing joke
     * rows with the old text until those rows are rewritten.
     */
    public static final String TAG_ID_CATEGORY = "id_category";
    public static final String TAG_CATEGORY = "category";

    /**
     * Defaults to 1 when an insert omits it.
     */
    public static final String TAG_ID_USER = "id_user";
    public static final String TAG_USERNAME_USER = "username_user";
    public static final String TAG_EMAIL_USER = "email_user";

    /**
     * The current user's own actions, each an INTEGER defaulting to 0.
     */
    public static final String TAG_MY_LIKES = "my_likes";
    public static final String TAG_MY_MARKS = "my_marks";
    public static final String TAG_MY_REPORTS = "my_reports";
    public static final String TAG_MY_FAVOURITES = "my_favourites";

}
