/*
 * Shows wallpaper posts in a RecyclerView whose rows are either post thumbnails or native ads
 * carried inside the post list. getItemViewType picks the row kind from the post's native ad
 * field, and onCreateViewHolder and onBindViewHolder switch on that kind. For a post row, the
 * thumbnail URL is the CDN base plus a folder chosen by the webp setting, the quotesWall flag and
 * the post's vid and dialpad fields. A tap opens PIPActivity in pip mode and PhotoDetailActivity
 * otherwise, forwarding the flags set through the setters. The tap listener reads those flags when
 * it fires, so a setter change also reaches rows already bound; destroy clears both activity
 * references.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.bumptech.glide.Glide;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.WallpaperApplication;
import com.sellarix.wallpaper.activity.IntermediateDetailActivityNew;
import com.sellarix.wallpaper.activity.PIPActivity;
import com.sellarix.wallpaper.activity.PhotoDetailActivity;
import com.sellarix.wallpaper.model.Post;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.util.AppUtils;

import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<Post> posts;
    IntermediateDetailActivityNew detailActivity;

    /**
     * Sent with the tap intents: fromCategory goes to both screens, while trending goes only to
     * the detail screen.
     */
    boolean trending;

    boolean fromCategory;

    public PostAdapter(Activity activity, List<Post> posts) {
        this.posts = posts;
        this.activity = activity;
    }

    /**
     * Clears the activity and detail activity references so the adapter no longer holds them.
     */
    public void destroy() {
        detailActivity = null;
        this.activity = null;
    }

    /**
     * Builds the same thumbnail path as onBindViewHolder. Later checks override earlier ones:
     * dialpad beats vid, vid beats quotesWall, quotesWall beats the plain thumb. With webp on and
     * both vid and dialpad set, the result is the CDN base plus "clock_file_webp/" plus the webp
     * name. A null post gives "".
     */
    public String getThumbUrl(int position) {
        Post post = posts.get(position);
        if (null == post)
            return "";

        String fileName = post.getImg();
        if (AppUtils.isWebpEnabled()) {
            fileName = post.getWebp();
        }
        String thumbPath = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "thumb_webp/" : "thumb/") + fileName;

        if (quotesWall) {
            thumbPath = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "q_thumb_webp/" : "q_thumb/") + fileName;
        }
        if (!TextUtils.isEmpty(post.getVid())) {
            thumbPath = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "liveimg_webp/" : "liveimg/") + fileName;
        }
        if (!TextUtils.isEmpty(post.getDialpad())) {
            thumbPath = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "clock_file_webp/" : "clock_file/") + fileName;
        }

        return thumbPath;
    }

    public void setDetailActivity(IntermediateDetailActivityNew detailActivity) {
        this.detailActivity = detailActivity;
    }

    public void setPipMode(boolean pipMode) {
        this.pipMode = pipMode;
    }

    @Override
    public int getItemCount() {
        return posts != null ? posts.size() : 0;
    }

    /**
     * Decides which screen a tap opens, and is read at tap time rather than at bind time.
     */
    private boolean pipMode;
    private boolean quotesWall;

    int selectedIndex = -1;

    @Override
    public int getItemViewType(int position) {
        // 4: native ad, 2: regular post
        if (posts.get(position).getNativeAdG() != null) {
            return 4;
        }
        return 2;
    }


    private boolean exclusive;

    public void setExclusive(boolean isExclusive) {

        this.exclusive = isExclusive;

    }

    public void setFromCategory(boolean fromCategory) {
        this.fromCategory = fromCategory;
    }

    public void setTrending(boolean trending) {
        this.trending = trending;
    }

    public void setQuotesWall(boolean quotesWall) {

        // Unlike the other flags, this one also changes the thumbnail folder, which is fixed at
        // bind time, so rows bound before a change keep their old path until they are rebound.
        this.quotesWall = quotesWall;

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int viewType = getItemViewType(position);
        final Post post = posts.get(position);

        // Logs each post whose pro field is "1"; a null pro field is skipped by the outer check.
        if (post.getPro() != null)
            if (post.getPro().equalsIgnoreCase("1"))
                Log.d("Pro:", position + "---" + post.getImg());

        switch (viewType) {

            case 2:
                final PostViewHolder viewHolder = (PostViewHolder) holder;
                // The loader stays visible until a Glide callback hides it on either success or
                // failure. Both callbacks return false, so Glide still applies the result to the
                // image view.
                viewHolder.loader.setVisibility(View.VISIBLE);

                // Follows the same path rules as getThumbUrl. For example, with webp off,
                // quotesWall false, vid empty and dialpad set, the path is the base plus
                // "clock_file/" plus the img name.
                String fileName = post.getImg();
                if (AppUtils.isWebpEnabled()) {
                    fileName = post.getWebp();
                }
                String thumbPath = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "thumb_webp/" : "thumb/") + fileName;

                if (quotesWall) {
                    thumbPath = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "q_thumb_webp/" : "q_thumb/") + fileName;
                }

                if (!TextUtils.isEmpty(post.getVid())) {
                    thumbPath = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "liveimg_webp/" : "liveimg/") + fileName;
                }

                if (!TextUtils.isEmpty(post.getDialpad())) {
                    thumbPath = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "clock_file_webp/" : "clock_file/") + fileName;
                }

                final String path = thumbPath;
                // DATA caches the downloaded bytes rather than the decoded result, so the same URL
                // is later decoded from disk without a new download; the cross-fade runs when the
                // image arrives.
                Glide.with(activity).load(path)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    viewHolder.loader.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    viewHolder.loader.setVisibility(View.GONE);
                                    return false;
                                }
                            }

                        )
                        .into(viewHolder.image);
                // Each bind sets a new listener that captures this post and its path, while
                // pipMode and the other flags are read from the adapter when tapped.
                viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (pipMode) {

                            if (post == null) return;

                            Intent intent = new Intent(activity, PIPActivity.class);
                            intent.putExtra("post", post);
                            // The two screens receive the path under different extra keys: "path"
                            // here and "finalPath1" in the detail branch.
                            intent.putExtra("path", path);
                            intent.putExtra("isFromCategory", fromCategory);
                            activity.startActivity(intent);

                        } else {

                            Intent intent = new Intent(activity, PhotoDetailActivity.class);
                            intent.putExtra("post", post);
                            intent.putExtra("isExclusive", exclusive);
                            intent.putExtra("isTrending", trending);
                            intent.putExtra("isQuotesWall", quotesWall);
                            intent.putExtra("finalPath1", path);
                            intent.putExtra("isFromCategory", fromCategory);
                            // Only the detail route bumps the application's click count; pip taps
                            // do not.
                            WallpaperApplication.getInstance().incrementClickCount();
                            activity.startActivity(intent);
                        }
                    }
                });

                break;

            case 4:
                MaxNativeAdView nativeAdView = (MaxNativeAdView) post.getNativeAdG();
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                // A view can have only one parent, and addView throws IllegalStateException for a
                // view that still has one. So the container is emptied and the ad view is detached
                // from any earlier container before it is added here.
                adViewHolder.adContainer.removeAllViews();
                ViewGroup parent = (ViewGroup) nativeAdView.getParent();
                if (parent != null) {
                    parent.removeView(nativeAdView);
                }
                adViewHolder.adContainer.addView(nativeAdView);

                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view = null;

        switch (viewType) {

            case 2:
                // Inflated without a root, so the root layout params from the XML are dropped;
                // PostViewHolder then sets the container's params itself.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_photo, null);
                holder = new PostViewHolder(view);
                break;

            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_applovin, parent, false);
                holder = new AdViewHolder(view);
                break;
        }
        // getItemViewType returns only 2 or 4, which match the two cases above.
        return holder;
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {
        View loader;
        View itemView;
        ImageView image;
        TextView title;
        TextView subtitle;
        RelativeLayout layoutContainer;
        LinearLayout labelContainer;


        public PostViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            loader = itemView.findViewById(R.id.loader);
            image = itemView.findViewById(R.id.post_image);

            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.subtitle);
            labelContainer = itemView.findViewById(R.id.label_container);
            layoutContainer = itemView.findViewById(R.id.layout_container);

            // Each post card is the screen width minus 50dp on each side. At density 3 on a 1080px
            // screen, 50dp is 150px, so the width is 1080 - 300 = 780.
            float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
            int width = (int) (AppUtils.getScreenWidth(activity) - dp * 2);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutContainer.setLayoutParams(layoutParams);
        }


    }

    private class AdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout adContainer;

        AdViewHolder(View itemView) {
            super(itemView);

            adContainer = itemView.findViewById(R.id.ad_container);
            // Ad rows use the same width rule as post rows, so both kinds line up; here the params
            // are LinearLayout ones.
            float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
            int width = (int) (AppUtils.getScreenWidth(activity) - dp * 2);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            adContainer.setLayoutParams(layoutParams);
        }

    }


}
