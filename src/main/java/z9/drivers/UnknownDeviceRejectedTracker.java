/*
 * Decides, per rejected id, whether an event should be saved now. It keeps the last save time for
 * each id in one map, and all reads and writes of that map happen while holding the map's own
 * lock.
 */
package z9.drivers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tracks rejected (unrecognized) ids to throttle saving them to once per id in 1-hour intervals.
 */
public class UnknownDeviceRejectedTracker {

    private static final long SUPPRESS_INTERVAL_MILLIS = 60 * 60 * 1000;
    private final Map<String, Long> lastEvtMillis = new HashMap<>();

    public boolean shouldSave(String rejectedId) {
        synchronized (lastEvtMillis) {
            long now = System.currentTimeMillis();
            Long lastEvt = lastEvtMillis.get(rejectedId);
            // Saves on the first sighting or once more than an hour has passed. For example, after
            // a save at 0 ms, the next save happens only on a call after 3,600,000 ms.
            boolean store = (lastEvt == null || (now > lastEvt + SUPPRESS_INTERVAL_MILLIS));
            if (store) lastEvtMillis.put(rejectedId, now);
            // Each call also removes every entry older than the interval, so the map only holds
            // ids saved within the last hour.
            Set<String> toProcess = new HashSet<>();
            for (Map.Entry<String, Long> e : lastEvtMillis.entrySet()) {
                Long t = e.getValue();
                if (t == null) continue;
                if (now > t + SUPPRESS_INTERVAL_MILLIS) toProcess.add(e.getKey());
            }
            for (String key : toProcess) lastEvtMillis.remove(key);
            return store;
        }
    }

}
