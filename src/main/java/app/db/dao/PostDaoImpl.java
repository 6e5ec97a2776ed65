/*
 * Stores and reads Post rows in the `Post` table of a RoomDatabase, mapping each of its 42 columns
 * to a Post getter on write and to a setter on read. The constructor only builds the statement
 * holders; insert, delete and deleteAll then borrow one each and wrap it in a begin,
 * mark-successful, end transaction, so a thrown error rolls the change back. The two readers,
 * findByPostId and getAll, share one row-to-Post mapping: look up every column index by name once,
 * then copy values field by field, keeping SQL NULL as Java null. Each DAO method first asserts
 * that it is not running inside a suspending transaction, and the readers close their cursor and
 * release their query in a finally block.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sellarix.wallpaper.model.Post;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements PostDao directly against a RoomDatabase; an instance holds no row data, only the
 * database and the prepared statement holders built in the constructor, so the same Post mapping
 * code serves every call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PostDaoImpl implements PostDao {
  // The database that every statement and query here runs against, and the owner of the
  // beginTransaction, setTransactionSuccessful and endTransaction calls that the write methods
  // make around their statements.
  private final RoomDatabase __db;

  // Holds the INSERT statement and its per-field binding for insert(); the adapter compiles the
  // SQL from createQuery and reuses the compiled statement across calls instead of building it
  // again for each insert.
  private final EntityInsertionAdapter<Post> __insertionAdapterOfPost;

  // Deletes by primary key only and is used by delete(); because its binding reads just getId(),
  // every other field of the Post passed in plays no part in which row goes.
  private final EntityDeletionOrUpdateAdapter<Post> __deletionAdapterOfPost;

  // Rewrites every column of the row whose `id` matches the Post's id; its binding fills 43 slots,
  // the 42 columns of the SET list plus the id again for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<Post> __updateAdapterOfPost;

  // Shared statement behind deleteAll(); it is acquired and released around each call so that the
  // compiled DELETE can be reused rather than prepared anew.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds the four statement holders and keeps the database; no SQL is compiled or run here,
  // since each holder creates its statement from createQuery only when it is acquired.
  public PostDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPost = new EntityInsertionAdapter<Post>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint conflict, such as a repeated primary key, fail the
        // statement with an exception instead of replacing or skipping the row. Placeholder order
        // matches both the column list and the bind indexes 1 to 42 below. Wrapping the first
        // placeholder in nullif(?, 0) turns an id of 0 into NULL: a Post whose getId() is 0 is
        // inserted with a NULL id, while one whose getId() is 17 is inserted with 17.
        return "INSERT OR ABORT INTO `Post` (`id`,`nativeAd`,`post_id`,`clock_Id`,`live_id`,`type`,`category`,`img`,`pro`,`width`,`height`,`webp`,`status`,`vid`,`isBanner`,`is_fav`,`user_id`,`like`,`download`,`creater_link`,`creater_name`,`name`,`profile_pic`,`follow`,`sr_no`,`progress`,`download_id`,`isDownloading`,`mask`,`dialpad`,`hours`,`minutes`,`seconds`,`background`,`back_background`,`mask_webp`,`dialpad_webp`,`hours_webp`,`minutes_webp`,`seconds_webp`,`background_webp`,`back_background_webp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Post value) {
        // Slot 1 is the value that nullif in the SQL above tests against 0; it is bound as a long
        // with no null branch, so the id slot always receives a number.
        stmt.bindLong(1, value.getId());
        // nativeAd is read as a public field rather than through a getter and is stored as 1 for
        // true and 0 for false, so this column never receives NULL from this binding.
        final int _tmp;
        _tmp = value.nativeAd ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // Each nullable String column follows the same two-way rule: a null value binds SQL NULL,
        // anything else binds the text unchanged, so reading it back through isNull restores the
        // same null.
        if (value.getPostId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPostId());
        }
        if (value.getClock_Id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getClock_Id());
        }
        if (value.getLive_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLive_id());
        }
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getType());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategory());
        }
        if (value.getImg() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImg());
        }
        if (value.getPro() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPro());
        }
        if (value.getWidth() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWidth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHeight());
        }
        if (value.getWebp() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getWebp());
        }
        // The `status` column is written from getIsReview(); the update binding and both readers
        // use the same pairing, so renaming the column or the property on one side alone would
        // split the data.
        if (value.getIsReview() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getIsReview());
        }
        if (value.getVid() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVid());
        }
        // getBanner() is a nullable Boolean, so three states survive the write: null binds NULL,
        // true binds 1 and false binds 0. Going through a nullable Integer first keeps the null
        // case from being unboxed into bindLong.
        final Integer _tmp_1;
        if (value.getBanner() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getBanner() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        if (value.getIs_fav() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getIs_fav());
        }
        if (value.getUser_id() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUser_id());
        }
        if (value.getLike() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLike());
        }
        if (value.getDownload() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDownload());
        }
        if (value.getCreater_link() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCreater_link());
        }
        if (value.getCreater_name() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCreater_name());
        }
        if (value.getName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getName());
        }
        if (value.getProfile_pic() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getProfile_pic());
        }
        if (value.getFollow() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getFollow());
        }
        // sr_no, like id and isDownloading, has no null branch and is bound as a long, so this
        // column always receives a number from an insert.
        stmt.bindLong(25, value.getSr_no());
        if (value.getProgress() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getProgress());
        }
        if (value.getDownload_id() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getDownload_id());
        }
        // isDownloading() maps to 1 or 0 in the same way as nativeAd, so from this binding the
        // column only ever holds those two values.
        final int _tmp_2;
        _tmp_2 = value.isDownloading() ? 1 : 0;
        stmt.bindLong(28, _tmp_2);
        if (value.getMask() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getMask());
        }
        if (value.getDialpad() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getDialpad());
        }
        if (value.getHours() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getHours());
        }
        if (value.getMinutes() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getMinutes());
        }
        if (value.getSeconds() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getSeconds());
        }
        if (value.getBackground() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getBackground());
        }
        if (value.getBack_background() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getBack_background());
        }
        if (value.getMask_webp() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getMask_webp());
        }
        if (value.getDialpad_webp() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getDialpad_webp());
        }
        if (value.getHours_webp() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getHours_webp());
        }
        if (value.getMinutes_webp() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getMinutes_webp());
        }
        if (value.getSeconds_webp() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getSeconds_webp());
        }
        if (value.getBackground_webp() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getBackground_webp());
        }
        // Slot 42 is the last placeholder; adding a column means adding both a placeholder in
        // createQuery and a bind call at the matching position, in this binding and in the update
        // binding alike.
        if (value.getBack_background_webp() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getBack_background_webp());
        }
      }
    };
    this.__deletionAdapterOfPost = new EntityDeletionOrUpdateAdapter<Post>(__db) {
      @Override
      public String createQuery() {
        // Matches on `id` alone; when no row has that id the statement changes nothing and raises
        // no error.
        return "DELETE FROM `Post` WHERE `id` = ?";
      }

      @Override
      public  void  bind(SupportSQLiteStatement stmt, Post value) {
        // Only the id is bound, so a Post carrying just the right id is enough to delete its row,
        // whatever its other fields hold.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPost = new EntityDeletionOrUpdateAdapter<Post>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT fails the statement on a constraint conflict instead of overwriting
        // another row. Slot 1 sets `id` and slot 43 picks the row by `id`, both from getId(), so
        // the row keeps its key. Unlike the insert there is no nullif here, so a Post with id 0
        // only updates a row whose id is 0, and a Post whose id matches no row updates nothing.
        return "UPDATE OR ABORT `Post` SET `id` = ?,`nativeAd` = ?,`post_id` = ?,`clock_Id` = ?,`live_id` = ?,`type` = ?,`category` = ?,`img` = ?,`pro` = ?,`width` = ?,`height` = ?,`webp` = ?,`status` = ?,`vid` = ?,`isBanner` = ?,`is_fav` = ?,`user_id` = ?,`like` = ?,`download` = ?,`creater_link` = ?,`creater_name` = ?,`name` = ?,`profile_pic` = ?,`follow` = ?,`sr_no` = ?,`progress` = ?,`download_id` = ?,`isDownloading` = ?,`mask` = ?,`dialpad` = ?,`hours` = ?,`minutes` = ?,`seconds` = ?,`background` = ?,`back_background` = ?,`mask_webp` = ?,`dialpad_webp` = ?,`hours_webp` = ?,`minutes_webp` = ?,`seconds_webp` = ?,`background_webp` = ?,`back_background_webp` = ? WHERE `id` = ?";
      }

      @Override
      public  void  bind(SupportSQLiteStatement stmt, Post value) {
        // Slots 1 to 42 are bound exactly as in the insert adapter, so any change to one column
        // list has to be repeated here in the same order.
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.nativeAd ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // Same null-to-NULL rule for String columns as in the insert binding.
        if (value.getPostId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPostId());
        }
        if (value.getClock_Id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getClock_Id());
        }
        if (value.getLive_id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLive_id());
        }
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getType());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategory());
        }
        if (value.getImg() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getImg());
        }
        if (value.getPro() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPro());
        }
        if (value.getWidth() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWidth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getHeight());
        }
        if (value.getWebp() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getWebp());
        }
        // Again the `status` column takes its value from getIsReview(), matching the insert
        // binding and both readers.
        if (value.getIsReview() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getIsReview());
        }
        if (value.getVid() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getVid());
        }
        // Same three-state handling of the nullable banner flag as on insert: null to NULL, true
        // to 1, false to 0.
        final Integer _tmp_1;
        if (value.getBanner() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getBanner() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_1);
        }
        if (value.getIs_fav() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getIs_fav());
        }
        if (value.getUser_id() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUser_id());
        }
        if (value.getLike() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLike());
        }
        if (value.getDownload() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDownload());
        }
        if (value.getCreater_link() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getCreater_link());
        }
        if (value.getCreater_name() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getCreater_name());
        }
        if (value.getName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getName());
        }
        if (value.getProfile_pic() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getProfile_pic());
        }
        if (value.getFollow() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getFollow());
        }
        // sr_no is bound as a long without a null check, as on insert.
        stmt.bindLong(25, value.getSr_no());
        if (value.getProgress() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getProgress());
        }
        if (value.getDownload_id() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getDownload_id());
        }
        // isDownloading() is stored as 1 or 0, as on insert.
        final int _tmp_2;
        _tmp_2 = value.isDownloading() ? 1 : 0;
        stmt.bindLong(28, _tmp_2);
        if (value.getMask() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getMask());
        }
        if (value.getDialpad() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getDialpad());
        }
        if (value.getHours() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getHours());
        }
        if (value.getMinutes() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getMinutes());
        }
        if (value.getSeconds() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getSeconds());
        }
        if (value.getBackground() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getBackground());
        }
        if (value.getBack_background() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getBack_background());
        }
        if (value.getMask_webp() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getMask_webp());
        }
        if (value.getDialpad_webp() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getDialpad_webp());
        }
        if (value.getHours_webp() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getHours_webp());
        }
        if (value.getMinutes_webp() == null) {
          stmt.bindNull(39);
        } else {
          stmt.bindString(39, value.getMinutes_webp());
        }
        if (value.getSeconds_webp() == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, value.getSeconds_webp());
        }
        if (value.getBackground_webp() == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.getBackground_webp());
        }
        if (value.getBack_background_webp() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getBack_background_webp());
        }
        // Slot 43 fills the WHERE placeholder with getId() a second time; for a Post with id 17
        // both slot 1 and slot 43 receive 17, so the SET and the match agree.
        stmt.bindLong(43, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The filter id != -1 removes every row except one whose id is exactly -1; the lowercase
        // table name still targets `Post`, since SQLite matches table names without regard to
        // case.
        final String _query = "DELETE FROM post where id != -1";
        return _query;
      }
    };
  }

  // Returns an empty list because no TypeConverter classes take part in this DAO; every
  // conversion, such as Boolean to 1 or 0 and back, is written inline in the bindings and readers.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(Post object) {
    // Fails fast when called from within a suspending transaction, where this blocking write must
    // not run.
    __db.assertNotSuspendingTransaction();
    // If the insert throws, for example on an OR ABORT conflict, setTransactionSuccessful is
    // skipped and endTransaction in the finally block rolls the transaction back, so no partial
    // row is left behind.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPost.insert(object);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Post findByPostId(String post_Id) {
    // The argument goes in as a bound value, never spliced into the SQL text. With a null argument
    // the WHERE reads post_id = NULL, which is never true in SQL, so findByPostId(null) returns
    // null even when some rows have a NULL post_id.
    final String _sql = "SELECT * from post WHERE post_id = ?";
    // acquire takes a pooled query sized for one argument; it returns to the pool through release
    // in the finally block and must not be touched after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (post_Id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, post_Id);
    }
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor, and null means no cancellation signal, so the
    // query runs to completion on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up once by column name, so the reads below do not depend on column
      // order in the table; a missing column makes getColumnIndexOrThrow throw before any row is
      // read, and the finally block still closes the cursor.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNativeAd = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeAd");
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
      final int _cursorIndexOfClockId = CursorUtil.getColumnIndexOrThrow(_cursor, "clock_Id");
      final int _cursorIndexOfLiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "live_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfPro = CursorUtil.getColumnIndexOrThrow(_cursor, "pro");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWebp = CursorUtil.getColumnIndexOrThrow(_cursor, "webp");
      // The `status` column is read into setIsReview, the inverse of the binding that writes it
      // from getIsReview.
      final int _cursorIndexOfIsReview = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfVid = CursorUtil.getColumnIndexOrThrow(_cursor, "vid");
      final int _cursorIndexOfBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "isBanner");
      final int _cursorIndexOfIs_fav = CursorUtil.getColumnIndexOrThrow(_cursor, "is_fav");
      final int _cursorIndexOfUser_id = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfCreater_link = CursorUtil.getColumnIndexOrThrow(_cursor, "creater_link");
      final int _cursorIndexOfCreater_name = CursorUtil.getColumnIndexOrThrow(_cursor, "creater_name");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfProfile_pic = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic");
      final int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow");
      final int _cursorIndexOfSrNo = CursorUtil.getColumnIndexOrThrow(_cursor, "sr_no");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_id");
      final int _cursorIndexOfIsDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfDialpad = CursorUtil.getColumnIndexOrThrow(_cursor, "dialpad");
      final int _cursorIndexOfHours = CursorUtil.getColumnIndexOrThrow(_cursor, "hours");
      final int _cursorIndexOfMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "minutes");
      final int _cursorIndexOfSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "seconds");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
      final int _cursorIndexOfBackBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "back_background");
      final int _cursorIndexOfMaskWebp = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_webp");
      final int _cursorIndexOfDialpadWebp = CursorUtil.getColumnIndexOrThrow(_cursor, "dialpad_webp");
      final int _cursorIndexOfHoursWebp = CursorUtil.getColumnIndexOrThrow(_cursor, "hours_webp");
      final int _cursorIndexOfMinutesWebp = CursorUtil.getColumnIndexOrThrow(_cursor, "minutes_webp");
      final int _cursorIndexOfSecondsWebp = CursorUtil.getColumnIndexOrThrow(_cursor, "seconds_webp");
      final int _cursorIndexOfBackgroundWebp = CursorUtil.getColumnIndexOrThrow(_cursor, "background_webp");
      final int _cursorIndexOfBackBackgroundWebp = CursorUtil.getColumnIndexOrThrow(_cursor, "back_background_webp");
      final Post _result;
      // moveToFirst reads at most one row; with no ORDER BY, if several rows share this post_id,
      // SQLite decides which one comes back. When there is no match the method returns null, not
      // an empty Post.
      if(_cursor.moveToFirst()) {
        _result = new Post();
        // id, nativeAd, sr_no and isDownloading are read without an isNull check, unlike the
        // String columns, matching the bindings that always give them a number.
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        // Any non-zero integer reads back as true: 1 and, say, 5 both give true, and only 0 gives
        // false.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNativeAd);
        _result.nativeAd = _tmp != 0;
        // Each String column checks isNull before getString, so SQL NULL comes back as Java null
        // and a round trip through insert and read keeps null fields null.
        _result.setPostId(_cursor.isNull(_cursorIndexOfPostId) ? null : _cursor.getString(_cursorIndexOfPostId));
        _result.setClock_Id(_cursor.isNull(_cursorIndexOfClockId) ? null : _cursor.getString(_cursorIndexOfClockId));
        _result.setLive_id(_cursor.isNull(_cursorIndexOfLiveId) ? null : _cursor.getString(_cursorIndexOfLiveId));
        _result.setType(_cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType));
        _result.setCategory(_cursor.isNull(_cursorIndexOfCategory) ? null : _cursor.getString(_cursorIndexOfCategory));
        _result.setImg(_cursor.isNull(_cursorIndexOfImg) ? null : _cursor.getString(_cursorIndexOfImg));
        _result.setPro(_cursor.isNull(_cursorIndexOfPro) ? null : _cursor.getString(_cursorIndexOfPro));
        _result.setWidth(_cursor.isNull(_cursorIndexOfWidth) ? null : _cursor.getString(_cursorIndexOfWidth));
        _result.setHeight(_cursor.isNull(_cursorIndexOfHeight) ? null : _cursor.getString(_cursorIndexOfHeight));
        _result.setWebp(_cursor.isNull(_cursorIndexOfWebp) ? null : _cursor.getString(_cursorIndexOfWebp));
        _result.setIsReview(_cursor.isNull(_cursorIndexOfIsReview) ? null : _cursor.getString(_cursorIndexOfIsReview));
        _result.setVid(_cursor.isNull(_cursorIndexOfVid) ? null : _cursor.getString(_cursorIndexOfVid));
        // The banner flag is the only column read back in three states: NULL gives null, 0 gives
        // false and any other integer gives true, mirroring how both bindings write it.
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfBanner)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfBanner);
        }
        _result.setBanner(_tmp_1 == null ? null : _tmp_1 != 0);
        _result.setIs_fav(_cursor.isNull(_cursorIndexOfIs_fav) ? null : _cursor.getString(_cursorIndexOfIs_fav));
        _result.setUser_id(_cursor.isNull(_cursorIndexOfUser_id) ? null : _cursor.getString(_cursorIndexOfUser_id));
        _result.setLike(_cursor.isNull(_cursorIndexOfLike) ? null : _cursor.getString(_cursorIndexOfLike));
        _result.setDownload(_cursor.isNull(_cursorIndexOfDownload) ? null : _cursor.getString(_cursorIndexOfDownload));
        _result.setCreater_link(_cursor.isNull(_cursorIndexOfCreater_link) ? null : _cursor.getString(_cursorIndexOfCreater_link));
        _result.setCreater_name(_cursor.isNull(_cursorIndexOfCreater_name) ? null : _cursor.getString(_cursorIndexOfCreater_name));
        _result.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _result.setProfile_pic(_cursor.isNull(_cursorIndexOfProfile_pic) ? null : _cursor.getString(_cursorIndexOfProfile_pic));
        _result.setFollow(_cursor.isNull(_cursorIndexOfFollow) ? null : _cursor.getString(_cursorIndexOfFollow));
        _result.setSr_no(_cursor.getInt(_cursorIndexOfSrNo));
        _result.setProgress(_cursor.isNull(_cursorIndexOfProgress) ? null : _cursor.getString(_cursorIndexOfProgress));
        _result.setDownload_id(_cursor.isNull(_cursorIndexOfDownloadId) ? null : _cursor.getString(_cursorIndexOfDownloadId));
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDownloading);
        _result.setDownloading(_tmp_2 != 0);
        _result.setMask(_cursor.isNull(_cursorIndexOfMask) ? null : _cursor.getString(_cursorIndexOfMask));
        _result.setDialpad(_cursor.isNull(_cursorIndexOfDialpad) ? null : _cursor.getString(_cursorIndexOfDialpad));
        _result.setHours(_cursor.isNull(_cursorIndexOfHours) ? null : _cursor.getString(_cursorIndexOfHours));
        _result.setMinutes(_cursor.isNull(_cursorIndexOfMinutes) ? null : _cursor.getString(_cursorIndexOfMinutes));
        _result.setSeconds(_cursor.isNull(_cursorIndexOfSeconds) ? null : _cursor.getString(_cursorIndexOfSeconds));
        _result.setBackground(_cursor.isNull(_cursorIndexOfBackground) ? null : _cursor.getString(_cursorIndexOfBackground));
        _result.setBack_background(_cursor.isNull(_cursorIndexOfBackBackground) ? null : _cursor.getString(_cursorIndexOfBackBackground));
        _result.setMask_webp(_cursor.isNull(_cursorIndexOfMaskWebp) ? null : _cursor.getString(_cursorIndexOfMaskWebp));
        _result.setDialpad_webp(_cursor.isNull(_cursorIndexOfDialpadWebp) ? null : _cursor.getString(_cursorIndexOfDialpadWebp));
        _result.setHours_webp(_cursor.isNull(_cursorIndexOfHoursWebp) ? null : _cursor.getString(_cursorIndexOfHoursWebp));
        _result.setMinutes_webp(_cursor.isNull(_cursorIndexOfMinutesWebp) ? null : _cursor.getString(_cursorIndexOfMinutesWebp));
        _result.setSeconds_webp(_cursor.isNull(_cursorIndexOfSecondsWebp) ? null : _cursor.getString(_cursorIndexOfSecondsWebp));
        _result.setBackground_webp(_cursor.isNull(_cursorIndexOfBackgroundWebp) ? null : _cursor.getString(_cursorIndexOfBackgroundWebp));
        _result.setBack_background_webp(_cursor.isNull(_cursorIndexOfBackBackgroundWebp) ? null : _cursor.getString(_cursorIndexOfBackBackgroundWebp));
      } else {
        // No row matched, so the caller receives null and must handle that case.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen in the finally block, so both run even
      // when a column lookup or a read throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(Post model) {
    // Same guard as in insert: a blocking write must not run inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The delete runs in its own transaction; if it throws, the missing setTransactionSuccessful
    // makes endTransaction roll it back.
    __db.beginTransaction();
    try {
      // handle binds the Post's id and runs the DELETE; the count of removed rows is not used
      // here, so deleting a Post whose id is absent simply does nothing.
      __deletionAdapterOfPost.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released after it ends,
    // in the finally block, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete yields the number of rows removed, which this method does not use; an
      // already empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Post> getAll() {
    // No WHERE and no ORDER BY, so every row comes back, in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM post";
    // Zero arguments are bound; the pooled query still has to be released in the finally block
    // like the one in findByPostId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same one-time index lookup as in findByPostId, done before the loop so the name lookup is
      // not repeated for each row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNativeAd = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeAd");
      final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
      final int _cursorIndexOfClockId = CursorUtil.getColumnIndexOrThrow(_cursor, "clock_Id");
      final int _cursorIndexOfLiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "live_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfImg = CursorUtil.getColumnIndexOrThrow(_cursor, "img");
      final int _cursorIndexOfPro = CursorUtil.getColumnIndexOrThrow(_cursor, "pro");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfWebp = CursorUtil.getColumnIndexOrThrow(_cursor, "webp");
      final int _cursorIndexOfIsReview = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfVid = CursorUtil.getColumnIndexOrThrow(_cursor, "vid");
      final int _cursorIndexOfBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "isBanner");
      final int _cursorIndexOfIs_fav = CursorUtil.getColumnIndexOrThrow(_cursor, "is_fav");
      final int _cursorIndexOfUser_id = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfLike = CursorUtil.getColumnIndexOrThrow(_cursor, "like");
      final int _cursorIndexOfDownload = CursorUtil.getColumnIndexOrThrow(_cursor, "download");
      final int _cursorIndexOfCreater_link = CursorUtil.getColumnIndexOrThrow(_cursor, "creater_link");
      final int _cursorIndexOfCreater_name = CursorUtil.getColumnIndexOrThrow(_cursor, "creater_name");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfProfile_pic = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic");
      final int _cursorIndexOfFollow = CursorUtil.getColumnIndexOrThrow(_cursor, "follow");
      final int _cursorIndexOfSrNo = CursorUtil.getColumnIndexOrThrow(_cursor, "sr_no");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_id");
      final int _cursorIndexOfIsDownloading = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloading");
      final int _cursorIndexOfMask = CursorUtil.getColumnIndexOrThrow(_cursor, "mask");
      final int _cursorIndexOfDialpad = CursorUtil.getColumnIndexOrThrow(_cursor, "dialpad");
      final int _cursorIndexOfHours = CursorUtil.getColumnIndexOrThrow(_cursor, "hours");
      final int _cursorIndexOfMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "minutes");
      final int _cursorIndexOfSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "seconds");
      final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
      final int _cursorIndexOfBackBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "back_background");
      final int _cursorIndexOfMaskWebp = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_webp");
      final int _cursorIndexOfDialpadWebp = CursorUtil.getColumnIndexOrThrow(_cursor, "dialpad_webp");
      final int _cursorIndexOfHoursWebp = CursorUtil.getColumnIndexOrThrow(_cursor, "hours_webp");
      final int _cursorIndexOfMinutesWebp = CursorUtil.getColumnIndexOrThrow(_cursor, "minutes_webp");
      final int _cursorIndexOfSecondsWebp = CursorUtil.getColumnIndexOrThrow(_cursor, "seconds_webp");
      final int _cursorIndexOfBackgroundWebp = CursorUtil.getColumnIndexOrThrow(_cursor, "background_webp");
      final int _cursorIndexOfBackBackgroundWebp = CursorUtil.getColumnIndexOrThrow(_cursor, "back_background_webp");
      // The list is sized from the cursor's row count; an empty table yields an empty list, never
      // null.
      final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and
      // returns false after the last.
      while(_cursor.moveToNext()) {
        final Post _item;
        _item = new Post();
        // This row mapping repeats the one in findByPostId line for line, so a column change has
        // to be made in both readers.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNativeAd);
        _item.nativeAd = _tmp != 0;
        _item.setPostId(_cursor.isNull(_cursorIndexOfPostId) ? null : _cursor.getString(_cursorIndexOfPostId));
        _item.setClock_Id(_cursor.isNull(_cursorIndexOfClockId) ? null : _cursor.getString(_cursorIndexOfClockId));
        _item.setLive_id(_cursor.isNull(_cursorIndexOfLiveId) ? null : _cursor.getString(_cursorIndexOfLiveId));
        _item.setType(_cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType));
        _item.setCategory(_cursor.isNull(_cursorIndexOfCategory) ? null : _cursor.getString(_cursorIndexOfCategory));
        _item.setImg(_cursor.isNull(_cursorIndexOfImg) ? null : _cursor.getString(_cursorIndexOfImg));
        _item.setPro(_cursor.isNull(_cursorIndexOfPro) ? null : _cursor.getString(_cursorIndexOfPro));
        _item.setWidth(_cursor.isNull(_cursorIndexOfWidth) ? null : _cursor.getString(_cursorIndexOfWidth));
        _item.setHeight(_cursor.isNull(_cursorIndexOfHeight) ? null : _cursor.getString(_cursorIndexOfHeight));
        _item.setWebp(_cursor.isNull(_cursorIndexOfWebp) ? null : _cursor.getString(_cursorIndexOfWebp));
        _item.setIsReview(_cursor.isNull(_cursorIndexOfIsReview) ? null : _cursor.getString(_cursorIndexOfIsReview));
        _item.setVid(_cursor.isNull(_cursorIndexOfVid) ? null : _cursor.getString(_cursorIndexOfVid));
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfBanner)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfBanner);
        }
        // Nullable banner again: NULL gives null, 0 gives false, any other integer gives true.
        _item.setBanner(_tmp_1 == null ? null : _tmp_1 != 0);
        _item.setIs_fav(_cursor.isNull(_cursorIndexOfIs_fav) ? null : _cursor.getString(_cursorIndexOfIs_fav));
        _item.setUser_id(_cursor.isNull(_cursorIndexOfUser_id) ? null : _cursor.getString(_cursorIndexOfUser_id));
        _item.setLike(_cursor.isNull(_cursorIndexOfLike) ? null : _cursor.getString(_cursorIndexOfLike));
        _item.setDownload(_cursor.isNull(_cursorIndexOfDownload) ? null : _cursor.getString(_cursorIndexOfDownload));
        _item.setCreater_link(_cursor.isNull(_cursorIndexOfCreater_link) ? null : _cursor.getString(_cursorIndexOfCreater_link));
        _item.setCreater_name(_cursor.isNull(_cursorIndexOfCreater_name) ? null : _cursor.getString(_cursorIndexOfCreater_name));
        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _item.setProfile_pic(_cursor.isNull(_cursorIndexOfProfile_pic) ? null : _cursor.getString(_cursorIndexOfProfile_pic));
        _item.setFollow(_cursor.isNull(_cursorIndexOfFollow) ? null : _cursor.getString(_cursorIndexOfFollow));
        _item.setSr_no(_cursor.getInt(_cursorIndexOfSrNo));
        _item.setProgress(_cursor.isNull(_cursorIndexOfProgress) ? null : _cursor.getString(_cursorIndexOfProgress));
        _item.setDownload_id(_cursor.isNull(_cursorIndexOfDownloadId) ? null : _cursor.getString(_cursorIndexOfDownloadId));
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsDownloading);
        // Any non-zero stored value gives true for the downloading flag, 0 gives false.
        _item.setDownloading(_tmp_2 != 0);
        _item.setMask(_cursor.isNull(_cursorIndexOfMask) ? null : _cursor.getString(_cursorIndexOfMask));
        _item.setDialpad(_cursor.isNull(_cursorIndexOfDialpad) ? null : _cursor.getString(_cursorIndexOfDialpad));
        _item.setHours(_cursor.isNull(_cursorIndexOfHours) ? null : _cursor.getString(_cursorIndexOfHours));
        _item.setMinutes(_cursor.isNull(_cursorIndexOfMinutes) ? null : _cursor.getString(_cursorIndexOfMinutes));
        _item.setSeconds(_cursor.isNull(_cursorIndexOfSeconds) ? null : _cursor.getString(_cursorIndexOfSeconds));
        _item.setBackground(_cursor.isNull(_cursorIndexOfBackground) ? null : _cursor.getString(_cursorIndexOfBackground));
        _item.setBack_background(_cursor.isNull(_cursorIndexOfBackBackground) ? null : _cursor.getString(_cursorIndexOfBackBackground));
        _item.setMask_webp(_cursor.isNull(_cursorIndexOfMaskWebp) ? null : _cursor.getString(_cursorIndexOfMaskWebp));
        _item.setDialpad_webp(_cursor.isNull(_cursorIndexOfDialpadWebp) ? null : _cursor.getString(_cursorIndexOfDialpadWebp));
        _item.setHours_webp(_cursor.isNull(_cursorIndexOfHoursWebp) ? null : _cursor.getString(_cursorIndexOfHoursWebp));
        _item.setMinutes_webp(_cursor.isNull(_cursorIndexOfMinutesWebp) ? null : _cursor.getString(_cursorIndexOfMinutesWebp));
        _item.setSeconds_webp(_cursor.isNull(_cursorIndexOfSecondsWebp) ? null : _cursor.getString(_cursorIndexOfSecondsWebp));
        _item.setBackground_webp(_cursor.isNull(_cursorIndexOfBackgroundWebp) ? null : _cursor.getString(_cursorIndexOfBackgroundWebp));
        _item.setBack_background_webp(_cursor.isNull(_cursorIndexOfBackBackgroundWebp) ? null : _cursor.getString(_cursorIndexOfBackBackgroundWebp));
        // Each row gets its own new Post, so the list holds no shared instances between rows.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if reading a row throws part way through
      // the loop.
      _cursor.close();
      _statement.release();
    }
  }
}
