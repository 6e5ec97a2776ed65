/*
 * Shows a horizontally paged, center-snapping list of posts. It starts with the post from the
 * launching intent and grows with related posts fetched from the POST_INFO endpoint. Intent extras
 * and the post's type set the wall flags, which configure the adapter and choose the game type
 * sent with the request. Fetched posts arrive through onPostInfoLoaded, which appends them and
 * interleaves native ads via insertNativeAds; ad event 11 retries insertion while no ad has been
 * placed. Page changes show or hide the banner container and repaint the background gradient, and
 * onDestroy releases the ad subscriptions and the list.
 */
package com.sellarix.wallpaper;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellarix.wallpaper.Utils.CenterLayoutManager;
import com.sellarix.wallpaper.Utils.PageSnapper;
import com.sellarix.wallpaper.Utils.ApiEndpoints;
import com.sellarix.wallpaper.Utils.AppUtils;
import com.sellarix.wallpaper.Utils.DebugLog;
import com.sellarix.wallpaper.a.PostAdapter;
import com.sellarix.wallpaper.c.FcmTokenUploader;
import com.sellarix.wallpaper.g.AdsHelper;
import com.sellarix.wallpaper.j.ApiClient.AdCallback;
import com.sellarix.wallpaper.j.ApiError;
import com.sellarix.wallpaper.m.AdEventListener;
import com.sellarix.wallpaper.m.AdManager;
import com.sellarix.wallpaper.model.IModel;
import com.sellarix.wallpaper.model.Post;
import com.sellarix.wallpaper.model.PostInfoModel;

import java.util.ArrayList;
import java.util.List;

public class IntermediateDetailActivityNew extends BaseActivity implements AdEventListener, AdCallback {


    public Post post;
    AdsHelper adsHelper;
    ImageView backgroundBlur;
    RecyclerView recyclerView;
    PostAdapter adapter;
    /**
     * Wall flags start from the extras, may be overridden by the post's type in onCreate, and are
     * copied into the adapter in setupRecyclerView, so they must be final before that call.
     */
    private boolean isTrending, isQuotesWall, isVideoWall, isClockWall;
    /**
     * Page last reported by PageSnapper; updateBackgroundGradient paints only when it is called
     * for this page.
     */
    private int currentPosition;
    /**
     * Backing list shared with the adapter by reference. The intent's post is added first, fetched
     * posts are appended, and ad items are inserted in place.
     */
    private List<Post> postList = new ArrayList<>();
    private String category = "";
    /**
     * Set once any native ad is inserted; onAdLoaded then does nothing, so the ad event only adds
     * ads while the list holds none.
     */
    private boolean adLoaded;
    /**
     * Index in the application's native ad list of the next ad to insert; it only grows, so each
     * ad is used at most once.
     */
    private int nativeAdIndex = 0;
    /**
     * Returns early without a post; otherwise sends the request with this activity as the
     * callback. gameType is "2" for video, else "3" for quotes, else "4" for clock, else "1", so
     * video wins when several flags are set.
     */
    private void requestPostInfo() {
        if (post == null)
            return;

        FcmTokenUploader uploader=new FcmTokenUploader(IntermediateDetailActivityNew.this);

        String gameType = "1";
        if (isVideoWall)
            gameType = "2";
        else
        if (isQuotesWall)
            gameType = "3";
        else
            if (isClockWall)
                gameType = "4";

        uploader.fetchPosts(
                AppUtils.getBaseUrl() + ApiEndpoints.POST_INFO,
                "1",
                AppUtils.getDeviceId(IntermediateDetailActivityNew.this),
                gameType,
                category,
                "",
                post.getPostId(),
                IntermediateDetailActivityNew.this
        );
    }

    /**
     * The j value where the last insertNativeAds pass stopped; the next pass resumes counting from
     * it.
     */
    int counter = 0;

    private void subscribeAdEvents() {
        AdManager.getInstance().getEvent(4).subscribe(this, 1000);
        AdManager.getInstance().getEvent(6).subscribe(this, 1000);

    }

    private void unsubscribeAdEvents() {
        AdManager.getInstance().getEvent(4).unsubscribe(this);
        AdManager.getInstance().getEvent(6).unsubscribe(this);

    }

    /**
     * Returns without change when native ads are disabled, none are loaded, or the list is null or
     * empty; any exception is caught and logged.
     */
    private void insertNativeAds() {

        try {


            if (!WallpaperApplication.getInstance().nativeAdsEnabled)
                return;


            if (WallpaperApplication.getInstance().getNativeAds().size() <= 0)
                return;

            int counter = this.counter;
            DebugLog.log("counter", counter + "");

            if (postList == null)
                return;

            if (postList.size() == 0)
                return;

            // j counts positions from counter, and an ad goes in at each even nonzero j. The first
            // ad (index 0) is inserted at j and the loop continues; any later ad goes in at
            // nativeAdIndex + j + 1 and ends the pass, so one pass adds at most two ads. Example
            // with five posts, counter 0 and two ads: the first lands at index 2, then at j=4 the
            // second lands at 1+4+1=6, giving p0 p1 ad p2 p3 p4 ad, and counter becomes 4.
            int j = counter;
            // The size is re-read on every iteration, so items inserted during the pass extend the
            // walk.
            for (int i = counter; i < postList.size(); i++, j++) {
                if (j != 0 && j % 2 == 0) {
                    Object nextNativeAd = null;
                    // Once every loaded ad has been used, nextNativeAd stays null and nothing more
                    // is inserted.
                    if (WallpaperApplication.getInstance().getNativeAds().size() <= nativeAdIndex)
                        nextNativeAd = null;
                    else
                        nextNativeAd = WallpaperApplication.getInstance().getNativeAds().get(nativeAdIndex);
                    DebugLog.log("nextNativeAd", "nextNativeAd " + " pos:" + i + " counter:" + j);
                    if (nextNativeAd != null) {
                        try {
                            final Post p = new Post();
                            adLoaded = true;
                            p.setNativeAd(nextNativeAd);
                            if (nativeAdIndex == 0) {
                                postList.add(nativeAdIndex + j, p);
                            } else {
                                postList.add(nativeAdIndex + j + 1, p);
                                nativeAdIndex++;
                                break;
                            }
                            nativeAdIndex++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            // break skips j++, so counter keeps the j of the last inserted ad.
            this.counter = j;
            DebugLog.log("results.size() after ", "" + postList.size());
            DebugLog.log("counter_final", this.counter + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Insertion runs only while no ad has been placed, followed by a call on the adapter. Event 11
     * reaches this after a 2000 ms delay.
     */
    public void onAdLoaded() {
        DebugLog.log("adLoaded", adLoaded + "");
        if (!adLoaded) {
            insertNativeAds();
            if (adapter != null)
                adapter.d();
        }
    }

    protected void setupRecyclerView() {

        backgroundBlur = (ImageView) findViewById(R.id.img_blulrr);
        recyclerView = (RecyclerView) findViewById(R.id.viewpager);

        // horizontal orientation
        CenterLayoutManager layoutManager
                = new CenterLayoutManager(this, 0, false);

        recyclerView.setLayoutManager(layoutManager);

        // snap pages to the center
        PageSnapper pageSnapper = new PageSnapper();
        // Records the page, hides the banner container while a native ad item is centred and shows
        // it for ordinary posts, then repaints the background for that page.
        pageSnapper.setOnPageChangedListener(new PageSnapper.OnPageChangedListener() {
            @Override
            public void onPageChanged(final int currentPage) {
                currentPosition = currentPage;
                if (postList != null
                        && postList.get(currentPosition).getNativeAd() != null) {
                    findViewById(R.id.AdContainer1).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.AdContainer1).setVisibility(View.VISIBLE);
                }
                updateBackgroundGradient(currentPosition);
            }
        });

        // The adapter gets the wall flags and background view before it is attached. The fetch is
        // posted to a handler created here during onCreate, so it runs only after the current
        // message, onCreate, finishes.
        pageSnapper.a(recyclerView);
        adapter = new PostAdapter(this,postList);
        adapter.setActivity(IntermediateDetailActivityNew.this);
        adapter.setClockWall(isClockWall);
        adapter.setQuotesWall(isQuotesWall);
        adapter.setTrending(isTrending);
        adapter.setBackgroundView(backgroundBlur);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(true);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                requestPostInfo();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_intermediate_new);

        post = (Post) getIntent().getExtras().getSerializable("post");
        isTrending = getIntent().getExtras().getBoolean("isTrending", false);
        isQuotesWall = getIntent().getExtras().getBoolean("isQuotesWall", false);
        // The intent's post is added before the type check, so it becomes page 0.
        postList.add(post);

        isVideoWall = getIntent().getExtras().getBoolean("isVideoWall");
        isClockWall = getIntent().getExtras().getBoolean("isClockWall");
        category = getIntent().getExtras().getString("category");

        try {
            if (post == null) {
                finish();

            }
            // The post's type overrides the extras: "quotes" sets quotes, "live_wallpaper" sets
            // video, and "wallpaper" clears all three flags. Any other or empty type keeps the
            // extras' values, and an exception here closes the screen.
            if (!TextUtils.isEmpty(post.getType()) && post.getType().equalsIgnoreCase("quotes")) {
                isQuotesWall = true;
            } else if (!TextUtils.isEmpty(post.getType()) && post.getType().equalsIgnoreCase("live_wallpaper")) {
                isVideoWall = true;
            } else if (!TextUtils.isEmpty(post.getType()) && post.getType().equalsIgnoreCase("wallpaper")) {
                isVideoWall = false;
                isClockWall = false;
                isQuotesWall = false;
            }


        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        adsHelper = AdsHelper.getInstance(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;


        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Counts detail screens on the shared application object, like the single-post screen.
        WallpaperApplication.getInstance().detailOpenCount++;


        final FrameLayout ad_container1 = (FrameLayout) findViewById(R.id.AdContainer1);
        WallpaperApplication.getInstance().loadBannerAd(this, ad_container1);
        subscribeAdEvents();


        // Runs last so the flags resolved above reach the adapter.
        setupRecyclerView();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unsubscribeAdEvents();
        // After unsubscribing, the list is cleared and dropped, the adapter released, and view
        // references nulled.
        if (postList != null) {
            postList.clear();
            postList = null;
        }
        if (adapter != null) {
            adapter.release();
        }
        recyclerView = null;
        adapter = null;
        backgroundBlur = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_ad) {
            WallpaperApplication.getInstance().handleAdAction(IntermediateDetailActivityNew.this);
        } else if (id == R.id.action_search) {
            WallpaperApplication.getInstance().registerClick();
            startActivity(new Intent(this, SearchActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        WallpaperApplication.getInstance().pauseBannerAd();
        super.onPause();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the ad item once ads are removed, with exceptions caught and logged; event 8
        // rebuilds the menu so this check runs again.
        if (Build.VERSION.SDK_INT > 11) {
            try {
                MenuItem item = menu.findItem(R.id.action_ad);
                if (adsHelper.isAdsRemoved())
                    item.setVisible(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    protected void onResume() {
        WallpaperApplication.getInstance().resumeBannerAd();
        super.onResume();
    }


    public void updateBackgroundGradient(int currentPosition)
    {
        // The guard drops calls for any page other than the current one. Colors come from the
        // adapter's gradient list at the same index. setBackground exists from API 16, and older
        // versions use setBackgroundDrawable.
        if(adapter !=null && this.currentPosition == currentPosition) {
            int[] colors = adapter.getGradientColors().get(currentPosition);
            GradientDrawable gradientDrawableBg = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gradientDrawableBg.setShape(GradientDrawable.RECTANGLE);
            gradientDrawableBg.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            if (Build.VERSION.SDK_INT >= 16)
                backgroundBlur.setBackground(gradientDrawableBg);
            else
                backgroundBlur.setBackgroundDrawable(gradientDrawableBg);
        }
    }

    @Override
    public int onEvent(int eventId, final Object data) {
        // Returns 2 for ids 11, 8 and 10 and 3 otherwise. Event 11 retries ad insertion after 2000
        // ms, event 8 hides the banner container and rebuilds the menu after 3000 ms, and event 10
        // copies the favourite flag onto the current post.
        switch (eventId) {
            case 11:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    onAdLoaded();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 2000);
                    }
                });
                break;
            case 8:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    FrameLayout mainLayout = (FrameLayout) findViewById(R.id.AdContainer1);
                                    if (mainLayout != null)
                                        mainLayout.setVisibility(View.GONE);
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {



                        Post data1 = (Post) data;
                         post.setIs_fav(data1.getIs_fav());
                    }
                });

                break;

            default:
                return 3;
        }

        return 2;
    }



    /**
     * Errors are ignored, so the pager keeps whatever list it already holds.
     */
    @Override
    public void onModelReceived(ApiError error) {

    }

    @Override
    public void onPostInfoLoaded(final IModel data, int which) {
        // Runs on the UI thread because it changes the adapter's list. Status "1" appends the
        // posts, interleaves ads and refreshes; status "0" or any other value leaves the list
        // unchanged. A failed cast or a null status is caught and logged.
        runOnUiThread(new Runnable() {
            public void run() {
                try {

                    PostInfoModel categoryHomeModel = (PostInfoModel) data;
                    if (categoryHomeModel != null && categoryHomeModel.getStatus().equalsIgnoreCase("1")) {
                        List<Post> postList1 = categoryHomeModel.getPost();

                        postList.addAll(postList1);
                        insertNativeAds();
                        adapter.d();
                    } else if (categoryHomeModel != null && categoryHomeModel.getStatus().equalsIgnoreCase("0")) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty result leaves the pager with the posts it already holds.
     */
    @Override
    public void onPostInfoEmpty() {

    }

}
