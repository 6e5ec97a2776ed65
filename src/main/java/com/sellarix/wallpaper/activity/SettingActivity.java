/*
 * Lists the JPEG files in the Pictures/Wallifly folder on external storage as a three-column grid,
 * in one of two modes set by the "CATEGORY" intent extra. "DOWNLOAD" shows only the grid, while
 * "SETTING" also shows the folder path, an interval spinner and the auto-wallpaper button. Which
 * images are selected is kept in AppPreferences as one "#"-joined path string: loadImages reads
 * it, and the save methods write it when the screen is left or auto change starts. Starting auto
 * change requires at least two files in the folder and two selected images, then opens the system
 * live-wallpaper chooser for AutoWallpaperServiceOld.
 */
package com.sellarix.wallpaper.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.sellarix.wallpaper.AutoWallpaperServiceOld;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.model.Images;

import app.util.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import app.ui.BillingActivity;

import app.adapter.ImageAdapter;

import app.prefs.AppPreferences;

public class SettingActivity extends BillingActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    Bitmap pickedBitmap = null;
    Bitmap previousBitmap = null;
    TextView autoWallpaperButton;
    Uri imageUri;
    /**
     * The same list instance is handed to ImageAdapter, and countSelected and both save methods
     * read the selection flags from it.
     */
    ArrayList<Images> images = new ArrayList<>();
    /**
     * Set by saveBitmap to the path of the file it last tried to write; loadImages declares a
     * local of the same name instead of using this field.
     */
    String savedPath = "";
    String category;
    private RecyclerView recyclerView;
    private TextView pathView;
    private TextView hintView;
    private LinearLayout spinnerLayout;
    AppPreferences prefs;
    Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        applySystemUiTheme(this);
        // The launching intent must carry extras; a missing CATEGORY key leaves category null, and
        // then neither mode branch below changes any view.
        category = getIntent().getExtras().getString("CATEGORY");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Wallpaper Settings");

        recyclerView = findViewById(R.id.recycler);
        autoWallpaperButton = findViewById(R.id.auto);
        pathView = findViewById(R.id.path);
        hintView = findViewById(R.id.hint);
        spinnerLayout = findViewById(R.id.spinner_layout);

        prefs = AppPreferences.getInstance(this);
        spinner = findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, AppConfig.intervalLabels);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        int savedIndex = prefs.getTimeDurationIndex();
        // An index that no longer fits the label array falls back to position 2. For example, a
        // stored 7 with five labels selects index 2.
        if (savedIndex < AppConfig.intervalLabels.length) {
            spinner.setSelection(savedIndex);
        } else {
            spinner.setSelection(2);
        }

        pathView.setText(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Wallifly");
        // Tapping anywhere on the row opens the spinner's dropdown, not just tapping the spinner
        // itself.
        spinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.performClick();
            }
        });

        if (category != null) {
            if (category.equalsIgnoreCase("DOWNLOAD")) {
                getSupportActionBar().setTitle("My Download");
                pathView.setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
                autoWallpaperButton.setVisibility(View.GONE);
                spinnerLayout.setVisibility(View.GONE);
            } else if (category.equalsIgnoreCase("SETTING")) {
                getSupportActionBar().setTitle("Wallpaper Settings");
                pathView.setVisibility(View.VISIBLE);
                autoWallpaperButton.setVisibility(View.VISIBLE);
                spinnerLayout.setVisibility(View.VISIBLE);
            }
        }

        // loadImages may change the auto button's visibility again, so it runs after the mode
        // branch above.
        loadImages();
        MaxAdView bannerView = findViewById(R.id.bannerView);
        loadBannerAd(bannerView);

        autoWallpaperButton.setOnClickListener(view -> startAutoWallpaper(view));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
    }

    /**
     * Each call rebuilds the images list. A missing or empty folder shows the "nodownload" view
     * and hides the auto button; a folder with files shows the grid again.
     */
    private void loadImages() {
        // Cleared first so that a second call, such as after a picked image is saved, does not add
        // duplicate entries.
        images.clear();
        File folder = new File(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Wallifly");
        File[] files = folder.listFiles();

        // listFiles returns null when the folder is missing or is not a directory, and that case
        // takes the empty-folder branch.
        if (files != null && files.length != 0) {
            String savedPath = prefs.getImages();
            // "a.jpg#b.jpg" splits into two entries. An empty stored string gives one empty entry,
            // which matches no file path.
            String[] savedPaths = savedPath.split("#");
            for (int j = 0; j < files.length; j++) {
                boolean select = true;
                // On the first load every file starts selected; after that, a file is selected
                // only if its absolute path equals a stored path, ignoring case.
                if (!prefs.isFirst()) {
                    String path = files[j].getAbsolutePath();
                    select = false;
                    for (int i = 0; i < savedPaths.length; i++) {
                        if (savedPaths[i].equalsIgnoreCase(path)) {
                            select = true;
                            break;
                        }
                    }
                }
                // Both modes keep any path containing ".jpg" anywhere, not only as the ending. Any
                // other category value adds nothing, but the grid is still shown.
                if (category.equalsIgnoreCase("SETTING") && files[j].getAbsolutePath().contains(".jpg")) {
                    images.add(new Images(files[j].getAbsolutePath(), select));
                } else if (category.equalsIgnoreCase("DOWNLOAD") && files[j].getAbsolutePath().contains(".jpg")) {
                    images.add(new Images(files[j].getAbsolutePath(), select));
                }
            }
            // The first-load flag is cleared only when the folder has files, so an empty folder
            // keeps it set for the next visit.
            prefs.setIsFirst(false);
            // listFiles returns files in no guaranteed order, so this only reverses whatever order
            // it produced.
            Collections.reverse(images);
            ImageAdapter adapter = new ImageAdapter(this, images, category);
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            findViewById(R.id.nodownload).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            autoWallpaperButton.setVisibility(category.equalsIgnoreCase("DOWNLOAD") ? View.GONE : View.VISIBLE);
        } else {
            findViewById(R.id.nodownload).setVisibility(View.VISIBLE);
            autoWallpaperButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the Wallifly folder, creating the folder if
     * needed. A temp save always reuses "temp.jpg"; other saves get a number from 0 to 9999, such
     * as Screenshot-42.jpg.
     */
    public void saveBitmap(Bitmap bitmap, boolean temp) {
        File screenshotDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Wallifly");
        screenshotDir.mkdirs();
        screenshotDir.exists();
        String fileName = temp ? "temp.jpg" : "Screenshot-" + new Random().nextInt(10000) + ".jpg";
        File file = new File(screenshotDir, fileName);
        // The path is recorded before writing, so it is set even when the write fails.
        savedPath = file.getAbsolutePath();
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            if (!temp) {
                Toast.makeText(this, "Save Image successfully", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    /**
     * Joins the selected paths with "#" and drops the trailing separator: selected a and b give
     * "a#b", and none gives "".
     */
    private void saveSelectedImages() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).isSelected()) {
                builder.append(images.get(i).getPath());
                builder.append("#");
            }
        }
        String s = builder.toString();
        if (!TextUtils.isEmpty(s)) {
            prefs.setImages(s.substring(0, s.length() - 1));
        } else {
            prefs.setImages("");
        }
    }

    /**
     * Produces the same format as saveSelectedImages, so loadImages can read what either one
     * stores.
     */
    private void saveSelection() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).isSelected()) {
                builder.append(images.get(i).getPath());
                builder.append("#");
            }
        }
        String s = builder.toString();
        if (!TextUtils.isEmpty(s)) {
            prefs.setImages(s.substring(0, s.length() - 1));
        } else {
            prefs.setImages("");
        }
    }

    private void startAutoWallpaper(View v) {
        try {
            File folder = new File(Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Wallifly");
            File[] files = folder.listFiles();

            if (files != null && files.length != 0) {
                // Counts every file in the folder, not only the .jpg files the grid shows.
                if (files.length < 2) {
                    Toast.makeText(this, "Download atleast 2 or more Wallpapers before using Auto Wallpaper change.", Toast.LENGTH_SHORT).show();
                } else {
                    // Counts selection flags on the loaded list, so a folder with enough files can
                    // still be refused here.
                    int countSelected = countSelected();
                    if (countSelected < 2) {
                        Toast.makeText(this, "Select 2 or more Wallpapers before using Auto Wallpaper change.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The selection is stored before the chooser opens.
                        saveSelectedImages();
                        Intent intent = new Intent(this, AutoWallpaperServiceOld.class);
                        sendBroadcast(new Intent("stopservice"));
                        // This action, with the component extra, opens the system preview for the
                        // named live-wallpaper service.
                        Intent wallpaperIntent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                        wallpaperIntent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(this, AutoWallpaperServiceOld.class));
                        startActivity(wallpaperIntent);
                    }
                }
            } else {
                Toast.makeText(this, "Download atleast 2 or more Wallpapers before using Auto Wallpaper change.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int countSelected() {
        int count = 0;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Reads the "_data" column from the first row of the content URI's query and returns it as a
     * file path.
     */
    public String getRealPathFromUri(Uri tempUri, Activity activity) {
        String[] projection = {"_data"};
        Cursor cursor = activity.managedQuery(tempUri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow("_data");
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Request code 1 is the image-pick result, and its data URI points at the
                    // chosen picture.
                    imageUri = imageReturnedIntent.getData();
                    String imagePath = getRealPathFromUri(imageUri, this);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    previousBitmap = null;
                    pickedBitmap = BitmapFactory.decodeFile(imagePath, options);
                    // A path that decodes to no image leaves nothing to save.
                    if (pickedBitmap == null) {
                        Toast.makeText(this, "Please select image again.", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Saves a permanent copy into the folder and then rebuilds the grid so the new
                    // file appears.
                    saveBitmap(pickedBitmap, false);
                    loadImages();
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation stores the selection before closing the screen.
            saveSelection();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back key also stores the selection, after the superclass has handled the back press.
        saveSelection();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The list position is stored as-is as the interval index, which is the same index
        // onCreate checks against the label array length.
        prefs.setTimeDurationIndex(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
