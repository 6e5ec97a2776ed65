package com.sellarix.wallpaper;

import a.j.a.d_2;
import a.j.a.i_2;
import a.j.a.o;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.sellarix.wallpaper.fragment.CategoryListFragment;

public class CategoryListingActivity extends BaseActivity {

    i_2 fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        String title = null;
        if (getIntent().getExtras() != null) {
            // This screen reads the "title" extra, not "category". Empty or missing falls back to
            // the app name.
            title = getIntent().getExtras().getString("title");
        }
        f().e(true);
        f().d(true);
        if (TextUtils.isEmpty(title))
            f().a(getString(R.string.app_name));
        else
            f().a(title);

        fragmentManager = getSupportFragmentManager();
        d_2 fragment = new CategoryListFragment();
        // The fragment receives the full intent extras, or null if there are none.
        fragment.setArguments(getIntent().getExtras());
        o fragmentTransaction = fragmentManager.a();
        fragmentTransaction.a(R.id.frame_layout, fragment);
        fragmentTransaction.e();
        fragmentTransaction.b();

        // Each opening of this screen is counted in the shared application state.
        WallpaperApplication.getInstance().activityOpenCount++;

        FrameLayout layout = (FrameLayout) findViewById(R.id.AdContainer1);
        WallpaperApplication.getInstance().loadBannerAd(this,layout);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Only the reference is dropped here. The fragment itself is left to the activity
            // teardown.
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
