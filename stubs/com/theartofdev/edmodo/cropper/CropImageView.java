// Stand-in for Android Image Cropper's CropImageView (not served): an ImageView that shows a crop
// window of a fixed aspect ratio over its image, moved by dragging, and cuts that part out.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView {
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shade = new Paint();
    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;
    /** The crop window in the bitmap's pixels. */
    private final Rect window = new Rect();
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(3);
        frame.setColor(Color.WHITE);
        shade.setColor(0x99000000);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        resetWindow();
    }

    /** Fixes the crop window to this width-to-height ratio, as large as the image allows. */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // This stub does not check for values of zero or less, unlike the library, which rejects
        // them with an IllegalArgumentException.
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        resetWindow();
    }

    private void resetWindow() {
        if (bitmap == null) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if ((long) w * aspectY > (long) h * aspectX) {
            w = (int) ((long) h * aspectX / aspectY);
        } else {
            h = (int) ((long) w * aspectY / aspectX);
        }
        int left = (bitmap.getWidth() - w) / 2;
        int top = (bitmap.getHeight() - h) / 2;
        window.set(left, top, left + w, top + h);
        invalidate();
    }

    /** The part of the image under the crop window, or null with no image. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, window.left, window.top, window.width(), window.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float[] scale = new float[9];
            getImageMatrix().getValues(scale);
            int dx = Math.round((event.getX() - lastX) / scale[0]);
            int dy = Math.round((event.getY() - lastY) / scale[4]);
            dx = Math.max(-window.left, Math.min(bitmap.getWidth() - window.right, dx));
            dy = Math.max(-window.top, Math.min(bitmap.getHeight() - window.bottom, dy));
            // The window only moves here and keeps its size, unlike the library, whose window can
            // also be resized by dragging its edges and corners.
            window.offset(dx, dy);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF shown = new RectF(window);
        getImageMatrix().mapRect(shown);
        shown.offset(getPaddingLeft(), getPaddingTop());
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(shown, Path.Direction.CW);
        canvas.drawPath(outside, shade);
        canvas.drawRect(shown, frame);
    }
}
