package app.animation;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * Returns a fixed value unless a subclass overrides getValue. The progress arguments reach
 * getValue only through the callback.
 */
public class AnimatableValue<T> {
    private final app.animation.ValueCallback<T> valueCallback = new app.animation.ValueCallback<>();
    @Nullable
    protected T value;

    @Nullable
    private app.animation.core.BaseAnimation<?, ?> animation;

    public AnimatableValue(@Nullable T value) {
        this.value = value;
    }

    @Nullable
    public T getValue(app.animation.ValueCallback<T> valueCallback) {
        return this.value;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T getInterpolatedValue(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
        app.animation.ValueCallback<T> valueCallback = this.valueCallback.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress);
        return getValue(valueCallback);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setAnimation(@Nullable app.animation.core.BaseAnimation<?, ?> animation) {
        this.animation = animation;
    }
}
