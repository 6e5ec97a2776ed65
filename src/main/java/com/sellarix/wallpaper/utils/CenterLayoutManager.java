/*
 * Replaces the default smooth scroll with CenterSmoothScroller. A smoothScrollToPosition call
 * builds one for the target at 25 milliseconds per inch and starts it; RecyclerView then asks the
 * scroller for the distance to move and the time per pixel. Instant jumps such as scrollToPosition
 * are unchanged.
 */
package com.sellarix.wallpaper.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/** A LinearLayoutManager whose smooth scroll brings the item to the centre of the list. */
public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterSmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext(), 25f);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /** Scrolls until the target item's centre meets the list's, at the given milliseconds per inch. */
    public static class CenterSmoothScroller extends LinearSmoothScroller {
        private final float millisecondsPerInch;

        public CenterSmoothScroller(Context context, float millisecondsPerInch) {
            super(context);
            this.millisecondsPerInch = millisecondsPerInch;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // The distance from the view's centre to the box's centre; snapPreference is ignored.
            // With a box of 0 to 1000 and a view of 100 to 300, this gives 500 − 200 = 300 pixels.
            return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Time per pixel is milliseconds per inch divided by dots per inch: 25 on a 420 dpi
            // screen gives about 0.06 ms per pixel.
            return millisecondsPerInch / displayMetrics.densityDpi;
        }
    }
}
