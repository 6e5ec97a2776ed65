/*
 * Starts the backend server, launches the launcher activity the way PostScreens does for the
 * tests, and follows it to the first screen after the splash. It then prints that screen's visible
 * texts, images and lists to standard output. print walks the decor view depth first and writes
 * one line for each view that shows something.
 */
package com.sellarix.wallpaper.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellarix.wallpaper.R;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The start command (README; not one of the tests): starts the backend stand-in, launches the
 * manifest's launcher activity under Robolectric as Android starts the app, follows the app to its
 * first screen after the splash and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @After
    public void close() {
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void start() throws Exception {
        BackendServer.start();
        // the device's id, which a real device always has
        Settings.Secure.putString(PostScreens.context().getContentResolver(), Settings.Secure.ANDROID_ID, "start-device");
        Activity splash = PostScreens.launch();
        System.out.println("Started " + splash.getLocalClassName() + ", showing " + text(splash.findViewById(R.id.tv_version)));
        Activity screen = PostScreens.follow(splash);
        long end = System.currentTimeMillis() + 3000;
        // The condition turns true only after three seconds, giving the screen that long before it
        // is printed.
        PostScreens.waitFor(() -> System.currentTimeMillis() > end);
        System.out.println("First screen after the splash: " + screen.getLocalClassName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static String text(View view) {
        // Casts without checking, so a view that is not a TextView throws ClassCastException.
        return ((TextView) view).getText().toString();
    }

    /** The views that show something on the screen, in layout order: texts, images and lists. */
    private static void print(View view, String indent) {
        // A view with no visible area is skipped together with all its children, because the
        // return comes before the recursion.
        if (!view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && text(view).trim().length() > 0) {
            System.out.println(indent + "text: " + text(view).trim());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // An image with no id prints without a name, since getResourceEntryName throws for
            // NO_ID.
            System.out.println(indent + "image" + (view.getId() == View.NO_ID ? "" : ": " + view.getResources().getResourceEntryName(view.getId())));
        } else if (view instanceof RecyclerView) {
            System.out.println(indent + "list of " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        }
        if (view instanceof ViewGroup) {
            // Children print at the same indent, so the output is a flat list in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
