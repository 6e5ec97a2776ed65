/*
 * Fills the view with one of three full-screen backgrounds chosen by an integer type: type 1 uses
 * the current system wallpaper, type 2 uses an image file, and any other type uses a solid color.
 * Solid fills and the Glide size override both use the display size read once at construction, not
 * the view's measured size. The file image arrives asynchronously and is set only when Glide's
 * callback fires.
 */
package com.sellarix.wallpaper.edge.views;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import themes.ThemeDrawer;

public class CustomImage extends AppCompatImageView {
    /**
     * Display pixel size, read once in the constructor and never refreshed afterwards.
     */
    private int screenWidth;
    private int screenHeight;

    public CustomImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenSize();
    }

    private void initScreenSize() {
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * When type is 2 and path is null, none of the branches runs and the view keeps whatever image
     * it already had.
     */
    public void loadImage(int type, String color, String path) {
        if (type == 1) {
            // Without read permission, the method returns silently and leaves the current image in
            // place.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());
            setImageBitmap(ThemeDrawer.toBitmap(wallpaperManager.getDrawable()));
        } else if (type != 2) {
            // The bitmap is ARGB_8888 at 4 bytes per pixel, so a 1080x2400 display allocates
            // 1080*2400*4 = 10,368,000 bytes for one flat color.
            Bitmap bitmap = Bitmap.createBitmap(this.screenWidth, this.screenHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            if (color == null) {
                canvas.drawColor(Color.BLACK);
            } else {
                try {
                    // Color.parseColor throws on text it cannot read, such as "#12". The catch
                    // turns that into a black fill.
                    canvas.drawColor(Color.parseColor(color));
                } catch (Exception e) {
                    e.printStackTrace();
                    canvas.drawColor(Color.BLACK);
                }
            }
            setImageBitmap(bitmap);
        } else if (path != null) {
            if (new File(path).exists()) {
                // Glide decodes at display size and calls back later, so the view shows its
                // previous image until onResourceReady runs.
                Glide.with(getContext())
                        .asBitmap().load(path)
                        .override(screenWidth, screenHeight).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Nothing to release here.
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        setImageBitmap(resource);
                    }
                });

            } else {
                // A missing file falls back to a color fill. Here parseColor is not wrapped in a
                // try, so an unreadable color throws out of loadImage.
                Bitmap bitmap = Bitmap.createBitmap(this.screenWidth, this.screenHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                if (color == null) {
                    canvas.drawColor(Color.BLACK);
                } else {
                    canvas.drawColor(Color.parseColor(color));
                }
                setImageBitmap(bitmap);
            }
        }
    }
}
