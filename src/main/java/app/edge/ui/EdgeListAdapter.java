/*
 * Shows a RecyclerView whose first row is a clickable header and whose remaining rows are
 * edge-lighting theme previews laid out in two columns. Rows are typed purely by position, and
 * grid rows read items at the same position, so items index 0 is a slot for the header and is
 * never bound as a ThemeData. Binding marks the theme whose id matches the saved selection and
 * passes it its speed, gives every other preview speed 0, and halves the size values for the
 * preview. Clicks go back through the shared OnItemClickListener with the adapter position.
 */
package app.edge.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarix.wallpaper.edge.R;
import com.sellarix.wallpaper.edge.views.EdgeLightView;
import com.sellarix.wallpaper.edge.views.RadioImageView;

import java.io.Serializable;
import java.util.List;

import listeners.OnItemClickListener;
import model.ThemeData;
import prefs.Prefs;

public class EdgeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * Header placeholder at index 0 and ThemeData at every later index. getItemCount counts the
     * placeholder too, so n themes need n+1 elements.
     */
    List<Object> items;
    List<Object> extraItems;

    OnItemClickListener listener;

    Context context;

    int screenWidth;

    int screenHeight;

    int selectedIndex = -1;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GRID = 1;


    public EdgeListAdapter(List<Object> items, List<Object> extraItems, Context context, int screenWidth, int screenHeight, OnItemClickListener listener) {
        this.items = items;
        this.extraItems = extraItems;
        this.listener = listener;
        this.context = context;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * Holds the header row; its click reports the adapter position, normally 0, to onHeaderClick.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout contentLayout;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.contentLayout);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAdapter().listener.onHeaderClick(getAdapterPosition());
                }
            });

        }

        final EdgeListAdapter getAdapter(){
            return EdgeListAdapter.this;
        }
    }


    public class EdgeItemViewHolder extends RecyclerView.ViewHolder  {
        EdgeLightView edgeLight;
        RadioImageView radio;
        RelativeLayout container;
        ImageView checkIcon;
        TextView titleText;
        RelativeLayout overlay;





        public EdgeItemViewHolder(View itemView) {
            super(itemView);

            edgeLight = itemView.findViewById(R.id.edge_light);
            radio = itemView.findViewById(R.id.radio);
            container = itemView.findViewById(R.id.container);
            checkIcon = itemView.findViewById(R.id.checkIcon);
            titleText = itemView.findViewById(R.id.title);
            overlay = itemView.findViewById(R.id.overlay);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the item at the clicked position and casts it to Serializable, so
                    // every element that can be clicked in the grid must implement Serializable.
                    getAdapter().listener.onItemClick(getAdapterPosition(), (Serializable) getAdapter().items.get(getAdapterPosition()));
                }
            });
        }

        final EdgeListAdapter getAdapter(){
            return EdgeListAdapter.this;
        }
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_GRID;
        }
    }

    public static int dpToPx(float dp, Context context){
        // Scales by display density and truncates to int: at density 1.5, 16dp gives 24 px and 8dp
        // gives 12 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    // Wider padding on the outer edge of the first and last column
    public static void applyPadding(Activity activity, View view, int position, int spanCount) {
        int basePadding = dpToPx(16, activity);
        int baseSides = dpToPx(8, activity);
        int baseTopBottom = dpToPx(8, activity);



        // With spanCount 2, shifted position 2 gives remainder 0, the first column, with 16dp on
        // the left and 8dp on the right. Shifted position 3 gives remainder 1, the last column,
        // with 8dp on the left and 16dp on the right. The middle branch is reached only with more
        // than two columns or a negative position, because Java's % keeps the sign: the header's
        // -1 % 2 is -1, so it gets 8dp on both sides.
        if (position % spanCount == 0) {
            view.setPadding(basePadding, baseTopBottom, baseSides, baseTopBottom);
        } else if (position % spanCount == spanCount - 1) {
            view.setPadding(baseSides, baseTopBottom, basePadding, baseTopBottom);
        } else {
            view.setPadding(baseSides, baseTopBottom, baseSides, baseTopBottom);
        }
    }




    @Override
    public int getItemCount() {
        return items.size();
    }



    private void bindItem(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);

        if (viewType  == TYPE_HEADER) {
            final EdgeListAdapter.HeaderViewHolder heroHolder = (EdgeListAdapter.HeaderViewHolder) holder;
            // context is cast to Activity here and in the grid branch, so the adapter must be
            // built with an Activity context.
            applyPadding((Activity)context, heroHolder.itemView, position-1, 2);

        } else if (viewType == TYPE_GRID) {
            final EdgeListAdapter.EdgeItemViewHolder gridHolder = (EdgeListAdapter.EdgeItemViewHolder) holder;
            ThemeData data = (ThemeData) items.get(position);

            gridHolder.titleText.setText(data.getTitle());

            // Subtracting 1 skips the header, so adapter position 1 is column 0. The column count
            // here is fixed at 2.
            applyPadding((Activity)context, gridHolder.itemView, position-1, 2);



            // The theme whose id equals the saved selection shows the check icon and keeps its own
            // speed; every other preview gets speed 0. Both branches set visibility and border, so
            // a recycled holder does not carry over the check icon or speed from its previous row.
            if (Prefs.getInt(Prefs.KEY_SELECTED_THEME, context) == data.getId()) {
                gridHolder.checkIcon.setVisibility(View.VISIBLE);

                gridHolder.edgeLight.setBorder(data.getSpeed(), data.getSize()/2, data.getCornerTop(),  data.getCornerBottom(), data.getShape(), data.getColors());

            } else {
                gridHolder.checkIcon.setVisibility(View.GONE);
                gridHolder.edgeLight.setBorder(0, data.getSize()/2, data.getCornerTop(),  data.getCornerBottom(), data.getShape(), data.getColors());
            }

            // Notch, hole and infinity values are halved like the border size above, so every
            // shape in the preview uses the same half scale.
            gridHolder.edgeLight.setNotch(data.getNotchCheck(), data.getNotchTop()/2, data.getNotchBottom()/2, data.getNotchHeight()/2, data.getNotchRadiusTop()/2, data.getNotchRadiusBottom()/2);
            gridHolder.edgeLight.setHole(data.getHoleShape(), data.getHoleX()/2, data.getHoleY()/2, data.getHoleRadiusX()/2, data.getHoleRadiusY()/2);
            gridHolder.edgeLight.setInfinity(data.getInfilityShape(), data.getInfilityWidth()/2, data.getInfilityHeight()/2, data.getInfilityRadiusTop()/2, data.getInfilityRadiusBottom()/2, data.getInfilityWidth()/2);


            gridHolder.radio.loadImage(data.getBackgroundType(), data.getColorBg(), data.getLinkBg());


        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindItem(holder, position);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is passed back through getItemViewType as if it were a position. TYPE_HEADER
        // (0) maps to the header layout and TYPE_GRID (1) maps to the grid layout, so the result
        // matches the requested type.
        int widgetType = getItemViewType(viewType);
        RecyclerView.ViewHolder viewHolder = null;
        switch (widgetType) {
            case TYPE_HEADER:
                View hero = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_edge_header, parent, false);
                viewHolder = new HeaderViewHolder(hero);
                break;
            case TYPE_GRID:
                View grid = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_themes, parent, false);
                viewHolder = new EdgeItemViewHolder(grid);
                break;
            default:
                View row = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_themes, parent, false);
                viewHolder = new EdgeItemViewHolder(row);
                break;
        }
        return viewHolder;
    }

}
