/*
 * Describes one animation segment: a start frame, an optional end frame, start and end values, and
 * either one interpolator or separate x and y interpolators. The segment's start and end progress
 * on the composition's 0–1 timeline come from the composition's start frame and duration. Those
 * progress figures and the numeric forms of the values are computed on first use and cached.
 * containsProgress uses the cached bounds to decide whether an overall progress point falls inside
 * this segment. Without a composition, the segment spans 0 to 1.
 */
package app.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {


    public final float startFrame;
    @Nullable
    public Float endFrame;
    @Nullable
    public final Interpolator interpolator;
    @Nullable
    public final Interpolator xInterpolator;
    @Nullable
    public final Interpolator yInterpolator;


    @Nullable
    public final T startValue;
    @Nullable
    public T endValue;


    public PointF startControlPoint = null;
    public PointF endControlPoint = null;


    @Nullable
    private final LottieComposition composition;

    // Sentinel values mark cached fields that have not been computed yet.
    private float startValueFloat = -3.9876458E06F;
    private float endValueFloat = -3.9876458E06F;
    private int startValueInt = 784923401;
    private int endValueInt = 784923401;

    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative one, so a real start progress
     * of exactly 0 is never mistaken for "not yet computed".
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;


    public Keyframe(@Nullable LottieComposition composition, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(@Nullable LottieComposition composition, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator xInterpolator, @Nullable Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    protected Keyframe(@Nullable LottieComposition composition, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator interpolator, @Nullable Interpolator xInterpolator, @Nullable Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Builds a constant keyframe: both ends hold the same value and no interpolator is set, so
     * isStatic is true. The frames run from Float.MIN_VALUE to Float.MAX_VALUE, and with no
     * composition the progress bounds are simply 0 and 1.
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * The range is half-open. With bounds 0.25 and 0.75, the point 0.25 is inside but 0.75 is not,
     * so a shared boundary belongs only to the later keyframe. With no composition, every value in
     * [0, 1) matches.
     */
    public boolean containsProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                // Example: a composition of 100 frames starting at 0, with startFrame 25 and
                // endFrame 75. Start progress is 0.25, the 50-frame span adds 0.5, and end
                // progress is 0.75. A null endFrame makes the segment run to 1.
                float durationFrames = endFrame - startFrame;
                float durationProgress = durationFrames / composition.getDurationFrames();
                endProgress = getStartProgress() + durationProgress;
            }
        }
        return endProgress;
    }

    public float getEndValueFloat() {
        if (endValueFloat == -3.9876458E06F) {
            // The cast unboxes, so it throws ClassCastException when T is not Float and
            // NullPointerException when endValue is null.
            endValueFloat = (Float) endValue;
        }
        return endValueFloat;
    }

    public int getEndValueInt() {
        if (endValueInt ==  784923401) {
            endValueInt = (Integer) endValue;
        }
        return endValueInt;
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }

        if (Float.MIN_VALUE == startProgress) {
            // Example: composition start frame 10, duration 100 frames, startFrame 35 gives (35 −
            // 10) / 100 = 0.25.
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }


    public float getStartValueFloat() {
        if (startValueFloat == -3.9876458E06F) {
            startValueFloat = (Float) startValue;
        }
        return startValueFloat;
    }


    public int getStartValueInt() {
        if (startValueInt ==  784923401) {
            startValueInt = (Integer) startValue;
        }
        return startValueInt;
    }

    /**
     * Static means no interpolator of any kind is set, as with the single-value constructor.
     */
    public boolean isStatic() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    @Override
    public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }
}
