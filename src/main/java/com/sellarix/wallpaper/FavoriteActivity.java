/*
 * Shows the favourites list. FavouriteFragment receives the launch extras and is added to
 * frame_layout on first creation. The toolbar has a fixed title and an up button that finishes the
 * screen, and a banner ad loads into AdContainer1. On destroy, the stored fragment is removed
 * explicitly before both references are cleared.
 */
package com.sellarix.wallpaper;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.ads.MaxAdView;

import app.detail.FavouriteFragment;
import app.ui.BillingActivity;

public class FavoriteActivity extends BillingActivity {

    FragmentManager fragmentManager;
    /**
     * Kept so onDestroy can remove the same instance it created.
     */
    FavouriteFragment favoriteFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite);

        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Favorite");

        fragmentManager = getSupportFragmentManager();
        favoriteFragment = new FavouriteFragment();
        favoriteFragment.setArguments(getIntent().getExtras());
        // On recreation the fragment manager has restored the fragment, so it is added on the
        // first creation only.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.frame_layout, favoriteFragment);
            fragmentTransaction.disallowAddToBackStack();
            // Plain commit throws IllegalStateException if called after the activity state was
            // saved, unlike the commitAllowingStateLoss used by the other host screens.
            fragmentTransaction.commit();
        }

        // Raises the shared open counter on every creation.
        WallpaperApplication.getInstance().activityOpenCount++;
        FrameLayout layout = findViewById(R.id.AdContainer1);
        loadBannerAd((MaxAdView) layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Any exception here, such as committing after the state was saved or a null manager,
            // is printed and ignored, so the references below are still cleared.
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(favoriteFragment);
            fragmentTransaction.commit();
        }catch (Exception e){
            e.printStackTrace();
        }

        fragmentManager = null;
        favoriteFragment = null;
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
