/*
 * Applies a script font from the app assets to this text view, caching the Typeface statically so
 * all instances share one load.
 */
package com.sellarix.wallpaper.CustomView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewSplash extends AppCompatTextView {
    public static Typeface typeface;

    public TextViewSplash(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    public void applyFont() {
        try {
            // Read from assets only while the cache is null; a failed load is printed and leaves
            // it null, so the next instance retries.
            if (typeface == null) {
                typeface = Typeface.createFromAsset(getContext().getAssets(), "BrushScriptStd.otf");
            }
            setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TextViewSplash(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public TextViewSplash(Context context) {
        super(context);
        applyFont();
    }
}
