/*
 * Builds the open helper that creates the Post table on a new database file and drops it when Room
 * needs to recreate the schema. Each DAO request goes through postDao, which creates one
 * PostDaoImpl on first use and shares it with every caller. When the database is opened, Room
 * compares its stored identity hash with the one given here, and onOpen connects the database to
 * the invalidation tracker so that writes to Post reach observers.
 */
package app.db.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * AppDatabase's implementation, written the way Room generates it (Room.databaseBuilder finds it
 * by its name): the Post table with the columns of Post's Room annotations, in PostDaoImpl's order.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    private volatile PostDao _postDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's version 1 must equal the @Database version, or Room treats the stored
        // file as needing migration.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // IF NOT EXISTS lets this run against a file that already has the table. The NOT
                // NULL columns id, nativeAd, sr_no and isDownloading need a value on every insert,
                // and id gets one from AUTOINCREMENT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Post` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nativeAd` INTEGER NOT NULL, `post_id` TEXT, `clock_Id` TEXT, `live_id` TEXT, `type` TEXT, `category` TEXT, `img` TEXT, `pro` TEXT, `width` TEXT, `height` TEXT, `webp` TEXT, `status` TEXT, `vid` TEXT, `isBanner` INTEGER, `is_fav` TEXT, `user_id` TEXT, `like` TEXT, `download` TEXT, `creater_link` TEXT, `creater_name` TEXT, `name` TEXT, `profile_pic` TEXT, `follow` TEXT, `sr_no` INTEGER NOT NULL, `progress` TEXT, `download_id` TEXT, `isDownloading` INTEGER NOT NULL, `mask` TEXT, `dialpad` TEXT, `hours` TEXT, `minutes` TEXT, `seconds` TEXT, `background` TEXT, `back_background` TEXT, `mask_webp` TEXT, `dialpad_webp` TEXT, `hours_webp` TEXT, `minutes_webp` TEXT, `seconds_webp` TEXT, `background_webp` TEXT, `back_background_webp` TEXT)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `Post`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database has to be stored before the tracker starts, since the tracker reads
                // from it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "post-table-1", "post-table-1");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only the Post table is watched for changes.
        return new InvalidationTracker(this, "Post");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, then deletes every row at once on the writable
        // database.
        assertNotMainThread();
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `Post`");
    }

    @Override
    public PostDao postDao() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check inside it keeps two threads from each creating a DAO.
        if (_postDao == null) {
            synchronized (this) {
                if (_postDao == null) {
                    _postDao = new PostDaoImpl(this);
                }
            }
        }
        return _postDao;
    }
}
