package com.sellarix.wallpaper.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.sellarix.wallpaper.R;

import app.detail.CategoryDetailFragment;

import app.ui.BillingActivity;

/**
 * Hosts a CategoryDetailFragment, handing it the whole launch extras bundle as its arguments.
 */
public class CategoryDetailActivity extends BillingActivity {
    /**
     * The variables declaration.
     *
     * fragmentManager is Fragment Manager
     * isFromCategory tells whether the screen was opened from a category
     *
     */
    FragmentManager fragmentManager;
    boolean isFromCategory = false;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.category_detail_activity);
        applySystemUiTheme(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        String title = null;
        // Extras may be absent, in which case title and isFromCategory keep their defaults.
        if (getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString("category");
            isFromCategory = getIntent().getExtras().getBoolean("isFromCategory",false);
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing or empty "category" extra falls back to the app name as the toolbar title.
        if (TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(getString(R.string.app_name));
        } else {
            getSupportActionBar().setTitle(title);
        }
        fragmentManager = getSupportFragmentManager();
        CategoryDetailFragment categoryDetailFragment = new CategoryDetailFragment();
        categoryDetailFragment.setArguments(getIntent().getExtras());
        // The fragment is kept off the back stack, so the home or back action finishes the
        // activity instead of popping it. commitAllowingStateLoss lets the commit go through even
        // if state was already saved. On recreation the fragment manager has restored the
        // fragment, so it is added on the first creation only.
        if (savedInstanceState == null)
            fragmentManager.beginTransaction().add(R.id.main_frame, categoryDetailFragment).disallowAddToBackStack().commitAllowingStateLoss();
        loadBannerAd(findViewById(R.id.adView));
    }

    /**
     * Clears the fragment manager reference.
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentManager = null;

    }

    /**
     * to handle options items i.e when user click on option on the top.
     * The home item finishes the activity.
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
