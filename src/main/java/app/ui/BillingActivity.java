/*
 * Abstract base activity that starts the ad SDKs, manages a progress dialog and sells one in-app
 * product through the Play Billing library. startPurchase connects the BillingClient. Once setup
 * succeeds, querySkuDetails fills skuDetailsList, and queryInAppPurchases decides whether Play
 * history holds a purchase. updateProStatus then reconciles that result with the locally stored
 * pro flag and makes one of two server requests on a mismatch. New purchases arrive through
 * onPurchasesUpdated, are acknowledged in handlePurchase and then reported by
 * sendPurchaseToServer.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.MRAIDPolicy;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AdSettings;
import com.sellarix.wallpaper.AppOpenManager;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.WallpaperApplication;
import com.sellarix.wallpaper.model.IModel;
import com.sellarix.wallpaper.model.IModelBase;

import app.util.InterstitialAds;
import app.util.AppUtils;
import app.util.Logger;

import prefs.Prefs;

import ads.AdManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import api.ApiClient;

import app.prefs.AppPreferences;

import network.ApiCallbacks;
import network.ApiError;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

public abstract class BillingActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Newest record from the last history query, or null when history was empty or the query
     * failed; revokeServerProStatus reads its purchase token.
     */
    public PurchaseHistoryRecord latestRecord;
    /**
     * Replaced by a fresh list on each history query, so records never accumulate across queries.
     */
    public List<PurchaseHistoryRecord> purchaseHistory;
    /**
     * Rebuilt by every startBillingConnection and null before the first one, so launchBillingFlow
     * and handlePurchase must only run after a connection was started.
     */
    public BillingClient billingClient;
    /**
     * True only after a successful setup callback. It goes back to false on setup failure or
     * disconnect, which makes startPurchase reconnect instead of launching the flow.
     */
    public Boolean billingReady = false;
    /**
     * Product details collected by querySkuDetails. Entries are never removed, and
     * launchBillingFlow searches this list for the product id.
     */
    public List<SkuDetails> skuDetailsList = new ArrayList<>();
    /**
     * Assigned in onCreate. updateProStatus reads its pro flag, so billing callbacks must not
     * reach it before onCreate has run.
     */
    AppPreferences settings;
    boolean googlePurchased = false;
    boolean serverPurchased = false;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    private TextView progressText;
    private ProgressDialog dialog;

    /**
     * Runs once per onCreate, posted to the main handler. It sets the ad SDKs' privacy and
     * mediation options and hands an AppOpenManager to the application once AppLovin finishes
     * initializing.
     */
    private void initAds() {
        AdSettings.setDataProcessingOptions(new String[]{});
        AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);


        // The mediation provider is set on the same SDK instance before initializeSdk is called.
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        AppLovinSdk.getInstance(this).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized, set up app open ads
                AppOpenManager appOpenManager = new AppOpenManager(getApplicationContext());
                WallpaperApplication.getInstance().setAppOpenManager(appOpenManager);
            }
        });

        AppLovinPrivacySettings.setHasUserConsent(true,this);
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false,this);
        AppLovinPrivacySettings.setDoNotSell(false,this);


        // Registers with the publisher id from resources, declares MAX as the mediating network,
        // and allows the listed MRAID versions under a custom policy.
        AdRegistration.getInstance(getString(R.string.publisher_id), this);
        AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
        AdRegistration.setMRAIDSupportedVersions(new String[] { "1.0", "2.0", "3.0" });
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);


    }

    // Sets the dark status bar mode through MIUI's window extra flags.
    public static boolean setStatusBarDarkMode(Activity activity, boolean darkMode) {
        Window window = activity.getWindow();
        // setExtraFlags is looked up on the window's runtime class. When that class or the flag
        // field is missing, the reflective call throws and the catch below returns false.
        Class clazz = window.getClass();
        try {
            Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field declaredField = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = declaredField.getInt(layoutParamsClass);
            Class[] parameterTypes = new Class[2];
            parameterTypes[0] = int.class;
            parameterTypes[1] = int.class;
            Method method = clazz.getMethod("setExtraFlags", parameterTypes);
            Object[] args = new Object[2];
            args[0] = Integer.valueOf(darkMode ? darkModeFlag : 0);
            args[1] = Integer.valueOf(darkModeFlag);
            method.invoke(activity.getWindow(), args);
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Marks the user pro locally and posts to the ad channel before the request is sent. The
     * server's answer is ignored, so local state stays pro whatever the result.
     */
    private void sendPurchaseToServer(Purchase purchase) {
        AppPreferences settings = AppPreferences.getInstance(this);
         ApiClient apiClient = new ApiClient(this);

        settings.setIsPro(true);
        AdManager.getInstance().getChannel(4).post(8,null);

        apiClient.sendPurchase(settings.getUserId(), purchase.getOrderId(), purchase.getPurchaseToken(), new ApiCallbacks.ApiListener() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(IModel obj, int code) {

            }

            @Override
            public void onError(ApiError error) {

            }
        });
    }

    /**
     * Picks the record with the greatest purchase time: for times 100, 300, 200 it returns the
     * second. Ties keep the earlier record because the comparison is strict, and an empty list
     * gives null.
     */
    private PurchaseHistoryRecord findLatestPurchaseRecord() {
        long latestTime = 0;
        PurchaseHistoryRecord purchaseRecord = null;

        for (int i = 0; i < purchaseHistory.size(); i++) {
            long getPurchaseTime = purchaseHistory.get(i).getPurchaseTime();
            String tmpDate = formatDate(getPurchaseTime, "dd/MM/yyyy hh:mm:ss.SSS");
            if (purchaseHistory.get(i).getPurchaseTime() > latestTime) {
                latestTime = purchaseHistory.get(i).getPurchaseTime();
                purchaseRecord = purchaseHistory.get(i);
            }
            tmpDate = formatDate(latestTime, "dd/MM/yyyy hh:mm:ss.SSS");
        }

        return purchaseRecord;
    }

    private void queryInAppPurchases() {
        // A fresh list on each call; the async listener below fills it later.
        purchaseHistory = new ArrayList<PurchaseHistoryRecord>();
        PurchaseHistoryResponseListener purchaseHistoryResponseListener = new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                // Code 0 is OK in the billing library. On failure or an empty list nothing is
                // added, and latestRecord ends up null.
                if (billingResult.getResponseCode() == 0 && list != null && list.size() > 0) {
                    purchaseHistory.addAll(list);
                }

                latestRecord = findLatestPurchaseRecord();

                String isForceProVersion = Prefs.getString("isForceProVersion", getApplicationContext());
                // Forcing counts only when the stored string is exactly "1"; an unset or any other
                // value leaves it off.
                boolean isForce = (!TextUtils.isEmpty(isForceProVersion) && (TextUtils.equals(isForceProVersion, "1")));

                // A forced pro setting counts as a Play purchase even without any record.
                if (latestRecord == null && !isForce) {
                    Log.e("Purchase: ", "Google No");
                    googlePurchased = false;
                    updateProStatus();
                } else {
                    googlePurchased = true;
                    updateProStatus();
                    Log.e("Purchase: ", "Google Yes");
                }
            }
        };

        billingClient.queryPurchaseHistoryAsync("inapp", purchaseHistoryResponseListener);
    }

    private void querySkuDetails() {
        SkuDetailsResponseListener skuDetailsResponseListener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // Only successful, non-empty responses are merged. contains skips details already
                // present by equals, so reconnecting does not append an equal entry again.
                if (billingResult.getResponseCode() == 0 && !list.isEmpty()) {
                    for (SkuDetails skuDetails : list) {
                        if (!skuDetailsList.contains(skuDetails)) {
                            skuDetailsList.add(skuDetails);
                        }
                        Log.w("TAG", "Got a SKU: " + skuDetails);
                    }
                }

            }
        };

        // Only the in-app product "4k_purchase" is requested; launchBillingFlow looks for this
        // same id.
        SkuDetailsParams skuDetailsParams =
                SkuDetailsParams.newBuilder()
                        .setSkusList(Arrays.asList("4k_purchase"))
                        .setType("inapp")
                        .build();
        billingClient.querySkuDetailsAsync(skuDetailsParams, skuDetailsResponseListener);
    }

    /**
     * Only ever hides the banner. It sets GONE when ads are off, the banner flag is disabled or
     * there is no network; otherwise the layout keeps its current visibility.
     */
    public void updateBannerVisibility(RelativeLayout lnAdView) {

        if(shouldHideAds()){
            lnAdView.setVisibility(View.GONE);
            return;
        }


        if(! AppPreferences.getInstance(this).getFlag("ADS_BANNER_ENABLE")){
            lnAdView.setVisibility(View.GONE);
            return;
        }

        if(! AppUtils.isNetworkAvailable(this)){
            lnAdView.setVisibility(View.GONE);
            return;
        }
    }

    public void dismissDialogs() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Ads are hidden for pro users (the locally stored flag) or when the application turns them
     * off for everyone.
     */
    public boolean shouldHideAds(){

        if (AppPreferences.getInstance(this).isPro()){
            return  true;
        }

        if (WallpaperApplication.isAdsOffForAll()){
            return  true;
        }
        return false;
    }

    public void loadBannerAd(MaxAdView maxAdView) {

        // Pro users and users with ads turned off get no banner request at all.
        if(shouldHideAds()){
            return;
        }

        InterstitialAds.loadBanner(maxAdView, this);

    }

    public void applySystemUiTheme(Activity activity) {

        AppPreferences settings = AppPreferences.getInstance(activity);
        // The mask keeps only the night bits of uiMode, so the switch sees NIGHT_NO, NIGHT_YES or
        // NIGHT_UNDEFINED.
        int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        View decor = getWindow().getDecorView();
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:

                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                break;

            // Undefined falls through and is treated like night mode.
            case Configuration.UI_MODE_NIGHT_UNDEFINED:

            case Configuration.UI_MODE_NIGHT_YES:

                // Clearing the flag gives light status bar icons for a dark background. The AND
                // with the inverted flag keeps every other system UI bit.
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


                break;
        }

    }

    /**
     * The dialog is created once and reused; later calls only reshow it when hidden, so its
     * progress bar is reset only on first creation.
     */
    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = AppUtils.showProgressDialog(this);
            progressBar = progressDialog.findViewById(R.id.progressCountImagesPBar);
            if (progressBar != null) {
                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(100);
                progressBar.setMax(100);
            }

            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Switches the shared dialog to its progress section and resets the bar to 0 of 100. Any
     * exception, such as a view id missing from the layout, is printed and swallowed.
     */
    public void showProgress(String progressMessage) {
        try {
            showProgressDialog(progressMessage);
            progressDialog.findViewById(R.id.ll_download).setVisibility(View.GONE);
            progressDialog.findViewById(R.id.ll_progress).setVisibility(View.VISIBLE);
            progressBar = progressDialog.findViewById(R.id.progressCountImagesPBar);
            progressText = progressDialog.findViewById(R.id.progressTv);
            if (progressBar != null) {
                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(100);
                progressBar.setMax(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to reset the purchase for the stored user id. A status of "1", compared
     * case-insensitively, clears the local pro flag; "0" and errors are only logged.
     */
    public void syncProStatusFromServer() {
        AppPreferences settings = AppPreferences.getInstance(this);
        ApiClient apiClient = new ApiClient(this);

        apiClient.resetPurchase(settings.getUserId(), new ApiCallbacks.ApiListener() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(IModel obj, int code) {
                // The response is assumed to be an IModelBase; another model type makes this cast
                // throw.
                IModelBase model = (IModelBase) obj;
                if (model.getStatus().equalsIgnoreCase("1")) {
                    Logger.logDebug("message", model.getMsg());
                    Toast.makeText(BillingActivity.this, "Purchase Successfully", Toast.LENGTH_SHORT);
                    AppPreferences.getInstance(BillingActivity.this).setIsPro(false);
                } else if (model.getStatus().equalsIgnoreCase("0")) {
                    Logger.logDebug("message", model.getMsg());
                }
            }

            @Override
            public void onError(ApiError error) {
                Logger.logDebug("message", error.getMessage());
            }
        });
    }

    /**
     * Sends latestRecord's purchase token to the server with a fixed order id, so latestRecord
     * must be non-null. A status of "1" sets the local pro flag.
     */
    public void revokeServerProStatus() {
        AppPreferences settings = AppPreferences.getInstance(this);
        ApiClient apiClient = new ApiClient(this);

        apiClient.sendPurchase(settings.getUserId(), "123", latestRecord.getPurchaseToken(), new ApiCallbacks.ApiListener() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onSuccess(IModel obj, int code) {
                IModelBase model = (IModelBase) obj;
                if (model.getStatus().equalsIgnoreCase("1")) {
                    Logger.logDebug("message", model.getMsg());
                    Toast.makeText(BillingActivity.this, "Purchase Successfully", Toast.LENGTH_SHORT);
                    AppPreferences.getInstance(BillingActivity.this).setIsPro(true);
                } else if (model.getStatus().equalsIgnoreCase("0")) {
                    Logger.logDebug("message", model.getMsg());
                }
            }

            @Override
            public void onError(ApiError error) {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

        // Only a success code with at least one purchase reaches onPurchase. A success code with a
        // null or empty list falls to the last branch and shows the failure toast.
        if (billingResult.getResponseCode() == 0 && purchases != null && purchases.size() > 0) {
            Log.d("TAG", "onPurchasesUpdated() response: " + billingResult.getResponseCode());
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                onPurchase(purchase);
            }

        } else if (billingResult.getResponseCode() == 7) {
            // Code 7 is ITEM_ALREADY_OWNED in the billing library.
            Toast.makeText(this, "You are already subscribed with another user. Please login with the subscribed user.", Toast.LENGTH_SHORT).show();
        } else {
            // Shows the library's debug message when present, otherwise a generic failure text.
            Toast.makeText(this, !TextUtils.isEmpty(billingResult.getDebugMessage()) ? billingResult.getDebugMessage() : "Subscription Failed, Try again.", Toast.LENGTH_SHORT).show();
        }
    }

    public void hideProgress() {
        dismissDialogs();
    }

    /**
     * Each call builds a new client with this activity as the purchase listener, so purchase
     * results arrive in onPurchasesUpdated.
     */
    public void startBillingConnection() {
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // On success, both product details and purchase history are requested;
                        // each answer arrives asynchronously on its own listener.
                        if (billingResult.getResponseCode() == 0) {
                            Log.i("TAG", "onBillingSetupFinished() response: " + billingResult.getResponseCode());
                            billingReady = true;
                            querySkuDetails();
                            queryInAppPurchases();
                        } else {
                            billingReady = false;
                            Log.w("TAG", "onBillingSetupFinished() error code: " + billingResult.getResponseCode());
                        }

                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        billingReady = false;
                        Log.w("TAG", "onBillingServiceDisconnected()");

                    }
                });
    }

    /**
     * Formats with the device's default locale and time zone; the "hh" in the pattern used here is
     * the 12-hour clock.
     */
    public String formatDate(long purchaseTimeMillis, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(purchaseTimeMillis);
        return formatter.format(calendar.getTime());
    }

    public MaxNativeAdView getNativeAd() {
        // Returns null when the application has no native ads or the index is past the end of its
        // ad list.
        int adIndex = WallpaperApplication.getInstance().nextAdIndex();
        if (WallpaperApplication.getInstance().hasNativeAds() && adIndex < WallpaperApplication.getInstance().getAds().size()) {

            return WallpaperApplication.getInstance().getAds().get(adIndex);

        }
        return null;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getProgressText() {
        return progressText;
    }

    // Reconciles the Google Play purchase state with the pro flag stored for the server.
    public void updateProStatus() {
        // Same forcing rule as the history listener: only the exact string "1" forces pro.
        String isForceProVersion = Prefs.getString("isForceProVersion", getApplicationContext());
        boolean isForce = (!TextUtils.isEmpty(isForceProVersion) && (TextUtils.equals(isForceProVersion, "1")));


        if (isForce) {
            Log.e("Purchase: ", "Forcefully");
            // Forced mode sets the pro flag, posts to the ad channel and skips every comparison
            // and server call.
            AppPreferences.getInstance(this).setIsPro(true);
            AdManager.getInstance().getChannel(4).post(8,null);

            return;
        }


        // The server side is taken from the locally stored pro flag, not from a network request.
        // It reads the settings field set in onCreate.
        serverPurchased = settings.isPro();

        if (googlePurchased && serverPurchased) {
            Log.e("Purchase: ", "Google Yes, Server Yes");
        } else if (!googlePurchased && serverPurchased) {
            Log.e("Purchase: ", "Google No, Server Yes");
            // Play reports no purchase but the local flag says pro, so the server reset runs and
            // clears the flag on status "1".
            syncProStatusFromServer();
        } else if (googlePurchased && !serverPurchased) {
            Log.e("Purchase: ", "Google Yes, Server No");
            // Play reports a purchase that the flag lacks. Pro is turned on locally first, then
            // latestRecord's purchase token is sent to the server.
            AppPreferences.getInstance(this).setIsPro(true);
            AdManager.getInstance().getChannel(4).post(8,null);

            revokeServerProStatus();
        } else if (!googlePurchased && !serverPurchased) {
            Log.e("Purchase: ", "Google No, Server No");
        }
    }

    public void handlePurchase(Purchase purchase) {
        // Acknowledge purchased items that are not acknowledged yet.
        int purchaseState = purchase.getPurchaseState();

        // State 1 is PURCHASED in the billing library; pending or already acknowledged purchases
        // are left untouched here.
        if (purchaseState == 1 && !purchase.isAcknowledged()) {


            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    // The server hears of the purchase only after acknowledgment succeeded; a
                    // failed acknowledgment sends nothing and shows nothing.
                    if (billingResult.getResponseCode() == 0) {
                        sendPurchaseToServer(purchase);
                    }
                }
            });


        }
    }

    /**
     * When billing is not connected yet, this only starts the connection. The user has to tap
     * again to reach the purchase flow.
     */
    public void startPurchase() {
        if (billingReady) {
            launchBillingFlow();
        } else startBillingConnection();
    }

    /**
     * Looks for the product with id "4k_purchase", and the last match wins. If none is found,
     * nothing happens and no error is shown.
     */
    public void launchBillingFlow() {
        SkuDetails SkuProductDetails = null;
        for (int i = 0; i < skuDetailsList.size(); i++) {
            if (skuDetailsList.get(i).getSku().equalsIgnoreCase("4k_purchase")) {
                SkuProductDetails = skuDetailsList.get(i);
            }
        }

        if (SkuProductDetails != null) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(SkuProductDetails)
                    .build();
            // The outcome of the flow is delivered to onPurchasesUpdated through the listener set
            // in startBillingConnection.
            billingClient.launchBillingFlow(BillingActivity.this, flowParams);
        }

    }

    public void onPurchase(Purchase purchase) {
        handlePurchase(purchase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On devices without that window extension the call returns false and startup continues.
        setStatusBarDarkMode(this, true);

        settings = AppPreferences.getInstance(this);

        // A Handler created here is bound to the main thread's looper, so initAds runs there after
        // onCreate returns.
        new Handler().post(this::initAds);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the references are dropped. A dialog that is still showing is not dismissed here,
        // and the next showProgressDialog builds a new one.
        progressDialog = null;
        dialog = null;
        progressBar = null;
        progressText = null;

    }
}
