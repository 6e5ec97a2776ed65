/*
 * Widens each fling of the one-item snap helper to a page of items: the parent's target only gives
 * the direction, and the move starts from the centred item and is clamped to the list's ends.
 */
package app.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a carousel's items to its centre in page-sized steps: a fling moves on by as many items
 * as fill the list's width (at least one). The listener hears the item it comes to rest on.
 */
public class LargeStepSnapHelper extends SmallStepSnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
        View current = findSnapView(layoutManager);
        if (target == RecyclerView.NO_POSITION || current == null || current.getWidth() == 0) {
            return target;
        }
        int position = layoutManager.getPosition(current);
        // Integer division counts whole items only, and the zero-width guard above keeps it from
        // dividing by zero: a 1080-pixel list of 300-pixel items gives 3, so from item 5 a forward
        // fling goes to 8, and an item wider than the list still gives 1.
        int itemsPerPage = Math.max(1, layoutManager.getWidth() / current.getWidth());
        int step = Integer.signum(target - position) * itemsPerPage;
        return Math.max(0, Math.min(layoutManager.getItemCount() - 1, position + step));
    }
}
