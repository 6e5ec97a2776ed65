/*
 * Declares checkHeartbeat, which reports as a HeartbeatCode which heartbeat is due for a tag; each
 * code carries a fixed integer from 0 to 3.
 */
package app.heartbeat;

import androidx.annotation.NonNull;

public interface HeartbeatInfo {

    public enum HeartbeatCode {
        NONE(0),

        SDK(1),

        GLOBAL(2),

        COMBINED(3);

        private final int code;

        HeartbeatCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    @NonNull
    HeartbeatCode checkHeartbeat(@NonNull String heartbeatTag);
}
