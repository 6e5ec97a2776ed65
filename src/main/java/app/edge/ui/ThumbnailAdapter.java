/*
 * Lists emoji thumbnails loaded from string sources with Glide and highlights at most one selected
 * position. Clicks only report the position to EmojiSelectListener. The highlight changes when the
 * caller passes a position to selectPosition or setSelectedPosition, and either call rebinds the
 * whole list.
 */
package app.edge.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sellarix.wallpaper.edge.R;
import com.sellarix.wallpaper.edge.views.SquareImageView;

import java.util.ArrayList;

import listeners.EmojiSelectListener;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {

    private ArrayList<String> items;
    private Context context;
    private EmojiSelectListener listener;

    /**
     * -1 matches no adapter position, so nothing is highlighted at first.
     */
    private int selectedPosition = -1;

    public ThumbnailAdapter(ArrayList<String> items, Context context, EmojiSelectListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }


    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Swaps in the given list reference and rebinds every row. selectedPosition is kept, so after
     * the swap it may point at a different item.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }




    @Override
    public void onBindViewHolder(@NonNull ThumbnailAdapter.ThumbnailViewHolder holder, final int position) {
        // Every bind sets both the white tint and the background, so a recycled view does not keep
        // the previous row's highlight.
        Glide.with(context).load(items.get(position)).into(holder.thumbnail);
        holder.thumbnail.setColorFilter(Color.WHITE);

        if (selectedPosition == position) {
            holder.thumbnail.setBackgroundResource(R.color.border_thumnail);
        } else {
            holder.thumbnail.setBackgroundColor(Color.parseColor("#922B2A2A"));
        }
    }

    @NonNull
    @Override
    public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ThumbnailViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_emoji, viewGroup, false));

    }



    // Only refreshes the list when the selection actually changes
    public void selectPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder{
        private SquareImageView thumbnail;

        public ThumbnailViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click does not change selectedPosition itself; the listener must call
                    // selectPosition for the highlight to move.
                    listener.onEmojiSelected(getAdapterPosition());

                }
            });
        }
    }
}
