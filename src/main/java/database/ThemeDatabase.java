/*
 * Wraps the app's SQLite file in a helper whose onCreate and onUpgrade do nothing, so the Themes
 * table exists only after a caller has run its CREATE statement through execSQL. Reads go through
 * queryAll or the title query, and each returns a raw Cursor that the caller owns and must close.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The edge themes database ("ThemeDataBase"). Its one table, Themes, is created and seeded by
 * ThemeListFragment.createThemeTable through execSQL; rows are read back positionally into
 * model.ThemeData.
 */
public class ThemeDatabase extends SQLiteOpenHelper {

    public ThemeDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The Themes table is made with CREATE TABLE IF NOT EXISTS by ThemeListFragment.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 only.
    }

    public void execSQL(String sql) {
        // getWritableDatabase opens the file, creating it on first use, before the statement runs.
        getWritableDatabase().execSQL(sql);
    }

    public Cursor queryAll() {
        // Without ORDER BY, SQLite promises no row order, unlike query, which sorts by Id.
        return getReadableDatabase().rawQuery("SELECT * FROM Themes", null);
    }

    /**
     * The themes titled name. An empty name (nothing stored as the current theme yet) gives every
     * theme in insertion order, so the callers, which take the first row, get the seeded default.
     */
    public Cursor query(String name) {
        // ?1 binds the one argument twice: a non-empty name matches on title, while an empty one
        // makes the second test true for every row.
        return getReadableDatabase().rawQuery("SELECT * FROM Themes WHERE title = ?1 OR ?1 = '' ORDER BY Id",
                new String[]{name});
    }
}
