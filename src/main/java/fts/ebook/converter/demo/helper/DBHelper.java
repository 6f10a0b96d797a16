/*
 * Opens the app database and creates its two tables on first use. The file index is written and
 * counted by exact name and parent pairs. A purchase is any row in the purchase table, and the
 * rows are never removed here, so once added it stays.
 */
package fts.ebook.converter.demo.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: an index of files by name and parent folder, and the recorded purchase.
 */
public class DBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "ebook_converter.db";
    /**
     * Each row is one file name with its parent folder path; neither may be null.
     */
    private static final String CREATE_INDEX = "CREATE TABLE file_index (_id INTEGER PRIMARY KEY,"
            + " name TEXT NOT NULL, parent TEXT NOT NULL)";
    private static final String CREATE_PURCHASE = "CREATE TABLE purchase (_id INTEGER PRIMARY KEY,"
            + " time INTEGER NOT NULL)";

    public DBHelper(Context context) {
        // Schema version 1; onUpgrade does nothing, so a higher version would leave the tables as
        // they are.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_INDEX);
        db.execSQL(CREATE_PURCHASE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Counts rows where both name and parent match exactly; the bound arguments keep quotes in
     * names from changing the query.
     */
    public int getRowCount(String name, String parent) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "file_index",
                "name = ? AND parent = ?", new String[]{name, parent});
    }

    /**
     * Inserts without checking for an existing row, so adding the same pair twice makes
     * getRowCount return 2.
     */
    public void addIndex(String name, String parent) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("parent", parent);
        getWritableDatabase().insert("file_index", null, values);
    }

    /**
     * Any row at all means purchased; the stored time is not read.
     */
    public boolean isPurchased() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "purchase") > 0;
    }

    public void addPurchase() {
        ContentValues values = new ContentValues();
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insert("purchase", null, values);
    }
}
