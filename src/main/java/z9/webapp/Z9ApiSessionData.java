package z9.webapp;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jcip.annotations.GuardedBy;

import z9.obfuscation.Obfuscate;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.incident.Incident;
import z9.om.notification.Notification;
import z9.util.LogPrefixProvider;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Data for API sessions which lives at a particular web server instance.
 */
@Obfuscate
public class Z9ApiSessionData implements LogPrefixProvider {
    /**
     * Holds events available to the client. Correct behavior involves adding/removing events from the list but NEVER
     * assigning a new list under this key.
     */
    @GuardedBy("evtsAvailable")
    public final List<Evt> evtsAvailable = new ArrayList<Evt>();

    /**
     * Holds notifications available to the client. Mutate only while holding the lock; the instance is never
     * replaced.
     */
    @GuardedBy("notificationsAvailable")
    public final SavesUpdatesDeletesTuple<Long, Notification> notificationsAvailable = new SavesUpdatesDeletesTuple<Long, Notification>();

    /**
     * Holds incidents available to the client. Mutate only while holding the lock; the instance is never replaced.
     */
    @GuardedBy("incidentsAvailable")
    public final SavesUpdatesDeletesTuple<Long, Incident> incidentsAvailable = new SavesUpdatesDeletesTuple<Long, Incident>();

    /**
     * Maps dev-unids to tags. Mutate only while holding the lock.
     */
    @GuardedBy("devStateRecordDevUnidsToTags")
    public final Map<Integer, String> devStateRecordDevUnidsToTags = new HashMap<Integer, String>();

    /** The parent session token with which this session is associated. */
    public String parentSessionToken;

    /** Authenticated account information */
    public EvtAccountRef evtAccountRef;
    /**
     * The partition of the authenticated account; read alongside evtAccountRef.
     */
    public EvtPartitionRef evtPartitionRef;
    /**
     * Auth user log prefix; if set, getLogPrefix will return this instead of deriving the log prefix from
     * evtAccountRef.
     */
    public String webAppAuthenticatedUserLogPrefix;

    /** Set to true once this session has been aborted */
    public volatile boolean aborted;

    /** Aborts this session by clearing cached data and waking any waiters. */
    public void abort() {
        // The flag is set before the waiters are woken, so a thread that wakes up can see that the
        // session was aborted rather than finding the collections merely empty.
        aborted = true;
        // Each collection is locked one at a time, never nested, so this method takes no two of
        // these locks together.
        synchronized (evtsAvailable) {
            evtsAvailable.clear();
            // notifyAll must be called while holding the same monitor the waiters use, which is
            // the collection itself.
            evtsAvailable.notifyAll();
        }
        synchronized (notificationsAvailable) {
            notificationsAvailable.clear();
            notificationsAvailable.notifyAll();
        }
        synchronized (incidentsAvailable) {
            incidentsAvailable.clear();
            incidentsAvailable.notifyAll();
        }
        synchronized (devStateRecordDevUnidsToTags) {
            devStateRecordDevUnidsToTags.clear();
            devStateRecordDevUnidsToTags.notifyAll();
        }
    }

    /** Returns true if the given list consists solely of the special reset event. */
    public static boolean containsResetEvt(@NonNull List<Evt> evtsAvailable) {
        // The reset marker is recognised only when it is the sole element; a reset event mixed
        // with other events does not count. Event units are compared null-safely.
        return evtsAvailable.size() == 1
                && NullSafe.equals(evtsAvailable.get(0).getUnid(), DynamicSessionTracker.RESET_EVT.getUnid());
    }

    @Override
    public String getLogPrefix() {
        // An explicit prefix always takes precedence over the one derived from the account.
        if (webAppAuthenticatedUserLogPrefix != null) {
            return webAppAuthenticatedUserLogPrefix;
        }
        return Logging.logPrefix(evtAccountRef);
    }
}
