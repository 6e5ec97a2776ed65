/*
 * Declares a Room database with one Post table at schema version 1, and offers one DAO through two
 * accessors that return the same object.
 */
package app.db.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.sellarix.wallpaper.model.Post;

/** The app's Room database: the favourite posts. AppDatabase_Impl is its implementation. */
@Database(entities = {Post.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract PostDao postDao();

    /** The posts kept for the session; the same table as postDao. */
    public PostDao cacheDao() {
        return postDao();
    }
}
