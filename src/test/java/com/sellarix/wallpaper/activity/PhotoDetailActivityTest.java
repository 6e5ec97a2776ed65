/*
 * Drives PhotoDetailActivity through Robolectric using posts served by BackendServer. Each test
 * fetches a post by type and id, opens the screen on it and clicks views in the detail fragment's
 * view. It then checks the files written, the intents started, dialogs, toasts, stored favourites
 * and preferences. The PostScreens rule prepares the server and the registered device before each
 * test and destroys the opened screens after it. Work the app does on other threads, such as
 * downloads and database writes, is awaited with waitFor, which keeps the main looper running
 * until a condition holds.
 */
package com.sellarix.wallpaper.activity;

import static com.sellarix.wallpaper.activity.PostScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.VideoWallpaperService;
import com.sellarix.wallpaper.edge.livewallpaper.MyWallpaperService;
import com.sellarix.wallpaper.edge.livewallpaper.MyWallpaperWindowMService;
import com.sellarix.wallpaper.model.Post;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import app.db.dao.DatabaseHelper;
import app.db.dao.PostDao;
import app.prefs.AppPreferences;
import app.util.AppUtils;
import prefs.Prefs;

/** The photo and video detail: PhotoDetailActivity with PostDetailFragment. */
@RunWith(RobolectricTestRunner.class)
public class PhotoDetailActivityTest {
    /**
     * Without this rule, post() and open() have no running server or registered user id, and
     * screens from one test would stay alive into the next.
     */
    @Rule
    public final TestRule screens = PostScreens.rule();

    /**
     * The post comes from the server's similar-posts reply and is put in the intent as the "post"
     * extra; the fragment's root view is returned because every test clicks on it directly.
     */
    private static View open(String type, String id) {
        Post post = PostScreens.post(type, id);
        PhotoDetailActivity screen = PostScreens.open(PhotoDetailActivity.class, PostScreens.intent(PhotoDetailActivity.class, post));
        return screen.detailFragment.getView();
    }

    /**
     * The detail view was inflated with the activity as its context, so the cast recovers the
     * screen from any view the test holds.
     */
    private static PhotoDetailActivity screen(View detail) {
        return (PhotoDetailActivity) detail.getContext();
    }

    /** Picks the quality in the sheet that the button opens; the chosen file comes as a chooser. */
    private static Intent download(View detail, int button, int quality) {
        // The button shows a quality sheet as the latest dialog, and the quality button in it
        // starts the work; the wait ends once the screen has started an activity, which is the
        // chooser.
        detail.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(quality).performClick();
        waitFor(() -> shadowOf(screen(detail)).peekNextStartedActivity() != null);
        // The chooser wraps the real action in EXTRA_INTENT, and that inner intent is returned so
        // callers can tell set-as from share.
        return shadowOf(screen(detail)).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The favourite stored for the post id, read off the main thread as the app does. */
    private static Post stored(String postId) {
        // The database is reached through DatabaseHelper.getInstance, whose static instance
        // PostScreens nulls before each test, so each test works with an instance built during
        // that test.
        PostDao favourites = DatabaseHelper.getInstance(PostScreens.context()).getDatabase().postDao();
        try {
            // The query runs on its own single thread and get() blocks until it returns; any
            // failure of the query or the executor becomes an AssertionError, so a bad read fails
            // the test.
            return Executors.newSingleThreadExecutor().submit(() -> favourites.findByPostId(postId)).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The drawable's shadow reports the resource it was created from, so the filled and bordered
     * hearts are compared by resource id rather than by pixels.
     */
    private static int heart(View detail) {
        return shadowOf(((ImageView) detail.findViewById(R.id.btn_favorite_top)).getDrawable()).getCreatedFromResId();
    }

    private static TextView dialogText(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void uhdAndHdDownloadIntoTheAppsFolderAndOpenSetAsOrShareFromPictures() {
        View detail = open("1", "1");
        // The download buttons are used only after the loading overlay is gone, that is, once the
        // screen has finished loading the post.
        waitFor(() -> detail.findViewById(R.id.loading_overlay).getVisibility() == View.GONE);

        // The unlock button with UHD saves the file in the app's wallpaper folder as id_quality,
        // here 1_uhd.jpg, copies it under Pictures, and offers it through an ATTACH_DATA (set as)
        // chooser.
        Intent setAs = download(detail, R.id.btn_unlock, R.id.btn_uhd);
        assertTrue(new File(AppUtils.getWallpaperDir(), "1_uhd.jpg").length() > 0);
        assertEquals("100%", screen(detail).getProgressText().getText().toString());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/Wallifly/1_uhd.jpg").exists());
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("1_uhd.jpg", setAs.getData().getLastPathSegment());

        // The plain download button with HD leads instead to a share chooser (ACTION_SEND), and
        // 1_hd.jpg appears in Pictures.
        Intent shared = download(detail, R.id.btn_image_download, R.id.btn_hd);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/Wallifly/1_hd.jpg").exists());
    }

    @Test
    public void aRotationKeepsOneDetailWhichTheScreenStillDrives() {
        // After recreation, main_frame must hold exactly one fragment rather than the restored one
        // plus a newly added one, and the screen's field must point to a fragment that is added.
        PhotoDetailActivity screen = PostScreens.recreate(screen(open("1", "1")));
        assertEquals(1, PostScreens.framed(screen));
        assertTrue(screen.detailFragment.isAdded());
    }

    @Test
    public void favouriteTogglesTheHeartTheStoredPostAndTellsTheFavourites() {
        View detail = open("1", "2");
        // Registration happens before the clicks so that both events are caught, in order, each
        // recorded as event:postId.
        List<String> told = PostScreens.events(6);

        // One tap on the top heart does four things: it fills the heart, posts one event for post
        // 2, stores the post with is_fav "1" on another thread (hence the wait), and updates the
        // like-count preference.
        detail.findViewById(R.id.btn_favorite_top).performClick();
        assertEquals(R.mipmap.ic_favorite_heart_filled, heart(detail));
        assertEquals(List.of("10:2"), told);
        waitFor(() -> stored("2") != null);
        assertEquals("1", stored("2").getIs_fav());
        assertEquals("2", AppPreferences.getInstance(PostScreens.context()).getIsLikeCount());

        // The bottom heart toggles the same state. The heart shows its border again, an identical
        // second event is posted, the stored row goes away and the unlike-count preference is set.
        detail.findViewById(R.id.btn_favorite_bottom).performClick();
        assertEquals(R.mipmap.ic_favorite_heart_border, heart(detail));
        assertEquals(List.of("10:2", "10:2"), told);
        waitFor(() -> stored("2") == null);
        assertEquals("2", AppPreferences.getInstance(PostScreens.context()).getIsUnlikeCount());
    }

    @Test
    public void aFavouriteOpenedAgainWithItsGridPagesFlagIsRemovedByOneTap() {
        open("1", "3").findViewById(R.id.btn_favorite_top).performClick();
        waitFor(() -> stored("3") != null);

        // A fresh fetch of the post still carries is_fav "0", as a grid page would hand it over.
        // The filled heart on reopening must therefore come from the stored favourite, which is
        // read asynchronously, so the test waits for it.
        Post page = PostScreens.post("1", "3");
        assertEquals("0", page.getIs_fav());
        View again = PostScreens.open(PhotoDetailActivity.class, PostScreens.intent(PhotoDetailActivity.class, page)).detailFragment.getView();
        waitFor(() -> heart(again) == R.mipmap.ic_favorite_heart_filled);
        again.findViewById(R.id.btn_favorite_top).performClick();
        assertEquals(R.mipmap.ic_favorite_heart_border, heart(again));
        waitFor(() -> stored("3") == null);
        assertEquals("", AppPreferences.getInstance(PostScreens.context()).getIsLikeCount());
    }

    @Test
    public void categoryOpensItsPostsAndTheMenuOpensReportCreditsAndDelete() {
        View detail = open("1", "3");
        // The category button starts CategoryDetailActivity with the post's category name as the
        // "category" extra.
        detail.findViewById(R.id.btn_top_category).performClick();
        Intent category = shadowOf(screen(detail)).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Nature", category.getStringExtra("category"));

        detail.findViewById(R.id.btn_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Each of the three menu items is fired through the popup's listener, and the message of
        // the dialog it opens is collected. The expected order is report, the post's credit text,
        // then delete.
        assertEquals(3, menu.getMenu().size());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
            shown.add(dialogText(android.R.id.message).getText().toString());
        }
        assertEquals(List.of(screen(detail).getString(R.string.report_message), "Studio",
                screen(detail).getString(R.string.delete_post_message)), shown);

        // Confirming the report dialog starts a chooser after the main looper is idled; the
        // subject of the inner intent carries the post id.
        detail.findViewById(R.id.btn_menu).performClick();
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent report = shadowOf(screen(detail)).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Report wallpaper 3", report.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aProPostAsksForTheRewardedAdWhichNeverFills() {
        // Rewarded ads are switched on in preferences before the screen opens, so the unlock tap
        // on this pro post shows the watch-ad prompt.
        AppPreferences.getInstance(PostScreens.context()).setBooleanPref("ADS_REWARDED_ENABLE", true);
        View detail = open("1", "4");
        detail.findViewById(R.id.btn_unlock).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(screen(detail).getString(R.string.txt_watch_ad_msg), dialogText(R.id.tv_alert_msg).getText().toString());
        // Closing the prompt dismisses it and opens no other dialog; the latest dialog is still
        // the same prompt.
        ask.findViewById(R.id.iv_close).performClick();
        assertFalse(ask.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() == ask);

        // Tapping the prompt's root asks for the ad. No ad is ever loaded here, so the failure
        // toast is what shows.
        detail.findViewById(R.id.btn_unlock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ly_root_alert).performClick();
        assertEquals(screen(detail).getString(R.string.reward_ad_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoDownloadsWithItsProgressPlaysMutedAndBecomesTheVideoWallpaper() {
        // Video post 21 downloads into the videos folder as 21.mp4. The served file is 16384
        // bytes, so the size views read 16384 / 1024 = 16.0 KB and the percent view reads 100%.
        View detail = open("2", "21");
        TextView percent = detail.findViewById(R.id.tv_percent);
        waitFor(() -> detail.findViewById(R.id.video_view).getVisibility() == View.VISIBLE);
        assertEquals("100%", percent.getText().toString());
        assertEquals("16.0 KB / ", ((TextView) detail.findViewById(R.id.tv_downloaded_size)).getText().toString());
        assertEquals("16.0 KB", ((TextView) detail.findViewById(R.id.tv_total_size)).getText().toString());
        String video = AppUtils.getVideosDir() + "/21.mp4";
        assertEquals(16384, new File(video).length());

        // it plays, looping and muted, once the player is ready
        VideoView videoView = detail.findViewById(R.id.video_view);
        assertTrue(videoView.isPlaying());
        assertEquals(video, shadowOf(videoView).getVideoURIString());
        // A fresh MediaPlayer is passed to the view's prepared listener to see what the screen
        // sets on it: looping on and the left volume 0, so the video plays muted.
        MediaPlayer player = new MediaPlayer();
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

        // Setting the wallpaper starts the live-wallpaper picker for a result with
        // VideoWallpaperService preselected, and saves the video's path as the video wallpaper
        // preference.
        detail.findViewById(R.id.btn_set_wallpaper).performClick();
        Intent chooser = shadowOf(screen(detail)).getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(screen(detail), VideoWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(video, AppPreferences.getInstance(PostScreens.context()).getVideoWallpaper());

        // with the video wallpaper on, setting confirms and stops the edge lighting first
        shadowOf(screen(detail).getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(screen(detail)).setWallpaperComponent(new ComponentName(screen(detail), VideoWallpaperService.class));
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> service : new Class<?>[]{MyWallpaperService.class, MyWallpaperWindowMService.class}) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(screen(detail), service);
            running.add(info);
        }
        shadowOf(screen(detail).getSystemService(ActivityManager.class)).setServices(running);
        Prefs.putBoolean(Prefs.OVERLAY_SERVICE_ENABLED, true, screen(detail));
        detail.findViewById(R.id.btn_set_wallpaper).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, the window service is stopped before the wallpaper service, and the
        // overlay flag ends false.
        assertEquals(MyWallpaperWindowMService.class.getName(), shadowOf(screen(detail)).getNextStoppedService().getComponent().getClassName());
        assertEquals(MyWallpaperService.class.getName(), shadowOf(screen(detail)).getNextStoppedService().getComponent().getClassName());
        assertFalse(Prefs.getBoolean(Prefs.OVERLAY_SERVICE_ENABLED, screen(detail)));
    }

    @Test
    public void eachVideoPageSetsItsOwnVideoAndLeavingStopsThePlayerAndKeepsAFinishedVideo() {
        // Two video pages are open at the same time. The first page's button must set its own
        // video, 21.mp4, and not the video of the page opened last.
        View first = open("2", "21");
        waitFor(() -> first.findViewById(R.id.video_view).getVisibility() == View.VISIBLE);
        View second = open("2", "22");
        waitFor(() -> second.findViewById(R.id.video_view).getVisibility() == View.VISIBLE);
        first.findViewById(R.id.btn_set_wallpaper).performClick();
        String video = AppUtils.getVideosDir() + "/21.mp4";
        assertEquals(video, AppPreferences.getInstance(PostScreens.context()).getVideoWallpaper());

        // opened again, the video on disk plays; leaving stops its player and keeps the file
        PostScreens.close(screen(first));
        View again = open("2", "21");
        VideoView player = again.findViewById(R.id.video_view);
        assertTrue(player.isPlaying());
        PostScreens.close(screen(again));
        // Destroying the reopened screen leaves its player in the STOP state, and the finished
        // download is kept.
        assertEquals(ShadowVideoView.STOP, shadowOf(player).getCurrentVideoState());
        assertTrue(new File(video).exists());
    }
}
