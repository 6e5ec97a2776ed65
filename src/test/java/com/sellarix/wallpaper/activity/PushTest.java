/*
 * Feeds data bundles straight to FCMMessagingService.onMessageReceived and checks what the service
 * does with each. A post body yields a notification whose tap leads through the splash to home and
 * then to the post. A body of type "1" with a domain only stores the domain. setUp builds the
 * service after the device and intro preparations, and tearDown clears Firebase's instances so the
 * next test starts without them.
 */
package com.sellarix.wallpaper.activity;

import static com.sellarix.wallpaper.activity.PostScreens.context;
import static com.sellarix.wallpaper.activity.PostScreens.follow;
import static com.sellarix.wallpaper.activity.PostScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.sellarix.wallpaper.fcm.FCMMessagingService;
import com.sellarix.wallpaper.model.Post;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import app.prefs.AppPreferences;

/**
 * A push as Firebase hands it to the app: a RemoteMessage built from the data bundle, passed to
 * FCMMessagingService.onMessageReceived.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public final TestRule screens = PostScreens.rule();

    private FCMMessagingService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        SplashActivityTest.device();
        // The IsIntro flag is set before any tap is followed, because the chain in the first test
        // expects the splash to hand over to home.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("IsIntro", true).apply();
        service = Robolectric.buildService(FCMMessagingService.class).create().get();
        notifications = shadowOf(context().getSystemService(NotificationManager.class));
    }

    @After
    public void tearDown() {
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * The body string goes under the "body" key, which is the only entry in the bundle.
     */
    private void push(String body) {
        Bundle data = new Bundle();
        data.putString("body", body);
        service.onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void aPostShowsWithItsImageAndATapGoesThroughTheSplashToHomeAndThePost() {
        push("{\"post_id\":\"1\",\"type\":\"wallpaper\",\"img\":\"p1.jpg\",\"webp\":\"p1.webp\",\"title\":\"Misty Forest\",\"short_title\":\"New today\"}");
        // The notification is posted asynchronously, so the test waits until exactly one is shown
        // before reading its title and picture.
        waitFor(() -> notifications.getAllNotifications().size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Misty Forest", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));

        // The saved intent behind the immutable content intent is opened, and each screen is
        // followed to the one it starts: the splash, then home, then NotificationOpenScreen
        // carrying post 1.
        assertTrue(notification.contentIntent.isImmutable());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity splash = follow(PostScreens.open(tap));
        assertEquals(SplashActivity.class, splash.getClass());
        Activity home = follow(splash);
        assertEquals(MainBottomNavigationActivity.class, home.getClass());
        Activity post = follow(home);
        assertEquals(NotificationOpenScreen.class, post.getClass());
        assertEquals("1", ((Post) post.getIntent().getSerializableExtra("post")).getPostId());

        // with home running, the tap goes straight to it
        Intent again = shadowOf(PostScreens.open(tap)).getNextStartedActivity();
        assertEquals(MainBottomNavigationActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        assertTrue(again.getStringExtra("post").contains("\"post_id\":\"1\""));
    }

    @Test
    public void aTypeOneBodyWithADomainOnlyStoresTheDomain() {
        push("{\"type\":\"1\",\"domain\":\"https://new-backend.example/\"}");
        assertEquals("https://new-backend.example/", AppPreferences.getInstance(context()).getString("domain"));
        // There is no event to wait for when no notification should come, so the looper runs for a
        // second of wall time before the list is checked.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
