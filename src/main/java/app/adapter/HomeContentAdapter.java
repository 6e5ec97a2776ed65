/*
 * Drives a home screen list that mixes four row kinds, chosen per position by getItemViewType: a
 * carousel row (1), plain category tiles (2), a horizontal quotes row (3) and linked category
 * tiles (4). The setters must run before rows bind, because binding reads the carousel and quotes
 * lists, the premium and ads flags and the listener at that moment. The carousel row is built
 * once: its holder is cached, and its inner CarouselAdapter is made on first bind. A
 * Handler-posted task then advances it every 5 seconds and is re-armed by each page change.
 * stopAutoScroll, also called by startAutoScroll, is what cancels a pending advance.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.sellarix.wallpaper.CustomView.RecyclerViewPager;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.activity.CategoryListingActivity;
import com.sellarix.wallpaper.model.Category;

import app.util.CategoryCallback;
import app.util.AppUtils;
import app.util.Logger;

import java.util.List;

public class HomeContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stays null until setCarouselCategories is called. A null or empty list hides the carousel
     * wrapper when that row binds.
     */
    private List<Category> carouselCategories = null;

    /**
     * Held by reference, not copied, so outside changes alter getItemCount directly.
     * getItemViewType indexes it for positions 0 and 1 too, whenever showCarousel is true.
     */
    private List<Category> categories;
    private List<Category> quotesCategories = null;
    private Context context;
    private CategoryCallback categoryListener;
    private boolean isPremium;
    private boolean showCarousel;
    private boolean allowAds;


    /**
     * Bound to the looper of the thread that builds the adapter; autoScrollTask runs on that
     * thread.
     */
    Handler handler = new Handler(Looper.myLooper());

    /**
     * The default of 2 is always replaced by the constructor's span argument.
     */
    int spanCount = 2;
    String displayMode;
    /**
     * Cached so every request for view type 1 returns this one holder. That keeps a single pager
     * and a single inner adapter alive across rebinds.
     */
    private CarouselViewHolder carouselHolder;
    private CarouselAdapter carouselAdapter;

    public HomeContentAdapter(Context context, List<Category> categories, int span, String displayMode) {
        this.categories = categories;
        this.context = context;
        this.spanCount = span;
        this.displayMode = displayMode;
    }

    public static int dpToPx(float dp, Context context) {
        Resources r = context.getResources();
        // The cast truncates: 5 dp at density 2.75 gives 13.75, stored as 13.
        return (int) (dp * r.getDisplayMetrics().density);
    }

    public static void applyGridPadding(Activity activity, View view, int position, int spanCount) {
        final int cardPadding = dpToPx(5.0f, activity);
        final int paddingLeft = dpToPx(0.0f, activity);
        final int paddingRight = dpToPx(0.0f, activity);
        final int paddingTop = dpToPx(0.0f, activity);
        final int paddingBottom = dpToPx(0.0f, activity);

        // With spanCount 2, position 4 gives 0 and gets 5 dp of left padding, and position 5 gives
        // 1 and gets 5 dp of right padding. Java's remainder keeps the sign, so position -1 gives
        // -1, matches neither branch and gets no padding. With spanCount 1 every item takes the
        // first branch.
        final int posInRow = position % spanCount;
        if (posInRow == 0) {
            view.setPadding(cardPadding, paddingTop, paddingLeft, paddingBottom);
        } else if (posInRow == spanCount - 1) {
            view.setPadding(paddingLeft, paddingTop, cardPadding, paddingBottom);
        } else {
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so getItemViewType and onBindViewHolder are never asked
        // about any position.
        return categories != null ? categories.size() : 0;
    }

    @Override
    public int getItemViewType(int pos) {
        // Positions 0 and 1 take types 1 and 3 only while showCarousel is false. Otherwise they,
        // like every other row, are typed by their category: a non-empty link gives 4, and
        // anything else gives 2, including a null entry.
        if (pos == 0 && !showCarousel) return 1; // carousel item
        if (pos == 1 && !showCarousel) return 3; // quotes item
        if (categories.get(pos) != null && !TextUtils.isEmpty(categories.get(pos).getLink()))
            return 4;
        else return 2;
    }

    protected void bindCarousel(CarouselViewHolder holder) {
        // Hiding the wrapper means an empty carousel takes no visible space, and the pager setup
        // below is skipped.
        if (carouselCategories == null || carouselCategories.size() <= 0) {
            holder.itemView.findViewById(R.id.carousalWrapper).setVisibility(View.GONE);
            return;
        }

        // Rewired on every bind, before the early return below, so the button works even after the
        // pager already exists.
        holder.viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listing screen gets display_data 1 with this title; the quotes row sends 2
                // with its own title.
                Intent intent = new Intent(context, CategoryListingActivity.class);
                intent.putExtra("title", "Live Wallpaper");
                intent.putExtra("display_data", "1");
                context.startActivity(intent);
            }
        });

        holder.itemView.findViewById(R.id.carousalWrapper).setVisibility(View.VISIBLE);
        // The inner adapter is created only once. Later binds of the cached holder just re-show
        // the wrapper and keep the scroll position and timer. A later setCarouselCategories does
        // not reach the existing inner adapter.
        if (carouselAdapter != null) {
            return;
        }

        RecyclerViewPager pager = holder.pager;

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        pager.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);

        carouselAdapter = new CarouselAdapter(context, pager, carouselCategories);
        carouselAdapter.setListener(categoryListener);
        pager.setAdapter(carouselAdapter);
        // This tells RecyclerView that item changes do not resize the pager itself.
        pager.setHasFixedSize(true);
        pager.setLongClickable(true);

        // start in the middle of the repeated range, aligned to the first category
        int pos = CarouselAdapter.repeatCount / 2;
        int categoryCount = carouselCategories.size();
        // With repeatCount 1000 and 3 categories, pos starts at 500, and 500 % 3 = 2, so pos
        // becomes 498. The inner adapter maps 498 to category 0, leaving hundreds of pages to
        // scroll in either direction.
        int i = pos % categoryCount;
        if (i > 0) {
            pos -= i;
        }
        mLayoutManager.scrollToPosition(pos);

        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Per-listener state. It is only set, cleared and printed by this listener and read
            // nowhere else.
            boolean dragged = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        System.out.println("Spotlight Scroll SCROLL_STATE_IDLE ::::" + dragged);
                        dragged = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        dragged = true;
                        System.out.println("Spotlight Scroll SCROLL_STATE_DRAGGING ::::" + dragged);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        System.out.println("Spotlight Scroll SCROLL_STATE_SETTLING ::::" + dragged);
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }
        });


        // Each page change re-arms the 5 second timer, so a manual swipe also postpones the next
        // automatic advance. Landing on page 0 passes 100 to setMillisecondsPerInch, replacing the
        // 25 that the wrap-around in autoScrollTask sets.
        pager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void onPageChanged(int oldPosition, int newPosition) {
                Log.d("test", "oldPosition:" + oldPosition + " newPosition:" + newPosition);
                if (newPosition == 0) {
                    holder.pager.setMillisecondsPerInch(100f);
                }

                startAutoScroll();
            }
        });

        pager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });
        // Starts the first countdown. It does nothing if the inner adapter reports one page or
        // fewer.
        startAutoScroll();

    }

    public void setCategoryListener(CategoryCallback listener) {
        this.categoryListener = listener;
    }


    public void setQuotesCategories(List<Category> quotesCategories) {
        this.quotesCategories = quotesCategories;
    }

    public void setPremium(boolean premium) {
        this.isPremium = premium;
    }

    public void setShowCarousel(boolean b) {
        this.showCarousel = b;
    }

    public void setAllowAds(boolean b) {
        this.allowAds = b;
    }

    public void setCarouselCategories(List<Category> carouselCategories) {
        this.carouselCategories = carouselCategories;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int pos) {
        // The type is recomputed from the current list rather than read from the holder. The casts
        // below assume it still matches the type the holder was created for.
        int type = getItemViewType(pos);

        switch (type) {
            case 1:
                bindCarousel((CarouselViewHolder) holder);
                break;

            case 2:
                final Category category = categories.get(pos);
                final CategoryHolder categoryHolder = (CategoryHolder) holder;
                // Modes 1 and 2 pad by raw position. Any other mode shifts positions back by 3
                // first, so position 3 is treated as the first column.
                if (displayMode.equalsIgnoreCase("1") || displayMode.equalsIgnoreCase("2")) {
                    applyGridPadding((Activity) context, categoryHolder.itemView, pos, spanCount);
                } else {
                    applyGridPadding((Activity) context, categoryHolder.itemView, pos - 3, spanCount);
                }
                categoryHolder.titleView.setText(AppUtils.toTitleCase(category.getName()));
                categoryHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (categoryListener != null) {
                            categoryListener.onCategoryChosen(category, isPremium, allowAds);
                        }
                    }
                });
                // The check is on the plain image name even where a WebP name is then loaded. A
                // category without a plain name gets no new load at all.
                if (!TextUtils.isEmpty(category.getImage())) {
                    String imageName = category.getImage();
                    if (AppUtils.isWebpEnabled()) {
                        // Modes 1 and 2 use the first WebP name, center-cropped; other modes use
                        // the second WebP name uncropped. Inside this branch the ternary always
                        // yields category_webp/.
                        if (displayMode.equalsIgnoreCase("1") || displayMode.equalsIgnoreCase("2")) {
                            imageName = category.getWebp();
                            String link = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "category_webp/" : "category/") + imageName;
                            Log.e("Category ", link);
                            Glide.with(this.context).load(link).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(categoryHolder.thumbnail);
                        } else {
                            imageName = category.getWebp1();
                            String link = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "category_webp/" : "category/") + imageName;
                            Log.e("Category ", link);
                            Glide.with(this.context).load(link).transition(DrawableTransitionOptions.withCrossFade()).into(categoryHolder.thumbnail);
                        }
                    } else {
                        // Without WebP, the plain name is loaded from under category/.
                        String urlImage = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "category_webp/" : "category/") + imageName;
                        Log.e("Category ", urlImage);

                        Glide.with(this.context).load(urlImage).transition(DrawableTransitionOptions.withCrossFade()).into(categoryHolder.thumbnail);
                    }
                }
                // Type 2 was chosen in this same bind because the link is empty, so the badge ends
                // up hidden.
                if (TextUtils.isEmpty(category.getLink())) {
                    categoryHolder.linkBadge.setVisibility(View.GONE);
                } else {
                    categoryHolder.linkBadge.setVisibility(View.VISIBLE);
                }
                break;

            case 3:
                QuotesHolder quotesHolder = (QuotesHolder) holder;
                // A new inner adapter and layout manager are built on every bind of this row.
                // quotesCategories is read now, so setQuotesCategories must be called before the
                // row binds.
                CategoryAdapter adapter = new CategoryAdapter(context, quotesCategories);
                adapter.setOnCategoryClickListener(categoryListener);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                quotesHolder.quotesList.setLayoutManager(linearLayoutManager);

                quotesHolder.quotesList.setAdapter(adapter);
                quotesHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CategoryListingActivity.class);
                        intent.putExtra("title", "Quotes Category");
                        intent.putExtra("display_data", "2");
                        context.startActivity(intent);
                    }
                });
                break;

            case 4:
                final Category linkCategory = categories.get(pos);
                LinkCategoryHolder linkHolder = (LinkCategoryHolder) holder;

                linkHolder.titleView.setText(AppUtils.toTitleCase(linkCategory.getName()));
                linkHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (categoryListener != null) {
                            categoryListener.onCategoryChosen(linkCategory, isPremium, allowAds);
                            // Rebinds every visible row after the choice; this runs only when a
                            // listener is set.
                            notifyDataSetChanged();
                        }
                    }
                });

                if (!TextUtils.isEmpty(linkCategory.getImage())) {
                    String imageName = linkCategory.getImage();
                    // Same naming as the grid tiles: the first WebP name under category_webp/ when
                    // WebP is on, otherwise the plain name under category/.
                    if (AppUtils.isWebpEnabled()) {
                        imageName = linkCategory.getWebp();
                    }
                    String urlImage = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "category_webp/" : "category/") + imageName;
                    // Link tiles show the loading placeholder while fetching; plain tiles use a
                    // crossfade instead.
                    Glide.with(this.context).load(urlImage).apply(new RequestOptions().placeholder(R.drawable.thumb_placeholder_loading)).into(linkHolder.thumbnail);
                }

                // This bind computed type 4 from the same entry, so the link is non-empty here and
                // the badge is shown.
                if (TextUtils.isEmpty(linkCategory.getLink())) {
                    linkHolder.linkBadge.setVisibility(View.GONE);
                } else {
                    linkHolder.linkBadge.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /*=================================================================================
     * View Holders
     *=================================================================================*/

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 1:
                View newView;
                // Every later request for type 1 returns the cached holder rather than inflating a
                // new one.
                if (this.carouselHolder != null) {
                    return this.carouselHolder;
                }
                // Inflated without a parent, so its size is set below: match parent width and wrap
                // content height.
                newView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_carousal, null);
                carouselHolder = new CarouselViewHolder(newView);
                newView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                return carouselHolder;
            case 2:
                // Inflated with no parent, so the layout root's own XML layout parameters are not
                // applied.
                View categoryView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category, null);
                return new CategoryHolder(categoryView);

            case 3:
                View quotesView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_category_quates, null);
                return new QuotesHolder(quotesView);

            case 4:
                View linkView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_link_category, null);
                return new LinkCategoryHolder(linkView);

            default:
                // getItemViewType only yields 1 to 4, so positions typed by it never reach this
                // branch.
                return null;
        }
    }

    public void startAutoScroll() {
        // Nothing to advance if the carousel has not been built yet or has one page or fewer.
        if (carouselAdapter == null || carouselHolder == null || carouselHolder.pager == null || carouselAdapter.getItemCount() <= 1) {
            return;
        }
        // Cancelling first keeps at most one pending task. Repeated calls from page changes
        // therefore restart the delay instead of stacking extra advances.
        stopAutoScroll();
        Logger.logWarning("HomeContentListFragment", "Carousel Scrolling Start");
        // The task runs once per post. The page change it causes calls back here, which schedules
        // the next one.
        handler.postDelayed(autoScrollTask, 5000);
    }

    public void stopAutoScroll() {
        Logger.logWarning("HomeContentListFragment", "Carousel Scrolling Stop");
        handler.removeCallbacks(autoScrollTask);
    }

    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Rechecked at run time because the task fires 5 seconds after it was posted.
                if (carouselAdapter == null || carouselHolder == null || carouselHolder.pager == null) {
                    return;
                }
                // At the last page, for example 2999 of 3000, it passes 25 to
                // setMillisecondsPerInch and jumps back to 0. Otherwise it moves exactly one page
                // forward.
                if (carouselAdapter.getItemCount() == carouselHolder.pager.getCurrentPosition() + 1) {
                    carouselHolder.pager.setMillisecondsPerInch(25f);
                    carouselHolder.pager.smoothScrollToPosition(0);
                } else {
                    carouselHolder.pager.smoothScrollToPosition(carouselHolder.pager.getCurrentPosition() + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /*==========================================================
     * Carousal View Holder
     */

    private class CarouselViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RecyclerViewPager pager;
        public TextView viewAllButton;

        public CarouselViewHolder(View v) {
            super(v);
            this.pager = v.findViewById(R.id.pager_home);
            this.viewAllButton = v.findViewById(R.id.btn_show_more);
        }

        @Override
        public void onClick(View v) {
        }
    }


    /**
     * Plain category tile. LinkCategoryHolder looks up the same view IDs, but in its own layout.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {
        protected TextView titleView;
        protected TextView linkBadge;
        private ImageView thumbnail;
        private RelativeLayout container;

        public CategoryHolder(View v) {
            super(v);
            this.titleView = v.findViewById(R.id.title);
            this.linkBadge = v.findViewById(R.id.link_badge);
            this.thumbnail = v.findViewById(R.id.thumbnail);
            this.container = v.findViewById(R.id.container);
        }
    }

    public class LinkCategoryHolder extends RecyclerView.ViewHolder {
        protected TextView titleView;
        protected TextView linkBadge;
        private ImageView thumbnail;
        private RelativeLayout container;

        public LinkCategoryHolder(View v) {
            super(v);
            this.titleView = v.findViewById(R.id.title);
            this.linkBadge = v.findViewById(R.id.link_badge);
            this.thumbnail = v.findViewById(R.id.thumbnail);
            this.container = v.findViewById(R.id.container);
        }
    }


    /**
     * Row holding the horizontal quotes list and its More button. titleView and container are
     * looked up here, but onBindViewHolder does not use them.
     */
    public class QuotesHolder extends RecyclerView.ViewHolder {
        RecyclerView quotesList;
        TextView titleView;
        TextView moreButton;
        LinearLayout container;

        public QuotesHolder(View itemView) {
            super(itemView);
            this.quotesList = itemView.findViewById(R.id.quotes_list);
            this.titleView = itemView.findViewById(R.id.quotes_title);
            this.moreButton = itemView.findViewById(R.id.btn_show_more);
            this.container = itemView.findViewById(R.id.quotes_container);
        }
    }
}
