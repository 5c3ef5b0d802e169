/*
 * Authenticates web app users for Jetty by running each username and password through an
 * AppAccessTransaction against the database, and turns a granted result into a UserIdentity whose
 * roles come from the user's AppPrivRoles. login also reads several per-request inputs from
 * LoginServiceAdditionalDataSingleton: client type, client id, authorization code, one-time
 * password, password-change flag and rebranding code. On a denial it writes the first usable
 * NotAuthenticatedReason back there. login, logout and useFallbackLoginService each reuse the
 * DbFacade session already present or open their own, and close only the one they opened. When
 * useCache is set, granted identities stay in loggedInUsers until logout removes them. Grants,
 * denials and logouts are saved as LOGIN_GRANTED, LOGIN_DENIED and LOGOUT events, except for API
 * clients.
 */
package z9.webapp.auth;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.security.Principal;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.security.auth.Subject;

import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.security.DefaultIdentityService;
import org.eclipse.jetty.security.IdentityService;
import org.eclipse.jetty.security.LoginService;
import org.eclipse.jetty.security.UserIdentity;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.util.security.Credential;
import org.hibernate.Session;
import org.joda.time.DateTime;

import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.db.commondata.CommonCreds;
import z9.drivers.access.AccessDeniedReason;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.Node;
import z9.om.Partition;
import z9.om.ThreatLvl;
import z9.om.api.ApiClientType;
import z9.om.api.NotAuthenticatedReason;
import z9.om.cred.priv.AppPrivRole;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtSubCode;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class WebAppLoginService implements LoginService {

	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(WebAppLoginService.class, "z9.webapp.auth",
			"WebAppLoginService");

	private final String name;

	private final String logPrefix;

	private final Z9DaemonGlobals daemonGlobals;

	private final DbFacade dbFacade;

	/**
	 * When true, login can return a cached identity for the same username and password without
	 * touching the database. useFallbackLoginService also returns false on such a cache hit.
	 */
	private final boolean useCache;

	/**
	 * When non-null, login denies any user holding even one AppPrivRole outside this set. Null
	 * applies no restriction.
	 */
	@CheckForNull
	private final Set<AppPrivRole> restrictToAppPrivRoles;

	public WebAppLoginService(String name, String logPrefix, Z9DaemonGlobals daemonGlobals, boolean useCache,
			@CheckForNull Set<AppPrivRole> restrictToAppPrivRoles) {
		this.name = name;
		this.logPrefix = logPrefix;
		this.daemonGlobals = daemonGlobals;
		// Each login service builds its own DbFacade from this class's logger and the given daemon
		// globals.
		this.dbFacade = new DbFacade(logger, daemonGlobals);
		this.useCache = useCache;
		this.restrictToAppPrivRoles = restrictToAppPrivRoles;
		if (logger.isDebugEnabled()) {
			logger.debug(logPrefix + "WebAppLoginService: " + name + " useCache=" + useCache);
		}
		if (restrictToAppPrivRoles != null) {
			logger.info(logPrefix + "WebAppLoginService: " + name + " restrictToAppPrivRoles="
					+ restrictToAppPrivRoles);
		}
	}

	// TODO needs to be configurable?
	private IdentityService identityService = new DefaultIdentityService();

	@Override
	public IdentityService getIdentityService() {
		return identityService;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Builds the loggedInUsers key by joining username and password with a newline, so "a" and "b"
	 * give "a\nb". Both parts must match for a hit, so a changed password misses the old entry.
	 */
	private static String key(String username, String password) {
		return username + "\n" + password;
	}

	/**
	 * A concurrent map with no eviction. Entries are removed only in logout, and only when useCache
	 * is true.
	 */
	private final Map<String, UserIdentity> loggedInUsers = new ConcurrentHashMap<>();

	/**
	 * Returns whether the fallback path should be used for this login attempt. It returns false
	 * for a non-admin username per CommonCreds.isAdminUsername, for a cache hit, for a GRANT that
	 * includes ADMIN, and when the only denial reason is INCORRECT_PASSWORD. Every other outcome
	 * returns true, including an unknown username. Unlike login, it saves no event and begins no
	 * transaction.
	 */
	public boolean useFallbackLoginService(String username, Object credentials) {
		if (!CommonCreds.isAdminUsername(username)) {
			return false;
		}
		String password = credentials.toString();
		UserIdentity cached = (useCache ? loggedInUsers.get(key(username, password)) : null);
		if (cached != null) {
			if (logger.isTraceEnabled()) logger.trace(logPrefix + "useFallbackLoginService: returning false");
			return false;
		}
		AppAccessTransaction appAccessTransaction = new AppAccessTransaction();
		DateTime dateTime = new DateTime();
		// A session already known to DbFacade is reused. openedSession stays null in that case,
		// and it is the only session handed to closeSession in the finally block, so a caller's
		// session is left open.
		Session existingSession = dbFacade.existingSession();
		Session session = null;
		Session openedSession = null;
		if (existingSession != null) {
			session = existingSession;
		} else {
			session = dbFacade.openSession();
			openedSession = session;
		}
		try {
			Node evtNode = DbFacade.findNodeByEvtNodeRef(session, daemonGlobals.getEvtNodeRef());
			Partition partition = evtNode == null ? null : evtNode.getPartition();
			Account evtAccount = evtNode == null ? null : evtNode.getAccount();
			Integer rebrandingCode = null;
			ThreatLvl threatLvl = daemonGlobals.getEvtDevRef() == null ? null
					: dbFacade.getThreatLvl(session, daemonGlobals.getEvtDevRef());
			// Runs the same node, partition, account and threat-level lookup as login. It passes
			// null for three arguments and a null rebranding code, and gives no two-factor
			// manager.
			appAccessTransaction.processLogin_FallbackTest(dbFacade, session, username, password, null, null, null,
					evtNode, partition, evtAccount, rebrandingCode, dateTime, threatLvl);
			if (appAccessTransaction.getState() == AppAccessTransaction.State.GRANT
					&& appAccessTransaction.getAppPrivRoles().contains(AppPrivRole.ADMIN)) {
				return false;
			}
			List<AccessDeniedReason> accessDeniedReasons = appAccessTransaction.getAccessDeniedReasons();
			// Only a reason list of exactly one INCORRECT_PASSWORD returns false here. A list of
			// INCORRECT_PASSWORD plus any other reason fails this size test and falls through to
			// true.
			if (accessDeniedReasons.size() == 1
					&& accessDeniedReasons.get(0) == AccessDeniedReason.INCORRECT_PASSWORD) {
				return false;
			}
			// A lone UNKNOWN_CRED_USERNAME is logged only at trace. Every other outcome reaching
			// this point is logged at warn and info instead. Both paths return true.
			if (accessDeniedReasons.size() == 1
					&& accessDeniedReasons.get(0) == AccessDeniedReason.UNKNOWN_CRED_USERNAME) {
				if (logger.isTraceEnabled()) {
					logger.trace(logPrefix + String.format(// NOSONAR
							"useFallbackLoginService returning true: login for user %s: %s", username,
							appAccessTransaction.getState()));
					for (AccessDeniedReason r : accessDeniedReasons) {
						logger.trace(logPrefix + String.format(// NOSONAR
								"useFallbackLoginService returning true: login for user %s AccessDeniedReason: %s",
								username, Logging.deEscalate(r)));
					}
					for (AppPrivRole r : appAccessTransaction.getAppPrivRoles()) {
						logger.trace(logPrefix + String.format(// NOSONAR
								"useFallbackLoginService returning true: login for user %s AppPrivRole: %s", username,
								r));
					}
				}
			} else {
				logger.warn(String.format(
						"useFallbackLoginService returning true: login for user %s: %s", username,
						appAccessTransaction.getState()));
				for (AccessDeniedReason r : accessDeniedReasons) {
					logger.info(logPrefix + String.format(
							"useFallbackLoginService returning true: login for user %s AccessDeniedReason: %s",
							username, Logging.deEscalate(r)));
				}
				for (AppPrivRole r : appAccessTransaction.getAppPrivRoles()) {
					logger.info(logPrefix + String.format(
							"useFallbackLoginService returning true: login for user %s AppPrivRole: %s", username,
							r));
				}
			}
			return true;
		} finally {
			dbFacade.closeSession(openedSession);
		}
	}

	/**
	 * Authenticates one request. A cache hit is returned as is. Otherwise
	 * AppAccessTransaction.processLogin decides, and null is returned on any denial, on an empty
	 * role set, or when restrictToAppPrivRoles excludes a role. On success a read-only Subject and
	 * a UserIdentity are built from the current identity service. Runtime exceptions are logged at
	 * warn and rethrown.
	 */
	@Override
	public UserIdentity login(String username, Object credentials, Request request,
			Function<Boolean, org.eclipse.jetty.server.Session> getSession) {

		try {
			String password = credentials.toString();
			if (useCache) {
				// TODO remove this warning someday
				logger.warn(logPrefix + "useCache=true");
			}
			UserIdentity cached = (useCache ? loggedInUsers.get(key(username, password)) : null);
			if (cached != null) {
				if (logger.isTraceEnabled())
					logger.trace(logPrefix + String.format("login: returning cached login for user %s: %s", username,
							cached));
				return cached;
			} else {
				if (logger.isTraceEnabled())
					logger.trace(logPrefix + String.format("login: no cached login for user %s, useCache=%s", username,
							useCache));
			}
			// Jetty's Credential is built from the same string and is placed in the Subject's
			// private credentials further down.
			Credential credential = Credential.getCredential(credentials.toString());

			AppAccessTransaction appAccessTransaction = new AppAccessTransaction();
			DateTime dateTime = new DateTime();
			Session existingSession = dbFacade.existingSession();
			Session session = null;
			Session openedSession = null;
			if (existingSession != null) {
				session = existingSession;
			} else {
				session = dbFacade.openSession();
				openedSession = session;
			}
			try {
				// A transaction must be active before events are saved and committed below,
				// whether the session is reused or opened here.
				DbFacade.beginTransactionIfNotActive(session);
				Node evtNode = DbFacade.findNodeByEvtNodeRef(session, daemonGlobals.getEvtNodeRef());
				Partition partition = evtNode == null ? null : evtNode.getPartition();
				Account evtAccount = evtNode == null ? null : evtNode.getAccount();
				ThreatLvl threatLvl = daemonGlobals.getEvtDevRef() == null ? null
						: dbFacade.getThreatLvl(session, daemonGlobals.getEvtDevRef());
				// The LoginService signature carries only username and credentials, so the extra
				// login inputs come from LoginServiceAdditionalDataSingleton. Any of them may be
				// null. passwordChange counts as true only for Boolean.TRUE, so null reads as
				// false.
				ApiClientType apiClientType = LoginServiceAdditionalDataSingleton.apiClientType.get();
				String clientId = LoginServiceAdditionalDataSingleton.clientId.get();
				String clientAuthorizationCode = LoginServiceAdditionalDataSingleton.clientAuthorizationCode.get();
				boolean passwordChange = NullSafe.equals(
						LoginServiceAdditionalDataSingleton.passwordChange.get(), Boolean.TRUE);
				String otp = LoginServiceAdditionalDataSingleton.otp.get();
				Integer rebrandingCode = LoginServiceAdditionalDataSingleton.rebrandingCode.get();
				// Whether the static web app is enabled in the web app config is passed to
				// processLogin as apiClientTypeWebAppEnabled.
				boolean apiClientTypeWebAppEnabled = daemonGlobals.daemonConfig.getWebAppConfig().isEnableStaticApp();
				appAccessTransaction.processLogin(dbFacade, session,
						daemonGlobals.getTwoFactorAuthenticationMgr(), apiClientTypeWebAppEnabled,
						username, password, apiClientType, clientId, clientAuthorizationCode, evtNode,
						partition, evtAccount, rebrandingCode, dateTime, threatLvl, passwordChange, otp);
				if (appAccessTransaction.getState() == AppAccessTransaction.State.GRANT) {
					if (logger.isDebugEnabled())
						logger.debug(logPrefix + String.format("login for user %s: %s", username,
								appAccessTransaction.getState()));
				} else {
					logger.info(logPrefix + String.format("login for user %s: %s", username,
							appAccessTransaction.getState()));
				}
				// The reason holder is reset first so only a reason from this attempt is reported.
				// It then keeps the first denial reason that maps to a NotAuthenticatedReason
				// other than null or UNSPECIFIED. Later matches are skipped because the holder is
				// no longer null, though every reason is still logged.
				if (appAccessTransaction.getState() != AppAccessTransaction.State.GRANT) {
					LoginServiceAdditionalDataSingleton.notAuthenticatedReason.set(null);
					for (AccessDeniedReason r : appAccessTransaction.getAccessDeniedReasons()) {
						logger.info(logPrefix + String.format(
								"login for user %s AccessDeniedReason: %s", username, Logging.deEscalate(r)));
						NotAuthenticatedReason notAuthenticatedReason = NotAuthenticatedReason.forAccessDeniedReason(r);
						if (notAuthenticatedReason != null && notAuthenticatedReason != NotAuthenticatedReason.UNSPECIFIED
								&& LoginServiceAdditionalDataSingleton.notAuthenticatedReason.get() == null) {
							LoginServiceAdditionalDataSingleton.notAuthenticatedReason.set(notAuthenticatedReason);
							logger.info(logPrefix + String.format(
									" (using NotAuthenticatedReason: %s)", Logging.deEscalate(notAuthenticatedReason)));
						}
					}
					// True only when TWO_FACTOR_REQUIRED is the sole denial reason. A list of two
					// reasons that includes it counts as a normal denial and gets an event.
					boolean isTwoFactorIntermediate = appAccessTransaction.getAccessDeniedReasons().size() == 1
							&& appAccessTransaction.getAccessDeniedReasons()
									.contains(AccessDeniedReason.TWO_FACTOR_REQUIRED);
					// No Evt entry is created for the two factor required intermediate step
					if (apiClientType != ApiClientType.API && !isTwoFactorIntermediate) {
						// The event sub code comes from the first denial reason only, and stays
						// null when the list is empty. This denial is committed at once on the
						// session in use, even one this method did not open, before null is
						// returned.
						EvtSubCode evtSubCode = (appAccessTransaction.getAccessDeniedReasons().isEmpty() ? null
								: AccessDeniedReason.toEvtSubCode(appAccessTransaction.getAccessDeniedReasons().get(0)));
						String data = appAccessTransaction.getEvtData();
						dbFacade.saveEvt(logPrefix, session,
								new EvtBuilder(EvtCode.LOGIN_DENIED)
										.apiClientType(apiClientType)
										.evtSubCode(evtSubCode)
										.evtNodeRef(daemonGlobals.getEvtNodeRef(appAccessTransaction.getEvtNodeRef()))
										.evtAccountRef(appAccessTransaction.getEvtAccountRef())
										.evtPartitionRef(appAccessTransaction.getEvtPartitionRef())
										.evtDevRef(daemonGlobals.getEvtDevRef(appAccessTransaction.getEvtNodeDevRef()))
										.dbDateTime(dateTime)
										.evtCredRef(appAccessTransaction.getEvtCredRef())
										.evtCredHolderRef(appAccessTransaction.getEvtCredHolderRef())
										.data(data));
						DbFacade.flushAndCommit(session);
					}
					return null;
				}
				Principal userPrincipal = new WebAppAuthenticatedUser(appAccessTransaction);

				Set<AppPrivRole> appPrivRoles = appAccessTransaction.getAppPrivRoles();

				// A GRANT that carries no AppPrivRole still returns null. No event is saved for
				// it.
				if (appPrivRoles.isEmpty()) {
					logger.info(logPrefix + String.format("login for user %s: no AppPrivRole(s)", username));
					return null;
				}

				// Every role must be in the allowed set. For example, allowed {ADMIN} with held
				// roles {ADMIN, X} is denied on X, and again no event is saved.
				if (restrictToAppPrivRoles != null) {
					for (AppPrivRole appPrivRole : appPrivRoles) {
						if (!restrictToAppPrivRoles.contains(appPrivRole)) {
							logger.info(logPrefix + String.format(
									"login for user %s: denying because restrictToAppPrivRoles does not contain %s %s",
									username, AppPrivRole.class.getSimpleName(), appPrivRole));
							return null;
						}
					}
				}

				// The array is sized to the role set and filled in the set's iteration order with
				// each role's Jetty role name.
				String[] roles = new String[appPrivRoles.size()];
				int i = 0;
				for (AppPrivRole appPrivRole : appPrivRoles) {
					roles[i++] = appPrivRole.toJettyRole();
					if (logger.isDebugEnabled())
						logger.debug(logPrefix + String.format("login for user %s: %s %s", username,
								AppPrivRole.class.getSimpleName(), appPrivRole));
				}

				// The grant event is saved for non-API clients only, matching the denial and
				// logout paths.
				if (apiClientType != ApiClientType.API) {
					dbFacade.saveEvt(logPrefix, session,
							new EvtBuilder(EvtCode.LOGIN_GRANTED)
									.apiClientType(apiClientType)
									.dbDateTime(dateTime)
									.evtNodeRef(daemonGlobals.getEvtNodeRef(appAccessTransaction.getEvtNodeRef()))
									.evtAccountRef(appAccessTransaction.getEvtAccountRef())
									.evtPartitionRef(appAccessTransaction.getEvtPartitionRef())
									.evtDevRef(daemonGlobals.getEvtDevRef(appAccessTransaction.getEvtNodeDevRef()))
									.evtCredRef(appAccessTransaction.getEvtCredRef())
									.evtCredHolderRef(appAccessTransaction.getEvtCredHolderRef())
									);
				}

				// Only a session opened here is committed. A caller's session is left for its
				// owner to commit, unlike the denial path above.
				if (openedSession != null) {
					DbFacade.flushAndCommit(openedSession);
				}

				// The Subject holds the principal and the Jetty credential, and is made read-only
				// before the identity service wraps it with the role names.
				Subject subject = new Subject();
				subject.getPrincipals().add(userPrincipal);
				subject.getPrivateCredentials().add(credential);
				subject.setReadOnly();

				UserIdentity userIdentity = identityService.newUserIdentity(subject, userPrincipal, roles);

				// The identity is cached under the username and password key. The entry stays
				// until logout removes it.
				if (useCache) {
					loggedInUsers.put(key(username, password), userIdentity);
				}

				((WebAppAuthenticatedUser) userPrincipal).setUserIdentity(userIdentity);

				return userIdentity;
			} finally {
				dbFacade.closeSession(openedSession);
			}
		} catch (RuntimeException e) {
			logger.warn(logPrefix + e, e);
			throw e;
		}
	}

	/**
	 * Removes every cached entry whose value equals the given identity, then records a LOGOUT
	 * event for non-API clients. Any exception while recording the event is logged at error and
	 * swallowed, so logout does not fail on it. That includes a ClassCastException when the
	 * principal is not a WebAppAuthenticatedUser.
	 */
	@Override
	@SuppressWarnings({
			"squid:S2095" // 'session' is assigned 'null' and closed at end
	})
	public void logout(UserIdentity userIdentity) {
		if (logger.isDebugEnabled()) logger.debug(logPrefix + String.format("logout for user %s", userIdentity));
		try {
			if (useCache) {
				Set<String> removeKeys = new HashSet<>();
				for (Map.Entry<String, UserIdentity> entry : loggedInUsers.entrySet()) {
					// One identity may sit under several keys, so every matching entry is
					// collected first. The matches are removed after the entrySet loop.
					if (entry.getValue().equals(userIdentity)) {
						if (logger.isDebugEnabled())
							logger.debug(logPrefix + String.format("logout for user %s: removing cached login",
									userIdentity));
						removeKeys.add(entry.getKey());
					}
				}
				for (String key : removeKeys) {
					loggedInUsers.remove(key);
				}
			}
			UserIdentity userIdentityLoggedOut = null;
			try {
				userIdentityLoggedOut = userIdentity;
				WebAppAuthenticatedUser webAppAuthenticatedUser = (WebAppAuthenticatedUser) userIdentityLoggedOut
						.getUserPrincipal();
				// The client type comes from the principal captured at login, so sessions of API
				// clients produce no LOGOUT event.
				if (webAppAuthenticatedUser.getApiClientType() != ApiClientType.API) {
					Session existingSession = dbFacade.existingSession();
					Session session = null;
					Session openedSession = null;
					if (existingSession != null) {
						session = existingSession;
					} else {
						session = dbFacade.openSession();
						openedSession = session;
					}
					try {
						DbFacade.beginTransactionIfNotActive(session);
						DateTime dateTime = new DateTime();
						ApiClientType apiClientType = webAppAuthenticatedUser.getApiClientType();
						dbFacade.saveEvt(logPrefix, session,
								new EvtBuilder(EvtCode.LOGOUT)
										.apiClientType(apiClientType)
										.evtNodeRef(daemonGlobals.getEvtNodeRef(webAppAuthenticatedUser.getEvtNodeRef()))
										.evtAccountRef(webAppAuthenticatedUser.getEvtAccountRef())
										.evtPartitionRef(webAppAuthenticatedUser.getEvtPartitionRef())
										.evtDevRef(daemonGlobals.getEvtDevRef(webAppAuthenticatedUser.getEvtDevRef()))
										.dbDateTime(dateTime)
										.evtCredRef(webAppAuthenticatedUser.getEvtCredRef())
										.evtCredHolderRef(webAppAuthenticatedUser.getEvtCredHolderRef())
										);
						// As in login, only a session opened here is committed. A reused session
						// is left to its owner.
						if (openedSession != null) {
							DbFacade.flushAndCommit(openedSession);
						}
					} finally {
						dbFacade.closeSession(openedSession);
					}
				}
			} catch (Exception e) {
				logger.error(logPrefix + e, e);
			}
		} catch (RuntimeException e) {
			logger.warn(logPrefix + e, e);
			throw e;
		}
	}

	/**
	 * Affects only identities created by later logins. Identities already cached keep the objects
	 * the earlier service produced.
	 */
	@Override
	public void setIdentityService(IdentityService service) {
		identityService = service;
	}

	@Override
	public boolean validate(UserIdentity user) {
		throw new UnsupportedOperationException("TODO");
	}

}
