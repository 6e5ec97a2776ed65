/*
 * Opens Termsactivity, a BillingActivity, and checks billing, pro status, banner visibility, the
 * request that resets a paid status, and interstitial ads. Before each test, preferences are
 * rebuilt and the listener is registered on AdManager channel 4; after each test it is
 * unregistered. The events list therefore holds only the events posted during that test. Requests
 * sent are read back from the messages logged under the LogManager tag.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.sellarix.wallpaper.AppOpenManager;
import com.sellarix.wallpaper.activity.Termsactivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import ads.AdEventListener;
import ads.AdManager;
import app.prefs.AppPreferences;
import app.util.InterstitialAds;
import kotlin.Unit;
import prefs.Prefs;

/** The purchase, pro status and ads of every screen, run through Termsactivity. */
@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {
    /**
     * Every event delivered on channel 4 is appended here.
     */
    private final List<Integer> events = new ArrayList<>();
    private final AdEventListener listener = (event, data) -> {
        events.add(event);
        return 2;
    };
    private AppPreferences preferences;

    @Before
    public void setUp() {
        // Forces a new AppPreferences, so the pro flag and user id start unset.
        AppPreferences.instance = null;
        preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        AdManager.getInstance().getChannel(4).register(listener, 1000);
    }

    @After
    public void tearDown() {
        AdManager.getInstance().getChannel(4).unregister(listener);
    }

    private Termsactivity open() {
        return Robolectric.buildActivity(Termsactivity.class).setup().get();
    }

    @Test
    public void billingIsAbsentHereSoNothingCanBeBoughtAndTheUserStaysUnpaid() {
        Termsactivity activity = open();
        // No billing service is available under Robolectric, so the connection never becomes ready
        // and no products load.
        activity.startBillingConnection();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.billingReady);
        assertTrue(activity.skuDetailsList.isEmpty());
        assertFalse(preferences.isPro());
        assertTrue(events.isEmpty());
    }

    @Test
    public void forcedProMakesTheUserProPostsEvent8AndHidesTheBanner() {
        // A splash reply with ad_disable "0" and the banner preference on make the banner visible
        // for an unpaid user.
        preferences.setSplashResponse("{\"status\":1,\"app_list\":{\"ad_disable\":\"0\"}}");
        preferences.setBooleanPref("ADS_BANNER_ENABLE", true);
        Termsactivity activity = open();
        RelativeLayout banner = new RelativeLayout(activity);
        activity.updateBannerVisibility(banner);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The forced-pro value written through Prefs makes updateProStatus mark the user pro and
        // post event 8 exactly once. It also makes the banner hide.
        Prefs.putString("isForceProVersion", "1", activity);
        activity.updateProStatus();
        assertTrue(preferences.isPro());
        assertEquals(List.of(8), events);
        activity.updateBannerVisibility(banner);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void aServerPaidUserWhomBillingDoesNotKnowIsResetOnTheServer() throws InterruptedException {
        // The user is marked pro locally, but billing knows no purchase. updateProStatus must then
        // send the in_app_no request for user 42 and post no event.
        preferences.setUserId("42");
        preferences.setIsPro(true);
        open().updateProStatus();
        String request = "GET Request URL: https://app-backend.example/in_app_no.php?user_id=42";
        // Polls up to 100 times at 50 ms, about five seconds, because the request is sent from
        // another thread.
        for (int i = 0; i < 100 && !requestsSent().contains(request); i++) {
            Thread.sleep(50);
        }
        assertTrue(requestsSent().contains(request));
        assertTrue(events.isEmpty());
    }

    /**
     * Collects the message of every log entry written under the LogManager tag.
     */
    private static List<String> requestsSent() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogManager")) {
            sent.add(item.msg);
        }
        return sent;
    }

    @Test
    public void adsRunOnTheStandInsAndNoneIsLoadedForAProUser() {
        Termsactivity activity = open();
        List<MaxInterstitialAd> created = new ArrayList<>();
        List<String> heard = new ArrayList<>();
        InterstitialAds.InterstitialListener interstitialListener = new InterstitialAds.InterstitialListener() {
            @Override
            public void onAdLoaded() {
                heard.add("loaded");
            }

            @Override
            public void onAdLoadFailed() {
                heard.add("failed");
            }

            @Override
            public void onAdClosed() {
                heard.add("closed");
            }
        };
        // The callback receives each MaxInterstitialAd that is created. It returns Unit.INSTANCE
        // because it implements a Kotlin function type.
        InterstitialAds.loadInterstitial(activity, interstitialListener, ad -> {
            created.add(ad);
            return Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The only callback heard is a load failure.
        assertEquals(List.of("failed"), heard);
        // An ad whose load failed is not shown.
        assertFalse(InterstitialAds.showInterstitialIfReady(activity, created.get(0)));
        assertNull(activity.getNativeAd());
        // Resuming the app-open manager must complete without an ad being available.
        new AppOpenManager(activity).onResume(ProcessLifecycleOwner.get());

        preferences.setIsPro(true);
        InterstitialAds.loadInterstitial(activity, interstitialListener, ad -> {
            created.add(ad);
            return Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
        // For a pro user, no second ad is created and no callback fires, so both lists are
        // unchanged.
        assertEquals(1, created.size());
        assertEquals(List.of("failed"), heard);
    }
}
