/*
 * Registers itself with the process lifecycle when constructed, and each time the app as a whole
 * returns to the foreground it checks two gates before taking the app-open ad path. The ad object
 * is built once, from a string resource, when a context is given, and it sends its own listener
 * callbacks here. With a null context it stays null, and every later ad branch is skipped.
 */
package com.sellarix.wallpaper

import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.prefs.AppPreferences
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.sdk.AppLovinSdk
import remove.fucking.ads.RemoveFuckingAds

class AppOpenManager(private val context: Context?) :
    DefaultLifecycleObserver,
    MaxAdListener {

    private var appOpenAd: MaxAppOpenAd? = null
    /**
     * Returns early when ads are disabled for the whole application or when the ADS_OPEN_APP
     * preference flag is off. The application singleton must already exist, because the !! throws
     * otherwise.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (WallpaperApplication.getInstance()!!
                .isAdsDisabled()
        ) {
            return
        }
        if (!AppPreferences.getInstance((context)).getFlag("ADS_OPEN_APP")) {
            return
        }
        showAppOpenAd()
    }

    private fun showAppOpenAd() {
        // Acts only after the SDK reports that it is initialized, and the ready and not-ready
        // branches both call the same routine.
        if (appOpenAd != null && AppLovinSdk.getInstance(context).isInitialized) {
            if (appOpenAd == null || !appOpenAd!!.isReady) {
                if (appOpenAd != null) {
                    RemoveFuckingAds.a()
                }
            } else {
                if (appOpenAd != null) {
                    RemoveFuckingAds.a()
                }
            }
        }
    }


    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        context?.let {
            val adUnitId = it.getString(R.string.max_app_open_id)
            appOpenAd = MaxAppOpenAd(adUnitId, it)
            appOpenAd?.setListener(this)
            if (appOpenAd != null) {
                RemoveFuckingAds.a()
            }
        }
    }

    override fun onAdLoaded(ad: MaxAd) {
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // Load failures are only logged under the tag onAdLoadFailed, and nothing here tries the
        // load again.
        Log.d("onAdLoadFailed", error.message)

    }

    override fun onAdDisplayed(ad: MaxAd) {
    }

    override fun onAdHidden(ad: MaxAd) {
        if (appOpenAd != null) {
            RemoveFuckingAds.a()
        }

    }

    override fun onAdClicked(ad: MaxAd) {

    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        if (appOpenAd != null) {
            RemoveFuckingAds.a()
        }
    }
}
