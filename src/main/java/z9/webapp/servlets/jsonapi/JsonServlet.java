/*
 * Serves the JSON API over HTTP. GET, POST and PUT all enter a retry loop that buffers the request
 * body so it can be replayed. Each attempt takes the method name from the URI and authenticates
 * the caller by one of three paths: a fixed list of session-free methods, an OAuth Bearer token,
 * or a session or dynamic-session token. It then opens a database session, dispatches by
 * reflection through a method registry, and renders the result according to its runtime type.
 * Exceptions become HTTP status codes with a JSON "errors" body, and lock or stale-state failures
 * are retried until a count or time budget runs out. The constructor wires the shared core, the
 * long-poll handler, file ops and crud ops into the registry, and change events reach the
 * long-poll handler through the on* methods.
 */
package z9.webapp.servlets.jsonapi;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.persistence.OptimisticLockException;
import javax.validation.ConstraintViolation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.security.LoginService;
import org.eclipse.jetty.util.MultiMap;
import org.eclipse.jetty.util.component.LifeCycle;
import org.hibernate.Session;
import org.hibernate.StaleObjectStateException;
import org.hibernate.exception.ConstraintViolationException;
import org.hibernate.exception.LockAcquisitionException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z9.config.WebServerConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.DbMgr;
import z9.db.SessionInterceptor;
import z9.drivers.DevActionBadRequestException;
import z9.drivers.DevOfflineException;
import z9.drivers.diagnostics.DiagnosticsDriver;
import z9.drivers.diagnostics.HealthCheckHandler;
import z9.license.LicenseException;
import z9.meta.BadRequestCannotApplyDeltaException;
import z9.meta.ObjectModel;
import z9.meta.ObjectModelParseException;
import z9.meta.auth.RestrictedException;
import z9.meta.intermediate.UnresolvableObjRefException;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AllObjectModelClasses;
import z9.om.Image;
import z9.om.api.ApiClientType;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.incident.Incident;
import z9.om.notification.Notification;
import z9.util.ApiErrorCoded;
import z9.util.HTTP;
import z9.util.NullSafe;
import z9.util.Streams;
import z9.validation.AccountValidationContext;
import z9.validation.HeadlessValidationMgr;
import z9.webapp.ApiSessionExpiredTokenException;
import z9.webapp.ApiSessionTokenException;
import z9.webapp.DynamicSessionTracker;
import z9.webapp.RemoteAddrMismatchException;
import z9.webapp.SessionTrackerSessionUnavailableException;
import z9.webapp.WebAppPublisher;
import z9.webapp.Z9ApiSession;
import z9.webapp.Z9ApiSessionData;
import z9.webapp.auth.SerializableAccountLicense;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppRestrictionEnforcer;
import z9.webapp.servlets.ServletSessionTokenChecker;
import z9.webapp.servlets.jsonapi.handlers.JsonApiCrudOpsImpl;
import z9.webapp.servlets.jsonapi.handlers.KioskAuthHandler;
import z9.webapp.servlets.jsonapi.handlers.LongPollHandler;
import z9.webapp.servlets.oauth.OauthBearerTokenAuthenticator;
import z9.webapp.servlets.saml.SamlTokenStore;
import z9.webserver.BadRequestException;
import z9.webserver.ForbiddenException;
import z9.webserver.HttpStatusCodeException;
import z9.webserver.MethodNotAllowedException;
import z9.webserver.SecureBadRequestException;
import z9.webserver.UnauthorizedException;
import z9.webserver.rebranding.RebrandingPackageMgr;

/**
 * The Z9 JSON Api servlet.
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public class JsonServlet extends HttpServlet {
    /**
     * Used by both the static helpers and the instance methods. The string passed here is the
     * logging category, so it decides which log configuration applies to every line this servlet
     * writes.
     */
    private static final Logger logger = LogManager.getLogger("z9.webapp.servlets.jsonapi.Z9FlexApiServlet");

    /**
     * Used to build the "/json/" prefix that is stripped from the request URI to get the method
     * name.
     */
    public static final String PATH = "json";

    private volatile String bootId;

    /**
     * Indentation width passed to JSONObject/JSONArray.toString when the request carries
     * pretty=true. Compact output is used otherwise.
     */
    public static final int JSON_PRETTY_PRINT_INDENTATION = 2;

    private static final Integer UNID_FOR_SINGLETONS_WITH_NO_UNID = Integer.valueOf( 1 );

    /**
     * Daemon-wide globals. The constructor takes the database manager and the rebranding manager
     * from them, request handling reads the web-app config and builds restriction enforcers from
     * them, and slow-request diagnostics use them.
     */
    private final Z9DaemonGlobals daemonGlobals;

    /**
     * Read on every request for the retry limits, the slow-request threshold, whether container
     * authorization is used, and whether remote-address consistency is enforced.
     */
    @NonNull
    public final WebServerConfig webServerConfig;

    /**
     * Created in the constructor from this class's logger and the globals. It opens and closes the
     * Hibernate session used by each request.
     */
    private final DbFacade dbFacade;

    private final DbMgr dbMgr;

    /**
     * Full object model taken from the database manager and handed to the core.
     */
    private final ObjectModel objectModel;

    /**
     * A second, separate model configured only with the API-only classes and their supporting
     * classes. It is also handed to the core.
     */
    private final ObjectModel objectModel_ApiOnly;

    public final ThreadGroup threadGroup;

    /**
     * May be null. When it is a Jetty LifeCycle it is started in the constructor, and it is passed
     * to the method registry.
     */
    @CheckForNull
    public final LoginService loginService;

    /**
     * Holds user sessions keyed by the parsed session token. checkApiSessionToken both looks a
     * session up and, when either of its two boolean flags is false, extends last-use or expiry.
     */
    private final WebAppSessionTracker webAppSessionTracker;

    public final ServletSessionTokenChecker sessionTokenChecker;

    /**
     * Null rather than an empty manager when the globals hold an empty one. The registry therefore
     * receives either a usable manager or null.
     */
    @CheckForNull
    public final RebrandingPackageMgr rebrandingPackageMgr;

    /**
     * Tracks dynamic API sessions, each bound to a parent session token. The constructor caps
     * their number from config.
     */
    private final DynamicSessionTracker dynamicSessionTracker;

    public final HealthCheckHandler healthCheckHandler;

    /**
     * When null, Bearer-token authentication is off and requests with a Bearer header take the
     * session path instead.
     */
    @CheckForNull
    private final OauthBearerTokenAuthenticator oauthBearerTokenAuthenticator;

    /**
     * Shared state and helpers. It is passed to every handler object built in the constructor and
     * is also used here to resolve dynamic sessions and to terminate orphaned ones.
     */
    private final JsonServletCore core;

    /**
     * Serves the long-poll methods with a cap on concurrent calls. It also receives the change
     * events forwarded by the on* methods at the end of this class.
     */
    private final LongPollHandler longPollHandler;

    private final JsonApiFileOps fileOps;

    /**
     * Maps method names to reflective entries (owner, Method, allowed HTTP verbs). handle consults
     * it on every call.
     */
    private final JsonMethodRegistry jsonMethodRegistry;

    /**
     * Accumulates per-caller timing. record returns zero or more lines to log for each finished
     * request.
     */
    private final ApiCallerUsageTracker apiCallerUsageTracker = new ApiCallerUsageTracker();

    /**
     * Names currently registered in the method registry.
     */
    public Set<String> methodNames() { return jsonMethodRegistry.methodNames(); }

    /**
     * Delegates with no SAML token store and no Bearer authenticator, so servlets built this way
     * never honour Bearer headers.
     */
    public JsonServlet (final Z9DaemonGlobals daemonGlobals, @NonNull final WebServerConfig webServerConfig,
                        final WebAppSessionTracker webAppSessionTracker,
                        final ServletSessionTokenChecker sessionTokenChecker,
                        final ThreadGroup threadGroup,
                        @NonNull final HealthCheckHandler healthCheckHandler) {
        this (daemonGlobals, webServerConfig, webAppSessionTracker, sessionTokenChecker, threadGroup,
              healthCheckHandler, (SamlTokenStore) null, (OauthBearerTokenAuthenticator) null);
    }

    /**
     * Delegates with the given SAML token store, which reaches the login service, and still no
     * Bearer authenticator.
     */
    public JsonServlet (final Z9DaemonGlobals daemonGlobals, @NonNull final WebServerConfig webServerConfig,
                        final WebAppSessionTracker webAppSessionTracker,
                        final ServletSessionTokenChecker sessionTokenChecker,
                        final ThreadGroup threadGroup,
                        @NonNull final HealthCheckHandler healthCheckHandler,
                        final SamlTokenStore samlTokenStore) {
        this (daemonGlobals, webServerConfig, webAppSessionTracker, sessionTokenChecker, threadGroup,
              healthCheckHandler, samlTokenStore, (OauthBearerTokenAuthenticator) null);
    }

    /**
     * Order matters here. dbMgr must be set before the object model is read from it. The core must
     * exist before the long-poll handler, file ops, dev resolver and crud ops, which all take it.
     * The registry is built last from all of these plus this servlet.
     */
    public JsonServlet (final Z9DaemonGlobals daemonGlobals, @NonNull final WebServerConfig webServerConfig,
                        final WebAppSessionTracker webAppSessionTracker,
                        final ServletSessionTokenChecker sessionTokenChecker,
                        final ThreadGroup threadGroup,
                        @NonNull final HealthCheckHandler healthCheckHandler,
                        final SamlTokenStore samlTokenStore,
                        @CheckForNull final OauthBearerTokenAuthenticator oauthBearerTokenAuthenticator) {
        this.daemonGlobals = daemonGlobals;
        this.webServerConfig = webServerConfig;
        this.webAppSessionTracker = webAppSessionTracker;
        this.sessionTokenChecker = sessionTokenChecker;

        dbMgr = daemonGlobals.dbMgr;

        dbFacade = new DbFacade (logger, daemonGlobals);

        objectModel = dbMgr.getObjectModel();

        this.threadGroup = threadGroup;

        // An empty manager from the globals is turned into null here, so downstream code tests
        // only for null.
        rebrandingPackageMgr = (daemonGlobals.rebrandingPackageMgr.isEmpty()) ? null : daemonGlobals.rebrandingPackageMgr;

        // If starting the login service throws, construction fails with a RuntimeException, so the
        // servlet is never built around a login service that did not start.
        loginService =  WebAppPublisher.createLoginService ("Z9", webServerConfig, daemonGlobals, true, false, true, samlTokenStore);
        try {
            if (loginService instanceof LifeCycle) ((LifeCycle)loginService).start();
        } catch (final Exception e) {
            logger.error(e, e);
            throw new RuntimeException (e);
        }

        // Built fresh rather than shared, then configured with only the API-only class set.
        objectModel_ApiOnly = new ObjectModel();
        objectModel_ApiOnly.configure(AllObjectModelClasses.API_ONLY_WITH_SUPPORTING);

        dynamicSessionTracker = new DynamicSessionTracker();
        // The upper bound on concurrent dynamic sessions comes straight from config.
        dynamicSessionTracker.setMaxApiSessions (webServerConfig.getMaxDynamicSessions());

        // An explicit config value wins. Otherwise WebServerConfig derives a default from the
        // maximum thread-pool size. The result caps concurrent long-poll calls in the handler
        // built below.
        final int maxConcurrentDynamicSessionLongPollingCalls = (webServerConfig.getMaxConcurrentDynamicSessionLongPollingCalls() != null ?
                webServerConfig.getMaxConcurrentDynamicSessionLongPollingCalls().intValue() :
                WebServerConfig.defaultMaxConcurrentDynamicSessionLongPollingCalls (webServerConfig.getMaxThreadPoolSize()));
        logger.info(webServerConfig.logPrefix() + "maxDynamicSessions=" + webServerConfig.getMaxDynamicSessions() + " maxConcurrentDynamicSessionLongPollingCalls=" + maxConcurrentDynamicSessionLongPollingCalls);

        this.healthCheckHandler = healthCheckHandler;

        this.oauthBearerTokenAuthenticator = oauthBearerTokenAuthenticator;

        // The core receives both object models and both session trackers. Every handler reaches
        // them through it, not through this servlet.
        core = new JsonServletCore (objectModel, objectModel_ApiOnly, daemonGlobals, dbMgr, dbFacade,
                                    webAppSessionTracker, dynamicSessionTracker);
        longPollHandler = new LongPollHandler (core, maxConcurrentDynamicSessionLongPollingCalls);
        fileOps = new JsonApiFileOps (core);
        final JsonApiDevResolver devResolver = new JsonApiDevResolver (core);
        final JsonApiCrudOpsImpl crud = new JsonApiCrudOpsImpl (core, webServerConfig, threadGroup);

        jsonMethodRegistry = JsonMethodRegistry.create (
                core, this,
                crud, fileOps, devResolver, longPollHandler,
                loginService, rebrandingPackageMgr);
    }

    /**
     * POST, PUT and GET all share one path. The registry entry for the method later decides
     * whether the verb is allowed, answering 405 with an Allow header if it is not.
     */
    @Override
    public void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
        doGetOrPost_WithRetryLoop (request, response);
    }

    @Override
    protected void doPut(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
        doGetOrPost_WithRetryLoop (request, response);
    }

    @Override
    public void doGet (final HttpServletRequest request, final HttpServletResponse response) throws IOException, ServletException {
        doGetOrPost_WithRetryLoop (request, response);
    }

    /**
     * The wrapper caches the body. The retry loop needs this to rewind the stream with
     * resetStream, and logOffendingRequestBody needs it to log the body after the handler has
     * consumed it. The finally block records usage even when the loop throws, and the elapsed time
     * covers all attempts and sleeps.
     */
    void doGetOrPost_WithRetryLoop (final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
        final BufferedRequestWrapper requestWrapper = new BufferedRequestWrapper (request);
        final long start = System.currentTimeMillis();
        try {
            doGetOrPost_RetryLoop (requestWrapper, response, start);
        } finally {
            // The caller prefix is the request attribute set once authentication succeeds.
            // Requests that fail before that point are recorded under the empty string.
            for (final String line : apiCallerUsageTracker.record (callerLogPrefix (requestWrapper), requestWrapper.getRequestURI(), System.currentTimeMillis() - start)) {
                logger.info (line);
            }
        }
    }

    @NonNull
    private static String callerLogPrefix (@NonNull final HttpServletRequest request) {
        // Returns "" when the attribute is absent or is not a String, so the result is never null.
        final Object caller = request.getAttribute (ApiCallerUsageTracker.REQUEST_ATTRIBUTE_CALLER);
        return (caller instanceof String) ? (String) caller : "";
    }

    /**
     * Runs attempts until one returns or the limits stop it. With the defaults (5 retries, 1000 ms
     * delay, 40 s budget), attempts i=0..4 may throw the retry signal and attempt 5 is told to
     * answer 503 itself. That gives at most six attempts and five one-second sleeps, unless the
     * budget is used up first.
     */
    private void doGetOrPost_RetryLoop (final BufferedRequestWrapper requestWrapper, final HttpServletResponse response, final long start) throws ServletException, IOException {
        final HttpServletRequest request = requestWrapper;
        final int maxRetries = (webServerConfig.getServiceUnavailableRetries() != null ? webServerConfig.getServiceUnavailableRetries().intValue() : DEFAULT_SERVICE_UNAVAILABLE_MAX_RETRIES);
        final int delayBetweenRetries = (webServerConfig.getServiceUnavailableDelayBetweenRetries() != null ? webServerConfig.getServiceUnavailableDelayBetweenRetries().intValue() : DEFAULT_SERVICE_UNAVAILABLE_DELAY_BETWEEN_RETRIES);
        final int maxRetrySecs = (webServerConfig.getServiceUnavailableMaxRetrySecs() != null ? webServerConfig.getServiceUnavailableMaxRetrySecs().intValue() : DEFAULT_SERVICE_UNAVAILABLE_MAX_RETRY_SECS);
        // Seconds converted to milliseconds. For example, the default 40 becomes 40000.
        final int maxRetryMillis = (maxRetrySecs * 1000);
        final int longRequestWarningSecs = (webServerConfig.getLongRequestWarningSecs() != null ? webServerConfig.getLongRequestWarningSecs().intValue() : DEFAULT_LOG_INVOCATION_TOOK_TOO_LONG_WARNING_AFTER_SECS);
        // For example, the default 20 s threshold becomes 20000 ms, compared against the total
        // elapsed time including retries.
        final int longRequestWarningMillis = (longRequestWarningSecs * 1000);

        int i = 0;
        RetryServiceUnavailableException mostRecentRetryServiceUnavailableException = null;
        while (true) {
            // Rebuilt on each pass so every log line shows the retry index.
            final String logPrefix = "doGetOrPost_WithRetryLoop: URI=" + request.getRequestURI() + ", retry=" + i + ": ";

            // The time budget is checked only before a retry, never before the first attempt. It
            // is measured from the overall start, so a slow first attempt uses up budget too.
            if (mostRecentRetryServiceUnavailableException != null) {
                // We're about to retry...

                final long now = System.currentTimeMillis();
                final long elapsed = now - start;
                if (elapsed > maxRetryMillis) {
                    // ...but not any longer
                    logger.warn(logPrefix + "elapsed=" + elapsed + "ms, > maxRetryMillis=" + maxRetryMillis + ", will not retry");

                    // We'll respond with 503 rather than retrying...
                    logger.warn(logPrefix + "responding with service unavailable, based on mostRecentRetryServiceUnavailableException=" + mostRecentRetryServiceUnavailableException);
                    // The retry signal wraps the original lock, stale-state or session-unavailable
                    // exception. That cause is what gets rendered as 503.
                    final Throwable e = mostRecentRetryServiceUnavailableException.getCause();
                    // If the earlier attempt already committed part of a response, no JSON body
                    // can be written, so the failure is only logged.
                    if (!response.isCommitted()) {
                        final String secureExceptionIdentifier = JsonServletCore.generateSecureExceptionIdentifier();
                        logger.warn(logPrefix + "[will not retry] [Exception id=" + secureExceptionIdentifier + "] " + e, e);
                        renderExceptionAsJson (e, secureExceptionIdentifier, 503, response, logPrefix);
                    } else {
                        logger.warn(logPrefix + "[already committed] " + e, e);
                    }
                    return;
                }
            }

            // Sleeps only between attempts, never before the first one.
            if (i > 0) {
                // sleep between retries
                logger.warn(logPrefix + "sleeping " + delayBetweenRetries + "ms");
                try {
                    Thread.sleep(delayBetweenRetries);
                } catch (final InterruptedException e) {
                    // Restores the interrupt flag and returns without writing any response. The
                    // caller's finally still records usage.
                    Thread.currentThread().interrupt();
                    return;
                }
                if (logger.isTraceEnabled()) logger.trace(logPrefix + "slept " + delayBetweenRetries + "ms");

                if (logger.isTraceEnabled()) logger.trace(logPrefix + "resetting stream");
                // Rewinds the cached body so the next attempt reads the request from the start.
                // Without this the handler would see an exhausted stream.
                requestWrapper.resetStream();
                if (logger.isTraceEnabled()) logger.trace(logPrefix + "reset stream");
            }

            try {
                if (i > 0) {
                    logger.warn(logPrefix + "invoking doGetOrPost_Retryable");
                }
                // True on every attempt except the last permitted one (i == maxRetries). That last
                // attempt answers 503 itself. With maxRetries set to 0, the first attempt already
                // answers 503.
                final boolean throwRetryServiceUnavailableException = (i < maxRetries);
                doGetOrPost_Retryable(requestWrapper, response, throwRetryServiceUnavailableException, i);
                final long stop = System.currentTimeMillis();
                final long elapsed = stop - start;
                if (i > 0) {
                    logger.warn(logPrefix + "success after retry " + i + ", total elapsed=" + elapsed + "ms");
                }
                // Slow requests are logged at warn level with the caller prefix, and
                // performance-relevant daemon stats are dumped alongside to help explain the
                // delay.
                if (elapsed > longRequestWarningMillis) {
                    logger.warn(callerLogPrefix (requestWrapper) + logPrefix + "took: " + elapsed + "ms");
                    DiagnosticsDriver.logPerformanceRelevantStats (logger, daemonGlobals);
                } else if (logger.isTraceEnabled()) {
                    logger.trace(logPrefix + "took: " + elapsed + "ms");
                }
                return;
            } catch (RetryServiceUnavailableException e) {
                // We'll retry.
                mostRecentRetryServiceUnavailableException = e;
                logger.warn(logPrefix + "will retry: " + e.getCause());
            }

            // The counter feeds both the sleep decision and the throw-or-render flag of the next
            // attempt.
            i++;  // next loop iteration, or after that we'll give up
        }
    }

    /**
     * These three exception types are treated as transient and retried, or answered with 503. Only
     * the exception itself is tested, not its cause chain.
     */
    private static boolean mapToServiceUnavailable (final Exception e) {
        return (e instanceof LockAcquisitionException) ||
               (e instanceof StaleObjectStateException) ||
               (e instanceof SessionTrackerSessionUnavailableException);
    }

    /**
     * Bounds the cause-chain walk so that a cyclic or very deep chain still ends.
     */
    private static final int MAX_CAUSE_CHAIN_DEPTH = 20;

    /**
     * Walks the cause chain and stops at the first Hibernate ConstraintViolationException. That
     * one exception alone decides the answer, and deeper causes are never examined. States 23503
     * and 23504 return true, 23505 goes to the primary-key check, 23000 is decided by the vendor
     * error code, and any other state returns false. A chain with no such exception returns false.
     */
    static boolean isForeignKeyOrUniqueViolation (Throwable e) {
        for (int depth = 0; (e != null) && (depth < MAX_CAUSE_CHAIN_DEPTH); e = e.getCause(), depth++) {
            if (e instanceof ConstraintViolationException) {
                final ConstraintViolationException cve = (ConstraintViolationException) e;
                final String sqlState = cve.getSQLState();
                if (("23503".equals (sqlState)) || ("23504".equals (sqlState))) {
                    return true;
                }
                if ("23505".equals (sqlState)) {
                    return isNonPrimaryKeyUniqueViolation (cve);
                }

                // For this state the vendor error code chooses. For example, 1062 with a message
                // naming key 'users.email' gives true, while the same code naming key 'PRIMARY'
                // gives false because the uppercased text contains "'PRIMARY'".
                if ("23000".equals (sqlState)) {
                    switch (cve.getErrorCode()) {
                        case 1452: // MySQL/MariaDB foreign key constraint violation.
                        case 1451: // MySQL/MariaDB: deleting a row referenced by a foreign key.
                            return true;
                        case 1062: // MySQL/MariaDB duplicate key.
                            // Some 23000 errors are unique (duplicate value) rather than FK. Treat a
                            // duplicate only when the constraint/key is not the primary key.
                            return isNonPrimaryKeyUniqueViolation (cve);
                        case 547: // Microsoft SQL Server foreign key constraint conflict.
                            // Also raised for a CHECK-constraint violation; the message text splits the two.
                            final String msg = constraintViolationMessage (cve);
                            return (msg != null) && ((msg.contains ("FOREIGN KEY")) || (msg.contains ("REFERENCE")));
                        case 2601: // Microsoft SQL Server unique index violation.
                        case 2627: // Microsoft SQL Server UNIQUE constraint violation.
                            return isNonPrimaryKeyUniqueViolation (cve);
                        default:
                            break;
                    }
                }
                // A recognised exception with an unhandled state or code ends the walk here with
                // false, even if deeper causes exist.
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true if the unique violation does not name a primary key, judged from the constraint name
     * and the SQL exception message. Returns false when neither is known. An unrecognized constraint is
     * assumed to be non-primary-key (a genuine duplicate).
     */
    private static boolean isNonPrimaryKeyUniqueViolation (final ConstraintViolationException cve) {
        final String constraintName = cve.getConstraintName();
        final String msg = constraintViolationMessage (cve);
        if ((constraintName == null) && (msg == null)) return false; // conservative
        // The name and message are joined with a space and uppercased with Locale.ROOT, so the
        // markers match in any case without locale-specific case rules. For example, constraint
        // "users_pkey" becomes "USERS_PKEY ..." and returns false.
        final String name = ((constraintName == null) ? "" : constraintName) + " " + ((msg == null) ? "" : msg);
        final String upper = name.toUpperCase (Locale.ROOT);
        return !upper.contains ("_PKEY")
            && !upper.contains ("SYS_PK_")
            && !upper.contains ("PRIMARY KEY")
            && !upper.contains ("'PRIMARY'")
            && !upper.contains (".PRIMARY'");
    }

    private static String constraintViolationMessage (final ConstraintViolationException cve) {
        // Null when the exception carries no SQLException. Callers treat that as an unknown
        // message.
        return (cve.getSQLException() == null) ? null : cve.getSQLException().getMessage();
    }

    /**
     * Fallbacks used when the matching config value is null. The delay is in milliseconds and the
     * budget in seconds.
     */
    private static final int DEFAULT_SERVICE_UNAVAILABLE_MAX_RETRIES = 5;
    private static final int DEFAULT_SERVICE_UNAVAILABLE_MAX_RETRY_SECS = 40;
    private static final int DEFAULT_SERVICE_UNAVAILABLE_DELAY_BETWEEN_RETRIES = 1000;

    /**
     * Fallback slow-request threshold in seconds, used when config gives none.
     */
    private static final int DEFAULT_LOG_INVOCATION_TOOK_TOO_LONG_WARNING_AFTER_SECS = 20;

    /**
     * A checked signal passed only from an attempt to the retry loop. Its cause is the real
     * exception, which is rendered if the retries run out.
     */
    private static class RetryServiceUnavailableException extends Exception {
        public RetryServiceUnavailableException (final Throwable e) {
            super (e);
        }
    }

    /**
     * Matches only by suffix. For example, "/credHolder/save" and "/x/update" give true, while
     * "/x/saveAll" gives false.
     */
    private static boolean isRetryableMethod (final String method) {
        if (method.endsWith("/save") || method.endsWith("/saveWithTemplate") || method.endsWith("/update")) {
            return true;
        }
        return false;
    }

    /**
     * Handles a request. (GET, POST or PUT.) Abstracted so it can be looped/retried.
     *
     * If throwRetryServiceUnavailableException is true, and this request results in a retryable exception (see mapToServiceUnavailable),
     * then we'll throw a RetryServiceUnavailableException so the caller (our retry loop) can retry. If throwRetryServiceUnavailableException is false,
     * we'll respond with HttpServletResponse.SC_SERVICE_UNAVAILABLE rather than the default 500.
     */
    void doGetOrPost_Retryable(final HttpServletRequest request, final HttpServletResponse response, final boolean throwRetryServiceUnavailableException, final int retry) throws IOException, ServletException, JsonServlet.RetryServiceUnavailableException {


        /*
         *  The method name is the request URI with the "/json/" prefix removed.
         */
        PrintWriter out = null;
        // Whichever branch renders the response opens at most one of these. The outer finally
        // closes whichever one is non-null.
        OutputStream os = null;

        String requestURI = null;
        WebAppAuthenticatedUser webAppAuthenticatedUser = null;
        boolean retryable = false;
        // Stays empty until a session or user is identified, so failures before that point log
        // without a caller prefix.
        String logPrefix = "";
        try {
            requestURI = request.getRequestURI();
            if (logger.isTraceEnabled()) logger.trace(logPrefix + "request.getRequestURI(): " + requestURI);

            // For example, "/json/authenticate" becomes "authenticate". A URI without this prefix
            // is used whole, which is why the session-free list below matches both "authenticate"
            // and "/authenticate".
            final String prefix = String.format("/%s/", PATH);
            final String method;
            if (requestURI.startsWith(prefix)) {
                method = requestURI.substring(prefix.length());
            } else {
                method = requestURI;
            }

            // Without a query string an empty map is used, so later parameter lookups never see
            // null.
            final MultiMap queryParameters = (request.getQueryString() == null) ? new MultiMap() : HTTP.extractQueryParameters(request, null);

            if (logger.isTraceEnabled()) logger.trace(logPrefix + String.format("Method: %s", method));

            if (isRetryableMethod (method)) {
                retryable = true;
                if (logger.isTraceEnabled()) logger.trace(logPrefix + "Method: " + method + " is retryable");
            }

            // Stays null on the session-free and Bearer paths. Because of that, the remote-address
            // check below applies only to session-token callers.
            Long normalizedParsedSessionToken = null;
            // Stays null only on the session-free path. handle then skips the role check.
            WebAppRestrictionEnforcer webAppRestrictionEnforcer = null;
            // Methods in this list need no session token, and no restriction enforcer is built for
            // them.
            if (method.equals("authenticate") ||  method.equals("bootId") ||
                method.equals("/authenticate") || method.equals("/preAuthenticate") || method.equals("/bootId") || method.equals("/health-check") || method.equals("/time/show") || method.equals("/credHolder/exportCsvTemplate") ||
                method.equals("/passwordChange") ||
                method.equals("/prePasswordChangeViaOtp") ||
                method.equals("/passwordChangeViaOtp") ||
                method.equals("/signup/begin") ||
                method.equals("/signup/verifyEmail") ||
                method.equals("/signup/sendPhoneOtp") ||
                method.equals("/signup/verifyPhone") ||
                method.equals("/signup/pricing") ||
                method.equals("/signup/complete") ||
                method.equals("/visit/preRegister/info") ||
                method.equals("/visit/preRegister/begin") ||
                method.equals("/visit/preRegister/verifyEmail") ||
                method.equals("/visit/preRegister/sendPhoneOtp") ||
                method.equals("/visit/preRegister/verifyPhone") ||
                method.equals("/rebrandingPackage") ||
                method.equals("/kiosk/pair") ||
                method.equals("/kiosk/authenticate")) {
                // These methods don't require sessions.
                if (method.equals("/time/show")) {
                    // An optional session token identifies the user; only a timeout-exempt session gets extended.
                    final String sessionTokenTemp = JsonServletCore.getSessionToken(request, queryParameters, false);
                    if (sessionTokenTemp != null) {
                        final long now = System.currentTimeMillis();
                        final long parsedSessionTokenTemp = JsonServletCore.parseSessionToken(sessionTokenTemp);
                        // An invalid or expired token throws here. The token-exception handlers
                        // below answer 401, even though the method itself needs no session.
                        final WebAppSession webAppSession = webAppSessionTracker.checkApiSessionToken(parsedSessionTokenTemp, now, true, true).data;
                        webAppAuthenticatedUser = webAppSession.webAppAuthenticatedUser;
                        if (webAppAuthenticatedUser != null) {
                            logPrefix = webAppAuthenticatedUser.getLogPrefix();
                        }
                        final boolean timeoutExempt =
                                (webAppAuthenticatedUser != null) && (
                                        (webAppAuthenticatedUser.getApiClientType() == ApiClientType.API)
                                        || (NullSafe.equals((webAppAuthenticatedUser.getAppAccessModifiers() != null) ? webAppAuthenticatedUser.getAppAccessModifiers().getTimeoutExempt() : null, Boolean.valueOf(true)))
                                );
                        boolean doNotUpdateSessionLastUse = true;
                        boolean doNotUpdateExpires = true;
                        if (timeoutExempt && (doNotUpdateSessionLastUse || doNotUpdateExpires)) {
                            doNotUpdateSessionLastUse = false;
                            doNotUpdateExpires = false;
                        }
                        if (!doNotUpdateSessionLastUse || !doNotUpdateExpires) {
                            if (logger.isTraceEnabled()) logger.trace(logPrefix + "Extending session for " + method);
                            webAppSessionTracker.checkApiSessionToken(parsedSessionTokenTemp, now, doNotUpdateSessionLastUse, doNotUpdateExpires);
                        }
                    }
                }
            } else if ((oauthBearerTokenAuthenticator != null)
                       && (request.getHeader ("Authorization") != null)
                       && request.getHeader ("Authorization").regionMatches (true, 0, "Bearer ", 0, 7)) {
                // Stateless bearer token authentication: no session is created, the token is verified on every request.
                try {
                    // Reached only when an authenticator is configured and the Authorization
                    // header starts with "Bearer " in any case (regionMatches with ignoreCase over
                    // 7 characters). An authentication failure becomes a 401.
                    webAppAuthenticatedUser = oauthBearerTokenAuthenticator.authenticate (request);
                } catch (final OauthBearerTokenAuthenticator.BearerTokenException e) {
                    // An invalid Bearer token fails the request rather than falling through as unauthenticated.
                    logger.info (logPrefix + "Bearer token authentication failed: " + e);
                    // The header is set before throwing, so the 401 rendered by the
                    // HttpStatusCodeException handler carries it. The exception message is placed
                    // inside the quoted error_description.
                    response.setHeader ("WWW-Authenticate", "Bearer error=\"invalid_token\", error_description=\"" + e.getMessage() + "\"");
                    throw new UnauthorizedException (e.getMessage());
                }
                if (webAppAuthenticatedUser == null) {
                    // No user to act as, so fail closed.
                    logger.info (logPrefix + "Bearer token authentication returned null user");
                    response.setHeader ("WWW-Authenticate", "Bearer error=\"invalid_token\"");
                    throw new UnauthorizedException ("Invalid Bearer token");
                }
                // The authenticated user object is changed in place. Marking it as an API client
                // later makes validation run headless for this request.
                logPrefix = webAppAuthenticatedUser.getLogPrefix();
                // A Bearer token caller is an API client.
                webAppAuthenticatedUser.setApiClientType (ApiClientType.API);

                // Unlike the session-free path, Bearer callers get an enforcer, so handle applies
                // the role check.
                webAppRestrictionEnforcer = new WebAppRestrictionEnforcer (daemonGlobals, webAppAuthenticatedUser);
            } else {
                final long now = System.currentTimeMillis();
                // The dynamic-session branch is taken when the container already authenticated a
                // principal and authorization is enabled, when JSON-servlet authentication is off,
                // or for the four named long-poll methods and terminateDynamicSession. Every case
                // needs a numeric "token" parameter naming a dynamic API session.
                if ((request.getUserPrincipal() != null && webServerConfig.isUseAuthorization()) || !daemonGlobals.daemonConfig.getWebAppConfig().isJsonServletAuthentication() || method.equals("getAllChangedDevUnidToDevStateWithTimeout") || method.equals("getAllNewEvtWithTimeout") || method.equals("getAllNewChangedDeletedNotificationWithTimeout") || method.equals("getAllNewChangedDeletedIncidentWithTimeout") || method.equals("terminateDynamicSession")) {
                    // Authentication may have been performed either via an Auth header (i.e. via Jetty, etc.) or via our JSON servlet support
                    final long dynamicApiSessionToken = HTTP.getRequiredLongParameter (request, "token");
                    boolean doNotUpdateSessionLastUse = true;
                    boolean doNotUpdateExpires = true;
                    final String sessionTokenFromRequest = JsonServletCore.getSessionToken(request, queryParameters, false);
                    // Parsed with Long.parseLong, so a non-numeric value raises
                    // NumberFormatException, which reaches the generic handler.
                    final Long parsedSessionTokenFromRequest = sessionTokenFromRequest != null ? Long.parseLong(sessionTokenFromRequest) : null;
                    WebAppSession webAppSession = null;
                    if (sessionTokenFromRequest != null) {
                        // Look up the session named in the request without extending it
                        webAppSession = webAppSessionTracker.checkApiSessionToken(parsedSessionTokenFromRequest, now, doNotUpdateSessionLastUse, doNotUpdateExpires).data;  // Defensive
                        if (webAppSession.webAppAuthenticatedUser != null) {
                            logPrefix = webAppSession.webAppAuthenticatedUser.getLogPrefix();
                        }
                    }
                    // Resolves the dynamic session. Its data names the parent session token, which
                    // becomes the normalized token used for the rest of the request.
                    final Z9ApiSession<Z9ApiSessionData> apiSession = core.checkDynamicApiSessionToken (dynamicApiSessionToken, true);
                    final String sessionToken = apiSession.data.parentSessionToken;
                    normalizedParsedSessionToken =Long.parseLong(apiSession.data.parentSessionToken);
                    // A session token given alongside the dynamic token must equal the parent. For
                    // example, request token 42 with parent "43" gives a 400 "Inconsistent session
                    // token".
                    if ((parsedSessionTokenFromRequest != null) && (!NullSafe.equals (normalizedParsedSessionToken, parsedSessionTokenFromRequest))) {
                        throw new BadRequestException ("Inconsistent session token");
                    }
                    // The parent session is looked up only when the request did not already name
                    // it, and still without extending it.
                    if (webAppSession == null) {
                        webAppSession = webAppSessionTracker.checkApiSessionToken(normalizedParsedSessionToken, now, doNotUpdateSessionLastUse, doNotUpdateExpires).data;  // normal
                    }
                    webAppAuthenticatedUser = webAppSession.webAppAuthenticatedUser;
                    if (webAppAuthenticatedUser != null) {
                        logPrefix = webAppAuthenticatedUser.getLogPrefix();
                    }
                    // Both flags are still true here, so this reduces to a non-null user. Only the
                    // timeoutExempt modifier, not the API client type, causes the parent session
                    // to be bumped.
                    if ((webAppAuthenticatedUser != null) && (doNotUpdateSessionLastUse || doNotUpdateExpires)) {
                        if (NullSafe.equals ((webAppAuthenticatedUser.getAppAccessModifiers() != null) ? webAppAuthenticatedUser.getAppAccessModifiers().getTimeoutExempt() : null, Boolean.valueOf (true))) {
                            // This is a technical access modifier, which allows for both this API and its parent session to never timeout
                            doNotUpdateSessionLastUse = false;
                            doNotUpdateExpires = false;
                            // Make sure the parent session gets bumped
                            webAppSessionTracker.checkApiSessionToken(Long.parseLong(apiSession.data.parentSessionToken), now, doNotUpdateSessionLastUse, doNotUpdateExpires);
                        }
                    }
                    // Still served, but a warning is logged when only the dynamic token was
                    // supplied.
                    if (sessionTokenFromRequest == null) {
                        logger.warn(logPrefix + "expected sessionToken in request for: " + method);
                    }
                } else {
                    // Standard session path. The token is required, and parseSessionToken turns it
                    // into the key used by the session tracker.
                    final String sessionToken = JsonServletCore.getSessionToken(request, queryParameters, true);  // isRequired= true
                    normalizedParsedSessionToken = JsonServletCore.parseSessionToken(sessionToken);
                    // A provisional prefix based on the token, replaced by the user's own prefix
                    // once the session is found.
                    logPrefix = apiSessionLogPrefix (normalizedParsedSessionToken);
                    final boolean isLikelyDashboardPolling = method.equals("/ping") || method.equals("/time/show");  // Polling calls don't extend the session
                    boolean doNotUpdateExpires = false;
                    boolean doNotUpdateSessionLastUse = false;
                    // Polling calls start with both flags true, so they do not extend the session.
                    // Every other method starts with both false and extends it.
                    if (isLikelyDashboardPolling) {
                        doNotUpdateSessionLastUse = true;
                    }
                    if (isLikelyDashboardPolling) {
                        doNotUpdateExpires = true;
                    }
                    // allow explicit control
                    final Boolean doNotUpdateExpiresFromRequest = HTTP.getOptionalBooleanParameter(queryParameters, "doNotUpdateExpires", null);
                    // This first call only looks the session up (true, true). Any extension
                    // happens at the second call below, after the flags are settled.
                    final WebAppSession webAppSession = webAppSessionTracker.checkApiSessionToken(normalizedParsedSessionToken, now, true, true).data;  // Looks up the session without extending it
                    webAppAuthenticatedUser = webAppSession.webAppAuthenticatedUser;
                    if (webAppAuthenticatedUser != null) {
                        logPrefix = webAppAuthenticatedUser.getLogPrefix();
                    }
                    final boolean timeoutExempt =
                            (webAppAuthenticatedUser != null) && (
                                    (webAppAuthenticatedUser.getApiClientType() == ApiClientType.API)
                                    || (NullSafe.equals((webAppAuthenticatedUser.getAppAccessModifiers() != null) ? webAppAuthenticatedUser.getAppAccessModifiers().getTimeoutExempt() : null, Boolean.valueOf(true)))
                            );
                    // Rules for the override: an explicit true is always honoured, while an
                    // explicit false is honoured only for timeout-exempt users and otherwise
                    // ignored with a debug line. For example, a non-exempt user sending false on
                    // "/ping" keeps the flag true.
                    if (doNotUpdateExpiresFromRequest != null) {
                        // Allow an explicit override
                        if (doNotUpdateExpiresFromRequest || timeoutExempt) {
                            doNotUpdateExpires = doNotUpdateExpiresFromRequest;
                        } else {
                            // We'll allow explicit true (only), via request, unless the session is timeout exempt.
                            if (logger.isDebugEnabled()) logger.debug(logPrefix + ": attempt to set doNotUpdateExpires=" + doNotUpdateExpiresFromRequest + ", but timeoutExempt=" + timeoutExempt + ": ignoring");
                        }
                    }
                    // Timeout-exempt sessions always extend. Even an explicit
                    // doNotUpdateExpires=true from such a user is cleared here.
                    if (timeoutExempt && (doNotUpdateSessionLastUse || doNotUpdateExpires)) {
                        // This is a technical access modifier, which allows for both this API and its parent session to never timeout
                        doNotUpdateSessionLastUse = false;
                        doNotUpdateExpires = false;
                    }
                    // The extending call happens only when at least one flag is false. When both
                    // are true, the earlier lookup was the only contact with the tracker.
                    if (!doNotUpdateSessionLastUse || !doNotUpdateExpires) {
                        webAppSessionTracker.checkApiSessionToken (normalizedParsedSessionToken, now, doNotUpdateSessionLastUse, doNotUpdateExpires);
                    }
                    if (logger.isTraceEnabled()) logger.trace(logPrefix + "doNotUpdateExpires=" + doNotUpdateExpires + ": " + requestURI);
                }
                // Both session-token paths get an enforcer built from the resolved user.
                webAppRestrictionEnforcer = new WebAppRestrictionEnforcer (daemonGlobals, webAppAuthenticatedUser);
            }

            // A session must keep being used from the remote address it authenticated from
            if ((webAppAuthenticatedUser != null) && (normalizedParsedSessionToken != null)) {
                final Set<String> authenticatedRemoteAddrs = webAppAuthenticatedUser.getHttpRequestRemoteAddrs();
                if ((authenticatedRemoteAddrs != null) && !authenticatedRemoteAddrs.isEmpty()) {
                    final String remoteAddr = request.getRemoteAddr();
                    if (!remoteAddressesMatch (remoteAddr, authenticatedRemoteAddrs)) {
                        if (!NullSafe.equals (webServerConfig.getNoEnforceRemoteAddrConsistency(), Boolean.valueOf (true))) {
                            logger.warn(logPrefix + "remoteAddr does not match initial authenticate, terminating session: authenticatedRemoteAddrs=" + String.join(", ", authenticatedRemoteAddrs) + " remoteAddr=" + remoteAddr);
                            webAppSessionTracker.terminate (normalizedParsedSessionToken);
                            core.terminateDynamicSessionsWithInvalidParent();
                            throw new RemoteAddrMismatchException (normalizedParsedSessionToken);
                        }
                        if (logger.isTraceEnabled()) logger.trace(logPrefix + "remoteAddr does not match initial authenticate, ignoring because noEnforceRemoteAddrConsistency=true: authenticatedRemoteAddrs=" + String.join(", ", authenticatedRemoteAddrs) + " remoteAddr=" + remoteAddr);
                        // With enforcement off, the new address is added to the user's set, so
                        // later requests from it match without reaching this branch again.
                        webAppAuthenticatedUser.addHttpRequestRemoteAddr (remoteAddr);
                    }
                }
            }

            // Read by callerLogPrefix in the retry loop's finally block to attribute the request's
            // time to this caller.
            if (webAppAuthenticatedUser != null) {
                request.setAttribute (ApiCallerUsageTracker.REQUEST_ATTRIBUTE_CALLER, webAppAuthenticatedUser.getLogPrefix());
            }
            // Handlers register cleanups here. They run in the finally block before the database
            // session closes, and a failing cleanup is logged without stopping the rest.
            final List<Runnable> cleanupRunnables = new ArrayList<Runnable>();

            // Opened only after authentication succeeds, so authentication failures never open a
            // session. Everything after this point closes it in a finally block.
            final Session session = dbFacade.openSession();

            // API clients are validated headless for the duration of the request
            Boolean restoreHeadlessToValue = null;
            // Headless mode is switched on only if it was off. The restore value is then false, so
            // a thread that was already headless stays headless afterwards.
            if ((webAppAuthenticatedUser != null) && (webAppAuthenticatedUser.getApiClientType() == ApiClientType.API) && !HeadlessValidationMgr.isHeadless()) {
                HeadlessValidationMgr.setHeadless (true);
                restoreHeadlessToValue = false;
            }

            // An impersonated account takes precedence over the credential's own account. Without
            // a user, both values stay null and the context is set to nulls. The context is
            // cleared in the outer finally.
            EvtAccountRef evtAccountRef = null;
            SerializableAccountLicense accountLicense = null;
            if (webAppAuthenticatedUser != null) {
                evtAccountRef = webAppAuthenticatedUser.getImpersonatedEvtAccountRef();
                if (evtAccountRef == null) {
                    evtAccountRef = webAppAuthenticatedUser.getCredEvtAccountRef();
                }
                accountLicense = webAppAuthenticatedUser.getAccountLicense();
            }
            AccountValidationContext.setContext (evtAccountRef, accountLicense);

            try {
            // Two nested finally blocks set the teardown order: headless mode is restored first,
            // then the account context is cleared, the cleanups run, and the database session is
            // closed.
            try {
                // Register real user credential info for audit records.
                if (webAppAuthenticatedUser != null) {
                    // Records the real credential, holder, client type, account, partition, node
                    // and device on the session, so audit records name the actual caller.
                    SessionInterceptor.registerAuditCredInfo (session,
                            webAppAuthenticatedUser.getEvtCredRef(),
                            webAppAuthenticatedUser.getEvtCredHolderRef(),
                            webAppAuthenticatedUser.getApiClientType(),
                            webAppAuthenticatedUser.getEvtAccountRef(),
                            webAppAuthenticatedUser.getEvtPartitionRef(),
                            webAppAuthenticatedUser.getEvtNodeRef(),
                            webAppAuthenticatedUser.getEvtDevRef());
                }

                // Some client types get an uncapped page size.
                if (webAppAuthenticatedUser != null && JsonApiPagination.isUncappedClientType (webAppAuthenticatedUser.getApiClientType())) {
                    JsonApiPagination.markUncapped (request);
                }

                // If this throws, nothing below commits. The session is still closed in the
                // finally block.
                final Object result = handle (method, request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
                // Set the pagination response headers.
                JsonApiPagination.setResponseHeaders (request, response);

                boolean flushedAndCommitted = false;
                if (result != null) {
                    if ((result instanceof JSONObject) || (result instanceof JSONArray)) {
                        // JSON results commit before the body is written, so a commit failure
                        // still produces an error response. Other result types commit after
                        // writing (below), when the response may already be committed.
                        if(DbFacade.transactionActive(session)) {
                            DbFacade.flushAndCommit(session);
                            flushedAndCommitted = true;
                        }
                        response.setContentType("application/json");
                        response.setCharacterEncoding ("UTF-8");

                        final String resultStr;
                        @SuppressWarnings("SimplifiableIfStatement")
                        final boolean pretty = HTTP.getOptionalBooleanParameter(request, "pretty", Boolean.valueOf(false));
                        if (pretty) {
                            if (result instanceof JSONObject) {
                                resultStr = ((JSONObject) result).toString(JSON_PRETTY_PRINT_INDENTATION);
                            } else {
                                resultStr = ((JSONArray) result).toString(JSON_PRETTY_PRINT_INDENTATION);
                            }
                        } else {
                            resultStr = result.toString();
                        }
                        out = response.getWriter();
                        out.print(resultStr);

                        if (logger.isTraceEnabled()) logger.trace(logPrefix + String.format("Method: %s JSON: %s", method, result));

                    } else if ((result instanceof String) || (result instanceof Long)) {

                        // Strings and Longs are written the same way. Only the content type
                        // varies: "csv" gives text/csv, "xml" gives text/xml, and anything else
                        // gives text/plain.
                        final String format = HTTP.getOptionalStringParameter(request, "format", null);
                        if (NullSafe.equals(format, "csv")) {
                            response.setContentType("text/csv");
                        } else if (NullSafe.equals(format, "xml")) {
                            response.setContentType("text/xml");
                        } else {
                            response.setContentType("text/plain");
                        }
                        out = response.getWriter();
                        out.print(result.toString());

                        if (logger.isTraceEnabled()) logger.trace(logPrefix + String.format("Method: %s " + result.getClass().getSimpleName() + ": %s", method, result));

                    } else  if (result instanceof Image) {
                        final Image image = (Image) result;

                        /* at the servlet boundary, handle the Image result... */
                        response.setContentType(image.getImageFormat().contentType);

                        os = response.getOutputStream();
                        os.write(image.getBytes());
                        os.flush();

                        if (logger.isTraceEnabled()) logger.trace(logPrefix + String.format("Method: %s Image: contentType=%s", method, image.getImageFormat().contentType));

                    } else  if (result instanceof byte[]) {
                        final byte[] bytes = (byte[]) result;

                        /* at the servlet boundary, handle the byte[] result... */
                        response.setContentType("application/binary");

                        os = response.getOutputStream();
                        os.write(bytes);
                        os.flush();

                        if (logger.isTraceEnabled()) logger.trace(logPrefix + String.format("Method: %s bytes: contentType=%s", method, "application/binary"));

                    } else if (result instanceof InputStreamResult) {

                        final InputStreamResult inputStreamResult = (InputStreamResult) result;
                        try {
                            // The disposition header and length are sent only when the result
                            // supplies them. A missing content type falls back to
                            // application/binary.
                            if (inputStreamResult.contentDisposition != null) {
                                response.setHeader("Content-disposition", inputStreamResult.contentDisposition);
                            }

                            final String contentType = (inputStreamResult.contentType == null) ? "application/binary" : inputStreamResult.contentType;
                            response.setContentType(contentType);
                            if (inputStreamResult.contentLength != null) {
                                response.setContentLengthLong(inputStreamResult.contentLength);
                            }

                            os = response.getOutputStream();
                            final long len = Streams.copy(inputStreamResult.inputStream, os);
                            os.flush();
                            if (logger.isTraceEnabled()) logger.trace(logPrefix + String.format("Method: %s InputStreamResult: contentType=%s len=%s", method, contentType, len));
                        } finally {
                            // Closed even if copying fails, so the source stream is released on
                            // every path.
                            inputStreamResult.inputStream.close();
                        }
                    } else if (result instanceof OutputStreamResult) {

                        final OutputStreamResult outputStreamResult = (OutputStreamResult) result;
                        // Opened before any header is set, so a failure here leaves the response
                        // uncommitted and it can still be rendered as an error.
                        outputStreamResult.open();
                        if (outputStreamResult.contentDisposition != null) {
                            response.setHeader("Content-disposition", outputStreamResult.contentDisposition);
                        }
                        final String contentType = (outputStreamResult.contentType == null) ? "application/binary" : outputStreamResult.contentType;
                        response.setContentType(contentType);

                        os = response.getOutputStream();
                        outputStreamResult.write(os);
                        os.flush();
                        if (logger.isTraceEnabled()) logger.trace(logPrefix + String.format("Method: %s OutputStreamResult: contentType=%s", method, contentType));

                    } else {
                        if (requestURI != null) {
                            logger.warn(logPrefix + "Offending URI: " + requestURI);
                        }
                        // Any other result type becomes a RuntimeException and is answered by the
                        // generic 500 handler.
                        throw new RuntimeException("Unknown/unsupported method result, method=" + method + ", result=" + result.getClass() + " " + result);
                    }
                }

                // Reached by non-JSON results and by a null result. A null result writes no body
                // and leaves the status at its default.
                if (!flushedAndCommitted) {
                    if(DbFacade.transactionActive(session)) {
                        DbFacade.flushAndCommit(session);
                    }
                }

            } finally {
                // Non-null only when this request switched headless on. It always restores false.
                if (restoreHeadlessToValue != null) {
                    HeadlessValidationMgr.setHeadless (restoreHeadlessToValue);
                }
            }
            } finally {
                AccountValidationContext.clearContext();

                // close session even if exception
                for (final Runnable runnable : cleanupRunnables) {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        if (requestURI != null) { logger.warn(logPrefix + "Offending URI: " + requestURI); }
                        logger.warn(logPrefix + e, e);
                    }
                }
                try {
                    // Closed only if still open. A failure here is logged and not rethrown, so it
                    // cannot replace the response already chosen.
                    if(session.isOpen()) dbFacade.closeSession(session);
                } catch (Exception e) {
                    if (requestURI != null) { logger.warn(logPrefix + "Offending URI: " + requestURI); }
                    logger.warn(logPrefix + e, e);
                }
            }

        } catch (HttpStatusCodeException e) {
            // Exceptions that carry their own status code land here before the more general
            // handlers.
            if (requestURI != null) { logger.warn(logPrefix + "Offending URI: " + requestURI); }
            // For a 405, the Allow header lists the verbs the registry entry accepts, when there
            // are any and headers can still be set.
            if ((e instanceof MethodNotAllowedException) && (!((MethodNotAllowedException) e).getAllowedHttpMethods().isEmpty()) && (!response.isCommitted())) {
                response.setHeader("Allow", String.join(", ", ((MethodNotAllowedException) e).getAllowedHttpMethods()));
            }
            // When the exception supplies its own content, it is written as-is with its status
            // code, without the JSON "errors" wrapper.
            if (e.getContent() != null) {
                // The exception carries its own response content
                logger.warn(logPrefix + e);
                if (logger.isTraceEnabled()) {
                    logger.trace(logPrefix + e, e);
                }
                response.setStatus(e.getStatusCode());
                out = response.getWriter();
                out.print(e.getContent());
            } else {
                // 400 goes through handleBadRequest, which includes a detail field. Other codes
                // get a body with only the exception id and code.
                if (e.getStatusCode() == 400) {
                    handleBadRequest(logPrefix, e, response);
                } else {
                    final String secureExceptionIdentifier = JsonServletCore.generateSecureExceptionIdentifier();
                    logger.warn(logPrefix + "[Exception id=" + secureExceptionIdentifier + "] " + e);
                    if (logger.isTraceEnabled()) logger.trace(logPrefix + "[Exception id=" + secureExceptionIdentifier + "] " + e, e);
                    if (!response.isCommitted()) {
                        renderExceptionAsJson(e, secureExceptionIdentifier, e.getStatusCode(), response, logPrefix);
                    }
                }
            }

        } catch (ObjectModelParseException | DevActionBadRequestException | UnresolvableObjRefException | JSONException | BadRequestCannotApplyDeltaException e) {
            // Parse errors, bad device actions, unresolvable references, malformed JSON and deltas
            // that cannot be applied all become 400 with a detail field.
            if (requestURI != null) { logger.warn(logPrefix + "Offending URI: " + requestURI); }
            handleBadRequest(logPrefix, e, response);

        } catch (ApiSessionExpiredTokenException e) {
            // These exceptions carry their own log prefix, which is prepended unless it already
            // equals the current one. For example, "[u1] " and "" give "[u1] ".
            final String logPrefixFromProvider = e.getLogPrefix();
            if (!logPrefixFromProvider.equals(logPrefix)) {
                logPrefix = logPrefixFromProvider + logPrefix;
            }
            if (requestURI != null) { logger.warn(logPrefix + "Offending URI: " + requestURI); }

            final String secureExceptionIdentifier = JsonServletCore.generateSecureExceptionIdentifier();
            logger.warn(logPrefix + "[Exception id=" + secureExceptionIdentifier + "] " + e);
            if (!response.isCommitted()) {
                renderExceptionAsJson(e, secureExceptionIdentifier, HttpServletResponse.SC_UNAUTHORIZED, response, logPrefix);
            }

        } catch (ApiSessionTokenException e) {
            // Other session-token failures also become 401, rendered with an exception id.
            if (requestURI != null) { logger.warn(logPrefix + "Offending URI: " + requestURI); }

            final String secureExceptionIdentifier = JsonServletCore.generateSecureExceptionIdentifier();
            logger.warn(logPrefix + "[Exception id=" + secureExceptionIdentifier + "] " + e);
            if (!response.isCommitted()) {
                renderExceptionAsJson(e, secureExceptionIdentifier, HttpServletResponse.SC_UNAUTHORIZED, response, logPrefix);
            }

        } catch (LicenseException | RestrictedException e) {
            // License and restriction failures become 403.
            if (requestURI != null) { logger.warn(logPrefix + "Offending URI: " + requestURI); }

            final String secureExceptionIdentifier = JsonServletCore.generateSecureExceptionIdentifier();
            logger.warn(logPrefix + "[Exception id=" + secureExceptionIdentifier + "] " + e);
            if (!response.isCommitted()) {
                renderExceptionAsJson(e, secureExceptionIdentifier, HttpServletResponse.SC_FORBIDDEN, response, logPrefix);
            }

        } catch (DevOfflineException e) {
            // An offline device becomes 503 without a retry, because only the types in
            // mapToServiceUnavailable are retried.
            if (requestURI != null) { logger.warn(logPrefix + "Offending URI: " + requestURI); }

            final String secureExceptionIdentifier = JsonServletCore.generateSecureExceptionIdentifier();
            logger.warn(logPrefix + "[Exception id=" + secureExceptionIdentifier + "] " + e);
            if (!response.isCommitted()) {
                renderExceptionAsJson(e, secureExceptionIdentifier, HttpServletResponse.SC_SERVICE_UNAVAILABLE, response, logPrefix);
            }

        } catch (javax.validation.ConstraintViolationException e) {
            if (requestURI != null) { logger.warn(logPrefix + "Offending URI: " + requestURI); }

            // An empty violation set falls back to a plain 400. Otherwise ValidationFacade turns
            // each violation into an entry of the "errors" array, with no exception id.
            final Set<ConstraintViolation<?>> constraintViolations = e.getConstraintViolations();
            if ((constraintViolations == null) || (constraintViolations.isEmpty())) {
                handleBadRequest(logPrefix, e, response);
            } else {
                logger.info(e);
                final JSONObject jsonResult = new JSONObject();
                final JSONArray jsonErrors = new ValidationFacade(logger).toJsonErrors((Set) constraintViolations, null, null);
                jsonResult.put(ERRORS, jsonErrors);
                final String jsonContent = jsonResult.toString();
                logger.info(logPrefix + "ConstraintViolationException: rendering: " + jsonContent);
                if (!response.isCommitted()) {
                    response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
                    out = response.getWriter();
                    out.print(jsonContent);
                }
            }

        } catch (javax.persistence.OptimisticLockException e) {
            if (requestURI != null) { logger.warn(logPrefix + "Offending URI: " + requestURI); }
            // Becomes 409 Conflict and is never retried. Hibernate's StaleObjectStateException, by
            // contrast, is retried by way of mapToServiceUnavailable.
            logOffendingRequestBody(logPrefix, request, false);

            final String secureExceptionIdentifier = JsonServletCore.generateSecureExceptionIdentifier();
            logger.warn(logPrefix + "[Exception id=" + secureExceptionIdentifier + "] " + e);
            if (!response.isCommitted()) {
                renderExceptionAsJson(e, secureExceptionIdentifier, HttpServletResponse.SC_CONFLICT, response, logPrefix);
            }

        } catch (Exception e) {
            // The retry signal is thrown only here, and only when the response is still
            // uncommitted and the loop allows another attempt. On the last attempt the same
            // failure is answered with 503 here instead.
            if (mapToServiceUnavailable (e)) {
                if (logger.isDebugEnabled()) logger.debug(logPrefix + "mapToServiceUnavailable: " + e.getClass().getName());
                if (!response.isCommitted()) {
                    if (logger.isDebugEnabled()) logger.debug(logPrefix + "Response !isCommitted, throwRetryServiceUnavailableException=" + throwRetryServiceUnavailableException);
                    if (throwRetryServiceUnavailableException) {
                        // outer-most caller will retry
                        if (logger.isDebugEnabled()) logger.debug(logPrefix + "[will retry] " + e);
                        throw new RetryServiceUnavailableException (e);
                    }
                    // This is the final retry, so we'll respond with 503/service-unavailable
                    if (requestURI != null) { logger.warn(logPrefix + "Offending URI: " + requestURI); }
                    logOffendingRequestBody(logPrefix, request, false);

                    final String secureExceptionIdentifier = JsonServletCore.generateSecureExceptionIdentifier();
                    logger.warn(logPrefix + "[will not retry] [Exception id=" + secureExceptionIdentifier + "] " + e, e);
                    renderExceptionAsJson (e, secureExceptionIdentifier, 503, response, logPrefix);
                } else {
                    if (requestURI != null) { logger.warn(logPrefix + "Offending URI: " + requestURI); }
                    logOffendingRequestBody(logPrefix, request, false);
                    logger.warn(logPrefix + "[already committed] " + e, e);
                }
            } else if (isForeignKeyOrUniqueViolation (e)) {
                // The request references or removes a row another object still depends on, or
                // duplicates a value that must be unique. Respond with a bad request and a fixed
                // detail, rather than the generic 500. Not retried: the violation is deterministic.
                if (requestURI != null) { logger.warn(logPrefix + "Offending URI: " + requestURI); }
                logOffendingRequestBody(logPrefix, request, false);

                final String secureExceptionIdentifier = JsonServletCore.generateSecureExceptionIdentifier();
                logger.warn(logPrefix + "[Exception id=" + secureExceptionIdentifier + "] " + e, e);
                if (!response.isCommitted()) {
                    // A SecureBadRequestException is built around the fixed text, so the 400
                    // body's "detail" is DATABASE_CONSTRAINT_VIOLATION_DETAIL and never the
                    // database's own message.
                    renderExceptionAsJson (new SecureBadRequestException (secureExceptionIdentifier, DATABASE_CONSTRAINT_VIOLATION_DETAIL), secureExceptionIdentifier, HttpServletResponse.SC_BAD_REQUEST, response, logPrefix);
                }
            } else {
                // Everything else becomes 500. It is logged at error level together with the
                // cached request body.
                if (requestURI != null) { logger.error(logPrefix + "Offending URI: " + requestURI); }
                logOffendingRequestBody(logPrefix, request, true);

                final String secureExceptionIdentifier = JsonServletCore.generateSecureExceptionIdentifier();
                logger.error(logPrefix + "[Exception id=" + secureExceptionIdentifier + "] " + e, e);

                if (!response.isCommitted()) {
                    renderExceptionAsJson(e, secureExceptionIdentifier, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, response, logPrefix);
                }
            }
        } finally {
            // The error renderers close their own writer, so these fields are non-null only when
            // the success path opened them.
            if (out != null) {
                out.close();
            }

            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Logs the exception id at warn level, with the stack trace only at trace level, and renders a
     * 400 with detail if the response is still uncommitted.
     */
    private void handleBadRequest (final String logPrefix, final Exception e, final HttpServletResponse response) throws IOException {
        final String secureExceptionIdentifier = JsonServletCore.generateSecureExceptionIdentifier();
        logger.warn(logPrefix + "[Exception id=" + secureExceptionIdentifier + "] " + e);
        if (logger.isTraceEnabled()) logger.trace(logPrefix + "[Exception id=" + secureExceptionIdentifier + "] " + e, e);
        if (!response.isCommitted()) {
            renderExceptionAsJson(e, secureExceptionIdentifier, HttpServletResponse.SC_BAD_REQUEST, response, logPrefix);
        }
    }

    /**
     * Only a BufferedRequestWrapper has a cached body. Requests from the retry loop always are
     * one; any other request logs nothing here.
     */
    private static void logOffendingRequestBody (final String logPrefix, final HttpServletRequest request, final boolean error) {
        if (request instanceof BufferedRequestWrapper) {
            final String body = ((BufferedRequestWrapper) request).getCachedBodyContent();
            if (body != null && !body.isEmpty()) {
                if (error) logger.error(logPrefix + "Offending request body: " + body);
                else logger.warn(logPrefix + "Offending request body: " + body);
            }
        }
    }

    /**
     * True as soon as any entry matches. An empty set gives false, though the caller never passes
     * one.
     */
    private static boolean remoteAddressesMatch (final String a, final Set<String> b) {
        for (final String s : b) {
            if (remoteAddressesMatch (a, s)) {
                return true;
            }
        }
        return false;
    }

    private static boolean remoteAddressesMatch (final String a, final String b) {
        if (isLocalhost(a) && isLocalhost(b)) {
            return true;
        }
        return NullSafe.equals(a, b);
    }

    private static boolean isLocalhost (final String a) {
        // Covers the name, the IPv4 loopback and the bracketed full-form IPv6 loopback.
        return NullSafe.equals (a, "localhost") || NullSafe.equals (a, "127.0.0.1") || NullSafe.equals (a, "[0:0:0:0:0:0:0:1]");
    }

    private static boolean isBadRequestException(final Exception e) {
        return (e instanceof ObjectModelParseException) || (e instanceof DevActionBadRequestException) || (e instanceof UnresolvableObjRefException) || (e instanceof JSONException) || (e instanceof BadRequestCannotApplyDeltaException);
    }

    private static final boolean INCLUDE_STACK_TRACE_IN_JSON_EXCEPTION = false;
    /**
     * While true, each error's defaultMessage is the exception id, which matches the id in the
     * server log line for the same failure.
     */
    private static final boolean USE_SECURE_EXCEPTION_IDENTIFIER_IN_JSON_EXCEPTION = true;
    private static final boolean INCLUDE_ORIGINAL_MESSAGE_AS_DETAIL_IN_JSON_BAD_REQUEST_EXCEPTION = true;

    /**
     * Surfaced to the caller in the response "detail" of a foreign key or unique violation.
     */
    static final String DATABASE_CONSTRAINT_VIOLATION_DETAIL = "The change conflicts with data already stored: it refers to "
            + "or removes an object that another object still refers to, or it duplicates a value that must be unique";

    /**
     * The body always has the shape {"errors":[{"defaultMessage":id,"code":...}]}, plus "detail"
     * only for 400. The status is set before the writer is obtained, and the writer is flushed and
     * closed, which commits the response.
     */
    private void renderExceptionAsJson (@NonNull final Throwable e, @NonNull final String secureExceptionIdentifier, final int statusCode, @NonNull final HttpServletResponse response, @NonNull final String logPrefix) throws IOException {
        PrintWriter out = null;
        try {
            // Note: if e is-a InvocationTargetException, then unwrap it
            Throwable e2 = e;
            // Reflection wrappers are unwrapped so that the code and detail come from the
            // underlying exception.
            while (e2 instanceof InvocationTargetException) {
                e2 = e2.getCause();
            }

            final JSONArray jsonErrors = new JSONArray();
            if (true) {
                final JSONObject jsonError = new JSONObject();
                try {
                    if (USE_SECURE_EXCEPTION_IDENTIFIER_IN_JSON_EXCEPTION) {
                        jsonError.put(DEFAULT_MESSAGE, secureExceptionIdentifier);
                    }
                } catch (JSONException ex) {
                    logger.error(logPrefix + ex, ex);
                }
                try {
                    // The exception's public API error code when it has one, else the generic "Exception" fallback.
                    final String apiErrorCode = (e2 instanceof ApiErrorCoded) ? ((ApiErrorCoded) e2).getApiErrorCode() : null;
                    if (apiErrorCode != null) {
                        jsonError.put(CODE, apiErrorCode);
                    } else {
                        jsonError.put(CODE, Exception.class.getSimpleName());
                    }
                } catch (JSONException ex) {
                    logger.error(logPrefix + ex, ex);
                }

                if (statusCode == HttpServletResponse.SC_BAD_REQUEST) {
                    final String detail;
                    // A SecureBadRequestException contributes its original message. Any other
                    // exception contributes its toString, meaning its class name and message.
                    if (e2 instanceof SecureBadRequestException) {
                        detail = ((SecureBadRequestException) e2).getOriginalMessage();
                    } else {
                        detail = "" + e2;
                    }
                    try {
                        jsonError.put(DETAIL, detail);
                    } catch (JSONException ex) {
                        logger.error(logPrefix + ex, ex);
                    }
                }
                jsonErrors.put(jsonError);
            }

            final JSONObject jsonResult = new JSONObject();
            if (jsonErrors != null) {
                try {
                    jsonResult.put(ERRORS, jsonErrors);
                } catch (JSONException ex) {
                    logger.error(logPrefix + ex, ex);
                }
            }

            response.setStatus(statusCode);
            out = response.getWriter();
            out.print(jsonResult);
            out.flush();
            logger.info(logPrefix + "renderExceptionAsJson: statusCode=" + statusCode + ": " + jsonResult);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    @CheckForNull
    private JsonMethodRegistry.MethodEntry getJsonMethod(final String method) {
        return jsonMethodRegistry.get (method);
    }

    /**
     * Checks run in a fixed order: first the principal check, then the registry lookup (unknown
     * method gives 400), then the verb check (405), then the reflective call. Device principals
     * are limited to the kiosk allow-list instead of the role check.
     */
    private Object handle(final String method, final HttpServletRequest request, final WebAppAuthenticatedUser webAppAuthenticatedUser, final WebAppRestrictionEnforcer webAppRestrictionEnforcer, final Session session, final List<Runnable> cleanupRunnables) throws Exception {

        // A device (kiosk) principal may only invoke the methods on its allow-list; role checks don't apply to it.
        if (webAppAuthenticatedUser != null && webAppAuthenticatedUser.getApiClientType() == ApiClientType.DEVICE) {
            if (!KioskAuthHandler.DEVICE_ALLOWED_METHODS.contains (method)) {
                throw new ForbiddenException ("Method not available to a device principal: " + method);
            }
        } else if (webAppRestrictionEnforcer != null) {
            // A null enforcer means one of the methods reachable without a session; those skip the role check.
            webAppRestrictionEnforcer.verifyAuthorizationIgnoreBindingDetails(JsonServletCore.ROLES);
        }

        final JsonMethodRegistry.MethodEntry entry = getJsonMethod(method);
        if (entry == null) {
            throw new BadRequestException ("Unknown method: " + method);
        }
        if (!entry.allowsHttpMethod(request.getMethod())) {
            throw new MethodNotAllowedException (request.getMethod() + " not allowed for method: " + method, entry.httpMethods());
        }
        try {
            // Needed so that handler methods which are not public can still be invoked.
            entry.method().setAccessible (true);
            // Every registered method takes these five arguments in this order. Its return value
            // is the result rendered by the caller.
            return entry.method().invoke (entry.owner(), request, webAppAuthenticatedUser, webAppRestrictionEnforcer, session, cleanupRunnables);
        } catch (InvocationTargetException e) {
            // The cause is rethrown so the caller's catch clauses see the real exception type. An
            // Error cause stays wrapped and reaches the generic handler, where
            // renderExceptionAsJson unwraps it for the body.
            if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            } else {
                throw e;
            }
        }
    }

    @NonNull
    private static String apiSessionLogPrefix (final long apiSessionToken) {
        // The prefix is derived from the token by the dynamic session tracker, so log lines for
        // one session share it.
        return DynamicSessionTracker.logPrefix (apiSessionToken);
    }

    /**
     * JSON keys shared within the package. ERRORS, CODE, DETAIL and DEFAULT_MESSAGE shape every
     * error body written here.
     */
    static final String INSTANCE = "instance";
    static final String INSTANCE_COUNT = "instanceCount";
    static final String ERRORS = "errors";
    static final String FIELD = "field";
    static final String CODE = "code";
    static final String DETAIL = "detail";
    static final String DEFAULT_MESSAGE = "defaultMessage";
    static final String BINDING_FAILURE = "bindingFailure";

    // ===========================================================================
    // Forwarded to the long-poll handler
    // ===========================================================================

    public void onDevStateRecords (@NonNull final Map<Integer, String> devStateRecordDevUnidsToTags) {
        // Forwarded unchanged. This servlet keeps no state of its own about the events it
        // forwards.
        longPollHandler.onDevStateRecords (devStateRecordDevUnidsToTags);
    }

    public void onEvts (@NonNull final List<Evt> evts) {
        longPollHandler.onEvts (evts);
    }

    public void onNotifications (@NonNull final List<Notification> notificationSaves, @NonNull final List<Notification> notificationUpdates, @NonNull final List<Notification> notificationDeletes) {
        longPollHandler.onNotifications (notificationSaves, notificationUpdates, notificationDeletes);
    }

    public void onIncidents (@NonNull final List<Incident> incidentSaves, @NonNull final List<Incident> incidentUpdates, @NonNull final List<Incident> incidentDeletes) {
        longPollHandler.onIncidents (incidentSaves, incidentUpdates, incidentDeletes);
    }
}
