/*
 * Checks that TrackingConfig.getBoolean gives each flag's default, and null for a key that is not
 * a flag or is unknown.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TrackingConfigTest {

    @Test
    public void flagsAreOnAndOffAndNonFlagsGiveNull() {
        TrackingConfig config = new TrackingConfig();
        assertEquals(Boolean.TRUE, config.getBoolean(TrackingKeys.FLAG_DEFAULT_ON));
        assertEquals(Boolean.FALSE, config.getBoolean(TrackingKeys.FLAG_DEFAULT_OFF));
        // A known key that holds a URL rather than a flag gives null, the same as an absent key.
        assertNull(config.getBoolean(TrackingKeys.TRACKING_URL));
        assertNull(config.getBoolean("absent"));
    }
}
