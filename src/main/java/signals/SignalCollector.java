/*
 * Sets the contract for signal collection: the two entry points report to a SignalsListener, and
 * the two per-request methods write into a shared SignalHolder alongside an a_2.
 */
package signals;

import android.content.Context;

import androidx.annotation.NonNull;

import com.unity3d.scar.adapter.common.a_2;

public interface SignalCollector {
    void collectSignals(Context context, SignalsListener signalsListener);

    void collectSignalsForIds(Context context, String[] adIds, String[] adFormats, SignalsListener signalsListener);

    void collectSignalForId(Context context, String id, boolean isBannerRequest, @NonNull a_2 counterTaskRunnable, @NonNull SignalHolder holder);

    void collectSignalsForFormat(Context context, boolean isBannerRequest, @NonNull a_2 counterTaskRunnable, @NonNull SignalHolder holder);
}
