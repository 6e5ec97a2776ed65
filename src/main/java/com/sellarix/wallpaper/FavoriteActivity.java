package com.sellarix.wallpaper;

import a.j.a.i_2;
import a.j.a.o;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.sellarix.wallpaper.fragment.FavoriteFragment;

public class FavoriteActivity extends BaseActivity {

    i_2 fragmentManager;
    FavoriteFragment favoriteFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        f().e(true);
        f().d(true);
        // This screen always uses a fixed title and ignores intent extras for it.
        f().a("My Favorite");

        fragmentManager = getSupportFragmentManager();
        favoriteFragment = new FavoriteFragment();
        // The same instance is kept in a field so onDestroy can refer to it.
        favoriteFragment.setArguments(getIntent().getExtras());
        o fragmentTransaction = fragmentManager.a();
        fragmentTransaction.a(R.id.frame_layout, favoriteFragment);
        fragmentTransaction.e();
        fragmentTransaction.a();

        WallpaperApplication.getInstance().activityOpenCount++;
        FrameLayout layout = (FrameLayout) findViewById(R.id.AdContainer1);
        WallpaperApplication.getInstance().loadBannerAd(this,layout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Any exception from this transaction is only logged, so the references below are
            // still cleared.
            o fragmentTransaction = fragmentManager.a();
            fragmentTransaction.c(favoriteFragment);
            fragmentTransaction.a();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Dropped after the transaction so the destroyed activity keeps no references to the
        // manager or fragment.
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
