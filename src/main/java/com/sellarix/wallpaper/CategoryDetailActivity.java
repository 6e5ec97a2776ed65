package com.sellarix.wallpaper;

import a.j.a.d_2;
import a.j.a.i_2;
import a.j.a.o;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.sellarix.wallpaper.fragment.CategoryWallpapersFragment;

public class CategoryDetailActivity extends BaseActivity {

    i_2 fragmentManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        String title1 = null;
        if (getIntent().getExtras() != null) {
            // The title comes from the "category" extra. When it is missing or empty, the app name
            // is used.
            title1 = getIntent().getExtras().getString("category");
        }
        f().e(true);
        f().d(true);
        if (TextUtils.isEmpty(title1))
            f().a(getString(R.string.app_name));
        else
            f().a(title1);

        fragmentManager = getSupportFragmentManager();
        d_2 fragment = new CategoryWallpapersFragment();
        // All intent extras are passed unchanged to the fragment. When the intent has no extras,
        // its arguments are null.
        fragment.setArguments(getIntent().getExtras());
        o fragmentTransaction = fragmentManager
                .a();
        fragmentTransaction.a(R.id.frame_layout, fragment);
        fragmentTransaction.e();
        fragmentTransaction.b();

        // Counts each opening of this screen in the shared application state.
        WallpaperApplication.getInstance().activityOpenCount++;

        FrameLayout layout = (FrameLayout) findViewById(R.id.AdContainer1);
        // The banner is placed in AdContainer1, which must exist in activity_favorite.
        WallpaperApplication.getInstance().loadBannerAd(this, layout);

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
            // The toolbar's home button closes this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
