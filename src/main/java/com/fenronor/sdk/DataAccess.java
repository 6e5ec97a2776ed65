/*
 * Gathers device, locale, app and install-referrer values when a DataAccess is built and exposes
 * them through getters marked for a WebView JavaScript bridge. The constructor calls each setter
 * in turn, but the advertising id and the referrer arrive later, from a background thread and a
 * service callback, so a getter read too early returns the "NoValue" default. Orientation, screen
 * size, UniqueKey and DeviceId are static and shared by every instance. setScreenSize reads
 * gameadzonesdk.Get_Current_Activity, so that activity must be set before construction.
 */
package com.fenronor.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.JavascriptInterface;

import c.a.a.a.a_2;
import c.a.a.a.c_2;
import c.a.a.a.d_2;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

public class DataAccess {
    /**
     * Screen size in density-independent pixels, written by setScreenSize; zero until it runs.
     */
    public static int Width, height;
    /**
     * "NoValue" is the default a getter returns until a value is filled in; Oreintation keeps it
     * on a square display.
     */
    public static String Oreintation = "NoValue",
            UniqueKey = "NoValue";
    public String SdkVersion = "1.0",
            ReferrerSource = "NoValue",
            ReferrerMedium = "NoValue",
            ReferrerContent = "NoValue",
            ReferrerCampaign = "NoValue",
            ReferrerKeyWord = "NoValue",
            DeviceCountry = "NoValue",
            DeviceOSVersion = "NoValue",
            DeviceModel = "NoValue",
            DeviceLanguage = "NoValue",
            AppVersionName = "NoValue",
            AppPackageName = "NoValue";
    /**
     * Written from the thread started by setDeviceId, so early reads can still see "NoValue".
     */
    public static String DeviceId ="NoValue";
    /**
     * Written from the same thread; stays false if the advertising id lookup throws.
     */
    public boolean LimitAdTracking = false;
    public int AppVersionCode = 1;
    public final Context mContext;
    // install referrer client (library classes are shipped under obfuscated names)
    public a_2 referrerClient;


    /**
     * setDeviceId and setInstallReferrer only start asynchronous work, so their fields fill in
     * after the constructor returns.
     */
    public DataAccess(Context context) {
        super();
        mContext = context;

        setDeviceId();
        setDeviceModel();
        setDeviceOSVersion();
        setDeviceLanguage();
        setDeviceCountry();
        setAppVersionCode();
        setAppVersionName();
        setAppPackageName();
        setInstallReferrer();
        setOreintation();
        setScreenSize();
    }

    /**
     * Package name, version name and version code are set to constants rather than read from the
     * package manager.
     */
    private void setAppPackageName() {
        AppPackageName = "com.fenronor.sdk";
    }

    private void setAppVersionName() {
        AppVersionName = "1.0";
    }

    private void setAppVersionCode() {
        AppVersionCode = 1;
    }

    /**
     * getDisplayLanguage and getDisplayCountry return localized names rather than ISO codes, for
     * example "English" and "United States" for en_US on an English device; the country is empty
     * when the locale has no region.
     */
    private void setDeviceLanguage() {
        DeviceLanguage = Locale.getDefault().getDisplayLanguage();
    }

    private void setDeviceCountry() {
        DeviceCountry = Locale.getDefault().getDisplayCountry();
    }

    private void setDeviceOSVersion() {
        DeviceOSVersion = Build.VERSION.RELEASE;
    }

    private void setDeviceModel() {
        DeviceModel = Build.MODEL;
    }

    /**
     * getAdvertisingIdInfo blocks, so it runs on its own thread. Any exception, such as Play
     * services being unavailable, is swallowed and leaves DeviceId at "NoValue" and
     * LimitAdTracking at false.
     */
    private void setDeviceId() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    DeviceId = adInfo.getId();
                    Log.e("ContentValues", DeviceId);
                    LimitAdTracking = adInfo.isLimitAdTrackingEnabled();
                } catch (Exception e) {
                }
            }
        });

        thread.start();
    }

    /**
     * Only ReferrerSource is ever filled, and only when setup reports code 0. Every other referrer
     * field always stays "NoValue". A disconnect is ignored and the connection is not retried; it
     * is ended once setup has finished.
     */
    private void setInstallReferrer() {
        try {
            referrerClient = a_2.a(this.mContext).a();
            referrerClient.a(new c_2() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // Only code 0 reads the referrer; any other code goes straight to ending the
                    // connection.
                    if (responseCode == 0) {
                        try {
                            d_2 response = referrerClient.b();
                            ReferrerSource = response.a();
                            Log.e("ContentValues", ReferrerSource);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }


                    }
                    // The referrer is read once, so the service binding is released here.
                    referrerClient.endConnection();
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        } catch (Exception e) {
            // A failure while building or connecting is printed and leaves every referrer field at
            // its default.
            e.printStackTrace();
        }
    }

    /**
     * Each getter returns the field's current value, so a page that calls it before the
     * asynchronous lookups finish sees the default.
     */
    @JavascriptInterface
    public String getSdkVersion() {
        return SdkVersion;
    }

    @JavascriptInterface
    public boolean getLimitAdTracking() {
        return LimitAdTracking;
    }

    @JavascriptInterface
    public int getAppVersionCode() {
        return AppVersionCode;
    }

    @JavascriptInterface
    public String getAppVersionName() {
        return AppVersionName;
    }

    @JavascriptInterface
    public String getAppPackageName() {
        return AppPackageName;
    }

    @JavascriptInterface
    public String getDeviceId() {
        return DeviceId;
    }

    @JavascriptInterface
    public String getDeviceOSVersion() {
        return DeviceOSVersion;
    }

    @JavascriptInterface
    public String getDeviceCountry() {
        return DeviceCountry;
    }

    @JavascriptInterface
    public String getDeviceLanguage() {
        return DeviceLanguage;
    }

    @JavascriptInterface
    public String getDeviceModel() {
        return DeviceModel;
    }

    @JavascriptInterface
    public String getReferrerSource() {
        return ReferrerSource;
    }

    @JavascriptInterface
    public String getReferrerMedium() {
        return ReferrerMedium;
    }

    @JavascriptInterface
    public String getReferrerContent() {
        return ReferrerContent;
    }

    @JavascriptInterface
    public String getReferrerCampaign() {
        return ReferrerCampaign;
    }

    @JavascriptInterface
    public String getReferrerKeyword() {
        return ReferrerKeyWord;
    }

    @JavascriptInterface
    public String getUniqueKey() {
        return UniqueKey;
    }

    @JavascriptInterface
    public String getOreintation() {
        return Oreintation;
    }

    @JavascriptInterface
    public int getwidth() {
        return Width;
    }

    @JavascriptInterface
    public int getHeight() {
        return height;
    }

    /**
     * Uses system resources, so the sizes are full display pixels. A width of 1080 and a height of
     * 2340 give "portrait". Equal sides match neither branch and keep the previous value.
     */
    public static void setOreintation() {
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;


        if (width > height)
            Oreintation = "landscape";
        else if (width < height)
            Oreintation = "portrait";


    }

    /**
     * The two swaps cancel out, so Width = widthPixels / density and height = heightPixels /
     * density, truncated by the int cast. For example, 1080x2340 at density 2.75 gives Width 392
     * and height 850.
     */
    public static void setScreenSize() {
        Resources mResources = gameadzonesdk.Get_Current_Activity.getResources();
        DisplayMetrics dMetrics = mResources.getDisplayMetrics();
        // calculate your screen width using pixel density.
        float dpWidth = dMetrics.heightPixels;
        float dpHeight = dMetrics.widthPixels;


        float scaleFactor1 = dMetrics.density;
        float dpWidth1 = dpWidth / scaleFactor1;
        float dpHeight1 = dpHeight / scaleFactor1;

        Width = (int) dpHeight1;
        height = (int) dpWidth1;
    }

    @JavascriptInterface
    public String getApplovin() {

        return GAZSdkChecker.isApplovin;
    }

    @JavascriptInterface
    public String getFacebook() {
        Log.e("getFacebook", String.valueOf(GAZSdkChecker.isFacebook));
        return GAZSdkChecker.isFacebook;
    }
}
