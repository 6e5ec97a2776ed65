/*
 * Draws one clock frame in two calls, and render must come first. render loads or reloads the
 * bitmaps and stores the centre, hand length, paint, colours and time that draw then reads. The
 * bitmaps are decoded once and kept until release, or until the preferences' clock-update flag
 * asks for a fresh decode. draw paints the stretched photo, then the centred face, then the hands,
 * so each later layer covers the earlier ones.
 */
package clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Date;

import app.prefs.AppPreferences;

/**
 * Draws the clock wallpaper that PIPActivity applied: the blurred photo over the whole surface,
 * the clock face (the masked photo with its dial) at the centre, and the hour, minute and second
 * hands turned about the centre to the given time. The images are the Base64 bitmaps PIPActivity
 * stored; they are read again when it marks a new clock applied. A hand with no stored image is
 * drawn as a plain line in its ring colour, so with no clock applied a plain clock shows.
 */
public class ClockRenderer {
    private final Context context;
    private final AppPreferences preferences;
    /**
     * One calendar is reused for every frame; render sets its time and draw reads the hour, minute
     * and second from it.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final RectF surface = new RectF();

    private boolean loaded;
    private Bitmap photo;
    private Bitmap face;
    private Bitmap hourHand;
    private Bitmap minuteHand;
    private Bitmap secondHand;

    private int centerX;
    private int centerY;
    private int radius;
    private Paint paint;
    private int[] colors;
    private boolean showSeconds;

    public ClockRenderer(Context context) {
        this.context = context;
        preferences = AppPreferences.getInstance(context);
    }

    /**
     * Sets up the next frame. radius is the length of the plain hands; -1 makes it a third of the
     * surface's shorter side. colorResIds are the colour resources of the hour, minute and second
     * hands.
     */
    public void render(int centerX, int centerY, int radius, Date time, Paint paint, int[] colorResIds, boolean showSeconds) {
        // The flag is cleared before decoding, so one update request causes one reload rather than
        // one per frame.
        if (!loaded || preferences.isClockUpdate()) {
            preferences.setIsClockUpdate(false);
            photo = decode(preferences.getPipPhotoBlur());
            face = decode(preferences.getPipImage());
            hourHand = decode(preferences.getHours());
            minuteHand = decode(preferences.getMinutes());
            secondHand = decode(preferences.getSecondKey());
            loaded = true;
        }
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.paint = paint;
        this.showSeconds = showSeconds;
        // The colours are resolved on every call. draw always reads indexes 0 and 1, and reads 2
        // when seconds show, so three resource ids are needed with seconds on.
        colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = ContextCompat.getColor(context, colorResIds[i]);
        }
        calendar.setTime(time);
    }

    public void draw(Canvas canvas) {
        if (photo != null) {
            surface.set(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(photo, null, surface, null);
        }
        if (face != null) {
            canvas.drawBitmap(face, centerX - face.getWidth() / 2f, centerY - face.getHeight() / 2f, null);
        }
        // Any radius of zero or less falls back to a third of the shorter side, not just -1: a
        // 1080 by 1920 canvas gives 360, so the plain hour and minute hands are 216 and 306 long.
        float length = radius > 0 ? radius : Math.min(canvas.getWidth(), canvas.getHeight()) / 3f;
        // Calendar.HOUR runs from 0 to 11, so at 3:30 the hour hand turns 3*30 + 30/2 = 105
        // degrees and the minute hand 180.
        int minute = calendar.get(Calendar.MINUTE);
        // 30 degrees an hour and half a degree a minute for the hour hand, 6 degrees a step for
        // the others, as PIPActivity's preview turns them.
        drawHand(canvas, hourHand, calendar.get(Calendar.HOUR) * 30 + minute / 2f, colors[0], length * 0.6f);
        drawHand(canvas, minuteHand, minute * 6, colors[1], length * 0.85f);
        if (showSeconds) {
            drawHand(canvas, secondHand, calendar.get(Calendar.SECOND) * 6, colors[2], length);
        }
    }

    /** The hand image is centred on the clock's centre and turned about it, as in the preview. */
    private void drawHand(Canvas canvas, Bitmap hand, float degrees, int color, float length) {
        if (hand != null) {
            Matrix matrix = new Matrix();
            // The translation first puts the image's centre on the clock centre; rotating
            // afterwards about that same point turns the hand in place.
            matrix.setTranslate(centerX - hand.getWidth() / 2f, centerY - hand.getHeight() / 2f);
            matrix.postRotate(degrees, centerX, centerY);
            canvas.drawBitmap(hand, matrix, null);
        } else {
            // Angles run clockwise from twelve. The sine gives the x offset, and the cosine is
            // subtracted from y because screen y grows downward, so 90 degrees points to three
            // o'clock.
            double angle = Math.toRadians(degrees);
            paint.setColor(color);
            canvas.drawLine(centerX, centerY, centerX + (float) (length * Math.sin(angle)),
                    centerY - (float) (length * Math.cos(angle)), paint);
        }
    }

    public void release() {
        photo = face = hourHand = minuteHand = secondHand = null;
        // With loaded cleared, the next render decodes every image again.
        loaded = false;
    }

    private static Bitmap decode(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // Bytes that are no image make BitmapFactory return null, so that layer is skipped or that
        // hand falls back to a plain line.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
