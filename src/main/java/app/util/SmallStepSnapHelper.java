/*
 * Adds a rest callback to the pager snap helper. A scroll listener, added on attach, waits for the
 * list to go idle and finds the item the helper centres. It reports that item once per change of
 * position, and keeps the last reported position as shared state.
 */
package app.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the list's items to its centre one item at a time: a fling moves on by one item at most.
 * When the list comes to rest on another item, the listener hears that item's position.
 */
public class SmallStepSnapHelper extends PagerSnapHelper {
    public interface SnapListener {
        void onSnapPosition(int position);
    }

    private SnapListener listener;
    /**
     * The last position reported; starting at NO_POSITION means the first rest reports whatever
     * item it lands on.
     */
    private int snappedPosition = RecyclerView.NO_POSITION;

    private final RecyclerView.OnScrollListener restListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (newState != RecyclerView.SCROLL_STATE_IDLE || layoutManager == null) {
                return;
            }
            View view = findSnapView(layoutManager);
            int position = view == null ? RecyclerView.NO_POSITION : layoutManager.getPosition(view);
            // Coming to rest again on the same item, as after a drag that springs back, reports
            // nothing.
            if (position != RecyclerView.NO_POSITION && position != snappedPosition) {
                snappedPosition = position;
                if (listener != null) {
                    listener.onSnapPosition(position);
                }
            }
        }
    };

    public void setListener(SnapListener listener) {
        this.listener = listener;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        // Detaching with null only runs the parent's detach and adds no listener.
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(restListener);
        }
    }
}
