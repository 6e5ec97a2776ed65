/*
 * Loads an AppLovin banner into FenroNorBanner's shared bannerview and reports through that
 * class's static listener and mediation flag. applovinBannerRequest builds a new view on the UI
 * thread. On success it clears the banner that was showing, adds this one and notifies the
 * listener with both the load and the container height. On failure, with mediation on, it resets
 * the network to "No" and asks FenroNorBanner.loadBanner for the next one. applovinRemove detaches
 * the view.
 */
package com.fenronor.sdk;

import android.util.Log;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

public class GAZApplovinBanner {
    public static AppLovinAdView BannerAppLovin;
    public static void applovinBannerRequest(){
        Log.v("FenroNorBanner","Applovin Banner Request");
        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Each call replaces BannerAppLovin, so applovinRemove only reaches the most
                // recent view.
                BannerAppLovin = new AppLovinAdView(AppLovinAdSize.BANNER, gameadzonesdk.Get_Current_Activity);
                BannerAppLovin.loadNextAd();
                BannerAppLovin.setAdLoadListener(new AppLovinAdLoadListener()
                {
                    @Override
                    public void adReceived(final AppLovinAd appLovinAd)
                    {
                        Log.v("FenroNorBanner","Applovin Banner Received");
                        FenroNorBanner.removeOldbanner();
                        FenroNorBanner.BannerAdNetwork = "Applovin";
                        FenroNorBanner.bannerview.addView(BannerAppLovin);
                        if (FenroNorBanner.BannerListener != null)
                            FenroNorBanner.BannerListener.onBannerAdLoaded();
                        // The height is read once the new banner has been laid out.
                        FenroNorBanner.bannerview.post(new Runnable() {
                            @Override
                            public void run() {
                                if (FenroNorBanner.BannerListener != null)
                                    FenroNorBanner.BannerListener.onBannerGetHeight(FenroNorBanner.bannerview.getHeight());
                            }
                        });
                    }

                    @Override
                    public void failedToReceiveAd(final int errorCode) {
                        Log.v("FenroNorBanner","Applovin Banner Failed");
                        // With mediation off, a failure leaves BannerAdNetwork and any banner
                        // already showing unchanged.
                        if (FenroNorBanner.bannermMediation) {
                            FenroNorBanner.BannerAdNetwork = "No";
                            FenroNorBanner.loadBanner();
                        }
                    }
                });
            }
        });
    }
    /**
     * Checks for a parent first, so calling this before any request, or twice, does nothing.
     */
    public static void applovinRemove()
    {
        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(BannerAppLovin != null&&BannerAppLovin.getParent()!=null) {
                    ((ViewGroup)BannerAppLovin.getParent()).removeView(BannerAppLovin);
                }

            }
        });
    }
}
