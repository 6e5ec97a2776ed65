/*
 * Shows an analog clock wallpaper built from a post's images as a preview and applies it as a live
 * wallpaper. Once the storage or media permission is granted, setupContent blurs the picture at
 * the intent's path into the background and starts ClockLoaderTask on a worker thread. That task
 * downloads the dial, hands, mask and backgrounds with blocking Glide calls and scales them to the
 * screen. On the UI thread it then gives them to the mask view and starts tickRunnable, which
 * redraws the hands every second. Applying writes the encoded images to AppPreferences and opens
 * the system live-wallpaper picker for ClockWallpaperService. The worker thread and the UI thread
 * share the bitmap fields, and WallpaperApplication also holds two of them.
 */
package com.sellarix.wallpaper.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.sellarix.wallpaper.CustomView.MaskImageView;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.WallpaperApplication;
import com.sellarix.wallpaper.livewallpaper.ClockWallpaperService;
import com.sellarix.wallpaper.model.Post;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import ads.AdManager;

import app.util.AppUtils;

import app.prefs.AppPreferences;

import app.ui.BillingActivity;

import callback.PermissionListener;

import blur.BlurImageLoader;

import permission.PermissionRequest;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;


public class PIPActivity extends BillingActivity implements View.OnClickListener {
    /**
     * Full background image after scaleToScreenWidth; the same bitmap is published as
     * WallpaperApplication.previewBitmap and passed to the mask view.
     */
    private Bitmap backgroundBitmap;
    /**
     * Reused on every tick; drawClock resets it to the current time before it reads any field.
     */
    private Calendar calendar;

    /**
     * Screen size minus 300 px in each direction, recomputed by computeScreenSize; scaleToWidth
     * and scaleToScreenWidth size the images against contentWidth.
     */
    private int contentHeight;
    private int contentWidth;
    ImageView backgroundView;
    ACProgressFlower progressDialog;
    String imagePath;

    private Bitmap minuteBitmap;
    private Bitmap secondBitmap;
    private int screenHeight;
    private int screenWidth;
    /**
     * Output size of the most recent scaleToWidth call, so after loadClockImages it holds the
     * mask's size.
     */
    private int scaledHeight;
    private int scaledWidth;

    public Post post;
    private Bitmap previewBitmap;
    private ImageView previewView;
    private ImageView clockView;

    HashMap<Integer, int[]> colorCache = new HashMap<>();
    private Bitmap maskBitmap = null;
    private Bitmap dialpadBitmap = null;
    /**
     * The activity is built on the main thread, so this handler posts to the main looper, where
     * views may be touched.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private Bitmap hourBitmap = null;
    RelativeLayout loadingLayout;
    private MaskImageView maskView;
    private AppPreferences appPrefs;

    public TextView infoView;
    public TextView applyButton;
    public TextView progressText;
    public TextView downloadButton;
    ProgressBar progressBar;

    /**
     * Redraws the clock once per second by posting itself again after each run. Until the dial has
     * loaded it only reschedules. onDestroy removes it before nulling the handler, which ends the
     * loop.
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (dialpadBitmap != null) {

                drawClock();

            }

            handler.postDelayed(this, 1000L);
        }
    };

    /**
     * Builds the progress dialog but does not show it; the caller must call show. True gives dark
     * text on a white panel, false gives white text on a dark-gray panel. A touch outside cancels
     * it.
     */
    private void showProgressDialog(String message, boolean isApplyingProgress) {
        if (isApplyingProgress) {
            this.progressDialog = new ACProgressFlower.Builder(this).direction(100).text(message).textColor(Color.DKGRAY).textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size)).themeColor(Color.WHITE).bgColor(Color.WHITE).build();
        } else {
            this.progressDialog = new ACProgressFlower.Builder(this).direction(100).text(message).textColor(Color.WHITE).textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size)).themeColor(Color.WHITE).bgColor(Color.DKGRAY).build();
        }
        this.progressDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Draws the three hands onto a new transparent bitmap the size of the dial and shows it in
     * clockView. Each hand's center is placed on the dial's center and rotated about that point,
     * with save and restore around each rotation so the angles do not add up. The hour angle is 30
     * degrees per hour on the 12-hour clock plus half a degree per minute: at 3:20:15 the hour
     * hand turns 90 + 10 = 100 degrees, the minute hand 120 and the second hand 90. The hand
     * bitmaps must be loaded, because they are read without a null check.
     */
    private void drawClock() {
        calendar.setTime(new Date());
        Bitmap combinedBitmap = Bitmap.createBitmap(this.dialpadBitmap.getWidth(), this.dialpadBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int halfWidth = dialpadBitmap.getWidth() / 2;
        int halfHeight = dialpadBitmap.getHeight() / 2;
        Canvas canvas = new Canvas(combinedBitmap);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), dialpadBitmap);
        bitmapDrawable.getIntrinsicWidth();
        bitmapDrawable.getIntrinsicHeight();
        canvas.save();
        float second = (float) calendar.get(Calendar.SECOND);
        float minute = (float) calendar.get(Calendar.MINUTE);
        calendar.get(Calendar.HOUR_OF_DAY);
        int minuteOfHour = calendar.get(Calendar.MINUTE);
        float hourAngle = (minuteOfHour / 2.0f) + (calendar.get(Calendar.HOUR) * 30);
        BitmapDrawable hourDrawable = new BitmapDrawable(getResources(), hourBitmap);
        BitmapDrawable minuteDrawable = new BitmapDrawable(getResources(), minuteBitmap);
        BitmapDrawable secondDrawable = new BitmapDrawable(getResources(), secondBitmap);
        float pivotX = (float) halfWidth;
        float pivotY = (float) halfHeight;
        canvas.rotate(hourAngle, pivotX, pivotY);
        int hourWidth = hourDrawable.getIntrinsicWidth();
        int hourHeight = hourDrawable.getIntrinsicHeight();
        int hourHalfWidth = hourWidth / 2;
        int hourHalfHeight = hourHeight / 2;
        hourDrawable.setBounds(halfWidth - hourHalfWidth, halfHeight - hourHalfHeight, halfWidth + hourHalfWidth, halfHeight + hourHalfHeight);
        hourDrawable.draw(canvas);
        canvas.restore();
        canvas.save();
        canvas.rotate((minute / 60.0f) * 360.0f, pivotX, pivotY);
        int minuteWidth = minuteDrawable.getIntrinsicWidth();
        int minuteHeight = minuteDrawable.getIntrinsicHeight();
        int minuteHalfWidth = minuteWidth / 2;
        int minuteHalfHeight = minuteHeight / 2;
        minuteDrawable.setBounds(halfWidth - minuteHalfWidth, halfHeight - minuteHalfHeight, halfWidth + minuteHalfWidth, halfHeight + minuteHalfHeight);
        minuteDrawable.draw(canvas);
        canvas.restore();
        canvas.save();
        canvas.rotate((second / 60.0f) * 360.0f, pivotX, pivotY);
        int secondWidth = secondDrawable.getIntrinsicWidth();
        int secondHeight = secondDrawable.getIntrinsicHeight();
        int secondHalfWidth = secondWidth / 2;
        int secondHalfHeight = secondHeight / 2;
        secondDrawable.setBounds(halfWidth - secondHalfWidth, halfHeight - secondHalfHeight, halfWidth + secondHalfWidth, halfHeight + secondHalfHeight);
        secondDrawable.draw(canvas);
        canvas.restore();
        clockView.setImageBitmap(combinedBitmap);
    }


    /**
     * Blocking work that must run off the main thread; ClockLoaderTask calls it.
     * submit(Integer.MIN_VALUE, Integer.MIN_VALUE) asks Glide for the original image size, and
     * get() waits for each download. Every URL is the base URL plus a folder chosen by the WebP
     * setting plus a file name from the post. After each of the first five images it reports
     * progress.
     */
    private void loadClockImages() {

        try {
            // The WebP setting picks which file-name getters are used, so the folder and the file
            // names always match.
            if (AppUtils.isWebpEnabled()) {
                dialpadBitmap = Glide.with(this).asBitmap().load(AppUtils.getBaseUrl() + (AppUtils.isWebpEnabled() ? "clock_file_webp/" : "clock_file/") + post.getDialpad_webp()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                updateProgress("1");
                hourBitmap = Glide.with(this).asBitmap().load(AppUtils.getBaseUrl() + (AppUtils.isWebpEnabled() ? "clock_file_webp/" : "clock_file/") + post.getHours_webp()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                updateProgress("2");
                minuteBitmap = Glide.with(this).asBitmap().load(AppUtils.getBaseUrl() + (AppUtils.isWebpEnabled() ? "clock_file_webp/" : "clock_file/") + post.getMinutes_webp()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                updateProgress("3");
                secondBitmap = Glide.with(this).asBitmap().load(AppUtils.getBaseUrl() + (AppUtils.isWebpEnabled() ? "clock_file_webp/" : "clock_file/") + post.getSeconds_webp()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                updateProgress("4");
                maskBitmap = Glide.with(this).asBitmap().load(AppUtils.getBaseUrl() + (AppUtils.isWebpEnabled() ? "clock_file_webp/" : "clock_file/") + post.getMask_webp()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                updateProgress("5");
                previewBitmap = Glide.with(this).asBitmap().load(AppUtils.getBaseUrl() + (AppUtils.isWebpEnabled() ? "clock_file_webp/" : "clock_file/") + post.getBack_background_webp()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            } else {
                dialpadBitmap = Glide.with(this).asBitmap().load(AppUtils.getBaseUrl() + (AppUtils.isWebpEnabled() ? "clock_file_webp/" : "clock_file/") + post.getDialpad()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                updateProgress("1");
                hourBitmap = Glide.with(this).asBitmap().load(AppUtils.getBaseUrl() + (AppUtils.isWebpEnabled() ? "clock_file_webp/" : "clock_file/") + post.getHours()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                updateProgress("2");
                minuteBitmap = Glide.with(this).asBitmap().load(AppUtils.getBaseUrl() + (AppUtils.isWebpEnabled() ? "clock_file_webp/" : "clock_file/") + post.getMinutes()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                updateProgress("3");
                secondBitmap = Glide.with(this).asBitmap().load(AppUtils.getBaseUrl() + (AppUtils.isWebpEnabled() ? "clock_file_webp/" : "clock_file/") + post.getSeconds()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                updateProgress("4");
                maskBitmap = Glide.with(this).asBitmap().load(AppUtils.getBaseUrl() + (AppUtils.isWebpEnabled() ? "clock_file_webp/" : "clock_file/") + post.getMask()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                updateProgress("5");
                previewBitmap = Glide.with(this).asBitmap().load(AppUtils.getBaseUrl() + (AppUtils.isWebpEnabled() ? "clock_file_webp/" : "clock_file/") + post.getBack_background()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            }

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The background downloads in its own try block, so a failure in the first block does not
        // stop it.
        try {
            if (AppUtils.isWebpEnabled()) {
                backgroundBitmap = Glide.with(this).asBitmap().load(AppUtils.getBaseUrl() + (!AppUtils.isWebpEnabled() ? "clock_file/" : "clock_file_webp/") + post.getBackground_webp()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            } else {
                backgroundBitmap = Glide.with(this).asBitmap().load(AppUtils.getBaseUrl() + (!AppUtils.isWebpEnabled() ? "clock_file/" : "clock_file_webp/") + post.getBackground()).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            }

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // If any image is still null, the scaling calls below throw. ClockLoaderTask catches that
        // and closes the screen.
        backgroundBitmap = scaleToScreenWidth(backgroundBitmap);
        ((WallpaperApplication) getApplication()).previewBitmap = backgroundBitmap;

        // The dial, hands and mask all go through scaleToWidth with the same factor, so they stay
        // aligned with one another for drawClock and the mask view.
        dialpadBitmap = scaleToWidth(dialpadBitmap);

        minuteBitmap = scaleToWidth(minuteBitmap);
        hourBitmap = scaleToWidth(hourBitmap);

        secondBitmap = scaleToWidth(secondBitmap);

        maskBitmap = scaleToWidth(maskBitmap);
    }

    /**
     * Scales by contentWidth / 600 and keeps the aspect ratio. On a 1080 px wide screen
     * contentWidth is 780, so a 600x800 image becomes 780x1040. Integer division rounds the result
     * down, and a zero-width bitmap would divide by zero. The output size is also stored in
     * scaledWidth and scaledHeight.
     */
    private Bitmap scaleToWidth(Bitmap rawBitmap) {
        computeScreenSize();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), rawBitmap);

        int width = bitmapDrawable.getIntrinsicWidth();
        int height = bitmapDrawable.getIntrinsicHeight();
        int widthTarget = (width * contentWidth) / 600;
        int heightTarget = (height * widthTarget) / width; // scale height with ratio

        scaledWidth = widthTarget;
        scaledHeight = heightTarget;
        return Bitmap.createScaledBitmap(rawBitmap, widthTarget, heightTarget, false);
    }

    /**
     * Scales the bitmap to the screen; with horizontal scaling, it is fitted to the screen width
     * and centered vertically, or, when that would be taller than the screen, fitted to the screen
     * height and centered horizontally.
     */
    private Bitmap scaleForScreen(Bitmap rawBitmap, boolean isHorizontalScale) {
        // Refreshes screenWidth and screenHeight, so a navigation-bar height added by an earlier
        // call is dropped.
        computeScreenSize();
        if (isHorizontalScale) {
            //horizontal fit
            int adjustHeight = (int) (rawBitmap.getHeight() * ((float) screenWidth / rawBitmap.getWidth()));
            Bitmap widthFitBitmap = Bitmap.createScaledBitmap(rawBitmap, screenWidth, adjustHeight, false);

            // Example: a 1000x2000 image would be 2160 tall at full width. It is instead scaled to
            // 960x1920 and drawn at x = 120 / 2 = 60, leaving transparent bands at the sides.
            if (screenHeight < widthFitBitmap.getHeight()) {

                Bitmap heightFitBitmap = Bitmap.createScaledBitmap(rawBitmap, (int) (rawBitmap.getWidth() * ((float) screenHeight / rawBitmap.getHeight())), screenHeight, false);
                int marginHorizontal = screenWidth - heightFitBitmap.getWidth();
                Bitmap resultBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(resultBitmap);

                canvas.drawBitmap(heightFitBitmap, marginHorizontal / 2, 0, null);
                canvas.save();
                return resultBitmap;
            }
            // Otherwise the width-fitted image is centered vertically on the screen.
            Bitmap resultBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            new Canvas(resultBitmap).drawBitmap(widthFitBitmap, 0, (screenHeight - widthFitBitmap.getHeight()) / 2, null);
            return resultBitmap;
        }
        // without horizontal scaling, stretch the bitmap to the screen size, including the navigation bar when present
        if (AppUtils.hasNavigationBar(this)) {
            screenHeight += AppUtils.getNavigationBarHeight(this);
        }
        rawBitmap = Bitmap.createScaledBitmap(rawBitmap, screenWidth, screenHeight, false);
        return rawBitmap;
    }

    /**
     * Reads the default display's size as Display.getSize reports it. Every scaling method calls
     * this first, so the sizes follow the current orientation.
     */
    private void computeScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        this.contentWidth = point.x - 300;
        this.contentHeight = point.y - 300;

        screenWidth = point.x;
        screenHeight = point.y;
    }


    /**
     * Runs on the apply thread. Each group of writes has its own try block, so one failed encode
     * does not stop the others. The mask view's current drawable is stored as the PIP image, the
     * application's cachedBitmap as the blur photo, and then the three hand bitmaps. The two flags
     * are set only when the mask view exists, even if some writes failed.
     */
    private void applyWallpaper() {
        try {
            ImageView imageView = maskView;
            if (imageView != null) {
                try {
                    // The cast requires the mask view's drawable to be a BitmapDrawable; any other
                    // drawable lands in the catch below and is only logged.
                    appPrefs.setPipImage(AppUtils.encodeBitmap(((BitmapDrawable) imageView.getDrawable()).getBitmap()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    appPrefs.setPipPhotoBlur(AppUtils.encodeBitmap(((WallpaperApplication) getApplication()).cachedBitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    appPrefs.setHours(AppUtils.encodeBitmap(hourBitmap));
                    appPrefs.setMinutes(AppUtils.encodeBitmap(minuteBitmap));
                    appPrefs.setSecondKey(AppUtils.encodeBitmap(secondBitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                appPrefs.setIsFirst(false);
                appPrefs.setIsClockUpdate(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Please select image again.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    /**
     * Keeps an underscore-separated list of applied post ids. An empty list becomes just this id;
     * otherwise the id is added once. Example: "12_40" with id 7 becomes "12_40_7", and id 4 is
     * still added, because contains compares whole tokens and not substrings.
     */
    private void saveAppliedPost() {
        AppPreferences instance = AppPreferences.getInstance(this);
        if (instance.getIsDownloadCountClock().equalsIgnoreCase("")) {
            instance.setIsDownloadCountClock(post.getPostId());
            return;
        }
        if (!Arrays.asList(instance.getIsDownloadCountClock().split("_")).contains(post.getPostId())) {
            instance.setIsDownloadCountClock(instance.getIsDownloadCountClock() + "_" + post.getPostId());
        }

    }

    /**
     * Runs on the UI thread after loading. It shows the preview, publishes it as the application's
     * cachedBitmap, which applyWallpaper later stores, and gives the background, mask and dial to
     * the mask view. It then starts the per-second tick at once.
     */
    private void showClockPreview() {

        try {
            previewView.setImageBitmap(this.previewBitmap);
            ((WallpaperApplication) getApplication()).cachedBitmap = previewBitmap;

            maskView.setBitmaps(backgroundBitmap, maskBitmap, dialpadBitmap);

            maskView.setTransformation(false);
            handler.postDelayed(this.tickRunnable, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the current post id to the stored list of viewed posts
     */
    private void saveRecentPost() {
        if (post == null) {
            return;
        }
        try {

            AppPreferences appPreferences = AppPreferences.getInstance(this);
            // TextUtils.isEmpty also treats a null list as empty, so the first id is stored on its
            // own without a leading underscore.
            if (TextUtils.isEmpty(appPreferences.getIsViewCountClock())) {
                appPreferences.setIsViewCountClock(post.getPostId());
            } else if (!Arrays.asList(appPreferences.getIsViewCountClock().split("_")).contains(post.getPostId())) {
                appPreferences.setIsViewCountClock(appPreferences.getIsViewCountClock() + "_" + post.getPostId());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Can be called from the loading thread; the view update is posted to the UI thread. The bar
     * moves 25 steps per image, so "2" sets it to 50. The text shows the count out of five.
     */
    private void updateProgress(final String progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressText != null && progressBar != null) {
                    progressText.setText(progress + "/" + "5");
                    // progress must be a decimal string, or parseInt throws on the UI thread.
                    progressBar.setProgress(Integer.parseInt(progress) * 25);
                }
            }
        });
    }

    /**
     * The value "0" means not a favorite; any other value is treated as a favorite and removed.
     * invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the heart icon follows the
     * new state.
     */
    public void toggleFavorite() {
        AppPreferences instance = AppPreferences.getInstance(this);
        if (post.getIs_fav().equalsIgnoreCase("0")) {
            AppUtils.likeClock(instance, post);
            post.setIs_fav("1");
            invalidateOptionsMenu();
        } else {
            AppUtils.unlikeClock(instance, post);
            post.setIs_fav("0");
            invalidateOptionsMenu();
        }
        // Publishes the changed post on the AdManager channel after the state change, so anything
        // listening receives the new is_fav value.
        AdManager.getInstance().getChannel(6).post(10, post);
    }

    /**
     * Scales so the shorter side equals contentWidth and keeps the aspect ratio. With contentWidth
     * 780, a 2000x1000 image gets ratio 0.78 and becomes 1560x780, and a 1000x2000 image becomes
     * 780x1560. A square image takes the first branch and becomes 780x780. Unlike the other
     * scalers it uses bilinear filtering.
     */
    public Bitmap scaleToScreenWidth(Bitmap rawBitmap) {
        computeScreenSize();

        float ratio = 0f;
        if (rawBitmap.getWidth() >= rawBitmap.getHeight()) {
            ratio = (float) contentWidth / rawBitmap.getHeight();
        } else {
            ratio = (float) contentWidth / rawBitmap.getWidth();
        }

        int widthTarget = (int) (rawBitmap.getWidth() * ratio); // scale ratio width
        int heightTarget = (int) (ratio * rawBitmap.getHeight()); // scale ratio height
        return Bitmap.createScaledBitmap(rawBitmap, widthTarget, heightTarget, true);
    }


    /**
     * Called only after the permission is granted. It shows the action views, loads and blurs the
     * chosen picture, starts the clock loader thread and records the view.
     */
    public void setupContent() {

        infoView.setVisibility(View.VISIBLE);
        applyButton.setVisibility(View.VISIBLE);
        // The download button is shown and clickable only when checkInstaller returns false.
        if (!AppUtils.checkInstaller(PIPActivity.this)) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setOnClickListener(this);
        } else {
            downloadButton.setVisibility(View.GONE);
        }

        applyButton.setOnClickListener(this);


        // submit() has no view target, so the listener does all the work. Both callbacks return
        // false, so Glide's own handling is not replaced.
        Glide.with(PIPActivity.this).asBitmap()
                .load(imagePath).addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException glideException, Object o, Target<Bitmap> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource == null) {
                            return false;
                        }

                        try {
                            // From Android M the blur library blurs asynchronously straight into
                            // the background view. Older versions blur on a new thread and then
                            // post the result to the UI thread.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                BlurImageLoader.with(PIPActivity.this)
                                        .from(resource)
                                        .radius(25.0F)
                                        .async(true)
                                        .into(backgroundView);
                            } else {
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        try {
                                            final Bitmap bitmap = AppUtils.blurBitmap(resource, 25, PIPActivity.this);

                                            PIPActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                                                        backgroundView.setBackground(bitmapDrawable);
                                                    } catch (Exception eo) {
                                                        eo.printStackTrace();
                                                    }
                                                }
                                            });

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                thread.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error er) {
                            er.printStackTrace();
                        }
                        return false;
                    }
                }).submit();


        // Loading runs on a plain thread because loadClockImages blocks on network calls.
        ClockLoaderTask clockLoaderTask = new ClockLoaderTask();
        Thread t = new Thread(clockLoaderTask);
        t.start();
        saveRecentPost();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // This id belongs to the view held in downloadButton.
        if (id == R.id.button_info_access) {
            AppUtils.showDeleteDialog(this, post);
            return;
        }
        if (id == R.id.button_apply) {
            // Applying runs off the UI thread because saving encodes several bitmaps; every view
            // and dialog call is posted back with runOnUiThread.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    saveAppliedPost();
                    // Both runnables queue on the main looper in order. The dialog is therefore
                    // created and shown before the later dismiss reads progressDialog.
                    PIPActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressDialog("Applying Theme...", false);
                            PIPActivity.this.progressDialog.show();
                        }
                    });
                    applyWallpaper();
                    PIPActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PIPActivity.this.progressDialog.dismiss();
                            try {

                                // The system live-wallpaper picker is opened with this service
                                // preselected. The activity finishes only when the picker starts;
                                // if no activity handles the action, the user sees a toast and
                                // stays here.
                                Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
                                intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(PIPActivity.this, ClockWallpaperService.class));
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(PIPActivity.this, "Live Wallpaper is not supported.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            };
            thread.start();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_pip_preview);
        int sdkInt = Build.VERSION.SDK_INT;
        // Lets the window extend under the system bars; the spacer below then reserves the
        // navigation-bar height, so content is not covered by it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        applySystemUiTheme(this);
        backgroundView = findViewById(R.id.imageView_background);


        applyButton = findViewById(R.id.button_apply);
        Space space = findViewById(R.id.spacer);
        if (AppUtils.hasNavigationBar(this)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) space.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, AppUtils.getNavigationBarHeight(this));
            space.setLayoutParams(layoutParams);
        }

        loadingLayout = findViewById(R.id.progress_bar);
        downloadButton = findViewById(R.id.button_info_access);
        maskView = findViewById(R.id.image);
        previewView = findViewById(R.id.imageView_background_real);
        clockView = findViewById(R.id.imageView_clock);
        progressText = findViewById(R.id.progress_text2);
        progressBar = findViewById(R.id.progress_bar2);

        infoView = findViewById(R.id.textView_info);
        infoView.setVisibility(View.GONE);
        applyButton.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);

        appPrefs = AppPreferences.getInstance(this);
        calendar = Calendar.getInstance();

        // getExtras() must not be null, and the "post" extra must hold a serialized Post, because
        // later methods read post without checks.
        post = (Post) getIntent().getExtras().getSerializable("post");
        imagePath = getIntent().getStringExtra("path");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                setupContent();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                // Without the permission the screen cannot load anything, so it closes.
                Toast.makeText(PIPActivity.this, getString(R.string.msg_permission_denied), Toast.LENGTH_SHORT).show();
                finish();
            }
        };

        PermissionRequest.PermissionBuilder permissionBuilder = PermissionRequest.builder()
                .setListener(permissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]");

        // From Android 13 reading images needs READ_MEDIA_IMAGES; older versions ask for the
        // external-storage read and write permissions.
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            String[] mediaPermission = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            permissionBuilder.setPermissions(mediaPermission);
        } else {
            permissionBuilder.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        permissionBuilder.check();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pip_preview_activity, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        backgroundBitmap = null;
        previewBitmap = null;
        maskBitmap = null;
        dialpadBitmap = null;
        clockView = null;
        hourBitmap = null;
        secondBitmap = null;
        previewView = null;
        if (maskView != null) maskView.release();
        maskView = null;
        minuteBitmap = null;
        if (handler != null) {
            if (tickRunnable != null) {
                handler.removeCallbacks(tickRunnable);
            }
        }
        tickRunnable = null;
        handler = null;
        progressText = null;
        ((WallpaperApplication) getApplication()).cachedBitmap = null;
        ((WallpaperApplication) getApplication()).previewBitmap = null;
        AppUtils.forceGc(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        if (itemId == R.id.menu_favorite) {
            toggleFavorite();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            MenuItem favoriteItem = menu.findItem(R.id.menu_favorite);
            if (post.getIs_fav().equalsIgnoreCase("1")) {
                favoriteItem.setIcon(R.drawable.ic_heart);
            } else {
                favoriteItem.setIcon(R.drawable.ic_heart_border);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Runs on its own thread from setupContent. It resets the progress UI, downloads and scales
     * every image, fits the preview to the screen, and then switches to the UI thread to show the
     * clock and enable applying.
     */
    private class ClockLoaderTask implements Runnable {
        public ClockLoaderTask() {

        }

        @Override
        public void run() {

            try {
                PIPActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressText != null && applyButton != null) {
                            // The counter starts at 0 and the bar is left unchanged; later updates
                            // come from updateProgress.
                            progressText.setText("0" + "/" + "6");
                            applyButton.setVisibility(View.GONE);
                        }
                    }
                });
                loadClockImages();
                // The preview is fitted to the screen by width, or by height if it would be too
                // tall, before it is shown.
                PIPActivity.this.previewBitmap = PIPActivity.this.scaleForScreen(PIPActivity.this.previewBitmap, true);
                PIPActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showClockPreview();

                        // Apply becomes visible only after the images are loaded and the preview
                        // is shown, so applyWallpaper never runs on an empty mask view.
                        applyButton.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // A part that failed to download is null and fails the scaling: the user is told
                // and the screen closes instead of loading forever.
                PIPActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PIPActivity.this, "The clock could not be loaded.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        }
    }
}
