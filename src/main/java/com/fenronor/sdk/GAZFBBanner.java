/*
 * Loads a 50dp-high Facebook banner for a given unit id into FenroNorBanner's shared bannerview,
 * using that class's listener, mediation flag and network name as shared state.
 * facebookBannerRequest builds the view on the UI thread. A successful load clears the previous
 * banner, adds this one and reports the load and then the container height. An error, with
 * mediation on, resets the network to "No" and moves on through FenroNorBanner.loadBanner.
 * fbRemove detaches the view.
 */
package com.fenronor.sdk;

import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class GAZFBBanner {
    public static AdView BannerFacebook ;

    public static void facebookBannerRequest(final String Bannerid){
        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v("FenroNorBanner","Facebook Banner Request");
                // Each call replaces BannerFacebook, so fbRemove only reaches the most recent
                // view.
                BannerFacebook = new AdView(gameadzonesdk.Get_Current_Activity, Bannerid, AdSize.BANNER_HEIGHT_50);
                BannerFacebook.loadAd();
                BannerFacebook.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.v("FenroNorBanner","Facebook Banner Failed");
                        // With mediation off, an error leaves BannerAdNetwork and any banner
                        // already showing unchanged.
                        if (FenroNorBanner.bannermMediation)
                        {
                            FenroNorBanner.BannerAdNetwork = "No";
                            FenroNorBanner.loadBanner();

                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Clears the banner from whichever network was showing before this one is
                        // added.
                        FenroNorBanner.removeOldbanner();
                        Log.v("FenroNorBanner","Facebook Banner Reveived");

                        FenroNorBanner.BannerAdNetwork = "Facebook";
                        FenroNorBanner.bannerview.addView(BannerFacebook);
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
     * Checks for null and for a parent first, so calling this before any request, or twice, does
     * nothing.
     */
    public static void fbRemove()
    {
        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(BannerFacebook != null&&BannerFacebook.getParent()!=null) {
                    ((ViewGroup)BannerFacebook.getParent()).removeView(BannerFacebook);
                }
            }
        });

    }
}
