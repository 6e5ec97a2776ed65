/*
 * A RecyclerView adapter that shows a list mixing two-image wallpaper previews and native ad rows,
 * with the row type chosen per item. For preview rows, binding sizes the views from the screen
 * width and fills in the current time and date. It loads getD2 and getD1 into the back and top
 * images with Glide, and blurs getD1 into a background image. Binding position 0 starts a
 * three-step overlay animation whose steps chain through end listeners until stopAnimation or
 * clearAnimations breaks the chain. Ad rows move a prebuilt MaxNativeAdView into their container,
 * and each share button reports its post and position to the click listener.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.model.PostDouble;

import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.listener.OnDoubleWallClickListener;

/**
 * View types are 2 for preview rows and 4 for native ad rows; getItemViewType decides, and both
 * onCreateViewHolder and onBindViewHolder switch on the same values.
 */
public class DoubleWallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only a reference is stored, so removeItemAt removes entries from the list the caller passed
     * in; binds and clicks read items from this same list.
     */
    private List<PostDouble> posts;
    private Activity activity;

    /**
     * The three steps of the overlay loop. playDoubleAnimation replaces them with new instances,
     * so stopAnimation and clearAnimations act on the set loaded most recently.
     */
    Animation firstAnimation, secondAnimation, thirdAnimation;
    int selectedPosition = -1;

    /**
     * Called from each preview row's share button with the post and the row's current layout
     * position.
     */
    OnDoubleWallClickListener clickListener;

    public DoubleWallAdapter(Activity activity, List<PostDouble> posts, OnDoubleWallClickListener clickListener) {
        this.posts = posts;
        this.activity = activity;
        this.clickListener = clickListener;
        // Loaded here so the fields are never null before first use; playDoubleAnimation loads
        // them again before each run.
        firstAnimation = AnimationUtils.loadAnimation(activity, R.anim.double_fade_out);
        secondAnimation = AnimationUtils.loadAnimation(activity, R.anim.doublefade_in);
        thirdAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
    }

    /**
     * Last step of the loop: third ends, then first starts again. The loop keeps running until
     * clearAnimations removes the listeners, or stopAnimation ends it in its second step.
     */
    private void startThirdAnimation(final RelativeLayout animatedLayout) {
        animatedLayout.startAnimation(thirdAnimation);
        thirdAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Goes back to step one on the same layout, which closes the loop.
                startFirstAnimation(animatedLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void startSecondAnimation(final RelativeLayout animatedLayout) {
        animatedLayout.startAnimation(secondAnimation);
        secondAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hands over to step three; stopAnimation removes this listener, so the chain ends
                // at this point.
                startThirdAnimation(animatedLayout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Step one of the loop. A null layout starts nothing, so no loop begins.
     */
    private void startFirstAnimation(final RelativeLayout animatedLayout) {
        if (animatedLayout != null) {
            animatedLayout.startAnimation(firstAnimation);
            firstAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Moves on to step two once step one finishes.
                    startSecondAnimation(animatedLayout);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Sets the image width to screen width / 2.5 and the height to width / 0.4963971. For a 1080
     * px screen the width is 432 and the height about 870.27, truncated to 870.
     */
    public static void setImageViewSize(final Activity act, ImageView imageView) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        float width = (float) (w / 2.5);
        float height = width / .4963971f;
        // Writes into the view's existing LayoutParams, so the view must already have params when
        // this is called.
        imageView.getLayoutParams().height = (int) height;
        imageView.getLayoutParams().width = (int) width;
    }

    /**
     * Uses the same width base as setLayoutSize minus 30 px, with height = width / 0.5625 (a 16:9
     * portrait shape). For 1080 px: 432 − 30 = 402 wide and 402 / 0.5625 ≈ 714.67, truncated to
     * 714 high.
     */
    public static void setLayoutSizeWithMargin(final Activity act, RelativeLayout layout) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        float width;
        float height;
        width = (float) (w / 2.5);
        width = width - 30;
        height = width / .5625f;

        layout.getLayoutParams().height = (int) height;
        layout.getLayoutParams().width = (int) width;
    }

    /**
     * Uses the same formula as setImageViewSize, so the bottom layout and the preview image end up
     * the same size.
     */
    public static void setLayoutSize(final Activity act, RelativeLayout layout) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        float width = (float) (w / 2.5);
        float height = width / .4963971f;

        layout.getLayoutParams().height = (int) height;
        layout.getLayoutParams().width = (int) width;
    }

    /**
     * Loads all three animations again, so the chain starts on new objects whose listeners are
     * attached as each step starts. Then it begins step one on the given layout.
     */
    public void playDoubleAnimation(final RelativeLayout animatedLayout) {

        firstAnimation = AnimationUtils.loadAnimation(activity, R.anim.double_fade_out);
        secondAnimation = AnimationUtils.loadAnimation(activity, R.anim.doublefade_in);
        thirdAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        Log.e("Animation: ", "doubleAnimation");
        startFirstAnimation(animatedLayout);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (posts != null)
            return posts.size();
        else return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that carries a native ad object becomes an ad row (type 4); every other item is
        // a preview row (type 2).
        if (posts.get(position).getNativeAdG() != null) return 4;
        else return 2;
    }

    public void removeItemAt(int position) {
        Log.e("notifyRemoveItem ", position + "");
        // Positions at or past the end are ignored. Removing the last index twice does nothing the
        // second time, because the count has already dropped to that index.
        if (position < getItemCount()) {
            Log.e("notifyRemoveItem Total", getItemCount() + "");
            posts.remove(position);
            // Reports a single removal, so later rows move to one lower position without a full
            // rebind.
            notifyItemRemoved(position);
        }
    }

    /**
     * Cancels only the second animation of the cycle. Its listener is removed first, because the
     * cancel fires its end callback, which would start the third step.
     */
    public void stopAnimation() {
        if (secondAnimation != null) {
            Log.e("Animation: ", "stopAnimation");
            secondAnimation.setAnimationListener(null);
            secondAnimation.cancel();
        }
    }

    /**
     * Stops the whole loop on this layout. It first clears the running animation, then detaches
     * all three listeners and cancels each step. A null layout leaves everything untouched.
     */
    public void clearAnimations(RelativeLayout animatedLayout) {
        if (animatedLayout != null) {
            animatedLayout.clearAnimation();
            if (firstAnimation != null && secondAnimation != null && thirdAnimation != null) {
                // Listeners go before the cancel calls because cancelling fires the end callback,
                // which would otherwise start the next step.
                firstAnimation.setAnimationListener(null);
                secondAnimation.setAnimationListener(null);
                thirdAnimation.setAnimationListener(null);
                Log.e("Animation: ", "stopAnimation");
                firstAnimation.cancel();
                secondAnimation.cancel();
                thirdAnimation.cancel();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Uses the same type decision as onCreateViewHolder, so the cast in each case matches the
        // holder created for this row.
        int viewType = getItemViewType(position);
        final PostDouble post = posts.get(position);
        switch (viewType) {
            case 2:
                final DoubleViewHolder hold = (DoubleViewHolder) holder;

                // Sizes are applied on every bind because holders are reused between rows.
                setImageViewSize(activity, hold.previewImage);
                setLayoutSize(activity, hold.bottomLayout);
                setLayoutSizeWithMargin(activity, hold.topLayout);

                // Only the row at adapter position 0 starts the overlay loop, and it restarts it
                // each time that row is bound again.
                if (position == 0) {
                    playDoubleAnimation(hold.overlayLayout);
                }

                // The clock is read once, so both time labels and both date labels show the same
                // instant. Time uses a 12-hour clock with an AM/PM marker; the date shows an
                // abbreviated weekday, abbreviated month and two-digit day, in the device locale.
                final Calendar c = Calendar.getInstance();
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                String strTime = timeFormat.format(c.getTime());

                SimpleDateFormat dateFormat = new SimpleDateFormat("E, MMM dd", Locale.getDefault());
                String strDate = dateFormat.format(c.getTime());
                hold.dateTextTop.setText(strDate);
                hold.dateTextBottom.setText(strDate);

                hold.timeTextTop.setText(strTime);
                hold.timeTextBottom.setText(strTime);

                // getD2 goes to the back image and getD1 to the top image. Each request stores
                // only the source data in the disk cache and cross-fades the image in.
                Glide.with(activity)
                        .load(post.getD2())
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning false lets Glide go on with its usual failure handling
                                // for this target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide set the drawable on the view as
                                // usual.
                                return false;
                            }
                        })
                        .into(hold.backImageView);

                Glide.with(activity)
                        .load(post.getD1())
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(hold.topImageView);

                // Resets what an earlier row left on this reused holder: the dotted pattern
                // becomes the image and the background is cleared until the new blur arrives.
                hold.backgroundImage.setImageResource(R.drawable.dotted_bg);
                hold.backgroundImage.setBackground(null);


                // A third request loads getD1 again, as a Bitmap with no view target. submit()
                // runs it in the background, and the listener turns the bitmap into the blurred
                // background.
                Glide.with(activity)
                        .asBitmap()
                        .load(post.getD1())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.dotted_bg)
                        .transition(BitmapTransitionOptions.withCrossFade(1500))
                        .addListener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                try {
                                    if (bitmap != null) {
                                        // On API 23 and above the blur loader works asynchronously
                                        // and writes into backgroundImage itself. Below that, a
                                        // plain thread blurs with radius 25 and hands the result
                                        // to the UI thread.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            blur.BlurImageLoader.with(activity).from(bitmap).radius(25f).async(true).into(hold.backgroundImage);
                                        } else {
                                            // Blur off the main thread on older devices
                                            Thread blurThread = new Thread() {
                                                @Override
                                                public void run() {
                                                    super.run();
                                                    try {
                                                        // The blur runs on the worker thread. Only the
                                                        // finished bitmap is posted back, because views may
                                                        // be changed only on the UI thread.
                                                        final Bitmap blurredBitmap = AppUtils.blurBitmap(bitmap, 25, activity);

                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                try {
                                                                    BitmapDrawable blurredBackground = new BitmapDrawable(activity.getResources(), blurredBitmap);
                                                                    // The blurred bitmap becomes the view's background,
                                                                    // behind the dotted image set during bind.
                                                                    hold.backgroundImage.setBackground(blurredBackground);
                                                                } catch (Exception ex) {
                                                                    ex.printStackTrace();
                                                                }
                                                            }
                                                        });

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            };

                                            blurThread.start();
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (Error e) {
                                    // Errors are caught as well as exceptions, so a failure while
                                    // starting the blur still reaches the return below.
                                    e.printStackTrace();
                                }
                                // Returning false lets the submitted request finish normally once
                                // the blur has been started.
                                return false;
                            }
                        })
                        .submit();

                Log.e("DoubleWall: ", "Position: " + position + " Top Image: " + post.getD1() + " BAck Image: " + post.getD2() + " /n  Top Image1: " + post.getId1() + " BAck Image2: " + post.getId2());

                break;

            case 4:
                // The item's ad object must be a MaxNativeAdView for this cast to succeed.
                MaxNativeAdView adView = (MaxNativeAdView) post.getNativeAdG();
                NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;
                // Removes whatever ad this reused container showed before.
                adHolder.adContainer.removeAllViews();
                // An Android view can have only one parent, so the ad is detached from any earlier
                // row before it is added. Without this, addView would throw.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adHolder.adContainer.addView(adView);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any type other than 2 or 4; getItemViewType returns only those two.
        RecyclerView.ViewHolder holder = null;
        View v = null;
        switch (viewType) {
            case 2:
                // The preview layout is inflated without a parent, so its root's layout_
                // attributes are not applied. The ad layout below takes the parent's params but is
                // not attached to it.
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.content_double, null);
                holder = new DoubleViewHolder(v);
                break;
            case 4:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_native_ad_double, parent, false);
                holder = new NativeAdViewHolder(v);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Holds the frame into which onBindViewHolder moves the prebuilt ad view.
     */
    private class NativeAdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adContainer;

        NativeAdViewHolder(View view) {
            super(view);
            adContainer = view.findViewById(R.id.adContainer);
        }
    }

    /**
     * Looks up every view of a preview row once, at creation; onBindViewHolder then sizes and
     * fills them for each item.
     */
    public class DoubleViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout contentLayout;
        RelativeLayout topLayout;
        RelativeLayout bottomLayout;
        RelativeLayout overlayLayout;

        ImageView backImageView, topImageView, backgroundImage, shareButton;
        ImageView previewImage;
        View rootView;

        TextView timeTextTop, dateTextTop, timeTextBottom, dateTextBottom;

        public DoubleViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            contentLayout = itemView.findViewById(R.id.content);
            topLayout = itemView.findViewById(R.id.top_layout);
            bottomLayout = itemView.findViewById(R.id.bottom_layout);
            previewImage = itemView.findViewById(R.id.previewImage);
            backgroundImage = itemView.findViewById(R.id.backgroundImage);

            backImageView = itemView.findViewById(R.id.backImage);
            topImageView = itemView.findViewById(R.id.topImage);
            shareButton = itemView.findViewById(R.id.shareBtn);

            timeTextTop = itemView.findViewById(R.id.timeTextTop);
            dateTextTop = itemView.findViewById(R.id.dateTextTop);
            timeTextBottom = itemView.findViewById(R.id.timeTextBottom);
            dateTextBottom = itemView.findViewById(R.id.dateTextBottom);
            overlayLayout = itemView.findViewById(R.id.overlayLayout);

            // The click reads the holder's current layout position rather than the position it was
            // bound at, so after removals it still points at the row being shown.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    clickListener.onItemClick(posts.get(getLayoutPosition()), getLayoutPosition());
                }
            });

        }
    }
}
