/*
 * Shows a photo preview fragment full screen, but only after the needed read permission is
 * granted: READ_MEDIA_IMAGES on Android 13 and up, and the external storage read and write pair
 * below that. onCreate gives the fragment the intent extras, reuses a fragment restored on
 * recreation, then builds and starts the permission request. A grant adds the fragment; a denial
 * shows a toast and finishes. The back button, its show and hide methods and the favourites menu
 * icon all work from fields set in onCreate, and the icon follows the fragment's post.
 */
package com.sellarix.wallpaper.activity;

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

import com.sellarix.wallpaper.R;

import app.detail.PhotoPreviewFragment;

import permission.PermissionRequest;

import java.util.List;

import app.ui.BillingActivity;

import callback.PermissionListener;

public class DownloadPhotoActivity extends BillingActivity {
    /**
     * The variables declaration.
     *
     * previewFragment is a instance of PhotoPreviewFragment fragment.
     * backButton is a ImageView and holds instance of ImageView .
     * fragmentManager is instance of fragment manager.
     *
     */
    PhotoPreviewFragment previewFragment;
    /**
     * Assigned in onCreate. hideBackButton and showBackButton do nothing while it is still null.
     */
    ImageView backButton;
    FragmentManager fragmentManager;
    boolean isFromCategory = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * To create activity, where storage permission is requested
     * and the preview fragment is added once it is granted.
     *
     * @param savedInstanceState represents the last activity record storage.
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_preview_activity);

        applySystemUiTheme(this);
        int currentapiVersion = Build.VERSION.SDK_INT;
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen decorations, so the
        // preview can extend under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Defaults to false when the extra is absent.
        isFromCategory =getIntent().getBooleanExtra("isFromCategory",false);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        fragmentManager = getSupportFragmentManager();
        previewFragment = new PhotoPreviewFragment();
        // The extras, which may be null, become the fragment's arguments.
        previewFragment.setArguments(getIntent().getExtras());
        // On recreation the fragment manager has restored the fragment: that one is kept, not
        // added again.
        if (savedInstanceState != null && fragmentManager.findFragmentById(R.id.main_frame) instanceof PhotoPreviewFragment)
            previewFragment = (PhotoPreviewFragment) fragmentManager.findFragmentById(R.id.main_frame);
        // A grant adds the preview. A denial shows a toast and finishes, so the screen never shows
        // its content without the permission.
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                showPhotoPreview();

            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(DownloadPhotoActivity.this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                finish();
            }
        };

        // Joins the title and the body text with a blank line between them.
        String rationale = getString(R.string.permission_contacts_title) + "\n\n" + getString(R.string.permission_body_text);

        PermissionRequest.PermissionBuilder builder = PermissionRequest.builder()
                .setRationaleMessage(rationale)
                .setListener(listener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]");


        // TIRAMISU is API 33. From there images are read through READ_MEDIA_IMAGES instead of the
        // two external storage permissions.
        if (currentapiVersion >= Build.VERSION_CODES.TIRAMISU) {
            builder.setPermissions("android.permission.READ_MEDIA_IMAGES");
        } else {
            builder.setPermissions(
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            );
        }

        // Starts the request. The outcome comes back only through the listener set on the builder.
        builder.check();
    }

    public void showPhotoPreview() {
        FrameLayout frameLayout = findViewById(R.id.main_frame);

        // A fragment restored on recreation is already added.
        if (!previewFragment.isAdded())
            fragmentManager.beginTransaction().
                    add(R.id.main_frame, previewFragment).
                    disallowAddToBackStack().commitAllowingStateLoss();

    }

    /**
     *  Removes the preview fragment and clears the references.
     *
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The remove runs after super.onDestroy. If it throws, the exception is printed and
            // the two references below stay set.
            fragmentManager.beginTransaction().remove(previewFragment).commit();
            fragmentManager = null;
            previewFragment = null;
        }catch (Exception e){e.printStackTrace();}
    }

    public void hideBackButton() {
        // backButton is null until onCreate assigns the view, and the call then does nothing.
        if (backButton != null)
            backButton.setVisibility(View.GONE);
    }

    public void showBackButton() {
        if (backButton != null)
            backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.full_screen_image_menu, menu);
        return true;
    }

    /**
     * To prepare menu for options
     *
     * Sets the favourite icon from the post's favourite state.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A null fragment, post or is_fav throws inside the try. The exception is printed and the
        // icon keeps its inflated state.
        try {
            MenuItem menuItem = menu.findItem(R.id.full_screen_image_menu_favourites);
            // Both branches pick the icon the same way: is_fav equal to "1", ignoring case, gives
            // the filled heart, and any other value gives the empty one. The video id only decides
            // which of the two identical super calls returns.
            if (!TextUtils.isEmpty(previewFragment.post.getVid())) {
                if (previewFragment.post.getIs_fav().equalsIgnoreCase("1")) {
                    menuItem.setIcon(R.drawable.ic_favorite);
                } else {
                    menuItem.setIcon(R.drawable.ic_favorite_empty);
                }
                return super.onPrepareOptionsMenu(menu);
            } else {
                if (previewFragment.post.getIs_fav().equalsIgnoreCase("1")) {
                    menuItem.setIcon(R.drawable.ic_favorite);
                } else {
                    menuItem.setIcon(R.drawable.ic_favorite_empty);
                }
            }
        }catch (Exception e){e.printStackTrace();}
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
