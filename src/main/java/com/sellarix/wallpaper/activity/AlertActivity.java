/*
 * Forwards an incoming launch to the main screen or to the splash screen, depending on the static
 * WallpaperApplication.homeOpen flag, and then finishes itself. Every extra of the launching
 * intent is copied onto the forwarded intent and also logged as key and value, so the target
 * screen receives the same data.
 */
package com.sellarix.wallpaper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sellarix.wallpaper.WallpaperApplication;

import app.util.Logger;

public class AlertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Logger.logDebug("AlertActivity",WallpaperApplication.homeOpen+"");
            // When the home screen is open the splash is skipped. CLEAR_TOP with SINGLE_TOP hands the
            // intent to an existing main screen instead of stacking a new one.
            if (WallpaperApplication.homeOpen) {
                    Intent mainIntent = new Intent(AlertActivity.this, MainBottomNavigationActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        mainIntent.putExtras(getIntent().getExtras());
                    }
                    // getIntent() is read again here. A null extras bundle logs nothing, and a
                    // null value is logged as the text NULL.
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        for (String key : bundle.keySet()) {
                            Object value = bundle.get(key);
                            Log.e("alertAct", key + " : " + (value != null ? value : "NULL"));
                        }
                    }
                    startActivity(mainIntent);
                    // Finishing right after startActivity keeps this activity off the back stack,
                    // so back from the target does not return here.
                    finish();
            } else {
                Intent mainIntent = new Intent(AlertActivity.this, SplashActivity.class);
                // Only CLEAR_TOP is set here. Unless the splash's launch mode says otherwise, an
                // existing splash instance in the task is finished and recreated rather than
                // handed the intent.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (getIntent() != null && getIntent().getExtras() != null) {
                    mainIntent.putExtras(getIntent().getExtras());
                }
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    for (String key : bundle.keySet()) {
                        Object value = bundle.get(key);
                        Log.e("alertAct", key + " : " + (value != null ? value : "NULL"));
                    }
                }
                startActivity(mainIntent);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
