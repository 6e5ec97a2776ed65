/*
 * Builds one Room database, stored in the file wallpaper.db, the first time it is asked for, and
 * hands back that same helper on every later call.
 */
package app.db.dao;

import android.content.Context;

import androidx.room.Room;

/** Holds the one AppDatabase of the app. Its DAOs must be called off the main thread. */
public class DatabaseHelper {
    private static DatabaseHelper instance;
    private final AppDatabase database;

    private DatabaseHelper(Context context) {
        // Uses the application context, so the database never holds on to the first caller's
        // activity. Contexts passed in later calls are ignored.
        database = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "wallpaper.db").build();
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    public AppDatabase getDatabase() {
        return database;
    }
}
