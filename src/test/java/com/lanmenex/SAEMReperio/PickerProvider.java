package com.lanmenex.SAEMReperio;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * A picker's content Uris (content://picker/...): each answers a query with one row whose "_data"
 * and "title" columns are what the test put for it; any other item answers with no row. The media
 * provider is the host's.
 */
public class PickerProvider extends ContentProvider {

    /**
     * Static, so entries last across tests in the same run; a second put under the same name
     * replaces the first pair.
     */
    static final Map<String, String[]> rows = new HashMap<>();

    /** A content Uri whose row holds this file path and title. */
    static Uri item(String name, String path, String title) {
        rows.put(name, new String[] {path, title});
        return Uri.parse("content://picker/" + name);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String[] row = rows.get(uri.getLastPathSegment());
        MatrixCursor cursor = new MatrixCursor(projection);
        if (row == null) {
            // An unknown name gives a cursor with the asked columns and no rows, so moveToFirst()
            // returns false.
            return cursor;
        }
        Object[] values = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            // Every column other than "_data" gets the title: a projection {"_data", "title",
            // "_id"} yields {path, title, title}.
            values[i] = "_data".equals(projection[i]) ? row[0] : row[1];
        }
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
