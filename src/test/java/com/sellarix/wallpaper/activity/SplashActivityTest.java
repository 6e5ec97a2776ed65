/*
 * Runs the app's launcher path through PostScreens' launch and follow. The splash contacts the
 * backend, stores its reply and moves on to the intro, or to home once the intro has been seen.
 * Before each test, device sets what a real device would supply and clears the AppDataManager
 * singleton. tearDown clears the Firebase instances and the backend's package setting so nothing
 * leaks into the next test. Further tests cover replaying the cached reply offline, a backend
 * naming another package, paging through the intro to home, and the size of the intro card.
 */
package com.sellarix.wallpaper.activity;

import static com.sellarix.wallpaper.activity.PostScreens.context;
import static com.sellarix.wallpaper.activity.PostScreens.follow;
import static com.sellarix.wallpaper.activity.PostScreens.launch;
import static com.sellarix.wallpaper.activity.PostScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.sellarix.wallpaper.FCMService;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.WallpaperApplication;
import com.sellarix.wallpaper.intro.IntroActivity;
import com.sellarix.wallpaper.model.AppListInfoModel;
import com.sellarix.wallpaper.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.api.AppListRequest;
import app.detail.HomeFragment;
import app.prefs.AppPreferences;
import app.util.AppUtils;
import backend.BackendServer;
import data.AppDataManager;
import prefs.Prefs;

/** The start from the manifest's launcher: the splash, its server checks, and the intro. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final TestRule screens = PostScreens.rule();

    /** As the device would be: its id, notifications allowed, and the app's session data not yet held. */
    static void device() {
        shadowOf(context()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A fixed ANDROID_ID for the app to report, the same one StartApp sets.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "start-device");
        // Clearing the session-data singleton makes each test load categories anew.
        ReflectionHelpers.setStaticField(AppDataManager.class, "instance", null);
    }

    @Before
    public void setUp() {
        device();
    }

    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
        // Only aServerPackageOtherThanTheAppsClosesIt sets this, and clearing it after every test
        // keeps the mismatch out of the others.
        BackendServer.setSetting("package", null);
    }

    @Test
    public void theFirstStartRegistersStoresTheSettingsAndOpensTheIntroTheNextOneHome() {
        AppPreferences prefs = AppPreferences.getInstance(context());
        // An empty reply and an empty user id make this a first start, so the splash must fetch
        // and store both.
        prefs.setSplashResponse("");
        prefs.setUserId("");
        Activity splash = launch();
        assertEquals(SplashActivity.class, splash.getClass());
        assertNotNull(((ImageView) splash.findViewById(R.id.splash_image)).getDrawable());
        assertEquals("V1.0", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());

        assertEquals(IntroActivity.class, follow(splash).getClass());
        // Parses the reply the splash stored, so its user id can be compared with the one saved
        // separately.
        AppListInfoModel registered = AppListRequest.parseAppList(context(), prefs.getSplashResponse());
        assertFalse(prefs.getUserId().isEmpty());
        assertEquals(registered.getUser_id(), prefs.getUserId());
        assertEquals("native-home", prefs.getString("facebook_native_home"));
        assertEquals("adx-interstitial", prefs.getString("adx_interstitial_id"));
        // Values from the stored reply reach both the preferences and the application's list of
        // native ids.
        assertEquals(List.of("adx-native-1", "adx-native-2"), WallpaperApplication.getInstance().getAdxNativeIds());
        // the purchase status: unpaid
        assertEquals("0", Prefs.getString("isForceProVersion", context()));
        assertFalse(prefs.isPro());
        // The splash starts the messaging service before finishing.
        assertEquals(FCMService.class.getName(), shadowOf(context()).getNextStartedService().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // With the intro marked as seen, the next launch goes straight to home.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("IsIntro", true).apply();
        assertEquals(MainBottomNavigationActivity.class, follow(launch()).getClass());
    }

    @Test
    public void offlineTheCachedReplyIsReplayed() {
        AppPreferences prefs = AppPreferences.getInstance(context());
        // Edits the stored reply. With no active network, the edited value can only arrive by
        // replaying that cache.
        prefs.setSplashResponse(prefs.getSplashResponse().replace("native-home", "cached-home"));
        shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(IntroActivity.class, follow(launch()).getClass());
        assertEquals("cached-home", prefs.getString("facebook_native_home"));
    }

    @Test
    public void aServerPackageOtherThanTheAppsClosesIt() {
        BackendServer.setSetting("package", "com.example.other");
        Activity splash = launch();
        // The dialog appears only once the server's reply has been handled, so the test waits for
        // it rather than idling once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Can not open application", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Dismissing the dialog finishes the splash without starting a next screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static long timers() {
        // java.util.Timer names its threads Timer- followed by a number by default, so this counts
        // live timers. A drop of one shows that a timer's thread has ended.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }

    @Test
    public void theIntroPagesOnAndDoneOpensHomeFromWhichItOnlyCloses() {
        IntroActivity intro = (IntroActivity) follow(launch());
        ViewPager pager = intro.findViewById(R.id.viewPager);
        assertEquals(7, pager.getAdapter().getCount());
        // Next moves one page at a time, from page 1 up to the last index, 6.
        for (int page = 1; page < 7; page++) {
            intro.findViewById(R.id.nextButton).performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        // the slideshow card's timer ends with the card's view, when its page leaves the pager
        long timers = timers();
        // Jumps away without animation so the card's page leaves the pager; the wait then expects
        // one timer thread fewer than before.
        pager.setCurrentItem(4, false);
        waitFor(() -> timers() == timers - 1);
        pager.setCurrentItem(6, false);
        // On the last page the next button is hidden, and done ends the intro.
        assertEquals(View.GONE, intro.findViewById(R.id.nextButton).getVisibility());
        intro.findViewById(R.id.doneButton).performClick();
        Activity home = follow(intro);
        assertEquals(MainBottomNavigationActivity.class, home.getClass());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("IsIntro", false));
        // the drawer's More Apps links come once the home has the server's categories; a reload adds no second submenu
        Menu drawer = ((NavigationView) home.findViewById(R.id.navigation)).getMenu();
        // The drawer item with id 1 appears only after the home has the server's categories.
        waitFor(() -> drawer.findItem(1) != null);
        assertEquals("Hustle", drawer.findItem(1).getSubMenu().getItem(1).getTitle().toString());
        // Kept so the loop below can tell, by identity, when the reload has replaced the data.
        UserInfo categories = AppDataManager.getInstance(home).getData();
        // HomeFragment sits inside the child fragment managers of the tab fragments, so both
        // levels are walked.
        for (Fragment tabs : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
                if (page instanceof HomeFragment) {
                    ((HomeFragment) page).loadData();
                }
            }
        }
        waitFor(() -> AppDataManager.getInstance(home).getData() != categories);
        int moreApps = 0;
        for (int i = 0; i < drawer.size(); i++) {
            moreApps += "More Apps".contentEquals(drawer.getItem(i).getTitle()) ? 1 : 0;
        }
        // Exactly one More Apps entry after the reload shows the submenu was not added a second
        // time.
        assertEquals(1, moreApps);

        // Opens the intro again from home; here done only finishes it and starts nothing.
        MainBottomNavigationActivityTest.select(home, R.id.navigation_item_app_intro);
        IntroActivity again = (IntroActivity) follow(home);
        ((ViewPager) again.findViewById(R.id.viewPager)).setCurrentItem(6);
        again.findViewById(R.id.doneButton).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void anIntroCardIsSizedFromTheScreensWidth() {
        IntroActivity intro = (IntroActivity) follow(launch());
        View card = intro.findViewById(R.id.card);
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, intro.getResources().getDisplayMetrics());
        // Worked example: a 480-pixel screen with a 40-pixel margin gives 480 - 80 - 130 = 270 for
        // the width, and 270 / 0.562324 truncated, 480, for the height.
        int width = (int) (AppUtils.getScreenWidth(intro) - 2 * margin) - 130;
        assertEquals(width, card.getWidth());
        assertEquals((int) (width / 0.562324), card.getHeight());
    }
}
