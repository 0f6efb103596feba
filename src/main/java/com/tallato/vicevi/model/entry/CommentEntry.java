/*
 * Column names and the CREATE and DROP statements for the local SQLite comment table, sharing the
 * id, server id, visibility and last-update columns through EntryInterface. SQL_CREATE is built
 * from these constants, so renaming a label here also renames the column in the generated schema.
 * SQL_DELETE drops the table only if it exists, so it can run against a database that never had
 * it.
 */
package com.tallato.vicevi.model.entry;

/**
 * This class includes all labels of the comment table.
 *
 * @see com.tallato.vicevi.model.entry.JokeEntry
 */
public class CommentEntry
implements EntryInterface{

    // Database table name
    public static final String TAG_TABLE_NAME = "comment";

    // This label represents database creating scripts
    public static final String SQL_CREATE =
            "CREATE TABLE " + TAG_TABLE_NAME + " ("
                    + TAG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TAG_ID_ON_SERVER + " INTEGER, "
                    + CommentEntry.TAG_ID_USER + " INTEGER, "
                    + CommentEntry.TAG_USERNAME_USER + " TEXT, "
                    + CommentEntry.TAG_EMAIL_USER + " TEXT, "
                    + CommentEntry.TAG_ID_JOKE + " INTEGER, "
                    + CommentEntry.TAG_COMMENT + " TEXT, "
                    + CommentEntry.TAG_COMMENT_CREATED + " TEXT, "
                    + CommentEntry.TAG_HAVE_LIKE + " INTEGER, "
                    + CommentEntry.TAG_LIKE_NUMBER + " INTEGER, "
                    + CommentEntry.TAG_DISLIKE_NUMBER + " INTEGER, "
                    + CommentEntry.TAG_LIKES + " INTEGER, "
                    + CommentEntry.TAG_DISLIKES + " INTEGER, "
                    + TAG_LAST_UPDATE + " TEXT, "
                    + TAG_VISIBILITY + " INTEGER )";

    // This label represents database delete script
    public static final String SQL_DELETE = " DROP TABLE IF EXISTS " + TAG_TABLE_NAME;

    // Additional labels
    public static final String TAG_COMMENT = "comment";
    /**
     * Stored as TEXT, so the creation date is kept as a string, not as a SQLite date type.
     */
    public static final String TAG_COMMENT_CREATED = "comment_created";
    /**
     * This column and the four count columns below are INTEGER with no DEFAULT, unlike the joke
     * table, so rows inserted without them hold NULL.
     */
    public static final String TAG_HAVE_LIKE = "have_like";
    public static final String TAG_LIKE_NUMBER = "like_number";
    public static final String TAG_DISLIKE_NUMBER = "dislike_number";
    public static final String TAG_LIKES = "likes";
    public static final String TAG_DISLIKES = "dislikes";

    // Relation labels
    public static final String TAG_ID_JOKE = "id_joke";

    /**
     * These labels are declared after SQL_CREATE yet usable there, because each is a compile-time
     * constant referenced by qualified name. Here id_user has no DEFAULT 1, unlike the joke and
     * category tables.
     */
    public static final String TAG_ID_USER = "id_user";
    public static final String TAG_USERNAME_USER = "username_user";
    public static final String TAG_EMAIL_USER = "email_user";

}
