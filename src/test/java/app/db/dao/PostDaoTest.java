/*
 * Stores favourite posts through PostDao, looks them up, lists them and removes them, with every
 * call run off the test thread.
 */
package app.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sellarix.wallpaper.model.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The favourites as PostDetailFragment, FavouriteFragment and SplashActivity use them, off the
 * main thread as their tasks are.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs one call on a fresh single-thread executor and blocks for its result. A failure in the
     * call comes back as an ExecutionException from get. The executor is shut down even when the
     * call fails.
     */
    private static <T> T offMain(Callable<T> call) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(call).get();
        } finally {
            executor.shutdown();
        }
    }

    /**
     * Builds a post as it arrives from the server, already marked as a favourite.
     */
    private static Post serverPost(String postId, String img) {
        Post post = new Post();
        post.setPostId(postId);
        post.setImg(img);
        post.setIs_fav("1");
        return post;
    }

    @Test
    public void aFavouriteIsStoredFoundListedAndRemoved() throws Exception {
        PostDao dao = DatabaseHelper.getInstance(context).getDatabase().postDao();
        Post favourite = serverPost("12", "sea.jpg");
        // Both inserts run in one background call. After it, two rows exist.
        offMain(() -> { dao.insert(favourite); dao.insert(serverPost("13", "hill.jpg")); return null; });

        Post found = offMain(() -> dao.findByPostId("12"));
        assertEquals("sea.jpg", found.getImg());
        assertEquals("1", found.getIs_fav());
        assertEquals(2, (int) offMain(() -> dao.getAll().size()));

        // RemoveFavoriteTask removes the row it finds for the post it was given, whose id stays 0.
        offMain(() -> { dao.delete(dao.findByPostId(favourite.getPostId())); return null; });
        // After the delete, looking up post 12 finds nothing.
        assertNull(offMain(() -> dao.findByPostId("12")));
        // Post 13, the other favourite, is left untouched.
        assertEquals("13", offMain(() -> dao.getAll()).get(0).getPostId());

        // Clearing through cacheDao must leave the favourites list empty as well.
        offMain(() -> { DatabaseHelper.getInstance(context).getDatabase().cacheDao().deleteAll(); return null; });
        assertTrue(offMain(() -> dao.getAll()).isEmpty());
    }
}
