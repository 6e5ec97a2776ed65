/*
 * Declares the Room operations on the Post table. Each is a single statement, and no transaction
 * spans two calls.
 */
package app.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.sellarix.wallpaper.model.Post;

import java.util.List;

/** The favourite posts kept on the device; PostDaoImpl is its Room implementation. */
@Dao
public interface PostDao {
    @Insert
    void insert(Post post);

    /**
     * Returns one row: the first match Room reads, or null when no row has that post_id.
     */
    @Query("SELECT * from post WHERE post_id = :post_Id")
    Post findByPostId(String post_Id);

    /**
     * Matches the row by its primary key id, so the Post passed in must carry the id it was stored
     * with.
     */
    @Delete
    void delete(Post post);

    @Query("DELETE FROM post where id != -1")
    void deleteAll();

    @Query("SELECT * FROM post")
    List<Post> getAll();
}
