/*
 * Maps a category between Java fields and the SQLite table "category", which is opened through
 * MySQLiteHelper. getContentValues and cursorToObject convert in each direction, and the insert,
 * update, delete and query methods build on them, each opening the database for its own call.
 * Single lookups load the found row into this object and return it, so an instance built with a
 * Context serves both as a record and as its own data access object.
 */
package com.tallato.vicevi.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class Category extends BaseModel implements ModelInterface<Category> {

    private Long idUser;
    private String usernameUser;
    private String emailUser;
    private String categoryName;
    private String categoryCreated;

    /**
     * Created only by the Context constructor. The no-argument constructor leaves it null, so the
     * database methods need an instance built with a Context.
     */
    private MySQLiteHelper dbHelper;
    /**
     * Shared by create(list), createOrUpdate, getAll and the lookups; the other write methods use
     * a local variable instead.
     */
    private SQLiteDatabase db;

    private Context context;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryCreated() {
        return categoryCreated;
    }

    public void setCategoryCreated(String categoryCreated) {
        this.categoryCreated = categoryCreated;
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

    @Override
    public String toString() {
        return "Category{" +
                "categoryName='" + categoryName + '\'' +
                ", categoryCreated='" + categoryCreated + '\'' +
                ", idUser=" + idUser +
                ", usernameUser='" + usernameUser + '\'' +
                ", emailUser='" + emailUser + '\'' +
                '}';
    }

    public Category() {
    }

    public Category(Context context) {
        this.context = context;
        dbHelper = new MySQLiteHelper(context);
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        // Keys are the column names. The id is left out, so inserts and updates never set the id
        // column.
        contentValues.put("id_on_server", idOnServer);
        contentValues.put("id_user",idUser);
        contentValues.put("username_user",usernameUser);
        contentValues.put("email_user", emailUser);
        contentValues.put("name", categoryName);
        contentValues.put("category_created", categoryCreated);
        contentValues.put("last_update", lastUpdate);
        contentValues.put("visibility", visibility);

        return contentValues;
    }

    @Override
    public Category cursorToObject(Cursor cursor) {
        // The new object gets this object's context, so it can make database calls of its own.
        Category category = new Category(context);
        category.setId(cursor.getLong(cursor.getColumnIndex("id")));
        category.setIdOnServer(cursor.getLong(cursor.getColumnIndex("id_on_server")));
        category.setIdUser(cursor.getLong(cursor.getColumnIndex("id_user")));
        category.setUsernameUser(cursor.getString(cursor.getColumnIndex("username_user")));
        category.setEmailUser(cursor.getString(cursor.getColumnIndex("email_user")));
        category.setCategoryName(cursor.getString(cursor.getColumnIndex("name")));
        category.setCategoryCreated(cursor.getString(cursor.getColumnIndex("category_created")));
        category.setLastUpdate(cursor.getString(cursor.getColumnIndex("last_update")));
        // cursor.getLong returns 0 for a NULL column, so missing numbers read back as 0 rather
        // than null.
        category.setVisibility(cursor.getLong(cursor.getColumnIndex("visibility")));

        return category;
    }

    @Override
    public void initialize(Category category) {
        // Copies every field except the helper, database and context, so this object keeps its own
        // connection setup.
        this.id = category.getId();
        this.idOnServer = category.getIdOnServer();
        this.idUser = category.getIdUser();
        this.usernameUser = category.getUsernameUser();
        this.emailUser = category.getEmailUser();
        this.categoryName = category.getCategoryName();
        this.categoryCreated = category.getCategoryCreated();
        this.lastUpdate = category.getLastUpdate();
        this.visibility = category.getVisibility();
    }

    @Override
    public void create() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.insert("category", null, getContentValues());

            db.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Inserts the whole list in one transaction with a reused compiled statement. Any exception,
     * such as bindString on a null field or bindLong unboxing a null Long, skips
     * setTransactionSuccessful. endTransaction then rolls back, so none of the rows are stored.
     */
    public void create(ArrayList<Category> categories){
        db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();

            String sql = "INSERT INTO category (id_on_server, id_user, username_user, email_user, name, category_created, last_update, visibility) VALUES (?, ?, ?, ?, ?, ?, ?, ?);";
            // Compiled once and rebound for every row, so the SQL is not parsed again for each
            // insert.
            SQLiteStatement statement = db.compileStatement(sql);

            for (int i=0; i<categories.size(); i++) {
                Category category = categories.get(i);
                statement.clearBindings();
                statement.bindLong(1, category.getIdOnServer());
                statement.bindLong(2, category.getIdUser());
                statement.bindString(3, category.getUsernameUser());
                statement.bindString(4, category.getEmailUser());
                statement.bindString(5, category.getCategoryName());
                statement.bindString(6, category.getCategoryCreated());
                statement.bindString(7, category.getLastUpdate());
                statement.bindLong(8, category.getVisibility());
                statement.executeInsert();
            }
            db.setTransactionSuccessful();
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on success and failure alike; endTransaction commits only when the transaction
            // is marked successful.
            db.endTransaction();
            db.close();
        }
    }

    public void createOrUpdate() {
        db = dbHelper.getWritableDatabase();
        try {
            // Updates the row with the same server id, and inserts the row instead when none
            // matches. With idOnServer 7 and no row having id_on_server 7, rows is 0 and a new row
            // is added.
            int rows = db.update("category", getContentValues(), "id_on_server = " + idOnServer, null);

            if(rows == 0){
                db.insert("category", null, getContentValues());
            }

            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void update() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Rows are matched by server id, not by the local id; when nothing matches, nothing
            // changes and nothing is reported.
            db.update("category", getContentValues(), "id_on_server="+idOnServer, null);

            db.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void delete() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            // Deletes by local id, unlike update, which matches the server id.
            db.delete("category", "id="+id, null);

            db.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public ArrayList<Category> getAll() {
        db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM category";
        ArrayList<Category> categories = new ArrayList<Category>();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToNext starts before the first row, so an empty table yields an empty list.
        while (cursor.moveToNext())
        {
            categories.add(cursorToObject(cursor));
        }
        cursor.close();
        db.close();

        return categories;
    }

    @Override
    public Category getById(Long id) {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM category WHERE id = ? ",
                new String[] { String.valueOf(id) });
        // If no row matches, this object keeps its current fields and is still returned.
        if (cursor.moveToFirst())
            this.initialize(this.cursorToObject(cursor));
        cursor.close();
        db.close();

        return this;
    }

    @Override
    public Category getByIdOnServer(Long idOnServer) {
        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM category WHERE id_on_server = ? ",
                new String[] { String.valueOf(idOnServer) });
        // Works like getById but is keyed on the server id; when several rows match, only the
        // first is loaded.
        if (cursor.moveToFirst())
            this.initialize(this.cursorToObject(cursor));
        cursor.close();
        db.close();

        return this;
    }
}
