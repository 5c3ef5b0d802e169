/*
 * Routes each login to one of up to three delegate login services, or answers it directly from a
 * SAML token store, then records which delegate produced each UserIdentity. The record lives in
 * loginServiceMap, a synchronized map that login fills and logout empties, and validate and logout
 * look each identity up there to reach the same delegate that created it. SAML identities are
 * stored with a null delegate, and validate and logout treat that null as "nothing downstream".
 * Lifecycle calls, listener registration and the identity service are passed on to the delegates.
 * Each status query returns true as soon as any delegate reports that state.
 */
package z9.webserver;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.security.auth.Subject;

import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.security.DefaultIdentityService;
import org.eclipse.jetty.security.IdentityService;
import org.eclipse.jetty.security.LoginService;
import org.eclipse.jetty.security.UserIdentity;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Session;
import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.util.security.Credential;
import org.joda.time.DateTime;

import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.AppPrivRole;
import z9.om.evt.EvtCredRef;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webapp.auth.LdapLoginService;
import z9.webapp.auth.NoDbLoginService;
import z9.webapp.auth.WebAppAuthenticatedUser;
import z9.webapp.auth.WebAppLoginService;
import z9.webapp.servlets.saml.SamlTokenStore;

@Obfuscate
public class ChainedLoginService implements LoginService, LifeCycle {
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(ChainedLoginService.class, "z9.webserver", "ChainedLoginService");

    /**
     * Used only when neither LDAP nor the primary service takes the login; it may be null.
     */
    private final NoDbLoginService fallbackLoginService;
    private final WebAppLoginService primaryLoginService;
    /**
     * When non-null, it is asked first for each username through useLdapLoginService.
     */
    private final LdapLoginService ldapLoginService;
    /**
     * Null disables the SAML shortcut in login entirely.
     */
    private final SamlTokenStore samlTokenStore;
    // LoginService instances chained by this realm
    private final List<LoginService> loginServices = new ArrayList<>();
    /**
     * Starts as a DefaultIdentityService until setIdentityService replaces it; SAML identities are
     * built through it.
     */
    private IdentityService identityService = new DefaultIdentityService();
    /**
     * Appears only in log messages and is returned by getName; routing does not depend on it.
     */
    private final String name;

    // Map to track which LoginService processed each UserIdentity
    private final Map<UserIdentity, LoginService> loginServiceMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Builds the chain without a token store, so login never takes the SAML path.
     */
    public ChainedLoginService(String name, NoDbLoginService fallbackLoginService,
                               WebAppLoginService primaryLoginService,
                               LdapLoginService ldapLoginService) {
        this(name, fallbackLoginService, primaryLoginService, ldapLoginService, null);
    }

    /**
     * Any of the three delegates may be null; only non-null ones enter loginServices.
     */
    public ChainedLoginService(String name, NoDbLoginService fallbackLoginService,
                               WebAppLoginService primaryLoginService,
                               LdapLoginService ldapLoginService,
                               SamlTokenStore samlTokenStore) {
        this.name = name;
        this.fallbackLoginService = fallbackLoginService;
        this.primaryLoginService = primaryLoginService;
        this.ldapLoginService = ldapLoginService;
        this.samlTokenStore = samlTokenStore;

        // List order is fallback, LDAP, primary. It sets the order of start, stop and
        // setIdentityService propagation, not login priority, which login decides on its own.
        if (fallbackLoginService != null) loginServices.add(fallbackLoginService);
        if (ldapLoginService != null) loginServices.add(ldapLoginService);
        if (primaryLoginService != null) loginServices.add(primaryLoginService);
    }

    /**
     * Returns null when the four-argument constructor was used.
     */
    public SamlTokenStore getSamlTokenStore() {
        return samlTokenStore;
    }

    public String getName() {
        return name;
    }

    /**
     * The SAML check runs before delegate selection, so a credential string that matches a stored
     * token never reaches LDAP, primary or fallback.
     */
    @Override
    public UserIdentity login(String username, Object credentials, Request request, Function<Boolean, Session> getSession) {
        try {
            // SAML path: if credentials match a stored SAML token, consume it from the store
            if (samlTokenStore != null && credentials != null) {
                SamlTokenStore.SamlTokenEntry samlEntry = samlTokenStore.consumeToken(credentials.toString());
                if (samlEntry != null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(String.format("login: consuming SAML token for username=%s", username));
                    }
                    // The SAML identity is returned without calling any delegate;
                    // createSamlUserIdentity records it in the map with a null delegate.
                    return createSamlUserIdentity(samlEntry.evtCredRef, samlEntry.appPrivRoles);
                }
            }

            // Determine which LoginService should process this login request
            LoginService loginService;
            // Priority is LDAP if it claims the username, then primary unless it asks for
            // fallback, then fallback. Example: LDAP null, primary present and
            // useFallbackLoginService returns true, so fallbackLoginService is chosen.
            if (ldapLoginService != null && ldapLoginService.useLdapLoginService(username)) {
                if (logger.isTraceEnabled()) logger.trace("login: using ldapLoginService");
                loginService = ldapLoginService;
            } else if (primaryLoginService != null && !primaryLoginService.useFallbackLoginService(username, credentials)) {
                loginService = primaryLoginService;
            } else {
                if (logger.isTraceEnabled()) logger.trace("login: using fallbackLoginService");
                loginService = fallbackLoginService;
            }

            // Only the last branch can leave this null, e.g. all delegates null, or the primary
            // asks for fallback while no fallback was given.
            if (loginService == null) {
                logger.warn(String.format("login failed for username=%s realm=%s: no LoginServices", username, name));
                return null;
            }

            // A null result means the delegate rejected the login, and nothing is recorded in the
            // map.
            UserIdentity result = loginService.login(username, credentials, request, getSession);
            if (result == null) return null;
            // The debug line appears only the first time an identity is seen; a later login
            // returning an equal identity still overwrites its entry below.
            if (!loginServiceMap.containsKey(result)) {
                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("login succeeded for username=%s realm=%s, with LoginService %s",
                            username, name, loginService.getClass().getSimpleName()));
                }
            }
            // Store the result in the map for later use during validate and logout
            loginServiceMap.put(result, loginService);
            // The identity is now mapped to its delegate, which validate and logout rely on.
            return result;
        } catch (RuntimeException e) {
            // Runtime failures are logged and rethrown unchanged, so the caller still sees the
            // original exception.
            logger.warn(e, e);
            throw e;
        }
    }

    /**
     * Builds a UserIdentity with no delegate behind it. The principal is a WebAppAuthenticatedUser
     * stamped with the current time, placed in a Subject together with a credential made from the
     * fixed string "saml". Each AppPrivRole becomes one Jetty role.
     */
    private UserIdentity createSamlUserIdentity(EvtCredRef evtCredRef, Set<AppPrivRole> appPrivRoles) {
        Principal userPrincipal = new WebAppAuthenticatedUser(evtCredRef.getUsername(), new DateTime(), appPrivRoles);
        Credential credential = Credential.getCredential("saml");
        Subject subject = new Subject();
        subject.getPrincipals().add(userPrincipal);
        subject.getPrivateCredentials().add(credential);
        // The subject is frozen before the identity is built from it, so its principals and
        // credentials cannot change afterwards.
        subject.setReadOnly();

        // The array is sized to the set and i advances once per element, so two roles fill indices
        // 0 and 1 exactly.
        String[] roles = new String[appPrivRoles.size()];
        int i = 0;
        for (AppPrivRole appPrivRole : appPrivRoles) {
            roles[i++] = appPrivRole.toJettyRole();
            logger.info(String.format("SAML login: %s %s", AppPrivRole.class.getSimpleName(), appPrivRole));
        }

        // Goes through getIdentityService, so an identity service installed with
        // setIdentityService also applies to SAML logins.
        UserIdentity result = getIdentityService().newUserIdentity(subject, userPrincipal, roles);
        ((WebAppAuthenticatedUser) userPrincipal).setUserIdentity(result);

        // The null value marks a SAML origin. Because get also returns null for absent keys,
        // validate and logout must test containsKey first to tell an unknown identity from a SAML
        // one.
        loginServiceMap.put(result, null);

        return result;
    }

    /**
     * Returns false for identities this instance never issued or has already logged out, true for
     * SAML identities, and otherwise the originating delegate's answer.
     */
    @Override
    public boolean validate(UserIdentity user) {
        try {
            // An identity is missing after logout removed it, or when it came from a different
            // realm.
            if (!loginServiceMap.containsKey(user)) {
                logger.warn(String.format("validate: UserIdentity=%s not found in loginServiceMap for realm=%s", user, name));
                return false;
            } else {
                LoginService loginService = loginServiceMap.get(user);

                // SAML-originated UserIdentity: loginService is null (no credential to re-validate against)
                if (loginService == null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(String.format("validate: SAML user UserIdentity=%s realm=%s: true", user, name));
                    }
                    return true;
                }

                // Re-validation goes back to the same delegate that authenticated the user, never
                // to another one in the chain.
                boolean result = loginService.validate(user);

                if (logger.isDebugEnabled()) {
                    logger.debug(String.format("validate for UserIdentity=%s realm=%s with %s %s: %b",
                            user, name, LoginService.class, loginService.getClass().getSimpleName(), result));
                }
                return result;
            }
        } catch (RuntimeException e) {
            logger.warn(e, e);
            throw e;
        }
    }


    @Override
    public IdentityService getIdentityService() {
        return identityService;
    }

    /**
     * Pushes the service to every delegate in list order, so identities created by the delegates
     * and by the SAML path share one identity service.
     */
    @Override
    public void setIdentityService(IdentityService service) {
        identityService = service;
        for (LoginService loginService : loginServices) {
            loginService.setIdentityService(service);
        }
    }

    /**
     * An unknown identity only produces a warning. A known one is removed from the map before the
     * delegate logs it out, so validate returns false for it afterwards.
     */
    @Override
    public void logout(UserIdentity user) {
        try {
            if (!loginServiceMap.containsKey(user)) {
                logger.warn(String.format("logout: UserIdentity=%s not found in loginServiceMap for realm=%s", user, name));
            } else {
                // remove both drops the entry and returns its delegate, which is null for SAML
                // identities.
                LoginService loginService = loginServiceMap.remove(user);
                // SAML-originated UserIdentity: loginService is null (nothing to logout from a downstream login service)
                if (loginService == null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(String.format("logout for SAML user UserIdentity=%s realm=%s", user, name));
                    }
                } else {
                    loginService.logout(user);
                    if (logger.isDebugEnabled()) {
                        logger.debug(String.format("logout for UserIdentity=%s realm=%s with %s %s",
                                user, name, LoginService.class, loginService.getClass().getSimpleName()));
                    }
                }
            }
        } catch (RuntimeException e) {
            logger.warn(e, e);
            throw e;
        }
    }

    /**
     * Starts each delegate that implements LifeCycle in list order; an exception from one leaves
     * the later ones unstarted and propagates to the caller.
     */
    @Override
    public void start() throws Exception {
        for (LoginService loginService : loginServices) {
            if (loginService instanceof LifeCycle) {
                LifeCycle lifeCycle = (LifeCycle) loginService;
                lifeCycle.start();
            }
        }
    }

    /**
     * Stops each LifeCycle delegate in list order; an exception from one leaves the later ones
     * running.
     */
    @Override
    public void stop() throws Exception {
        for (LoginService loginService : loginServices) {
            if (loginService instanceof LifeCycle) {
                LifeCycle lifeCycle = (LifeCycle) loginService;
                lifeCycle.stop();
            }
        }
    }

    /**
     * True if at least one LifeCycle delegate is running; false when there are no delegates or
     * none implements LifeCycle.
     */
    @Override
    public boolean isRunning() {
        for (LoginService loginService : loginServices) {
            if (loginService instanceof LifeCycle) {
                LifeCycle lifeCycle = (LifeCycle) loginService;
                if (lifeCycle.isRunning()) return true;
            }
        }
        return false;
    }

    /**
     * Same any-delegate rule as isRunning; the remaining state queries follow it too.
     */
    @Override
    public boolean isStarted() {
        for (LoginService loginService : loginServices) {
            if (loginService instanceof LifeCycle) {
                LifeCycle lifeCycle = (LifeCycle) loginService;
                if (lifeCycle.isStarted()) return true;
            }
        }
        return false;
    }

    @Override
    public boolean isStarting() {
        for (LoginService loginService : loginServices) {
            if (loginService instanceof LifeCycle) {
                LifeCycle lifeCycle = (LifeCycle) loginService;
                if (lifeCycle.isStarting()) return true;
            }
        }
        return false;
    }

    @Override
    public boolean isStopping() {
        for (LoginService loginService : loginServices) {
            if (loginService instanceof LifeCycle) {
                LifeCycle lifeCycle = (LifeCycle) loginService;
                if (lifeCycle.isStopping()) return true;
            }
        }
        return false;
    }

    @Override
    public boolean isStopped() {
        for (LoginService loginService : loginServices) {
            if (loginService instanceof LifeCycle) {
                LifeCycle lifeCycle = (LifeCycle) loginService;
                if (lifeCycle.isStopped()) return true;
            }
        }
        return false;
    }

    @Override
    public boolean isFailed() {
        for (LoginService loginService : loginServices) {
            if (loginService instanceof LifeCycle) {
                LifeCycle lifeCycle = (LifeCycle) loginService;
                if (lifeCycle.isFailed()) return true;
            }
        }
        return false;
    }

    /**
     * The listener is offered to every LifeCycle delegate. The non-short-circuit |= keeps the loop
     * from stopping after the first success, and the result is true if any delegate accepted it.
     */
    @Override
    public boolean addEventListener(EventListener listener) {
        boolean added = false;
        for (LoginService loginService : loginServices) {
            if (loginService instanceof LifeCycle) {
                LifeCycle lifeCycle = (LifeCycle) loginService;
                added |= lifeCycle.addEventListener(listener);
            }
        }
        return added;
    }

    /**
     * Removes the listener from every LifeCycle delegate and returns true if at least one of them
     * had it.
     */
    @Override
    public boolean removeEventListener(EventListener listener) {
        boolean removed = false;
        for (LoginService loginService : loginServices) {
            if (loginService instanceof LifeCycle) {
                LifeCycle lifeCycle = (LifeCycle) loginService;
                removed |= lifeCycle.removeEventListener(listener);
            }
        }
        return removed;
    }
}
