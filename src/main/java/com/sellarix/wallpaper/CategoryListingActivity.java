/*
 * Hosts HomeFragment inside the shared activity_favorite layout and gives it the launch extras as
 * arguments. The toolbar shows the "title" extra or falls back to the app name. The up button
 * finishes the screen, and a banner ad is loaded into AdContainer1.
 */
package com.sellarix.wallpaper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.ads.MaxAdView;

import app.detail.HomeFragment;
import app.ui.BillingActivity;

public class CategoryListingActivity extends BillingActivity {

    FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite);
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        String title = null;
        // The title comes from the "title" key here, unlike the "category" key read by the detail
        // screen.
        if (getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString("title");
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (TextUtils.isEmpty(title))
            getSupportActionBar().setTitle(getString(R.string.app_name));
        else
            getSupportActionBar().setTitle(title);

        fragmentManager = getSupportFragmentManager();
        Fragment fragment = new HomeFragment();
        fragment.setArguments(getIntent().getExtras());
        // On recreation the fragment manager has restored the fragment, so it is added on the
        // first creation only.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.frame_layout, fragment);
            fragmentTransaction.disallowAddToBackStack();
            // With commitAllowingStateLoss, the add goes through without an exception even if the
            // state has already been saved.
            fragmentTransaction.commitAllowingStateLoss();
        }

        // Counts one more opening in the shared application instance each time onCreate runs,
        // recreation included.
        WallpaperApplication.getInstance().activityOpenCount++;

        FrameLayout layout = findViewById(R.id.AdContainer1);
        // AdContainer1 must be a MaxAdView in activity_favorite for this cast to succeed.
        loadBannerAd((MaxAdView) layout);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Only the field is cleared; the fragment itself is left to the fragment manager.
            this.fragmentManager = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
