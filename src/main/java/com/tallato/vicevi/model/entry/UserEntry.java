/*
 * Column names and the CREATE and DROP statements for the local user table. Every field except the
 * two ids and visibility is TEXT, including the account-created and last-update dates.
 */
package com.tallato.vicevi.model.entry;

/**
 * This class includes all labels of the user table.
 */
public class UserEntry
implements EntryInterface {

    // Database table name
    public static final String TAG_TABLE_NAME = "user";

    // This label represents database creating scripts
    public static final String SQL_CREATE =
            "CREATE TABLE " + TAG_TABLE_NAME + " ("
                    + TAG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TAG_ID_ON_SERVER + " INTEGER, "
                    + UserEntry.TAG_NAME + " TEXT, "
                    + UserEntry.TAG_LASTNAME + " TEXT, "
                    + UserEntry.TAG_EMAIL + " TEXT, "
                    + UserEntry.TAG_USERNAME + " TEXT, "
                    + UserEntry.TAG_PASSWORD + " TEXT, "
                    + UserEntry.TAG_PRIVILEGE + " TEXT, "
                    + UserEntry.TAG_ACCOUNT_CREATED + " TEXT, "
                    + TAG_LAST_UPDATE + " TEXT, "
                    + TAG_VISIBILITY + " INTEGER )";

    // This label represents database delete script
    public static final String SQL_DELETE = " DROP TABLE IF EXISTS " + TAG_TABLE_NAME;

    // Additional labels
    public static final String TAG_NAME = "name";
    public static final String TAG_LASTNAME = "lastname";
    /**
     * Neither email nor username carries a UNIQUE constraint, so the table accepts duplicates of
     * either.
     */
    public static final String TAG_EMAIL = "email";
    public static final String TAG_USERNAME = "username";
    public static final String TAG_PASSWORD = "password";
    /**
     * TEXT with no constraint, so any string is accepted as a privilege.
     */
    public static final String TAG_PRIVILEGE = "privilege";
    /**
     * Dates are plain TEXT. Strings in AppProperties.dateTimeFormat sort in time order when
     * compared as text.
     */
    public static final String TAG_ACCOUNT_CREATED = "account_created";

}
