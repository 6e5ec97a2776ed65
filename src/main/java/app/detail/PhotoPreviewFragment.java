/*
 * Previews one downloaded Post image full-screen, with a thumbnail whose overlay box tracks the
 * screen-sized window being viewed, plus share, set-as and a clock mock-up. onCreate reads the
 * Post from the arguments and stores its download path in the static downloadPath. onViewCreated
 * binds the views, starts a loading animation and calls initViews, which runs loadImage and wires
 * the click listeners. loadImage decodes the file, picks the horizontal or vertical scroller by
 * aspect ratio, and after a 100 ms delay sizes the thumbnail and overlay through
 * adjustPreviewLayout.
 */
package app.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.activity.DownloadPhotoActivity;
import com.sellarix.wallpaper.model.Post;

import app.util.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PhotoPreviewFragment extends BaseRefreshFragment implements View.OnClickListener {
    /**
     * Static, so every instance shares it. onCreate sets it, loadImage and the set-as click read
     * it, and onDestroy clears it, which means the most recently created preview overwrites the
     * path of any other.
     */
    public static String downloadPath;
    protected final static String logTag = PhotoPreviewFragment.class.getSimpleName();
    private View rootView;
    public Post post;
    private ImageView dismissButton;
    private ImageView setAsButton;
    private ImageView editButton;
    private ImageView infoButton;
    private ImageView clockButton;
    private ImageView shareButton;
    private View placeholderView;
    private RelativeLayout bottomBar;
    private TextView dateText;
    private TextView timeText;
    private ImageView hideClockButton;
    private RelativeLayout clockPanel;
    private ImageView hintImage;
    private ImageView sourceImage;
    private ImageView previewImage;
    private HorizontalScrollView horizontalScroll;
    private ScrollView verticalScroll;
    private ImageView scaledImage;
    private RelativeLayout imageContainer;
    private View overlayView;
    private FrameLayout loadingContainer;
    private LottieAnimationView loadingAnimation;
    /**
     * A main-looper handler for the 100 ms delayed passes, which give the new bitmaps time to be
     * laid out before their measured sizes are read.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Reads the display metrics on each call. Paired with getScreenWidth, it gives the
     * width-to-height ratio used to shape the overlay box.
     */
    public static int getScreenHeight(@NonNull Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getScreenWidth(@NonNull Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    @Override
    public void loadData() {

    }

    /**
     * Centres the screen-wide window in the scroller. For a 2000 px wide previewImage on a 1080 px
     * screen, scrollX is (2000 - 1080) / 2 = 460. The hint is hidden even when previewImage is
     * null.
     */
    private void centerImage(float imageWidth, float widthRatio) {
        if (previewImage != null) {
            horizontalScroll.scrollTo((int) ((previewImage.getWidth() - imageWidth) / 2.0f), 0);
            Log.e("Wallpaper ScrollView", "Height : " + horizontalScroll.getMeasuredHeight() + " Widht:" + horizontalScroll.getMeasuredWidth());
            // Wide images: the horizontal branch of adjustPreviewLayout.
            adjustPreviewLayout(widthRatio, true);
        }
        hintImage.setVisibility(View.GONE);
    }


    private void loadImage() {
        try {
            // Posts with a video id are not previewed here. Returning early leaves the placeholder
            // visible and the loading container showing.
            if (!TextUtils.isEmpty(post.getVid())) {
                return;
            }
            placeholderView.setVisibility(View.GONE);
            File cachedImage = new File(post.getDownload());
            try {
                if (cachedImage.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", cachedImage);
                    } else {
                        Uri.fromFile(cachedImage);
                    }
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
            // Decodes from the static downloadPath, asking AppUtils for roughly 500 by 500. If the
            // call returns null, getWidth throws into the outer catch and the loading animation
            // keeps playing.
            Bitmap sampleImage = AppUtils.decodeSampledFile(getResources(), downloadPath, 500, 500);
            float aspectRatio = ((float) sampleImage.getWidth()) / ((float) sampleImage.getHeight());
            // Images wider than half their height scroll sideways: 1080x1920 gives 0.5625. Taller
            // ones, such as 1000x2500 (0.4), scroll up and down in the vertical scroller.
            if (aspectRatio > 0.5d) {
                // Wide branch: previewImage shows the image inside the horizontal scroller, and
                // scaledImage is the thumbnail.
                verticalScroll.setVisibility(View.GONE);
                try {
                    hideLoading();
                    previewImage.setImageBitmap(sampleImage);
                    scaledImage.setImageBitmap(sampleImage);
                    Log.e("Wallpaper Image", "Height : " + previewImage.getMeasuredHeight() + " Widht:" + previewImage.getMeasuredWidth());
                    int screenWidth = getScreenWidth(activity);
                    // The screen ratio, for example 1080 / 1920 = 0.5625, gives the overlay box
                    // the shape of the screen.
                    float widthRatio = ((float) screenWidth) / ((float) getScreenHeight(activity));
                    uiHandler.postDelayed(() -> {
                        centerImage(screenWidth, widthRatio);
                    }, 100);
                } catch (Exception error) {
                    hideLoading();
                    error.printStackTrace();
                    Log.e("ERROR", "" + error.getMessage());
                }
            } else {
                // Tall branch: sourceImage in the vertical scroller carries the image, and the
                // horizontal scroller is hidden.
                horizontalScroll.setVisibility(View.GONE);
                hideLoading();
                sourceImage.setImageBitmap(sampleImage);
                scaledImage.setImageBitmap(sampleImage);
                float widthRatio = ((float) getScreenWidth(activity)) / ((float) getScreenHeight(activity));
                uiHandler.postDelayed(() -> {
                    adjustPreviewLayout(widthRatio, false);
                    hintImage.setVisibility(View.GONE);
                }, 100);
            }
        } catch (Exception e) {
            Log.e("ERROR", "" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Only the share, clock, hide-clock and set-as ids have cases. Clicks on the other registered
     * views do nothing.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        Uri uri;
        switch (view.getId()) {

            case R.id.share_btn:
                AppUtils.shareImage(requireActivity(), getString(R.string.preview_share_heading), post.getDownload());
                break;

            case R.id.clock_btn:
                // The visibility checks keep repeated taps from re-running showClock or hideClock.
                if (clockPanel.getVisibility() == View.GONE) {
                    showClock();
                }
                break;

            case R.id.hide_clock_btn:
                if (clockPanel.getVisibility() == View.VISIBLE) {
                    hideClock();
                }
                break;
            case R.id.btn_set_as:
                // ACTION_ATTACH_DATA offers the image to apps that can use it.
                // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app open the content Uri.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Passes a content Uri of the static downloadPath, which is null after any
                // instance's onDestroy.
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(downloadPath));
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Set as:"));
                return;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle state) {
        super.onCreate(state);
        Bundle args = getArguments();
        // Requires arguments holding a Serializable under "post". Missing arguments throw here,
        // before the null check in initViews is reached.
        post = (Post) args.getSerializable("post");

        // Overwrites the shared static path with this post's download location.
        downloadPath = post.getDownload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        rootView = inflater.inflate(R.layout.fragment_photo_preview, parent, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        rootView = null;
        placeholderView = null;
        editButton = null;
        // Because downloadPath is static, clearing it here also clears it for any other live
        // instance.
        downloadPath = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The bottom bar, thumbnail container and dismiss button start hidden. adjustPreviewLayout
        // later reveals the thumbnail, and initViews reveals the bar.
        horizontalScroll = rootView.findViewById(R.id.horizontal_scroll_view);
        loadingAnimation = rootView.findViewById(R.id.animation_loading);
        loadingContainer = rootView.findViewById(R.id.loading_container);
        verticalScroll = rootView.findViewById(R.id.vertical_scroll_view);
        clockPanel = rootView.findViewById(R.id.clock_panel);
        previewImage = rootView.findViewById(R.id.preview_image_view);
        scaledImage = rootView.findViewById(R.id.scaled_image);
        imageContainer = rootView.findViewById(R.id.image_container);
        overlayView = rootView.findViewById(R.id.clock_overlay_icon);
        sourceImage = rootView.findViewById(R.id.source_image);
        hintImage = rootView.findViewById(R.id.hint_image);
        placeholderView = rootView.findViewById(R.id.view_placeholder);
        bottomBar = rootView.findViewById(R.id.bottom_bar);
        dismissButton = rootView.findViewById(R.id.btn_dismiss);
        setAsButton = rootView.findViewById(R.id.btn_set_as);
        bottomBar.setVisibility(View.GONE);
        imageContainer.setVisibility(View.INVISIBLE);
        loadingContainer.setVisibility(View.GONE);
        dismissButton.setVisibility(View.GONE);

        // Lifts both the bottom bar and the clock panel above the navigation bar by its height, so
        // neither sits under it.
        if (AppUtils.hasNavigationBar(activity)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
            params.setMargins(0, 0, 0, AppUtils.getNavigationBarHeight(activity));
            bottomBar.setLayoutParams(params);
            RelativeLayout.LayoutParams clockParams = (RelativeLayout.LayoutParams) clockPanel.getLayoutParams();
            clockParams.setMargins(0, 0, 0, AppUtils.getNavigationBarHeight(activity));
            clockPanel.setLayoutParams(clockParams);
        }
        // The loading container stays visible until hideLoading is called from one of the
        // loadImage branches.
        loadingAnimation.playAnimation();
        loadingContainer.setVisibility(View.VISIBLE);
        initViews();
    }

    public void hideLoading() {
        if (loadingContainer.getVisibility() == View.VISIBLE) {
            loadingContainer.setVisibility(View.GONE);
        }
    }


    public void initViews() {
        // finish does not stop this method, so it carries on. With a null post, loadImage's own
        // catch logs the failure and the listeners are still wired.
        if (post == null) {
            activity.finish();
        }

        try {
            // loadImage only posts its layout work with a delay, so the listener wiring below
            // completes before that work runs.
            loadImage();
            setAsButton.setOnClickListener(this);
            editButton = rootView.findViewById(R.id.btn_edit);
            shareButton = rootView.findViewById(R.id.share_btn);
            infoButton = rootView.findViewById(R.id.info_btn);
            clockButton = rootView.findViewById(R.id.clock_btn);
            timeText = rootView.findViewById(R.id.text_view_time);
            dateText = rootView.findViewById(R.id.text_view_date);
            hideClockButton = rootView.findViewById(R.id.hide_clock_btn);
            infoButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            clockButton.setOnClickListener(this);
            dismissButton.setOnClickListener(this);
            hideClockButton.setOnClickListener(this);
            setAsButton.setVisibility(View.VISIBLE);
            infoButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The true branch serves wide images in the horizontal scroller, and the false branch serves
     * tall images in the vertical one. Each sizes the overlay box to the screen ratio over the
     * thumbnail, then maps scroll offsets onto the thumbnail through a scale factor.
     */
    public void adjustPreviewLayout(float widthRatio, boolean isPortraitImage) {
        // Runs from a delayed callback, so it skips all work once the fragment is no longer
        // attached.
        if (isAdded()) {
            if (isPortraitImage) {
                imageContainer.getLayoutParams().width = scaledImage.getMeasuredWidth();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) overlayView.getLayoutParams();
                // The box spans the thumbnail's height and takes the screen's shape: a 300 px tall
                // thumbnail at 0.5625 gives a box 168 px wide.
                layoutParams.width = (int) (imageContainer.getMeasuredHeight() * widthRatio);
                layoutParams.height = imageContainer.getMeasuredHeight();
                overlayView.setLayoutParams(layoutParams);

                // Maps full-image pixels to thumbnail pixels. A 400 px thumbnail of a 2000 px
                // image gives 0.2, so scrolling to 460 moves the box to about 92 plus the
                // thumbnail's x offset scaled.
                final float scale = scaledImage.getMeasuredWidth() / ((float) previewImage.getMeasuredWidth());

                imageContainer.setBackground(activity.getResources().getDrawable(R.drawable.card_shadow_preview));

                // Moves the overlay over the thumbnail to follow the visible part of the full image
                horizontalScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        int scrollX = horizontalScroll.getScrollX();
                        overlayView.setX((scrollX + scaledImage.getX()) * scale);
                    }
                });

            } else {
                imageContainer.getLayoutParams().width = scaledImage.getMeasuredWidth();
                imageContainer.getLayoutParams().height = scaledImage.getMeasuredHeight();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) overlayView.getLayoutParams();
                // The box spans the thumbnail's width: a 200 px wide thumbnail at 0.5625 gives a
                // box 355 px tall.
                layoutParams.height = (int) (((float) scaledImage.getMeasuredWidth()) / widthRatio);
                layoutParams.width = scaledImage.getMeasuredWidth();
                overlayView.setLayoutParams(layoutParams);

                // Converts vertical scroll in sourceImage pixels into thumbnail pixels, using the
                // container height over the measured source height.
                final float scale = imageContainer.getMeasuredHeight() / ((float) sourceImage.getMeasuredHeight());

                imageContainer.setBackground(activity.getResources().getDrawable(R.drawable.card_shadow_preview));

                verticalScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        int scrollY = verticalScroll.getScrollY();
                        overlayView.setY((scrollY + scaledImage.getScrollY()) * scale);
                    }
                });
            }
            // The container becomes visible only after it has been sized, so it never shows at its
            // initial dimensions.
            imageContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Returns true only when it actually closed an open clock panel, so a caller can tell whether
     * anything changed. The cast requires the host activity to be a DownloadPhotoActivity.
     */
    public boolean hideClock() {
        if (clockPanel != null && clockPanel.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.VISIBLE);
            clockPanel.setVisibility(View.GONE);
            ((DownloadPhotoActivity) activity).showBackButton();
            return true;
        }
        return false;
    }


    /**
     * Swaps the bar and thumbnail for the clock panel and stamps it with the time at that moment.
     * The text is not updated afterwards.
     */
    public void showClock() {
        bottomBar.setVisibility(View.GONE);
        imageContainer.setVisibility(View.GONE);
        clockPanel.setVisibility(View.VISIBLE);
        ((DownloadPhotoActivity) activity).hideBackButton();

        Calendar calendar = Calendar.getInstance();
        // Uses HH:mm for the 24-hour time and E, MMM dd for the abbreviated weekday, month and
        // two-digit day, both in the default locale.
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.getTime());
        String date = new SimpleDateFormat("E, MMM dd", Locale.getDefault()).format(calendar.getTime());

        dateText.setText(date);
        timeText.setText(time);
    }

}
