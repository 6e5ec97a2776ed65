/*
 * Gathers install referrer details from two app stores, saves them in PrefsStore, and appends them
 * to outgoing request parameter maps. fetchInstallReferrer must run first. It either reloads
 * previously saved records or starts one background request per store, and each successful
 * callback saves a ReferralRecord, so later runs take the reload path instead of querying again.
 * addAttributionParams then reads the two record fields and stops contributing once the store's
 * sent flag is true. The two request threads share a latch of count two, and each thread counts it
 * down on every outcome path shown.
 */
package app.attribution;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import params.ParamsProcessor;
import referrer.HuaweiReferrerClient;
import referrer.PlayStoreReferrerClient;
import storage.PrefsStore;
import referral.ReferralRecord;

/**
 * Collects install referrer data from the Play Store and Huawei App Gallery
 * and adds it to request parameters until the referrer has been sent.
 */
public class AttributionParams extends ParamsProcessor {
    private final Context context;
    private final PrefsStore store;

    /**
     * Null until fetchInstallReferrer fills it from a callback or from the store. It is written on
     * a request thread and read after the latch releases, and countDown followed by await orders
     * that write before the read under the Java memory model.
     */
    private ReferralRecord playStoreReferral;
    private ReferralRecord huaweiReferral;

    public AttributionParams(Context appContext, PrefsStore prefsStore) {
        this.context = appContext;
        this.store = prefsStore;
    }

    /**
     * True when either store's referrer has been saved, so one saved source is enough to skip both
     * network requests.
     */
    private Boolean hasStoredReferrer() {
        return this.store.contains("tenjinGoogleInstallReferrer") || this.store.contains("tenjinHuaweiInstallReferrer");
    }

    private Thread startHuaweiReferrerRequest(final CountDownLatch latch) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("AttributionParams", "Request Huawei App Gallery install referrer");
                HuaweiReferrerClient referrerClient = new HuaweiReferrerClient(AttributionParams.this.context);
                // A false return from requestReferrer counts the latch down at the end of this if,
                // so the caller's await is not left waiting on this source.
                if (!referrerClient.requestReferrer(new HuaweiReferrerClient.HuaweiReferrerCallback() {
                    @Override
                    public void onReferrerUnavailable() {
                        latch.countDown();
                    }

                    @Override
                    public void onReferrerReceived(String referrerDetails, long clickTime, long installTime) {
                        Log.d("AttributionParams", "Retrieved referral from Huawei App Gallery - " + referrerDetails);
                        AttributionParams.this.storeHuaweiReferral(referrerDetails, clickTime, installTime);
                        latch.countDown();
                    }
                })) {
                    latch.countDown();
                }
            }
        });
    }

    private Thread startPlayStoreReferrerRequest(final CountDownLatch latch) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("AttributionParams", "Request PlayStore install referrer");
                PlayStoreReferrerClient referrerClient = new PlayStoreReferrerClient(AttributionParams.this.context);
                // Same latch contract as the App Gallery request: unavailable, received or refused
                // each count down.
                if (!referrerClient.requestReferrer(new PlayStoreReferrerClient.PlayStoreReferrerCallback() {
                    @Override
                    public void onReferrerUnavailable() {
                        Log.d("AttributionParams", "No play store referral");
                        latch.countDown();
                    }

                    @Override
                    public void onReferrerReceived(String referrerDetails, long clickTime, long installTime) {
                        Log.d("AttributionParams", "Retrieved referral from Play Store - " + referrerDetails);
                        AttributionParams.this.storePlayStoreReferral(referrerDetails, clickTime, installTime);
                        latch.countDown();
                    }
                })) {
                    latch.countDown();
                }

            }
        });
    }

    /**
     * Saving the record is what makes hasStoredReferrer true on the next fetch, so later runs
     * reload it instead of asking App Gallery again.
     */
    private void storeHuaweiReferral(String referrerDetails, long clickTime, long installTime) {
        this.huaweiReferral = new ReferralRecord(ReferralRecord.ReferralSource.Huawei, referrerDetails, clickTime, installTime);
        this.huaweiReferral.save(this.store);
    }

    /**
     * Loads both sources no matter which key was found; addAttributionParams skips whichever field
     * ends up null.
     */
    private void loadStoredReferrals() {
        this.playStoreReferral = ReferralRecord.load(this.store, ReferralRecord.ReferralSource.PlayStore);
        this.huaweiReferral = ReferralRecord.load(this.store, ReferralRecord.ReferralSource.Huawei);
    }

    private void storePlayStoreReferral(String referrerDetails, long clickTime, long installTime) {
        this.playStoreReferral = new ReferralRecord(ReferralRecord.ReferralSource.PlayStore, referrerDetails, clickTime, installTime);
        this.playStoreReferral.save(this.store);
    }

    @Override
    public Map<String, String> addAttributionParams(Map<String, String> params) {
        // Mutates and returns the map passed in. Once the sent flag is set, the map comes back
        // untouched, so referrer values are added only until something marks them sent.
        if (isReferrerSent()) {
            return params;
        }
        if (this.playStoreReferral != null) {
            this.playStoreReferral.appendParams(params);
        }
        if (this.huaweiReferral != null) {
            this.huaweiReferral.appendParams(params);
        }
        return params;
    }

    // Queries both stores in parallel and blocks until each has answered
    public void fetchInstallReferrer() {
        if (!hasStoredReferrer()) {
            // One count per store, released whether the referrer arrives, is unavailable, or the
            // request is refused.
            CountDownLatch latch = new CountDownLatch(2);
            Thread playStoreReferrerThread = startPlayStoreReferrerRequest(latch);
            playStoreReferrerThread.start();
            Thread huaweiReferrerThread = startHuaweiReferrerRequest(latch);
            huaweiReferrerThread.start();

            try {
                // join only waits for each run() to return, while the callbacks may fire later;
                // await then waits until both sources have counted down. An interruption is caught
                // and logged, and any source without a result leaves its field null.
                playStoreReferrerThread.join();
                huaweiReferrerThread.join();
                latch.await();
            } catch (Exception e) {
                Log.e("AttributionParams", "Error retrieving referral data from play store, " + e.getMessage());
            }
        } else {
            loadStoredReferrals();
        }
    }

    /**
     * Reads the flag with a default of false, so a fresh store counts as not yet sent.
     */
    public boolean isReferrerSent() {
        return this.store.getBoolean("tenjinInstallReferrerSent", false);
    }

}
