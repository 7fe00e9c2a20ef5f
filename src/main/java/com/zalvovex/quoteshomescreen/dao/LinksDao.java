/*
 * SQLite helper for a single links table, with one process-wide helper built from the application
 * context so that no activity is retained. Writes go through insertData, which leaves rows whose
 * id already exists untouched. Every read goes through query, which turns each row of a SELECT
 * over id, url and type into a ResourceModel. The single-row lookups return null when nothing
 * matches; getAllImages returns an empty list instead.
 */
package com.zalvovex.quoteshomescreen.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvovex.quoteshomescreen.models.ResourceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The store of images: one table of (id, url, type).
 */
public class LinksDao extends SQLiteOpenHelper {

    /**
     * query reads columns by index, so this order is fixed: 0 is id, 1 is url, 2 is type.
     */
    private static final String SELECT = "SELECT id, url, type FROM links";
    private static LinksDao instance;

    private LinksDao(Context context) {
        // Database version 1. Raising it would run onUpgrade, which leaves the table as it is.
        super(context, "links.db", null, 1);
    }

    /**
     * Only the first call's context is used; later calls return that same instance whatever
     * context they pass.
     */
    public static LinksDao getInstance(Context context) {
        if (instance == null) {
            instance = new LinksDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY id is the rowid and is unique, and insertData's conflict rule
        // depends on that uniqueness.
        db.execSQL("CREATE TABLE links (id INTEGER PRIMARY KEY, url TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * An id that is already stored keeps its row.
     */
    public void insertData(int id, String url, int type) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("url", url);
        values.put("type", type);
        // With CONFLICT_IGNORE, inserting id 2 a second time keeps the first row's url and type.
        // The call then returns -1 instead of throwing.
        getWritableDatabase().insertWithOnConflict("links", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Null when no image has this id.
     */
    public ResourceModel getImageById(int id) {
        // The id is bound as text, and the column's integer affinity converts it before comparing,
        // so "2" matches row 2.
        List<ResourceModel> images = query(SELECT + " WHERE id = ?", String.valueOf(id));
        return images.isEmpty() ? null : images.get(0);
    }

    /**
     * Null when the store is empty.
     */
    public ResourceModel getRandomImage() {
        // SQLite picks the row. With a single row stored, that row is always returned.
        List<ResourceModel> images = query(SELECT + " ORDER BY RANDOM() LIMIT 1");
        return images.isEmpty() ? null : images.get(0);
    }

    public List<ResourceModel> getAllImages() {
        // Rows come back in ascending id order, so the gallery and DataService both see them in
        // that order.
        return query(SELECT + " ORDER BY id");
    }

    private List<ResourceModel> query(String sql, String... args) {
        List<ResourceModel> images = new ArrayList<>();
        // try-with-resources closes the cursor even when reading a row throws. The database itself
        // stays open and is reused by later calls.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                images.add(new ResourceModel(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
            }
        }
        return images;
    }
}
