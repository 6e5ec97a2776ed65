/*
 * A SurfaceHolder that engine tests plug in through attachTo before driving the engine's
 * callbacks; lockCanvas hands out a fresh 200x300 canvas each time, and the other surface hooks
 * are no-ops or fixed answers.
 */
package com.sellarix.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import java.lang.reflect.Field;

/**
 * The surface of a wallpaper engine under test: each locked canvas draws into a new bitmap, which
 * the test reads as the last frame. Put in place of the engine's own holder, which under
 * Robolectric has no surface to lock.
 */
public class TestSurfaceHolder extends BaseSurfaceHolder {
    public Bitmap frame;
    public Canvas canvas;

    public static TestSurfaceHolder attachTo(WallpaperService.Engine engine) throws Exception {
        TestSurfaceHolder holder = new TestSurfaceHolder();
        // The engine keeps its holder in a private field, so reflection overwrites it, and the
        // engine then locks its canvases from this holder.
        Field field = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        field.setAccessible(true);
        field.set(engine, holder);
        return holder;
    }

    @Override
    public Canvas lockCanvas() {
        // A new bitmap per lock means frame holds only the latest drawing, never one layered on
        // the previous frame.
        frame = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(frame);
        return canvas;
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public void onUpdateSurface() {
    }

    @Override
    public void onRelayoutContainer() {
    }

    /**
     * Always allows locking, so the drawing code is never refused a canvas.
     */
    @Override
    public boolean onAllowLockCanvas() {
        return true;
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }
}
