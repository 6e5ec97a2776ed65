/*
 * Turns a list of Post objects into a grid whose row kind is chosen per post: wallpaper
 * thumbnails, empty placeholders, a game card that opens a Custom Tab, a native ad view carried
 * inside the post, and a themes banner. getItemViewType picks the kind from the post's banner
 * flag, its attached ad and its id. onCreateViewHolder then inflates the matching layout, and
 * onBindViewHolder fills it from the post at that position. The list is the caller's own object,
 * so removals and clearing here change it for the caller too. Setter flags, and quotesEnabled once
 * binding turns it on, change which CDN folder later binds load from.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.bumptech.glide.Glide;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.WallpaperApplication;
import com.sellarix.wallpaper.edge.activities.ShowThemesActivity;
import com.sellarix.wallpaper.model.Post;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import app.util.AppUtils;
import app.prefs.AppPreferences;
import data.AppDataManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * Grid adapter for posts. Type 1 is a normal post, 3 a placeholder, 4 a game card, 6 a native ad,
 * and 7 a themes banner.
 */
public class PostGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating, for Glide loads, for window metrics and for starting activities. It is
     * public, so callers can read it.
     */
    public Activity activity;
    private AppDataManager dataManager;
    AppPreferences preferences;
    /**
     * Called on a thumbnail tap with the tapped post and the adapter's reviewMode at that moment.
     */
    OnPostClickListener clickListener;
    /**
     * The caller's list object itself, not a copy. It is null after clearPosts.
     */
    public List<Post> posts;
    /**
     * Read only when a thumbnail is tapped, where it is passed along to clickListener. Binding
     * never reads it.
     */
    private boolean reviewMode;
    /**
     * When true, a post with no video, dialpad or known type loads its thumbnail from the quote
     * folders. Binding can turn it on by itself, and only setQuotesEnabled(false) turns it off.
     */
    private boolean quotesEnabled;
    /**
     * When false, binding a "quotes" post turns quotesEnabled on. The home list passes true so
     * that its mixed posts keep their own folders.
     */
    boolean fromHomeList;
    private boolean hideDescription;
    private boolean bannerEnabled;
    private boolean previewEnabled;

    /**
     * Stores the list reference as given, so later changes to it by either side appear in the grid
     * once a notify method is called.
     */
    public PostGridAdapter(Activity activity, List<Post> posts, OnPostClickListener clickListener, boolean fromHomeList) {
        this.activity = activity;
        this.posts = posts;
        dataManager = AppDataManager.getInstance(activity);
        preferences = AppPreferences.getInstance(activity);
        this.clickListener = clickListener;
        this.fromHomeList = fromHomeList;
    }

    /**
     * Builds a Custom Tab whose toolbar uses colorPrimary and opens a fixed page. An exception
     * thrown while building or launching is printed and swallowed, so a tap can end with nothing
     * on screen.
     */
    private void openGamezop() {
        try {
            CustomTabsIntent.Builder chromeTabBuilder = new CustomTabsIntent.Builder();
            chromeTabBuilder.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
            CustomTabsIntent chromeTab = chromeTabBuilder.build();
            // Pins the Custom Tab to one browser package. If that package is missing, launchUrl
            // throws, the catch prints the error, and nothing opens.
            chromeTab.intent.setPackage("com.android.chrome");

            chromeTab.launchUrl(activity, Uri.parse("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets only the height, to screen width / 2.81. For example, 1080 px gives 384 px (384.3,
     * truncated).
     */
    public static void setBannerHeight(final Activity act, ImageView imageView) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int height = (int) (w / 2.81f);
        // Changes the existing LayoutParams object in place and leaves its width untouched.
        // getLayoutParams must not be null here, or this line throws.
        imageView.getLayoutParams().height = height;
    }

    /**
     * A position at or past the end is ignored. notifyItemRemoved animates just that row out and
     * shifts the rows below it instead of rebinding the whole grid.
     */
    public void removeItemAt(int position) {
        Log.e("notifyRemoveItem ", position + "");
        if (position < getItemCount()) {
            Log.e("notifyRemoveItem Total", getItemCount() + "");
            posts.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * clear() empties the list object itself, so any other holder of that reference sees it empty.
     * Once posts is null, getItemCount returns 0 and the bind guard skips every position.
     */
    public void clearPosts() {
        // A second call does nothing. Nothing is notified here, so the caller has to tell the
        // RecyclerView that the items are gone.
        if (posts != null) {
            posts.clear();
            posts = null;
        }
    }

    public void setHideDescription(boolean hideDescription) {
        this.hideDescription = hideDescription;
    }

    public void setBannerEnabled(boolean bannerEnabled) {
        this.bannerEnabled = bannerEnabled;
    }

    @Override
    public int getItemCount() {
        // A null list, as after clearPosts, counts as empty.
        if (posts == null) return 0;
        return posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 3, the placeholder, is also the answer for a null list or an out-of-range position.
        int itemType = 3;
        if (posts != null && position < posts.size()) {
            // A banner post becomes type 7 before any other check. Among non-banners, the native
            // ad check wins over the "-3" and "-99" post-id checks.
            if (!posts.get(position).getBanner()) {
                itemType = 1;

                // For example, a non-banner post with id "-3" and no ad gives type 4, and the same
                // post with an ad attached gives type 6.
                if (posts.get(position).getNativeAdG() != null) {
                    itemType = 6;
                } else if (posts.get(position) != null && !TextUtils.isEmpty(posts.get(position).getPostId()) && posts.get(position).getPostId().equalsIgnoreCase("-3")) {
                    itemType = 4;
                } else if (!TextUtils.isEmpty(posts.get(position).getPostId()) && posts.get(position).getPostId().equalsIgnoreCase("-99")) {
                    // An id of "-99" marks the loading row that CategoryDetailFragment appends,
                    // and it draws as the empty placeholder.
                    itemType = 3;
                }
            } else {
                itemType = 7;
            }
        }
        return itemType;
    }

    public void setReviewMode(boolean mode) {
        reviewMode = mode;
    }

    public void setQuotesEnabled(boolean mode) {
        this.quotesEnabled = mode;
    }

    public void setPreviewEnabled(boolean mode) {
        previewEnabled = mode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // This guards against a list that was cleared or shrunk while the view was still binding
        // old positions.
        if (posts != null && position < posts.size()) {
            // The type is read again from the current list, and each case casts holder to the
            // class that onCreateViewHolder made for that type.
            int viewType = getItemViewType(position);
            final Post p = posts.get(position);
            switch (viewType) {
                case 1:
                    final PostViewHolder postHolder = (PostViewHolder) holder;

                    // Post id "-111" stretches its image to fill the cell, and every other post is
                    // centre-cropped. Both branches set the scale type because a recycled view
                    // keeps the one from its last post.
                    if (!TextUtils.isEmpty(p.getPostId()) && p.getPostId().equalsIgnoreCase("-111")) {
                        postHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else {
                        postHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    // With an empty image name no load starts and the view is not cleared.
                    if (!TextUtils.isEmpty(p.getImg())) {
                        String fileName = p.getImg();
                        // With webp enabled, the file name comes from getWebp instead of getImg.
                        // The folder name switches to its "_webp" form in every branch below.
                        if (AppUtils.isWebpEnabled()) {
                            fileName = p.getWebp();
                        }
                        // Example: with webp on and no video, dialpad or matching type, a post
                        // whose webp name is a.webp loads from the CDN base + "small_webp/a.webp".
                        String imagePath = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "small_webp/" : "small/") + fileName;

                        // The first match wins in this order: video, dialpad, "wallpaper" type,
                        // "quotes" type, then the adapter-wide quotesEnabled flag. With no match,
                        // the small folder set above is used.
                        if (!TextUtils.isEmpty(p.getVid())) {
                            imagePath = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "liveimg_webp/" : "liveimg/") + fileName;
                        } else if (!TextUtils.isEmpty(p.getDialpad())) {
                            imagePath = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "clock_file_webp/" : "clock_file/") + fileName;
                        } else if (!TextUtils.isEmpty(p.getType()) && p.getType().equalsIgnoreCase("wallpaper")) {
                            imagePath = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "small_webp/" : "small/") + fileName;
                        } else if (!TextUtils.isEmpty(p.getType()) && p.getType().equalsIgnoreCase("quotes")) {
                            imagePath = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "q_small_webp/" : "q_small/") + fileName;
                            // Outside the home list, the first quotes post switches quotesEnabled
                            // on for the rest of this adapter's life. Later posts with no type
                            // then also load from the quote folder.
                            if (!fromHomeList) {
                                quotesEnabled = true;
                            }
                        } else if (quotesEnabled) {
                            imagePath = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "q_small_webp/" : "q_small/") + fileName;
                        }

                        // A full http(s) URL in getImg replaces any built path, and the webp
                        // choice is ignored.
                        if (p.getImg().startsWith("http")) {
                            imagePath = p.getImg();
                        }
                        Log.d("OffersRowAdapter: ", "pos : " + position + " path: " + imagePath);
                        // Glide ties the load to the activity's lifecycle. A new load into the
                        // same ImageView replaces any request still running for the holder's
                        // previous post.
                        Glide.with(activity).load(imagePath).transition(DrawableTransitionOptions.withCrossFade()).into(postHolder.imageView);
                    }

                        if (!TextUtils.isEmpty(p.getIsReview()) && p.getIsReview().equalsIgnoreCase("0")) {
                            postHolder.reviewLayout.setVisibility(View.GONE);
                        } else {
                            postHolder.reviewLayout.setVisibility(View.GONE);
                        }

                        // Only type "live_wallpaper" shows the live icon. Both branches are needed
                        // because holders are reused between posts.
                        if (!TextUtils.isEmpty(p.getType()) && p.getType().equalsIgnoreCase("live_wallpaper")) {
                            postHolder.liveIcon.setVisibility(View.VISIBLE);
                        } else {
                            postHolder.liveIcon.setVisibility(View.GONE);
                        }

                    // The pro badge appears only when ads are enabled both locally and in app
                    // settings and the post's pro value is "1". In every other case it is hidden.
                    if (!WallpaperApplication.getInstance().isAdsDisabled() && !WallpaperApplication.getAppSettings().getAdDisable().equalsIgnoreCase("1")) {
                        if (p.getPro() != null && p.getPro().equalsIgnoreCase("1")) {
                            postHolder.proIcon.setVisibility(View.VISIBLE);
                        } else {
                            postHolder.proIcon.setVisibility(View.GONE);
                        }
                    } else {
                        // The badge is decided from global settings on every bind, so a plain
                        // notifyDataSetChanged, as in CategoryDetailFragment.updateContent,
                        // updates every badge without new data.
                        postHolder.proIcon.setVisibility(View.GONE);
                    }
                    break;

                case 2:

                    ContainerViewHolder containerHolder = (ContainerViewHolder) holder;
                    containerHolder.container.setVisibility(View.VISIBLE);

                    break;

                // Placeholder rows have nothing to fill.
                case 3:
                    break;

                case 4:
                    TextCardViewHolder textCardHolder = (TextCardViewHolder) holder;
                    // The listener is reset on every bind, so a recycled card never keeps a stale
                    // handler.
                    textCardHolder.clickArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openGamezop();
                        }
                    });

                    // Loads a bundled drawable, shows dotted_bg until it decodes, and shows
                    // app_icon if it fails.
                    Glide.with(activity).load(R.drawable.game_zop).transition(DrawableTransitionOptions.withCrossFade())
                            .apply(new RequestOptions().placeholder(R.drawable.dotted_bg).error(R.drawable.app_icon)).into(textCardHolder.iconView);
                    break;
                case 6:
                    // The ad view is detached from any previous parent before it is added. A View
                    // can have only one parent, and addView throws otherwise.
                    MaxNativeAdView adView = (MaxNativeAdView) p.getNativeAdG();
                    AdViewHolder adHolder = (AdViewHolder) holder;
                    // The container is emptied first so that a recycled holder never shows two
                    // ads. The ad view belongs to the Post rather than the holder, so the same
                    // view moves from holder to holder as rows recycle.
                    adHolder.adContainer.removeAllViews();
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adHolder.adContainer.addView(adView);
                    break;
                case 7:
                    ThemesViewHolder themesHolder = (ThemesViewHolder) holder;
                    // The height is set again on every bind, before the load starts, so the image
                    // is scaled into its final height.
                    setBannerHeight(activity, themesHolder.imageView);
                    // The image URL comes from the app settings, not from the post, so every
                    // banner row shows the same picture.
                    Glide.with(activity).load(WallpaperApplication.getAppSettings().getP_image()).transition(DrawableTransitionOptions.withCrossFade())
                            .apply(new RequestOptions().error(R.drawable.app_icon)).into(themesHolder.imageView);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View v = null;
        // Every value getItemViewType returns has a case here. The default branch returns null.
        switch (viewType) {
            case 1:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_edge, parent, false);
                holder = new PostViewHolder(v);
                break;

            case 2:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_post_container, parent, false);
                holder = new ContainerViewHolder(v);
                break;

            case 3:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_placeholder, parent, false);
                holder = new PlaceholderViewHolder(v);
                break;

            case 4:
                // Inflated with a null root, so the layout's own layout_* attributes on its root
                // are dropped and the RecyclerView gives the view default layout params.
                v = LayoutInflater.from(activity)
                        .inflate(R.layout.item_textcard, null);
                holder = new TextCardViewHolder(v);
                break;

            case 6:

                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_native_ad, parent, false);
                holder = new AdViewHolder(v);
                break;

            case 7:
                // Inflated with a null root, as the game card is, so its root layout_* attributes
                // are not applied either.
                v = LayoutInflater.from(activity)
                        .inflate(R.layout.app_ad_list_item, null);
                holder = new ThemesViewHolder(v);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Sizes its image once when created and handles its own taps, with no per-bind listener.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {

        ImageView liveIcon, proIcon;
        ImageView imageView;

        LinearLayout reviewLayout;

        public PostViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);

            // Three columns share the screen width minus the spacing, with integer division.
            // Height is width times 1.78. For example, a 1080 px screen with 45 px spacing gives
            // 345 x 614.
            int columnSpacing = AppUtils.dpToPx(activity, 15);
            int contentWidth = AppUtils.getScreenWidth(activity);
            int imageWidth = (contentWidth - columnSpacing) / 3;
            int imgHeight = (int) (imageWidth * 1.78);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imgHeight);

            // The size is set once per holder, not per bind, so every thumbnail gets the same cell
            // whatever the post's own width and height.
            imageView.setLayoutParams(params);

            liveIcon = itemView.findViewById(R.id.live_icon);
            proIcon = itemView.findViewById(R.id.pro_icon);
            reviewLayout = itemView.findViewById(R.id.layoutReview);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time and checked against the current list, so a
                    // tap on a row removed since binding, or after clearPosts, does nothing.
                    if (posts != null && getLayoutPosition() >= 0 && getLayoutPosition() < posts.size()) {
                        Post p = posts.get(getLayoutPosition());
                        // reviewMode is read at tap time, so a setReviewMode call after binding
                        // still applies.
                        clickListener.onPostClick(p, reviewMode);
                    }
                }
            });

        }
    }

    /**
     * Inflated for type 2, which bind makes visible. getItemViewType does not return 2 itself.
     */
    public class ContainerViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout container;

        public ContainerViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
        }
    }

    /**
     * Has no views to look up, since placeholder rows are never filled.
     */
    protected class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Static because it uses nothing from the adapter instance.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adContainer;

        AdViewHolder(View view) {
            super(view);
            adContainer = view.findViewById(R.id.adContainer);
        }
    }

    public class TextCardViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        protected TextView textView;
        private ImageView iconView;
        private RelativeLayout clickArea;

        public TextCardViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            iconView = itemView.findViewById(R.id.thumb);
            cardView = itemView.findViewById(R.id.cardView);
            clickArea = itemView.findViewById(R.id.clickArea);
        }
    }

    public class ThemesViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ThemesViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            // Every tap on the banner opens ShowThemesActivity from the adapter's activity.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        Intent showThemes = new Intent(activity, ShowThemesActivity.class);
                        activity.startActivity(showThemes);
                }
            });
        }
    }
}
