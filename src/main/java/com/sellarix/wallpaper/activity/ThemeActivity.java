/*
 * Shows which theme is being applied. After 500 ms it saves the choice as 1 (light) or 2 (dark)
 * and sets the matching default night mode. After another 1000 ms it opens the main screen with
 * NEW_TASK and CLEAR_TOP and a slide animation. The choice comes from the "themeMode" extra.
 */
package com.sellarix.wallpaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.sellarix.wallpaper.R;

import app.prefs.AppPreferences;
import app.ui.BillingActivity;

public class ThemeActivity extends BillingActivity {
    TextView statusText;
    AppPreferences settingStore;

    // 1 = light theme, 2 = dark theme
    int themeMode = -1;



    public void applyThemeAndOpenHome() {

        if (2 == themeMode) {
            settingStore.setAppTheme(2);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        }
        else if (1 == themeMode) {
            settingStore.setAppTheme(1);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ThemeActivity.this, MainBottomNavigationActivity.class);
                // CLEAR_TOP removes any activities above an existing main screen instance in the
                // task before it is brought forward.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        }, 1000);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        applySystemUiTheme(this);


        settingStore = AppPreferences.getInstance(this);

        statusText = findViewById(R.id.status);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With extras present but no themeMode key, the light theme (1) is used.
            themeMode = extras.getInt("themeMode", 1);

        }
        if (2 == themeMode) {
            statusText.setText("Applying Dark Theme");
        } else  if (1 == themeMode) {
            statusText.setText("Applying Light Theme");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyThemeAndOpenHome();
            }
        }, 500);





    }

}
