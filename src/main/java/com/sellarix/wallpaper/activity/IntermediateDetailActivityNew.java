/*
 * Shows a post in a horizontal, snapping carousel that starts with the post passed in the intent
 * and grows with similar posts fetched from the API. onCreate reads the post and wall flags from
 * the extras and registers a local "closeActivity" receiver and the ad listeners. setupRecycler
 * then builds the adapter over the posts list, loads the first background and posts the
 * similar-posts request. onSuccess appends the results on the UI thread, inserts native ad
 * placeholders and refreshes the adapter. Each snap reloads a blurred or gradient background from
 * that item's thumbnail, and onDestroy unregisters everything and releases the list and views.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.WallpaperApplication;
import com.sellarix.wallpaper.model.IModel;
import com.sellarix.wallpaper.model.Post;
import com.sellarix.wallpaper.model.PostInfoModel;
import com.sellarix.wallpaper.utils.CenterLayoutManager;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.Logger;
import app.util.LargeStepSnapHelper;

import app.prefs.AppPreferences;

import app.adapter.PostAdapter;

import app.ui.BillingActivity;

import ads.AdEventListener;
import ads.AdManager;

import blur.BlurImageLoader;

import api.ApiClient;

import network.ApiCallbacks;
import network.ApiError;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad status changes arrive through onAdEvent, and API results arrive through onSuccess and
 * onError, via the two implemented interfaces.
 */
public class IntermediateDetailActivityNew extends BillingActivity implements AdEventListener, ApiCallbacks.ApiListener {

    private RecyclerView recyclerView;
    private PostAdapter adapter;
    private ImageView backgroundImage;
    /**
     * Holds the last snapped position. applyGradientBackground compares against it to drop bitmaps
     * that finish loading after the user has moved on.
     */
    private int currentPosition;
    /**
     * Becomes true once a placeholder is inserted. refreshNativeAds only retries while it is
     * false.
     */
    private boolean adLoaded;
    private boolean trending;
    private boolean quotesWall;
    private boolean videoWall;
    private boolean clockWall;
    private boolean exclusive;
    /**
     * Starts at -1 so that the first nextNativeAdIndex call returns 0.
     */
    public int nativeAdIndex = -1;
    /**
     * The position where the next insertNativeAds scan starts, carried between calls.
     */
    private int scanIndex = 0;
    /**
     * Holds the opened post at index 0, then similar posts and ad placeholders. It is handed to
     * the adapter, and onSuccess and refreshNativeAds call notifyDataSetChanged after changing it.
     */
    private List<Post> posts = new ArrayList<>();
    public Post post;
    private boolean isFromCategory = false;
    private String category = "";
    /**
     * Counts the placeholders already in posts. insertNativeAds adds this count to the scan
     * position to get the real list index.
     */
    private int insertedAdCount = 0;

    /**
     * Finishes this screen when a local "closeActivity" broadcast arrives. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Requests posts similar to the current one.
     * The wall type is 2 for video, 3 for quotes, 4 for clock walls and 1 otherwise.
     **/

    private void loadSimilarPosts() {
        // Load similar posts

        if (post == null)
            return;

        ApiClient apiClient = new ApiClient(this);
        // The first matching flag wins, in the order video, quotes, clock. For example, with both
        // videoWall and quotesWall true the type is "2".
        String wallType = "1";
        if (videoWall) {
            wallType = "2";
        } else if (quotesWall) {
            wallType = "3";
        } else if (clockWall) {
            wallType = "4";
        }
        // The URL is the API base followed by AppConfig.similarUrl. The current post id is sent so
        // results relate to it.
        apiClient.fetchSimilarPosts((AppUtils.getBaseUrl() + AppConfig.similarUrl), "1", AppUtils.getDeviceId(this), wallType, category, "", post.getPostId(), this);
    }

    /**
     * Loads the thumbnail at the given position and uses it for the background.
     */

    private void loadImage(int position) {
        // Recorded before the asynchronous load, so a late result can be checked against the
        // newest snap.
        currentPosition = position;
        String thumbUrl = adapter.getThumbUrl(position);
        // Without a thumbnail, the background is left as it was.
        if (TextUtils.isEmpty(thumbUrl))
            return;

        // A 300 by 300 center-cropped bitmap is enough here, because it is only blurred or sampled
        // for colours. DiskCacheStrategy.ALL keeps both the source and the transformed image on
        // disk.
        Glide.with(this)
                .asBitmap()
                .load(thumbUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .override(300, 300)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap loadedBitmap, @Nullable Transition<? super Bitmap> transition) {
                        // The position the request was made for travels with the bitmap, so the
                        // gradient path can reject stale results.
                        applyBackground(position, loadedBitmap);
                    }
                });
    }

    /**
     * To listen Ad events
     */
    private void registerAdListeners() {
        // Subscribe for ad status events
        AdManager.getInstance().getChannel(4).register(this, 1000);
        // Both channels are registered with the same value, and unregisterAdListeners removes the
        // same two.
        AdManager.getInstance().getChannel(6).register(this, 1000);
    }

    /**
     * To unsubscribe ad event listeners.
     */
    private void unregisterAdListeners() {
        // Unsubscribe ad event listener
        AdManager.getInstance().getChannel(4).unregister(this);
        AdManager.getInstance().getChannel(6).unregister(this);
    }

    /**
     * Applies a blurred background, or a gradient on older devices.
     */

    private void applyBackground(int position, Bitmap bitmap) {
        // API 23 and up gets a blur of radius 22 computed asynchronously. The position is not
        // checked on this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BlurImageLoader.with(this).from(bitmap).radius(22.0f).async(true).into(backgroundImage);
        } else {
            applyGradientBackground(position, bitmap);
        }
    }

    /**
     * Inserts native ad placeholders into the post list.
     * insertedAdCount counts the inserted ads.
     */

    private void insertNativeAds() {
        // Check if ads to be shown or not
        try {
            // If any of the three gates fails, the method returns before the scan, so no
            // placeholder is added and adLoaded stays false.
            if (!WallpaperApplication.getInstance().hasNativeAds()) {
                return;
            }

            if (WallpaperApplication.getInstance().isAdsDisabled()) {
                return;
            }

            if (!AppPreferences.getInstance(this).getFlag("ADS_NATIVE_ENABLE")) {
                return;
            }
            int counter = scanIndex;
            Logger.logDebug(
                    "counter", counter + ""
            );
            // With no posts there is nothing to scan, and scanIndex stays as it was.
            if (posts == null)
                return;
            if (posts.size() == 0)
                return;
            int pos = counter;
            // A placeholder goes in at each nonzero scan position that is a multiple of
            // nest_count.
            final int nest_count = 2;
            // Example: six posts, scanIndex 0 and no ads yet. At pos 2 a placeholder goes in at
            // index 2 and the count becomes 1. At pos 4 one goes in at index 1 + 4 + 1 = 6 and the
            // loop breaks, giving p0 p1 ad p2 p3 p4 ad p5 and scanIndex 4. So a call that starts
            // with no ads adds at most two placeholders, and later calls add at most one.
            for (int i = counter; i < posts.size(); i++) {
                if (pos != 0 && (pos) % nest_count == 0) {
                    Post nativeAdModel = new Post();
                    adLoaded = true;
                    nativeAdModel.setNativeAd(true);
                    nativeAdModel.setNativeAdG(getNativeAdView());
                    nativeAdModel.setPostId("" + nextNativeAdIndex());
                    if (insertedAdCount != 0) {
                        // Once ads exist, the index is the scan position shifted by the
                        // placeholders already inserted, plus one.
                        posts.add((insertedAdCount + pos) + 1, nativeAdModel);
                        insertedAdCount = insertedAdCount + 1;
                        break;
                    } else {
                        posts.add(insertedAdCount + pos, nativeAdModel);
                        insertedAdCount = insertedAdCount + 1;
                    }
                }
                pos++;
            }
            // After a break, pos was not advanced, so the next scan starts again at that same pos
            // value.
            scanIndex = pos;
            Logger.logDebug(
                    "results.size() after ", posts.size() + ""
            );
            Logger.logDebug(
                    "counter_final", scanIndex + ""
            );

        } catch (Exception e) {
            // Any exception is printed. scanIndex is then left as it was, because it is only
            // written after the loop.
            e.printStackTrace();
        }
    }


    /**
     * To refresh and load native ads if not loaded properly.
     */

    public void refreshNativeAds() {
        // Check if found the placeholder to insert ads in the content
        Logger.logDebug(
                "adLoaded", adLoaded + ""
        );
        // Runs only while no placeholder has been inserted, so a delayed ad event does not add
        // more to a list that already has one.
        if (!adLoaded) {
            insertNativeAds();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * To get Native ad view.
     *
     * @return the next native ad view, or null when there are no native ads
     */

    public MaxNativeAdView getNativeAdView() {
        if (WallpaperApplication.getInstance().hasNativeAds()) {
            // Casts the entry at the application's next ad index. When hasNativeAds is false, null
            // is returned instead.
            return (MaxNativeAdView) WallpaperApplication.getInstance().getAds().get(WallpaperApplication.getInstance().nextAdIndex());
        }
        return null;
    }

    /**
     * @return the next native ad index, wrapping to 0 at maxSecondaryLoads
     */

    public int nextNativeAdIndex() {
        nativeAdIndex++;
        // Wraps to 0. For example, with maxSecondaryLoads of 3 the ids run 0, 1, 2, 0, 1.
        if (nativeAdIndex >= WallpaperApplication.maxSecondaryLoads)
            nativeAdIndex = 0;

        return nativeAdIndex;
    }

    /**
     * For contextual background Gradient
     *
     * @param position position the bitmap was loaded for
     * @param bitmap bitmap to take the colors from
     */
    private void applyGradientBackground(final int position, final Bitmap bitmap) {
        if (adapter == null)
            return;

        // Only the latest snapped position is painted. An older bitmap that finishes late is
        // ignored.
        if (currentPosition == position) {
            Palette palette = Palette.from(bitmap).generate();
            int darkColor = AppUtils.getDarkVibrantColor(this, palette);
            int lightColor = AppUtils.getLightVibrantColor(this, palette);
            // Light, dark, dark, light from top to bottom gives a dark middle with lighter edges.
            final int[] colors = {
                    lightColor, darkColor, darkColor, lightColor
            };
            final GradientDrawable gradientDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gradientDrawable
                    .setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            // setBackground must run on the UI thread. runOnUiThread runs it at once when the
            // caller is already on that thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    backgroundImage.setBackground(gradientDrawable);
                }
            });
        }
    }

    /**
     * To set up recyclerView
     */
    protected void setupRecycler() {
        backgroundImage = findViewById(R.id.backgroundImg);
        recyclerView = findViewById(R.id.listView);
        // Use center layout manager
        CenterLayoutManager layoutManager =
                new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Each snap reports the centred position, which reloads the background.
        final LargeStepSnapHelper snapHelper = new LargeStepSnapHelper();
        snapHelper.setListener(new LargeStepSnapHelper.SnapListener() {
            @Override
            public void onSnapPosition(int position) {
                loadImage(position);
            }
        });
        snapHelper.attachToRecyclerView(recyclerView);
        // Init adapter
        adapter = new PostAdapter(this, posts);
        adapter.setDetailActivity(this);
        // clockWall is passed as the adapter's pip mode.
        adapter.setPipMode(clockWall);
        adapter.setExclusive(exclusive);
        adapter.setQuotesWall(quotesWall);
        adapter.setTrending(trending);
        adapter.setFromCategory(isFromCategory);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Load initial image
        loadImage(0);

        recyclerView.setLongClickable(true);

        // Load posts

        Handler handler = new Handler(Looper.myLooper());
        // Posted to the current looper, so the request starts after setup returns rather than
        // inside it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadSimilarPosts();
            }
        });
    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onSuccess(final IModel response, int method) {
        // Moving to the UI thread keeps list and adapter changes on the thread that draws them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Save similar posts
                try {
                    // A response of another type throws here and is printed, leaving the list
                    // unchanged.
                    PostInfoModel commonResponse = (PostInfoModel) response;
                    if (commonResponse != null) {
                        // Status "1" appends the posts. Status "0" and any other status change
                        // nothing.
                        if (commonResponse.getStatus().equalsIgnoreCase("1")) {
                            posts.addAll(commonResponse.getPost());
                            // Placeholders go in before the single notify, so the adapter sees the
                            // posts and ads together.
                            insertNativeAds();
                            adapter.notifyDataSetChanged();
                        } else if (commonResponse.getStatus().equalsIgnoreCase("0")) {
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void loadBanner() {
        loadBannerAd(findViewById(R.id.adView));
    }

    /**
     * Errors are ignored, and the carousel keeps only what it already holds.
     */
    @Override
    public void onError(ApiError error) {
    }

    @Override
    public int onAdEvent(int status, final Object sourceObject) {
        // Returns 2 for the three handled statuses and 3 for any other.
        int result = 2;

        switch (status) {
            // After a 2 second delay, retries the placeholders if none have been inserted yet.
            case 11:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // To refresh native ad if not loaded
                        Handler handler = new Handler(Looper.myLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    refreshNativeAds();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 2000);
                    }
                });
                break;

            // After 3 seconds, hides the ads_watch view and rebuilds the options menu.
            case 8:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // To wait for 3 seconds to hide the ads watch banner
                        Handler handler = new Handler(Looper.myLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    RelativeLayout adsWatchView = findViewById(R.id.ads_watch);
                                    if (adsWatchView != null) {
                                        adsWatchView.setVisibility(View.GONE);
                                    }

                                    invalidateOptionsMenu();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 3000);
                    }
                });
                break;

            case 10:
                // Copy the favourite state of the changed post
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // sourceObject must be a Post. Its state is copied onto the post this
                        // screen was opened with.
                        Post item = (Post) sourceObject;
                        post.setIs_fav(item.getIs_fav());
                    }
                });
                break;

            default:
                result = 3;
                break;
        }

        return result;
    }

    /**
     * To handle back press fuctionality
     */
    @Override
    public void onBackPressed() {
        // Set the result
        Intent intent = new Intent();
        // Returns RESULT_OK with an intent that carries no data to the caller.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intermediate_detail_new);
        applySystemUiTheme(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Registered first. onDestroy unregisters it unconditionally, so the two calls stay
        // paired.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("closeActivity"));
        // getExtras() is used without a null check, so the launching intent must carry extras. A
        // missing "post" extra leaves post null.
        post = (Post) getIntent().getExtras().getSerializable("post");
        trending = getIntent().getExtras().getBoolean("isTrending", false);
        quotesWall = getIntent().getExtras().getBoolean("isQuotesWall", false);

        // Add current post
        posts.add(post);

        // These default to false when the extra is absent.
        videoWall = getIntent().getExtras().getBoolean("isVideoWall");
        clockWall = getIntent().getExtras().getBoolean("isClockWall");
        exclusive = getIntent().getExtras().getBoolean("isExclusive");
        isFromCategory = getIntent().getExtras().getBoolean("isFromCategory");
        // category becomes null when the extra is missing, and it is sent as it is with the
        // similar-posts request.
        category = getIntent().getExtras().getString("category");
        // Add some padding
        final RelativeLayout layout = findViewById(R.id.ads_watch);
        // With a navigation bar present, the ads_watch view gets a bottom margin of the bar's
        // height so it sits above the bar.
        if (AppUtils.hasNavigationBar(this)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, AppUtils.getNavigationBarHeight(this));
            layout.setLayoutParams(layoutParams);
        }
        try {
            if (post == null) {
                // Close current activity as we need content to display
                finish();
            }
            // The post's type overrides the extras: "quotes" sets quotesWall, "live_wallpaper"
            // sets videoWall, and "wallpaper" clears all three flags. Any other type keeps the
            // values from the extras.
            if (!TextUtils.isEmpty(post.getType()) && post.getType().equalsIgnoreCase("quotes")) {
                quotesWall = true;

            } else if (!TextUtils.isEmpty(post.getType()) && post.getType().equalsIgnoreCase("live_wallpaper")) {
                videoWall = true;
            } else if (!TextUtils.isEmpty(post.getType()) && post.getType().equalsIgnoreCase("wallpaper")) {
                videoWall = false;
                clockWall = false;
                quotesWall = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        registerAdListeners();
        // Setup recyclerview
        setupRecycler();


        final LinearLayout bannerContainer = findViewById(R.id.banner_container);
        // Converts 120 dp to pixels, for example 240 px at a density of 2.0. The navigation bar
        // height is then added for the bottom padding only.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());

        if (AppUtils.hasNavigationBar(this)) {
            px += AppUtils.getNavigationBarHeight(this);
        }

        // The top padding is a plain 120 dp, while the bottom uses px, which includes the bar.
        bannerContainer.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics()), 0, (int) px);

        loadBanner();
    }

    /**
     * Unregisters the receiver and ad listeners and releases the list, adapter and views.
     *
     * backgroundImage is instance of ImageView.
     * recyclerView is instance of RecyclerView.
     * adapter is instance of PostAdapter.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        unregisterAdListeners();
        if (posts != null) {
            // With posts null, a later insertNativeAds that passes its gates returns at its null
            // check.
            posts.clear();
            posts = null;
        }
        if (adapter != null) {
            // The adapter is destroyed before its reference is dropped.
            adapter.destroy();
        }
        recyclerView = null;
        adapter = null;
        backgroundImage = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * to handle options items.
     *
     * @param item which is of MenuItem
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
