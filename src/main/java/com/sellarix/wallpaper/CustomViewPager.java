/*
 * A ViewPager with only the inflation constructor, so it is made from a layout rather than in
 * code.
 */
package com.sellarix.wallpaper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager of the themes screen (activity_show_themes). */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
