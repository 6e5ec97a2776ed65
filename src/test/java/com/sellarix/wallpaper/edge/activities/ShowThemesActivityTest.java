/*
 * Robolectric tests of the themes screen's three pages: the theme list, the edge lighting switches
 * and the settings page. Tests open the screen through EdgeScreens and switch pages with page.
 * Shadows stand in for the system: running() sets which app services ActivityManager reports,
 * ShadowSettings sets the overlay permission, and receiveResult answers the activities the screen
 * started. name() drives the add card's dialog and answers the editor it opens. themeOf pulls the
 * ThemeData serialized in an intent's bundle extra.
 */
package com.sellarix.wallpaper.edge.activities;

import static com.sellarix.wallpaper.edge.EdgeScreens.idle;
import static com.sellarix.wallpaper.edge.EdgeScreens.openThemes;
import static com.sellarix.wallpaper.edge.EdgeScreens.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.activity.Termsactivity;
import com.sellarix.wallpaper.edge.EdgeScreens;
import com.sellarix.wallpaper.edge.livewallpaper.MyWallpaperService;
import com.sellarix.wallpaper.edge.livewallpaper.MyWallpaperWindowMService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.AppPreferences;
import app.themes.home.SettingsFragment;
import app.themes.home.ThemeListFragment;
import app.themes.home.WallpaperSettingsFragment;
import ads.AdManager;
import database.ThemeDatabase;
import prefs.Prefs;
import model.ThemeData;

@RunWith(RobolectricTestRunner.class)
public class ShowThemesActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppPreferences.instance = null;
    }

    /** Makes the system report these services of the app as running. */
    private void running(Class<?>... services) {
        // Each call replaces the whole service list, so a later call with fewer classes stops the
        // others from being reported.
        java.util.List<ActivityManager.RunningServiceInfo> infos = new java.util.ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            // Only the component is set; the other RunningServiceInfo fields keep their defaults.
            info.service = new ComponentName(context, service);
            infos.add(info);
        }
        shadowOf(context.getSystemService(ActivityManager.class)).setServices(infos);
    }

    private static ThemeData themeOf(Intent intent) {
        // The editor intent carries the theme as a Serializable under "theme" inside the "bundle"
        // extra; an intent without that bundle throws NullPointerException here.
        return (ThemeData) intent.getBundleExtra("bundle").getSerializable("theme");
    }

    @Test
    public void namingANewThemeAddsItToTheListAndTappingAThemeOpensTheEditorWithIt() {
        ShowThemesActivity activity = openThemes();
        ThemeListFragment list = page(activity, 0, ThemeListFragment.class);
        RecyclerView themes = list.getView().findViewById(R.id.recycler_view);
        // Before any theme is named the list holds one item, the add card at position 0; named
        // themes follow it from position 1.
        assertEquals(1, themes.getAdapter().getItemCount());

        Intent created = name(activity, themes, "Sunset");
        assertEquals(MainActivity.class.getName(), created.getComponent().getClassName());
        assertEquals("Sunset", themeOf(created).getTitle());
        // colors[5] of a new theme is the opaque 0xFF11EB37, the same #11EB37 that the first load
        // writes to KEY_COLOR_6.
        assertEquals(0xFF11EB37, themeOf(created).getColors()[5]);
        assertTrue(created.getBooleanExtra("isNeedToRefresh", false));
        assertEquals(2, themes.getAdapter().getItemCount());
        RecyclerView.ViewHolder card = themes.findViewHolderForAdapterPosition(1);
        assertEquals("Sunset", ((TextView) card.itemView.findViewById(R.id.title)).getText().toString());

        card.itemView.performClick();
        // Tapping a saved card starts the editor for a result with the stored theme. Unlike a new
        // theme, its isNeedToRefresh is false and "active" is "update".
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("Sunset", themeOf(opened).getTitle());
        assertEquals(0xFF11EB37, themeOf(opened).getColors()[5]);
        assertFalse(opened.getBooleanExtra("isNeedToRefresh", true));
        assertEquals("update", opened.getStringExtra("active"));
    }

    @Test
    public void theFirstLoadSelectsTheDefaultThemeWithItsSixthColourAndScreenPositions() {
        ShowThemesActivity activity = openThemes();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals("#11EB37", Prefs.getString(Prefs.KEY_COLOR_6, context));
        // Both positions derive from the screen width. With 320 px, the hole x is 160 and the
        // notch top is 160-200 = -40, so the stored value can be negative.
        assertEquals(width / 2, Prefs.getInt(Prefs.KEY_HOLE_X, context));
        assertEquals(width / 2 - 200, Prefs.getInt(Prefs.KEY_NOTCH_TOP, context));
    }

    /** Names a new theme on the add card; the editor it opens comes back saved. */
    private static Intent name(ShowThemesActivity activity, RecyclerView themes, String title) {
        // Position 0 is the add card, which opens a dialog asking for the name.
        themes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.theme_name)).setText(title);
        dialog.findViewById(R.id.button_save).performClick();
        // Runs main-looper work queued by the save before the started editor intent is read.
        idle(200);
        Intent created = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_OK with no data stands for the editor coming back saved. The list reloads on it,
        // and the extra idle lets that reload finish before the list is checked.
        shadowOf(activity).receiveResult(created, Activity.RESULT_OK, null);
        idle(100);
        return created;
    }

    @Test
    public void aThemeCardMeasuresNineBySixteenOfItsWidthWithNoMeasuredState() {
        ShowThemesActivity activity = openThemes();
        RecyclerView themes = page(activity, 0, ThemeListFragment.class).getView().findViewById(R.id.recycler_view);
        name(activity, themes, "Sunset");
        View radio = themes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.radio);
        assertTrue(radio.getWidth() > 0);
        // Equal width and measured-width-and-state means the state bits, such as
        // MEASURED_STATE_TOO_SMALL, are all zero.
        assertEquals(radio.getWidth(), radio.getMeasuredWidthAndState());
        // The height is width*16/9 with integer division, so a 90 px wide card is 160 px tall.
        assertEquals(radio.getWidth() * 16 / 9, radio.getHeight());
    }

    @Test
    public void savedThemesAreListedNewestFirst() {
        ShowThemesActivity activity = openThemes();
        RecyclerView themes = page(activity, 0, ThemeListFragment.class).getView().findViewById(R.id.recycler_view);
        // Each name() call saves one theme and reloads the list.
        for (String title : new String[]{"A", "B", "C"}) {
            name(activity, themes, title);
        }
        for (int i = 1; i <= 3; i++) {
            TextView title = themes.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.title);
            // Positions 1 to 3 read C, B, A: the last theme named comes right after the add card.
            assertEquals("CBA".substring(i - 1, i), title.getText().toString());
        }
    }

    @Test
    public void edgeSwitchOpensTheEditorWithTheSelectedThemeMakingADefaultWhenNoneIsStored() {
        ShowThemesActivity activity = openThemes();
        // Emptying the Themes table leaves no stored theme, so the intent must carry a newly made
        // Default 1.
        new ThemeDatabase(activity, "ThemeDataBase", null, 1).execSQL("DELETE FROM Themes");
        WallpaperSettingsFragment edge = page(activity, 1, WallpaperSettingsFragment.class);
        // No service is reported running, so both switches start off.
        assertFalse(((Switch) edge.getView().findViewById(R.id.autoSwitch)).isChecked());
        assertFalse(((Switch) edge.getView().findViewById(R.id.darkModeSwitch)).isChecked());

        Intent editor = EdgeScreens.editorFromEdgePage(activity, edge);
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Default 1", themeOf(editor).getTitle());
        assertEquals(0xFF11EB37, themeOf(editor).getColors()[5]);
        assertTrue(editor.getBooleanExtra("FromHome", false));
    }

    @Test
    public void edgeSwitchesShowWhatRunsAndTurningTheWallpaperOffStopsTheOverlay() {
        // With the overlay service reported running and its flag set, both switches open checked.
        running(MyWallpaperWindowMService.class);
        Prefs.putBoolean(Prefs.OVERLAY_SERVICE_ENABLED, true, context);
        ShowThemesActivity activity = openThemes();
        View edge = page(activity, 1, WallpaperSettingsFragment.class).getView();
        Switch wallpaper = edge.findViewById(R.id.autoSwitch);
        Switch overlay = edge.findViewById(R.id.darkModeSwitch);
        assertTrue(wallpaper.isChecked() && overlay.isChecked());

        // Turning the wallpaper off also stops the overlay service, unchecks the overlay switch
        // and clears its flag.
        wallpaper.setChecked(false);
        assertEquals(MyWallpaperWindowMService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertFalse(overlay.isChecked());
        assertFalse(Prefs.getBoolean(Prefs.OVERLAY_SERVICE_ENABLED, context));
    }

    @Test
    public void overlaySwitchAsksForThePermissionThenStartsTheOverlayAndOffStopsIt() {
        running(MyWallpaperService.class);
        // Without overlay permission, checking the switch asks for the permission instead of
        // starting the service.
        ShadowSettings.setCanDrawOverlays(false);
        ShowThemesActivity activity = openThemes();
        Switch overlay = page(activity, 1, WallpaperSettingsFragment.class).getView().findViewById(R.id.darkModeSwitch);

        overlay.setChecked(true);
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        // The permission screen is aimed at this app through a package: URI.
        assertEquals(Uri.parse("package:" + context.getPackageName()), ask.intent.getData());
        // The permission is granted before the result arrives. The result handling then finds it,
        // starts MyWallpaperWindowMService and sets the flag.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(MyWallpaperWindowMService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(Prefs.getBoolean(Prefs.OVERLAY_SERVICE_ENABLED, context));

        // The overlay must be reported running before turning it off stops it; the stop goes
        // through an intent with action test.action.stop.
        running(MyWallpaperService.class, MyWallpaperWindowMService.class);
        overlay.setChecked(false);
        assertEquals("test.action.stop", shadowOf(activity).getNextStoppedService().getAction());
        assertFalse(Prefs.getBoolean(Prefs.OVERLAY_SERVICE_ENABLED, context));
    }

    @Test
    public void settingsPageRatesOpensPrivacyMailsFeedbackInvitesAndBuysRemoveAds() {
        ShowThemesActivity activity = openThemes();
        View settings = page(activity, 2, SettingsFragment.class).getView();

        // getNextStartedActivity takes started intents in order, so each check reads the intent of
        // the click just before it.
        settings.findViewById(R.id.rateButton).performClick();
        assertEquals(Uri.parse("market://details?id=" + context.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());
        settings.findViewById(R.id.privacyButton).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Termsactivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getBooleanExtra("privacy", false));
        settings.findViewById(R.id.feedbackButton).performClick();
        // Feedback and invite wrap their intents in a chooser, so the real intent is read from
        // EXTRA_INTENT.
        Intent feedback = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        assertEquals("message/rfc822", feedback.getType());
        assertEquals("feedback@mail.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        settings.findViewById(R.id.inviteButton).performClick();
        Intent invite = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The invite text must contain the app_name string.
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains(context.getString(R.string.app_name)));

        View removeAds = settings.findViewById(R.id.purchaseButton);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        removeAds.performClick();
        // Tapping remove ads creates the billing client, and the user is not yet pro.
        assertNotNull(activity.billingClient);
        assertFalse(AppPreferences.getInstance(activity).isPro());
        AppPreferences.getInstance(activity).setIsPro(true);
        // After pro is set and AdManager's channel 4 posts 8 with no payload, the remove-ads
        // button is GONE.
        AdManager.getInstance().getChannel(4).post(8, null);
        assertEquals(View.GONE, removeAds.getVisibility());
    }
}
