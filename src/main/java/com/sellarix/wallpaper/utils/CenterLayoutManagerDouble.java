/*
 * Adds nothing to CenterLayoutManager and passes its arguments through, so items scroll to the
 * centre the same way.
 */
package com.sellarix.wallpaper.utils;

import android.content.Context;

/** The double wallpapers' list: a CenterLayoutManager. */
public class CenterLayoutManagerDouble extends CenterLayoutManager {

    public CenterLayoutManagerDouble(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
