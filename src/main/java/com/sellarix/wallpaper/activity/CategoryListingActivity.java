package com.sellarix.wallpaper.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.sellarix.wallpaper.R;

import app.detail.HomeFragment;

import app.ui.BillingActivity;

/**
 * Hosts a HomeFragment that receives the launch extras as its arguments. The toolbar title comes
 * from the "title" extra.
 */
public class CategoryListingActivity extends BillingActivity {
    /**
     * The variables declaration.
     *
     * fragmentManager is Fragment Manager .
     *
     */
    FragmentManager fragmentManager;

    /**
     * To create activity, where a HomeFragment is added
     * with the intent extras as its arguments.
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
        String title =null;
        if(getIntent().getExtras()!=null)
        {
            title=getIntent().getExtras().getString("title");
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing or empty title falls back to the app name.
        if (TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(getString(R.string.app_name));
        } else {
            getSupportActionBar().setTitle(title);
        }
        fragmentManager = getSupportFragmentManager();
        HomeFragment homeFragment=new HomeFragment();
        homeFragment.setArguments(getIntent().getExtras());
        // The fragment is kept off the back stack, so back finishes the activity. State loss is
        // allowed so the commit does not throw once state has been saved. On recreation the
        // fragment manager has restored the fragment, so it is added on the first creation only.
        if (savedInstanceState == null)
            fragmentManager.beginTransaction().add(R.id.main_frame, homeFragment).disallowAddToBackStack().commitAllowingStateLoss();
        loadBannerAd(findViewById(R.id.adView));
    }

    /**
     * Clears the fragment manager reference.
     */
    @Override
    protected void onDestroy() {
            super.onDestroy();
        try {
            fragmentManager = null;
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * to handle options items i.e when user click on option on the top.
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
