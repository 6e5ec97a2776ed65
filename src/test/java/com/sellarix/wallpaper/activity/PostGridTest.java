/*
 * Opens CategoryDetailActivity with the extras that other screens use and reads the post list held
 * by the grid's PostGridAdapter, waiting until it reaches the size that the server's pages give.
 * One test covers the home Wallpaper tab online, paged to the end, and again with no network. The
 * other covers a category screen and the intent that a grid tap starts.
 */
package com.sellarix.wallpaper.activity;

import static com.sellarix.wallpaper.activity.PostScreens.ids;
import static com.sellarix.wallpaper.activity.PostScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.model.Post;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.adapter.PostGridAdapter;

/** The post grids (CategoryDetailFragment): a home tab and a category's screen. */
@RunWith(RobolectricTestRunner.class)
public class PostGridTest {
    @Rule
    public final TestRule screens = PostScreens.rule();

    /**
     * This is the adapter's own list field, not a copy, so waitFor can watch its size grow as
     * pages arrive.
     */
    private static List<Post> grid(CategoryDetailActivity screen) {
        return ((PostGridAdapter) ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter()).posts;
    }

    @Test
    public void theWallpaperTabShowsItsPostsPageByPageAndItsFirstPageOffline() {
        // the arguments that HomeTabsFragment gives its Wallpaper tab
        Intent tab = new Intent(PostScreens.context(), CategoryDetailActivity.class)
                .putExtra("isHome", true).putExtra("screenType", "Wallpaper").putExtra("OFFLINE", "TAB_4");
        List<Post> online = grid(PostScreens.open(CategoryDetailActivity.class, tab));
        // page 1 fills the screen, its end shows, page 2 (the last, being short) follows
        waitFor(() -> online.size() == 6);
        assertEquals(List.of("1", "2", "3", "4", "5", "6"), ids(online));
        assertTrue(online.stream().allMatch(post -> "wallpaper".equals(post.getType())));

        // With no active network, the second open falls back to the offline data named by the
        // "OFFLINE" extra. Its grid holds the first four posts plus an entry with id "-99", and a
        // connection toast is shown.
        shadowOf(PostScreens.context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        List<Post> offline = grid(PostScreens.open(CategoryDetailActivity.class, tab));
        assertEquals(List.of("1", "2", "3", "4", "-99"), ids(offline));
        assertEquals(PostScreens.context().getString(R.string.str_connection_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCategoryScreenShowsThatCategoryAndATapOpensThePostAmongItsSimilarOnes() {
        Intent category = new Intent(PostScreens.context(), CategoryDetailActivity.class)
                .putExtra("category", "Abstract").putExtra("isFromCategory", true);
        CategoryDetailActivity screen = PostScreens.open(CategoryDetailActivity.class, category);
        // The category extra becomes the action bar title.
        assertEquals("Abstract", screen.getSupportActionBar().getTitle());
        List<Post> posts = grid(screen);
        waitFor(() -> posts.size() == 3);
        assertEquals(List.of("5", "22", "41"), ids(posts));

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Clicking the third item's image starts IntermediateDetailActivityNew with that post, and
        // the category and the isFromCategory flag are carried over.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView).performClick();
        Intent carousel = shadowOf(screen).getNextStartedActivity();
        assertEquals(IntermediateDetailActivityNew.class.getName(), carousel.getComponent().getClassName());
        assertEquals("41", ((Post) carousel.getSerializableExtra("post")).getPostId());
        assertEquals("Abstract", carousel.getStringExtra("category"));
        assertTrue(carousel.getBooleanExtra("isFromCategory", false));
    }
}
