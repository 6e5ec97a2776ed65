/*
 * Hosts a single detail fragment in the main frame, but adds it only after the image-storage
 * permission request is granted; a denial shows a toast and closes the activity. The intent extras
 * become the fragment's arguments, and after recreation the fragment the manager restored takes
 * the place of the fresh one. Back presses, the favorite menu item and its icon all go through the
 * shared detailFragment field, which onDestroy removes and clears.
 */
package com.sellarix.wallpaper.activity;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.detail.PostDetailFragment;

import app.ui.BillingActivity;

import com.sellarix.wallpaper.R;

import callback.PermissionListener;

import permission.PermissionRequest;

import java.util.List;

public class PhotoDetailActivity extends BillingActivity {

    FragmentManager fragmentManager;
    ImageView backButton;
    PostDetailFragment detailFragment;
    boolean fromCategory = false;

    /**
     * Runs from the permission grant callback, so detailFragment must already be set, as onCreate
     * does before starting the check.
     */
    public void addDetailFragment() {
        FrameLayout mainFrame = findViewById(R.id.main_frame);
        // The fragment is kept off the back stack, so back never pops it. Allowing state loss lets
        // the add go through even after state has been saved. A fragment restored on recreation
        // is already added.
        if (!detailFragment.isAdded())
            fragmentManager.beginTransaction().add(R.id.main_frame, detailFragment).disallowAddToBackStack().commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance: when hidePhotoInfo returns true the press is
        // consumed and the activity stays open; otherwise the activity finishes.
        if (detailFragment != null && (detailFragment instanceof PostDetailFragment) && detailFragment.hidePhotoInfo())
            return;
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        applySystemUiTheme(this);
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Lets the window extend outside the screen bounds.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Defaults to false when the extra is absent.
        fromCategory = getIntent().getBooleanExtra("isFromCategory",false);
        backButton = findViewById(R.id.backsturntom);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the fragment can consume the press first, just
                // like the system back key.
                onBackPressed();
            }
        });
        fragmentManager = getSupportFragmentManager();
        detailFragment = new PostDetailFragment();
        // The fragment receives the whole extras bundle, which is null if the intent carried none.
        detailFragment.setArguments(getIntent().getExtras());
        // On recreation the fragment manager has restored the fragment: that one is kept, not
        // added again.
        if (savedInstanceState != null && fragmentManager.findFragmentById(R.id.main_frame) instanceof PostDetailFragment)
            detailFragment = (PostDetailFragment) fragmentManager.findFragmentById(R.id.main_frame);
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                addDetailFragment();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(PhotoDetailActivity.this, getString(R.string.permissions_error),Toast.LENGTH_SHORT).show();
                finish();
            }
        };
        String message = getString(R.string.permission_rationale_title) + "\n\n" + getString(R.string.permission_rationale_description);
        PermissionRequest.PermissionBuilder builder = PermissionRequest.builder().setRationaleMessage(message).setListener(permissionListener).setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]");
        // On API level TIRAMISU and above only READ_MEDIA_IMAGES is requested; below it, read and
        // write external storage are requested together.
        if (currentapiVersion >= Build.VERSION_CODES.TIRAMISU) {
            builder.setPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            builder.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Starts the request; until the grant callback runs, the main frame stays empty.
        builder.check();
    }
    
    /**
     * This method and showBackButton check for null because backButton is unset until onCreate has
     * found the view.
     */
    public void hideBackButton(){
        if(backButton != null)
        backButton.setVisibility(View.GONE);
    }
    
    public void showBackButton(){
        if(backButton != null)
            backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_moreaapps, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped in try because a failing commit, for example after state is saved, would
            // otherwise crash; on failure the trace is printed and both fields keep their values.
            fragmentManager.beginTransaction().remove(detailFragment).commit();
            fragmentManager = null;
            detailFragment = null;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up button finishes directly, without asking the fragment as onBackPressed does.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        else if(id ==R.id.favorite){
            // The item counts as handled even when there is no fragment to toggle.
            if(detailFragment!=null)
                detailFragment.toggleFavorite();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            MenuItem favoriteItem = menu.findItem(R.id.favorite);
            // An is_fav of "1" in any case gives the filled icon and any other value gives the
            // border icon; both branches pick the icon the same way, and any exception, such as a
            // null post or is_fav, is printed and leaves the icon unchanged.
            if (!TextUtils.isEmpty(detailFragment.post.getVid())) {
                if (detailFragment.post.getIs_fav().equalsIgnoreCase("1"))
                    favoriteItem.setIcon(R.drawable.ic_favorite_black_36dp);
                else favoriteItem.setIcon(R.drawable.ic_favorite_border_white_36dp);
                return super.onPrepareOptionsMenu(menu);
            }
            if (detailFragment.post.getIs_fav().equalsIgnoreCase("1"))
                favoriteItem.setIcon(R.drawable.ic_favorite_black_36dp);
            else favoriteItem.setIcon(R.drawable.ic_favorite_border_white_36dp);
        }catch(Exception e){
            e.printStackTrace();
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
