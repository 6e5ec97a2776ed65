/*
 * Acts as a pass-through screen. On creation it forwards the extras it was launched with to the
 * main bottom-navigation screen when WallpaperApplication.homeOpen is set, or to the splash screen
 * otherwise. It then finishes itself so it does not stay in the back stack.
 */
package com.sellarix.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sellarix.wallpaper.activity.MainBottomNavigationActivity;
import com.sellarix.wallpaper.activity.SplashActivity;

import app.util.Logger;

public class AlertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            Logger.logDebug("AlertActivity",WallpaperApplication.homeOpen+"");
            if (WallpaperApplication.homeOpen) {

                Intent i = new Intent(AlertActivity.this, MainBottomNavigationActivity.class);
                // With CLEAR_TOP plus SINGLE_TOP, an existing main instance in the task is brought
                // forward and handed the intent instead of being recreated.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                if (getIntent() != null && getIntent().getExtras() != null) {
                    i.putExtras(getIntent().getExtras());
                }
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(AlertActivity.this, SplashActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                if (getIntent() != null && getIntent().getExtras() != null) {
                    i.putExtras(getIntent().getExtras());
                }
                startActivity(i);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
