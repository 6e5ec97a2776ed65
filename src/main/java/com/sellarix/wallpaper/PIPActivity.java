/*
 * Previews a clock wallpaper described by a Post and, on apply, stores its parts and opens the
 * system live wallpaper chooser for ClockWallpaperService. onCreate starts a worker thread running
 * ImageLoadTask. That task downloads the dial, hands, mask and two backgrounds one after another,
 * reports progress to the UI thread and resizes each part to the screen. showImages then fills the
 * views and starts clockRunnable, which redraws the hands through drawClock once a second.
 * onDestroy nulls views and bitmaps, so callbacks posted from the worker check progressText or
 * applyButton for null before using them.
 */
package com.sellarix.wallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import c.b.a.c_2;
import c.b.a.j;

import com.sellarix.wallpaper.CustomView.MaskImageView;
import com.sellarix.wallpaper.Utils.AppUtils;
import com.sellarix.wallpaper.helper.AdsHelper;
import com.sellarix.wallpaper.livewallpaper.ClockWallpaperService;
import com.sellarix.wallpaper.manager.AdManager;
import com.sellarix.wallpaper.model.Post;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutionException;

public class PIPActivity extends com.sellarix.wallpaper.BaseActivity implements View.OnClickListener{

    /**
     * Folder appended to AppUtils.getBaseUrl() when webp is supported; ASSETS_FOLDER below is used
     * otherwise.
     */
    private static final String ASSETS_FOLDER_WEBP = "clock_file_webp/";
    private static final String ASSETS_FOLDER = "clock_file/";

    /**
     * Clock parts filled by loadBitmaps; after scaleToScreenWidth they all share one scale factor,
     * so the hands stay aligned with the dial.
     */
    private Bitmap maskBitmap = null;
    private Bitmap dialpadBitmap = null;
    private Handler handler = new Handler();
    private Bitmap hoursBitmap = null;
    private Bitmap minutesBitmap = null;
    /**
     * Reposts itself every 1000 ms even while dialpadBitmap is still null, so it keeps polling
     * until onDestroy removes it from the handler.
     */
    Runnable clockRunnable  = new Runnable() {
        @Override
        public void run() {
            if (dialpadBitmap != null) {
                drawClock();
            }
            handler.postDelayed(this, 1000);
        }
    } ;
    private Bitmap secondsBitmap = null;
    public Post post;
    private AdsHelper prefManager;
    /**
     * Scaled by the one-argument cropBackground and also published on WallpaperApplication for
     * other screens.
     */
    private Bitmap backgroundBitmap;
    /**
     * Scaled by the two-argument cropBackground, shown blurred behind the clock and stored by
     * applyWallpaper.
     */
    private Bitmap backBackgroundBitmap;
    private Calendar calendar;
    private TextView progressText;
    private TextView applyButton;
    /**
     * Set by measureScreen; targetWidth is the screen width minus 300 px, so a 1080 px wide screen
     * gives 780.
     */
    private int screenWidth;
    private int screenHeight;
    Toolbar toolbar;
    b.a.a.b_2 progressDialog;
    /**
     * Hold the size from the most recent scaleToScreenWidth call only; each call overwrites them.
     */
    private int scaledHeight;
    private int scaledWidth;
    private int targetWidth;
    private ImageView handsView;
    ProgressBar progressBar;
    private ImageView blurBackView;
    private MaskImageView maskView;

    /**
     * Draws the three hands onto a transparent bitmap the size of the dial and shows it in
     * handsView. Each hand is rotated about the dial centre, and at angle zero its artwork stands
     * for 12 o'clock.
     */
    private void drawClock() {
        calendar.setTime(new Date());
        Bitmap result = Bitmap.createBitmap(dialpadBitmap.getWidth(), dialpadBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Rotation pivot; a 780x780 dial pivots at (390, 390).
        int w = dialpadBitmap.getWidth() / 2, h = dialpadBitmap.getHeight() / 2;
        Canvas c = new Canvas(result);
        Drawable baseDrawable = new BitmapDrawable(getResources(), dialpadBitmap);
        int base_width = baseDrawable.getIntrinsicWidth();
        int base_height = baseDrawable.getIntrinsicHeight();
        // Each hand is drawn between save and restore, so its rotation is undone before the next
        // hand and the angles do not add up.
        c.save();

        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY) + 1;
        // 30° per hour of the 12-hour clock plus 0.5° per minute; at 3:30 this gives 90 + 15 =
        // 105°.
        float hoursAngle = ((float) calendar.get(Calendar.MINUTE) / 2.f) + calendar.get(Calendar.HOUR) * 30;

        Drawable hourHandDrawable= new BitmapDrawable(getResources(), hoursBitmap);
        Drawable minuteHandDrawable = new BitmapDrawable(getResources(), minutesBitmap);
        Drawable secondHandDrawable = new BitmapDrawable(getResources(), secondsBitmap);

        c.rotate(hoursAngle, w, h);
        int p = hourHandDrawable.getIntrinsicWidth();
        int q = hourHandDrawable.getIntrinsicHeight();
        int w1 = p / 2, h1 = q / 2;
        // Centres the hand image on the pivot, so the artwork must be as wide and tall as it needs
        // to be around its own centre.
        hourHandDrawable.setBounds(w - w1, h - h1, w + w1, h + h1);
        hourHandDrawable.draw(c);

        c.restore();
        c.save();
        // 6° per minute, ignoring seconds, so the minute hand jumps once a minute; 15 minutes
        // gives 90°.
        c.rotate(((float) minutes / 60.f) * 360, w, h);
        p = minuteHandDrawable.getIntrinsicWidth();
        q = minuteHandDrawable.getIntrinsicHeight();
        w1 = p / 2;
        h1 = q / 2;
        minuteHandDrawable.setBounds(w - w1, h - h1, w + w1, h + h1);
        minuteHandDrawable.draw(c);
        c.restore();
        c.save();
        // 6° per second; at 45 seconds the hand points to 270°, the nine o'clock position.
        c.rotate(((float) seconds / 60.f) * 360, w, h);
        p = secondHandDrawable.getIntrinsicWidth();
        q = secondHandDrawable.getIntrinsicHeight();
        w1 = p / 2;
        h1 = q / 2;
        secondHandDrawable.setBounds(w - w1, h - h1, w + w1, h + h1);
        secondHandDrawable.draw(c);
        c.restore();

        // Replaces the hands image each tick; the dial itself stays in maskView and is not
        // redrawn.
        handsView.setImageBitmap(result);
    }
    /**
     * Runs on the worker thread. Each get() blocks until that image is loaded, so the parts arrive
     * strictly in order and progress advances one step per part.
     */
    private void loadBitmaps()
    {
        try {
        // Chooses the webp getters of the Post; the folder is picked by the same check inside each
        // URL.
        if(AppUtils.isWebpSupported())
        {
            j<Bitmap> requestBuilder = c_2.a(this).b();
            requestBuilder.a(AppUtils.getBaseUrl() + (AppUtils.isWebpSupported()?ASSETS_FOLDER_WEBP:ASSETS_FOLDER)+ post.getDialpad_webp());
            dialpadBitmap = requestBuilder.a(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            updateProgress("1");

            requestBuilder = c_2.a(this).b();
            requestBuilder.a(AppUtils.getBaseUrl() + (AppUtils.isWebpSupported()?ASSETS_FOLDER_WEBP:ASSETS_FOLDER)+ post.getHours_webp());
            hoursBitmap = requestBuilder.a(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            updateProgress("2");

            requestBuilder = c_2.a(this).b();
            requestBuilder.a(AppUtils.getBaseUrl() + (AppUtils.isWebpSupported()?ASSETS_FOLDER_WEBP:ASSETS_FOLDER)+ post.getMinutes_webp());
            minutesBitmap = requestBuilder.a(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            updateProgress("3");

            requestBuilder = c_2.a(this).b();
            requestBuilder.a(AppUtils.getBaseUrl() + (AppUtils.isWebpSupported()?ASSETS_FOLDER_WEBP:ASSETS_FOLDER)+ post.getSeconds_webp());
            secondsBitmap = requestBuilder.a(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            updateProgress("4");

            requestBuilder = c_2.a(this).b();
            requestBuilder.a(AppUtils.getBaseUrl() + (AppUtils.isWebpSupported()?ASSETS_FOLDER_WEBP:ASSETS_FOLDER)+ post.getMask_webp());
            maskBitmap = requestBuilder.a(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            updateProgress("5");

            requestBuilder = c_2.a(this).b();
            requestBuilder.a(AppUtils.getBaseUrl() + (AppUtils.isWebpSupported()?ASSETS_FOLDER_WEBP:ASSETS_FOLDER)+ post.getBack_background_webp());
            // The back background is loaded last and reports no progress step.
            backBackgroundBitmap = requestBuilder.a(Integer.MIN_VALUE, Integer.MIN_VALUE).get();



        }
        else {
            j<Bitmap> requestBuilder = c_2.a(this).b();
            requestBuilder.a(AppUtils.getBaseUrl() + (AppUtils.isWebpSupported()?ASSETS_FOLDER_WEBP:ASSETS_FOLDER)+ post.getDialpad());
            dialpadBitmap = requestBuilder.a(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            updateProgress("1");

            requestBuilder = c_2.a(this).b();
            requestBuilder.a(AppUtils.getBaseUrl() + (AppUtils.isWebpSupported()?ASSETS_FOLDER_WEBP:ASSETS_FOLDER)+ post.getHours());
            hoursBitmap = requestBuilder.a(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            updateProgress("2");

            requestBuilder = c_2.a(this).b();
            requestBuilder.a(AppUtils.getBaseUrl() + (AppUtils.isWebpSupported()?ASSETS_FOLDER_WEBP:ASSETS_FOLDER)+ post.getMinutes());
            minutesBitmap = requestBuilder.a(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            updateProgress("3");

            requestBuilder = c_2.a(this).b();
            requestBuilder.a(AppUtils.getBaseUrl() + (AppUtils.isWebpSupported()?ASSETS_FOLDER_WEBP:ASSETS_FOLDER)+ post.getSeconds());
            secondsBitmap = requestBuilder.a(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            updateProgress("4");

            requestBuilder = c_2.a(this).b();
            requestBuilder.a(AppUtils.getBaseUrl() + (AppUtils.isWebpSupported()?ASSETS_FOLDER_WEBP:ASSETS_FOLDER)+ post.getMask());
            maskBitmap = requestBuilder.a(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            updateProgress("5");

            requestBuilder = c_2.a(this).b();
            requestBuilder.a(AppUtils.getBaseUrl() + (AppUtils.isWebpSupported()?ASSETS_FOLDER_WEBP:ASSETS_FOLDER)+ post.getBack_background());
            backBackgroundBitmap = requestBuilder.a(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

      // The main background has its own try, so it is still attempted when an earlier part failed.
      try {
            if(AppUtils.isWebpSupported())
            {
                j<Bitmap> requestBuilder = c_2.a(this).b();
                requestBuilder.a(AppUtils.getBaseUrl() + (AppUtils.isWebpSupported()?ASSETS_FOLDER_WEBP:ASSETS_FOLDER)+ post.getBackground_webp());
                backgroundBitmap = requestBuilder.a(Integer.MIN_VALUE, Integer.MIN_VALUE).get();

            }
            else {
                j<Bitmap> requestBuilder = c_2.a(this).b();
                requestBuilder.a(AppUtils.getBaseUrl() + (AppUtils.isWebpSupported()?ASSETS_FOLDER_WEBP:ASSETS_FOLDER)+ post.getBackground());
                backgroundBitmap = requestBuilder.a(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // If a download above failed, the field is still null here. The exception from this call
        // reaches ImageLoadTask.run, which tells the user and closes the screen.
        backgroundBitmap = cropBackground(backgroundBitmap);

        ((WallpaperApplication)getApplication()).backgroundBitmap = backgroundBitmap;
        // All five clock parts get the same factor from scaleToScreenWidth. A null part throws
        // here, and that exception also reaches ImageLoadTask.run.
        dialpadBitmap = scaleToScreenWidth(dialpadBitmap);
        minutesBitmap = scaleToScreenWidth(minutesBitmap);
        hoursBitmap = scaleToScreenWidth(hoursBitmap);
        secondsBitmap = scaleToScreenWidth(secondsBitmap);
        maskBitmap = scaleToScreenWidth(maskBitmap);
     }


    /**
     * Called at the start of every scale or crop. It also resets screenHeight, which the
     * two-argument cropBackground may have raised by the navigation bar height.
     */
    private void measureScreen() {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
           screenWidth = size.x;
        targetWidth = screenWidth-300;
        screenHeight = size.y;
    }

    /**
     * Runs on the apply thread. It stores the images as strings in AdsHelper and marks the clock
     * wallpaper as chosen instead of a photo wallpaper. The stores sit in separate try blocks, so
     * a failing mask does not stop the back image. The three hands share one block, so an error on
     * the hour hand skips the other two.
     */
    private void applyWallpaper() {
        try {

            if (maskView != null) {
                try {

                    // Takes the mask from the view's current drawable rather than from maskBitmap;
                    // a drawable that is not a BitmapDrawable throws and is caught here.
                    prefManager.setMaskImage(AppUtils.bitmapToString(((BitmapDrawable) maskView.getDrawable()).getBitmap()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    prefManager.setBackImage(AppUtils.bitmapToString(((WallpaperApplication) getApplication()).backBackgroundBitmap));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    prefManager.setHourHand(AppUtils.bitmapToString(hoursBitmap));
                    prefManager.setMinuteHand(AppUtils.bitmapToString(minutesBitmap));
                    prefManager.setSecondHand(AppUtils.bitmapToString(secondsBitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                prefManager.setPhotoWallpaper(false);
                prefManager.setClockWallpaper(true);
            }
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(this, "Please select image again.", Toast.LENGTH_SHORT)
                    .show();
            finish();
        }

    }
    /**
     * Appends the post id to an underscore-joined list: with "12_34" stored, id "56" gives
     * "12_34_56". An id already found in the string is not added again, and an empty list takes
     * the id alone.
     */
    private void saveAppliedPost() {
        AdsHelper adsHelper=AdsHelper.getInstance(this);
        if (adsHelper.getAppliedPostIds().equalsIgnoreCase("")) {
            adsHelper.setAppliedPostIds(post.getPostId());
        } else if (!adsHelper.getAppliedPostIds().contains(post.getPostId())) {
            adsHelper.setAppliedPostIds(adsHelper.getAppliedPostIds() + "_" + post.getPostId());
        }
    }
    /**
     * The body of the worker thread started in onCreate. UI work is posted with runOnUiThread,
     * because views may only be touched on that thread.
     */
    private class ImageLoadTask implements Runnable{
        public ImageLoadTask() {

        }

        @Override
        public void run() {
            try {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy clears the views when the user has left meanwhile.
                        if (progressText != null && applyButton != null) {
                            progressText.setText("0/"+6);
                            applyButton.setVisibility(View.GONE);
                        }
                    }
                });

                // Blocks until every part is downloaded and scaled.
                loadBitmaps();
                // Uses the fit-to-height variant, so a tall back image is centred on the screen
                // instead of stretched.
                backBackgroundBitmap = cropBackground(backBackgroundBitmap, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // applyButton is null once onDestroy has run, so the views are not filled
                        // after the user has left.
                        if (applyButton != null) {
                            showImages();
                            applyButton.setVisibility(View.VISIBLE);
                            // Hides the progress row only after the images are in place.
                            findViewById(R.id.ll_progress).setVisibility(View.GONE);
                        }

                    }
                });
            }
            catch (Exception e) {
                e.printStackTrace();
                // A part that failed to download is null and fails the scaling: the user is told
                // and the screen closes instead of loading forever.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PIPActivity.this, "The clock could not be loaded.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Runs on the UI thread once loading is done. maskView receives the background, mask and dial
     * together.
     */
    private void showImages() {
        try
        {
            blurBackView.setImageBitmap(backBackgroundBitmap);
            ((WallpaperApplication)getApplication()).backBackgroundBitmap = backBackgroundBitmap;
            maskView.setBitmaps(backgroundBitmap, maskBitmap, dialpadBitmap);
            maskView.setTransformation(false);
            // A delay of 0 draws the hands on the next loop pass instead of one second later.
            handler.postDelayed(clockRunnable, 0);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same underscore-joined list as saveAppliedPost, kept under the viewed ids.
     */
    private void saveViewedPost() {
        AdsHelper adsHelper=AdsHelper.getInstance(this);
        if (adsHelper.getViewedPostIds().equalsIgnoreCase("")) {
            adsHelper.setViewedPostIds(post.getPostId());
        } else if (!adsHelper.getViewedPostIds().contains(post.getPostId())) {
            adsHelper.setViewedPostIds(adsHelper.getViewedPostIds() + "_" + post.getPostId());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    /**
     * Only txt_apply is handled. Any other id falls through and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.txt_apply:
                // Converting bitmaps to strings and writing preferences happen on this thread, and
                // only the dialog and the intent go back to the UI thread.
                new Thread() {
                    public void run() {
                        saveAppliedPost();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The dialog is built here each time with isWhite false and stays
                                // shown until applyWallpaper returns.
                                showProgressDialog("Applying Theme...", false);
                                progressDialog .show();
                            }
                        });
                        applyWallpaper();
                       runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();

                                try {
                                    // Asks the system to preview and set ClockWallpaperService.
                                    // Where no activity handles this action, startActivity throws
                                    // and the toast below is shown instead.
                                    Intent intent = new Intent(WallpaperManager
                                            .ACTION_CHANGE_LIVE_WALLPAPER);
                                    intent.putExtra(
                                            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                            new ComponentName(PIPActivity.this,
                                                    ClockWallpaperService.class));
                                    startActivity(intent);
                                    // The screen closes only when the chooser opened; after a
                                    // failure the user stays here.
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(PIPActivity.this,
                                            "Live Wallpaper is not supported.",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    };
                }.start();
                break;
        }
    }
    /**
     * The views are looked up before the loading thread starts, because its progress callbacks
     * write to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip);
        prefManager =AdsHelper.getInstance(this);
        calendar = Calendar.getInstance();
        // The Post passed by the caller under "post". Loading and the favourite actions read it,
        // so it must be present.
        post  = (Post) getIntent().getSerializableExtra("post");
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        a(toolbar);
        f().e(true);
        f().d(true);
        f().a(getString(R.string.app_name));
        maskView = (MaskImageView) findViewById(R.id.image);
        blurBackView = (ImageView) findViewById(R.id.img_back_blur);
        handsView =  (ImageView) findViewById(R.id.hands);
        applyButton =(TextView) findViewById(R.id.txt_apply);
        applyButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pBar);
        progressText = (TextView) findViewById(R.id.txt_numb);
        ImageLoadTask imageLoadTask = new ImageLoadTask();
        Thread  thread= new Thread(imageLoadTask);
        thread.start();
        // Runs on the UI thread while the download proceeds in parallel.
        saveViewedPost();
    }

    /**
     * Drops the references to views and bitmaps and clears the copies on WallpaperApplication.
     * Callbacks still queued from the worker see the null fields and skip their work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        backgroundBitmap = null;
        backBackgroundBitmap = null;
        maskBitmap = null;
        dialpadBitmap = null;
        handsView = null;
        hoursBitmap = null;
        secondsBitmap = null;
        blurBackView = null;
        // maskView is cleared while it is still referenced; the next line drops it.
        maskView.clear();
        maskView = null;
        minutesBitmap = null;
        // Stops the redraw loop before the handler reference is dropped two lines below.
        handler.removeCallbacks(clockRunnable);
        clockRunnable = null;
        handler =  null;
        progressText = null;
        applyButton = null;
        ((WallpaperApplication)getApplication()).backBackgroundBitmap = null;
        ((WallpaperApplication)getApplication()).backgroundBitmap = null;
        AppUtils.setRefreshRequired(true);
    }
    /**
     * is_fav is a string flag, "1" for a favourite and "0" otherwise; any other value is treated
     * like "1" and removes the favourite.
     */
    public void toggleFavorite() {

        final AdsHelper adsHelper = AdsHelper.getInstance(this);
        if (post.getIs_fav().equalsIgnoreCase("0")) {
            AppUtils.addFavorite(adsHelper, post);
            post.setIs_fav("1");
            // Makes the system call onPrepareOptionsMenu again, which swaps the favourite icon.
            invalidateOptionsMenu();

        } else {
            AppUtils.removeFavorite(adsHelper, post);
            post.setIs_fav("0");
            invalidateOptionsMenu();
        }
        // Notifies the listener registered with AdManager under 6, passing 10 and the post, after
        // every toggle either way.
        AdManager.getInstance().getListener(6).onEvent(10,post);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes the screen the same way as back.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_fav) {

            toggleFavorite();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Any exception here, such as a menu without action_fav giving a null item, is caught and
        // printed, and the menu is still shown.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            {
                try {
                    MenuItem item = menu.findItem(R.id.action_fav);

                    if (post.getIs_fav().equalsIgnoreCase("1")) {
                        item.setIcon(R.mipmap.ic_like_sel);
                    } else {
                        item.setIcon(R.mipmap.ic_fav);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * New width is intrinsic width × targetWidth / 600, and the height keeps the aspect ratio. A
     * 600x900 part with targetWidth 780 becomes 780x1170. Integer division truncates, and
     * filtering is off.
     */
    private Bitmap scaleToScreenWidth(Bitmap bitmap) {
        measureScreen();
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        scaledWidth = (drawableWidth * targetWidth) / 600;
        scaledHeight = (drawableHeight * scaledWidth) / drawableWidth;
        bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);

        return bitmap;

    }
    /**
     * Runs on the UI thread. "3" shows as "3/5" and sets the bar to 75.
     */
    private void updateProgress(final String numb) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onDestroy clears progressText when the user has left meanwhile.
                if (progressText != null) {
                    progressText.setText(numb+"/"+5);
                    progressBar.setProgress(Integer.parseInt(numb) * 25);
                }

            }
        });

    }

    /**
     * With fromHeight, the image is first sized to the screen width, with its height scaled by
     * targetWidth / image width. If that is taller than the screen, it is instead fitted to the
     * screen height and centred on a transparent screen-sized bitmap. Example: a 1000x3000 image
     * on a 1080x1920 screen with targetWidth 780 gives a height of 2340 > 1920. It is then
     * refitted to 640x1920 and drawn 220 px from the left. Every other case is stretched to the
     * full screen.
     */
    private  Bitmap cropBackground(Bitmap bitmap,boolean fromHeight) {
        measureScreen();

        if(fromHeight) {
            Bitmap bitmapCropped = Bitmap.createScaledBitmap(bitmap, screenWidth, (int)(((float)targetWidth/(float)bitmap.getWidth())*bitmap.getHeight()), false);
            if(screenHeight<bitmapCropped.getHeight()) {
                bitmapCropped = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ((float) screenHeight / (float) bitmap.getHeight())), screenHeight, false);
                int diff  =  screenWidth-bitmapCropped.getWidth();
                Bitmap w  = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas(w);
                newCanvas.drawBitmap(bitmapCropped, diff/2, 0, null);
                newCanvas.save();
                return w;
            }

        }
        // Adds the navigation bar so the stretched image also covers the area behind it. The field
        // stays raised until the next measureScreen.
        if (AppUtils.hasNavigationBar(getResources()))
        {
            screenHeight+=AppUtils. getNavigationBarHeight(this);
        }

        bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, false);
        return bitmap;
    }

    /**
     * Scales so the shorter side equals targetWidth, keeping the aspect ratio. With targetWidth
     * 780, a 1600x900 image becomes 1386x780 and a 900x1600 image becomes 780x1386. Filtering is
     * on here.
     */
    public Bitmap cropBackground(Bitmap bitmap) {
        measureScreen();
        float scale;
        if(bitmap.getWidth() >= bitmap.getHeight()) {
            scale = ((float)targetWidth)/bitmap.getHeight();
        } else {
            scale = ((float)targetWidth)/bitmap.getWidth();
        }
        int newWidth = (int)(bitmap.getWidth()*scale);
        int newHeight = (int)(bitmap.getHeight()*scale);
        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        return bitmap;
    }
    /**
     * Builds progressDialog with the title. isWhite swaps two of the colour values passed to the
     * builder between 0xff444444 and 0xffffffff; onClick here always passes false.
     */
    private void showProgressDialog(String title, boolean isWhite) {
        if (isWhite) {
            b.a.a.b_2.c_2 builder = new b.a.a.b_2.c_2(this);
            builder.a(100);
            builder.a(title);
            builder.e(0xff444444);
            builder.d((int) getResources().getDimension(R.dimen.small_text_size4));
            builder.c(0xffffffff);
            builder.b(0xffffffff);
            progressDialog = builder.a();
        } else {
            b.a.a.b_2.c_2 builder = new b.a.a.b_2.c_2(this);
            builder.a(100);
            builder.a(title);
            builder.e(0xffffffff);
            builder.d((int) getResources().getDimension(R.dimen.small_text_size4));
            builder.c(0xffffffff);
            builder.b(0xff444444);
            progressDialog = builder.a();
        }
        // Touching outside closes the dialog; the apply thread still runs on and later calls
        // dismiss.
        progressDialog.setCanceledOnTouchOutside(true);
    }
}
