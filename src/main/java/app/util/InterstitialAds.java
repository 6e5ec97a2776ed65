/*
 * Both loaders first check the application's ads-disabled flag and, when it is set, return without
 * doing anything: no callback fires and no ad object is handed out. loadInterstitial creates the
 * interstitial, passes it to the caller through onCreated and starts loading it. The caller keeps
 * that object and later passes it to showInterstitialIfReady, which shows it only once it is
 * loaded. Load, close and display failure reach the caller through InterstitialListener.
 */
package app.util;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.WallpaperApplication;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Loads and shows the MAX interstitial and banner ads; none is loaded while ads are disabled
 * (a pro user).
 */
public class InterstitialAds {

    public interface InterstitialListener {
        void onAdLoaded();

        void onAdLoadFailed();

        void onAdClosed();
    }

    /** Creates and loads an interstitial, hands it to onCreated, and reports its load and close. */
    public static void loadInterstitial(Activity activity, InterstitialListener listener,
                                        Function1<MaxInterstitialAd, Unit> onCreated) {
        // When ads are disabled neither onCreated nor the listener is called, so the caller's ad
        // reference stays unchanged and showInterstitialIfReady returns false for it.
        if (WallpaperApplication.getInstance().isAdsDisabled()) {
            return;
        }
        // The ad unit id comes from the app's string resources.
        MaxInterstitialAd ad = new MaxInterstitialAd(activity.getString(R.string.max_interstitial_id), activity);
        ad.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                listener.onAdLoaded();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger.logDebug("onAdLoadFailed", error.getMessage());
                listener.onAdLoadFailed();
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                listener.onAdClosed();
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {
                // A failed display is reported as a close, so the caller continues the same way as
                // after the user dismisses the ad.
                listener.onAdClosed();
            }
        });
        // Handed over before loadAd, so the caller holds the reference before any load callback
        // arrives. From Java, the function must return Unit.INSTANCE.
        onCreated.invoke(ad);
        ad.loadAd();
    }

    /** Shows the interstitial when one is loaded; false when there is none to show. */
    public static boolean showInterstitialIfReady(Activity activity, MaxInterstitialAd ad) {
        // false lets the caller go on at once, without waiting for onAdClosed.
        if (ad == null || !ad.isReady()) {
            return false;
        }
        ad.showAd();
        return true;
    }

    public static void loadBanner(MaxAdView adView, Activity activity) {
        if (WallpaperApplication.getInstance().isAdsDisabled()) {
            return;
        }
        // When ads are disabled the view is never loaded and stays empty.
        adView.loadAd();
    }
}
