/*
 * Shared helpers for the post screen tests. rule() runs start before each test and closeAll after
 * it. start resets the app's singletons, registers the device with BackendServer and stores the
 * returned user id. Screens are opened through controllers kept in opened, which is how close,
 * recreate and closeAll find them. waitFor is how every test waits for background work: it
 * advances the main looper in small steps until a condition holds or 15 seconds pass.
 */
package com.sellarix.wallpaper.activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.model.AppListInfoModel;
import com.sellarix.wallpaper.model.IModel;
import com.sellarix.wallpaper.model.Post;
import com.sellarix.wallpaper.model.PostInfoModel;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import ads.AdEventListener;
import ads.AdManager;
import api.ApiClient;
import app.db.dao.DatabaseHelper;
import app.prefs.AppPreferences;
import app.util.AppConfig;
import app.util.AppUtils;
import backend.BackendServer;
import network.ApiCallbacks;
import network.ApiError;

/**
 * What the posts screens' tests share: the backend stand-in with the device registered as the
 * splash leaves it, posts from it, screens opened from their intents and closed after the test,
 * and waiting for the app's threads (requests, downloads, images).
 */
final class PostScreens {
    /**
     * This list is static and outlives each test, so closeAll must empty it; otherwise a later
     * test would try to destroy screens from an earlier one.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Before each test the stand-in runs and the app may read the pictures; after it its screens close. */
    static TestRule rule() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                start();
            }

            @Override
            protected void after() {
                closeAll();
            }
        };
    }

    private static void start() throws Exception {
        BackendServer.start();
        shadowOf(context()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // With the static instances nulled, the next getInstance call cannot hand back an object
        // built for an earlier test's application.
        AppPreferences.instance = null;
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        SettingActivityTest.forgetFileProviderRoots();
        // The callback stores the reply in this one-slot array, and waitFor polls it. If
        // registration fails, the slot holds an ApiError and the cast below throws
        // ClassCastException.
        Object[] registered = new Object[1];
        new ApiClient(context()).addUserData("posts-device", "", listener(registered));
        waitFor(() -> registered[0] != null);
        AppPreferences.getInstance(context()).setUserId(((AppListInfoModel) registered[0]).getUser_id());
    }

    private static void closeAll() {
        // Every screen still open is paused, stopped and destroyed, in the order it was opened.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        AppPreferences.instance = null;
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent intent(Class<?> screen, Post post) {
        return new Intent(context(), screen).putExtra("post", post);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. Idling afterwards
        // runs the work posted to the main thread, such as fragment transactions, before the
        // screen is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /** Leaves the screen, as Back does: it pauses, stops and is destroyed. */
    static void close(Activity screen) {
        // This throws NoSuchElementException if the screen was not opened here or has already been
        // closed.
        ActivityController<?> controller = opened.stream().filter(c -> c.get() == screen).findFirst().get();
        opened.remove(controller);
        controller.pause().stop().destroy();
    }

    /** Recreates the opened screen as a rotation does: its state saved, a new instance restored from it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T recreate(T screen) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == screen) {
                // recreate swaps in a new activity, so the new instance is read from the
                // controller only after idling.
                controller.recreate();
                shadowOf(getMainLooper()).idle();
                return (T) controller.get();
            }
        }
        throw new AssertionError("not opened");
    }

    /** The fragments that the screen shows in its main_frame. */
    static long framed(FragmentActivity screen) {
        return screen.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.main_frame).count();
    }

    /** Opens the manifest's launcher activity, as Android starts the app. */
    static Activity launch() {
        return open(context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
    }

    /** Waits until the screen starts another, and opens that one from its intent. */
    static Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait.
        // getNextStartedActivity consumes it, so it could not be read a second time.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return open(next[0]);
    }

    static Activity open(Intent intent) {
        try {
            // The class is loaded by the name in the intent's component. An intent without an
            // explicit component throws NullPointerException here.
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, its clock going on, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time. Each failed check advances the looper's clock 20 ms and
        // sleeps 5 ms so other threads can progress; a condition that first holds on the fourth
        // check has seen 60 ms of looper time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The stand-in's post of this type (1 photo, 2 video, 3 quotes, 4 clock) and id. */
    static Post post(String type, String id) {
        Object[] reply = new Object[1];
        // The server is asked for page "1" of similar posts for this device and type, and the post
        // with the matching id is picked from it. An id missing from that page throws
        // NoSuchElementException.
        new ApiClient(context()).fetchSimilarPosts(AppUtils.getBaseUrl() + AppConfig.similarUrl, "1", "posts-device", type, "", "", "", listener(reply));
        waitFor(() -> reply[0] != null);
        return ((PostInfoModel) reply[0]).getPost().stream().filter(post -> id.equals(post.getPostId())).findFirst().get();
    }

    static List<String> ids(List<Post> posts) {
        return posts.stream().map(Post::getPostId).collect(Collectors.toList());
    }

    /** The events posted on the bus channel from now on, as "event:data". */
    static List<String> events(int channel) {
        List<String> events = new ArrayList<>();
        // Registration only collects events from this point on, so callers register before the
        // action. A Post in the data is reduced to its id, and any other data goes in as it is.
        AdManager.getInstance().getChannel(channel).register(new AdEventListener() {
            @Override
            public int onAdEvent(int event, Object data) {
                events.add(event + ":" + (data instanceof Post ? ((Post) data).getPostId() : data));
                return 3;
            }
        }, 0);
        return events;
    }

    /**
     * Success and error both fill reply[0], so a waiter stops on an error too, and the caller's
     * cast decides whether the reply was the one expected.
     */
    static ApiCallbacks.ApiListener listener(Object[] reply) {
        return new ApiCallbacks.ApiListener() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onSuccess(IModel response, int requestCode) {
                reply[0] = response;
            }

            @Override
            public void onError(ApiError error) {
                reply[0] = error;
            }
        };
    }
}
