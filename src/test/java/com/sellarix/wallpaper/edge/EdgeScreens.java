/*
 * Helpers that drive the edge lighting screens the way a user does, shared by tests in other
 * packages. openThemes builds the themes screen with AsyncTasks run inline. page taps a tab and
 * returns its fragment. openEditor chains these with editorFromEdgePage: it turns on the wallpaper
 * switch and builds the editor from the intent that switch started. idle advances the paused main
 * looper so that posted and delayed work runs.
 */
package com.sellarix.wallpaper.edge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.edge.activities.MainActivity;
import com.sellarix.wallpaper.edge.activities.ShowThemesActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import app.themes.home.WallpaperSettingsFragment;

/** The edge lighting screens as a user reaches them, for the tests. */
public class EdgeScreens {
    /** The themes screen, its theme list loaded (AsyncTasks run at once). */
    public static ShowThemesActivity openThemes() {
        // Running AsyncTasks on the calling thread makes the theme list load during setup, not on
        // a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShowThemesActivity activity = Robolectric.buildActivity(ShowThemesActivity.class).setup().get();
        // Idling zero milliseconds still runs everything already due on the main looper, such as
        // results the tasks posted back.
        idle(0);
        return activity;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Shows the page of the given tab (0 themes, 1 edge lighting, 2 settings) and returns its fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(ShowThemesActivity activity, int tab, Class<T> type) {
        // Tab 1 maps to the third layout and tab 2 to the second, so the array follows the page
        // numbering, not the order in the view ids' names.
        int[] tabs = {R.id.showThemesFirstLinearLayout, R.id.showThemesThirdLinearLayout, R.id.showThemesSecondLinearLayout};
        activity.findViewById(tabs[tab]).performClick();
        // Gives delayed work that follows the tap 600 ms to run before the fragments are searched.
        idle(600);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        // Reached when no attached fragment has the requested type, for example when the tab did
        // not switch.
        throw new AssertionError(type + " not shown");
    }

    /** The theme editor as the edge lighting page's wallpaper switch opens it. */
    public static MainActivity openEditor() {
        ShowThemesActivity themes = openThemes();
        Intent intent = editorFromEdgePage(themes, page(themes, 1, WallpaperSettingsFragment.class));
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(100);
        return editor;
    }

    /** Turns the edge wallpaper switch of the edge lighting page on: the editor's intent. */
    public static Intent editorFromEdgePage(ShowThemesActivity activity, Fragment edgePage) {
        ((Switch) edgePage.getView().findViewById(R.id.autoSwitch)).setChecked(true);
        // The switch's listener starts the editor; the shadow hands back that intent instead of
        // launching it.
        return shadowOf(activity).getNextStartedActivity();
    }
}
