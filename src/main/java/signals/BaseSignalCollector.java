package signals;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.unity3d.scar.adapter.common.a_2;

import java.util.Map;

import org.json.JSONObject;

public abstract class BaseSignalCollector implements SignalCollector {

    public BaseSignalCollector() {
    }

    @Override
    public void collectSignals(Context context, SignalsListener signalsListener) {
        // Two requests are collected before the collection is reported:
        //    - Default signal banner
        //    - Default signal interstitial
        // The counter is entered once per request and left when that request finishes;
        // the completion task runs once all requests are done.
        a_2 requestFinishedCounter =
                new a_2();

        // One holder is shared by both requests, so both signals end up in the single map reported
        // at the end.
        SignalHolder signalHolder = new SignalHolder();

        // Collect default banner signal
        requestFinishedCounter.a();
        collectSignalsForFormat(context, true, requestFinishedCounter, signalHolder);
        // Collect default interstitial signal
        requestFinishedCounter.a();
        collectSignalsForFormat(context, false, requestFinishedCounter, signalHolder);

        // Wait for both requests to be collected
        requestFinishedCounter.c(
                new SignalsCollectedTask(signalsListener, signalHolder));
    }

    @Override
    public void collectSignalsForIds(@Nullable Context context, String[] placementIds, String[] adFormats, @NonNull SignalsListener listener) {
        a_2 requestFinishedCounter =
                new a_2();

        SignalHolder signalHolder = new SignalHolder();

        // placementIds and adFormats must not be null, because a for-each over a null array
        // throws. Every placement id is collected with isBannerRequest true and every format with
        // false.
        for (String placementId : placementIds) {
            // Entered before the request starts, so a request that finishes at once cannot let the
            // completion task run before the later requests are counted.
            requestFinishedCounter.a();
            this.collectSignalForId(context, placementId, true, requestFinishedCounter, signalHolder);
        }
        for (String adFormat : adFormats) {
            requestFinishedCounter.a();
            this.collectSignalForId(context, adFormat, false, requestFinishedCounter, signalHolder);
        }

        // Registered only after every request has been counted.
        requestFinishedCounter.c(new SignalsCollectedTask(listener, signalHolder));
    }


    /**
     * Records an error such as "Operation Not supported: banner." and leaves the counter, so an
     * unsupported request still counts as finished.
     */
    public void reportUnsupported(String format, @NonNull a_2 counterTaskRunnable, @NonNull SignalHolder signalHolder) {
        signalHolder.setErrorMessage(String.format("Operation Not supported: %s.", format));
        counterTaskRunnable.b();
    }

    // Runs once all requests have finished and reports the collected signals,
    // or the error, to the signals listener.
    private class SignalsCollectedTask implements Runnable {

        private SignalsListener listener;
        private SignalHolder holder;

        public SignalsCollectedTask(
                SignalsListener signalsListener,
                SignalHolder signalHolder) {
            listener = signalsListener;
            holder = signalHolder;
        }

        @Override
        public void run() {
            final Map<String, String> map = holder.getSignals();

            // Any collected signal wins, and an error is reported only when the map is empty. An
            // empty map with no error is reported as success with an empty string.
            if (map.size() > 0) {
                // JSON object keyed by id, for example {"id1":"signalA"}.
                JSONObject object = new JSONObject(map);
                listener.onSignalsCollected(object.toString());
            } else if (null == holder.getErrorMessage()) {
                listener.onSignalsCollected("");
            } else {
                listener.onSignalsCollectionFailed(holder.getErrorMessage());
            }
        }
    }
}
