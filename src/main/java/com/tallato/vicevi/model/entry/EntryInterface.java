package com.tallato.vicevi.model.entry;

import android.provider.BaseColumns;

/**
 * This interface includes labels shared by all classes from package .model.entry.
 */
public interface EntryInterface
extends BaseColumns {

    // Default ID label in LocalDatabase
    String TAG_ID = "id";
    String TAG_ID_ON_SERVER = "id_on_server";

    // Labels that are used for sync operation
    String TAG_VISIBILITY = "visibility";
    String TAG_LAST_UPDATE = "last_update";

}
