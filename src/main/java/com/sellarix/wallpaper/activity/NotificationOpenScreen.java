/*
 * Shows one post opened from a notification. onCreate reads the Post and the quote/clock flags
 * from the intent extras and lets the post's type override them. loadImage then picks a CDN
 * thumbnail URL and loads it with Glide, and the loaded bitmap goes to applyPalette, which either
 * blurs it into the background or builds a gradient from its palette. Tapping the image opens a
 * clock preview or the photo detail screen. A local "closeActivity" receiver and ad channels 4 and
 * 6 are registered in onCreate and released in onDestroy; onAdEvent syncs the favourite flag and
 * hides the premium banner.
 */
package com.sellarix.wallpaper.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.palette.graphics.Palette;

import com.applovin.mediation.ads.MaxAdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.model.IModel;
import com.sellarix.wallpaper.model.Post;

import ads.AdEventListener;
import ads.AdManager;

import app.util.AppUtils;

import java.util.ArrayList;

import app.ui.BillingActivity;

import network.ApiCallbacks;
import network.ApiError;

import blur.BlurImageLoader;

public class NotificationOpenScreen extends BillingActivity implements AdEventListener, ApiCallbacks.ApiListener {
    private ImageView backgroundView;
    ImageView imageView;
    View loadingView;
    TextView titleView;
    TextView subtitleView;
    public Post post;
    LinearLayout contentLayout;
    RelativeLayout adContainer;
    int[] gradientColors;
    private boolean isQuotesWall = false;
    private boolean isClockWall = false;
    private boolean isFromCategory = false;

    /**
     * Any local broadcast with the "closeActivity" action closes this screen, whatever its extras;
     * the receiver stays registered until onDestroy.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_open_screen);
        applySystemUiTheme(NotificationOpenScreen.this);

        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("closeActivity"));
        post = (Post) getIntent().getExtras().getSerializable("post");
        isQuotesWall = getIntent().getExtras().getBoolean("isQuotesWall", false);
        isClockWall = getIntent().getExtras().getBoolean("isClockWall", false);
        // The one-argument getBoolean also yields false when the extra is absent, like the two
        // defaulted reads above.
        isFromCategory = getIntent().getExtras().getBoolean("isFromCategory");
        try {
            // Returning here leaves onCreate before any view is wired, so loadImage is only ever
            // reached with a non-null post.
            if (post == null) {
                finish();
                return;
            }
            // The post type, compared without case, wins over the intent flags: "quotes" forces
            // the quote layout but keeps isClockWall, "wallpaper" clears both flags, and an empty
            // or other type keeps whatever the intent sent.
            if (!TextUtils.isEmpty(post.getType()) && post.getType().equalsIgnoreCase("quotes")) {
                isQuotesWall = true;
            } else if (!TextUtils.isEmpty(post.getType()) && post.getType().equalsIgnoreCase("wallpaper")) {
                isQuotesWall = false;
                isClockWall = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        findViewById(R.id.cross_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        registerEvents();
        backgroundView = findViewById(R.id.blur_view);
        LinearLayout topLayout = findViewById(R.id.top);
        loadingView = findViewById(R.id.loading);
        imageView = findViewById(R.id.image);
        titleView = findViewById(R.id.title);
        subtitleView = findViewById(R.id.subtitle);
        contentLayout = findViewById(R.id.content);
        adContainer = findViewById(R.id.adContainer);
        // The spinner stays visible until Glide either delivers the bitmap or clears the request.
        loadingView.setVisibility(View.VISIBLE);
        loadImage(post);

        // The ad container is the screen width minus 50dp on each side; at density 2.625 on a
        // 1080px screen, 50dp is 131.25px and the width is (int) 817.5 = 817.
        float marginDp = 50;
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp, getResources().getDisplayMetrics());
        int width = (int) (AppUtils.getScreenWidth(this) - padding * 2);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        adContainer.setLayoutParams(layoutParams);

        // Both paddings are 120dp converted to pixels, so at density 2 the top layout gets 240px
        // above and below, with the cast truncating any fraction.
        float padding_bottom = 120;
        float padding_top = 120;
        padding_top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_top, getResources().getDisplayMetrics());
        padding_bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding_bottom, getResources().getDisplayMetrics());

        topLayout.setPadding(0, (int) padding_top, 0, (int) padding_bottom);
        loadAd();
    }

    private void registerEvents() {
        // Events from both channels arrive in onAdEvent; this pair must stay matched with
        // unregisterEvents, which onDestroy calls.
        AdManager.getInstance().getChannel(4).register(this, 1000);
        AdManager.getInstance().getChannel(6).register(this, 1000);
    }

    private void unregisterEvents() {
        AdManager.getInstance().getChannel(4).unregister(this);
        AdManager.getInstance().getChannel(6).unregister(this);
    }

    /**
     * gradientColors runs light, dark, dark, light, so a top-to-bottom gradient fades to the dark
     * colour through the middle. It is filled before either branch because setGradientBackground
     * reads the field rather than the bitmap. From API 23 up the bitmap is blurred at radius 12
     * off the calling thread instead.
     */
    private void applyPalette(Bitmap bitmap) {
        Palette palette = Palette.from(bitmap).generate();
        int darkVibrantColor = AppUtils.getDarkVibrantColor(this, palette);
        int lightVibrantColor = AppUtils.getLightVibrantColor(this, palette);
        gradientColors = new int[]{lightVibrantColor, darkVibrantColor, darkVibrantColor, lightVibrantColor};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BlurImageLoader.with(this).from(bitmap).radius(12.0F).async(true).into(backgroundView);
        } else {
            setGradientBackground(bitmap);
        }
    }

    /**
     * Each later rule overrides the earlier URL: plain or quote thumbnail first, then the live
     * image when vid is set, then the clock file when dialpad is set. With webp enabled, both the
     * folder and the file name (getWebp) switch to the webp variant. For example, a quote post
     * without vid or dialpad loads CDN + "q_thumb_webp/" + its webp name.
     */
    public void loadImage(Post post) {
        String image = post.getImg();
        if (AppUtils.isWebpEnabled())
            image = post.getWebp();
        String path = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "thumb_webp/" + image : "thumb/" + image);
        if (isQuotesWall) {
            path = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "q_thumb_webp/" + image : "q_thumb/" + image);
        }
        // livePath is reassigned with every later change to path, so it always ends up equal to
        // the URL that Glide loads.
        String livePath = path;
        if (!TextUtils.isEmpty(post.getVid())) {
            path = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "liveimg_webp/" + image : "liveimg/" + image);
            livePath = path;
        }

        // Handle the Clock Wallpaper category's path
        if (!TextUtils.isEmpty(post.getDialpad())) {
            path = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "clock_file_webp/" + image : "clock_file/" + image);
            livePath = path;
        }

        Glide.with(this)
                .asBitmap()
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable errorDrawable) {
                        // The loading indicator is hidden when the load is cleared too.
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The bitmap is shown first, then drives the background colours, and only
                        // then is the spinner hidden.
                        imageView.setImageBitmap(resource);
                        applyPalette(resource);
                        loadingView.setVisibility(View.GONE);
                    }
                });


        // The anonymous listener needs an effectively final copy of the URL.
        String finalLivePath = livePath;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clock walls go to PIPActivity with the loaded URL and the real isFromCategory.
                // Every other post opens PhotoDetailActivity with a one-item list and
                // isFromCategory forced to false.
                if (isClockWall) {
                    if (post == null) return;
                    Intent i = new Intent(NotificationOpenScreen.this, PIPActivity.class);
                    i.putExtra("post", post);
                    i.putExtra("path", finalLivePath);
                    i.putExtra("isFromCategory", isFromCategory);
                    startActivity(i);
                } else {
                    ArrayList<Post> postList = new ArrayList<>();
                    postList.add(post);
                    Intent i = new Intent(NotificationOpenScreen.this, PhotoDetailActivity.class);
                    i.putExtra("post", post);
                    i.putExtra("isFromCategory", false);
                    i.putExtra("post_list", postList);
                    startActivity(i);
                }
            }
        });

    }

    public void loadAd() {
        MaxAdView adView = findViewById(R.id.adView);
        loadBannerAd(adView);
    }

    /**
     * The bitmap argument is not read here; the colours come from gradientColors, so applyPalette
     * must run first. The view update is posted to the UI thread.
     */
    public void setGradientBackground(Bitmap bitmap) {
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                gradientColors);
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                backgroundView.setBackground(gradient);
            }
        });
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onSuccess(IModel model, int position) {

    }

    @Override
    public void onError(ApiError error) {

    }

    /**
     * The ids handled, 10, 8 and 11, return 2, and any other id returns 3.
     */
    @Override
    public int onAdEvent(int requestID, Object data) {

        switch (requestID) {
            case 10:
                // Favourite state of the post changed elsewhere
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // data is cast to Post, and only its favourite flag is copied into the
                        // post this screen holds; the cast runs on the UI thread.
                        Post changedPost = (Post) data;
                        post.setIs_fav(changedPost.getIs_fav());
                    }
                });
                return 2;

            case 8:
                // Hide the premium banner shortly after the event
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Because this runs inside runOnUiThread, myLooper() is the main looper,
                        // so the delayed hide after 3000 ms also runs on the UI thread.
                        Handler handler = new Handler(Looper.myLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // The view may be absent from this layout, hence the null
                                    // check; invalidateOptionsMenu makes the menu be rebuilt
                                    // afterwards.
                                    RelativeLayout relativeLayout = findViewById(R.id.goPremium);
                                    if (relativeLayout != null) {
                                        relativeLayout.setVisibility(View.GONE);
                                    }
                                    invalidateOptionsMenu();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 3000);
                    }
                });
                return 2;

            case 11:
                return 2;

            default:
                return 3;
        }

    }

    /**
     * The close button also routes here, so both leave with RESULT_OK and an empty intent.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes without setting a result, unlike back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Both registrations made in onCreate are undone here, and the background view reference
        // is dropped before the superclass teardown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        unregisterEvents();
        backgroundView = null;

        // Call the superclass method
        super.onDestroy();
    }


}
