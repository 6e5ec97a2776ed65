package com.google.firebase.crashlytics;

import android.util.Log;

/** Stand-in for Firebase Crashlytics (not served): recorded exceptions go to the log only. */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("FirebaseCrashlytics", throwable);
    }
}
