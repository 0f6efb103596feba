package com.tallato.vicevi.model.entry;

/**
 * This class includes all labels of the category table.
 *
 * @see com.tallato.vicevi.model.entry.UserEntry
 */
public class CategoryEntry
implements EntryInterface{

    // Label for database table name
    public static final String TAG_TABLE_NAME = "category";

    // This label represents database creating scripts
    public static final String SQL_CREATE =
          "CREATE TABLE " + TAG_TABLE_NAME  + " ("
        + TAG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
        + TAG_ID_ON_SERVER + " INTEGER UNIQUE, "
        + CategoryEntry.TAG_ID_USER + " INTEGER DEFAULT 1, "
        + CategoryEntry.TAG_USERNAME_USER + " TEXT, "
        + CategoryEntry.TAG_EMAIL_USER + " TEXT, "
        + CategoryEntry.TAG_CATEGORY_NAME + " TEXT, "
        + CategoryEntry.TAG_CATEGORY_CREATED + " TEXT, "
        + TAG_LAST_UPDATE + " TEXT, "
        + TAG_VISIBILITY +  " INTEGER )";

    // This label represents database delete script
    public static final String SQL_DELETE = " DROP TABLE IF EXISTS " + TAG_TABLE_NAME;

    // Relation labels
    public static final String TAG_ID_USER = "id_user";
    public static final String TAG_USERNAME_USER = "username_user";
    public static final String TAG_EMAIL_USER = "email_user";

    // Additional labels
    public static final String TAG_CATEGORY_NAME = "name";
    public static final String TAG_CATEGORY_CREATED = "category_created";

}
