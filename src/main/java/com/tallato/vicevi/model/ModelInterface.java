/*
 * Declares the row mapping, the CRUD operations and the id lookups that a model such as Joke
 * implements against its SQLite table.
 */
package com.tallato.vicevi.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

public interface ModelInterface<T> {

    ContentValues getContentValues();

    T cursorToObject(Cursor cursor);

    void create();

    void initialize(T t);

    void update();

    void delete();

    ArrayList<T> getAll();

    T getById(Long id);

    T getByIdOnServer(Long idOnServer);
}
