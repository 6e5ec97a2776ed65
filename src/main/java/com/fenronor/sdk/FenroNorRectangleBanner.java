/*
 * Rotates medium-rectangle ad requests across AdMob, Facebook and AppLovin views shown in one
 * shared RelativeLayout, with all state held in static fields. rectKeyArray names the network for
 * each slot, and rectValueArray holds the unit id at the same index. loadRect steps a round-robin
 * index through these slots. Each request builds its view on the UI thread. On success the old
 * views are detached, the new one is added and the listener is notified. On failure, when
 * rectangleBannerMediation is set, the next slot is tried. createView must run first, because the
 * load callbacks, loadView, show and Hidden all use view.
 */
package com.fenronor.sdk;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONException;

public class FenroNorRectangleBanner {

    /**
     * Holds the name of the network whose ad is showing, or "No". loadRectangleBanner only starts
     * a load while it is "No".
     */
    public static String rectAdNetwork = "No";
    public static JSONArray rectKeyArray;
    public static JSONArray  rectValueArray;
    public static RelativeLayout view;
    public static AdView rectAdmob;
    public static com.facebook.ads.AdView rectFacebook;
    public static AppLovinAdView rectAppLovinl;
    /**
     * Starts at -1 so that the first increment in loadRect lands on index 0.
     */
    public static int rectRequestCount = -1 ;
    public static boolean rectangleBannerMediation;
    public static RectangleBannerListener rectangleBannerListener;


    /**
     * Does nothing until both arrays are set. With keys ["AdMob","Facebook"] the index goes 0
     * (AdMob), then 1 (Facebook), then 2, which equals the length and wraps to 0. With an empty
     * array, getString(0) throws and the error is only logged. matches() requires a whole-string,
     * case-sensitive match, so a key naming none of the three networks starts no request.
     */
    public static void loadRect() {
        if(rectValueArray != null && rectKeyArray != null)
        {
            try {
                // Off the UI thread, the removal is posted and runs after this method returns.
                removeOldRect();
                rectRequestCount++;
                if(rectRequestCount == rectKeyArray.length())
                {
                    rectRequestCount = 0;
                }
                if (rectKeyArray.getString(rectRequestCount).matches("AdMob"))
                    admobRectRequest(rectValueArray.getString(rectRequestCount));
                if (rectKeyArray.getString(rectRequestCount).matches("Facebook"))
                    facebookRectRequest(rectValueArray.getString(rectRequestCount));
                if (rectKeyArray.getString(rectRequestCount).matches("AppLovin"))
                    applovinRectRequest();
            }
            catch (JSONException e)
            {
                Log.e("MYAPP", "unexpected JSON exception", e);
            }

        }
    }


    /**
     * Hides the container without removing its ad, so show or loadView can bring it back.
     */
    public static void Hidden() {
        view.setVisibility(View.GONE);
    }
    /**
     * Builds a new AdView on each call and replaces rectAdmob, then sets it up inside a single
     * UI-thread task.
     */
    public static void admobRectRequest(final String Bannerid) {
        Log.v("FenroNorRectangleAds","Admob RectangleBanner Request");
        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                rectAdmob = new AdView(gameadzonesdk.Get_Current_Activity);
                rectAdmob.setAdUnitId(Bannerid);
                rectAdmob.setAdSize(AdSize.MEDIUM_RECTANGLE);
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                rectAdmob.loadAd(adRequest);
                rectAdmob.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Runs on the UI thread, so the previous ad is detached immediately,
                        // before the new one is added.
                        removeOldRect();
                        rectAdNetwork = "AdMob";
                        view.addView(rectAdmob);
                        if (rectangleBannerListener != null)
                            rectangleBannerListener.onRectangleBannerAdLoaded();
                        Log.v("FenroNorRectangleAds","Admob RectangleBanner Reveived");
                    }
                    @Override
                    public void onAdFailedToLoad(int i) {
                        Log.v("FenroNorRectangleAds","Admob RectangleBanner Failed");
                        // When mediation is off, a failure leaves rectAdNetwork as it was, so
                        // loadRectangleBanner can try the next slot later if it is still "No".
                        if (rectangleBannerMediation)
                        {
                            rectAdNetwork = "No";
                            loadRect();
                        }
                    }
                });
            }
        });

    }

    /**
     * Takes no unit id, so the value stored for an AppLovin slot is never read.
     */
    public static void applovinRectRequest() {
        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.v("FenroNorRectangleAds","Applovin RectangleBanner Request");
                rectAppLovinl = new AppLovinAdView(AppLovinAdSize.MREC, gameadzonesdk.Get_Current_Activity);
                rectAppLovinl.loadNextAd();
                rectAppLovinl.setAdLoadListener(new AppLovinAdLoadListener()
                {
                    @Override
                    public void adReceived(final AppLovinAd appLovinAd)
                    {
                        removeOldRect();
                        Log.v("FenroNorRectangleAds","Applovin RectangleBanner Received");
                        // Spelled "Applovin" here, unlike the "AppLovin" key; the field is only
                        // compared against "No".
                        rectAdNetwork = "Applovin";
                        view.addView(rectAppLovinl);
                        if (rectangleBannerListener != null)
                            rectangleBannerListener.onRectangleBannerAdLoaded();
                    }

                    @Override
                    public void failedToReceiveAd(final int errorCode) {
                        Log.v("FenroNorRectangleAds","Applovin RectangleBanner Failed");
                        if (rectangleBannerMediation)
                        {
                            rectAdNetwork = "No";
                            loadRect();
                        }
                    }
                });
            }
        });

    }

    /**
     * Each view is checked for null and for a parent, so calling this before any load, or twice,
     * removes nothing.
     */
    public static void removeOldRect() {

        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(rectAdmob != null&&rectAdmob.getParent()!=null) {
                    ((ViewGroup)rectAdmob.getParent()).removeView(rectAdmob);
                }
                if(rectFacebook != null&&rectFacebook.getParent()!=null) {
                    ((ViewGroup)rectFacebook.getParent()).removeView(rectFacebook);
                }
                if(rectAppLovinl != null&&rectAppLovinl.getParent()!=null) {
                    ((ViewGroup)rectAppLovinl.getParent()).removeView(rectAppLovinl);
                }
            }
        });


    }
    /**
     * Registers the listed test device ids with AdSettings on every request, before loading.
     */
    public static void facebookRectRequest(final String Bannerid) {
        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v("FenroNorRectangleAds","Facebook RectangleBanner Request");
                rectFacebook = new com.facebook.ads.AdView(gameadzonesdk.Get_Current_Activity, Bannerid, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
                AdSettings.addTestDevice("ef6eab53-a9e8-4c32-8467-6858fff56d32");
                AdSettings.addTestDevice("672c3a49-6247-4868-862d-132eee0ffdd8");
                AdSettings.addTestDevice("86b2d9c6-cd29-45d4-9726-f194d1ebbe54");
                rectFacebook.loadAd();
                rectFacebook.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.v("FenroNorRectangleAds","Facebook RectangleBanner Failed");
                        if (rectangleBannerMediation)
                        {
                            rectAdNetwork = "No";
                            loadRect();
                        }

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.v("FenroNorRectangleAds","Facebook RectangleBanner Reveived");
                        removeOldRect();
                        rectAdNetwork = "Facebook";
                        view.addView(rectFacebook);
                        if (rectangleBannerListener != null)
                            rectangleBannerListener.onRectangleBannerAdLoaded();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            }
        });

    }
    /**
     * Creates a new empty container; any ads in an earlier container are not moved over.
     */
    public static void createView() {
        view = new RelativeLayout(gameadzonesdk.Get_Current_Activity);
    }

    /**
     * Interface for receiving events for rectangle banner.
     * <p>
     * Pass a reference to this interface by assigning it to {@link FenroNorRectangleBanner#setRectangleBannerListener}
     */
    public interface RectangleBannerListener {
        public void onRectangleBannerAdLoaded();
    }

    /**
     * Makes the container visible and returns it so the host can add it to its own layout.
     */
    public static RelativeLayout loadView() {
        view.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Skips loading while an ad from any network is showing.
     */
    public static void loadRectangleBanner()
    {
        if(rectAdNetwork.matches("No")) {
            loadRect();
        }
    }

    public static void show()
    {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any earlier listener. Passing null stops the load notifications, because every call
     * site checks for null.
     */
    public static void setRectangleBannerListener(RectangleBannerListener rectangleBannerListener1)
    {
        if (rectangleBannerListener != null)
        {
            rectangleBannerListener = null;
        }
        rectangleBannerListener = rectangleBannerListener1;

    }
}
