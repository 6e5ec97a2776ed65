/*
 * Holds one fixed value of type T and returns it for any frame. getInterpolatedValue loads the
 * frame range, the start and end values and three progress figures into the frame-info object kept
 * in a field, then passes that to getValue. Subclasses can override getValue to compute a
 * per-frame value from those figures.
 */
package app.animation;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

public class AnimatableValue<T> {
    private final com.airbnb.lottie.value.LottieFrameInfo<T> valueCallback = new com.airbnb.lottie.value.LottieFrameInfo<>();
    @Nullable
    protected T value;

    @Nullable
    private com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<?, ?> animation;

    public AnimatableValue(@Nullable T value) {
        this.value = value;
    }

    @Nullable
    public T getValue(com.airbnb.lottie.value.LottieFrameInfo<T> valueCallback) {
        // The frame info is ignored here, so every frame gets the value given to the constructor.
        return this.value;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T getInterpolatedValue(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
        // The frame-info object comes from the field, so the same instance is refilled on each
        // call and should not be held past the getValue call.
        com.airbnb.lottie.value.LottieFrameInfo<T> valueCallback = this.valueCallback.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress);
        return getValue(valueCallback);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setAnimation(@Nullable com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }
}
