/*
 * Reads theme settings from Prefs under a chosen key prefix and pushes them into a ThemeRenderer
 * through its setters. Each apply method covers one group of settings and can be called alone when
 * only that group has changed. Values are read fresh on every call, so a Prefs write followed by
 * the matching apply shows on the next frame. The constructor sets the renderer's size once.
 */
package themes;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.content.ContextCompat;

import prefs.Prefs;
import render.ThemeRenderer;

/**
 * Applies the theme saved in {@link Prefs} to a {@link ThemeRenderer}. Each apply method takes the
 * prefix of the key set it reads: settings.AppConstants.wallpaperConfig (the KEY_* set) for the
 * live wallpaper, windowConfig (the EXTRA_* set) for the overlay window.
 */
public class ThemeDrawer {
    private final ThemeRenderer renderer;
    private final Context context;

    public ThemeDrawer(ThemeRenderer renderer, Context context, int width, int height) {
        this.renderer = renderer;
        this.context = context;
        renderer.setSize(width, height);
    }

    private String text(String config, String key) {
        // A missing key reads as empty text.
        return Prefs.getString(config + key, context);
    }

    private int number(String config, String key) {
        // A missing key reads as 0; text that is not a number throws.
        return Prefs.getInt(config + key, context);
    }

    /**
     * The particle shape: "line" draws none, heart, dot, sun, moon, snow and pine are drawables,
     * and a name like "emoji3" is the fourth image in that asset folder (WallpaperListFragment).
     */
    public void applyShape(String config) {
        String shape = text(config, Prefs.KEY_SHAPE);
        String folder = text(config, Prefs.KEY_SHAPE_FOLDER);
        Bitmap bitmap = null;
        try {
            // getIdentifier returns 0 when no drawable has this name (as with "line"), which
            // passes the name on to the asset folder lookup.
            int id = context.getResources().getIdentifier(shape, "drawable", context.getPackageName());
            if (id != 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            } else if (!folder.isEmpty()) {
                // The digits after a prefix as long as the folder name index the folder's file
                // list, e.g. folder emoji with shape emoji3 opens the entry at index 3.
                String file = context.getAssets().list(folder)[Integer.parseInt(shape.substring(folder.length()))];
                bitmap = BitmapFactory.decodeStream(context.getAssets().open(folder + "/" + file));
            }
        } catch (Exception e) {
            // Any failure, such as a bad index or number, is logged and leaves bitmap null, so the
            // border falls back to a plain line.
            Log.e("ThemeDrawer", "shape " + shape + ": " + e);
        }
        renderer.setParticleShape(shape, bitmap);
    }

    public void applyColors(String config) {
        // KEY_COLOR_1 is repeated at the end so the sweep gradient ends on the colour it starts
        // with, leaving no seam where 360° meets 0°.
        String[] keys = {Prefs.KEY_COLOR_1, Prefs.KEY_COLOR_2, Prefs.KEY_COLOR_3, Prefs.KEY_COLOR_4,
                Prefs.KEY_COLOR_5, Prefs.KEY_COLOR_6, Prefs.KEY_COLOR_1};
        int[] colors = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // Color.parseColor throws for text that is not a colour, such as that of a missing
            // key, so all six colour keys must hold colours.
            colors[i] = Color.parseColor(text(config, keys[i]));
        }
        renderer.setColors(colors);
    }

    public void applyBorderWidth(String config) {
        // KEY_SIZE becomes the stroke width, which in ThemeRenderer also sizes the particles.
        renderer.setStrokeWidth(number(config, Prefs.KEY_SIZE));
    }

    public void applyBorderRadius(String config) {
        renderer.setCorners(number(config, Prefs.KEY_CORNER_TOP), number(config, Prefs.KEY_CORNER_BOTTOM));
    }

    public void applySpeed(String config) {
        renderer.setSpeed(number(config, Prefs.KEY_SPEED));
    }

    /** The notch, the camera hole and the infinity cut-out. */
    public void applyNotch(String config) {
        // The notch switch is stored as text, and only "true" turns it on.
        renderer.setNotch(Prefs.getBoolean(config + Prefs.KEY_NOTCH_CHECK, context),
                number(config, Prefs.KEY_NOTCH_TOP), number(config, Prefs.KEY_NOTCH_BOTTOM),
                number(config, Prefs.KEY_NOTCH_HEIGHT), number(config, Prefs.KEY_NOTCH_RADIUS_TOP),
                number(config, Prefs.KEY_NOTCH_RADIUS_BOTTOM));
        renderer.setHole(text(config, Prefs.KEY_HOLE_SHAPE), number(config, Prefs.KEY_HOLE_X),
                number(config, Prefs.KEY_HOLE_Y), number(config, Prefs.KEY_HOLE_RADIUS_X),
                number(config, Prefs.KEY_HOLE_RADIUS_Y));
        // The one width is passed as both the top and the bottom width, so the infinity cut-out
        // has straight sides instead of tapering like the notch.
        int infinityWidth = number(config, Prefs.KEY_INFILITY_WIDTH);
        renderer.setInfinity(text(config, Prefs.KEY_INFILITY_SHAPE), infinityWidth,
                number(config, Prefs.KEY_INFILITY_HEIGHT), number(config, Prefs.KEY_INFILITY_RADIUS_TOP),
                number(config, Prefs.KEY_INFILITY_RADIUS_BOTTOM), infinityWidth);
    }

    /**
     * The background under the border, by its type (MainActivity.backgroundType): the theme's
     * colour (0), the device's wallpaper (1) or the theme's image (2).
     */
    public void applyEffect(String config) {
        int type = number(config, Prefs.KEY_CHECK_BACKGROUND);
        // As in the previews, the device's wallpaper is read only with the storage permission.
        boolean wallpaper = type == 1 && ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // Type 1 without the permission, or any type other than 1 or 2, leaves image null;
        // decodeFile also gives null for a path it cannot read, and then only the colour is
        // painted.
        Bitmap image = wallpaper ? toBitmap(WallpaperManager.getInstance(context).getDrawable())
                : type == 2 ? BitmapFactory.decodeFile(text(config, Prefs.KEY_LINK_BG)) : null;
        // The colour is always set and drawn under any image, so KEY_COLOR_BG must hold a valid
        // colour even for types 1 and 2.
        renderer.setBackground(Color.parseColor(text(config, Prefs.KEY_COLOR_BG)), image);
    }

    public static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap directly.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so max(1, …) keeps createBitmap from
        // failing; such drawables end up in a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
