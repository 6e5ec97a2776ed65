/*
 * Runs the launch screen: shows a random background and the app version, then obtains server
 * settings and, depending on them, waits for a splash interstitial before opening the main
 * bottom-navigation screen. Settings arrive through onDataResult: with no stored user id it first
 * logs in, stores the returned id and then requests settings (request 113); offline or on a 113
 * error it replays the cached 113 response. Once settings are installed, the configured package
 * name must equal this app's, or an alert closes the activity. The proceedAllowed flag and the ad
 * callbacks decide which path starts the main screen.
 */
package com.sellarix.wallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.fenronor.sdk.gameadzonesdk;
import com.sellarix.wallpaper.Utils.AdCallback;
import com.sellarix.wallpaper.Utils.AppUtils;
import com.sellarix.wallpaper.Utils.DebugLog;
import com.sellarix.wallpaper.Utils.ApiEndpoints;
import com.sellarix.wallpaper.network.AdManager;
import com.sellarix.wallpaper.network.ApiError;
import com.sellarix.wallpaper.api.FcmTokenUploader;
import com.sellarix.wallpaper.api.ApiClient;
import com.sellarix.wallpaper.prefs.AdsHelper;
import com.sellarix.wallpaper.parser.JsonParser;
import com.sellarix.wallpaper.model.AppListInfoModel;
import com.sellarix.wallpaper.model.AppSettings;
import com.sellarix.wallpaper.model.IModel;
import com.sellarix.wallpaper.model.IModelBase;

import java.util.ArrayList;
import java.util.Random;

public class SplashActivity extends Activity implements AdManager.RequestCallback,AdCallback {
    private ProgressDialog progressDialog;
    /**
     * Cleared as soon as navigation to the main screen begins, so the delayed check in
     * checkSplashStatus does not open it a second time after an ad callback or another path
     * already did.
     */
    boolean proceedAllowed=true;
    private void fetchSettings() {
        new FcmTokenUploader(this).requestAppSettings("", this);
    }

    // Falls back to the cached app settings response (request 113)
    private void loadCachedAppList() {
        // Passing the parsed cache to onDataResult with id 113 reuses the normal settings path;
        // with no cached response nothing happens and the splash stays up.
        String res= AdsHelper.getInstance(this).getCachedResponse("113");
        if(!TextUtils.isEmpty(res)){
            onDataResult( JsonParser.parseAppListInfo(this,res),113);
        }
    }

    private int randomImageIndex() {
        Random random = new Random();
        // nextInt(5) yields 0 to 4 and adding 0 keeps that range, so splashBackgrounds needs at
        // least five entries; a draw of 3, for example, selects the fourth background.
        return random.nextInt(5 - 0) + 0;
    }

    private void dismissProgress(){
        try{
            if(progressDialog!=null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void initAppState(){
        AppUtils.setSplashActive(this, true);
        WallpaperApplication.getInstance().setSplashAdMode(true);
        WallpaperApplication.getInstance().setAdLayout((LinearLayout) null);
    }

    private void openMainScreen(){
        dismissProgress();
        proceedAllowed=false;
        Intent intent=new Intent(this, MainBottomNavigationActivity.class);
        // Copies the launch intent's extras so whatever the splash was started with reaches the
        // main screen.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
    private void checkSplashStatus(){
        // Splash ads run only when splash_status is "1" (case-insensitive); an empty or other
        // value opens the main screen at once, subject to proceedAllowed.
        if (!TextUtils.isEmpty(WallpaperApplication.getInstance().getAppSettings().getSplash_status()) && WallpaperApplication.getInstance().getAppSettings().getSplash_status().equalsIgnoreCase("1")) {
            initAppState();

            // After 5000 ms: with internet, no ad-free state and adDisable "0", a "Loading Ad..."
            // dialog stays up and the main screen is left to onAdLoaded or onAdFailedToLoad; every
            // other case opens it directly unless that already happened.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {



                    DebugLog.log(SplashActivity.class.getSimpleName(), "Handler:"+proceedAllowed);

                    if(AppUtils.isInternetAvailable(SplashActivity.this) && !WallpaperApplication.getInstance().isAdFree() ){
                        if(WallpaperApplication.getInstance().getAppSettings().getAdDisable().equalsIgnoreCase("0")){
                            showProgress("Loading Ad...");
                        }else{
                            if(proceedAllowed) {
                                openMainScreen();
                            }
                        }

                    }else{
                        if(proceedAllowed) {
                            openMainScreen();
                        }
                    }

                }
            }, 5000);
        }else{
            if(proceedAllowed) {
                openMainScreen();
            }
        }
    }

    @Override
    public void onAdClosed() {
        DebugLog.log(SplashActivity.class.getSimpleName(), "onAdClosed");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        DebugLog.log(SplashActivity.class.getSimpleName(), "onAdFailedToLoad");
        // Any load failure opens the main screen directly, without consulting proceedAllowed.
        openMainScreen();
    }

    @Override
    public void onAdLoaded() {
        DebugLog.log(SplashActivity.class.getSimpleName(), "onAdLoaded");

        // Clearing the flag first stops the 5-second handler from launching the main screen
        // alongside the ad.
        proceedAllowed=false;
        dismissProgress();

        Intent intent=new Intent(SplashActivity.this, MainBottomNavigationActivity.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }

        // The interstitial is shown only if loaded, not already showing and past the minimum
        // interval; showing it records the time, resets the click counter and hands the
        // main-screen intent to showInterstitial with this activity.
        if (WallpaperApplication.getInstance().isInterstitialLoaded() && !WallpaperApplication.getInstance().isInterstitialShowing() && WallpaperApplication.getInstance().isAdIntervalPassed()) {
            WallpaperApplication.getInstance().lastAdShownTime=System.currentTimeMillis();
            WallpaperApplication.getInstance().adClickCount=0;
            WallpaperApplication.getInstance().showInterstitial(SplashActivity.this,intent,true);
        } else {
            // Otherwise the ad timestamp is zeroed and the interstitial reset before going
            // straight to the main screen.
            WallpaperApplication.getInstance().lastAdShownTime=0;
            WallpaperApplication.getInstance().resetInterstitial();
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onAppStateChanged() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        gameadzonesdk.InitializeSDK(this,"YOUR_FENRONOR_APP_ID");


        int x = randomImageIndex();
        DebugLog.log("random", x + "");
        ImageView imageView = findViewById(R.id.img_bg);
        RequestBuilder<Drawable> gildBuild = Glide.with(this).load(Integer.valueOf(ApiEndpoints.splashBackgrounds[x]));
        gildBuild.transition(DrawableTransitionOptions.withCrossFade());
        gildBuild.into(imageView);

        // Results come back through onDataResult or onRequestEvent; the offline cache path calls
        // onDataResult directly within this call.
        loadSettings();

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        ((TextView) findViewById(R.id.tv_version)).setText("V" + version);
        new c.f.a.c.a_2(this).a(this);



        // Registers this activity for the application's ad callbacks before requesting an
        // interstitial so onAdLoaded or onAdFailedToLoad can reach it; onDestroy removes the
        // registration.
        WallpaperApplication.getInstance().addAdListener((AdCallback) SplashActivity.this);
        WallpaperApplication.getInstance().loadInterstitial();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        WallpaperApplication.getInstance().removeAdListener((AdCallback) this);
    }

    //login
    private void loadSettings() {

        AdsHelper ad= AdsHelper.getInstance(this);
        // An empty stored user id means no login has succeeded yet, so the token and platform go
        // to login and settings are fetched only once onDataResult stores the returned id;
        // otherwise settings are requested online or replayed from the cache offline.
        if(TextUtils.isEmpty(ad.getUserId())){
                String id = ad.getToken();
                String platform = AppUtils.getPlatform(this);
                new FcmTokenUploader(this).login(platform, "" + id, this);
        }else{
            if(AppUtils.isNetworkConnected(this)) {
                fetchSettings();
            }else{
                loadCachedAppList();
            }
        }

    }




    @Override
    public void onDataResult(final IModel model, int requestId) {
        if (requestId==113) {
            AppListInfoModel appListInfoModel= (AppListInfoModel)model;
            // A reply with status "1" installs its data as the only settings entry; otherwise the
            // cached 113 response, if present, is parsed and installed instead, and with no cache
            // nothing is installed here.
            if (appListInfoModel != null && !TextUtils.isEmpty(appListInfoModel.getStatus()) && appListInfoModel.getStatus().equalsIgnoreCase("1")) {
                ArrayList<AppSettings> appSettings = new ArrayList<AppSettings>();
                appSettings.add(appListInfoModel.getData());
                ApiClient.getInstance(this.getApplicationContext()).getAppInfo().setApp_settings(appSettings);
            }else{
                String res= AdsHelper.getInstance(this).getCachedResponse("113");
                if(!TextUtils.isEmpty(res)){
                    AppListInfoModel model2= JsonParser.parseAppListInfo(this,res);
                    ArrayList<AppSettings> appSettings = new ArrayList<AppSettings>();
                    appSettings.add(model2.getData());
                    ApiClient.getInstance(this.getApplicationContext()).getAppInfo().setApp_settings(appSettings);
                }
            }

            try {
                // Copies each ad unit id from the current settings into AdsHelper storage; an
                // exception stops the remaining copies but not the package check below.
                AdsHelper ad = AdsHelper.getInstance(this);
                ad.putString("admob_interstitial_id", WallpaperApplication.getInstance().getAppSettings().getAdmob_interstitial());
                ad.putString("admob_inters_splash", WallpaperApplication.getInstance().getAppSettings().getAdmob_interstial_splash());
                ad.putString("admob_native_similar_id", WallpaperApplication.getInstance().getAppSettings().getAdmob_native_similar());
                ad.putString("admob_native_home_id", WallpaperApplication.getInstance().getAppSettings().getAdmob_native_home());
                ad.putString("admob_rewarded", WallpaperApplication.getInstance().getAppSettings().getAdmob_rewarded());
                ad.putString("admob_banner_similar_category", WallpaperApplication.getInstance().getAppSettings().getAdmob_banner_similar_category());

                ad.putString("facebook_native_home", WallpaperApplication.getInstance().getAppSettings().getFacebook_native_home());
                ad.putString("facebook_banner_home", WallpaperApplication.getInstance().getAppSettings().getFacebook_banner_home());
                ad.putString("facebook_interstial", WallpaperApplication.getInstance().getAppSettings().getFacebook_interstial());
                ad.putString("facebook_banner_similer_category", WallpaperApplication.getInstance().getAppSettings().getFacebook_banner_similer_category());

            } catch (Exception e) {
                e.printStackTrace();
            }


            // Only continue when the configured package matches this app
            if(WallpaperApplication.getInstance().getAppSettings().getPackage().equalsIgnoreCase(getPackageName())){
                checkSplashStatus();
            }else{
                // On a mismatch the Ok button finishes the activity, so the app goes no further
                // than the splash.
                AppUtils.showAlertDialog(this, "Info", "Can not open application", "Ok", new AppUtils.DialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        finish();
                    }
                });
            }


        } else {
            // The login reply is handled on the UI thread; status "1" stores the returned user id
            // and then requests settings, whose answer onDataResult handles as request 113.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A reply that is not an IModelBase, or has a null status, throws inside this
                    // block and is only printed, leaving the splash waiting.
                    try {
                        IModelBase status = (IModelBase) model;

                        if (status != null && status.getStatus().equalsIgnoreCase("1")) {
                            AdsHelper ad = AdsHelper.getInstance(SplashActivity.this);
                            ad.setUserId(status.getUser_id());
                            fetchSettings();

                        } else if (status != null) {
                            status.getStatus().equalsIgnoreCase("0");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * The dialog is created once with the first message; later calls only re-show it, so a
     * different msg is ignored.
     */
    private void showProgress(String msg) {
        try {
            if (progressDialog == null) {
                progressDialog = AppUtils.createProgressDialog(this, msg);
                progressDialog.show();
            } else if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestEvent(ApiError error) {
        // Only a failed settings request (code 113) falls back to the cache; other failures, such
        // as login, leave the splash as it is.
        if(error.getRequestCode()==113){
            loadCachedAppList();
        }

    }
}
