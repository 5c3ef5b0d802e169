package z9.webapp;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;

/** Map-backed backing store implementation */
public class Z9ApiSessionBackingStoreImpl<T_SESSION_DATA> implements Z9ApiSessionBackingStore<T_SESSION_DATA> {
    // ------------------------------------------------------------------------
    // Statics
    // ------------------------------------------------------------------------

    /**
     * Maximum number of attempts to generate a random, non-colliding api session token before giving up.
     */
    private static final int MAX_RANDOM_API_SESSION_TOKEN_ATTEMPTS = 1000;

    /** True to force API session token long values to be positive and in 32 bit space, false to use full long space. */
    public static final boolean FORCE_POSITIVE_32_BIT_TOKEN = true;

    /** Constant to set api session expiration interval that never expires. */
    public static final long NEVER_EXPIRES = -1;

    /**
     * When doing non-strict cleanup of expired sessions, look this many milliseconds after the formal expiration time
     * before removing a session.
     */
    private static final long CLEANUP_EXPIRED_API_SESSIONS_AFTER = 60000;

    public static final long DEFAULT_API_SESSION_EXPIRATION_INTERVAL = NEVER_EXPIRES;
    public static final int DEFAULT_MAX_API_SESSIONS = 200;

    /**
     * If the least-recently-used session was used more recently than this many seconds ago, it will not be removed.
     * <p>
     * This is a normal concern if the user session timeout (idle session timeout) is set to something relatively brief,
     * as it can often be the case that a session timeout has been reached shortly before an LRU session is detected and
     * forcibly terminated. So as a failsafe we never remove a session if it's been used within the past minute.
     * <p>
     * This failsafe can be disabled by setting its value to zero or less.
     */
    static int DONT_REMOVE_LRU_UNLESS_IDLE_FOR_SECS = 60 * 1;

    // ------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------

    /**
     * The map of api session tokens to ApiSession object.
     * <p>
     * LOCK EXPLICITLY ON THIS MAP WHEN ACCESSING OR MUTATING.
     */
    @GuardedBy("apiSessions")
    private final Map<Long, Z9ApiSession<T_SESSION_DATA>> apiSessions = new HashMap<Long, Z9ApiSession<T_SESSION_DATA>>();

    /** Thread-safe secure random generator for random IDs */
    private final SecureRandom secureRandom = new SecureRandom();

    /** Maximum number of sessions allowed in the application. Configure this to a reasonable value. */
    private int maxApiSessions = DEFAULT_MAX_API_SESSIONS;

    /**
     * Api session expiration interval in milliseconds, to be added to the current time when checking API session token
     * validity. This is an idle session timeout that is reset each operation. If set to -1 to denote never expiring,
     * this value will not be added to the current time (rather, we'll set the expires value to -1 to denote never
     * expiring).
     */
    private long apiSessionExpirationInterval = NEVER_EXPIRES;

    /** Logger (made available by construction) */
    private final Logger logger;

    public Z9ApiSessionBackingStoreImpl(Logger logger) {
        this.logger = logger;
    }

    // ------------------------------------------------------------------------
    // Bean Properties
    // ------------------------------------------------------------------------

    @Override
    public int getMaxApiSessions() {
        return maxApiSessions;
    }

    @Override
    public void setMaxApiSessions(int maxApiSessions) {
        this.maxApiSessions = maxApiSessions;
    }

    @Override
    public long getApiSessionExpirationInterval() {
        return apiSessionExpirationInterval;
    }

    @Override
    public void setApiSessionExpirationInterval(long apiSessionExpirationInterval) {
        this.apiSessionExpirationInterval = apiSessionExpirationInterval;
    }

    // ------------------------------------------------------------------------
    // Bean Methods
    // ------------------------------------------------------------------------

    /**
     * Returns a List of ApiSession objects representing the set of current api sessions.
     */
    @Override
    public List<Z9ApiSession<T_SESSION_DATA>> getApiSessions() {
        // Returns a snapshot copy taken under the lock. Callers may iterate it without locking,
        // but it does not reflect later changes.
        synchronized (apiSessions) {
            return new ArrayList<Z9ApiSession<T_SESSION_DATA>>(apiSessions.values());
        }
    }

    @Override
    public void remove(Long token) {
        synchronized (apiSessions) {
            apiSessions.remove(token);
        }
    }

    @CheckForNull
    @Override
    public Z9ApiSession<T_SESSION_DATA> get(long apiSessionToken) {
        final Z9ApiSession<T_SESSION_DATA> apiSession;
        synchronized (apiSessions) {
            // Get apiSession for token
            apiSession = apiSessions.get(apiSessionToken);
        }
        return apiSession;
    }

    @CheckForNull
    @Override
    public Z9ApiSession<T_SESSION_DATA> getAndUpdate(long apiSessionToken, long now, boolean doNotUpdateSessionLastUse,
            boolean doNotUpdateExpires) throws ApiSessionTokenException {
        final Z9ApiSession<T_SESSION_DATA> apiSession;
        synchronized (apiSessions) {
            // Get apiSession for token
            apiSession = apiSessions.get(apiSessionToken);

            // If it's valid, mark it lastUse if we are logging that
            if (apiSession != null && !doNotUpdateSessionLastUse) {
                // The last use is recorded even when expires is not extended; the LRU eviction
                // reads it.
                apiSession.lastUseMillis = now;
            }

            // If it's valid, update the expires time
            if (apiSession != null && !doNotUpdateExpires && apiSession.expires != NEVER_EXPIRES
                    && now <= apiSession.expires) {
                // Sliding window: the new idle deadline is now plus the interval. Only a session
                // that has an idle deadline and has not yet passed it is extended, so a lapsed
                // session stays lapsed and the caller rejects it. For example, now=1000 with an
                // interval of 300000 gives expires=301000.
                apiSession.expires = now + apiSessionExpirationInterval;
                // Do not expire past the hard expiration time
                if (apiSession.hardExpires != NEVER_EXPIRES && apiSession.expires > apiSession.hardExpires) {
                    apiSession.expires = apiSession.hardExpires;
                }
            }
        }

        return apiSession;
    }

    @Override
    public long generateToken() throws SessionTrackerSessionUnavailableException {
        long newToken = 0;
        synchronized (apiSessions) {
            // Every attempt runs under the map lock, so no other thread can claim a token between
            // the collision check and the caller's put. Zero is never handed out and works as the
            // "no token yet" marker.
            for (int i = 0; i < MAX_RANDOM_API_SESSION_TOKEN_ATTEMPTS; i++) {
                // Generate a random 32-bit token, minus the sign bit to ensure it can be used as a variable-length
                // integer during serialization if the datatype does so (Google Protocol Buffers does this, as an
                // example).
                newToken = FORCE_POSITIVE_32_BIT_TOKEN ? ((long) secureRandom.nextInt(Integer.MAX_VALUE))
                        : secureRandom.nextLong();

                // If the session token is zero or already used, do it again
                if (newToken == 0) {
                    continue;
                }
                if (!apiSessions.containsKey(newToken)) {
                    break;
                }
            }
            // If we get here it means we couldn't find a valid random token
            if (newToken == 0 || apiSessions.containsKey(newToken)) {
                throw new SessionTrackerSessionUnavailableException(
                        String.format("Unable to obtain random token after %s attempts",
                                MAX_RANDOM_API_SESSION_TOKEN_ATTEMPTS));
            }
        }
        return newToken;
    }

    @Override
    public long generateTokenHandle() {
        // Generate a random 32-bit token, minus the sign bit
        return (long) secureRandom.nextInt(Integer.MAX_VALUE);
    }

    /**
     * Before inserting the newly created api session, clean up any existing expired sessions (more aggressively, and
     * finally by removing the least-recently-used session, when we are at the max sessions count).
     *
     * @throws SessionTrackerSessionUnavailableException if there is no room for the session after cleanup
     */
    @Override
    public void put(long token, Z9ApiSession<T_SESSION_DATA> apiSession)
            throws SessionTrackerSessionUnavailableException {
        // The time is taken once, before the lock, and every cleanup pass in this put compares
        // against this same instant.
        long now = System.currentTimeMillis();

        synchronized (apiSessions) {
            // Do normal lazy cleanup of expired api sessions
            cleanupExpiredApiSessions(now, false);
            // If we're full, be a little more aggressive with cleanup (since we need a new session after this)
            // This is most important at higher session token usage with shorter timeouts
            if (apiSessions.size() >= maxApiSessions) {
                cleanupExpiredApiSessions(now, true);
            }
            // If we're still full after trying cleanup a second time, try removing the
            // least-recently-used session. It's a better practice to log out, but this is the law of the land.
            if (apiSessions.size() >= maxApiSessions) {
                logger.info(String.format("Maximum number of sessions (%d) reached, removing LRU", maxApiSessions));
                // The LRU session can survive this call if it was used within the idle failsafe
                // window. In that case the check below throws.
                removeLRUApiSession();
            }
            // If we're STILL full, give up and throw
            if (apiSessions.size() >= maxApiSessions) {
                throw new SessionTrackerSessionUnavailableException(
                        String.format("Maximum number of sessions (%d) reached", maxApiSessions));
            }

            // Put the session in the map
            apiSessions.put(token, apiSession);
        }
    }

    /**
     * Cleans up expired api sessions. If strict, the grace interval will not be used (you should specify strict if you
     * are at the maximum session limit and are attempting to add a new session, for example, aka more aggressive
     * cleanup).
     * <p>
     * This method should only be called once the calling thread has locked the apiSessions collection.
     * <p>
     * RULES FOR CALLING THIS METHOD:
     * <ol>
     * <li>Do not call this method on every incoming request
     * <li>Do not call this method unless the current thread can and will lock {@code apiSessions}
     * </ol>
     *
     * @param strict true for no grace interval on the expiration check
     */
    private void cleanupExpiredApiSessions(long now, boolean strict) {
        // Expired keys are gathered first and removed afterwards, because removing from a HashMap
        // while iterating its entry set would throw ConcurrentModificationException.
        List<Long> toRemove = new ArrayList<Long>();

        for (Map.Entry<Long, Z9ApiSession<T_SESSION_DATA>> e : apiSessions.entrySet()) {
            Z9ApiSession<T_SESSION_DATA> apiSession = e.getValue();
            // If it has an idle timeout and it expired, put it on the remove list
            // Otherwise, if it has a hard expiration and is past that, put it on the remove list
            if (apiSession.expires != NEVER_EXPIRES
                    && now > apiSession.expires + (strict ? 0 : CLEANUP_EXPIRED_API_SESSIONS_AFTER)) {
                toRemove.add(e.getKey());
            } else if (apiSession.hardExpires != NEVER_EXPIRES
                    && now > apiSession.hardExpires + (strict ? 0 : CLEANUP_EXPIRED_API_SESSIONS_AFTER)) {
                toRemove.add(e.getKey());
            }
        }
        // Now remove the identified expired sessions from the map, if there were any
        for (Long token : toRemove) {
            Z9ApiSession<T_SESSION_DATA> apiSession = apiSessions.remove(token);
            logger.info(String.format("Removed expired API session user=%s token=%s", apiSession.user,
                    Z9ApiSessionTrackerBase.loggableTokenToString(apiSession.loggableToken)));
        }
    }

    /**
     * Remove the least recently used session. Try using lastUse first but if it is not set, try using authenticationTime.
     * <p>
     * It's kind of expensive to do this and should be done only if all other attempts to clean up sessions have failed.
     * The session is not removed if it was used within {@code DONT_REMOVE_LRU_UNLESS_IDLE_FOR_SECS}.
     * <p>
     * This method should only be called once the calling thread has locked the apiSessions collection.
     * <p>
     * DO NOT CALL THIS METHOD UNLESS THE CURRENT THREAD CAN AND WILL LOCK apiSessions.
     */
    private void removeLRUApiSession() {
        // Find oldest session
        Z9ApiSession<T_SESSION_DATA> lruSession = null;
        for (Map.Entry<Long, Z9ApiSession<T_SESSION_DATA>> e : apiSessions.entrySet()) {
            Z9ApiSession<T_SESSION_DATA> apiSession = e.getValue();
            // lastUsedOrAuthenticated is recomputed for the current candidate on every comparison.
            // The scan costs O(n) under the map lock.
            if (lruSession == null || lastUsedOrAuthenticated(apiSession) < lastUsedOrAuthenticated(lruSession)) {
                lruSession = apiSession;
            }
        }
        if (lruSession != null) {
            long now = System.currentTimeMillis();
            long lruSessionLastUse = lastUsedOrAuthenticated(lruSession);
            long millisSinceLastUse = now - lruSessionLastUse;
            // Make sure it has been idle long enough
            if ((DONT_REMOVE_LRU_UNLESS_IDLE_FOR_SECS <= 0)
                    || (millisSinceLastUse >= DONT_REMOVE_LRU_UNLESS_IDLE_FOR_SECS * 1000L)) {
                Z9ApiSession<T_SESSION_DATA> apiSession = apiSessions.remove(lruSession.token);
                logger.warn(String.format("Removed LRU API session user=%s token=%s", apiSession.user,
                        Z9ApiSessionTrackerBase.loggableTokenToString(lruSession.loggableToken)));
            } else {
                logger.warn(String.format("Not removing LRU API session user=%s token=%s", lruSession.user,
                        Z9ApiSessionTrackerBase.loggableTokenToString(lruSession.loggableToken)));
            }
        }
    }

    private long lastUsedOrAuthenticated(Z9ApiSession<T_SESSION_DATA> session) {
        // A lastUseMillis of zero or less counts as never used, so the authentication time stands
        // in for it.
        if (session.lastUseMillis > 0) {
            return session.lastUseMillis;
        }
        return session.authenticationTime;
    }

    @Override
    public void updateData(long token, T_SESSION_DATA data) {
        // No-op; the map backing store does not need to update data explicitly (the object is held by reference)
    }
}
