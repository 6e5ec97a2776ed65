/*
 * Shows one wallpaper post taken from the "post" extra of the launching intent. The screen has a
 * banner image, the uploader's name and picture, and source and licence labels. Taps lead to a
 * full viewer, the creator link or the post's category. The banner's folder is chosen from the
 * post's fields, and each navigation tap passes through the same interstitial check on
 * WallpaperApplication before its activity starts. Ad events 4 and 6 are subscribed in onCreate
 * and unsubscribed in onDestroy, and onEvent handles event ids 8 and 10 on the UI thread while the
 * shared banner ad follows pause and resume.
 */
package com.sellarix.wallpaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import c.b.a.r.g_2;

import com.bumptech.glide.load.n.p;
import com.sellarix.wallpaper.Utils.AppUtils;
import com.sellarix.wallpaper.g.AdsHelper;
import com.sellarix.wallpaper.m.AdEventListener;
import com.sellarix.wallpaper.m.AdManager;
import com.sellarix.wallpaper.model.Post;

public class IntermediateDetailActivity extends BaseActivity implements AdEventListener {


    /**
     * Read from the "post" extra in onCreate; the click handlers and onEvent read and update it,
     * so it must be set before any listener can run.
     */
    public Post post;
    Toolbar toolbar;
    AdsHelper adsHelper;
    /**
     * Copied from the "isTrending" extra, false when absent, and passed on only to
     * PhotoDetailActivity.
     */
    private boolean isTrending;

    /**
     * Called once at the end of onCreate and paired with unsubscribeAdEvents in onDestroy, so the
     * listener registered here is removed when the activity is destroyed.
     */
    private void subscribeAdEvents() {
        AdManager.getInstance().getEvent(4).subscribe(this, 1000);
        AdManager.getInstance().getEvent(6).subscribe(this, 1000);

    }

    private void unsubscribeAdEvents() {
        AdManager.getInstance().getEvent(4).unsubscribe(this);
        AdManager.getInstance().getEvent(6).unsubscribe(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_intermediate);

        post = (Post) getIntent().getExtras().getSerializable("post");
        isTrending = getIntent().getExtras().getBoolean("isTrending", false);


        adsHelper = AdsHelper.getInstance(this);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        a(toolbar);
        f().e(true);
        f().d(true);
        f().a(getString(R.string.app_name));

        final ImageView bannerView = (ImageView) findViewById(R.id.img_banner);
        // Counter kept on the shared application object; it is incremented before the null check,
        // so a screen closed for a missing post still counts.
        WallpaperApplication.getInstance().detailOpenCount++;
        // A missing post closes the screen before any view reads from it.
        if (post == null) {
            finish();
            return;
        }


        // The webp name replaces the plain image name under the same test that picks the webp
        // folder below, so file name and folder always share one format.
        String imageStr = post.getImg();
        if (AppUtils.isWebpSupported())
            imageStr = post.getWebp();

        // Folder precedence: a non-empty vid picks liveimg, else a non-empty dialpad picks
        // clock_file, else small. For example, with webp supported and only dialpad set, the URL
        // is base + "clock_file_webp/" + the webp name.
        String imgUrl = AppUtils.getImageBaseUrl() + (AppUtils.isWebpSupported() ? "small_webp/" : "small/") + imageStr;
        if (!TextUtils.isEmpty(post.getVid())) {
            imgUrl = AppUtils.getImageBaseUrl() + (AppUtils.isWebpSupported() ? "liveimg_webp/" : "liveimg/") + imageStr;
        } else
            if (!TextUtils.isEmpty(post.getDialpad())) {
            imgUrl = AppUtils.getImageBaseUrl() + (AppUtils.isWebpSupported() ? "clock_file_webp/" : "clock_file/") + imageStr;
        }
        g_2 options = new g_2();
        options.b(R.drawable.placeholder);

        if (!TextUtils.isEmpty(imgUrl)) {
            c.b.a.j<Drawable> bannerRequest = c.b.a.c_2.a(this).a(imgUrl);
            bannerRequest.a(options);
            // The callback that receives the loaded Drawable turns the banner's background black;
            // both callbacks return false.
            bannerRequest.b(new c.b.a.r.f_2<Drawable>() {
                @Override
                public boolean a(Drawable resource, Object model, c.b.a.r.k.h_2<Drawable> target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {

                    bannerView.setBackgroundColor(getResources().getColor(R.color.black));
                    return false;
                }

                @Override
                public boolean a(p e, Object model, c.b.a.r.k.h_2<Drawable> target, boolean isFirstResource) {

                    return false;
                }
            });
            bannerRequest.a(bannerView);
        }
        // Posts with a dialpad value open PIPActivity at position 0; all other posts open
        // PhotoDetailActivity with the trending flag.
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                if (!TextUtils.isEmpty(post.getDialpad()))  {

                    Intent videoIntent = new Intent(IntermediateDetailActivity.this, PIPActivity.class);
                    videoIntent.putExtra("position", 0);
                    videoIntent.putExtra("post", post);

                    // An interstitial is used only when one is loaded, none is showing and one is
                    // due; the intent is then handed to showInterstitial instead of being started
                    // here. Otherwise the click is registered and the activity starts directly.
                    if (WallpaperApplication.getInstance().isInterstitialLoaded()
                            && !WallpaperApplication.getInstance().isInterstitialShowing()
                            && WallpaperApplication.getInstance().isInterstitialDue()) {
                        WallpaperApplication.getInstance().showInterstitial(IntermediateDetailActivity.this, videoIntent, false);
                    } else {
                        WallpaperApplication.getInstance().registerClick();
                        startActivity(videoIntent);
                    }


                } else {

                    Intent intent = new Intent(IntermediateDetailActivity.this, PhotoDetailActivity.class);
                    intent.putExtra("post", post);
                    intent.putExtra("isTrending", isTrending);

                    if (WallpaperApplication.getInstance().isInterstitialLoaded()
                            && !WallpaperApplication.getInstance().isInterstitialShowing()
                            && WallpaperApplication.getInstance().isInterstitialDue()) {
                        WallpaperApplication.getInstance().showInterstitial(IntermediateDetailActivity.this, intent, false);
                    } else {
                        WallpaperApplication.getInstance().registerClick();
                        startActivity(intent);
                    }


                }
            }
        });

        TextView txtUserName = (TextView) findViewById(R.id.userName);
        // An empty name leaves the layout's own text in place.
        if (!TextUtils.isEmpty(post.getName())) {
            txtUserName.setText(AppUtils.formatName(post.getName()));
        }


        final ImageView userPic = (ImageView) findViewById(R.id.userPic);
        // A profile picture value containing "http" is used as a full URL; any other value is a
        // path under the image base URL, so "u1.jpg" becomes base + "u1.jpg".
        String userPicUrl = AppUtils.getImageBaseUrl() + post.getProfile_pic();
        if (!TextUtils.isEmpty(post.getProfile_pic()) && post.getProfile_pic().contains("http"))
            userPicUrl = post.getProfile_pic();

        g_2 draweeOptions = new g_2();
        draweeOptions.b();
        draweeOptions.b(R.mipmap.ic_profile_user);
        c.b.a.j<Bitmap> builder = c.b.a.c_2.a(this).b();
        builder.a(userPicUrl);
        builder.a(draweeOptions);
        // The custom target wraps the decoded bitmap in a drawable built with this activity's
        // resources, clears any earlier image resource, then sets the new drawable.
        builder.a(new c.b.a.r.k.b_2(userPic) {
            @Override
            protected void a(Bitmap resource) {
                androidx.core.graphics.drawable.c_2 circularBitmapDrawable = androidx.core.graphics.drawable.d_2.a(getResources(), resource);
                circularBitmapDrawable.a(true);
                userPic.setImageResource(0);
                userPic.setImageDrawable(circularBitmapDrawable);
            }
        });


        TextView txtSource = (TextView) findViewById(R.id.txt_source);
        // Source shows the creator link and licence shows the creator name; each falls back to
        // "Unknown" when empty.
        txtSource.setText(!TextUtils.isEmpty(post.getCreater_link()) ? post.getCreater_link() : "Unknown");

        TextView txtLicence = (TextView) findViewById(R.id.txt_licence);
        txtLicence.setText(!TextUtils.isEmpty(post.getCreater_name()) ? post.getCreater_name() : "Unknown");

        ((TextView) findViewById(R.id.txt_source)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty link does nothing. Otherwise the link is opened with ACTION_VIEW, and
                // any failure, such as no app able to handle the URI, is caught and logged.
                try {

                    if (TextUtils.isEmpty(post.getCreater_link()))
                        return;

                    final String appPackageName = post.getCreater_link();
                    Intent goToMarketInt = new Intent(Intent.ACTION_VIEW);
                    goToMarketInt.setData(Uri.parse(appPackageName));
                    startActivity(goToMarketInt);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ((View) findViewById(R.id.btn_upload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isVideoWall is true exactly when the post has a non-empty vid, the same test
                // that chose the liveimg banner folder.
                Intent intent = new Intent(IntermediateDetailActivity.this, CategoryDetailActivity.class);
                intent.putExtra("category", post.getCategory());
                intent.putExtra("isVideoWall", !TextUtils.isEmpty(post.getVid()));

                if (WallpaperApplication.getInstance().isInterstitialLoaded()
                        && !WallpaperApplication.getInstance().isInterstitialShowing()
                        && WallpaperApplication.getInstance().isInterstitialDue()) {
                    WallpaperApplication.getInstance().showInterstitial(IntermediateDetailActivity.this, intent, false);
                } else {
                    WallpaperApplication.getInstance().registerClick();
                    startActivity(intent);
                }
            }
        });

        final FrameLayout ad_container1 = (FrameLayout) findViewById(R.id.AdContainer1);
        // The application loads the banner into this activity's container; subscription follows
        // once all views are wired.
        WallpaperApplication.getInstance().loadBannerAd(this, ad_container1);
        subscribeAdEvents();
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
        toolbar = null;
        adsHelper = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen and returns true; the ad and search items act and then return the
        // superclass result.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_ad) {
            WallpaperApplication.getInstance().handleAdAction(IntermediateDetailActivity.this);
        } else if (id == R.id.action_search) {
            WallpaperApplication.getInstance().registerClick();
            startActivity(new Intent(this, SearchActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        // The banner is paused and resumed before the superclass call, tying the shared banner to
        // this activity's visibility.
        WallpaperApplication.getInstance().pauseBannerAd();
        super.onPause();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the ad item once ads are removed; exceptions, such as a missing item, are caught
        // and logged. Event 8 calls invalidateOptionsMenu so this check runs again.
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


    @Override
    public int onEvent(int eventId, final Object data) {
        // Returns 2 for event ids 8 and 10 and 3 for any other id; the work is posted to the UI
        // thread because the caller's thread is not assumed.
        switch (eventId) {
            case 8:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After 3000 ms the ad container is hidden and the menu rebuilt, so the ad
                        // item's visibility is checked again.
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



                        // Copies only the favourite flag from the event's Post onto this screen's
                        // post; data must be a Post or the cast throws.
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

}
