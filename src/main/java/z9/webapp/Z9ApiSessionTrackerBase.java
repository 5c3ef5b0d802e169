package z9.webapp;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.om.api.ApiClientType;
import z9.om.api.ApiSessionSummary;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtPartitionRef;
import z9.util.Bytes;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Abstract base class for a session tracker that lives inside a web application.
 * 
 * @param <T_SESSION_DATA> session data type
 */
@Obfuscate
public abstract class Z9ApiSessionTrackerBase<T_SESSION_DATA> {
    // ------------------------------------------------------------------------
    // Statics
    // ------------------------------------------------------------------------

    /** Static logger whose debug level decides whether loggable token hashes are computed. */
    private final static Logger staticLogger = UnobfuscatedLoggerFactory.getLogger(Z9ApiSessionTrackerBase.class,
            "z9.webapp", "Z9ApiSessionTrackerBase");

    /**
     * Session tokens are never logged directly; only an MD5-derived loggable token is logged, and only when debug
     * logging is enabled.
     */
    private final static boolean LOG_SESSION_TOKEN_HASHES_ONLY_AT_DEBUG_LEVEL = true;

    // ------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------

    /** Logger provided by construction. */
    private final Logger logger;

    // ---------------------------------------------------------------------------------------------------------------
    // Constants
    // ---------------------------------------------------------------------------------------------------------------

    /** Constant to set api session expiration interval that never expires. */
    public static final long NEVER_EXPIRES = -1;

    /** Default hard API session expiration interval (old sessions will expire even if in use). */
    public static final long DEFAULT_HARD_API_SESSION_EXPIRATION_INTERVAL = NEVER_EXPIRES;

    // ---------------------------------------------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------------------------------------------

    /** Hard API session expiration interval in milliseconds (sessions expire after this even if in use). */
    private long hardApiSessionExpirationInterval = DEFAULT_HARD_API_SESSION_EXPIRATION_INTERVAL;

    /** Backing store */
    private final Z9ApiSessionBackingStore<T_SESSION_DATA> backingStore;

    // ---------------------------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------------------------

    protected Z9ApiSessionTrackerBase(@NonNull Logger logger,
            @NonNull Z9ApiSessionBackingStore<T_SESSION_DATA> backingStore) {
        this.logger = logger;
        this.backingStore = backingStore;
    }

    // ------------------------------------------------------------------------
    // Bean Methods
    // ------------------------------------------------------------------------

    /**
     * Returns a List of ApiSession objects representing the set of current api sessions.
     */
    public List<Z9ApiSession<T_SESSION_DATA>> getApiSessions() {
        return backingStore.getApiSessions();
    }

    public List<ApiSessionSummary> getApiSessionSummaries() {
        List<Z9ApiSession<T_SESSION_DATA>> apiSessions = getApiSessions();
        List<ApiSessionSummary> result = new ArrayList<ApiSessionSummary>(apiSessions.size());
        for (Z9ApiSession<T_SESSION_DATA> session : apiSessions) {
            result.add(session.toZ9ApiSessionSummary());
        }
        return result;
    }

    /** Return a List of all API session tokens with the given client ID. */
    public List<Long> getApiSessionTokensMatchingClientId(@NonNull String clientId) {
        List<Z9ApiSession<T_SESSION_DATA>> apiSessions = getApiSessions();
        List<Long> result = new ArrayList<Long>();
        for (Z9ApiSession<T_SESSION_DATA> session : apiSessions) {
            if (NullSafe.equals(session.clientId, clientId)) {
                result.add(session.token);
            }
        }
        return result;
    }

    /** Return a List of all API session tokens with the given token handle. */
    public List<Long> getApiSessionTokensMatchingTokenHandle(long tokenHandle) {
        List<Z9ApiSession<T_SESSION_DATA>> apiSessions = getApiSessions();
        List<Long> result = new ArrayList<Long>();
        for (Z9ApiSession<T_SESSION_DATA> session : apiSessions) {
            // session.tokenHandle is compared to the primitive via NullSafe; handles may repeat,
            // so several tokens can match.
            if (NullSafe.equals(session.tokenHandle, tokenHandle)) {
                result.add(session.token);
            }
        }
        return result;
    }

    // ------------------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------------------

    /**
     * Called after an API session has been authenticated. Returns the API session token.
     * 
     * @param apiClientType the Z9 client type for this API session
     * @param clientId client ID
     * @param user the canonical account name of the user
     * @param evtCredRef the authenticating cred
     * @param evtCredHolderRef the authenticating credholder
     * @param evtAccountRef the authenticating account
     * @param evtPartitionRef the authenticating partition
     * @param apiSessionData API session data
     * @return the token
     * @throws SessionTrackerSessionUnavailableException if there is no room for a new session
     */
    public long onAuthenticated(ApiClientType apiClientType, String clientId, String user, EvtCredRef evtCredRef,
            EvtCredHolderRef evtCredHolderRef, EvtAccountRef evtAccountRef, EvtPartitionRef evtPartitionRef,
            T_SESSION_DATA apiSessionData) throws SessionTrackerSessionUnavailableException {
        if (logger.isDebugEnabled()) {
            logger.debug(Logging.logPrefix(evtAccountRef)
                    + String.format("Authenticated apiClientType=%s, clientId=%s, user=%s", apiClientType, clientId,
                            user));
        }
        try {
            long now = System.currentTimeMillis();

            // Generate the token
            long newToken = backingStore.generateToken();
            // Generate the token handle (independent of token)
            long newTokenHandle = backingStore.generateTokenHandle();
            // Generate the loggable token
            long newLoggableToken = toLoggableToken(newToken);

            // Get the appropriate api session expiration interval
            long apiSessionExpirationInterval = getApiSessionExpirationInterval();

            // Create the session (note that expiration times are set appropriately based on various conditions)
            Z9ApiSession<T_SESSION_DATA> apiSession = new Z9ApiSession<T_SESSION_DATA>(apiClientType, clientId, user,
                    evtCredRef, evtCredHolderRef, evtAccountRef, evtPartitionRef, newToken, newTokenHandle,
                    newLoggableToken, now,
                    (apiSessionExpirationInterval == NEVER_EXPIRES) ? NEVER_EXPIRES : (System.currentTimeMillis()
                            + apiSessionExpirationInterval),
                    (hardApiSessionExpirationInterval == NEVER_EXPIRES) ? NEVER_EXPIRES
                            : (System.currentTimeMillis() + hardApiSessionExpirationInterval),
                    apiSessionData);
            // Record in the backing store
            backingStore.put(newToken, apiSession);

            // Audit if debug logging
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix(apiSession) + String.format("Authenticated user=%s expires=%d hardExpires=%d",
                        apiSession.user, apiSession.expires, apiSession.hardExpires));
            }

            return newToken;
        } catch (RuntimeException e) {
            // Log and re-throw
            logger.error(
                    Logging.logPrefix(evtAccountRef) + String.format("Failed to authenticate user %s: %s", user, e));
            throw e;
        }
    }

    /**
     * After data is altered, a server can call this method so the backing store records the change (implementation
     * dependent).
     * 
     * @param token the valid token
     * @param data the data that was modified
     */
    public void onUpdated(long token, T_SESSION_DATA data) {
        backingStore.updateData(token, data);
    }

    /**
     * Terminate the given API session. Returns the terminated session, or null if the session had expired or was not
     * found.
     */
    @CheckForNull
    public Z9ApiSession<T_SESSION_DATA> terminate(long apiSessionToken) {
        long now = System.currentTimeMillis();
        Z9ApiSession<T_SESSION_DATA> apiSession;
        try {
            // A session that has lapsed counts as not found and null is returned. The lookup also
            // refreshes the session's last use just before it is removed.
            apiSession = checkApiSessionToken(apiSessionToken, now);
        } catch (ApiSessionTokenException e) {
            // The session wasn't found or has expired
            return null;
        }
        // Remove it
        backingStore.remove(apiSession.token);
        // Debug if logging
        if (logger.isDebugEnabled()) {
            logger.debug(logPrefix(apiSession)
                    + String.format("terminate called: Ended API session user=%s", apiSession.user));
        }
        return apiSession;
    }

    /**
     * Check a given API session token for validity (presence in the session map and non-expiredness). Throws
     * ApiSessionTokenException or a subclass thereof if the session is unavailable (expired, not found, etc).
     * Returns the Z9ApiSession referenced by the token.
     * <p>
     * Note that this method also updates the given session's last use and expires values, indicating that the session
     * remains active.
     * 
     * @throws ApiSessionInvalidTokenException if the token is invalid (unknown)
     * @throws ApiSessionExpiredTokenException if the session has expired
     * 
     */
    @NonNull
    public Z9ApiSession<T_SESSION_DATA> checkApiSessionToken(long apiSessionToken, long now)
            throws ApiSessionTokenException {
        return checkApiSessionToken(apiSessionToken, now, false, false);
    }

    /**
     * Check a given API session token for validity (presence in the session map and non-expiredness). Throws
     * ApiSessionTokenException or a subclass thereof if the session is unavailable (expired, not found, etc).
     * Returns the Z9ApiSession referenced by the token.
     * <p>
     * Note that this method also updates the session's last use time (unless doNotUpdateSessionLastUse) and its expires
     * value (unless doNotUpdateExpires), indicating that the session remains active.
     * 
     * @param doNotUpdateSessionLastUse if true, indicates not to update last-use times of the session; used by
     *        administrative functions against a live user session (these functions aren't a "use" of that session)
     * @param doNotUpdateExpires if true, indicates not to extend the session's expires value
     * @throws ApiSessionTokenException if the session is unavailable (expired, not found, etc)
     * 
     */
    @NonNull
    public Z9ApiSession<T_SESSION_DATA> checkApiSessionToken(long apiSessionToken, long now,
            boolean doNotUpdateSessionLastUse, boolean doNotUpdateExpires) throws ApiSessionTokenException {
        // Get apiSession for token
        final Z9ApiSession<T_SESSION_DATA> apiSession = backingStore.getAndUpdate(apiSessionToken, now,
                doNotUpdateSessionLastUse, doNotUpdateExpires);

        // If it is not valid, fail; this implies no session expiration test is necessary
        if (apiSession == null) {
            throw new ApiSessionInvalidTokenException(apiSessionToken);
        }

        // If has an idle timeout AND is past it, fail
        if (apiSession.expires != NEVER_EXPIRES && now > apiSession.expires) {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix(apiSession)
                        + String.format("checkApiSessionToken: expired API session user=%s now=%s expires=%s",
                                apiSession.user, now, apiSession.expires));
            }
            throw new ApiSessionExpiredTokenException(apiSessionToken, now, apiSession.expires, apiSession);
            // If has a hard expiration and is past it, fail
        } else if (apiSession.hardExpires != NEVER_EXPIRES && now > apiSession.hardExpires) {
            if (logger.isDebugEnabled()) {
                logger.debug(logPrefix(apiSession)
                        + String.format("checkApiSessionToken: expired API session user=%s now=%s hardExpires=%s",
                                apiSession.user, now, apiSession.hardExpires));
            }
            throw new ApiSessionExpiredTokenException(apiSessionToken, now, apiSession.hardExpires, apiSession);
        }

        // Looks OK; return the session
        return apiSession;
    }

    /**
     * Look up an API session by API session token without checking expiration or updating it. Returns null if not
     * found.
     */
    @CheckForNull
    public Z9ApiSession<T_SESSION_DATA> getApiSessionToken(long apiSessionToken) {
        return backingStore.get(apiSessionToken);
    }

    /**
     * Returns a log prefix for the given api session: the session's own log prefix followed by
     * "[API token ~0x&lt;loggable_token&gt;] ".
     */
    public static String logPrefix(Z9ApiSession apiSession) {
        return apiSession.getLogPrefix()
                + logPrefixFromLoggableToken(apiSession.loggableToken); // (includes trailing space)
    }

    /** Produces the converted-hash version of the token as appended to log prefixes elsewhere with a trailing space */
    public static String logPrefix(long sessionToken) {
        return logPrefixFromLoggableToken(toLoggableToken(sessionToken));
    }

    /** Produces a log prefix from the given loggable token with a trailing space. */
    private static String logPrefixFromLoggableToken(long loggableToken) {
        return loggableTokenToString(loggableToken) + " ";
    }

    /** Returns a string representation of a loggable token (i.e. [API token ~0x&lt;token_hash&gt;]) */
    public static String loggableTokenToString(long loggableToken) {
        return String.format("[API token ~0x%x]", loggableToken);
    }

    /**
     * Returns API session expiration interval in milliseconds. If set to -1, session will never expire; otherwise,
     * adding this value to the current time when checking API session token validity determines whether the session
     * has expired.
     */
    public long getApiSessionExpirationInterval() {
        return backingStore.getApiSessionExpirationInterval();
    }

    public void setApiSessionExpirationInterval(long apiSessionExpirationInterval) {
        backingStore.setApiSessionExpirationInterval(apiSessionExpirationInterval);
    }

    /**
     * Returns hard API session expiration interval in milliseconds. After this much time has elapsed from session
     * start, the API session will expire. If set to -1, api sessions will never expire.
     */
    public long getHardApiSessionExpirationInterval() {
        return hardApiSessionExpirationInterval;
    }

    public void setHardApiSessionExpirationInterval(long hardApiSessionExpirationInterval) {
        this.hardApiSessionExpirationInterval = hardApiSessionExpirationInterval;
    }

    /** Maximum number of sessions allowed in the application. Configure this to a reasonable value. */
    public int getMaxApiSessions() {
        return backingStore.getMaxApiSessions();
    }

    /**
     * Maximum number of sessions allowed in the application. Configure this to a reasonable value.
     */
    public void setMaxApiSessions(int maxApiSessions) {
        backingStore.setMaxApiSessions(maxApiSessions);
    }

    // ------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------

    /**
     * Converts a given session token to the loggable version, suitable for indefinite retention. Returns 0 if the
     * session tracker logging configuration is not at DEBUG level.
     */
    public static long toLoggableToken(long token) {
        // If not at DEBUG level, return 0 with no hashing effort spent
        if (!staticLogger.isDebugEnabled()) {
            return 0;
        }

        // Convert to MD-5 hash, then to long, and return the hash
        final byte[] hash = hash(Bytes.toBytes(token, false));
        return Bytes.toLong(hash, false);
    }

    /** Returns the MD5 digest of the given input. */
    static byte[] hash(byte[] input) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this exception is not expected at
            // runtime.
            throw new RuntimeException(e);
        }
        return messageDigest.digest(input);
    }
}
