/*
 * Wraps a pager snap helper and tracks page changes through scroll state. The centred page is read
 * when a scroll begins and again when it ends, and listeners hear both positions when they differ.
 * The same snap helper answers getCurrentPosition, and smooth scrolls use a centring scroller at
 * the stored speed.
 */
package com.sellarix.wallpaper.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sellarix.wallpaper.utils.CenterLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that moves one page at a time: a fling or a drag settles on the next or the same
 * page, centred, and smoothScrollToPosition glides to a page at setMillisecondsPerInch's speed.
 * Each time the list comes to rest on another page, the page-changed listeners hear the old and
 * the new position.
 */
public class RecyclerViewPager extends RecyclerView {
    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> pageChangedListeners = new ArrayList<>();
    /**
     * Read each time a smooth scroll is built, so a change only affects later scrolls.
     */
    private float millisecondsPerInch = 100f;
    /**
     * The page centred when the current scroll began; NO_POSITION between scrolls.
     */
    private int positionBeforeScroll = NO_POSITION;

    public RecyclerViewPager(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListeners.add(listener);
    }

    public void setMillisecondsPerInch(float millisecondsPerInch) {
        this.millisecondsPerInch = millisecondsPerInch;
    }

    /** The adapter position of the page at the centre, or NO_POSITION while the list is empty. */
    public int getCurrentPosition() {
        LayoutManager layoutManager = getLayoutManager();
        View page = layoutManager == null ? null : snapHelper.findSnapView(layoutManager);
        return page == null ? NO_POSITION : getChildAdapterPosition(page);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        LayoutManager layoutManager = getLayoutManager();
        // With no layout manager the call is ignored and not passed to the default scroll.
        if (layoutManager == null) {
            return;
        }
        CenterLayoutManager.CenterSmoothScroller scroller = new CenterLayoutManager.CenterSmoothScroller(getContext(), millisecondsPerInch);
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            // A drag that turns into a fling passes through dragging and then settling; only the
            // first non-idle state records the start page.
            if (positionBeforeScroll == NO_POSITION) {
                positionBeforeScroll = getCurrentPosition();
            }
            return;
        }
        int oldPosition = positionBeforeScroll;
        int newPosition = getCurrentPosition();
        // Cleared before the listeners run, so the next scroll records its own start page.
        positionBeforeScroll = NO_POSITION;
        // oldPosition is NO_POSITION when the list was empty as the scroll began.
        if (newPosition != NO_POSITION && newPosition != oldPosition) {
            // Iterating a copy lets a listener add another listener without a
            // ConcurrentModificationException.
            for (OnPageChangedListener listener : new ArrayList<>(pageChangedListeners)) {
                listener.onPageChanged(oldPosition, newPosition);
            }
        }
    }
}
