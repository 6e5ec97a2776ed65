/*
 * Launch screen that loads the remote app settings, copies ad and app values from them into
 * preferences, and sends the user to the intro or the main screen. onCreate sets the night mode,
 * clears the cache table, shows a random splash image and calls performNextOperations. That method
 * either posts the device id and push token with this activity as listener or, when offline, falls
 * back to loadOfflineData after two seconds. A reply with status 1 stores the settings, syncs
 * favourites through sendLikeStatus and runs checkPurchaseStatus, whose callback sets pro status
 * and picks the next screen. Any other status, or an error, goes to loadOfflineData.
 */
package com.sellarix.wallpaper.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sellarix.wallpaper.FCMService;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.WallpaperApplication;
import com.sellarix.wallpaper.intro.IntroActivity;
import com.sellarix.wallpaper.model.AppListInfoModel;
import com.sellarix.wallpaper.model.AppSettings;
import com.sellarix.wallpaper.model.IModel;
import com.sellarix.wallpaper.model.IModelBase;

import app.api.AppListRequest;
import app.api.LikeStatusRequest;
import app.db.dao.DatabaseHelper;
import app.prefs.AppPreferences;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Logger;

import prefs.Prefs;

import api.ApiClient;
import data.AppDataManager;

import network.ApiCallbacks;
import network.ApiError;

import sdk.AdsManager;

import java.util.ArrayList;
import java.util.Random;

public class SplashActivity extends AppCompatActivity implements ApiCallbacks.ApiListener {
    ImageView splashImage;
    AppPreferences settingStore;
    private FirebaseAnalytics firebaseAnalytics;
    String logTag = SplashActivity.class.getSimpleName() + ": ";
    /**
     * Read from the default shared preferences key "IsIntro" at the end of onCreate and used only
     * inside the checkPurchaseStatus callback; false there opens IntroActivity instead of the main
     * screen.
     */
    private boolean introDone = false;
    /**
     * Splash duration in milliseconds: 7000 unless the settings carry a non-empty
     * splash_time_out_count, which replaces it after parsing, e.g. "4000" gives 4000; a
     * non-numeric string makes Integer.parseInt throw.
     */
    private int splashTimeout = 7000;

    /**
     * Empties the cache table of the local database on an AsyncTask worker thread, keeping the
     * delete off the main thread; it is started from each onCreate and nothing waits for it to
     * finish.
     */
    private void clearCachedData() {
        (new AsyncTask<Void, Void, Void>() {

            protected Void doInBackground(Void... params) {
                DatabaseHelper.getInstance(SplashActivity.this).getDatabase().cacheDao().deleteAll();
                return null;
            }
        }).execute(new Void[]{});
    }


    /**
     * Fallback when the network or the server gives no usable settings. If a saved splash response
     * string exists, it is parsed and passed to onSuccess as if it had come from the server, with
     * flag 999, which onSuccess does not read.
     */
    private void loadOfflineData() {
        AppPreferences settingStore = AppPreferences.getInstance(this);
        String splashResponse = settingStore.getSplashResponse();
        Log.d("Test", "mylog getOfflineDataSplash settingStore " + settingStore);
        Log.d("Test", "mylog getOfflineDataSplash getSplashResponse " + splashResponse);

        if (!TextUtils.isEmpty(splashResponse)) {
            AppListInfoModel appListInfoModel = AppListRequest.parseAppList(this, splashResponse);
            this.onSuccess(appListInfoModel, 999);

        } else {


            // With no saved response, the settings already held by WallpaperApplication are copied
            // into preferences as onSuccess does, but the screen then goes straight home: no
            // purchase check, no package check and no intro.
            this.settingStore.setStringPref("admob_open_ads_count", WallpaperApplication.getInstance().getAppSettings().getAdmob_open_ads_count());
            // If reading or storing the rate dialog count throws, the stored count falls back to
            // "0".
            try {
                this.settingStore.setRateDialogCount(WallpaperApplication.getInstance().getAppSettings().getRate_dialog_count());
            } catch (Exception ex) {
                ex.printStackTrace();
                this.settingStore.setRateDialogCount("0");
            }

            if (!TextUtils.isEmpty(WallpaperApplication.getInstance().getAppSettings().getSplash_time_out_count())) {
                splashTimeout = Integer.parseInt(WallpaperApplication.getInstance().getAppSettings().getSplash_time_out_count());
            }
            this.settingStore.setOrganicAdDisplay(WallpaperApplication.getInstance().getAppSettings().getOrganic_ad_display());





            // All seven AdMob keys are written as "0" and not taken from the settings, while the
            // Facebook and Adx keys below copy the server values.
            this.settingStore.setStringPref("admob_open_ads", "0");
            this.settingStore.setStringPref("admob_interstitial_id", "0");
            this.settingStore.setStringPref("admob_inters_splash", "0");
            this.settingStore.setStringPref("admob_native_similar_id", "0");
            this.settingStore.setStringPref("admob_native_home_id", "0");
            this.settingStore.setStringPref("admob_rewarded", "0");
            this.settingStore.setStringPref("admob_banner_similar_category", "0");


            this.settingStore.setStringPref("facebook_native_home", WallpaperApplication.getInstance().getAppSettings().getFacebook_native_home());
            this.settingStore.setStringPref("facebook_banner_home", WallpaperApplication.getInstance().getAppSettings().getFacebook_banner_home());
            this.settingStore.setStringPref("facebook_interstial", WallpaperApplication.getInstance().getAppSettings().getFacebook_interstial());
            this.settingStore.setStringPref("facebook_banner_similer_category", WallpaperApplication.getInstance().getAppSettings().getFacebook_banner_similer_category());




            // Preference keys differ from the getter names here: the home banner is stored under
            // adx_banner_home_category and the slider banner under adx_banner_similar_category.
            this.settingStore.setStringPref("adx_banner_home_category", WallpaperApplication.getInstance().getAppSettings().getAdx_banner_home());
            this.settingStore.setStringPref("adx_banner_similar_category", WallpaperApplication.getInstance().getAppSettings().getAdx_banner_slider());
            this.settingStore.setStringPref("adx_inters_splash", WallpaperApplication.getInstance().getAppSettings().getAdx_interstail_splash());
            this.settingStore.setStringPref("adx_interstitial_id", WallpaperApplication.getInstance().getAppSettings().getAdx_interstail());

            String adxNativeId1 = WallpaperApplication.getInstance().getAppSettings().getAdx_native1();
            String adxNativeId2 = WallpaperApplication.getInstance().getAppSettings().getAdx_native2();
            String adxNativeId3 = WallpaperApplication.getInstance().getAppSettings().getAdx_native3();

            // Only non-empty ids are appended to the application-wide list, in order; e.g. with
            // ids 1 and 3 set and id 2 empty, two entries are added, id 1 then id 3.
            if (!TextUtils.isEmpty(adxNativeId1))
                WallpaperApplication.getInstance().getAdxNativeIds().add(adxNativeId1);

            if (!TextUtils.isEmpty(adxNativeId2))
                WallpaperApplication.getInstance().getAdxNativeIds().add(adxNativeId2);

            if (!TextUtils.isEmpty(adxNativeId3))
                WallpaperApplication.getInstance().getAdxNativeIds().add(adxNativeId3);


            ((WallpaperApplication) getApplication()).setReady(false);

            // The native ad count arrives as a string and is parsed into the static
            // maxPrimaryLoads; an empty or non-numeric value throws NumberFormatException here.
            WallpaperApplication.maxPrimaryLoads = Integer.parseInt(WallpaperApplication.getInstance().getAppSettings().getNative_ads_count());

            Log.d("SplashActivity", "no of ads=" + WallpaperApplication.maxSecondaryLoads);

            Log.d("Test", "mylog onSuccess status 1 end");
            openHomeScreen();
        }
    }

    /**
     * Asks the server for the stored user's purchase state. In the callback it sets pro status,
     * checks that the settings belong to this package, starts the push service if needed, and
     * opens the intro or the main screen. appListInfo must hold data with a package name, which is
     * read after the purchase decision.
     */
    private void checkPurchaseStatus(final AppListInfoModel appListInfo) {
        final AppPreferences settingStore = AppPreferences.getInstance(SplashActivity.this);
        new ApiClient(this).getPurchaseStatus(settingStore.getUserId(), new ApiCallbacks.ApiListener() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(IModel response, int flag_type) {
                Log.e(logTag, "getPurchaseStatus onSuccess");
                IModelBase modelBase = (IModelBase) response;
                // A null reply counts as not pro: the force flag is stored as "0" and native ads
                // are refreshed.
                if (modelBase == null) {
                    Prefs.putValue(SplashActivity.this, "isForceProVersion", "0");
                    settingStore.setIsPro(false);
                    Log.e(logTag, "User Not Pro by null Model");
                    WallpaperApplication.getInstance().refreshNativeAds();
                } else {
                    // isForceProVersion stores the server's force flag as given. The user is pro
                    // when in_app_purchase or in_app_force equals "1", ignoring case, and not pro
                    // when either is null or purchase is "0". Any other pair, e.g. purchase "2"
                    // with force "0", matches neither branch and leaves the stored pro flag
                    // unchanged.
                    Prefs.putValue(SplashActivity.this, "isForceProVersion", modelBase.getIn_app_force());
                    if ("1".equalsIgnoreCase(modelBase.getIn_app_purchase()) || "1".equalsIgnoreCase(modelBase.getIn_app_force())) {
                        settingStore.setIsPro(true);
                        Log.e(logTag, "User Pro");
                    } else if (modelBase.getIn_app_purchase() == null || modelBase.getIn_app_force() == null
                            || modelBase.getIn_app_purchase().equalsIgnoreCase("0")) {
                        settingStore.setIsPro(false);
                        Log.e(logTag, "User Not Pro");
                        Log.e(logTag, "loadAdmobNativeAd");
                        WallpaperApplication.getInstance().refreshNativeAds();
                    }
                }

                // The package name sent by the server must equal this app's package, ignoring
                // case. Otherwise a dialog is shown that finishes the activity on confirm, and no
                // further screen is opened.
                if (!appListInfo.getData().getPackage().equalsIgnoreCase(getPackageName())) {
                    AppUtils.showConfirmDialog(SplashActivity.this, "Info", "Can not open application", "Ok", new AppUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            SplashActivity.this.finish();
                        }
                    });
                    Log.e(logTag, "Can not open application");
                    return;
                }

                // Concatenation turns a null token into the text "null", so the service start
                // below runs only when the stored token is the empty string and isTokenSend is
                // false.
                String fetchedToken = "" + SplashActivity.this.settingStore.getFcmUpdate();
                if (!fetchedToken.isEmpty() || AppPreferences.getInstance(WallpaperApplication.getInstance()).isTokenSend()) {
                    Log.e(FCMService.class.getSimpleName() + ": ", "No nedd to start From Splash");
                } else {
                    Log.e(FCMService.class.getSimpleName() + ": ", "Call From Splash");
                    // From Android O the service is started as a foreground service through
                    // ContextCompat, inside a try so that a refused start is only logged; older
                    // versions use startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            ContextCompat.startForegroundService(SplashActivity.this, new Intent(SplashActivity.this, FCMService.class));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        startService(new Intent(SplashActivity.this, FCMService.class));
                    }
                }


                // When the intro has not been done, the intro screen opens with the launch
                // intent's extras forwarded, and this activity finishes instead of going home.
                if (introDone) {
                    openHomeScreen();
                } else {
                    Log.e(logTag, "isIntroDone No");

                    Intent i = new Intent(SplashActivity.this, IntroActivity.class);
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        i.putExtras(getIntent().getExtras());
                    }
                    startActivity(i);


                    SplashActivity.this.finish();
                }

            }

            @Override
            public void onError(ApiError error) {
                // A failed purchase request opens the main screen directly. It skips the pro
                // update, the package check, the push service start and the intro.
                openHomeScreen();

            }
        });
    }


    /**
     * Sends the favourite lists kept since the last start (likes, unlikes and downloads of each
     * post type) with the user's id. Once the server has taken them they are cleared, so no id is
     * counted twice.
     */
    private void sendLikeStatus(final AppPreferences settings) {
        // Only the base like and download lists are passed, with an empty unlike argument; the
        // Live, Clock and Quotes lists and all unlike lists are not passed as arguments but are
        // still cleared below on success.
        new LikeStatusRequest(this, settings.getIsLikeCount(), "", settings.getIsDownloadCount(), settings.getUserId(), new ApiCallbacks.ApiListener() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(IModel response, int flag_type) {
                // Clearing happens only when the response is non-null and its status is exactly
                // "1"; any other answer, or an error, leaves every list stored for the next start.
                if (response != null && "1".equals(((IModelBase) response).getStatus())) {
                    settings.setIsLikeCount("");
                    settings.setIsUnlikeCount("");
                    settings.setIsDownloadCount("");
                    settings.setIsLikeCountLive("");
                    settings.setIsUnlikeCountLive("");
                    settings.setIsDownloadCountLive("");
                    settings.setIsLikeCountClock("");
                    settings.setIsUnlikeCountClock("");
                    settings.setIsDownloadCountClock("");
                    settings.setIsLikeCountQuotes("");
                    settings.setIsUnlikeCountQuotes("");
                    settings.setIsDownloadCountQuotes("");
                }
            }

            @Override
            public void onError(ApiError error) {

            }
        }).sendRequest();
    }

    /**
     * Picks a splash image index from 0 to 4, since nextInt(5) excludes 5; AppConfig.iconResIds
     * needs at least five entries, e.g. a result of 4 reads the fifth resource.
     */
    private int getRandomImageIndex() {
        return new Random().nextInt(5 - 0) + 0;
    }


    /**
     * Initialises AdsManager for the Google Play network and starts it; called once from onCreate,
     * before the settings request.
     */
    private void setupAdsSdk() {
        AdsManager manager = AdsManager.init(this, "YOUR_APP_KEY");
        manager.setNetwork(AdsManager.AdsNetwork.googleplay);
        manager.start();
    }

    @Override
    public void onRequestStart() {

    }

    /**
     * Handles the settings reply to addUserData and the parsed offline copy from loadOfflineData;
     * flag_type is not read. The response is cast to AppListInfoModel without a check, so any
     * other IModel type throws ClassCastException.
     */
    @Override
    public void onSuccess(IModel response, int flag_type) {
        Log.e(logTag, "onSuccess");
        Log.d(logTag, "response: " + response);
        Log.d("Test", "mylog response: " + response);

        Log.d("Test", "mylog Point #1");
        AppPreferences settings = AppPreferences.getInstance(SplashActivity.this);
        AppListInfoModel appListInfoModel = ((AppListInfoModel) response);
        Log.d("Test", "mylog appListInfoModel.getStatus(): " + appListInfoModel.getStatus());
        // Status 1 means usable settings. The single data object is wrapped in a list and stored
        // in AppDataManager. The returned user id is saved before sendLikeStatus reads it, and the
        // preference copy below matches loadOfflineData.
        if (1 == appListInfoModel.getStatus()) {
            ArrayList<AppSettings> appSettings = new ArrayList<>();
            appSettings.add(appListInfoModel.getData());
            Log.d("Test", "mylog onSuccess status 1");
            Log.e(logTag, "onSuccess status 1");

            // setting for remote model class value
            AppDataManager.getInstance(getApplicationContext()).getData().setApp_settings(appSettings);

            settings.setUserId(appListInfoModel.getUser_id());
            sendLikeStatus(settings);

            this.settingStore.setStringPref("admob_open_ads_count", WallpaperApplication.getInstance().getAppSettings().getAdmob_open_ads_count());
            try {
                this.settingStore.setRateDialogCount(WallpaperApplication.getInstance().getAppSettings().getRate_dialog_count());
            } catch (Exception ex) {
                ex.printStackTrace();
                this.settingStore.setRateDialogCount("0");
            }
            if (!TextUtils.isEmpty(WallpaperApplication.getInstance().getAppSettings().getSplash_time_out_count())) {
                splashTimeout = Integer.parseInt(WallpaperApplication.getInstance().getAppSettings().getSplash_time_out_count());
            }
            this.settingStore.setOrganicAdDisplay(WallpaperApplication.getInstance().getAppSettings().getOrganic_ad_display());




            this.settingStore.setStringPref("admob_open_ads", "0");
            this.settingStore.setStringPref("admob_interstitial_id", "0");
            this.settingStore.setStringPref("admob_inters_splash", "0");
            this.settingStore.setStringPref("admob_native_similar_id", "0");
            this.settingStore.setStringPref("admob_native_home_id", "0");
            this.settingStore.setStringPref("admob_rewarded", "0");
            this.settingStore.setStringPref("admob_banner_similar_category", "0");


            this.settingStore.setStringPref("facebook_native_home", WallpaperApplication.getInstance().getAppSettings().getFacebook_native_home());
            this.settingStore.setStringPref("facebook_banner_home", WallpaperApplication.getInstance().getAppSettings().getFacebook_banner_home());
            this.settingStore.setStringPref("facebook_interstial", WallpaperApplication.getInstance().getAppSettings().getFacebook_interstial());
            this.settingStore.setStringPref("facebook_banner_similer_category", WallpaperApplication.getInstance().getAppSettings().getFacebook_banner_similer_category());




            this.settingStore.setStringPref("adx_banner_home_category", WallpaperApplication.getInstance().getAppSettings().getAdx_banner_home());
            this.settingStore.setStringPref("adx_banner_similar_category", WallpaperApplication.getInstance().getAppSettings().getAdx_banner_slider());
            this.settingStore.setStringPref("adx_inters_splash", WallpaperApplication.getInstance().getAppSettings().getAdx_interstail_splash());
            this.settingStore.setStringPref("adx_interstitial_id", WallpaperApplication.getInstance().getAppSettings().getAdx_interstail());

            String adxNativeId1 = WallpaperApplication.getInstance().getAppSettings().getAdx_native1();
            String adxNativeId2 = WallpaperApplication.getInstance().getAppSettings().getAdx_native2();
            String adxNativeId3 = WallpaperApplication.getInstance().getAppSettings().getAdx_native3();

            if (!TextUtils.isEmpty(adxNativeId1))
                WallpaperApplication.getInstance().getAdxNativeIds().add(adxNativeId1);

            if (!TextUtils.isEmpty(adxNativeId2))
                WallpaperApplication.getInstance().getAdxNativeIds().add(adxNativeId2);

            if (!TextUtils.isEmpty(adxNativeId3))
                WallpaperApplication.getInstance().getAdxNativeIds().add(adxNativeId3);


            // The next screen is chosen in the callback of checkPurchaseStatus, so this branch
            // itself never calls openHomeScreen.
            checkPurchaseStatus(appListInfoModel);
            ((WallpaperApplication) getApplication()).setReady(false);

            WallpaperApplication.maxPrimaryLoads = Integer.parseInt(WallpaperApplication.getInstance().getAppSettings().getNative_ads_count());

            Log.d("SplashActivity", "no of ads=" + WallpaperApplication.maxSecondaryLoads);

            Log.d("Test", "mylog onSuccess status 1 end");


        } else {
            // Any status other than 1 falls back to the saved response or the current settings
            // through loadOfflineData.
            Log.e(logTag, "onSuccess status 0 Failed");
            Log.d("Test", "mylog onSuccess status Failed");
            loadOfflineData();
        }
    }

    @Override
    public void onError(ApiError error) {
        // A failed settings request takes the same offline path as a bad status.
        loadOfflineData();
    }

    /**
     * Opens the main bottom-navigation screen with any extras of the launch intent forwarded, then
     * finishes, so back does not return to the splash.
     */
    public void openHomeScreen() {
        Log.e(logTag, "OPEN HOME SCREEN");

        Log.d("Test", "mylog Point #11");
        Intent i = new Intent(SplashActivity.this, MainBottomNavigationActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            i.putExtras(getIntent().getExtras());
        }
        startActivity(i);
        SplashActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Toast.makeText(this, "ᴡ ᴡ ᴡ . s ᴀ ᴍ ᴘ ʟ ᴇ . ᴇ x ᴀ ᴍ ᴘ ʟ ᴇ", Toast.LENGTH_LONG).show();
        // While this flag reads false, light mode is forced before super.onCreate, so the layout
        // inflates in day mode; the flag is stored as true later in onCreate, and from then on
        // launches apply the saved theme instead.
        boolean firsttime = Prefs.getBoolean("splash_firsttime", this);
        settingStore = AppPreferences.getInstance(this);

        Log.d("Test", "mylog firsttime" + firsttime);


        if (!firsttime) {
            Log.d("theme setup", "firsttime" + firsttime);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }


        Log.d("Test", "mylog Point #0");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Marks the app as not in the foreground while the splash runs.
        WallpaperApplication.appForeground = false;
        clearCachedData();
        // FLAG_LAYOUT_NO_LIMITS lets the window extend behind the system bars, so the bottom ad
        // container is lifted by the navigation bar height when the device has one.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        LinearLayout container = findViewById(R.id.tripleAdsContainer);


        if (AppUtils.hasNavigationBar(this)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.setMargins(0, 0, 0, AppUtils.getNavigationBarHeight(this));
            container.setLayoutParams(params);

        }


        //getCurrentTheme (1 = light, 2 = dark)
        if (firsttime) {
            Log.d("theme setup", "no firsttime" + firsttime);
            if (1 == settingStore.getAppTheme()) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else if (2 == settingStore.getAppTheme()) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        }
        Prefs.putBoolean("splash_firsttime", true, this);


        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent(SplashActivity.class.getSimpleName(), new Bundle());

        setupAdsSdk();
        performNextOperations();


        // Per-launch state: marks the user as in the splash and intro flow, and resets the
        // full-screen Facebook ad flag, the first-download flag and the download count to zero.
        this.settingStore.setUserInSplashIntro(true);
        this.settingStore.setIsFbShowAdsFull(false);
        this.settingStore.setIsDownloadFirstTime(false);
        this.settingStore.setDownloadCount(0);

        int index = getRandomImageIndex();
        Log.e(logTag, "===========================================================================");
        Log.e(logTag, "onCreate");
        Logger.logDebug("random", "" + index);
        this.splashImage = this.findViewById(R.id.splash_image);

        // The random index selects one of the icon resources, decoded with subsampling aimed at
        // 500 by 500 pixels; the bitmap is set only when decoding returned one and the view
        // exists.
        Bitmap bmSmall = AppUtils.decodeSampledResource(getResources(), AppConfig.iconResIds[index], 500, 500);

        if (bmSmall != null && splashImage != null) {
            splashImage.setImageBitmap(bmSmall);
        }


        PackageInfo pInfo = null;
        try {
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Shows the installed versionName prefixed with "V".
        String version = pInfo.versionName;
        TextView versionView = findViewById(R.id.tv_version);
        versionView.setText("V" + version);


        introDone = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("IsIntro", false);
    }


    /**
     * Resets the per-session open-ad counter. With network, it sends the device id and stored push
     * token with this activity as listener, so the reply arrives in onSuccess or onError. Without
     * network, it shows a toast and calls loadOfflineData after 2000 ms on the current thread's
     * looper.
     */
    public void performNextOperations() {
        final AppPreferences settings = AppPreferences.getInstance(this);
        settings.setOpenAdsCountInSession(0);
        if (AppUtils.isNetworkAvailable(SplashActivity.this)) {

            String fetchedToken = settings.getFcmUpdate();
            Log.e("FCMToken:", "API Call: " + fetchedToken);

            ApiClient apiClient = new ApiClient(SplashActivity.this);

            Log.e(logTag, "addUserDataService");

            // The token is concatenated to "", so a null token is sent as the text "null".
            apiClient.addUserData(AppUtils.getDeviceId(SplashActivity.this), "" + fetchedToken, this);

        } else {
            Log.d("Test", "mylog performNextOperations getOfflineDataSplash");
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadOfflineData();
                }
            }, 2000);
        }
    }
}
