/*
 * Tracks authenticated API sessions and fans pushed data (device state records, evts,
 * notifications and incidents) into per-session buffers held in each session's Z9ApiSessionData.
 * postAuthenticate builds the session data and registers it through the base class's
 * onAuthenticated. Each on* method then loops over getApiSessions as data arrives. Every buffer is
 * locked by synchronizing on the buffer object itself, and every update ends with notifyAll, so
 * threads waiting on that buffer wake. When a buffer would overflow, it is cleared and left
 * holding only a reset marker, and later input for that buffer is dropped while the marker
 * remains.
 */
package z9.webapp;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.om.api.ApiClientType;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.incident.Incident;
import z9.om.notification.Notification;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webapp.auth.WebAppRestrictionEnforcer;

@Obfuscate
public class DynamicSessionTracker extends Z9ApiSessionTrackerBase<Z9ApiSessionData> {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DynamicSessionTracker.class, "z9.webapp", "DynamicSessionTracker");

    /**
     * Pairs the base tracker with a Z9ApiSessionBackingStoreImpl that logs to the same logger.
     */
    public DynamicSessionTracker() {
        super(logger, new Z9ApiSessionBackingStoreImpl<Z9ApiSessionData>(logger));
    }

    /**
     * Convenience overload for a plain API client with an empty user and no refs, parent token or
     * log prefix.
     */
    public long postAuthenticate() throws SessionTrackerSessionUnavailableException {
        return postAuthenticate(ApiClientType.API, null, "", null, null, null, null, null, null);
    }

    /**
     * Creates fresh session data, copies the account, partition, parent token and log prefix into
     * it, and returns the token produced by onAuthenticated.
     */
    public long postAuthenticate(ApiClientType apiClientType, String clientId, String user, //
            EvtCredRef evtCredRef, EvtCredHolderRef evtCredHolderRef, EvtAccountRef evtAccountRef, EvtPartitionRef evtPartitionRef, //
            String parentSessionToken, String webAppAuthenticatedUserLogPrefix) //
            throws SessionTrackerSessionUnavailableException {

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Authenticated apiClientType=%s clientId=%s user=%s", apiClientType, clientId, user));
        }

        final Z9ApiSessionData apiSessionData = new Z9ApiSessionData();

        // Seeds the device-state buffer with the -1 reset marker, so a new session starts in the
        // reset state and onDevStateRecords ignores incremental records while that marker remains.
        apiSessionData.devStateRecordDevUnidsToTags.put(-1, null);

        apiSessionData.parentSessionToken = parentSessionToken;
        apiSessionData.evtAccountRef = evtAccountRef;
        apiSessionData.evtPartitionRef = evtPartitionRef;
        apiSessionData.webAppAuthenticatedUserLogPrefix = webAppAuthenticatedUserLogPrefix;

        // The account and partition refs go both into the session data, where the on* filters read
        // them, and into the session itself.
        return onAuthenticated(apiClientType, clientId, user, evtCredRef, evtCredHolderRef, evtAccountRef, evtPartitionRef, apiSessionData);
    }

    /**
     * Merges device-unid-to-tag records into every session's buffer under that buffer's own lock.
     * Key -1 is the reset marker: a buffer already holding it accepts nothing more, and an
     * incoming -1 collapses the buffer to just the marker. Example: buffer {5:a} plus incoming
     * {7:b} gives {5:a, 7:b}; incoming {-1:null, 7:b} gives {-1:null}.
     */
    public void onDevStateRecords(@NonNull Map<Integer, String> devStateRecordDevUnidsToTags) {
        for (final Z9ApiSession<Z9ApiSessionData> apiSession : getApiSessions()) {
            synchronized (apiSession.data.devStateRecordDevUnidsToTags) {
                if (apiSession.data.devStateRecordDevUnidsToTags.containsKey(-1)) {
                    // buffer already holds the reset marker, ignore incoming records
                    continue;
                } else if (devStateRecordDevUnidsToTags.containsKey(-1)) {
                    // incoming reset marker: clear the buffer and keep only the reset marker
                    apiSession.data.devStateRecordDevUnidsToTags.clear();
                    // The marker is re-added after clear, so the buffer holds the marker and
                    // nothing else.
                    apiSession.data.devStateRecordDevUnidsToTags.put(-1, null);
                } else {
                    apiSession.data.devStateRecordDevUnidsToTags.putAll(devStateRecordDevUnidsToTags);
                }

                // Runs on every path, including when input was ignored, so waiters are always
                // woken.
                apiSession.data.devStateRecordDevUnidsToTags.notifyAll();
            }
        }
    }

    /**
     * Sentinel left alone in an evts buffer after overflow; Z9ApiSessionData.containsResetEvt
     * detects it.
     */
    public static final Evt RESET_EVT = new Evt();

    /**
     * Cap on buffered evts per session; crossing it replaces the buffer with RESET_EVT.
     */
    public static final int MAX_RECENT_EVTS = 1000;

    /**
     * Cap on buffered notification entries, counted across saves, updates and deletes together.
     */
    public static final int MAX_RECENT_NOTIFICATIONS = 1000;

    /**
     * Placed in the saves map under unid -1 to mark a notifications buffer that overflowed.
     */
    public static final Notification RESET_NOTIFICATION = buildResetNotification();

    static Notification buildResetNotification() {
        final Notification result = new Notification();
        result.setUnid(-1L);
        return result;
    }

    /**
     * Compares unids only, so any notification with unid -1 counts as the reset marker; a null
     * argument throws NullPointerException.
     */
    static boolean isResetNotification(Notification n) {
        return NullSafe.equals(n.getUnid(), RESET_NOTIFICATION.getUnid());
    }

    /**
     * Incident counterpart of RESET_NOTIFICATION, also keyed by unid -1 in the saves map.
     */
    public static final Incident RESET_INCIDENT = buildResetIncident();

    public static final int MAX_RECENT_INCIDENTS = 1000;

    static Incident buildResetIncident() {
        final Incident result = new Incident();
        result.setUnid(-1L);
        return result;
    }

    /**
     * Compares unids only, so any incident with unid -1 counts as the reset marker.
     */
    static boolean isResetIncident(Incident n) {
        return NullSafe.equals(n.getUnid(), RESET_INCIDENT.getUnid());
    }

    /**
     * Filters evts per session by account and partition, then appends the survivors to that
     * session's evtsAvailable buffer. The filtering runs outside the lock; only the buffer update
     * is synchronized.
     */
    public void onEvts(@NonNull List<Evt> evts) {
        for (final Z9ApiSession<Z9ApiSessionData> apiSession : getApiSessions()) {
            // Filter the evts that match the session
            final List<Evt> filteredEvts = new ArrayList<>();
            for (final Evt evt : evts) {
                // The account filter applies only when the session has an account unid. An evt
                // matches if its own, parent or grandparent account unid equals the session's.
                // Example: a session for account 10 receives evts for account 10, for a child
                // whose parent is 10, and for a grandchild whose grandparent is 10.
                if (apiSession.data.evtAccountRef != null && apiSession.data.evtAccountRef.getUnid() != null) {
                    if (evt.getEvtAccountRef() != null && evt.getEvtAccountRef().getUnid() != null) {
                        boolean accountMatch = false;

                        if (NullSafe.equals(evt.getEvtAccountRef().getUnid(), apiSession.data.evtAccountRef.getUnid())) {
                            // is sessions accountUnid
                            accountMatch = true;
                        } else if (evt.getEvtAccountRef().getParentUnid() != null
                                && NullSafe.equals(evt.getEvtAccountRef().getParentUnid(), apiSession.data.evtAccountRef.getUnid())) {
                            // is actually sessions childAccountUnid
                            accountMatch = true;
                        } else if (evt.getEvtAccountRef().getGrandparentUnid() != null
                                && NullSafe.equals(evt.getEvtAccountRef().getGrandparentUnid(), apiSession.data.evtAccountRef.getUnid())) {
                            // is actually session's grandchildAccountUnid
                            accountMatch = true;
                        }

                        if (!accountMatch) {
                            continue;
                        }
                    } else if (!WebAppRestrictionEnforcer.NULL_ACCOUNT_ALLOW_VIEW_BY_ALL(Evt.class)) {
                        continue;
                    }
                }

                // Sessions without a partition unid accept any partition; otherwise the evt must
                // carry the same partition unid.
                if (apiSession.data.evtPartitionRef == null || apiSession.data.evtPartitionRef.getUnid() == null) {
                    // no partition match requirement
                } else if (evt.getEvtPartitionRef() != null && evt.getEvtPartitionRef().getUnid() != null) {
                    if (!NullSafe.equals(evt.getEvtPartitionRef().getUnid(), apiSession.data.evtPartitionRef.getUnid())) {
                        // if we get here, then evt is for different partition than what session expects
                        continue;
                    }
                } else {
                    // evt has no partition, session demands partition
                    continue;
                }

                filteredEvts.add(evt);
            }

            synchronized (apiSession.data.evtsAvailable) {
                // The overflow test uses the filtered count. Example: 995 buffered plus 6 new is
                // 1001 > 1000, so the buffer is cleared to just RESET_EVT and the 6 are dropped.
                // This test runs before the reset check, so a buffer already reset can be reset
                // again.
                if (apiSession.data.evtsAvailable.size() + filteredEvts.size() > MAX_RECENT_EVTS) {
                    logger.info(logPrefix(apiSession) + String.format("evtsAvailable buffer size exceeds %d, clearing and adding RESET_EVT", MAX_RECENT_EVTS));
                    apiSession.data.evtsAvailable.clear();
                    apiSession.data.evtsAvailable.add(RESET_EVT);
                } else if (Z9ApiSessionData.containsResetEvt(apiSession.data.evtsAvailable)) {
                    // buffer holds the reset marker, ignore incoming evts
                    if (logger.isDebugEnabled()) {
                        logger.trace(logPrefix(apiSession) + "evtsAvailable buffer contains RESET_EVT, ignoring incoming evts");
                    }
                } else {
                    apiSession.data.evtsAvailable.addAll(filteredEvts);
                }

                // Wakes waiters on every path, even when nothing was added.
                apiSession.data.evtsAvailable.notifyAll();
            }
        }
    }

    /**
     * Groups the incoming saves, updates and deletes by the username of each notification's queue
     * owner, then merges each group into the buffer of every session whose user matches. Within a
     * group, a later entry with the same unid replaces an earlier one in the same map.
     */
    public void onNotifications(@NonNull List<Notification> notificationSaves, @NonNull List<Notification> notificationUpdates, @NonNull List<Notification> notificationDeletes) {
        Map<String, SavesUpdatesDeletesTuple<Long, Notification>> notificationsByUsername = new HashMap<>();
        for (Notification notification : notificationSaves) {
            // The owner is resolved through queue, owner cred and username; any null link drops
            // the notification with a warning.
            if (notification.getQueue() == null//
                    || notification.getQueue().getOwnerCred() == null//
                    || notification.getQueue().getOwnerCred().getUsername() == null) {
                logger.warn(Logging.logPrefix(notification) + "Unable to determine username from Notification");
                continue;
            }
            final String u = notification.getQueue().getOwnerCred().getUsername();
            // One tuple per username, created the first time that user is seen; the update and
            // delete loops below reuse the same map.
            SavesUpdatesDeletesTuple<Long, Notification> notificationsForThisUsername = notificationsByUsername.get(u);
            if (notificationsForThisUsername == null) {
                notificationsForThisUsername = new SavesUpdatesDeletesTuple<Long, Notification>();
                notificationsByUsername.put(u, notificationsForThisUsername);
            }

            notificationsForThisUsername.saves.put(notification.getUnid(), notification);
        }
        for (Notification notification : notificationUpdates) {
            if (notification.getQueue() == null//
                    || notification.getQueue().getOwnerCred() == null//
                    || notification.getQueue().getOwnerCred().getUsername() == null) {
                logger.warn(Logging.logPrefix(notification) + "Unable to determine username from Notification");
                continue;
            }
            final String u = notification.getQueue().getOwnerCred().getUsername();
            SavesUpdatesDeletesTuple<Long, Notification> notificationsForThisUsername = notificationsByUsername.get(u);
            if (notificationsForThisUsername == null) {
                notificationsForThisUsername = new SavesUpdatesDeletesTuple<Long, Notification>();
                notificationsByUsername.put(u, notificationsForThisUsername);
            }

            notificationsForThisUsername.updates.put(notification.getUnid(), notification);
        }
        for (Notification notification : notificationDeletes) {
            if (notification.getQueue() == null//
                    || notification.getQueue().getOwnerCred() == null//
                    || notification.getQueue().getOwnerCred().getUsername() == null) {
                logger.warn(Logging.logPrefix(notification) + "Unable to determine username from Notification");
                continue;
            }
            final String u = notification.getQueue().getOwnerCred().getUsername();
            SavesUpdatesDeletesTuple<Long, Notification> notificationsForThisUsername = notificationsByUsername.get(u);
            if (notificationsForThisUsername == null) {
                notificationsForThisUsername = new SavesUpdatesDeletesTuple<Long, Notification>();
                notificationsByUsername.put(u, notificationsForThisUsername);
            }

            notificationsForThisUsername.deletes.put(notification.getUnid(), notification);
        }

        for (final Z9ApiSession<Z9ApiSessionData> apiSession : getApiSessions()) {
            // Sessions with no user, or with no changes for their user, are skipped without
            // locking or notifying their buffer.
            SavesUpdatesDeletesTuple<Long, Notification> notificationsForThisUsername = apiSession.user == null ? null : notificationsByUsername.get(apiSession.user);
            if (notificationsForThisUsername == null || notificationsForThisUsername.isEmpty()) {
                continue;
            }

            synchronized (apiSession.data.notificationsAvailable) {
                // The limit adds the sizes of the whole incoming lists, not this user's group.
                // Example: 10 buffered plus 995 incoming in total exceeds 1000 even if only 2 of
                // them belong to this user.
                if (apiSession.data.notificationsAvailable.size()//
                        + notificationSaves.size()//
                        + notificationUpdates.size()//
                        + notificationDeletes.size() //
                        > MAX_RECENT_NOTIFICATIONS) {
                    logger.info(
                            logPrefix(apiSession) + String.format("notificationsAvailable buffer size exceeds %d, clearing and adding RESET_NOTIFICATION", MAX_RECENT_NOTIFICATIONS));
                    apiSession.data.notificationsAvailable.clear();
                    apiSession.data.notificationsAvailable.saves.put(RESET_NOTIFICATION.getUnid(), RESET_NOTIFICATION);
                } else if (apiSession.data.notificationsAvailable.saves.size() == 1 && apiSession.data.notificationsAvailable.saves.containsKey(RESET_NOTIFICATION.getUnid())) {
                    // buffer holds only the reset marker, ignore incoming notifications
                    if (logger.isDebugEnabled()) {
                        logger.trace(logPrefix(apiSession) + "notificationsAvailable buffer contains RESET_NOTIFICATION, ignoring incoming notifications");
                    }
                } else {
                    // putAll replaces a buffered entry with the same unid in the same map; one
                    // unid can sit in saves and deletes at once.
                    apiSession.data.notificationsAvailable.saves.putAll(notificationsForThisUsername.saves);
                    apiSession.data.notificationsAvailable.updates.putAll(notificationsForThisUsername.updates);
                    apiSession.data.notificationsAvailable.deletes.putAll(notificationsForThisUsername.deletes);
                }

                apiSession.data.notificationsAvailable.notifyAll();
            }
        }
    }

    /**
     * Same scheme as onNotifications, but without per-user routing: every session receives every
     * incident change. Returns early when all three lists are empty, so sessions are not woken for
     * nothing.
     */
    public void onIncidents(@NonNull List<Incident> incidentSaves, @NonNull List<Incident> incidentUpdates, @NonNull List<Incident> incidentDeletes) {
        final SavesUpdatesDeletesTuple<Long, Incident> incidents = new SavesUpdatesDeletesTuple<Long, Incident>();
        for (final Incident incident : incidentSaves) {
            // Keyed by unid, so repeated incidents in one list collapse to the last one.
            incidents.saves.put(incident.getUnid(), incident);
        }
        for (final Incident incident : incidentUpdates) {
            incidents.updates.put(incident.getUnid(), incident);
        }
        for (final Incident incident : incidentDeletes) {
            incidents.deletes.put(incident.getUnid(), incident);
        }

        if (incidents.isEmpty()) {
            return;
        }

        for (final Z9ApiSession<Z9ApiSessionData> apiSession : getApiSessions()) {
            synchronized (apiSession.data.incidentsAvailable) {
                // The limit uses the raw list sizes, which can exceed the deduplicated map sizes
                // when a unid repeats.
                if (apiSession.data.incidentsAvailable.size()//
                        + incidentSaves.size()//
                        + incidentUpdates.size()//
                        + incidentDeletes.size() //
                        > MAX_RECENT_INCIDENTS) {
                    logger.info(logPrefix(apiSession) + String.format("incidentsAvailable buffer size exceeds %d, clearing and adding RESET_INCIDENT", MAX_RECENT_INCIDENTS));
                    apiSession.data.incidentsAvailable.clear();
                    apiSession.data.incidentsAvailable.saves.put(RESET_INCIDENT.getUnid(), RESET_INCIDENT);
                } else if (apiSession.data.incidentsAvailable.saves.size() == 1 && apiSession.data.incidentsAvailable.saves.containsKey(RESET_INCIDENT.getUnid())) {
                    // buffer holds only the reset marker, ignore incoming incidents
                    if (logger.isDebugEnabled()) {
                        logger.trace(logPrefix(apiSession) + "incidentsAvailable buffer contains RESET_INCIDENT, ignoring incoming incidents");
                    }
                } else {
                    apiSession.data.incidentsAvailable.saves.putAll(incidents.saves);
                    apiSession.data.incidentsAvailable.updates.putAll(incidents.updates);
                    apiSession.data.incidentsAvailable.deletes.putAll(incidents.deletes);
                }

                apiSession.data.incidentsAvailable.notifyAll();
            }
        }
    }

}
