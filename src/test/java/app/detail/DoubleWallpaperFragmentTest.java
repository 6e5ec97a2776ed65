/*
 * Opens DoubleWallpaperFragment inside a minimal BillingActivity against BackendServer and checks
 * paging, the offline cache, sharing of both images and the overlay animation. Before each test,
 * preferences are rebuilt with a splash reply whose post_count sets four pairs per page. open
 * builds and resumes the screen and returns the fragment. await polls a condition while draining
 * the main looper, because replies and image loads finish on other threads and post their results
 * there. tearDown destroys whichever screen the test left open.
 */
package app.detail;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellarix.wallpaper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.prefs.AppPreferences;
import app.util.AppUtils;
import app.ui.BillingActivity;
import backend.BackendServer;

/** The double wallpapers tab against the backend stand-in, in a plain screen of the app. */
@RunWith(RobolectricTestRunner.class)
public class DoubleWallpaperFragmentTest {
    /** A screen holding only the tab, as the home tabs hold it. */
    public static class Host extends BillingActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // OFFLINE names the preference key that the first page is cached under. The error-view
            // test writes a cached reply to this same key.
            Bundle args = new Bundle();
            args.putBoolean("isDouble", true);
            args.putString("OFFLINE", "TAB_DOUBLE");
            DoubleWallpaperFragment fragment = new DoubleWallpaperFragment();
            fragment.setArguments(args);
            // commitNow attaches the fragment before onCreate returns, so open can take it as the
            // first fragment.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<Host> controller;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // Forces a new AppPreferences for this test's application, so no values carry over from
        // other tests.
        AppPreferences.instance = null;
        // A post_count of 4 is what gives the four pairs per page expected below.
        AppPreferences.getInstance(context).setSplashResponse("{\"status\":1,\"app_list\":{\"post_count\":4}}");
    }

    @After
    public void tearDown() {
        // Stays null when a test fails before it calls open.
        if (controller != null) {
            controller.destroy();
        }
    }

    private DoubleWallpaperFragment open() {
        // setup runs the screen through create, start, resume and visible.
        controller = Robolectric.buildActivity(Host.class).setup();
        shadowOf(getMainLooper()).idle();
        return (DoubleWallpaperFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1500 passes of 10 ms, about fifteen seconds. The assertion after the loop reports
        // a timeout as a failure.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static RecyclerView list(DoubleWallpaperFragment fragment) {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void pairsComePagedAsTheListScrollsAndTheFirstPageIsShownOffline() throws Exception {
        DoubleWallpaperFragment fragment = open();
        // page 1: four pairs and the loading row; the next page waits for the scroll
        await(() -> fragment.adapter.getItemCount() == 5);
        // Waits until the first pair's top image has loaded into its view.
        await(() -> ((ImageView) list(fragment).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.topImage)).getDrawable() != null);
        // Lets any further work settle, then checks that no second page was fetched without a
        // scroll.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(5, fragment.adapter.getItemCount());
        List<String> changes = new ArrayList<>();
        // Registered after page 1 is in, so only the changes for page 2 are recorded.
        fragment.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                changes.add("+" + start + ":" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                changes.add("-" + start + ":" + count);
            }
        });

        // Bringing the loading row, at position 4, into view triggers the request for the next
        // page.
        list(fragment).scrollToPosition(4);
        // page 2 holds the last two pairs: they take the loading row's place
        await(() -> fragment.adapter.getItemCount() == 6);
        // The loading row is removed at 4, then the two new pairs are inserted at 4. That gives 4
        // pairs + 2 = 6 items.
        assertEquals(List.of("-4:1", "+4:2"), changes);
        controller.destroy();

        // With no active network, the reopened tab is treated as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DoubleWallpaperFragment offline = open();
        // Offline, the tab shows the cached page 1: four pairs plus the loading row, and a toast.
        assertEquals(5, offline.adapter.getItemCount());
        assertEquals("No internet connected.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareDownloadsBothImagesAndCopiesThemToPictures() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        DoubleWallpaperFragment fragment = open();
        await(() -> fragment.adapter.getItemCount() == 5);
        // Shares the first pair, post 51, whose images are d51_top.jpg and d51_bottom.jpg.
        list(fragment).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shareBtn).performClick();
        List<String> progress = new ArrayList<>();
        // Records every progress text, one entry for each image finished out of two.
        fragment.progressPercent.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                progress.add(s.toString());
            }
        });

        // The shared images are copied into the public Pictures/Wallifly folder.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Wallifly");
        // The bottom image is the second one, so once it exists both images are done.
        await(() -> new File(pictures, "d51_bottom.jpg").exists());
        assertTrue(new File(pictures, "d51_top.jpg").length() > 0);
        assertEquals(List.of("0/2", "1/2", "2/2"), progress);
        assertEquals(100, fragment.progressBar.getProgress());
        assertEquals("Double wallpaper downloaded successfully", ShadowToast.getTextOfLatestToast());
        // Advances the clock by a second so a delayed dismissal of the progress dialog can run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(fragment.progressDialog.isShowing());
    }

    @Test
    public void aPairWhoseSecondImageIsAlreadyDownloadedClosesTheProgress() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        new File(AppUtils.getWallpaperDir()).mkdirs();
        // An empty file with the bottom image's name in the wallpaper folder makes that image
        // count as already downloaded.
        new File(AppUtils.getWallpaperDir(), "d51_bottom.jpg").createNewFile();
        DoubleWallpaperFragment fragment = open();
        await(() -> fragment.adapter.getItemCount() == 5);
        list(fragment).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.shareBtn).performClick();

        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Wallifly");
        await(() -> new File(pictures, "d51_top.jpg").exists());
        await(() -> "Already Downloaded Double wallpaper.".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(fragment.progressDialog.isShowing());
    }

    @Test
    public void aReplyWithNoPairsShowsTheErrorView() {
        // A cached reply with an empty post list, read while offline, must show the error view and
        // leave the adapter empty.
        AppPreferences.getInstance(context).setStringValue("TAB_DOUBLE", "{\"status\":1,\"msg\":\"0 items\",\"post\":[]}");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DoubleWallpaperFragment fragment = open();
        View error = fragment.getView().findViewById(R.id.errorLayout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("No data available. pls try later.", ((TextView) error.findViewById(R.id.errorText)).getText().toString());
        assertEquals(0, fragment.adapter.getItemCount());
    }

    /** Runs the view's animation step from its start to its end, as frames would; gives what the view runs then. */
    private static Animation runStep(View view) {
        // The step the view is running right now.
        Animation step = view.getAnimation();
        long now = SystemClock.uptimeMillis();
        step.getTransformation(now, new Transformation());
        // Three seconds past the start carries the step to its end, so its end listener can set
        // the next step on the view.
        step.getTransformation(now + 3000, new Transformation());
        return view.getAnimation();
    }

    @Test
    public void aScrollDuringTheOverlaysSecondStepStopsItsLoop() throws Exception {
        DoubleWallpaperFragment fragment = open();
        await(() -> fragment.adapter.getItemCount() == 5);
        RecyclerView list = list(fragment);
        View overlay = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.overlayLayout);
        // The overlay's second step, which starts once the first one ends.
        Animation second = runStep(overlay);
        // Starts the second step's clock, so it is running when the scroll happens.
        second.getTransformation(SystemClock.uptimeMillis(), new Transformation());
        list.smoothScrollBy(0, 10);
        // The scroll leaves the running step in place.
        assertSame(second, overlay.getAnimation());
        // After the second step runs to its end, the view still holds the same animation, so no
        // new step was started and the loop has stopped.
        assertSame(second, runStep(overlay));
    }
}
