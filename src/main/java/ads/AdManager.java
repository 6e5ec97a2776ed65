/*
 * Keeps one process-wide map from channel number to Channel, and creates a channel the first time
 * its number is asked for. Listeners register on a channel with a priority and are kept sorted,
 * highest first. post copies that list under the channel's lock, then calls each listener outside
 * the lock and ignores what it returns.
 */
package ads;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus: numbered channels, each handing a posted event and its data to every
 * registered listener, higher priority first, on the posting thread.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private final SparseArray<Channel> channels = new SparseArray<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two threads asking for the same new number at once share one Channel.
     */
    public synchronized Channel getChannel(int id) {
        Channel channel = channels.get(id);
        if (channel == null) {
            channel = new Channel();
            channels.put(id, channel);
        }
        return channel;
    }

    public static class Channel {
        private final List<AdEventListener> listeners = new ArrayList<>();
        private final List<Integer> priorities = new ArrayList<>();

        /**
         * Unregistering first makes a repeat call move the listener instead of adding it twice.
         * Equal priorities keep registration order because the scan passes every entry that is >=
         * priority, so 5 added to [5, 3] lands at index 1.
         */
        public synchronized void register(AdEventListener listener, int priority) {
            unregister(listener);
            int i = 0;
            while (i < priorities.size() && priorities.get(i) >= priority) i++;
            listeners.add(i, listener);
            priorities.add(i, priority);
        }

        public synchronized void unregister(AdEventListener listener) {
            int i = listeners.indexOf(listener);
            if (i >= 0) {
                listeners.remove(i);
                priorities.remove(i);
            }
        }

        /**
         * The copy lets a listener register or unregister from inside its callback, and that
         * change takes effect from the next post.
         */
        public void post(int event, Object data) {
            List<AdEventListener> snapshot;
            synchronized (this) {
                snapshot = new ArrayList<>(listeners);
            }
            for (AdEventListener listener : snapshot) {
                listener.onAdEvent(event, data);
            }
        }
    }
}
