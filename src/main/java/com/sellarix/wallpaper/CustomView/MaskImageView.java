package com.sellarix.wallpaper.CustomView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The clock face of the clock wallpaper: the background photo seen through the mask's opaque
 * part, with the dial over it, shown as one bitmap of the mask's size (PIPActivity stores that
 * bitmap as the face). The photo's centre sits under the mask's centre; with transformation on,
 * a drag moves the photo under the mask.
 */
public class MaskImageView extends AppCompatImageView {
    private Bitmap background;
    private Bitmap mask;
    private Bitmap dial;
    private Bitmap face;
    private boolean transformation;
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmaps(Bitmap background, Bitmap mask, Bitmap dial) {
        this.background = background;
        this.mask = mask;
        this.dial = dial;
        offsetX = 0;
        offsetY = 0;
        compose();
    }

    public void setTransformation(boolean transformation) {
        this.transformation = transformation;
    }

    /** Drops the bitmaps; the face it made is recycled. */
    public void release() {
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
        canvas.drawBitmap(background, (mask.getWidth() - background.getWidth()) / 2f + offsetX,
                (mask.getHeight() - background.getHeight()) / 2f + offsetY, null);
        Paint keepInside = new Paint();
        keepInside.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, keepInside);
        if (dial != null) {
            canvas.drawBitmap(dial, (mask.getWidth() - dial.getWidth()) / 2f, (mask.getHeight() - dial.getHeight()) / 2f, null);
        }
        setImageBitmap(face);
        if (old != null) {
            old.recycle();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!transformation || face == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            offsetX += event.getX() - lastX;
            offsetY += event.getY() - lastY;
            compose();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
