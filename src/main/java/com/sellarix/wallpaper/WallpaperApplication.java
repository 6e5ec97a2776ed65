/*
 * Holds app-wide state behind a static instance set in onCreate. That state is the native ad list
 * and its rotation index, session counters, bitmaps handed between screens, and flags.
 * getAppSettings parses the stored splash reply anew on each call, and the ad and rating switches
 * read through it.
 */
package com.sellarix.wallpaper;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.firebase.FirebaseApp;
import com.sellarix.wallpaper.model.AppListInfoModel;
import com.sellarix.wallpaper.model.AppSettings;

import java.util.ArrayList;
import java.util.List;

import app.api.AppListRequest;
import app.prefs.AppPreferences;
import app.util.AppUtils;
import rating.RateDialog;

/**
 * The app object, named in the manifest.
 */
public class WallpaperApplication extends Application {
    /**
     * Null until onCreate runs, so getInstance and the static settings methods work only after the
     * app is created.
     */
    private static WallpaperApplication instance;
    private AppOpenManager appOpenManager;
    private final List<MaxNativeAdView> ads = new ArrayList<>();
    private int adIndex;
    /** The clock screen's blurred photo and preview, handed between screens; each screen that closes drops them. */
    public Bitmap cachedBitmap;
    public Bitmap previewBitmap;
    /** Off once the user goes pro: no native ads are placed in the lists then. */
    public boolean nativeAdsEnabled = true;
    /** How many native ads go round in the post carousel's ad slots. */
    public static int maxSecondaryLoads;
    /** Posts opened in detail this session. */
    private int clickCount;
    /** Openings of the root-package listing, category and favourites screens. */
    public int activityOpenCount;
    /** True while the home screen is up: a push then goes straight to it (AlertActivity). */
    public static boolean homeOpen;
    /** Off while the splash shows. */
    public static boolean appForeground;
    /** How many native ads the lists load ("native_ads_count" of the server settings). */
    public static int maxPrimaryLoads;
    public boolean defaultEnabled;
    /** The server's native ad unit ids (ADX). */
    private final List<String> adxNativeIds = new ArrayList<>();
    /** Whether the home screen has settled (AppDataManager's event 5); the splash clears it. */
    private boolean ready;

    public static WallpaperApplication getInstance() {
        return instance;
    }

    /** The settings from the splash's stored server reply, else the defaults. */
    public static AppSettings getAppSettings() {
        // Every call parses the stored reply again and nothing is cached, so a newly stored reply
        // takes effect at once.
        String response = AppPreferences.getInstance(instance).getSplashResponse();
        if (!TextUtils.isEmpty(response)) {
            AppListInfoModel model = AppListRequest.parseAppList(instance, response);
            if (model != null && model.getData() != null) {
                return model.getData();
            }
        }
        // An empty reply, or one that does not parse, gives default settings, so the result is
        // never null.
        return new AppSettings();
    }

    /** True when the server switches the ads off for everyone ("ad_disable" "1"). */
    public static boolean isAdsOffForAll() {
        return getAppSettings().getAdDisable().equals("1");
    }

    /** True when this user has no ads: a pro user. */
    public boolean isAdsDisabled() {
        return AppPreferences.getInstance(this).isPro();
    }

    /** True when online; otherwise says so. */
    public static boolean checkConnection(Activity activity) {
        if (AppUtils.isNetworkAvailable(activity)) {
            return true;
        }
        Toast.makeText(activity, R.string.str_connection_message, Toast.LENGTH_SHORT).show();
        return false;
    }

    /** Whether the server lets the app ask for a rating ("in_app_review" 1). */
    public static boolean isRateEnabled() {
        return getAppSettings().getIn_app_review() == 1;
    }

    /**
     * Asks for a rating; feedback goes to the callback, any other way out of the dialog to
     * onClose. False when the activity can't show it.
     */
    public boolean showRateDialog(Activity activity, RateDialog.Builder.RateCallback callback, View.OnClickListener onClose) {
        if (activity.isFinishing()) {
            return false;
        }
        // A one-element array lets the lambdas record that feedback was given, since a captured
        // local must be effectively final.
        boolean[] rated = {false};
        RateDialog dialog = new RateDialog.Builder(activity).setIcon(activity.getDrawable(R.drawable.icon))
                .setPlayStoreUrl("market://details?id=" + getPackageName())
                .setRateCallback(feedback -> {
                    rated[0] = true;
                    callback.onFeedback(feedback);
                }).build();
        dialog.setOnDismissListener(shown -> {
            // After feedback, the dismissal is not reported, so onClose runs only for the other
            // ways out; it receives a null view.
            if (!rated[0]) {
                onClose.onClick(null);
            }
        });
        dialog.show();
        return true;
    }

    public List<String> getAdxNativeIds() {
        // The live list, not a copy: callers fill and read it directly.
        return adxNativeIds;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** Whether a rewarded ad's reward is in force: one was earned. */
    public boolean isRewardAdActive() {
        // Any stored reward time above zero counts, however old.
        return AppPreferences.getInstance(this).getLastRewardTime() > 0;
    }

    /** Drops the loaded native ads so that the lists take fresh ones (the ad SDK here fills none). */
    public void refreshNativeAds() {
        destroyNativeAds();
    }

    /** Drops the loaded native ads: a pro user sees none. */
    public void destroyNativeAds() {
        ads.clear();
        // Resetting the index makes the next ad placed the first of any newly loaded ones.
        adIndex = 0;
    }

    /** The session's counters end with the home screen. */
    public void syncCounters() {
        // Only the click count resets; activityOpenCount keeps counting.
        clickCount = 0;
    }

    public void incrementClickCount() {
        clickCount++;
    }

    public void setAppOpenManager(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    public List<MaxNativeAdView> getAds() {
        // The live list; what callers add here is what hasNativeAds and nextAdIndex see.
        return ads;
    }

    public boolean hasNativeAds() {
        return !ads.isEmpty();
    }

    /** The index of the native ad to place next, going round the loaded ones. */
    public int nextAdIndex() {
        // Wraps to 0 past the end: with three ads, calls give 0, 1, 2, 0. With no ads it still
        // returns 0, so callers check hasNativeAds first.
        if (adIndex >= ads.size()) {
            adIndex = 0;
        }
        return adIndex++;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code run during the app's start can reach it through
        // getInstance.
        instance = this;
        // the options are the app's resources (values/firebase.xml)
        FirebaseApp.initializeApp(this);
    }
}
