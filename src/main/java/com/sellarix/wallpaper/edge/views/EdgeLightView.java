/*
 * Draws an animated edge-lighting effect by handing all painting to a ThemeRenderer and keeping a
 * redraw loop going: each onDraw renders one frame and schedules the next one 30 ms later. Numeric
 * setters pass geometry, colors, speed and stroke straight to the renderer. String-keyed options
 * go through a ThemeDrawer built around that same renderer, so both write into one shared renderer
 * state. Particle shapes come either from bundled drawables or from an asset folder whose file
 * URIs are cached in emojiPaths. They are picked by a number appended to the shape id and loaded
 * asynchronously with Glide.
 */
package com.sellarix.wallpaper.edge.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.sellarix.wallpaper.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import render.ThemeRenderer;

import themes.ThemeDrawer;

public class EdgeLightView extends View {
    /**
     * Shared with controller and also driven by onDraw and onLayout, so a change made through
     * either path shows in the next frame.
     */
    private ThemeRenderer engine;
    private ThemeDrawer controller;
    /**
     * Asset URIs of the folder listed most recently. Each listing call replaces this list, so an
     * index only has meaning against the folder listed just before it.
     */
    private ArrayList<String> emojiPaths;

    public EdgeLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The renderer must exist before ThemeDrawer is built, because ThemeDrawer's constructor takes
     * it.
     */
    private void initView() {
        engine = new ThemeRenderer(getContext());
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        loadEmojiAssets();
        controller = new ThemeDrawer(engine, getContext(), screenWidth, screenHeight);
    }

    public void setSize(int w, int h) {
        engine.setSize(w, h);
    }

    public void setBackgroundColor(String bgColor) {
        controller.applyColors(bgColor);
    }

    public void setColors(int[] colors) {
        engine.setColors(colors);
    }

    /**
     * style must not be null, because equals is called on it. Colors, speed, size and stroke are
     * applied before the shape is chosen.
     */
    public void setParticleStyle(int speed, int strokeWidth, int size, int[] colors, String style, String folder) {
        engine.setColors(colors);
        engine.setSpeed(speed);
        engine.setSize(size, size);
        engine.setStrokeWidth(strokeWidth);
        if (style.equals("line")) {
            engine.setParticleShape(style, null);
        } else if (style.equals("heart")) {
            engine.setParticleShape(style, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.heart));
        } else if (style.equals("dot")) {
            engine.setParticleShape(style, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.dot));
        } else if (style.equals("sun")) {
            engine.setParticleShape(style, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.sun));
        } else if (style.equals("moon")) {
            engine.setParticleShape(style, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.moon));
        } else if (style.equals("snow")) {
            engine.setParticleShape(style, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.snow));
        } else if (style.equals("pine")) {
            engine.setParticleShape(style, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.pine));
        } else {
            // For an asset shape, style is the folder name followed by an index. With folder
            // "emoji" and style "emoji12", substring(5) gives "12", which selects entry 12 of the
            // folder listing.
            loadEmojiFolder(folder);
            // Nothing catches errors here, unlike in loadShape: a non-numeric suffix throws
            // NumberFormatException, and an index past the listing throws
            // IndexOutOfBoundsException to the caller.
            int selectedEmojiIdx = Integer.parseInt(style.substring(folder.length()));
            String selectedEmoji = emojiPaths.get(selectedEmojiIdx);
            // The renderer keeps its previous shape until Glide delivers the bitmap.
            Glide.with(getContext())
                    .asBitmap().load(selectedEmoji).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Nothing to release here.
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    engine.setParticleShape(style, resource);
                }
            });
        }
    }

    public void setLightColor(String type) {
        controller.applyNotch(type);
    }

    public void setInfinity(String shape, int width, int height, int radiusTop, int radiusBottom, int bottomWidth) {
        engine.setInfinity(shape, width, height, radiusTop, radiusBottom, bottomWidth);
    }

    public void setBorderColor(String type) {
        controller.applyNotch(type);
    }

    public void setHole(String shape, int x, int y, int radiusX, int radiusY) {
        engine.setHole(shape, x, y, radiusX, radiusY);
    }

    public void setSpeedMode(String mode) {
        controller.applyNotch(mode);
    }

    public void setNotch(boolean on, int topWidth, int bottomWidth, int height, int radiusTop, int radiusBottom) {
        engine.setNotch(on, topWidth, bottomWidth, height, radiusTop, radiusBottom);
    }

    public void setMode(String mode) {
        controller.applySpeed(mode);
    }

    public void setLandscape(boolean landscape) {
        engine.setLandscape(landscape);
    }

    public void setStrokeWidth(int width) {
        engine.setStrokeWidth(width);
    }

    public void setEffectName(String effectName) {
        controller.applyBorderWidth(effectName);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // postInvalidateDelayed(30) runs only after a frame is drawn, so the loop repeats itself
        // while the view keeps drawing, at most about 33 frames per second.
        if (engine != null) {
            engine.draw(canvas);
            postInvalidateDelayed(30);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (engine != null) {
            // After layout the renderer is resized to the view's real bounds, which replaces any
            // size set earlier through setSize or setParticleStyle.
            engine.setSize(getWidth(), getHeight());
            invalidate();
        }
    }

    public void setSpeed(int speed) {
        engine.setSpeed(speed);
    }

    /** A theme's border; an asset shape's folder is its name without the index ("emoji3": emoji). */
    public void setBorder(int speed, int size, int cornerTop, int cornerBottom, String shape, int[] colors) {
        engine.setSpeed(speed);
        engine.setStrokeWidth(size);
        engine.setCorners(cornerTop, cornerBottom);
        engine.setColors(colors);
        loadShape(shape, shape.replaceAll("\\d+$", ""));
    }

    public void setFilter(String filter) {
        controller.applyBorderRadius(filter);
    }

    /**
     * Maps the same fixed names to drawables as setParticleStyle. Unlike that method, index and
     * parse failures on asset ids are caught and logged instead of thrown. "line" passes no bitmap
     * at all.
     */
    public void loadShape(final String id, String packName) {
        if (id.equals("line")) {
            engine.setParticleShape(id, null);
        } else if (id.equals("heart")) {
            engine.setParticleShape(id, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.heart));
        } else if (id.equals("dot")) {
            engine.setParticleShape(id, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.dot));
        } else if (id.equals("sun")) {
            engine.setParticleShape(id, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.sun));
        } else if (id.equals("moon")) {
            engine.setParticleShape(id, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.moon));
        } else if (id.equals("snow")) {
            engine.setParticleShape(id, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.snow));
        } else if (id.equals("pine")) {
            engine.setParticleShape(id, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.pine));
        } else {
            //EMOJI SECTION
            loadEmojiFolder(packName);
            try {
                // With id "emoji3" and packName "emoji", substring(5) yields "3", so
                // emojiPaths.get(3) is used. A packName longer than id makes substring throw, and
                // the catch below handles that.
                int selectedEmojiIdx = Integer.parseInt(id.substring(packName.length()));
                String selectedEmoji = emojiPaths.get(selectedEmojiIdx);

                Glide.with(getContext())
                        .asBitmap().load(selectedEmoji).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Nothing to release here.
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        engine.setParticleShape(id, resource);
                    }
                });
            } catch (Exception e) {
                // Appending "" turns a null exception message into the text "null", so the log
                // call always gets a string.
                Log.e("Error: ", e.getMessage() + "");
            }
        }
    }

    public void setShape(String type) {
        controller.applyShape(type);
    }

    public void loadEmojiAssets() {
        emojiPaths = new ArrayList<>();
        try {
            String[] emojiList = getContext().getAssets().list("emoji");
            for (String emoji : emojiList) {
                emojiPaths.add("file:///android_asset/emoji" + File.separator + emoji);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void loadEmojiFolder(String folderName) {
        emojiPaths = new ArrayList<>();
        try {
            String[] emojiList = getContext().getAssets().list(folderName);
            for (String emoji : emojiList) {
                emojiPaths.add("file:///android_asset/" + folderName + File.separator + emoji);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
