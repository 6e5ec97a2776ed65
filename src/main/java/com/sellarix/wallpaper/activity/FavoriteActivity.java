package com.sellarix.wallpaper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.sellarix.wallpaper.R;

import app.detail.FavouriteFragment;

import app.ui.BillingActivity;

/**
 * Shows the user's favourites in a FavouriteFragment, reusing the category listing layout with a
 * fixed title.
 */
public class FavoriteActivity extends BillingActivity {

    /**
     * The variable declaration.
     * favouriteFragment is instance of FavouriteFragment.
     */
    FavouriteFragment favouriteFragment;
    FragmentManager fragmentManager;
    @Override
    protected void onActivityResult(@Nullable int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * To create activity , where fragmentManager of Favourite Fragment is initialised.
     * and then it is included in variable FavouriteFragment as a argument .
     *
     * @param savedInstanceState represents the last saved instance.
     *
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_listing_activity);
        applySystemUiTheme(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("My Favorite");
        fragmentManager = getSupportFragmentManager();
        favouriteFragment = new FavouriteFragment();
        favouriteFragment.setArguments(getIntent().getExtras());
        // The fragment is kept off the back stack so the home action ends the activity.
        // commitAllowingStateLoss avoids a throw if state was already saved. On recreation the
        // fragment manager has restored the fragment, so it is added on the first creation only.
        if (savedInstanceState == null)
            fragmentManager.beginTransaction().add(R.id.main_frame, favouriteFragment).disallowAddToBackStack().commitAllowingStateLoss();
        loadBannerAd(findViewById(R.id.adView));
    }

    /**
     * To destroy activity , favouriteFragment is removed and the references are cleared.
     *
     * favouriteFragment is instance for FavouriteFragment.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removal runs after super.onDestroy and may throw once state is saved. The failure is
            // only printed, and the references below are cleared regardless.
            fragmentManager.beginTransaction().remove(favouriteFragment).commit();
        }catch (Exception e){e.printStackTrace();}
        fragmentManager = null;
        favouriteFragment = null;
    }

    /**
     * to handle options items i.e when user click on option on the top.
     * It will finish particular activity onclick.
     *
     * @param item which is of MenuItem
     *
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
