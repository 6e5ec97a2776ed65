/*
 * Drives the home screen from the launcher, with a device prepared by SplashActivityTest.device()
 * and the intro flag preset, so home() lands on MainBottomNavigationActivity after the splash.
 * Tests cover the eight tabs and their pages, and the intents or dialogs each drawer item
 * produces. They also cover search and back handling, the version gate driven by backend settings,
 * and the theme switch. Night mode and server settings are global, so tearDown resets them for the
 * next test. Several tests first drain the intents started during launch, so each assertion reads
 * the one its own action produced.
 */
package com.sellarix.wallpaper.activity;

import static com.sellarix.wallpaper.activity.PostScreens.context;
import static com.sellarix.wallpaper.activity.PostScreens.follow;
import static com.sellarix.wallpaper.activity.PostScreens.launch;
import static com.sellarix.wallpaper.activity.PostScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.edge.activities.ShowThemesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.prefs.AppPreferences;
import backend.BackendServer;
import rating.RateDialog;

/** The home screen, reached from the launcher after the intro: its tabs, drawer, toolbar and update gate. */
@RunWith(RobolectricTestRunner.class)
public class MainBottomNavigationActivityTest {
    @Rule
    public final TestRule screens = PostScreens.rule();

    @Before
    public void setUp() {
        SplashActivityTest.device();
        // Marks the intro as seen, so a launch goes from the splash straight to home.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("IsIntro", true).apply();
    }

    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
        // AppCompatDelegate's night mode is process-wide. The theme test sets MODE_NIGHT_YES, and
        // this puts back the default for later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Clears the three update settings that the version test sets on the server, so other
        // tests reach home without an update dialog.
        for (String key : new String[]{"app_version", "force_update", "app_chnage_link"}) {
            BackendServer.setSetting(key, null);
        }
    }

    /** Starts the app after its intro: the splash, then home. */
    static MainBottomNavigationActivity home() {
        // The cast fails if the splash starts anything other than home.
        return (MainBottomNavigationActivity) follow(launch());
    }

    static void select(Activity home, int item) {
        ((NavigationView) home.findViewById(R.id.navigation)).getMenu().performIdentifierAction(item, 0);
    }

    private static Intent started(Activity home, int item) {
        select(home, item);
        // getNextStartedActivity removes the intent it returns, so calls made in sequence each see
        // only the intent of their own item.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Waits, drawing the screen, for the drawer's slide to settle. */
    private static void settle(Activity home, BooleanSupplier condition) {
        // A 1x1 canvas is enough: drawing the decor view runs DrawerLayout's computeScroll, which
        // advances the slide. The pixels are never read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            home.getWindow().getDecorView().draw(canvas);
            return condition.getAsBoolean();
        });
    }

    /**
     * Depth-first search for the first RecyclerView under the view. It returns null when there is
     * none, including for a null view, since null fails both instanceof checks.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void theEightTabsShowTheirTitlesAndContent() {
        MainBottomNavigationActivity home = home();
        // The tab layout's first child is the strip of tab views, each of which is cast to
        // TextView here.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("Trending", "Exclusive", "Double", "Live Wallpaper", "Wallpaper", "Quotes Wallpaper",
                "Clock Wallpaper", "Category"), titles);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter();
        // Every page, not just the visible one, must end up with a list holding at least one item.
        // Each page's view is read from the fragment that getItem returns.
        for (int i = 0; i < 8; i++) {
            View page = pages.getItem(i).getView();
            waitFor(() -> list(page).getAdapter() != null && list(page).getAdapter().getItemCount() > 0);
        }
    }

    @Test
    public void afterRecreationThePagerHoldsThePagesItShows() {
        Activity home = PostScreens.recreate(home());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter();
        for (int i = 0; i < 8; i++) {
            // After recreation, getItem must return fragments attached to the activity, not fresh
            // unattached ones.
            assertTrue(pages.getItem(i).isAdded());
        }
    }

    @Test
    public void eachDrawerItemDoesItsJob() {
        MainBottomNavigationActivity home = home();
        // Drains the intents started during launch, so the assertions below see only those from
        // drawer items.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        assertEquals(FavoriteActivity.class.getName(), started(home, R.id.navigation_item_favorites).getComponent().getClassName());
        assertEquals("DOWNLOAD", started(home, R.id.navigation_item_downloads).getStringExtra("CATEGORY"));
        assertEquals("SETTING", started(home, R.id.navigation_item_more).getStringExtra("CATEGORY"));
        assertEquals(ShowThemesActivity.class.getName(), started(home, R.id.navigation_item_your_theme).getComponent().getClassName());
        assertEquals(ContactUsActivity.class.getName(), started(home, R.id.navigation_item_contact_us).getComponent().getClassName());
        // Share and feedback wrap their intent in a chooser, which carries the real intent in
        // EXTRA_INTENT.
        Intent share = started(home, R.id.navigation_item_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://link.example/app"));
        Intent feedback = started(home, R.id.navigation_item_feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", feedback.getType());
        assertArrayEquals(new String[]{"support@mail.example"}, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback Version - 1.0", feedback.getStringExtra(Intent.EXTRA_SUBJECT));

        select(home, R.id.navigation_item_piture_of_the_day);
        // This item opens the rating dialog and starts no screen, as the next line checks.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertNull(shadowOf(home).getNextStartedActivity());
        select(home, R.id.navigation_item_cantwork);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button's start is posted to the main looper, so it has to be idled before
        // the intent can be read.
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("auto_wallpaper", false));

        // unpaid: remove ads is offered, and asks the billing service
        Menu menu = ((NavigationView) home.findViewById(R.id.navigation)).getMenu();
        // With no purchase made, remove-ads is shown and the mediation debugger is hidden.
        assertTrue(menu.findItem(R.id.navigation_item_remove_ads).isVisible());
        assertFalse(menu.findItem(R.id.navigation_item_mediation_debugger).isVisible());
        // The client is kept so the next line can check that selecting remove-ads replaces it with
        // a new one.
        BillingClient billing = home.billingClient;
        select(home, R.id.navigation_item_remove_ads);
        assertNotSame(billing, home.billingClient);

        // the more-apps links come with the categories, which the first home fetched
        MainBottomNavigationActivity again = home();
        // The menu item with id 1 holds the more-apps submenu; the entry at index 1 is checked by
        // its title and then by the store link it opens.
        Menu moreApps = ((NavigationView) again.findViewById(R.id.navigation)).getMenu().findItem(1).getSubMenu();
        assertEquals("Hustle", moreApps.getItem(1).getTitle().toString());
        ((MenuBuilder) moreApps).performItemAction(moreApps.getItem(1), 0);
        assertEquals("market://details?id=com.example.hustle&hl=en", shadowOf(again).getNextStartedActivity().getDataString());
    }

    @Test
    public void searchOpensSearchAndBackClosesTheDrawerThenLeaves() {
        MainBottomNavigationActivity home = home();
        shadowOf(home).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        // android.R.id.home is the toolbar's navigation button, which opens the drawer.
        shadowOf(home).clickMenuItem(android.R.id.home);
        settle(home, () -> drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the open drawer. The second, with the drawer closed,
        // finishes home.
        home.onBackPressed();
        settle(home, () -> !drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aNewerServerVersionAsksForTheUpdateAndAChangeLinkOpensTheUpdateScreen() {
        // A server version above the app's makes home show a dialog whose negative (later) button
        // is visible and which can be cancelled.
        BackendServer.setSetting("app_version", "2");
        home();
        AlertDialog later = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, later.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertTrue(shadowOf(later).isCancelable());

        // With force_update also set, a new launch shows a different dialog: it has no later
        // button and cannot be cancelled.
        BackendServer.setSetting("force_update", "1");
        MainBottomNavigationActivity home = home();
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(later, forced);
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        // Confirming opens the store page for the app's own package and finishes home. Idling the
        // looper runs the posted start first.
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("market://details?id=com.sellarix.wallpaper", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(home.isFinishing());

        // Without a version but with a change link, home starts PlaystoreUpdateActivity with that
        // link and finishes, instead of showing a dialog.
        BackendServer.setSetting("app_version", null);
        BackendServer.setSetting("app_chnage_link", "https://link.example/new");
        home = home();
        Intent update = shadowOf(home).getNextStartedActivity();
        assertEquals(PlaystoreUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("https://link.example/new", update.getStringExtra("link"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void darkInTheChangeThemeDialogAppliesNightModeAndReopensHome() {
        MainBottomNavigationActivity home = home();
        // Drains the launch's intents so that follow(home) below reaches the screen started by
        // Apply.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        select(home, R.id.navigation_item_change_theme);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The second radio is the dark choice, as the status text and night mode asserted below
        // show.
        dialog.findViewById(R.id.secondThemeRadio).performClick();
        dialog.findViewById(R.id.apply).performClick();
        Activity theme = follow(home);
        assertEquals(ThemeActivity.class, theme.getClass());
        assertEquals("Applying Dark Theme", ((TextView) theme.findViewById(R.id.status)).getText().toString());

        Activity reopened = follow(theme);
        assertEquals(MainBottomNavigationActivity.class, reopened.getClass());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Choosing dark stores theme value 2 alongside MODE_NIGHT_YES.
        assertEquals(2, AppPreferences.getInstance(context()).getAppTheme());
    }
}
