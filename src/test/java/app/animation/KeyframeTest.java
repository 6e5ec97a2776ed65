/*
 * Checks how a Keyframe turns its start and end frames into progress within the composition's
 * frame range, using a 10 to 110 frame composition.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.airbnb.lottie.LottieComposition;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyframeTest {

    @Test
    public void progressIsTheFramesShareOfTheComposition() {
        LottieComposition composition = new LottieComposition();
        // Start frame 10 and end frame 110 make a span of 100 frames.
        composition.init(new Rect(), 10f, 110f, 30f, Collections.emptyList(), null, Collections.emptyMap(),
                Collections.emptyMap(), null, Collections.emptyMap(), Collections.emptyList());
        // Start frame 35 gives (35 − 10) / 100 = 0.25 and end frame 85 gives 0.75. The end is
        // exclusive, so 0.75 lies outside the keyframe.
        Keyframe<Float> keyframe = new Keyframe<>(composition, 0f, 1f, null, 35f, 85f);
        assertEquals(0.25f, keyframe.getStartProgress(), 1e-6f);
        assertEquals(0.75f, keyframe.getEndProgress(), 1e-6f);
        assertTrue(keyframe.containsProgress(0.5f));
        assertFalse(keyframe.containsProgress(0.75f));
        // A null end frame gives an end progress of 1, the end of the composition.
        assertEquals(1f, new Keyframe<>(composition, 0f, 1f, null, 35f, null).getEndProgress(), 0f);
    }
}
