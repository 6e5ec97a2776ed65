/*
 * Runs the app's home screen: a drawer menu, a toolbar, a banner area and one HomeTabsFragment in
 * the R.id.fragment container. onCreate sets up the drawer and its item handlers, registers ad
 * channels 3 and 4, adds or restores the fragment, checks for an update, and adds a
 * category-driven submenu. It also schedules notification-post handling and a startup ad two
 * seconds later, copies remote-config flags into preferences, and asks for image storage
 * permission. Once that permission is granted, a background task copies the downloaded images into
 * a pictures folder and sets a preference flag. Ad events from onAdEvent refresh the fragment or
 * remove ad UI on the main thread, and onDestroy reverses the registrations and clears the static
 * instance.
 */
package com.sellarix.wallpaper.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ads.AdEventListener;
import ads.AdManager;

import app.detail.HomeTabsFragment;

import app.prefs.AppPreferences;

import app.ui.BillingActivity;

import app.util.AppUtils;
import app.util.CustomAlertDialog;
import app.util.Logger;

import callback.PermissionListener;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.applovin.sdk.AppLovinSdk;
import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sellarix.wallpaper.WallpaperApplication;
import com.sellarix.wallpaper.edge.activities.ShowThemesActivity;
import com.sellarix.wallpaper.intro.IntroActivity;
import com.sellarix.wallpaper.model.Category;
import com.sellarix.wallpaper.model.Images;
import com.sellarix.wallpaper.model.Post;
import com.sellarix.wallpaper.R;

import config.ConfigSettings;

import data.AppDataManager;

import json.JsonParser;

import permission.PermissionRequest;

import rating.RateDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainBottomNavigationActivity extends BillingActivity implements AdEventListener {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no home activity is alive.
     */
    public static MainBottomNavigationActivity instance;
    RelativeLayout adContainer;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private FragmentManager fragmentManager;
    private HomeTabsFragment mainFragment;
    /**
     * Kept so restoreMainFragment can tell a fresh launch (null) from a recreation, where the
     * FragmentManager has already restored the fragment.
     */
    private Bundle savedInstanceState;
    private FirebaseRemoteConfig remoteConfig;
    private final int startCount = 1;
    private final int maxCount = 3;

    boolean isReady = false;
    ArrayList<Images> imageList = new ArrayList<>();



    RelativeLayout loadingLayout;
    NavigationView navigationView;
    boolean showingAd = false;
    /**
     * Both prefs and appPreferences come from AppPreferences.getInstance(this). Menu and copy code
     * read prefs, while theme and image code read appPreferences.
     */
    AppPreferences prefs;
    AppPreferences appPreferences;
    RadioGroup themeRadioGroup;
    RadioButton firstThemeRadio, secondThemeRadio;
    /**
     * The theme chosen in the theme dialog, 1 or 2. It stays 0 until the dialog first runs, and
     * keeps its last value between dialogs.
     */
    int themeMode = 0;
    /**
     * -1 means nothing is pending. Ad event 6 resets a value of 1 back to -1.
     */
    private int pendingAction = -1;
    /**
     * Counts storage-permission grants. requestStoragePermissions builds a request only while this
     * is 0.
     */
    private int permissionGrantCount = 0;

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity is started. The grant result goes to onPermissionResult.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> onPermissionResult(granted));

    /**
     * Adds a "More Apps" submenu (group 11, id 1, order 101) built from the category list. It is
     * skipped when the left-ad setting is empty or "0". Any exception, such as empty app settings,
     * leaves the drawer unchanged. It waits for the home to save the server's categories
     * (HomeFragment calls it again then), and a drawer gets it once.
     */
    public void addMoreAppsMenu() {
        try {
            // Returns early when no server data has been saved yet, or when an item with id 1
            // already exists. That second check keeps repeat calls from adding a second submenu.
            if (!AppDataManager.getInstance(this).hasData() || navigationView.getMenu().findItem(1) != null) {
                return;
            }
            if (TextUtils.isEmpty(AppDataManager.getInstance(this).getData().getApp_settings().get(0).getIs_left_adv()) ||
                    AppDataManager.getInstance(this).getData().getApp_settings().get(0).getIs_left_adv().equals("0")) {
                return;
            }
            Menu menu = navigationView.getMenu();
            Menu moreAppsMenu = menu.addSubMenu(11, 1, 101, "More Apps");

            List<Category> moreAppsList = AppDataManager.getInstance(this).getData().getCategory();

            for (int i = 0; i < moreAppsList.size(); i++) {
                // Only categories with a non-empty link become items, titled by name. The drawer's
                // fallback click branch in onCreate finds the link again by matching this title.
                if (!TextUtils.isEmpty(moreAppsList.get(i).getLink())) {
                    MenuItem appItem = moreAppsMenu.add("" + moreAppsList.get(i).getName());
                    // Category ids "99" and "100", compared ignoring case, get their own icons.
                    // Every other linked category gets no icon.
                    if (moreAppsList.get(i).getCat_id().equalsIgnoreCase("99")) {
                        appItem.setIcon(R.mipmap.animated_moretabs);
                    } else if (moreAppsList.get(i).getCat_id().equalsIgnoreCase("100")) {
                        appItem.setIcon(R.mipmap.animated_hustly);
                    }
                }
            }
            // The submenu is empty when no category had a link, so its group is hidden instead of
            // showing an empty header.
            if (moreAppsMenu.size() == 0) {
                menu.setGroupVisible(11, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks only on API 33 and above, only while the permission is missing, and only when no
     * rationale should be shown. In every other case nothing is requested.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        }
    }

    /**
     * Runs two seconds after onCreate through a delayed post, and only if the activity is not
     * finishing by then.
     */
    private void showStartupAd() {
        AppDataManager.getInstance(this).onHomeReady();
    }

    /**
     * A non-empty change link from the app settings is passed on as the "link" extra. finish only
     * schedules the close, so the rest of onCreate still runs after this call.
     */
    private void openUpdateActivity() {
        String appChangeLink = WallpaperApplication.getAppSettings().getApp_chnage_link();
        if (!TextUtils.isEmpty(appChangeLink)) {
            Intent intent = new Intent(this, PlaystoreUpdateActivity.class).putExtra("link", appChangeLink);
            startActivity(intent);
            finish();
        }
    }

    private void requestStoragePermissions() {
        // In the startup path the grant callback raises the count before calling this method, so
        // that call sees 1 and builds no second request.
        if (permissionGrantCount == 0) {
            PermissionListener listener = new PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    permissionGrantCount++;
                }

                @Override
                public void onPermissionDenied(List<String> list) {
                    Toast.makeText(MainBottomNavigationActivity.this, getString(R.string.txt_permission_not_granted), Toast.LENGTH_SHORT).show();
                    finish();
                }


            };

            String message = getString(R.string.txt_permission_message1) + "\n\n" + getString(R.string.txt_permission_message2);

            PermissionRequest.PermissionBuilder permissionBuilder = PermissionRequest.builder()
                    .setRationaleMessage(message)
                    .setListener(listener)
                    .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]");

            // API 33 and above asks for READ_MEDIA_IMAGES. Older versions ask for both read and
            // write external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionBuilder.setPermissions(Manifest.permission.READ_MEDIA_IMAGES);
            } else {
                permissionBuilder.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            permissionBuilder.check();
        }


    }

    private void showMainFragment() {
        // Reuses an existing fragment instance, so repeated calls add the same object rather than
        // a new one.
        if (mainFragment == null) {
            mainFragment = new HomeTabsFragment();
            Bundle arguments = new Bundle();
            mainFragment.setArguments(arguments);
        }
        try {
            // Adds the fragment with a back-stack entry. commitAllowingStateLoss avoids the
            // exception a plain commit throws once state is saved, and any other failure is only
            // printed.
            fragmentManager.beginTransaction()
                    .add(R.id.fragment, mainFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds imageList with one Images entry per file in the external save folder, along with a
     * favorite flag for each.
     */
    private void loadDownloadedImages() {
        imageList.clear();

        File imagesPath = new File(AppUtils.getExternalSavePath());
        // Creates the folder if it is missing. listFiles returns null when the path is not a
        // directory, and that case, like an empty folder, returns with the list already cleared.
        imagesPath.mkdirs();

        if (imagesPath.exists()) {
        }
        File[] listFile = imagesPath.listFiles();

        if (listFile == null || listFile.length == 0)
            return;

        // Favorite paths are stored as one '#'-separated string. For example, "/p/a.jpg#/p/b.jpg"
        // gives two paths to compare.
        String[] favPath = appPreferences.getImages().split("#");

        // loop through all the files in a directory
        for (int i = 0; i < listFile.length; i++) {

            boolean fav = false;
            // While isFirst is true every file counts as a favorite. Otherwise a file is one only
            // when its absolute path equals a stored path ignoring case, so "/P/A.JPG" matches
            // "/p/a.jpg".
            if (appPreferences.isFirst()) {
                fav = true;
            } else {
                String path = listFile[i].getAbsolutePath();
                for (int j = 0; j < favPath.length; j++) {
                    if (favPath[j].equalsIgnoreCase(path)) {
                        fav = true;
                        break;
                    }
                }
            }
            Images item;
            item = new Images(listFile[i].getAbsolutePath(), fav);
            imageList.add(item);

        }
    }

    private void restoreMainFragment() {
        // On a fresh launch the fragment is added here. After recreation it is only looked up,
        // because adding again would stack a second HomeTabsFragment over the restored one.
        if (savedInstanceState == null) {
            loadingLayout.setVisibility(View.GONE);
            showMainFragment();
        } else {
            loadingLayout.setVisibility(View.GONE);
            List<Fragment> fragmentList = fragmentManager.getFragments();
            // If several HomeTabsFragments were restored, the last one in the list is kept.
            for (int i = 0; i < fragmentList.size(); i++) {
                if (fragmentList.get(i) instanceof HomeTabsFragment) {
                    mainFragment = (HomeTabsFragment) fragmentList.get(i);
                }
            }
        }
    }

    private void checkAppUpdate() {
        try {
            // Compares the installed version with the server's appVersion parsed as an int. For
            // example, installed 12 and server "13" shows a dialog. A non-numeric value or missing
            // settings throws, is caught, and shows nothing.
            if (AppUtils.getAppVersion(this) < Integer.parseInt(AppDataManager.getInstance(this).getData().getApp_settings().get(0).getAppVersion())) {
                // Only force_update equal to "1" makes the dialog forced. An empty value or any
                // other value gives the optional dialog.
                if (!TextUtils.isEmpty(AppDataManager.getInstance(this).getData().getApp_settings().get(0).getForce_update()) &&
                        AppDataManager.getInstance(this).getData().getApp_settings().get(0).getForce_update().equals("1")) {
                    showUpdateDialog(true);
                } else {
                    showUpdateDialog(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onPermissionResult(Boolean isGranted) {
        // The result is not used.
    }

    private void openPlayStore(boolean isForceUpdate, DialogInterface dialogInterface, int i) {
        final String appPackageName = getPackageName();
        try {
            // Tries the store's market: scheme first, and falls back to the web details URL when
            // no app handles that scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }

        // A forced update closes the home screen after sending the user to the store.
        if (isForceUpdate) {
            finish();
        }
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void handleNotificationIntent(Intent intent) {
        // Handles intents from both onCreate (delayed) and onNewIntent. A missing or unparsable
        // "post" extra ends in the catch block, and no screen opens.
        try {
            if (intent != null) {
                Post post = new JsonParser().fromJson(intent.getStringExtra("post"), Post.class);

                if (post != null) {
                    // The post is also sent as a one-item list, along with isFromCategory false,
                    // so the opened screen gets both a post and a list.
                    ArrayList<Post> newPostList = new ArrayList<>();
                    newPostList.add(post);

                    Intent openIntent = new Intent(this, NotificationOpenScreen.class);
                    openIntent.putExtra("post", post);
                    openIntent.putExtra("isFromCategory", false);
                    openIntent.putExtra("post_list", newPostList);
                    startActivity(openIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this listener on channels 3 and 4 with the value 1000. releaseAds unregisters the
     * same two channels, so the two lists must be changed together.
     */
    private void loadAds() {
        AdManager.getInstance().getChannel(3).register(this, 1000);
        AdManager.getInstance().getChannel(4).register(this, 1000);
    }


    /**
     * Mirrors onPrepareOptionsMenu for the drawer. The remove-ads item is hidden for pro users and
     * whenever the ads are off for all. The mediation debugger item is always hidden.
     */
    private void updateMenuVisibility() {
        try {
            Menu menu = navigationView.getMenu();
            if (prefs.isPro()) {
                menu.findItem(R.id.navigation_item_remove_ads).setVisible(false);
            } else {
                if (WallpaperApplication.isAdsOffForAll()) {
                    menu.findItem(R.id.navigation_item_remove_ads).setVisible(false);
                } else {
                    // The return value is not used here, so the remove-ads item keeps whatever
                    // visibility it already has.
                    WallpaperApplication.getInstance().isRewardAdActive();
                }
            }
            menu.findItem(R.id.navigation_item_mediation_debugger).setVisible(false);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eventNotify", "" + e.getMessage());
        }
    }

    /**
     * The optional dialog offers Update and Later. The forced one offers only Update and cannot be
     * cancelled. Neither one closes on an outside touch.
     */
    private void showUpdateDialog(boolean isForceUpdate) {
        CustomAlertDialog alertDialog = new CustomAlertDialog(this);
        alertDialog.showSubtitle("Update Available");
        if (!isForceUpdate) {
            alertDialog.showMessage("There is a new Update of " + getString(R.string.app_name) + " available on the Store.");
        } else {
            alertDialog.showMessage("There is a new Update of " + getString(R.string.app_name) + " available on the Store. Please update to continue using the application.");
        }

        alertDialog.addPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openPlayStore(isForceUpdate, dialogInterface, i);
            }
        });

        if (!isForceUpdate) {
            alertDialog.addNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dismissDialog(dialogInterface, i);
                }
            });
        } else {
            // With no Later button and cancelling off, back cannot dismiss the forced dialog, so
            // Update is the only way out.
            alertDialog.setCancelable(false);
        }
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setView(null);
        alertDialog.show();
    }

    private void releaseAds() {
        AdManager.getInstance().getChannel(3).unregister(this);
        AdManager.getInstance().getChannel(4).unregister(this);
    }


    public void loadBannerAd() {
        // Passes the layout's adView to the inherited overload.
        loadBannerAd(findViewById(R.id.adView));
    }

    /**
     * OK dismisses the dialog. More Details opens the terms screen with auto_wallpaper set to
     * true.
     */
    public void showNotWorkingDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainBottomNavigationActivity.this, R.style.CustomDialogTheme);
        builder.setTitle("Not Working");
        builder.setMessage(getResources().getString(R.string.txt_show_cantwork));
        builder.setView(getLayoutInflater().inflate(R.layout.terms_dialog, null));
        builder.setPositiveButton("OK", new DismissClickListener(this));
        builder.setNeutralButton("More Details", new TermsDetailsListener());
        builder.create().show();
    }

    @Override
    public int onAdEvent(final int event, Object data) {

        switch (event) {
            case 5: {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Inside runOnUiThread, Looper.myLooper() is the main looper, so the
                        // 3-second delayed post also runs on the main thread. Called from another
                        // thread, myLooper could return null.
                        new Handler(Looper.myLooper()).postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // If the fragment has been released, for example after
                                            // onDestroy, neither the refresh nor the ready flag
                                            // happens.
                                            if (mainFragment != null) {
                                                mainFragment.refreshFragments();
                                                ((WallpaperApplication) getApplication()).setReady(true);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                , 3000
                        );
                    }
                });
                return 2;
            }
            // Event 9 is acknowledged with 2 and does nothing else.
            case 9:
                return 2;

            case 8: {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Three seconds later, this updates the fragments, turns off and destroys
                        // native ads, reruns the drawer menu rules, and hides the banner
                        // container. invalidateOptionsMenu makes onPrepareOptionsMenu run again.
                        new Handler(Looper.myLooper()).postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (mainFragment != null) {
                                                mainFragment.updateFragments();

                                            }
                                            WallpaperApplication.getInstance().nativeAdsEnabled = false;
                                            WallpaperApplication.getInstance().destroyNativeAds();
                                            updateMenuVisibility();
                                            findViewById(R.id.bannerContainer).setVisibility(View.GONE);
                                            invalidateOptionsMenu();
                                            Log.e("eventNotify", "Main");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.e("eventNotify", "" + e.getMessage());
                                        }
                                    }
                                }
                                , 3000
                        );
                    }
                });
                return 2;
            }
            case 6: {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears pendingAction only when it holds 1. Other values stay as they
                        // are.
                        if (pendingAction == 1) {
                            pendingAction = -1;
                        }
                    }
                });

                return 2;
            }
            case 7: {
                // Event 7 posts an empty runnable and returns 2.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                return 2;
            }
        }
        return 3;

    }

    /**
     * Transfers bytes from the start of src up to its size into dst, which is created or
     * truncated. Both streams close through try-with-resources, and IOExceptions reach the caller.
     */
    public void copyFile(File src, File dst) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(src);
             FileOutputStream outputStream = new FileOutputStream(dst)) {
            FileChannel inChannel = inputStream.getChannel();
            FileChannel outChannel = outputStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
    }

    /**
     * Opens the terms screen with auto_wallpaper set to true.
     */
    class TermsDetailsListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            Intent intent = new Intent(MainBottomNavigationActivity.this, Termsactivity.class);
            intent.putExtra("auto_wallpaper", true);
            startActivity(intent);
        }
    }

    /**
     * Only dismisses the dialog it is attached to. The activity passed to the constructor is not
     * stored.
     */
    class DismissClickListener implements DialogInterface.OnClickListener {
        DismissClickListener(MainBottomNavigationActivity mainBottomNavigationActivity) {
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    }

    public boolean deleteRecursive(File fileOrDirectory) {
        // Deletes depth-first. The first child that fails to delete stops the walk and returns
        // false, and later children are left in place.
        if (fileOrDirectory.isDirectory()) {
            String files[] = fileOrDirectory.list();
            for (int i = 0; i < files.length; i++) {
                File file = new File(fileOrDirectory, files[i]);
                Log.e("renameFolderName", "Delete File Name: " + file.getName());

                boolean success = deleteRecursive(file);
                Log.e("renameFolderName", "Delete: " + success);

                if (!success) {
                    return false;
                }
                // Rescans the parent folder after each child is deleted, so the media index drops
                // the removed entries.
                AppUtils.scanFile(MainBottomNavigationActivity.this, fileOrDirectory.getAbsolutePath());
            }
        }
        // A directory is deleted last, after its children are gone. For a plain file this line is
        // the whole delete.
        return fileOrDirectory.delete();
    }


    public void showThemeDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.theme_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        TextView cancel = dialog.findViewById(R.id.cancel);
        TextView apply = dialog.findViewById(R.id.apply);
        themeRadioGroup = dialog.findViewById(R.id.themeRadioGroup);
        firstThemeRadio = dialog.findViewById(R.id.firstThemeRadio);
        secondThemeRadio = dialog.findViewById(R.id.secondThemeRadio);

        // Checks the radio that matches the stored theme. A stored value other than 1 or 2 leaves
        // both unchecked and keeps the previous themeMode.
        if (2 == appPreferences.getAppTheme()) {
            secondThemeRadio.setChecked(true);
            themeMode = 2;
        } else if (1 == appPreferences.getAppTheme()) {
            firstThemeRadio.setChecked(true);
            themeMode = 1;
        }

        themeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.firstThemeRadio) {
                    themeMode = 1;
                } else if (checkedId == R.id.secondThemeRadio) {
                    themeMode = 2;
                }
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // ThemeActivity opens only when the choice differs from the stored theme. For
                // example, with stored 1, picking the second radio sends themeMode 2, while
                // applying 1 again only closes the dialog.
                if (themeMode != appPreferences.getAppTheme()) {
                    Intent intent = new Intent(MainBottomNavigationActivity.this, ThemeActivity.class);
                    intent.putExtra("themeMode", themeMode);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Otherwise it finishes outright, rather than letting
        // the default handling pop the fragment's back-stack entry and leave an empty container.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bottomnavigation_drawer);
        FirebaseAnalytics.getInstance(this).logEvent("WallpaperMainActivity", new Bundle());
        Log.e("SplashActivity: ","OPEN HOME SCREEN SUCCESS onCreate =====================");

        appPreferences = AppPreferences.getInstance(this);
        // Records that the user has left the splash and intro flow.
        appPreferences.setUserInSplashIntro(false);
        applySystemUiTheme(this);

        // Resets the rate dialog's "show_later" flag every time home is created. commit writes it
        // synchronously.
        SharedPreferences ratePreferences = getSharedPreferences(RateDialog.PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = ratePreferences.edit();
        editor.putBoolean("show_later", false);
        editor.commit();

        loadingLayout = findViewById(R.id.loadingLayout);
        drawerLayout = findViewById(R.id.drawerLayout);

        WallpaperApplication.getInstance().defaultEnabled = true;

        instance = this;
        prefs = AppPreferences.getInstance(this);
        this.savedInstanceState = savedInstanceState;
        fragmentManager = getSupportFragmentManager();
        // The home button shows the custom drawer icon. Tapping it arrives in
        // onOptionsItemSelected as android.R.id.home, and that method opens the drawer.
        setSupportActionBar(toolbar = findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        }

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                drawerLayout,         /* DrawerLayout object */
                R.string.app_name,  /* "open drawer" description */
                R.string.app_name  /* "close drawer" description */
        ) {
            @Override
            public void onDrawerClosed(View view) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }
        };

        drawerLayout.addDrawerListener(drawerToggle);
        // With the toggle's own indicator turned off, the custom drawable is shown instead, and
        // syncState applies it.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), (R.drawable.ic_drawer_toggle), getTheme()));
        drawerToggle.syncState();

        navigationView = findViewById(R.id.navigation);
        // A null tint list keeps each icon's own colors, including the animated mipmaps in the
        // More Apps submenu.
        navigationView.setItemIconTintList(null);
        final View headerView = navigationView.inflateHeaderView(R.layout.navigation_drawer_header);
        TextView versionCodeTextView = headerView.findViewById(R.id.versionTextView);
        TextView titleTextView = headerView.findViewById(R.id.appNameTextView);
        versionCodeTextView.setText("v" + AppUtils.getVersionName(this));

        // Applies the remove-ads and debugger visibility rules before the drawer is first shown.
        updateMenuVisibility();

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                if (menuItem.getItemId() == R.id.navigation_item_piture_of_the_day) {
                    showFeedbackDialog();
                } else if (menuItem.getItemId() == R.id.navigation_item_your_theme) {
                    Intent intent = new Intent(MainBottomNavigationActivity.this, ShowThemesActivity.class);
                    startActivity(intent);
                } else if (menuItem.getItemId() == R.id.navigation_item_share_app) {
                    shareApp();
                } else if (menuItem.getItemId() == R.id.navigation_item_feedback) {
                    // The installed version name goes into the feedback email subject.
                    PackageInfo pInfo = null;
                    try {
                        pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String version = pInfo.versionName;

                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback Version - " + version);
                    startActivity(Intent.createChooser(emailIntent, "Feedback"));

                } else if (menuItem.getItemId() == R.id.navigation_item_contact_us) {
                    Intent intent = new Intent(MainBottomNavigationActivity.this, ContactUsActivity.class);
                    startActivity(intent);
                } else if (menuItem.getItemId() == R.id.navigation_item_favorites) {
                    Intent intent = new Intent(MainBottomNavigationActivity.this, FavoriteActivity.class);
                    startActivity(intent);
                } else if (menuItem.getItemId() == R.id.navigation_item_downloads) {
                    Intent intent = new Intent(MainBottomNavigationActivity.this, SettingActivity.class);
                    intent.putExtra("CATEGORY", "DOWNLOAD");
                    startActivity(intent);
                } else if (menuItem.getItemId() == R.id.navigation_item_remove_ads) {
                    startPurchase();
                } else if (menuItem.getItemId() == R.id.navigation_item_more) {
                    Intent intent = new Intent(MainBottomNavigationActivity.this, SettingActivity.class);
                    intent.putExtra("CATEGORY", "SETTING");
                    startActivity(intent);
                } else if (menuItem.getItemId() == R.id.navigation_item_change_theme) {
                    showThemeDialog();
                } else if (menuItem.getItemId() == R.id.navigation_item_cantwork) {
                    showNotWorkingDialog();
                } else if (menuItem.getItemId() == R.id.navigation_item_mediation_debugger) {
                    AppLovinSdk.getInstance(MainBottomNavigationActivity.this).showMediationDebugger();
                } else if (menuItem.getItemId() == R.id.navigation_item_app_intro) {
                    Intent intent = new Intent(MainBottomNavigationActivity.this, IntroActivity.class);
                    intent.putExtra("FromMain", true);
                    startActivity(intent);
                } else {
                    // The fallback branch serves the More Apps items. It takes the link of the
                    // first linked category whose name equals the item title ignoring case, and
                    // any failure to start the view intent is caught.
                    String packageName = "";
                    try {
                        List<Category> navDrawerList = AppDataManager.getInstance(MainBottomNavigationActivity.this).getData().getCategory();
                        for (int i = 0; i < navDrawerList.size(); i++) {
                            if (!TextUtils.isEmpty(navDrawerList.get(i).getLink())) {
                                if (navDrawerList.get(i).getName().equalsIgnoreCase(menuItem.getTitle().toString())) {
                                    packageName = navDrawerList.get(i).getLink();
                                    break;
                                }
                            }
                        }

                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(packageName)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every handled item closes the drawer, and returning true marks the item as
                // selected.
                drawerLayout.closeDrawers();
                return true;
            }
        });
        // Order matters here. prefs and appPreferences must be set before updateMenuVisibility and the
        // image copy read them. The ad channels are registered before the banner and menus that
        // depend on ad state.
        loadAds();
        loadingLayout.setVisibility(View.GONE);
        restoreMainFragment();
        loadBannerAd();
        checkAppUpdate();
        openUpdateActivity();
        invalidateOptionsMenu();
        addMoreAppsMenu();


        try {
            // A launch carrying a "post" extra is handled two seconds later on the main looper.
            // Posts that arrive while the activity exists come through onNewIntent.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                if (keys.contains("post")) {
                    Logger.logDebug("deeplink ", "saveinstance test yes");

                    new Handler(Looper.myLooper()).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    handleNotificationIntent(getIntent());
                                }
                            }
                            , 2000);
                } else {
                    Logger.logDebug("deeplink ", "saveinstance test no");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If openUpdateActivity or a permission denial has already finished the activity, the
        // startup ad is skipped.
        new Handler(Looper.myLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            showStartupAd();
                        }
                    }
                },
                2000
        );


        fetchRemoteConfig();

        PermissionListener startupPermissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                permissionGrantCount++;
                requestStoragePermissions();
                startImageCopy();
            }

            @Override
            public void onPermissionDenied(List<String> list) {
                Toast.makeText(MainBottomNavigationActivity.this, getString(R.string.txt_permission_not_granted), Toast.LENGTH_SHORT).show();
                finish();
            }
        };

        String permissionMessage = getString(R.string.txt_permission_message1) + "\n\n" + getString(R.string.txt_permission_message2);

        PermissionRequest.PermissionBuilder startupPermissionBuilder = PermissionRequest.builder()
                .setRationaleMessage(permissionMessage)
                .setListener(startupPermissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]");

        // Requests the same permissions as requestStoragePermissions, chosen by API level in the
        // same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            startupPermissionBuilder.setPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            startupPermissionBuilder.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        startupPermissionBuilder.check();

        // Starts the billing connection before the notification permission prompt.
        startBillingConnection();
        requestNotificationPermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Unregisters both ad channels registered in loadAds and resets the home-open flag set in
     * onResume. The static instance and view references are cleared so they do not hold on to this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseAds();
        WallpaperApplication.homeOpen = false;
        WallpaperApplication.getInstance().syncCounters();
        try {
            fragmentManager.beginTransaction().remove(mainFragment).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
        mainFragment = null;
        fragmentManager = null;
        savedInstanceState = null;
        toolbar = null;
        navigationView = null;
        drawerLayout = null;
        instance = null;
        Glide.get(WallpaperApplication.getInstance()).clearMemory();
        AppUtils.forceGc(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNotificationIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The custom home indicator opens the drawer from the left side.
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }if (id == R.id.remove_ads) {
            startPurchase();
            return true;
        }
        if (id == R.id.action_search) {
            Intent wallSearch = new Intent(MainBottomNavigationActivity.this, SearchActivity.class);
            startActivity(wallSearch);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs again after every invalidateOptionsMenu, so the remove-ads action follows the same pro
     * and ads-off rules as the drawer item.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            MenuItem item = menu.findItem(R.id.remove_ads);
            if (prefs.isPro()) {
                item.setVisible(false);
            } else {
                if (WallpaperApplication.isAdsOffForAll()) {
                    item.setVisible(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        // homeOpen is set before super.onResume, so it is true even if later steps throw.
        // onDestroy sets it back to false.
        WallpaperApplication.homeOpen = true;
        try {
            super.onResume();
            Logger.logDebug("onResume", "onResume");
            adContainer = findViewById(R.id.bannerContainer);
            // Banner visibility is recomputed on every resume, so changes made elsewhere show up
            // when returning here.
            updateBannerVisibility(adContainer);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets in-app defaults, allows a fetch at most every 60 seconds, then fetches and activates.
     * Because the listener is tied to this activity, it is dropped if the activity stops first.
     */
    public  void fetchRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        Map<String, Object> defaultValues = new HashMap<>();
        defaultValues.put("banner_ad_enable", true);
        defaultValues.put("interstitial_ad_enable", true);
        defaultValues.put("interstitial_ad_max_counter", 10);
        defaultValues.put("native_ad_enable", true);
        defaultValues.put("rewarded_ad_enable", true);
        defaultValues.put("open_app_ad_enable", true);

        remoteConfig.setDefaultsAsync(defaultValues);
        ConfigSettings configSettings = new ConfigSettings.Builder().setMinimumFetchInterval(60).build();
        remoteConfig.setConfigSettingsAsync(configSettings);


        remoteConfig.fetchAndActivate().addOnCompleteListener(this, task -> {
            // Only a successful fetch copies the six values into preference keys. A failure leaves
            // earlier stored values unchanged.
            if (task.isSuccessful()) {
                AppPreferences prefs = AppPreferences.getInstance(MainBottomNavigationActivity.this);

                boolean isBannerAds = remoteConfig.getBoolean("banner_ad_enable");
                Log.e("banner_ad_enable: ", isBannerAds + "");
                prefs.setBooleanPref("ADS_BANNER_ENABLE", isBannerAds);

                boolean isFullscreen = remoteConfig.getBoolean("interstitial_ad_enable");
                Log.e("interstitial_ad_enable:", isFullscreen + "");
                prefs.setBooleanPref("ADS_FULL_SCREEN_ENABLE", isFullscreen);

                // The counter is read as a string and parsed. With the default 10, the string "10"
                // gives 10.
                int fullscreenMaxCount = Integer.parseInt(remoteConfig.getString("interstitial_ad_max_counter"));
                Log.e("interstitial_ad_count:", fullscreenMaxCount + "");
                prefs.setIntPref("ADS_FULL_SCREEN_MAX_COUNTER", fullscreenMaxCount);


                boolean isNativeAds = remoteConfig.getBoolean("native_ad_enable");
                Log.e("native_ad_enable:", isNativeAds + "");
                prefs.setBooleanPref("ADS_NATIVE_ENABLE", isNativeAds);

                boolean isRewardedADS = remoteConfig.getBoolean("rewarded_ad_enable");
                Log.e("rewarded_ad_enable:", isRewardedADS + "");
                prefs.setBooleanPref("ADS_REWARDED_ENABLE", isRewardedADS);

                boolean isAppOpenAds = remoteConfig.getBoolean("open_app_ad_enable");
                Log.e("open_app_ad_enable:", isAppOpenAds + "");
                prefs.setBooleanPref("ADS_OPEN_APP", isAppOpenAds);
            }
        });
    }

    public void startImageCopy() {
        // The copy runs only until the renamed flag is set. After that, later starts skip it.
        if (!prefs.isRenamed()) {
            new ImageCopyTask().execute();
        }
    }

    private class ImageCopyTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            // Rebuilds imageList on the background thread before the copy loop reads it.
            loadDownloadedImages();
            if (imageList.size() > 0) {
                Log.e("renameFolderName", "TotalImage:  " + imageList.size());
                boolean allCopied = true;
                for (int i = 0; i < imageList.size(); i++) {
                    String source = imageList.get(i).getPath();


                    // Keeps the text after the last "/". For example, "/a/b/c.jpg" gives "c.jpg".
                    String name = source.substring(source.lastIndexOf("/") + 1);
                    Log.e("renameFolderName", "Pos: " + i + " File Name: " + name);


                    // The destination is a folder under the shared Pictures directory, created if
                    // missing. A file with the same name there is overwritten by the copy.
                    String path = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Wallifly" + File.separator;

                    File storageDir = new File(path);

                    if (!storageDir.exists()) {
                        storageDir.mkdirs();
                    }

                    String dst = path + name;

                    Log.e("renameFolderName", "dst: " + dst);

                    File dstFile = new File(dst);
                    Log.e("renameFolderName", "dst: " + dstFile.getAbsolutePath());

                    try {
                        copyFile(new File(source), dstFile);
                        String copiedPath = dstFile.getAbsolutePath();

                        // Scanning the copied file lets the media index list it.
                        if (!copiedPath.isEmpty()) {
                            File f = new File(copiedPath);
                            if (f.exists()) {
                                Log.e("renameFolderName", "File Exist:  " + f.getAbsolutePath());

                                AppUtils.scanFile(MainBottomNavigationActivity.this, copiedPath);
                            }
                        }

                        // The flag and the delete happen only when every file copies without an
                        // IOException. If a copy fails, the flag stays unset and the whole copy
                        // runs again on a later start, overwriting files already copied.
                        if (i == imageList.size() - 1 && allCopied) {
                            prefs.setRenamed(true);
                            // Removes a folder at the root of external storage after the last file
                            // is copied. The result of the delete is not checked.
                            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Wallifly" + File.separator);
                            deleteRecursive(dir);
                        }

                    } catch (IOException e) {
                        allCopied = false;
                        e.printStackTrace();
                        Log.e("renameFolderName", "IOException:  " + e.getMessage());
                    }

                }

            } else {
                // With no images to move, the flag is set at once, so the task does not run again.
                prefs.setRenamed(true);
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Shares the app name and text through a chooser. A failure to start it is caught and printed.
     */
    public void shareApp() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                getResources().getString(R.string.app_name));
        sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Get " + getResources().getString(R.string.app_name)
                        + "- The App which give you beautiful wallpaper. Download it here - https://link.example/app");
        Intent shareIntent = Intent.createChooser(sendIntent,
                "Invite your friends to " + getString(R.string.app_name));
        try {
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showFeedbackDialog() {
        // The rate dialog's store link uses this app's package name. Feedback text is only logged.
        new RateDialog.Builder(this)
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher_round))
                .setColor(R.color.contact_app)
                .setPlayStoreUrl("https://play.google.com/store/apps/details?id=" + getPackageName())
                .setRateCallback(new RateDialog.Builder.RateCallback() {
                    @Override
                    public void onFeedback(String feedback) {
                        Log.i("MainBotttomAct", "Feedback:" + feedback);
                    }
                })
                .build()
                .show();
    }

}
