/*
 * Shows categories as tiles in a RecyclerView, each with a title-cased name and a picture that
 * Glide fetches from the CDN. The constructor keeps the caller's list and a LayoutInflater.
 * onCreateViewHolder inflates one tile layout, and onBindViewHolder fills it from the Category at
 * that position. Tapping a tile first checks the network and shows a dialog when offline;
 * otherwise it hands the category to the listener set through setOnCategoryClickListener.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sellarix.wallpaper.R;
import com.sellarix.wallpaper.model.Category;

import app.util.AppUtils;
import app.util.CategoryCallback;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this empty list with its argument, which may be null; getItemCount
     * treats null as no items.
     */
    private List<Category> categories = new ArrayList<>();
    private Context context;
    /**
     * May stay null, in which case a tap only runs the network check.
     */
    private CategoryCallback listener;
    private LayoutInflater inflater;

    public CategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.categories = categories;
    }


    public void setOnCategoryClickListener(CategoryCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final Category category = categories.get(position);
        final CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
        // Options are built here but never applied to a request
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.centerCrop();
        requestOptions = requestOptions.placeholder(R.drawable.placeholder_category);


        categoryHolder.title.setText(AppUtils.toTitleCase(category.getName()));
        // No load request is made for a category with a null or empty image name; its tile is
        // cleared instead, so a recycled one loses the earlier picture.
        if (!TextUtils.isEmpty(category.getImage())) {
            // With webp on, the webp name replaces the image name and the folder becomes
            // category_webp/. For example, a webp name "a.webp" loads from the CDN base plus
            // "category_webp/a.webp". Only the image name is tested for emptiness above.
            String fileName = category.getImage();
            if (AppUtils.isWebpEnabled()) {
                fileName = category.getWebp();
            }

            String webpPath = AppUtils.getCdnUrl() + (AppUtils.isWebpEnabled() ? "category_webp/" : "category/") + fileName;
            Glide.with(context)
                    .load(webpPath)
                    .placeholder(R.drawable.placeholder_category)
                    .into(categoryHolder.image);

        } else {
            Glide.with(context).clear(categoryHolder.image);
        }
        // Hidden at bind time, whether or not the Glide load has finished.
        categoryHolder.progress.setVisibility(View.GONE);
        // Each bind sets a new listener, so a recycled tile reports the category it now shows
        // rather than an earlier one.
        categoryHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isNetworkAvailable(context)) {
                    AppUtils.showNoInternetDialog(context);
                    return;
                }
                if (listener != null)
                    listener.onCategoryChosen(category, false, true);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.layout_category, parent, false);
        return new CategoryViewHolder(view);

    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        protected TextView title;
        ImageView image;
        RelativeLayout container;
        ProgressBar progress;
        private View itemView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // Holds the same view as the inherited itemView.
            this.itemView = itemView;

            image = itemView.findViewById(R.id.image);
            progress = itemView.findViewById(R.id.progress);
            // The rel container is the tile's tap target in onBindViewHolder.
            container = itemView.findViewById(R.id.rel);
            title = itemView.findViewById(R.id.title);
        }
    }

}
