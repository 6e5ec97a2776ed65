/*
 * Drives the detail page of one photo, quote or video post: it picks a layout by post kind, shows
 * either a scrollable thumbnail with a screen-shaped overlay or a looping muted video, and offers
 * favourite, download and set-as-wallpaper actions. Image downloads run through startDownload with
 * this fragment as status listener; a finished one is posted as event 4 on AdManager channel 4 and
 * handled in onAdEvent, which copies the file to Pictures. rewardPending, set by the button
 * pressed, decides whether the file is then shared or opened in the Set-as chooser, and
 * resumePendingAction continues that choice after the reward dialog.
 */
package app.detail;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.VideoWallpaperService;
import com.sellarix.wallpaper.WallpaperApplication;
import com.sellarix.wallpaper.activity.CategoryDetailActivity;
import com.sellarix.wallpaper.activity.PhotoDetailActivity;
import com.sellarix.wallpaper.edge.livewallpaper.MyWallpaperService;
import com.sellarix.wallpaper.edge.livewallpaper.MyWallpaperWindowMService;
import com.sellarix.wallpaper.model.Post;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import data.AppDataManager;
import app.db.dao.DatabaseHelper;
import ads.AdEventListener;
import ads.AdManager;
import callback.PermissionListener;
import permission.PermissionRequest;
import app.prefs.AppPreferences;
import rating.RateDialog;
import prefs.Prefs;
import app.ui.BillingActivity;
import app.util.AppUtils;
import app.util.Logger;

import remove.fucking.ads.RemoveFuckingAds;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class PostDetailFragment extends BaseRefreshFragment implements View.OnClickListener,
        AdEventListener, DownloadStatusListenerV1 {
    protected static final String TAG = PostDetailFragment.class.getSimpleName();
    /**
     * This page's file: the download, its copy in Pictures, or the video. Each page has its own,
     * so a neighbour page created or destroyed meanwhile leaves it as it is.
     */
    public String currentFilePath;

    /**
     * Entry flags read from the fragment arguments in onCreate. trending skips both
     * recordViewedPost and markPostViewed; quotesWall switches the CDN folders, the favourite
     * calls and the download qualities to their quote variants.
     */
    private boolean trending;
    private boolean quotesWall;
    /**
     * exclusive and fromCategory together gate recordViewedPost: a post opened as neither is never
     * recorded there.
     */
    private boolean exclusive;
    private boolean fromCategory = false;
    private AppPreferences prefs;
    private AppDataManager viewedStore;
    public Post post;
    private View rootView;
    private VideoView videoView;
    private ProgressBar progressBar;
    private ImageView favoriteButtonTop;
    private ImageView favoriteButtonBottom;
    private ImageView downloadButton;
    private ImageView showInfoButton;
    private ImageView categoryButton;
    private ImageView categoryAltButton;
    private ImageView hideInfoButton;
    private ImageView menuButton;
    private ImageView unlockButton;
    private ImageView setButton;
    private ImageView loadingImage;
    private View videoPlaceholder;
    /**
     * Set when playVideo runs; from then on onDestroy neither cancels the video request nor
     * deletes the file through its second cleanup step.
     */
    private boolean videoStarted;
    /**
     * The video download request, kept so onDestroy can cancel it. Image downloads build a local
     * request in startDownload instead.
     */
    private DownloadRequest downloadRequest;
    /**
     * Id of the last download queued by startDownload or downloadVideo; the fragment's own
     * download callbacks ignore every request with another id.
     */
    private int downloadId;
    private TextView downloadedSizeText;
    private TextView totalSizeText;
    private TextView percentText;
    private RelativeLayout downloadProgressLayout;
    /**
     * True once the video file is known to be complete on disk, either found non-empty at start or
     * reported done by the download listener.
     */
    private boolean downloadComplete = false;
    /**
     * Chooses what follows a finished image download: true shares the file, false opens the Set-as
     * chooser. The download button sets it true in every branch; the unlock and set buttons and
     * onSetWallpaperClick set it false.
     */
    private boolean rewardPending;
    private BottomSheetDialog bottomSheetDialog;
    private FrameLayout loadingOverlay;
    private LottieAnimationView lottieView;
    /**
     * topPreviewImage scrolls in horizontalScroll for wide images and bottomPreviewImage in
     * verticalScroll for tall ones; fullImageView shows the whole image, and overlayView is moved
     * over it to follow the scroll position.
     */
    private ImageView topPreviewImage;
    private ImageView fullImageView;
    private RelativeLayout imageContainer;
    private View overlayView;
    private ImageView bottomPreviewImage;
    /**
     * Runs the delayed layout steps after a thumbnail arrives; it is bound to the main looper, so
     * those steps touch views on the UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private ScrollView verticalScroll;
    private HorizontalScrollView horizontalScroll;
    private RelativeLayout photoControls;
    private RelativeLayout videoControls;
    private RelativeLayout photoInfoLayout;
    private RelativeLayout bottomLayout;
    private TextView clockTimeText;
    private TextView clockDateText;
    /**
     * Consecutive rewarded-ad load failures; it sets the retry delay and is reset to 0 by a
     * successful load.
     */
    private int adRetryCount;
    /**
     * Obtained in onCreate through loadRewardedAd; onRewardFinished checks isReady on it.
     */
    private MaxRewardedAd rewardedAd;
    /**
     * The active live wallpaper, read again each time setLiveWallpaper runs.
     */
    private WallpaperInfo wallpaperInfo;

    /**
     * Continues whatever the reward dialog interrupted. With rewardPending set, the download path
     * starts again at the storage permission; otherwise the set-wallpaper path runs, which also
     * clears rewardPending.
     */
    private void resumePendingAction() {
        if (rewardPending) requestStoragePermission();
        else onSetWallpaperClick();
    }


    /**
     * Pixel height of the default display as DisplayMetrics reports it; an Activity is needed for
     * its window manager.
     */
    public static int getScreenHeight(@NonNull Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Width counterpart of getScreenHeight; together they give the screen aspect ratio that shapes
     * the preview overlay.
     */
    public static int getScreenWidth(@NonNull Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Queues an image download from url to the file path dest. Completion, failure and progress
     * come back to this fragment's DownloadStatusListenerV1 methods, which act only on the request
     * whose id equals downloadId.
     */
    private void startDownload(String dest, String url) {

        // A new manager with a single download thread is created on every call.
        ThinDownloadManager downloadManager = new ThinDownloadManager(1);
        // Arguments in the library's order: a 20 000 ms initial timeout, at most 2 retries, and a
        // backoff multiplier of 1.0.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(20_000, 2, 1.0f);

        Uri downloadUri = Uri.parse(url); //url
        Uri destinationUri = Uri.parse(dest);

        DownloadRequest downloadRequest = new DownloadRequest(downloadUri).setDestinationURI
                        (destinationUri)
                .setPriority(DownloadRequest.Priority.HIGH).setRetryPolicy(retryPolicy)
                .setDownloadContext("Download1")
                .setStatusListener(this);

        // The request is added only when the manager has no download under the previous id.
        // Otherwise downloadId keeps its old value.
        if (downloadManager.query(downloadId) == ThinDownloadManager.STATUS_NOT_FOUND) {
            downloadId = downloadManager.add(downloadRequest);
        }


    }

    /**
     * Check if the current post is a live (video) wallpaper
     */
    private boolean hasVideo() {
        return post != null && !TextUtils.isEmpty(post.getVid());
    }

    /**
     * Walks the running services and matches them by full class name against serviceClass. From
     * Android 8 on, the system lists only the caller's own services through this call.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the sheet fully instead of at its peek height, by finding the Material library's
     * design_bottom_sheet frame inside the dialog and setting its behaviour to expanded.
     * dialogInterface must be a BottomSheetDialog, or the cast throws.
     */
    private static void expandBottomSheet(DialogInterface dialogInterface) {
        BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Sets up the rewarded ad for this page and its callbacks. onUserRewarded and
     * onAdDisplayFailed both call resumePendingAction, so the download or set-wallpaper action
     * that showRewardDialog held back continues from there.
     */
    private void loadRewardedAd() {
        rewardedAd = MaxRewardedAd.getInstance(getString(R.string.max_reward_video_ad_id), getActivity());

        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                RemoveFuckingAds.a();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Retry with an exponentially growing delay, capped at 64 seconds.
                adRetryCount++;
                // Worked values: the first failure waits 2 s, the second 4 s, the third 8 s, and
                // the sixth and every later one 64 s, because the exponent stops at 6.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, adRetryCount)));
                // new Handler() binds to the looper of the thread that delivers this callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RemoveFuckingAds.a();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                RemoveFuckingAds.a();
                // A display failure does not block the user: after the toast, the pending download
                // or set-wallpaper action runs anyway.
                Toast.makeText(activity, R.string.reward_ad_failed, Toast.LENGTH_SHORT).show();
                resumePendingAction();
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // Resetting here makes the next run of failures start again at a 2 s delay.
                adRetryCount = 0;
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                resumePendingAction();
            }
        });

        RemoveFuckingAds.a();
    }


    /**
     * Starts the system live-wallpaper preview for VideoWallpaperService with the downloaded
     * video, or, when that service is already the active live wallpaper, asks whether to stop it.
     */
    private void setLiveWallpaper() {
        wallpaperInfo = WallpaperManager.getInstance(activity).getWallpaperInfo();
        // getWallpaperInfo gives null for a static wallpaper, which therefore counts as not alive;
        // otherwise the active component's class name is compared with VideoWallpaperService.
        boolean alive =
                wallpaperInfo != null && wallpaperInfo.getComponent().getClassName().equals
                        (VideoWallpaperService.class.getCanonicalName());
        if (!alive) {
            try {

                AppUtils.notifyMediaStore(activity, new File(currentFilePath));
                // The path is stored before the preview starts, and onActivityResult stores it
                // again when the preview returns RESULT_OK.
                prefs.setVideoWallpaper(currentFilePath);
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, VideoWallpaperService.class));
                // Request code 200; the result comes back through onActivityResult.
                startActivityForResult(intent, 200);
            } catch (Exception exception) {
                exception.printStackTrace();
                Log.e("ERROR", exception.getMessage() + "");
                try {
                    // Fallback when the direct preview cannot start: the generic live-wallpaper
                    // chooser, under the same request code 200. If that fails too, only a toast is
                    // shown.
                    startActivityForResult(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                            .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, VideoWallpaperService.class))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 200);
                } catch (Exception e) {
                    Log.e("ERROR", exception.getMessage() + "");
                    Toast.makeText(activity, R.string.cant_open_live_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            AppUtils.showConfirmAlert(activity, getString(R.string.stop_live_wallpaper), getString(R.string.stop_live_wallpaper_msg), new AppUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // Confirming stores the path again and stops both wallpaper services; each
                    // stop also clears the overlay flag in Prefs.
                    prefs.setVideoWallpaper(currentFilePath);
                    stopWallpaperWindowService();
                    stopLiveWallpaper();
                }
            });
        }
    }


    /**
     * Request permission to save image.
     */
    private void requestStoragePermission() {
        // Both outcomes arrive later, from the permission library: a grant opens the quality
        // sheet, a denial only shows a toast and leaves rewardPending as it was.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                showSetWallpaperSheet();
            }

            @Override
            public void onPermissionDenied(List<String> list) {
                Toast.makeText(activity, getString(R.string.save_permission_denied), Toast.LENGTH_SHORT).show();
            }
        };

        PermissionRequest.PermissionBuilder builder = PermissionRequest.builder()
                .setListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]");

        // From Android 13 (TIRAMISU) the broad storage permissions give way to per-media ones, so
        // only READ_MEDIA_IMAGES is requested there; older versions ask for read and write
        // external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            builder.setPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            builder.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        builder.check();
    }

    /**
     * Show bottom sheet with download quality options
     */
    private void showSetWallpaperSheet() {

        // The permission result can arrive after the fragment has left its activity, so nothing is
        // shown when it is detached.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        View sheetView = getLayoutInflater().inflate(R.layout.view_donwload_options, null);
        // Both quality buttons go to onClick, which calls downloadImage with "uhd" or "hd", or
        // with "q_uhd" or "q_hd" for quotes.
        sheetView.findViewById(R.id.btn_uhd).setOnClickListener(this);
        sheetView.findViewById(R.id.btn_hd).setOnClickListener(this);

        bottomSheetDialog = new BottomSheetDialog(activity);
        bottomSheetDialog.setContentView(sheetView);

        bottomSheetDialog.setOnShowListener(dialogInterface -> expandBottomSheet(dialogInterface));

        bottomSheetDialog.show();
    }


    /**
     * Play downloaded video.
     */
    private void playVideo() {
        try {
            // Marking the video as started first keeps onDestroy from cancelling the request.
            // onResume also calls this method again for a view that already played.
            videoStarted = true;
            // Switches the page into video mode: the buttons that downloadVideo hid come back, and
            // the scroll previews give way to the video view and the video controls.
            favoriteButtonTop.setVisibility(View.VISIBLE);
            favoriteButtonBottom.setVisibility(View.VISIBLE);
            unlockButton.setVisibility(View.VISIBLE);
            setButton.setVisibility(View.VISIBLE);
            horizontalScroll.setVisibility(View.GONE);
            verticalScroll.setVisibility(View.GONE);
            topPreviewImage.setVisibility(View.GONE);
            bottomPreviewImage.setVisibility(View.GONE);
            videoView = rootView.findViewById(R.id.video_view);
            videoView.setVisibility(View.VISIBLE);
            photoControls.setVisibility(View.GONE);
            videoControls.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
            // currentFilePath must be the local video path here, as set by downloadVideo.
            Uri videoUri = Uri.parse(currentFilePath);
            videoView.setVideoURI(videoUri);
            videoView.requestFocus();
            // Looping and zero volume are set in the prepared callback, the point where the
            // VideoView hands out its MediaPlayer.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setLooping(true);
                    mediaPlayer.setVolume(0, 0);
                }
            });
            videoView.start();
            // The path is stored as a temporary video wallpaper each time playback starts.
            prefs.setVideoWallpaperTemp(currentFilePath);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Listen for downloads.
     */
    private void registerDownloadListener() {
        // Subscribes this fragment to AdManager channel 4, where onDownloadComplete posts finished
        // image downloads and onAdEvent receives them. onDestroy unregisters it.
        AdManager.getInstance().getChannel(4).register(this, 1000);
    }

    /**
     * Load the preview image and show it blurred.
     */
    private void loadPreviewImage() {
        // Posts without an image name get no blurred preview at all.
        if (TextUtils.isEmpty(post.getImg())) {
            return;
        }
        ImageView previewImageView;

        // Video layouts blur into iv_preview_blur, photo layouts into loadingImage.
        if (hasVideo()) {
            previewImageView = rootView.findViewById(R.id.iv_preview_blur);
        } else {
            previewImageView = rootView.findViewById(R.id.loadingImage);
        }

        // The folder under the CDN base depends on content: "liveimg/" for video, "thumb/"
        // for photo, "q_small/" for quote. Each has a "_webp" variant that uses the post's webp
        // file name. For example, photo image "a.jpg" gives base + "thumb/a.jpg".
        String imgUrl = AppUtils.getCdnUrl() + "liveimg/" + post.getImg();

        // webpName starts as the plain image name and becomes the webp name only when webp is
        // enabled. Example: a quote with webp on and webp name "a.webp" ends at base +
        // "q_small_webp/a.webp"; a video with webp off stays at base + "liveimg/" + image name.
        String webpName = post.getImg();
        if (AppUtils.isWebpEnabled()) {
            webpName = post.getWebp();
            imgUrl = AppUtils.getCdnUrl() + "liveimg_webp/" + webpName;
        }

        if (!hasVideo()) {
            imgUrl = AppUtils.getCdnUrl() + "thumb/" + post.getImg();
            if (AppUtils.isWebpEnabled()) {
                imgUrl = AppUtils.getCdnUrl() + "thumb_webp/" + webpName;
            }
            if (quotesWall) {
                imgUrl = AppUtils.getCdnUrl() + "q_small/" + post.getImg();
                if (AppUtils.isWebpEnabled()) {
                    imgUrl = AppUtils.getCdnUrl() + "q_small_webp/" + webpName;
                }
            }
        }

        // submit() loads the bitmap without a target view; the result reaches PreviewLoadListener,
        // which blurs it into previewImageView. Loading through the application context ties the
        // request to the application, not to this fragment's lifecycle.
        Glide.with(activity.getApplicationContext()).asBitmap().load
                (imgUrl).addListener(new PreviewLoadListener(this, previewImageView)).submit();
    }

    /**
     * Record the current post id in preferences.
     */
    private void recordViewedPost() {
        // Only posts opened from a category or as exclusive are recorded, and trending ones never.
        if (!fromCategory && !exclusive) {
            return;
        }
        if (trending) {
            return;
        }
        if (hasVideo()) {
            // Ids are kept per kind as one underscore-joined string: an empty record becomes "5",
            // a later post 9 turns it into "5_9", and an id already found in the string is not
            // added again.
            if (prefs.getRecordedVideoIds().equalsIgnoreCase("")) {
                prefs.setRecordedVideoIds(post.getPostId());
            } else {
                if (!prefs.getRecordedVideoIds().contains(post.getPostId()))
                    prefs.setRecordedVideoIds(prefs.getRecordedVideoIds() + "_" + post.getPostId());
            }
        } else if (quotesWall) {
            if (prefs.getRecordedQuoteIds().equalsIgnoreCase("")) {
                prefs.setRecordedQuoteIds(post.getPostId());
            } else {
                if (!prefs.getRecordedQuoteIds().contains(post.getPostId()))
                    prefs.setRecordedQuoteIds(prefs.getRecordedQuoteIds() + "_" + post.getPostId());
            }
        } else {
            // Image posts are also recorded in viewedStore; one already there ends the method
            // before the preference string is touched.
            if (viewedStore.isPostRecorded(post.getPostId())) {
                return;
            }
            viewedStore.recordPost(post.getPostId());
            if (prefs.getRecordedImageIds().equalsIgnoreCase("")) {
                prefs.setRecordedImageIds(post.getPostId());
            } else {
                if (!prefs.getRecordedImageIds().contains(post.getPostId()))
                    prefs.setRecordedImageIds(prefs.getRecordedImageIds() + "_" + post.getPostId());
            }
        }
    }

    /**
     * Opens the system chooser for ACTION_ATTACH_DATA on currentFilePath, titled "Set as:", so the
     * user picks an app to apply the image with. Nothing happens when no path is set.
     */
    private void openImageWith(String downloadedFileLoc) {
        try {
            if (currentFilePath == null || TextUtils.isEmpty(currentFilePath)) return;
            Intent i = new Intent(Intent.ACTION_ATTACH_DATA);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            File f = new File(currentFilePath);

            Uri applicationUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(this.activity,
                            this.activity.getPackageName() + ".provider", f) : Uri.fromFile(f);

            i.setDataAndType(applicationUri, "image/*");

            i.putExtra("mimeType", "image/*");
            // The grant lets the chosen app read the content Uri.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(i, "Set as:"));
        } catch (Exception e) {
            // Any failure, including a chooser that cannot start, ends in a toast with the
            // exception message.
            Toast.makeText(activity, "Exception generated " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the photo or quote thumbnail into a scrollable preview and into fullImageView, then
     * sizes the overlay that marks the screen-sized part. Video posts return at once.
     */
    private void loadFullscreenImage() {
        try {
            if (!TextUtils.isEmpty(post.getVid())) {
                return;
            }
            videoPlaceholder.setVisibility(View.GONE);
            String imgUrl = post.getImg();
            // With webp enabled the webp name goes into the webp folders. Quotes use the q_small
            // folders and photos the thumb folders, the same URLs loadPreviewImage builds for
            // photos and quotes.
            if (AppUtils.isWebpEnabled()) {
                imgUrl = post.getWebp();
            }
            final String imageUrl = (AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ?
                    "thumb_webp/" : "thumb/") + imgUrl);
            final String smallImageUrl = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ?
                    "q_small_webp/" : "q_small/") + imgUrl;
            if (!TextUtils.isEmpty(quotesWall ? smallImageUrl : imageUrl)) {
                // width and height are parsed from the post's strings; a missing or non-numeric
                // value throws, lands in the outer catch and leaves the thumbnail unloaded and the
                // loading overlay showing.
                float width = Float.parseFloat(post.getWidth());
                float height = Float.parseFloat(post.getHeight());
                // The aspect ratio decides the scroll direction. Example: 1080 × 1920 gives
                // 0.5625, above 0.5, so the image scrolls sideways in horizontalScroll; 1080 ×
                // 2400 gives 0.45, so it scrolls up and down in verticalScroll.
                if (width / height > 0.5) {
                    verticalScroll.setVisibility(View.GONE);
                    Log.e("Wallpaper Size", "Height : " + post.getHeight() + " Widht:" + post.getWidth());
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.background_preview);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(activity)
                                    .asBitmap()
                                    .load(quotesWall ? smallImageUrl : imageUrl)
                                    .apply(options)
                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            // Returning false keeps Glide's normal failure
                                            // handling; the loading overlay then stays on, since
                                            // only the ready path hides it.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            try {
                                                hideLoadingOverlay();
                                                topPreviewImage.setImageBitmap(resource);
                                                // The same thumbnail also fills fullImageView, over
                                                // which adjustImageLayout later places the overlay.
                                                fullImageView.setImageBitmap(resource);
                                                Log.e("Wallpaper Image", "Height : " + topPreviewImage.getMeasuredHeight() + " Widht:" + topPreviewImage.getMeasuredWidth());
                                                final float screenWidth = getScreenWidth(activity);
                                                final float screenHeight = getScreenHeight(activity);
                                                // ratio is the screen's width over its height, for
                                                // example 1080 / 2340 ≈ 0.46; adjustImageLayout uses
                                                // it to give the overlay the screen's shape.
                                                float ratio = screenWidth / screenHeight;
                                                // Sizes are read 100 ms later, since a view is
                                                // measured with a new bitmap only on a later layout
                                                // pass.
                                                uiHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (topPreviewImage != null) {
                                                            // Centres the horizontal scroll: a 2160 px wide
                                                            // preview on a 1080 px screen leaves 1080 px to
                                                            // scroll, so it starts at 540.
                                                            float scrollX = topPreviewImage
                                                                    .getWidth() - screenWidth;
                                                            horizontalScroll.scrollTo((int) (scrollX / 2), 0);
                                                            Log.e("Wallpaper ScrollView", "Height : " + horizontalScroll.getMeasuredHeight() + " Widht:" + horizontalScroll.getMeasuredWidth());
                                                            adjustImageLayout(ratio, true);
                                                        }
                                                        loadingImage.setVisibility(View.GONE);

                                                    }
                                                }, 100);
                                            } catch (Exception e) {
                                                hideLoadingOverlay();
                                                e.printStackTrace();
                                                Log.e("ERROR", e.getMessage() + "");
                                            }
                                            // false lets Glide go on to put the bitmap into
                                            // topPreviewImage too.
                                            return false;
                                        }
                                    })
                                    .into(topPreviewImage);
                        }
                    });
                } else {
                    horizontalScroll.setVisibility(View.GONE);
                    Log.e("Wallpaper Size", "Height : " + post.getHeight() + " Widht:" + post.getWidth());
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.background_preview);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(activity)
                                    .asBitmap()
                                    .load(quotesWall ? smallImageUrl : imageUrl)
                                    .apply(options)

                                    .listener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            try {
                                                hideLoadingOverlay();
                                                bottomPreviewImage.setImageBitmap(resource);
                                                fullImageView.setImageBitmap(resource);
                                                final float screenWidth = getScreenWidth(activity);
                                                final float screenHeight = getScreenHeight(activity);
                                                float navBarHeight = 0.0f;
                                                boolean hasNavigationBar = AppUtils.hasNavigationBar(activity);
                                                if (hasNavigationBar) {
                                                    navBarHeight = AppUtils.getNavigationBarHeight(activity);
                                                }
                                                // Here the width is divided by the sum of AppUtils'
                                                // screen height, this class's screen height and,
                                                // when a navigation bar exists, its height. With
                                                // 1080 wide, both heights 2340 and no bar, this
                                                // gives 1080 / 4680 ≈ 0.23.
                                                float ratio = screenWidth / (AppUtils.getScreenHeight(activity) + screenHeight + navBarHeight);
                                                Log.d("ratio-1", "" + screenWidth / (AppUtils.getScreenHeight(activity) + screenHeight + navBarHeight) + "");
                                                Log.d("ratio-2", "" + screenWidth / screenHeight);
                                                uiHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (bottomPreviewImage != null) {
                                                            // Centres the vertical scroll at half of the
                                                            // preview's extra height over the screen height.
                                                            float scrollY = bottomPreviewImage
                                                                    .getHeight() - screenHeight;
                                                            verticalScroll.scrollTo(0, (int) (scrollY / 2));
                                                            adjustImageLayout(ratio, false);

                                                        }
                                                        loadingImage.setVisibility(View.GONE);

                                                    }
                                                }, 100);
                                            } catch (Exception e) {
                                                hideLoadingOverlay();
                                                e.printStackTrace();
                                                Log.e("ERROR", e.getMessage() + "");
                                            }
                                            return false;
                                        }
                                    })
                                    .into(bottomPreviewImage);
                        }
                    });
                }
            }


        } catch (Exception exception) {
            Log.e("ERROR", exception.getMessage() + "");
            exception.printStackTrace();
        }


    }

    /**
     * Mark current post as viewed
     */
    private void markPostViewed() {
        // Unlike recordViewedPost, this runs for every page that is not trending, whatever it was
        // opened from; setupViews makes the trending check before calling it.
        if (post == null) {
            return;
        }
        AppPreferences prefs = AppPreferences.getInstance(activity);
        if (hasVideo()) {
            // Same underscore-joined format as recordViewedPost; quote posts take the image branch
            // here.
            if (prefs.getViewedVideoIds().equalsIgnoreCase("")) {
                prefs.setViewedVideoIds(post.getPostId());
            } else {
                if (!prefs.getViewedVideoIds().contains(post.getPostId()))
                    prefs.setViewedVideoIds(prefs.getViewedVideoIds() + "_" + post.getPostId());
            }
        } else {
            // viewedStore.markViewed runs on every call, even for an id the preference string
            // already holds.
            viewedStore.markViewed(post.getPostId());
            if (prefs.getViewedImageIds().equalsIgnoreCase("")) {
                prefs.setViewedImageIds(post.getPostId());
            } else {
                if (!prefs.getViewedImageIds().contains(post.getPostId()))
                    prefs.setViewedImageIds(prefs.getViewedImageIds() + "_" + post.getPostId());
            }
        }
    }

    /**
     * Called by the reward dialog's watch button. With the dialog showing and a rewarded ad ready,
     * it returns early, and in this class the pending action then resumes only from the ad
     * listener's onUserRewarded or onAdDisplayFailed. Without a ready ad it shows a toast and
     * resumes at once.
     */
    private void onRewardFinished(Dialog dialog) {
        if (isAdded() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            if (rewardedAd != null && rewardedAd.isReady()) {
                RemoveFuckingAds.a();
                return;
            }
            Toast.makeText(activity, R.string.reward_ad_failed, Toast.LENGTH_SHORT).show();
        }
        // Also reached when the fragment is detached or the dialog is no longer showing, so the
        // action then resumes without any ad.
        resumePendingAction();
    }

    /**
     * Counterpart of registerDownloadListener, called from onDestroy.
     */
    private void unregisterDownloadListener() {
        AdManager.getInstance().getChannel(4).unregister(this);
    }

    /**
     * Fills both heart icons from the post's is_fav: "1" gives the filled heart, any other value
     * the outline.
     */
    private void updateFavoriteIcon() {

        if (!TextUtils.isEmpty(post.getVid())) {
            if (post.getIs_fav().equalsIgnoreCase("1")) {
                favoriteButtonTop.setImageResource(R.mipmap.ic_favorite_heart_filled);
                favoriteButtonBottom.setImageResource(R.mipmap.ic_favorite_heart_filled);

            } else {
                favoriteButtonTop.setImageResource(R.mipmap.ic_favorite_heart_border);
                favoriteButtonBottom.setImageResource(R.mipmap.ic_favorite_heart_border);
            }
        }

        if (post.getIs_fav().equalsIgnoreCase("1")) {
            favoriteButtonTop.setImageResource(R.mipmap.ic_favorite_heart_filled);
            favoriteButtonBottom.setImageResource(R.mipmap.ic_favorite_heart_filled);

        } else {
            favoriteButtonTop.setImageResource(R.mipmap.ic_favorite_heart_border);
            favoriteButtonBottom.setImageResource(R.mipmap.ic_favorite_heart_border);
        }


    }

    /**
     * Toggle the favorite state of the current post.
     */
    public void toggleFavorite() {
        // Each kind has its own like and unlike call in AppUtils, but all follow one pattern:
        // adding sets is_fav to "1", saves the post through AppDataManager and inserts it into the
        // database; removing deletes the database row and sets "0". invalidateOptionsMenu makes
        // the activity rebuild its menu from the new state.
        if (hasVideo()) {
            if (post.getIs_fav().equalsIgnoreCase("0")) {
                AppUtils.likeVideo(prefs, post);
                post.setIs_fav("1");
                // Video favourites get the type "live_wallpaper" before they are saved.
                post.setType("live_wallpaper");
                AppDataManager.getInstance(activity).savePost(post);
                addFavorite(post);
                activity.invalidateOptionsMenu();
            } else {
                AppUtils.unlikeVideo(prefs, post);
                removeFavorite(post);
                post.setIs_fav("0");
                activity.invalidateOptionsMenu();
            }
        } else if (quotesWall) {
            if (post.getIs_fav().equalsIgnoreCase("0")) {
                AppUtils.likeQuote(prefs, post);
                post.setIs_fav("1");
                AppDataManager.getInstance(activity).savePost(post);
                // For quotes the type is set only after savePost.
                if (quotesWall)
                    post.setType("quotes");
                addFavorite(post);
                activity.invalidateOptionsMenu();
            } else {
                AppUtils.unlikeQuote(prefs, post);
                removeFavorite(post);
                post.setIs_fav("0");
                activity.invalidateOptionsMenu();
            }
        } else {
            // A null is_fav fails this test and takes the removal branch.
            if (post.getIs_fav() != null && post.getIs_fav().equalsIgnoreCase("0")) {
                AppUtils.likePhoto(prefs, post);
                post.setIs_fav("1");
                AppDataManager.getInstance(activity).savePost(post);
                addFavorite(post);
                activity.invalidateOptionsMenu();
            } else {
                AppUtils.unlikePhoto(prefs, post);
                removeFavorite(post);
                post.setIs_fav("0");
                activity.invalidateOptionsMenu();
            }

        }

        // Posted after is_fav has its new value, as event 10 carrying the post on AdManager
        // channel 6.
        AdManager.getInstance().getChannel(6).post(10
                , post);
    }

    /**
     * Determines whether current post is favorite or not.
     */
    public void refreshFavoriteState(Post post) {
        // The task runs on AsyncTask's default serial executor, so it finishes after any AsyncTask
        // executed earlier, such as a favourite insert or delete started by toggleFavorite.
        new LoadPostStateTask(post).execute();
    }

    /**
     * Download current photo.
     */

    public void downloadImage(String quality) {

        // The quality sheet is closed first; the isAdded check keeps this from running on a
        // fragment that has left its activity.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing() && isAdded()) {
            bottomSheetDialog.dismiss();
        }


        // The copy in Pictures/Wallifly is checked first, then the app's wallpaper folder; a file
        // found in either is reused without downloading. Example: post 42 at quality "hd" looks
        // for "42_hd.jpg" in both places.
        File imageFile =
                new File(Environment.getExternalStorageDirectory().toString() + File.separator +
                        Environment.DIRECTORY_PICTURES + File.separator + "Wallifly" +
                        File.separator + post.getPostId() + "_" + quality + ".jpg");
        if (imageFile.exists()) {
            currentFilePath = imageFile.getAbsolutePath();
            // rewardPending decides here, as in onAdEvent, between sharing the file and the Set-as
            // chooser.
            if (rewardPending) {
                AppUtils.shareImage(activity, getString(R.string.ttl_share_exclusive),
                        currentFilePath);
            } else
                openImageWith("Already Downloaded at " + currentFilePath);
            return;
        }
        currentFilePath = AppUtils.getWallpaperDir() + "/" + post.getPostId() + "_" + quality +
                ".jpg";
        File file = new File(currentFilePath);
        Logger.logDebug(TAG, "Destination:" + currentFilePath);

        if (file.exists()) {
            if (rewardPending) {
                AppUtils.shareImage(activity, getString(R.string.ttl_share_exclusive),
                        currentFilePath);
            } else
                openImageWith(("Already Downloaded at " + currentFilePath));
        } else {
            // The activity must be a BillingActivity, whose progress view shows the download; the
            // casts throw otherwise, and the catch shows the internet-error toast.
            try {
                ((BillingActivity) activity).showProgress("Downloading...");
                ((BillingActivity) activity).getProgressText().setText("0%");
                // The URL is the CDN base, the quality folder and the plain image name: for "hd"
                // and image "a.jpg" it is base + "hd/a.jpg". Webp names are not used for
                // downloads.
                startDownload(currentFilePath, AppUtils.getCdnUrl() + quality + "/" + post
                        .getImg());
                post.setProgress("0");
                // downloadId is read after startDownload, so the record holds the id just
                // assigned, or the previous one when nothing was added.
                post.setDownload_id(downloadId + "");
                recordViewedPost();
                AppUtils.saveDownloadRecord(activity, post);
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(activity, "" + activity.getResources().getString(R.string
                        .txt_internet_error), Toast.LENGTH_SHORT).show();
                Log.e("ERRORUnable1", exception.getMessage() + "");
            }
        }
    }

    /**
     * Download current video.
     */
    public void downloadVideo() {

        // These buttons stay hidden until playVideo shows them again. A file that exists but is
        // empty is neither played nor downloaded here, so in that case they stay hidden.
        favoriteButtonTop.setVisibility(View.GONE);
        unlockButton.setVisibility(View.GONE);
        setButton.setVisibility(View.GONE);
        downloadedSizeText = rootView.findViewById(R.id.tv_downloaded_size);
        totalSizeText = rootView.findViewById(R.id.tv_total_size);
        percentText = rootView.findViewById(R.id.tv_percent);
        // Videos are cached by post id, for example post 42 at "42.mp4" in the videos folder;
        // onDestroy derives the same path.
        currentFilePath = AppUtils.getVideosDir() + "/" + post.getPostId() + ".mp4";
        try {
            File videoFile = new File(currentFilePath);
            if (videoFile.exists()) {
                if (videoFile.length() > 0) {
                    // A finished file from earlier (maybe the live wallpaper's) is kept at destroy.
                    downloadComplete = true;
                    playVideo();
                }
            } else {
                downloadProgressLayout.setVisibility(View.VISIBLE);

                ThinDownloadManager downloadManager = new ThinDownloadManager(1);
                DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(20_000, 2, 1.0f);
                Uri downloadUri = Uri.parse(AppUtils.getCdnUrl() + "live/" + post.getVid());
                Uri destinationUri = Uri.parse(currentFilePath);
                // This request has its own listener instead of the fragment, so video downloads
                // never reach onDownloadComplete or channel 4; completion plays the video
                // directly.
                downloadRequest = new DownloadRequest(downloadUri).setDestinationURI(destinationUri)
                        .setPriority(DownloadRequest.Priority.HIGH).setRetryPolicy(retryPolicy)
                        .setDownloadContext("Download1")
                        .setStatusListener(new DownloadStatusListenerV1() {
                            @Override
                            public void onDownloadComplete(DownloadRequest downloadRequest) {
                                try {
                                    // If hiding the progress layout throws, downloadComplete goes
                                    // back to false and onDestroy will delete the file, though the
                                    // video still plays.
                                    downloadComplete = true;
                                    downloadProgressLayout.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    downloadComplete = false;
                                    e.printStackTrace();
                                }
                                playVideo();
                            }

                            @Override
                            public void onDownloadFailed(DownloadRequest downloadRequest,
                                                         int errorCode, String errorMessage) {
                            }

                            @Override
                            public void onProgress(DownloadRequest downloadRequest, long
                                    totalBytes, long downloadedBytes, int progress) {
                                try {
                                    // Progress shows as, for example, "45%", with the downloaded
                                    // size followed by " / " and the total size, both formatted by
                                    // AppUtils.
                                    percentText.setText("" + progress + "%");
                                    downloadedSizeText.setText(AppUtils.formatFileSize(downloadedBytes) +
                                            " / ");
                                    totalSizeText.setText(AppUtils.formatFileSize(totalBytes));
                                    progressBar.setProgress(progress);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                // Queued under the same id check as in startDownload, and the new id also becomes
                // downloadId.
                if (downloadManager.query(downloadId) == ThinDownloadManager.STATUS_NOT_FOUND) {
                    downloadId = downloadManager.add(downloadRequest);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // Failures read as the internet error when offline, and otherwise show the raw
            // exception message.
            if (!AppUtils.isNetworkAvailable(activity)) {
                Toast.makeText(activity, "" + activity.getResources().getString(R.string
                        .txt_internet_error), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Set selected image or video as wallpaper.
     */
    public void onSetWallpaperClick() {
        // rewardPending is cleared so that a download started from here ends in the Set-as
        // chooser, not in sharing.
        rewardPending = false;

        try {
            // Videos record the view and go to the live-wallpaper flow; photos and quotes go
            // through the storage permission to the quality sheet.
            if (hasVideo()) {
                recordViewedPost();
                setLiveWallpaper();
            } else {
                requestStoragePermission();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e("ERROR", exception.getMessage() + "");

        }



    }


    /**
     * Hides the photo loading overlay that onViewCreated shows; called when the thumbnail arrives
     * or fails while being placed.
     */
    public void hideLoadingOverlay() {
        if (loadingOverlay.getVisibility() == View.VISIBLE) {
            loadingOverlay.setVisibility(View.GONE);
        }
    }


    public void removeFavorite(Post post) {
        new RemoveFavoriteTask(post).execute();
    }

    @Override
    public void loadData() {

    }

    public void addFavorite(Post post) {
        new AddFavoriteTask(post).execute();
    }

    /**
     * Size the overlay to the visible part of the image and keep it in sync with scrolling.
     */
    public void adjustImageLayout(float ratio, boolean horizontal) {
        // Nothing is resized when the fragment is detached, since the delayed call from
        // loadFullscreenImage can run after that.
        if (isAdded()) {
            if (horizontal) {
                // Horizontal case: the container takes the full image's width, and the overlay
                // gets the container's height and a width of height × ratio, so it has the
                // screen's shape. Example: a 400 px high container with ratio 0.46 gives an
                // overlay about 184 px wide.
                imageContainer.getLayoutParams().width = fullImageView.getMeasuredWidth();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) overlayView.getLayoutParams();
                layoutParams.width = (int) (imageContainer.getMeasuredHeight() * ratio);
                layoutParams.height = imageContainer.getMeasuredHeight();
                overlayView.setLayoutParams(layoutParams);
                // scale maps preview pixels to full-image pixels. Example: a 300 px full image
                // under a 2160 px preview gives scale ≈ 0.139, so scrolling to 540 moves the
                // overlay to about 75, with fullImageView at x 0.
                float scale = (float) fullImageView.getMeasuredWidth() / topPreviewImage.getMeasuredWidth();
                imageContainer.setBackground(activity.getResources().getDrawable(R.drawable.bg_preview_border));
                // The listener moves the overlay with each scroll of the preview, keeping it over
                // the part of the full image that is on screen.
                horizontalScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        int scrollX = horizontalScroll.getScrollX();
                        overlayView.setX((scrollX + fullImageView.getX()) * scale);
                    }
                });
            } else {
                imageContainer.getLayoutParams().width = fullImageView.getMeasuredWidth();
                imageContainer.getLayoutParams().height = fullImageView.getMeasuredHeight();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) overlayView.getLayoutParams();
                // Vertical case: the overlay spans the full image's width and is width / ratio
                // high, and scale compares the container's height with the preview's.
                layoutParams.height = (int) (fullImageView.getMeasuredWidth() / ratio);
                layoutParams.width = fullImageView.getMeasuredWidth();
                overlayView.setLayoutParams(layoutParams);
                float scale = (float) imageContainer.getMeasuredHeight() / bottomPreviewImage.getMeasuredHeight();
                imageContainer.setBackground(activity.getResources().getDrawable(R.drawable.bg_preview_border));
                verticalScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        int scrollY = verticalScroll.getScrollY();
                        overlayView.setY((scrollY + fullImageView.getScrollY()) * scale);
                    }
                });
            }
            // onViewCreated left the container invisible until now, so it appears only with the
            // overlay already sized.
            imageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Update photo or video displayed on screen.
     */
    public void setupViews() {
        if (post == null) {
            activity.finish();
        }
        try {
            loadFullscreenImage();

            // unlockButton and setButton were found in onViewCreated; the other buttons and the
            // clock texts are looked up here.
            unlockButton.setOnClickListener(this);
            setButton.setOnClickListener(this);
            // The favourite buttons are found before downloadVideo, which hides favoriteButtonTop,
            // and before updateFavoriteIcon.
            favoriteButtonTop = rootView.findViewById(R.id.btn_favorite_top);
            favoriteButtonBottom = rootView.findViewById(R.id.btn_favorite_bottom);
            downloadButton = rootView.findViewById(R.id.btn_image_download);
            categoryButton = rootView.findViewById(R.id.btn_top_category);
            categoryAltButton = rootView.findViewById(R.id.btn_top_alt_category);
            showInfoButton = rootView.findViewById(R.id.btn_show_info);
            clockTimeText = rootView.findViewById(R.id.tv_clock_time);
            clockDateText = rootView.findViewById(R.id.tv_clock_date);
            hideInfoButton = rootView.findViewById(R.id.btn_hide_info);
            bottomLayout = rootView.findViewById(R.id.ly_info_bottom);

            categoryButton.setOnClickListener(this);
            categoryAltButton.setOnClickListener(this);
            favoriteButtonTop.setOnClickListener(this);
            favoriteButtonBottom.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
            showInfoButton.setOnClickListener(this);
            menuButton.setOnClickListener(this);
            hideInfoButton.setOnClickListener(this);

            if (!trending) {
                markPostViewed();
            }
            // For videos the download, or playback of an already cached file, starts right away.
            if (!TextUtils.isEmpty(post.getVid())) {
                downloadVideo();
            }
            if (hasVideo()) {
                downloadButton.setVisibility(View.GONE);
                loadPreviewImage();
                loadPreviewImage();
            } else {
                photoControls.setVisibility(View.VISIBLE);
                videoControls.setVisibility(View.GONE);
                menuButton.setVisibility(View.VISIBLE);
            }
            // The hearts are first drawn from the post's own is_fav; refreshFavoriteState then
            // fills them once the database lookup finds the post.
            updateFavoriteIcon();
            refreshFavoriteState(post);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Handles AdManager events. Only type 4, a finished image download, does any work; it returns
     * 2 by falling through into default, and every other type returns 3.
     */
    @Override
    public int onAdEvent(int type, final Object data) {
        int ret = 3;
        switch (type) {
            case 4: {
                ret = 2;
                activity.runOnUiThread(new Runnable() {
                    // Callback for the rate dialog; whatever the result, the Set-as chooser opens.
                    private void onRateDialogResult(String result) {
                        openImageWith("Downloaded at " + currentFilePath);
                    }

                    @Override
                    public void run() {
                        String postId = (String) data;
                        // Every open detail page receives the event, so one for another post id is
                        // ignored; an empty id is handled as this page's.
                        if (!TextUtils.isEmpty(postId) && !postId.equalsIgnoreCase(post.getPostId())) {
                            return;
                        }

                        if (currentFilePath == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(currentFilePath)) {
                            return;
                        }
                        Logger.logDebug("eventNotify", postId);

                        // The finished file is copied into Pictures, and currentFilePath then
                        // points at the copy; a null or empty result ends the handling before the
                        // progress is hidden.
                        currentFilePath = AppUtils.copyToPictures(new File(currentFilePath));
                        if (currentFilePath == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(currentFilePath)) {
                            return;
                        }
                        AppUtils.doNothing(currentFilePath);
                        AppUtils.scanFile(activity.getApplicationContext(), currentFilePath);
                        AppUtils.notifyMediaStore(activity, new File(currentFilePath));

                        ((BillingActivity) activity).hideProgress();
                        post.setDownloading(false);
                        // Download-button flow: the copy is shared, and the download count and
                        // rating logic below are skipped.
                        if (rewardPending) {
                            AppUtils.shareImage(activity, getString(R.string.ttl_share_exclusive), currentFilePath);
                            return;
                        }

                        AppUtils.scanFile(activity, currentFilePath);
                        AppUtils.notifyMediaStore(activity, new File(currentFilePath));
                        // Only the Set-as flow counts downloads.
                        prefs.setDownloadCount(prefs.getDownloadCount() + 1);
                        if (!prefs.isDownloadFirstTime()) {
                            prefs.setIsDownloadFirstTime(true);
                        }
                        int downloadCount = prefs.getDownloadCount();
                        // rateDialogCount is a numeric string. With a limit of 3, the first three
                        // downloads may show the rate dialog and from the fourth on the chooser
                        // opens straight away; a limit of 0 never shows it.
                        int rateDialogLimit = Integer.parseInt(prefs.getRateDialogCount());
                        if (rateDialogLimit == 0 || downloadCount > rateDialogLimit) {
                            openImageWith("Downloaded at " + currentFilePath);
                            return;
                        }

                        SharedPreferences pref = activity.getSharedPreferences(RateDialog.PREFS_NAME, Context.MODE_PRIVATE);
                        // A stored "show later" choice in the rate dialog's preferences also skips
                        // the dialog.
                        boolean showLater = pref.getBoolean("show_later", false);
                        if (!showLater) {
                            if (WallpaperApplication.isRateEnabled()) {
                                // showRateDialog returning false means no dialog was shown, so the
                                // chooser opens here; otherwise either dialog callback opens it.
                                if (!WallpaperApplication.getInstance().showRateDialog(activity,
                                        result -> onRateDialogResult(result),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                openImageWith("Downloaded at " + currentFilePath);
                                            }
                                        })) {
                                    openImageWith("Downloaded at " + currentFilePath);
                                }
                            } else {
                                openImageWith("Downloaded at " + currentFilePath);
                            }

                        } else {
                            openImageWith("Downloaded at " + currentFilePath);
                        }

                    }
                });
            }


            default:
                return ret;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlock: a pro post goes through the reward dialog only when ads are on, the rewarded
            // flag is set and a connection exists; every other post then runs the set-wallpaper
            // flow at once. Without a connection nothing more happens here.
            case R.id.btn_unlock:
                rewardPending = false;
                if (WallpaperApplication.getInstance().isAdsDisabled()) {
                    onSetWallpaperClick();
                } else {
                    if (!AppPreferences.getInstance(getContext()).getFlag("ADS_REWARDED_ENABLE")) {
                        onSetWallpaperClick();
                    } else {
                        if (WallpaperApplication.checkConnection(activity)) {
                            if (post.getPro() != null && post.getPro().equalsIgnoreCase("1")) {
                                showRewardDialog(activity);
                            } else {
                                onSetWallpaperClick();
                            }
                        }
                    }
                }
                break;
            // The same steps as onSetWallpaperClick.
            case R.id.btn_set_wallpaper:
                rewardPending = false;
                try {
                    if (hasVideo()) {
                        recordViewedPost();
                        setLiveWallpaper();
                    } else {
                        requestStoragePermission();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.e("ERROR", exception.getMessage() + "");
                }
                break;
            case R.id.btn_favorite_top:
            case R.id.btn_favorite_bottom:
                // The icon is redrawn from is_fav after toggleFavorite has changed it.
                toggleFavorite();

                updateFavoriteIcon();
                break;
            case R.id.btn_top_category: {
                Intent intent = new Intent(activity, CategoryDetailActivity.class);
                intent.putExtra("category", post.getCategory());
                intent.putExtra("isVideoWall", this.hasVideo());
                intent.putExtra("isQuotesWall", this.quotesWall);
                intent.putExtra("isFromCategory", false);
                startActivity(intent);
                break;
            }
            // Unlike the top button, this one sends no isQuotesWall extra.
            case R.id.btn_top_alt_category: {
                Intent intent = new Intent(activity, CategoryDetailActivity.class);
                intent.putExtra("category", post.getCategory());
                intent.putExtra("isVideoWall", this.hasVideo());
                intent.putExtra("isFromCategory", false);
                startActivity(intent);
                break;
            }
            // Every branch sets rewardPending to true, so the finished download is shared; pro
            // posts with rewarded ads enabled pass through the reward dialog first.
            case R.id.btn_image_download:
                if (WallpaperApplication.getInstance().isAdsDisabled()) {
                    rewardPending = true;
                    requestStoragePermission();
                } else {
                    if (!AppPreferences.getInstance(getContext()).getFlag("ADS_REWARDED_ENABLE")) {
                        rewardPending = true;
                        requestStoragePermission();
                    } else {
                        if (WallpaperApplication.checkConnection(activity)) {

                            if (post.getPro() != null && post.getPro().equalsIgnoreCase("1")) {
                                rewardPending = true;
                                showRewardDialog(activity);
                            } else {
                                rewardPending = true;
                                requestStoragePermission();
                            }
                        }

                    }
                }

                break;
            case R.id.btn_uhd:
                // The quality string names both the CDN folder and the file suffix: "hd" gives
                // base + "hd/" + image and a file "<id>_hd.jpg"; quotes use the "q_" variants.
                if (quotesWall) {
                    downloadImage("q_uhd");
                } else {
                    downloadImage("uhd");
                }
                break;
            case R.id.btn_hd:
                if (quotesWall) {
                    downloadImage("q_hd");
                } else {
                    downloadImage("hd");

                }
                break;


            // Both info buttons act only when the panel is in the opposite state.
            case R.id.btn_show_info:
                if (photoInfoLayout.getVisibility() == View.GONE) {
                    showPhotoInfo();
                }
                break;
            case R.id.btn_hide_info:
                if (photoInfoLayout.getVisibility() == View.VISIBLE) {
                    hidePhotoInfo();
                }
                break;

            case R.id.btn_menu:
                PopupMenu popupMenu = new PopupMenu(activity, v, Gravity.RIGHT);
                // Menus 1 and 2 are for posts with no creator, meaning both fields null or both
                // empty; any other combination gets menus 3 or 4. checkInstaller picks the second
                // menu of each pair.
                if (post.getCreater_name() == null && post.getCreater_link() == null) {
                    if (!AppUtils.checkInstaller(activity)) {
                        popupMenu.getMenuInflater().inflate(R.menu.menu_detail_option, popupMenu.getMenu());
                    } else {
                        popupMenu.getMenuInflater().inflate(R.menu.menu_detail_option2, popupMenu.getMenu());
                    }
                } else if (post.getCreater_name() != null && post.getCreater_name().isEmpty()
                        && post.getCreater_link() != null && post.getCreater_link().isEmpty()) {
                    if (!AppUtils.checkInstaller(activity)) {
                        popupMenu.getMenuInflater().inflate(R.menu.menu_detail_option, popupMenu.getMenu());
                    } else {
                        popupMenu.getMenuInflater().inflate(R.menu.menu_detail_option2, popupMenu.getMenu());
                    }
                } else if (!AppUtils.checkInstaller(activity)) {
                    popupMenu.getMenuInflater().inflate(R.menu.menu_detail_option3, popupMenu.getMenu());
                } else {
                    popupMenu.getMenuInflater().inflate(R.menu.menu_detail_option4, popupMenu.getMenu());
                }

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by title against the string resources,
                        // case-insensitively, so one handler serves all four menus; every item
                        // counts as handled, matched or not.
                        if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.txt_report))) {
                            AppUtils.showReportDialog(activity, post.getPostId());
                        } else if (item.getTitle().toString().equalsIgnoreCase(getString(R.string.txt_credits))) {
                            AppUtils.showCreatorDialog(activity, post);
                        } else if (item.getTitle().toString().equalsIgnoreCase(getString(R.string
                                .txt_use_in_iwall))) {
                            AppUtils.showDeleteDialog(activity, post);
                        }

                        return true;
                    }
                });

                popupMenu.show();
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewedStore = AppDataManager.getInstance(activity);
        // The post comes from the arguments under "post" and has to be read here, before
        // onCreateView, whose layout choice depends on hasVideo.
        post = (Post) getArguments().getSerializable("post");
        trending = getArguments().getBoolean("isTrending", false);
        quotesWall = getArguments().getBoolean("isQuotesWall", false);
        exclusive = getArguments().getBoolean("isExclusive", false);
        fromCategory = getArguments().getBoolean("isFromCategory",false);
        prefs = AppPreferences.getInstance(activity);
        // Registered here and unregistered in onDestroy, so the registration spans the fragment's
        // whole lifetime rather than that of its view.
        registerDownloadListener();
        loadRewardedAd();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The layout depends on the post kind read in onCreate.
        rootView = inflater.inflate(hasVideo() ? R.layout.view_video_detail2 : R.layout
                .view_photo_detail2, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Deletes the cached video unless it was finished: downloaded by this fragment, or already
        // on disk (and not empty) when the screen opened.
        if (!downloadComplete && post != null) {
            // The path is rebuilt from the post id rather than taken from currentFilePath, so this
            // step always names the cached video file.
            currentFilePath = AppUtils.getVideosDir() + "/" + post.getPostId() + ".mp4";
            File videoFile = new File(currentFilePath);
            if (videoFile.exists()) {
                videoFile.delete();
            }
        }
        unregisterDownloadListener();
        rootView = null;
        viewedStore = null;
        prefs = null;
        videoPlaceholder = null;
        favoriteButtonTop = null;
        progressBar = null;
        downloadedSizeText = null;
        totalSizeText = null;
        percentText = null;
        try {
            // A video request that never led to playback is cancelled, and the file at
            // currentFilePath is removed.
            if (downloadRequest != null && !videoStarted) {
                downloadRequest.cancel();
                File videoFile = new File(currentFilePath);
                if (videoFile.exists()) {
                    videoFile.delete();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        currentFilePath = null;

        try {
            if (videoView != null) {
                // stopPlayback stops and releases the player before the view reference is dropped.
                videoView.stopPlayback();
                videoView.setVideoURI(null);
                videoView = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Fires for downloads queued by startDownload. One with the current downloadId is announced as
     * event 4 carrying the post id on channel 4, which onAdEvent handles on the UI thread.
     */
    @Override
    public void onDownloadComplete(DownloadRequest downloadRequest) {
        if (downloadRequest.getDownloadId() == downloadId) {
            AdManager.getInstance().getChannel(4).post(4, post.getPostId());
        }
    }

    @Override
    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String
            errorMessage) {
        // A failed current download hides the progress view; the internet-error toast appears only
        // when offline, so other failures end without a message.
        try {
            if (downloadRequest.getDownloadId() == downloadId) {
                ((BillingActivity) activity).hideProgress();
                if (!AppUtils.isNetworkAvailable(activity))
                    Toast.makeText(activity, "" + activity.getString(R.string
                            .txt_internet_error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e("ERRORUnable4", exception.getMessage() + "");
            // If the cast or the toast above throws, the library's error message is shown instead.
            Toast.makeText(activity, "" + errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes
            , int progress) {

        if (downloadRequest.getDownloadId() == downloadId) {

            try {
                // Mirrors the percentage in the activity's progress view; skipped when the
                // activity or its progress bar is gone.
                if (activity != null && ((BillingActivity) activity).getProgressBar() != null) {
                    ((BillingActivity) activity).getProgressBar().setProgress(progress);
                    ((BillingActivity) activity).getProgressText().setText("" + progress + "%");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Log.e("ERROR", exception.getMessage() + "");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (videoView != null) {
                videoView.pause();
            }
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // videoView is assigned only in playVideo, so this resumes only pages that have
            // already played; playVideo sets the URI again, so playback starts over.
            if (videoView != null) {
                playVideo();
            }
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Every view that setupViews and the load callbacks use is looked up here from rootView.
        downloadProgressLayout = rootView.findViewById(R.id.loading_layout);
        horizontalScroll = rootView.findViewById(R.id.horizontalScroll);
        lottieView = rootView.findViewById(R.id.loader_animation_view);
        loadingOverlay = rootView.findViewById(R.id.loading_overlay);
        verticalScroll = rootView.findViewById(R.id.verticalScroll);
        photoInfoLayout = rootView.findViewById(R.id.photo_info_layout);
        topPreviewImage = rootView.findViewById(R.id.topPreviewImage);
        fullImageView = rootView.findViewById(R.id.fullImageView);
        imageContainer = rootView.findViewById(R.id.image_container);
        overlayView = rootView.findViewById(R.id.overlayView);
        bottomPreviewImage = rootView.findViewById(R.id.bottomPreviewImage);
        loadingImage = rootView.findViewById(R.id.loadingImage);
        videoPlaceholder = rootView.findViewById(R.id.iv_background);
        progressBar = rootView.findViewById(R.id.prb_progress);
        photoControls = rootView.findViewById(R.id.photo_controls);
        videoControls = rootView.findViewById(R.id.video_controls);
        menuButton = rootView.findViewById(R.id.btn_menu);
        unlockButton = rootView.findViewById(R.id.btn_unlock);
        setButton = rootView.findViewById(R.id.btn_set_wallpaper);


        // Controls start hidden, and setupViews or playVideo shows the right set. imageContainer
        // stays INVISIBLE until adjustImageLayout has sized the overlay.
        photoControls.setVisibility(View.GONE);
        videoControls.setVisibility(View.GONE);
        imageContainer.setVisibility(View.INVISIBLE);
        menuButton.setVisibility(View.GONE);
        loadingOverlay.setVisibility(View.GONE);
        // With a navigation bar, the bottom panels get its height as bottom margin so they sit
        // above it.
        if (AppUtils.hasNavigationBar(activity)) {
            int navBarHeight = AppUtils.getNavigationBarHeight(activity);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) photoControls.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, navBarHeight);
            photoControls.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams videoLayoutParams =
                    (RelativeLayout.LayoutParams) videoControls.getLayoutParams();
            videoLayoutParams.setMargins(0, 0, 0, navBarHeight);
            videoControls.setLayoutParams(videoLayoutParams);

            RelativeLayout.LayoutParams photoInfoLayoutParams =
                    (RelativeLayout.LayoutParams) photoInfoLayout.getLayoutParams();
            photoInfoLayoutParams.setMargins(0, 0, 0, navBarHeight);
            photoInfoLayout.setLayoutParams(photoInfoLayoutParams);
        }
        lottieView.playAnimation();
        // Only photos show the loading overlay, which hideLoadingOverlay removes when the
        // thumbnail arrives; videos show download progress instead.
        if (hasVideo()) {
            loadingOverlay.setVisibility(View.GONE);
        } else {
            loadingOverlay.setVisibility(View.VISIBLE);
        }


        // Runs last, after every lookup above.
        setupViews();
    }

    /**
     * Shows a non-cancelable prompt to watch an ad. The watch tap switches it to a waiting state
     * and hands over to onRewardFinished; the close icon only dismisses it, so the pending action
     * does not run.
     */
    public void showRewardDialog(Activity context) {
        Dialog rewardAdDialog = new Dialog(context);
        rewardAdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rewardAdDialog.setContentView(R.layout.dialog_login_background);
        rewardAdDialog.setCancelable(false);
        rewardAdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout watchAd = rewardAdDialog.findViewById(R.id.ly_root_alert);
        ImageView ivPro = rewardAdDialog.findViewById(R.id.iv_pro);
        ProgressBar progressBar = rewardAdDialog.findViewById(R.id.progress_bar);
        TextView tvMsg = rewardAdDialog.findViewById(R.id.tv_alert_msg);
        ImageView closeIv = rewardAdDialog.findViewById(R.id.iv_close);

        tvMsg.setText(getString(R.string.txt_watch_ad_msg));

        watchAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivPro.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                tvMsg.setText(getString(R.string.txt_wait_ad));
                onRewardFinished(rewardAdDialog);
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rewardAdDialog.dismiss();
            }
        });

        rewardAdDialog.show();
    }

    /**
     * Closes the info panel and brings back the photo controls; returns true only if the panel was
     * open, so a caller can tell whether anything was hidden. The activity must be a
     * PhotoDetailActivity.
     */
    public boolean hidePhotoInfo() {
        if (photoInfoLayout != null && photoInfoLayout.getVisibility() == View.VISIBLE) {
            menuButton.setVisibility(View.VISIBLE);
            photoControls.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.VISIBLE);
            videoControls.setVisibility(View.GONE);
            photoInfoLayout.setVisibility(View.GONE);
            ((PhotoDetailActivity) activity).showBackButton();
            return true;
        }
        return false;
    }

    /**
     * Shows the info panel as a mock lock screen, with the current time as "HH:mm" and the date as
     * "E, MMM dd" in the default locale; the values are set once and do not update.
     */
    public void showPhotoInfo() {
        menuButton.setVisibility(View.GONE);
        photoControls.setVisibility(View.GONE);
        videoControls.setVisibility(View.GONE);
        imageContainer.setVisibility(View.GONE);
        photoInfoLayout.setVisibility(View.VISIBLE);
        ((PhotoDetailActivity) activity).hideBackButton();
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String currentTime = timeFormat.format(calendar.getTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("E, MMM dd", Locale.getDefault());
        String currentDate = dateFormat.format(calendar.getTime());
        clockDateText.setText(currentDate);
        clockTimeText.setText(currentTime);
    }


    /**
     * Clears the overlay flag, then stops MyWallpaperService with the action "test.action.stop" if
     * it is running; stopWallpaperWindowService does the same for the window service.
     */
    public void stopLiveWallpaper() {
        Prefs.putBoolean(Prefs.OVERLAY_SERVICE_ENABLED, false, getContext());
        if (isServiceRunning(MyWallpaperService.class)) {
            Intent intent = new Intent(activity, MyWallpaperService.class);
            intent.setAction("test.action.stop");
            activity.stopService(intent);
        }
    }

    public void stopWallpaperWindowService() {
        Prefs.putBoolean(Prefs.OVERLAY_SERVICE_ENABLED, false, getContext());
        if (isServiceRunning(MyWallpaperWindowMService.class)) {
            Intent intent = new Intent(activity, MyWallpaperWindowMService.class);
            intent.setAction("test.action.stop");
            activity.stopService(intent);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logDebug("onActivityResult", "resultCode:" + resultCode + " requestCode:" +
                requestCode);
        if (resultCode == Activity.RESULT_OK) {
            // Any successful result stores the path, whatever the request code.
            prefs.setVideoWallpaper(currentFilePath);
        }

    }

    /**
     * Looks the post up by id in the database off the main thread; if a row exists, the post is
     * marked favourite and both hearts are filled. No row leaves is_fav and the icons unchanged.
     */
    class LoadPostStateTask extends AsyncTask<Post, Void, Post> {
        Post post;

        public LoadPostStateTask(Post post) {
            this.post = post;
        }

        @Override
        protected Post doInBackground(Post... params) {
            // doInBackground ignores its arguments and uses the post passed to the constructor.
            return DatabaseHelper.getInstance(activity).getDatabase().postDao().findByPostId(post.getPostId());
        }

        @Override
        protected void onPostExecute(Post post) {

            if (post != null) {

                // this.post is the object passed to the constructor, not the row that was found.
                this.post.setIs_fav("1");
                try {
                    if (!TextUtils.isEmpty(post.getVid())) {
                        // The views are null-checked because onDestroy may have cleared them
                        // before the task ends.
                        if (favoriteButtonTop != null) {
                            favoriteButtonTop.setImageResource(R.mipmap.ic_favorite_heart_filled);
                        }
                        if (favoriteButtonBottom != null) {
                            favoriteButtonBottom.setImageResource(R.mipmap.ic_favorite_heart_filled);
                        }
                    }
                    if (favoriteButtonTop != null) {
                        favoriteButtonTop.setImageResource(R.mipmap.ic_favorite_heart_filled);
                    }
                    if (favoriteButtonBottom != null) {
                        favoriteButtonBottom.setImageResource(R.mipmap.ic_favorite_heart_filled);
                    }
                } catch (Exception e) {
                    // Failures are recorded in Crashlytics instead of being thrown.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

        }

    }

    /**
     * Add post to favorites.
     * This operation is performed in background thread.
     */
    class AddFavoriteTask extends AsyncTask<Void, Void, Void> {
        Post post;

        public AddFavoriteTask(Post post) {
            this.post = post;

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a background thread; the serial AsyncTask executor keeps it in order with
            // the other tasks of this class.
            DatabaseHelper.getInstance(activity).getDatabase().postDao().insert(post);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Remove post from favorites.
     * This operation is performed in background thread.
     */
    class RemoveFavoriteTask extends AsyncTask<Void, Void, Void> {
        Post post;

        public RemoveFavoriteTask(Post post) {
            this.post = post;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Deletes the stored row: a post from the server keeps id 0, which no row has.
            Post stored = DatabaseHelper.getInstance(activity).getDatabase().postDao().findByPostId(post.getPostId());
            if (stored != null) DatabaseHelper.getInstance(activity).getDatabase().postDao().delete(stored);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

        }
    }

}
