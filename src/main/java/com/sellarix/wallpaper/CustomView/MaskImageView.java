/*
 * Builds the face bitmap in layers on a fresh mask-sized canvas. The background goes down centred,
 * the mask cuts it in DST_IN mode, and the dial goes centred on top. The view shows the result and
 * recycles the previous face once it is replaced, and the current one on release.
 */
package com.sellarix.wallpaper.CustomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The clock face of the clock wallpaper: the background photo seen through the mask's opaque
 * part, with the dial over it, shown as one bitmap of the mask's size (PIPActivity stores that
 * bitmap as the face). The photo's centre sits under the mask's centre.
 */
public class MaskImageView extends AppCompatImageView {
    private Bitmap background;
    private Bitmap mask;
    private Bitmap dial;
    private Bitmap face;
    private boolean transformation;

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * background and mask must be non-null because compose reads their sizes; dial may be null and
     * is then left out.
     */
    public void setBitmaps(Bitmap background, Bitmap mask, Bitmap dial) {
        this.background = background;
        this.mask = mask;
        this.dial = dial;
        compose();
    }

    public void setTransformation(boolean transformation) {
        this.transformation = transformation;
    }

    /** Drops the bitmaps; the face it made is recycled. */
    public void release() {
        // Clearing the drawable first keeps the view from drawing the bitmap about to be recycled.
        setImageDrawable(null);
        if (face != null) {
            face.recycle();
        }
        face = background = mask = dial = null;
    }

    private void compose() {
        Bitmap old = face;
        face = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(face);
        // Centring uses the size difference: a 600 by 800 photo under a 400 by 400 mask is drawn
        // at (-100, -200), so its edges are cropped.
        canvas.drawBitmap(background, (mask.getWidth() - background.getWidth()) / 2f,
                (mask.getHeight() - background.getHeight()) / 2f, null);
        Paint keepInside = new Paint();
        // DST_IN keeps the photo only where the mask has alpha, so transparent mask pixels clear
        // it.
        keepInside.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, keepInside);
        if (dial != null) {
            canvas.drawBitmap(dial, (mask.getWidth() - dial.getWidth()) / 2f, (mask.getHeight() - dial.getHeight()) / 2f, null);
        }
        setImageBitmap(face);
        // The old face is recycled only after the view holds the new one, so the view never draws
        // a recycled bitmap.
        if (old != null) {
            old.recycle();
        }
    }
}
