/*
 * Extends Jetty's HashLoginService so that password checks still come from its user file, while
 * each successful login is rewrapped and recorded. login first looks in an optional in-memory
 * cache keyed by username and password. It then delegates to the parent, writes a LOGIN_GRANTED
 * event through DbFacade, and builds a new read-only Subject holding a WebAppAuthenticatedUser
 * principal and only the roles that map to AppPrivRole values. The new identity is cached and
 * mapped back to the parent's identity, so that logout can hand the parent the object it created,
 * drop cache entries and write a LOGOUT event. With the flag as set, neither event is written for
 * API clients.
 */
package z9.webapp.auth;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.security.Principal;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.security.auth.Subject;

import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserIdentity;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Session;
import org.eclipse.jetty.util.resource.ResourceFactory;
import org.eclipse.jetty.util.security.Credential;
import org.joda.time.DateTime;

import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.obfuscation.Obfuscate;
import z9.om.api.ApiClientType;
import z9.om.cred.priv.AppPrivRole;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCredRef;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Wraps Jetty's HashLoginService, which this extends just for the purposes of delegating to.
 *
 * Successful logins can be cached in memory, and login/logout events are recorded.
 */
@Obfuscate
public class NoDbLoginService extends HashLoginService {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(NoDbLoginService.class, "z9.webapp.auth", "NoDbLoginService");

    private static final boolean EVT_ON_ACCESS_DENIED = false;

    private final Z9DaemonGlobals daemonGlobals;

    private final DbFacade dbFacade;

    /**
     * Set per instance; when false the cache map is never read or written.
     */
    private final boolean useCache;

    public NoDbLoginService(String name, String config, Z9DaemonGlobals daemonGlobals, boolean useCache) {
        super(name, ResourceFactory.root().newResource(new File(config).toPath()));
        this.daemonGlobals = daemonGlobals;
        dbFacade = new DbFacade(logger, daemonGlobals);
        this.useCache = useCache;
    }

    /**
     * Joins username and password with a newline to form the cache key, so user alice with
     * password pw gives "alice\npw".
     */
    private static String key(String username, String password) {
        return username + "\n" + password;
    }

    /**
     * Successful logins keyed by username and password, used when caching is enabled.
     */
    private final Map<String, UserIdentity> loggedInUsers = new ConcurrentHashMap<>();

    /** We save the original UserIdentity instance for logout processing later **/
    private final Map<UserIdentity, UserIdentity> userIdentityMap = Collections.synchronizedMap(new HashMap<>());

    @SuppressFBWarnings("RCN_REDUNDANT_NULLCHECK_OF_NONNULL_VALUE")
    @Override
    public UserIdentity login(String username, Object credentials, Request request, Function<Boolean, Session> getOrCreateSession) {
        final String password = credentials.toString();

        /*
         * Check the cache
         */
        final UserIdentity cached = useCache ? loggedInUsers.get(key(username, password)) : null;
        // A cache hit skips the parent check, the event and the subject building, and returns the
        // same wrapped identity built at the first login with these credentials.
        if (cached != null) {
            if (logger.isTraceEnabled()) logger.trace(String.format("returning cached login for user %s: %s", username, cached));
            return cached;
        }

        /*
         * Delegate to the real code.
         */
        final UserIdentity result = super.login(username, credentials, request, getOrCreateSession);

        // A failed login is logged only at debug level, a successful one at info.
        if (result == null) {
            if (logger.isDebugEnabled()) logger.debug(String.format("login for user %s: %s", username, result));
        } else {
            logger.info(String.format("login for user %s: %s", username, result));
        }

        // Taken once before the database work and used as the event's time.
        final DateTime dateTime = new DateTime();

        /*
         * Record an event.
         */
        if (result != null) {
            // REPORT_API_CLIENT_TYPE_ON_EVT is true, so an event is written only when the client
            // type in this thread's thread-local is not ApiClientType.API; an unset thread-local
            // yields null, which also passes.
            if (LoginServiceAdditionalDataSingleton.REPORT_API_CLIENT_TYPE_ON_EVT == false || LoginServiceAdditionalDataSingleton.apiClientType.get() != ApiClientType.API) {
                // Joins a session already open in this context if DbFacade returns one; otherwise
                // it opens one, and only a session opened here is flushed, committed and closed
                // here, leaving a joined session's transaction to its owner.
                org.hibernate.Session session = dbFacade.existingSession();
                org.hibernate.Session openedSession = null;
                if (session == null) {
                    session = openedSession = dbFacade.openSession();
                }
                try {
                    DbFacade.beginTransactionIfNotActive(session);
                    final EvtCredRef evtCredRef = new EvtCredRef(username);
                    EvtBuilder evtBuilder;
                    ApiClientType apiClientType;
                    if (LoginServiceAdditionalDataSingleton.REPORT_API_CLIENT_TYPE_ON_EVT) {
                        apiClientType = LoginServiceAdditionalDataSingleton.apiClientType.get();
                    } else {
                        apiClientType = ApiClientType.API;
                    }
                    // This code runs only for a non-null result, so the event code chosen is
                    // always LOGIN_GRANTED.
                    evtBuilder = new EvtBuilder(result != null ? EvtCode.LOGIN_GRANTED : EvtCode.LOGIN_DENIED)
                            .apiClientType(apiClientType)
                            .evtNodeRef(daemonGlobals.getEvtNodeRef())
                            .evtDevRef(daemonGlobals.getEvtDevRef())
                            .dbDateTime(dateTime)
                            .evtCredRef(evtCredRef)
                    ;
                    // An empty log prefix is passed here; logout passes the principal's own
                    // prefix.
                    dbFacade.saveEvt("", session, evtBuilder);
                    if (openedSession != null) {
                        openedSession.flush();
                        openedSession.getTransaction().commit();
                    }
                } finally {
                    // Runs even when saving fails, so an opened session is closed; the exception
                    // still propagates out of login.
                    dbFacade.closeSession(openedSession);
                }
            }
        }

        if (result != null) {
            /*
             * Build a subject carrying our own principal and the user's roles.
             */
            final Subject subject;
            {
                // Keeps only the parent's roles that correspond to an AppPrivRole; a Jetty role
                // with no AppPrivRole counterpart is not carried into the new identity.
                final Set<AppPrivRole> appPrivRoles = new HashSet<AppPrivRole>();
                for (AppPrivRole appPrivRole : AppPrivRole.values()) {
                    if (result.isUserInRole(appPrivRole.toJettyRole())) {
                        appPrivRoles.add(appPrivRole);
                    }
                }
                final Principal userPrincipal = new WebAppAuthenticatedUser(username, new DateTime(), appPrivRoles);
                // The plain password becomes the subject's private credential; setReadOnly then
                // freezes the principal and credential sets.
                Credential credential = Credential.getCredential(password);
                subject = new Subject();
                subject.getPrincipals().add(userPrincipal);
                subject.getPrivateCredentials().add(credential);
                subject.setReadOnly();

                final String[] roles;
                {
                    // Role names are regenerated from the filtered set, so the array length equals
                    // appPrivRoles.size() and the order follows the HashSet's iteration.
                    roles = new String[appPrivRoles.size()];
                    int i = 0;
                    for (AppPrivRole appPrivRole: appPrivRoles) {
                        roles[i++] = appPrivRole.toJettyRole();
                        logger.info(String.format("login for user %s: %s %s", username, AppPrivRole.class.getSimpleName(), appPrivRole));

                    }
                }

                // The container receives this new identity, not the parent's. The map entry lets
                // logout find the parent's original, and the cache stores the new one so later
                // hits return this same object.
                final UserIdentity newResult = getIdentityService().newUserIdentity(subject, userPrincipal, roles);
                userIdentityMap.put(newResult, result);
                if (useCache) loggedInUsers.put(key(username, password), newResult);

                ((WebAppAuthenticatedUser) userPrincipal).setUserIdentity(newResult);

                return newResult;
            }
        } else {
            return null;
        }
    }

    @Override
    public void logout(UserIdentity userIdentity) {
        // The container passes back the wrapped identity; removing its map entry yields the
        // parent's original identity for HashLoginService's own logout and drops the mapping.
        super.logout(userIdentityMap.remove(userIdentity));
        logger.info(String.format("logout for user %s", userIdentity));

        /*
         * Remove this user's entries from the cache.
         */
        if (useCache) {
            // Keys are collected first and removed after the loop.
            final Set<String> removeKeys = new HashSet<>();
            // Matches on the cached value with equals, because the keys contain passwords and
            // cannot be rebuilt from the identity.
            for (Map.Entry<String, UserIdentity> entry : loggedInUsers.entrySet()) {
                if (entry.getValue().equals(userIdentity)) {
                    logger.info(String.format("logout for user %s: removing cached login", userIdentity));
                    removeKeys.add(entry.getKey());
                }
            }
            for (String key : removeKeys) {
                loggedInUsers.remove(key);
            }
        }

        final DateTime dateTime = new DateTime();

        try {
            // The cast and the event write sit inside the try, so a principal that is not a
            // WebAppAuthenticatedUser, or a database failure, is only logged; the parent logout
            // and the cache removal above have already happened.
            final WebAppAuthenticatedUser webAppAuthenticatedUser =  (WebAppAuthenticatedUser) userIdentity.getUserPrincipal();
            // The client type is read from the principal built at login rather than from the
            // thread-local, so it does not depend on what this thread has set.
            if (LoginServiceAdditionalDataSingleton.REPORT_API_CLIENT_TYPE_ON_EVT == false || webAppAuthenticatedUser.getApiClientType() != ApiClientType.API) {
                org.hibernate.Session session = dbFacade.existingSession();
                org.hibernate.Session openedSession = null;
                if (session == null) {
                    session = openedSession = dbFacade.openSession();
                }
                try {
                    DbFacade.beginTransactionIfNotActive(session);
                    final EvtCredRef evtCredRef = new EvtCredRef(userIdentity.getUserPrincipal().getName());
                    ApiClientType apiClientType;
                    if (LoginServiceAdditionalDataSingleton.REPORT_API_CLIENT_TYPE_ON_EVT) {
                        apiClientType = webAppAuthenticatedUser.getApiClientType();
                    } else {
                        apiClientType = ApiClientType.API;
                    }
                    dbFacade.saveEvt(webAppAuthenticatedUser.getLogPrefix(), session, new EvtBuilder(EvtCode.LOGOUT)
                            .apiClientType(apiClientType)
                            .evtNodeRef(daemonGlobals.getEvtNodeRef())
                            .evtDevRef(daemonGlobals.getEvtDevRef())
                            .dbDateTime(dateTime)
                            .evtCredRef(evtCredRef)
                    );
                    if (openedSession != null) {
                        openedSession.flush();
                        openedSession.getTransaction().commit();
                    }
                } finally {
                    dbFacade.closeSession(openedSession);
                }
            }
        } catch(Exception e) {
            logger.error(e, e);
        }
    }


} // end of NoDbLoginService
