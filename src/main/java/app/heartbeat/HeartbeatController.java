/*
 * Records heartbeats, each a time and a user agent, in a HeartbeatStore, and later turns all
 * stored records into one compressed payload string. flushAsync and getHeartbeatsPayload run their
 * work on the injected background executor and return Tasks. Both return a completed Task at once
 * while the device user is locked. storeUsage, buildPayload and checkHeartbeat all lock this
 * object, so building a payload, which reads and then clears the records, cannot interleave with a
 * write. component() registers the class with the dependency container under PayloadSource and
 * HeartbeatInfo as well.
 */
package app.heartbeat;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import core.AppContext;

import inject.Provider;

import annotations.BackgroundExecutor;

import component.Component;
import component.ComponentContainer;
import component.Dependency;
import component.Qualified;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import app.useragent.UserAgentProvider;

public class HeartbeatController implements PayloadSource, HeartbeatInfo {
    private final Provider<HeartbeatStore> storeProvider;

    private final Set<HeartbeatCallback> callbacks;

    private final Executor executor;

    private final Provider<UserAgentProvider> userAgentProvider;

    private final Context context;

    private HeartbeatController(Context context,
                                String persistenceKey,
                                Set<HeartbeatCallback> callbacks,
                                Provider<UserAgentProvider> userAgentProvider,
                                Executor executor) {
        // The lambda builds a new HeartbeatStore for the persistence key on every get() call, so
        // no store is created until one is first needed.
        this(
                () -> createStore(context, persistenceKey),
                callbacks,
                executor,
                userAgentProvider,
                context);
    }

    /**
     * Takes a ready store provider, so tests can supply their own store and executor.
     */
    @VisibleForTesting
    HeartbeatController(
            Provider<HeartbeatStore> storeProvider,
            Set<HeartbeatCallback> heartbeatCallbacks,
            Executor executor,
            Provider<UserAgentProvider> userAgentProviderProvider,
            Context context) {
        this.storeProvider = storeProvider;
        this.callbacks = heartbeatCallbacks;
        this.executor = executor;
        this.userAgentProvider = userAgentProviderProvider;
        this.context = context;
    }


    @NonNull
    public static Component<HeartbeatController> component() {
        // Picks the Executor that is registered under the BackgroundExecutor qualifier.
        Qualified<Executor> backgroundExecutorQualified = Qualified.of(BackgroundExecutor.class, Executor.class);
        // Registering under three types means a request for PayloadSource or HeartbeatInfo also
        // resolves to this class. The factory below pulls each declared dependency from the
        // container.
        return Component.builder(
                        HeartbeatController.class, PayloadSource.class, HeartbeatInfo.class)
                .add(Dependency.required(Context.class))
                .add(Dependency.required(AppContext.class))
                .add(Dependency.setOf(HeartbeatCallback.class))
                .add(Dependency.provider(UserAgentProvider.class))
                .add(Dependency.requiredQualified(backgroundExecutorQualified))
                .factory(container -> create(backgroundExecutorQualified, container))
                .build();
    }

    private static HeartbeatController create(Qualified<Executor> backgroundExecutor, ComponentContainer container) {
        return new HeartbeatController(
                container.get(Context.class),
                container.get(AppContext.class).getPersistenceKey(),
                container.setOf(HeartbeatCallback.class),
                container.getProvider(UserAgentProvider.class),
                container.getQualified(backgroundExecutor));
    }

    /**
     * Takes the records and clears the store before encoding, so each record goes into only one
     * payload. The JSON is {"heartbeats":[{"agent":…,"dates":[…]}],"version":"2"}.
     */
    private String buildPayload() throws Exception {
        synchronized (this) {
            HeartbeatStore storage = this.storeProvider.get();
            List<HeartbeatRecord> records = storage.getRecords();
            storage.clearRecords();
            JSONArray heartbeatsArray = new JSONArray();
            for (int i = 0; i < records.size(); i++) {
                HeartbeatRecord record = records.get(i);
                JSONObject singleDateHeartbeat = new JSONObject();
                singleDateHeartbeat.put("agent", record.getUserAgent());
                singleDateHeartbeat.put("dates", new JSONArray(record.getDates()));
                heartbeatsArray.put(singleDateHeartbeat);
            }
            JSONObject payloadJson = new JSONObject();
            payloadJson.put("heartbeats", heartbeatsArray);
            payloadJson.put("version", "2");
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The payload is the gzipped JSON, encoded as URL-safe Base64 without padding or line breaks.
            try (Base64OutputStream base64Output = new Base64OutputStream(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                 GZIPOutputStream gzipOutput = new GZIPOutputStream(base64Output)) {
                // Try-with-resources closes the gzip stream first, which writes its trailer
                // through the Base64 stream. That stream then emits its last characters, so bytes
                // is complete only after this block.
                gzipOutput.write(payloadJson.toString().getBytes("UTF-8"));
            }
            // Base64 output is ASCII, so decoding it as UTF-8 is exact.
            return bytes.toString("UTF-8");
        }
    }


    private static HeartbeatStore createStore(Context context, String name) {
        return new HeartbeatStore(context, name);
    }

    private Void storeUsage() throws Exception {
        synchronized (this) {
            // Stores the current time with the user agent; returning null only fits the Callable
            // used by Tasks.call.
            storeProvider
                    .get()
                    .storeHeartbeat(System.currentTimeMillis(), userAgentProvider.get().getUserAgent());
        }
        return null;
    }

    @Override
    public Task<String> getHeartbeatsPayload() {
        // While the user is locked, the store is not touched and the task completes with an empty
        // string.
        if (!UserManagerCompat.isUserUnlocked(context)) {
            return Tasks.forResult("");
        }
        return Tasks.call(
                executor,
                () -> {
                    return buildPayload();
                });
    }

    @NonNull
    @Override
    public synchronized HeartbeatCode checkHeartbeat(@NonNull String key) {
        long now = System.currentTimeMillis();
        HeartbeatStore storage = storeProvider.get();

        if (storage.isGlobalHeartbeatDue(now)) {
            storage.markGlobalHeartbeatSent();
            return HeartbeatCode.GLOBAL;
        } else {
            return HeartbeatCode.NONE;
        }
    }

    public Task<Void> flushAsync() {
        // With no callbacks registered, or while the user is locked, a completed null task is
        // returned and nothing is stored; otherwise one heartbeat is stored on the executor.
        if (callbacks.size() <= 0) {
            return Tasks.forResult(null);
        } else if (!UserManagerCompat.isUserUnlocked(context)) {
            return Tasks.forResult(null);
        } else {
            return Tasks.call(executor, () -> {
                return storeUsage();
            });
        }
    }
}
