/*
 * Hosts CategoryDetailFragment in the activity_favorite layout and passes it the launch extras
 * unchanged. The toolbar is titled from the "category" extra, or with the app name when that is
 * missing or empty. The up button finishes the screen, and a banner ad is loaded into
 * AdContainer1.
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

import app.detail.CategoryDetailFragment;
import app.ui.BillingActivity;

public class CategoryDetailActivity extends BillingActivity {

    FragmentManager fragmentManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite);
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        String title = null;
        if (getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString("category");
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (TextUtils.isEmpty(title))
            getSupportActionBar().setTitle(getString(R.string.app_name));
        else
            getSupportActionBar().setTitle(title);

        fragmentManager = getSupportFragmentManager();
        Fragment fragment = new CategoryDetailFragment();
        // A new fragment is built on every creation, but on recreation it is never added and is
        // simply dropped.
        fragment.setArguments(getIntent().getExtras());
        // On recreation the fragment manager has restored the fragment, so it is added on the
        // first creation only.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction.add(R.id.frame_layout, fragment);
            fragmentTransaction.disallowAddToBackStack();
            // commitAllowingStateLoss does not throw if the activity state has already been saved;
            // the add is then just not part of the saved state.
            fragmentTransaction.commitAllowingStateLoss();
        }

        // Incremented on each onCreate, including recreation after a configuration change.
        WallpaperApplication.getInstance().activityOpenCount++;

        FrameLayout layout = findViewById(R.id.AdContainer1);
        // The cast requires the AdContainer1 view in the layout to be a MaxAdView, or a
        // ClassCastException is thrown.
        loadBannerAd((MaxAdView) layout);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.fragmentManager = null;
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
