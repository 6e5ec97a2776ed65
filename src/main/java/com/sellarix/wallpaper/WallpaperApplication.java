package com.sellarix.wallpaper;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.firebase.FirebaseApp;
import com.sellarix.wallpaper.model.AppListInfoModel;
import com.sellarix.wallpaper.model.AppSettings;

import java.util.ArrayList;
import java.util.List;

import app.api.AppListRequest;
import app.prefs.AppPreferences;

/**
 * The app object, named in the manifest.
 */
public class WallpaperApplication extends Application {
    private static WallpaperApplication instance;
    private AppOpenManager appOpenManager;
    private final List<MaxNativeAdView> ads = new ArrayList<>();
    private int adIndex;
    /** The clock screen's blurred photo and preview, handed between screens; each screen that closes drops them. */
    public Bitmap cachedBitmap;
    public Bitmap previewBitmap;
    /** Off once the user goes pro: no native ads are placed in the lists then. */
    public boolean nativeAdsEnabled = true;

    public static WallpaperApplication getInstance() {
        return instance;
    }

    /** The settings from the splash's stored server reply, else the defaults. */
    public static AppSettings getAppSettings() {
        String response = AppPreferences.getInstance(instance).getSplashResponse();
        if (!TextUtils.isEmpty(response)) {
            AppListInfoModel model = AppListRequest.parseAppList(instance, response);
            if (model != null && model.getData() != null) {
                return model.getData();
            }
        }
        return new AppSettings();
    }

    /** True when the server switches the ads off for everyone ("ad_disable" "1"). */
    public static boolean isAdsAllowed() {
        return getAppSettings().getAdDisable().equals("1");
    }

    /** True when this user has no ads: a pro user. */
    public boolean isAdsDisabled() {
        return AppPreferences.getInstance(this).isPro();
    }

    public void setAppOpenManager(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    public List<MaxNativeAdView> getAds() {
        return ads;
    }

    public boolean hasNativeAds() {
        return !ads.isEmpty();
    }

    /** The index of the native ad to place next, going round the loaded ones. */
    public int nextAdIndex() {
        if (adIndex >= ads.size()) {
            adIndex = 0;
        }
        return adIndex++;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // the options are the app's resources (values/firebase.xml)
        FirebaseApp.initializeApp(this);
    }
}
