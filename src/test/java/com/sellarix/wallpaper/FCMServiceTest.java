/*
 * Runs FCMService under Robolectric against a local BackendServer and the real Firebase Messaging
 * library, checking three outcomes: asking again every two seconds while no token can be fetched,
 * stopping at once when offline, and uploading a token then stopping. Each test fixes the device's
 * ANDROID_ID so the backend stores the token under a known key, and the FirebaseApp statics are
 * cleared afterwards. Timed steps advance the main looper's virtual clock, while await also sleeps
 * in real time because the token fetch answers from other threads. The TokenServiceRegistrar is
 * added to the ComponentDiscoveryService meta-data before FirebaseApp.initializeApp, so Firebase
 * finds it when that app is built.
 */
package com.sellarix.wallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentDiscoveryService;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.prefs.AppPreferences;
import backend.BackendServer;

/** FCMService, started as SplashActivity starts it, with the real Firebase Messaging. */
@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {
    private static final String DEVICE = "fcm-device";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        AppPreferences.instance = null;
        // The upload test reads the token back from the backend under this ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    /** FirebaseApp is a static that would outlive this test's application. */
    @After
    public void clearFirebase() {
        FirebaseApp.clearInstancesForTest();
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Real time, not the looper clock, bounds the wait: the loop idles the looper so posted
        // callbacks run, and sleeps to let background threads post them; after 15 s the final
        // assert fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static long logged(String message) {
        // Counts log lines under the tag, trailing colon and space included, whose message matches
        // exactly, so a repeated message gives the number of times that event happened.
        return ShadowLog.getLogsForTag("FCMService: ").stream().filter(log -> log.msg.equals(message)).count();
    }

    @Test
    public void withoutTheTokenServiceItKeepsAskingEveryTwoSeconds() throws Exception {
        ServiceController<FCMService> controller = Robolectric.buildService(FCMService.class).create();
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        // By 1.5 s of virtual time after create the service has asked once.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        for (int asks = 1; asks <= 3; asks++) {
            assertEquals(asks, logged("Service Is Running in Back"));
            int answered = asks;
            // With no token service the fetch fails on another thread, so each ask is matched by
            // exactly one failure log before the clock moves on.
            await(() -> logged("Fetching FCM registration token failed") == answered);
            // 1999 ms later no new ask has been logged, and the next millisecond brings it, which
            // pins the retry period to 2000 ms; three rounds show that it keeps asking.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1999));
            assertEquals(asks, logged("Service Is Running in Back"));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        }
        // Failures neither stop the service nor mark the token as sent.
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        assertFalse(AppPreferences.getInstance(app).isTokenSend());
        controller.destroy();
    }

    @Test
    public void createdOfflineItStops() {
        // A null active network makes the device look offline when the service is created.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ServiceController<FCMService> controller = Robolectric.buildService(FCMService.class).create();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
    }

    @Test
    public void aTokenIsUploadedToTheBackendAndTheServiceStops() throws Exception {
        // Cleared first so that initializeApp below builds a new FirebaseApp that picks up the
        // added registrar.
        FirebaseApp.clearInstancesForTest();
        for (ServiceInfo service : shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).services) {
            if (service.name.equals(ComponentDiscoveryService.class.getName())) {
                // The key names the registrar class and the value names ComponentRegistrar, the
                // form that Firebase component discovery reads from this service's meta-data.
                service.metaData.putString("com.google.firebase.components:" + TokenServiceRegistrar.class.getName(),
                        ComponentRegistrar.class.getName());
            }
        }
        FirebaseApp.initializeApp(app);
        ServiceController<FCMService> controller = Robolectric.buildService(FCMService.class).create();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        await(() -> shadowOf(controller.get()).isStoppedBySelf());
        // The token reaches the backend under the fixed device id and is also kept in preferences
        // with the sent flag set.
        assertEquals("push-token", BackendServer.pushToken(DEVICE));
        assertEquals("push-token", AppPreferences.getInstance(app).getFcmUpdate());
        assertTrue(AppPreferences.getInstance(app).isTokenSend());
        controller.destroy();
    }

    /**
     * Hands Firebase Messaging a token service that has a token, in the place of the Play services
     * one that is absent here; Firebase finds it through the manifest's registrar meta-data.
     */
    public static class TokenServiceRegistrar implements ComponentRegistrar {
        @Override
        public List<Component<?>> getComponents() {
            // A fixed token service: getTokenTask completes at once with the same token getToken
            // returns, and the delete and listener calls are ignored.
            return Collections.singletonList(Component.of(new FirebaseInstanceIdInternal() {
                @Override
                public String getId() {
                    return DEVICE;
                }

                @Override
                public String getToken() {
                    return "push-token";
                }

                @Override
                public Task<String> getTokenTask() {
                    return Tasks.forResult(getToken());
                }

                @Override
                public void deleteToken(String senderId, String scope) {
                }

                @Override
                public void addNewTokenListener(NewTokenListener listener) {
                }
            }, FirebaseInstanceIdInternal.class));
        }
    }
}
