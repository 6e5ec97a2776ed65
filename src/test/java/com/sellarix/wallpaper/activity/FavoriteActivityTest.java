/*
 * Robolectric tests for the favourites screen. Before each test, one post is stored in the local
 * post table and a like-status request marks five posts as liked on the server for the current
 * user. Each test opens FavoriteActivity and reads the grid adapter's posts list. It polls with
 * waitFor until the ids reach the expected order: local favourites first, then the server's liked
 * posts. All helpers reach the one DatabaseHelper instance through inDatabase. restart()
 * relaunches the app and waits until the pending like and unlike lists and the post table are both
 * empty.
 */
package com.sellarix.wallpaper.activity;

import static com.sellarix.wallpaper.activity.PostScreens.ids;
import static com.sellarix.wallpaper.activity.PostScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.model.Post;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.adapter.PostGridAdapter;
import app.api.LikeStatusRequest;
import app.db.dao.DatabaseHelper;
import app.db.dao.PostDao;
import app.detail.FavouriteFragment;
import app.prefs.AppPreferences;

/** My favourites (FavouriteFragment): the posts favourited here, then those the user liked on the server. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
    @Rule
    public final TestRule screens = PostScreens.rule();

    /** The quote favourited on this device; five photos liked on the server (page 1 holds four). */
    @Before
    public void favourite() throws Exception {
        // Post 31 is the id every list below expects first, ahead of the server's liked ids.
        Post quote = PostScreens.post("3", "31");
        // inDatabase joins its worker thread, so the row exists before the like request goes out.
        inDatabase(dao -> dao.insert(quote));
        // A one-slot array lets the listener fill in a result that the poll below can read from
        // its lambda.
        Object[] recorded = new Object[1];
        // The five liked ids go as one underscore-joined string; id 4 is left out so a later test
        // can favourite it on its own.
        new LikeStatusRequest(PostScreens.context(), "1_2_3_5_6", "", "",
                AppPreferences.getInstance(PostScreens.context()).getUserId(), PostScreens.listener(recorded)).sendRequest();
        // Setup blocks until the server has answered, so no test opens the screen before the likes
        // exist.
        waitFor(() -> recorded[0] != null);
    }

    @After
    public void tearDown() {
        // FirebaseApp keeps its instances in a static registry, and initialising a default app
        // that already exists throws. Clearing the registry lets the next test's launch initialise
        // it again.
        FirebaseApp.clearInstancesForTest();
    }

    /** Starts the app again from the launcher on this device, until the splash has emptied the table and the server has the lists. */
    private static void restart() {
        // The same ANDROID_ID on every restart, so both launches read as one device.
        Settings.Secure.putString(PostScreens.context().getContentResolver(), Settings.Secure.ANDROID_ID, "posts-device");
        PostScreens.launch();
        AppPreferences prefs = AppPreferences.getInstance(PostScreens.context());
        // Both pending lists being empty is taken to mean the toggles made on the detail screen
        // have been sent.
        waitFor(() -> prefs.getIsLikeCount().isEmpty() && prefs.getIsUnlikeCount().isEmpty());
        // Out-parameter for the lambda below, which cannot assign a local variable.
        boolean[] empty = new boolean[1];
        waitFor(() -> {
            try {
                // Queries the table afresh on each poll. The InterruptedException from join is
                // rethrown unchecked because the supplier cannot throw checked exceptions.
                inDatabase(dao -> empty[0] = dao.getAll().isEmpty());
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return empty[0];
        });
    }

    private static void toggleFavourite(String id) {
        // Opens the detail screen for the given id and clicks its top favourite button once. A
        // second call on the same id undoes the first, as the last test relies on.
        Post post = PostScreens.post("1", id);
        PostScreens.open(PhotoDetailActivity.class, PostScreens.intent(PhotoDetailActivity.class, post))
                .detailFragment.getView().findViewById(R.id.btn_favorite_top).performClick();
    }

    private static void inDatabase(Consumer<PostDao> work) throws InterruptedException {
        // A fresh thread keeps DAO work off the main looper thread. join() gives the caller a
        // happens-before edge, so it sees everything the work wrote.
        Thread thread = new Thread(() -> work.accept(DatabaseHelper.getInstance(PostScreens.context()).getDatabase().postDao()));
        thread.start();
        thread.join();
    }

    private static FavoriteActivity open() {
        return PostScreens.open(FavoriteActivity.class, new Intent(PostScreens.context(), FavoriteActivity.class));
    }

    /**
     * Returns the adapter's posts field itself, not a copy. The polls below rely on the adapter
     * changing this same list rather than replacing it.
     */
    private static List<Post> list(FavoriteActivity screen) {
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        // The adapter can be attached after the screen opens, so this waits for it first.
        waitFor(() -> grid.getAdapter() != null);
        return ((PostGridAdapter) grid.getAdapter()).posts;
    }

    @Test
    public void theDevicesFavouritesComeFirstThenTheLikedPostsPageByPageAndAPostOpensTheCarousel() {
        FavoriteActivity screen = open();
        assertEquals("My Favorite", screen.getSupportActionBar().getTitle());
        // The expected order is 31 from the database, then 1, 2, 3, 5 and 6 from the server's two
        // pages.
        List<Post> posts = list(screen);
        // page 1 ends on the loading row, which the last page (short) takes away
        waitFor(() -> ids(posts).equals(List.of("31", "1", "2", "3", "5", "6")));

        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        // Position 1 holds post 1, the first liked post after the local favourite.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();
        Intent carousel = shadowOf(screen).getNextStartedActivity();
        assertEquals(IntermediateDetailActivityNew.class.getName(), carousel.getComponent().getClassName());
        assertEquals("1", ((Post) carousel.getSerializableExtra("post")).getPostId());
        assertEquals("Nature", carousel.getStringExtra("category"));
    }

    @Test
    public void aRotationKeepsOneListOfFavourites() {
        // Exactly one framed fragment is expected after recreation, so the restored screen does
        // not stack a second list over the first.
        FavoriteActivity screen = PostScreens.recreate(open());
        assertEquals(1, PostScreens.framed(screen));
        List<Post> posts = list(screen);
        waitFor(() -> ids(posts).equals(List.of("31", "1", "2", "3", "5", "6")));
    }

    @Test
    public void aLaterPageThatFailsIsAskedForAgainAndEachPageGoesInWhereTheLoadingRowWas() {
        // offline, the list pages only when the test scrolls it to its end (loadNextPage)
        shadowOf(PostScreens.context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FavoriteActivity screen = open();
        List<Post> posts = list(screen);
        // Without network the first page arrives but paging stops on the -99 entry until
        // loadNextPage is called by hand.
        waitFor(() -> ids(posts).equals(List.of("31", "1", "2", "3", "5", "-99")));
        List<String> inserted = new ArrayList<>();
        ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + ":" + count);
            }
        });
        // The favourites fragment is read as the first fragment in the manager.
        FavouriteFragment favourites = (FavouriteFragment) screen.getSupportFragmentManager().getFragments().get(0);

        // page 2 fails (the server knows no such user), then comes with the next scroll
        AppPreferences prefs = AppPreferences.getInstance(PostScreens.context());
        String user = prefs.getUserId();
        prefs.setUserId("");
        favourites.loadNextPage();
        // Even the failing request reports one inserted row, which is what this waits for.
        waitFor(() -> inserted.size() == 1);
        // The id is restored so that the retry succeeds.
        prefs.setUserId(user);
        favourites.loadNextPage();
        waitFor(() -> ids(posts).contains("6"));
        assertEquals(List.of("31", "1", "2", "3", "5", "6"), ids(posts));
        // Two single-row insertions, both at index 5, the slot after 31, 1, 2, 3 and 5.
        assertEquals(List.of("5:1", "5:1"), inserted);
    }

    @Test
    public void aFavouriteRemovedElsewhereLeavesTheListWhenItRefreshes() throws Exception {
        FavoriteActivity screen = open();
        List<Post> posts = list(screen);
        waitFor(() -> ids(posts).equals(List.of("31", "1", "2", "3", "5", "6")));

        // the detail screen's favourite button takes it out of the database
        inDatabase(dao -> dao.delete(dao.findByPostId("31")));
        ((FavouriteFragment) screen.getSupportFragmentManager().getFragments().get(0)).loadData();
        // loadData rebuilds from the database and the server, so 31 leaves while the server's
        // likes stay.
        waitFor(() -> ids(posts).equals(List.of("1", "2", "3", "5", "6")));
    }

    @Test
    public void aFavouriteIsListedAfterTheNextStartAndAnUnfavouriteIsGoneAfterIt() {
        // The restart lets the pending favourite of 4 reach the server. 4 is checked with
        // containsAll, since its place among the liked posts isn't fixed.
        toggleFavourite("4");
        restart();
        List<Post> posts = list(open());
        waitFor(() -> ids(posts).containsAll(List.of("1", "2", "3", "5", "6", "4")));

        // The second toggle unfavourites 4. After the next restart the server's list no longer
        // holds it, so it is absent from the screen.
        toggleFavourite("4");
        restart();
        List<Post> after = list(open());
        waitFor(() -> ids(after).containsAll(List.of("1", "2", "3", "5", "6")));
        assertFalse(ids(after).contains("4"));
    }
}
