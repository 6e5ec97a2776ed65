/*
 * Feeds a horizontal carousel that appears endless. Its item count is the category count
 * multiplied by repeatCount, and each bound position wraps back onto the copied category list with
 * a modulo. Binding sets the title-cased name and loads the picture through Glide with a loading
 * placeholder. It hides the badge until that load succeeds, and wires a click that reports the
 * category to the listener. setListener may be called after construction, because the click reads
 * the listener field only when tapped.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.model.Category;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import app.util.CategoryCallback;
import app.util.AppUtils;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.CarouselHolder> {
    /**
     * Public, mutable and static. HomeContentAdapter also reads it to choose the carousel's
     * starting position, so both classes must see the same value. With 4 categories the adapter
     * reports 4 × 1000 = 4000 positions.
     */
    public static int repeatCount = 1000;
    private final Context context;
    private final RecyclerView recyclerView;
    private List<Category> categories = new ArrayList<Category>();
    private CategoryCallback listener;
    /**
     * Fixed at construction from the copied list. It is both the modulo divisor in
     * onBindViewHolder and a factor of getItemCount.
     */
    private int categoryCount = 0;

    public CarouselAdapter(Context context, RecyclerView rv, List<Category> categories) {
        this.context = context;
        // The ArrayList copy means later changes to the caller's list cannot drift away from
        // categoryCount.
        this.categories = new ArrayList<Category>(categories);
        this.recyclerView = rv;
        categoryCount = this.categories.size();
    }

    @Override
    public CarouselAdapter.CarouselHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_carousel, parent, false);
        CarouselAdapter.CarouselHolder viewHolder = new CarouselAdapter.CarouselHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CarouselAdapter.CarouselHolder holder, int position) {
        // With 4 categories, position 2501 maps to 2501 % 4 = 1. A zero count would divide by zero
        // here, but getItemCount is then 0, so RecyclerView never binds.
        final int carouselPosition = position % categoryCount;
        Logger.logWarning("CarousalPos", "CarousalPos :::: " + position + " :: New Pos:" + carouselPosition + " :: count:" + categoryCount);
        final Category category = categories.get(carouselPosition);
        String imageName = category.getImage();
        // With WebP on, the second WebP name replaces the plain image name, and the URL below then
        // drops the category/ folder.
        if (AppUtils.isWebpEnabled()) {
            imageName = category.getWebp1();
        }
        holder.title.setText(AppUtils.toTitleCase(category.getName()));
        // Reset on every bind because holders are recycled. Only the onResourceReady callback of the load below
        // makes it visible again.
        holder.badge.setVisibility(View.GONE);
        try {
            // The emptiness test runs on whichever name was picked. So with WebP on, a category
            // that has a plain image but no WebP name is cleared instead of loaded.
            if(!TextUtils.isEmpty(imageName)) {
                Glide.with(this.context).load(AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "" : "category/") + imageName).addListener(new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide still places the drawable or error
                    // into the view itself; this listener only toggles the badge.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.badge.setVisibility(View.VISIBLE);
                        return false;
                    }
                }).apply(new RequestOptions().placeholder(R.drawable.thumb_placeholder_loading)).into(holder.imageView);
            } else {
                // No image name: a recycled holder loses the earlier category's picture.
                Glide.with(this.context).clear(holder.imageView);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The carousel always reports premium as true and ads as false. The main grid
                    // passes its own isPremium and allowAds flags instead.
                    if (CarouselAdapter.this.listener != null) {
                        CarouselAdapter.this.listener.onCategoryChosen(category, true, false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(CategoryCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Deliberately far larger than the real list, so swiping rarely reaches either end; an
        // empty list gives 0 items.
        return categoryCount * repeatCount;
    }

    public static class CarouselHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        private View badge;
        protected TextView title;

        public CarouselHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.imageView);
            this.badge = itemView.findViewById(R.id.badge);
            this.title = itemView.findViewById(R.id.title);
        }
    }
}
