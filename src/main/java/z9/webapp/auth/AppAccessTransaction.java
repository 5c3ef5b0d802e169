/*
 * Decides whether an app login (username, password, optional client authorization code and
 * one-time password) is granted or denied, and records why. Each check adds an AccessDeniedReason
 * to the inherited accessDeniedReasons and does not return early, so one attempt can report
 * several reasons. The state is GRANT only when no reason was added. The public processLogin
 * variants all call one private method that runs the checks in a fixed order: credential lookup,
 * password and priv bindings, then app client, lockout counters, password expiry and two-factor.
 * The counters it reads for lockout are persisted at the end through the
 * updateCredState/updateCredHolderState pair.
 */
package z9.webapp.auth;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import z9.brand.BrandedHooksSingleton;
import z9.db.DbFacade;
import z9.drivers.access.AccessDeniedReason;
import z9.drivers.access.AccessTransaction;
import z9.drivers.access.MatchingSchedAndPriv;
import z9.drivers.access.RestrictionEvaluator;
import z9.drivers.access.SchedRestrictionEvaluator;
import z9.drivers.access.StaticSchedRestrictionEvaluator;
import z9.drivers.access.ZonedSchedRestrictionEvaluator;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.messaging.CredHolderMessagingException;
import z9.meta.ObjectModel;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AppClient;
import z9.om.Node;
import z9.om.ObjPropertyAuto;
import z9.om.Partition;
import z9.om.ThreatLvl;
import z9.om.api.ApiClientType;
import z9.om.cred.Cred;
import z9.om.cred.UserWithEncryptedPass;
import z9.om.cred.priv.AppAccessModifiers;
import z9.om.cred.priv.AppPriv;
import z9.om.cred.priv.AppPrivRole;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivBinding;
import z9.om.cred.priv.PrivExclusion;
import z9.om.cred.priv.PrivType;
import z9.om.cred.priv.app.permissions.AppPrivRolePermission;
import z9.om.cred.priv.app.permissions.Permission;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.cred.state.CredState;
import z9.om.cred.state.CredStateRecord;
import z9.om.credholder.CredHolder;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.loc.Loc;
import z9.om.mobile.MobileOS;
import z9.om.sched.HolCal;
import z9.util.NullSafe;
import z9.validation.PasswordStrengthValidator;
import z9.xml.CredHolderRef;
import z9.xml.CredRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class AppAccessTransaction extends AccessTransaction {
	private static final Logger logger = LogManager.getLogger(AppAccessTransaction.class);

	/**
	 * Lockout threshold: once a stored count of consecutive incorrect-password logins reaches 3,
	 * further logins are denied while inside the lockout window.
	 */
	static final Integer DEFAULT_MAX_CONSECUTIVE_PASSWORD_ERRORS = 3;

	/**
	 * Lockout threshold for consecutive denied logins of any reason, checked the same way as the
	 * password-error limit.
	 */
	static final Integer DEFAULT_MAX_CONSECUTIVE_LOGIN_DENIEDS = 5;

	// null here indicates indefinite
	static final Long LOCKOUT_PERIOD_MILLIS = (Long) (1000L * 60L * 5L);

	/**
	 * While false, a weak password on an otherwise granted login is only logged as a warning and
	 * never forces a password change.
	 */
	static final boolean FORCE_PASSWORD_CHANGE_FOR_WEAK_PASSWORD = (boolean) false;

	public static final boolean CASE_INSENSITIVE_USERNAME = (boolean) true;

	static final boolean ENFORCE_REBRANDING_CODE_MATCH = (boolean) true;

	// the clientId check can be disabled with this system property
	static final boolean ENFORCE_APP_CLIENT_ID_MATCH = !NullSafe.equals(System.getProperty("AppAccessTransaction.ENFORCE_APP_CLIENT_ID_MATCH"), "false");

	/**
	 * GRANT is set when processLogin ends with no denied reasons, DENY otherwise; the field stays
	 * null before the first processLogin call.
	 */
	@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
	public enum State {
		GRANT,
		DENY
	}

	/**
	 * Holds the username as stored on the matched Cred, which can differ in case from the one
	 * typed at login.
	 */
	private String username;
	private State state;
	/**
	 * Final and cleared at the start of each login, so it only ever holds the FULL-matching
	 * bindings of the latest call; getPrivBindings returns this same set, not a copy.
	 */
	private final Set<WebAppPrivBinding> webAppPrivBindings = new HashSet<>();
	@CheckForNull protected ApiClientType apiClientType;
	@CheckForNull protected MobileOS os;
	@CheckForNull protected String clientSoftwareVersion;
	@CheckForNull protected String bundleId;
	/**
	 * Only assigned when the matched Cred has an expiry; it is not reset by processLogin.
	 */
	private Date credExpires;

	/**
	 * When set, replaces the account's time zone for all schedule checks in later logins.
	 */
	@CheckForNull
	private DateTimeZone schedEvaluationTimeZone;

	/**
	 * Starts as a fresh instance; processLogin replaces it with the Cred's modifiers, then with
	 * the least-restrictive combination from matching app privs.
	 */
	private AppAccessModifiers appAccessModifiers = new AppAccessModifiers();

	/**
	 * Overrides the time zone used for schedule evaluation; when null, the account's zone is used.
	 *
	 * @param schedEvaluationTimeZone
	 */
	public void setSchedEvaluationTimeZone(@CheckForNull DateTimeZone schedEvaluationTimeZone) {
		// Takes effect on the next processLogin call, where the schedule evaluator is built.
		this.schedEvaluationTimeZone = schedEvaluationTimeZone;
	}

	public State getState() {
		return state;
	}

	/* NOTE: current semantics requires both accountRebrandingCode and requestRebrandingCode to be null, 0 or 1 */
	static boolean isRebrandingCompatible(@CheckForNull Integer accountRebrandingCode, @CheckForNull Integer requestRebrandingCode) {
		// Both codes must be null, 0 or 1; for example (null, 1) gives true, while (0, 2) gives
		// false because 2 is outside that set.
		return isUnbrandedOrZ9(accountRebrandingCode) && isUnbrandedOrZ9(requestRebrandingCode);
	}

	/**
	 * NullSafe.equals is used so a null code compares without a NullPointerException; null, 0 and
	 * 1 all count as unbranded.
	 */
	static boolean isUnbrandedOrZ9(@CheckForNull Integer rebrandingCode) {
		return NullSafe.equals(rebrandingCode, null) || NullSafe.equals(rebrandingCode, 0) || NullSafe.equals(rebrandingCode, 1);
	}

	public Set<WebAppPrivBinding> getPrivBindings() {
		return webAppPrivBindings;
	}

	public Set<AppPrivRole> getAppPrivRoles() {
		// Roles are derived, not stored: the permissions of every matched binding are pooled
		// first.
		Set<Permission> permissions = getPermissions();
		Set<AppPrivRole> result = new HashSet<>();
		for (AppPrivRole r : AppPrivRole.values()) {
			// A role is included when the pooled permissions imply that role's permission under
			// the branded permission manager, so one broad permission can yield several roles.
			if (BrandedHooksSingleton.INSTANCE.getPermissionMgr().implies(permissions, new AppPrivRolePermission(r, true))) {
				result.add(r);
			}
		}
		return result;
	}

	public Set<Permission> getPermissions() {
		// Union of permissions across all matched bindings; empty when no binding matched, which
		// makes getAppPrivRoles empty too.
		Set<Permission> result = new HashSet<>();
		for (WebAppPrivBinding pb : webAppPrivBindings) {
			result.addAll(pb.getPermissions());
		}
		return result;
	}

	public String getUsername() {
		return this.username;
	}

	@CheckForNull
	public MobileOS getOs() {
		return os;
	}

	@CheckForNull
	public String getClientSoftwareVersion() {
		return clientSoftwareVersion;
	}

	@CheckForNull
	public String getBundleId() {
		return bundleId;
	}

	public Date getCredExpires() {
		return credExpires;
	}

	public AppAccessModifiers getAppAccessModifiers() {
		return appAccessModifiers;
	}

	/**
	 * Full entry point used when two-factor is available; always runs the real, non-test path with
	 * fallbackTest false.
	 */
	public AppAccessTransaction processLogin(
			@NonNull DbFacade dbFacade,
			@NonNull Session session,
			@CheckForNull TwoFactorAuthenticationMgr twoFactorAuthenticationMgr,
			boolean apiClientTypeWebAppEnabled,
			String username,
			String password,
			@CheckForNull ApiClientType apiClientType,
			@CheckForNull String clientId,
			@CheckForNull String clientAuthorizationCode,
			@CheckForNull Node node,
			@CheckForNull Partition partition,
			@CheckForNull Account account,
			@CheckForNull Integer rebrandingCode,
			DateTime dateTime,
			@CheckForNull ThreatLvl threatLvl,
			boolean passwordChange,
			@CheckForNull String otp
			) {

		return this.processLogin(
				dbFacade,
				session,
				twoFactorAuthenticationMgr,
				apiClientTypeWebAppEnabled,
				username,
				password,
				apiClientType,
				clientId,
				clientAuthorizationCode,
				node,
				partition,
				account,
				rebrandingCode,
				dateTime,
				threatLvl,
				false,
				passwordChange,
				otp
		);
	}

	// NOTE: processLogin variants without exposed twoFactorAuthenticationMgr set apiClientTypeWebAppEnabled to true for compatibility with non-webapp apiClientType
	public AppAccessTransaction processLogin(
			@NonNull DbFacade dbFacade,
			@NonNull Session session, String username, String password,
			@CheckForNull ApiClientType apiClientType,
			@CheckForNull String clientId,
			@CheckForNull String clientAuthorizationCode,
			@CheckForNull Node node,
			@CheckForNull Partition partition,
			@CheckForNull Account account,
			@CheckForNull Integer rebrandingCode,
			DateTime dateTime,
			@CheckForNull ThreatLvl threatLvl,
			boolean passwordChange
	) {
		// Passes no two-factor manager and no OTP, so if the account requires two-factor and no
		// other reason denies the login, the private method throws a RuntimeException.
		return this.processLogin(
				dbFacade,
				session,
				null,
				true,
				username,
				password,
				apiClientType,
				clientId,
				clientAuthorizationCode,
				node,
				partition,
				account,
				rebrandingCode,
				dateTime,
				threatLvl,
				false,
				passwordChange,
				null);
	}

	// Runs the login checks in fallback test mode, which skips state checks, 2-factor and persisted updates
	// NOTE: processLogin variants without exposed twoFactorAuthenticationMgr set apiClientTypeWebAppEnabled to true for compatibility with non-webapp apiClientType
	public AppAccessTransaction processLogin_FallbackTest(
			@NonNull DbFacade dbFacade,
			@NonNull Session session, String username, String password,
			@CheckForNull ApiClientType apiClientType,
			@CheckForNull String clientId,
			@CheckForNull String clientAuthorizationCode,
			@CheckForNull Node node,
			@CheckForNull Partition partition,
			@CheckForNull Account account,
			@CheckForNull Integer rebrandingCode,
			DateTime dateTime,
			@CheckForNull ThreatLvl threatLvl
	) {
		// Sets fallbackTest true and passwordChange false, so cred state checks, two-factor,
		// password expiry, AppClient updates and counter updates are all skipped.
		return this.processLogin(
				dbFacade,
				session,
				null,
				true,
				username,
				password,
				apiClientType,
				clientId,
				clientAuthorizationCode,
				node,
				partition,
				account,
				rebrandingCode,
				dateTime,
				threatLvl,
				true,
				false,
				null);
	}

	/**
	 * Order matters: password-change and two-factor prompts are only raised when no earlier reason
	 * exists, and the counter update at the end looks at the full reason set to decide whether to
	 * persist.
	 */
	private AppAccessTransaction processLogin(
			@NonNull DbFacade dbFacade,
			@NonNull Session session,
			@CheckForNull TwoFactorAuthenticationMgr twoFactorAuthenticationMgr,
			boolean apiClientTypeWebAppEnabled,
			String username, String password,
			@CheckForNull ApiClientType apiClientType,
			@CheckForNull String clientId,
			@CheckForNull String clientAuthorizationCode,
			@CheckForNull Node node,
			@CheckForNull Partition partition,
			@CheckForNull Account account,
			@CheckForNull Integer rebrandingCode,
			DateTime dateTime,
			@CheckForNull ThreatLvl threatLvl,
			boolean fallbackTest,
			boolean passwordChange,
			@CheckForNull String otp) {

		// No physical location applies to an app login, so priv bindings are matched against the
		// not-applicable location.
		Loc loc = LOC_NA;

		// Holiday calendar for the given account, passed to each priv binding check so schedules
		// can account for holidays.
		HolCal holCal = DbFacade.getSingletonHolCal(session, account);

		// schedules are evaluated in the overriding zone if set, otherwise in the account's zone
		SchedRestrictionEvaluator schedRestrictionEvaluator = new ZonedSchedRestrictionEvaluator(
				new StaticSchedRestrictionEvaluator(),
				this.schedEvaluationTimeZone != null ? this.schedEvaluationTimeZone : DbFacade.getSchedEvaluationTimeZone(account));

		// Stores the request data on this object before any check, so getters reflect this attempt
		// even on a denial.
		this.username = username;
		this.dateTime = dateTime;
		this.apiClientType = apiClientType;
		// Client details come from LoginServiceAdditionalDataSingleton rather than parameters;
		// they are only logged for mobile app logins.
		this.os = LoginServiceAdditionalDataSingleton.os.get();
		this.clientSoftwareVersion = LoginServiceAdditionalDataSingleton.clientSoftwareVersion.get();
		this.bundleId = LoginServiceAdditionalDataSingleton.bundleId.get();

		// Without this, bindings from an earlier call on the same object would be counted again.
		webAppPrivBindings.clear();

		evtModifiers.setUsedUsername(true);
		evtModifiers.setUsedPassword(true);

		if (logger.isDebugEnabled()) {
			logger.debug("processLogin: username=" + username + " dateTime=" + dateTime);
		}

		// Zero matches and several matches both leave cred null; only a single match proceeds to
		// the password and priv checks.
		List<Cred> creds = DbFacade.listCredsMatchingUsername(session, username);
		Cred cred;
		if (creds.isEmpty()) {
			accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_CRED_USERNAME);
			// flow continues with cred == null for possibility of matching AppClient
			cred = null;
		} else if (creds.size() > 1) {
			accessDeniedReasons.add(AccessDeniedReason.NONUNIQUE_CRED_USERNAME);
			cred = null;
		} else {
			cred = creds.get(0);
			this.evtCredRef = new EvtCredRef(cred);
			// Password verification below uses this.username, so it must hold the stored form
			// rather than the typed one.
			if (!NullSafe.equals(this.username, this.evtCredRef.getUsername())) {
				if (logger.isDebugEnabled()) {
					logger.debug(
							"processLogin: case-insensitive username match: " + this.username + " -> " + this.evtCredRef.getUsername());
				}
				// continue with the username as stored on the Cred
				this.username = this.evtCredRef.getUsername();
			}
			// Fills the event references from the matched Cred so that denial events still
			// identify its account, node, partition and holder.
			this.evtAccountRef = cred.getAccount() == null ? null : new EvtAccountRef(cred.getAccount());
			this.evtNodeRef = dbFacade.getEvtNodeRef(session, cred);
			this.evtNodeDevRef = dbFacade.getEvtNodeDevRef(session, cred);
			this.accountLicense = LicenseFacade.mergeLicenseContentForAccount(cred.getAccount());
			this.evtPartitionRef = cred.getPartition() == null ? null : new EvtPartitionRef(cred.getPartition());
			this.language = DbFacade.getLanguage(cred);
			if (cred.getCredHolder() != null) {
				this.evtCredHolderRef = new EvtCredHolderRef(cred.getCredHolder());
			}

			if (cred.getExpires() != null) {
				this.credExpires = cred.getExpires();
			}
		}

		if (cred != null) { // null cred already denied above
			if (LicenseFacade.check(Quantifiable.MULTI_ACCOUNT)) {
				Integer rebrandingCodeFromAccount = DbFacade.getRebrandingCode(cred.getAccount());
				// As the enforce flag is true, a mismatch is only reported when the pair is not
				// compatible and the codes differ, with a request code of 0 treated as null; for
				// example account 5 and request 5 pass, account 5 and request 0 fail.
				if (!ENFORCE_REBRANDING_CODE_MATCH || !isRebrandingCompatible(rebrandingCodeFromAccount, rebrandingCode) &&
						!NullSafe.equals(rebrandingCodeFromAccount, NullSafe.equals(rebrandingCode, 0) ? null : rebrandingCode)) {
					logger.info("processLogin: " + new CredRef(cred) + ": rebranding code mismatch: " + rebrandingCode + " != " +
							        rebrandingCodeFromAccount);
					accessDeniedReasons.add(AccessDeniedReason.REBRANDING_CODE_MISMATCH);
				}
			}

			UserWithEncryptedPass userWithEncryptedPass = cred.getUserWithEncryptedPass();
			// A wrong password adds INCORRECT_PASSWORD, which later drives the consecutive
			// password-error counter in updateCredState.
			if (!UserWithEncryptedPass.verify(this.username, password, userWithEncryptedPass.getEncryptedPasswordHex())) {
				accessDeniedReasons.add(AccessDeniedReason.INCORRECT_PASSWORD);
				// NO RETURN, flow continues for possibility of multiple access denied reasons
			}

			// Inherited Cred checks add their own reasons into the same list.
			checkCred(cred, dateTime, accessDeniedReasons, null);

			boolean exclusionApplies = false;
			// A single applicable exclusion is enough to skip all binding matching, which then
			// yields NO_MATCHING_PRIV_BINDING below.
			for (PrivExclusion pe : DbFacade.getPrivExclusions(cred)) {
				if (privExclusionApplies(pe, false, null, dateTime, null)) {
					exclusionApplies = true;
					break;
				}
			}
			Set<PrivBinding> privBindings = new HashSet<>();
			// Default modifiers come from the Cred; they are kept unless some matching app priv
			// carries its own modifiers.
			this.appAccessModifiers = getAppAccessModifiers(cred);
			if (!exclusionApplies) {
				// Node, partition and account constrain binding matches only on a secondary node;
				// otherwise null is passed for all three.
				boolean secondaryNode = DbFacade.isSecondaryNode(node);
				List<AppAccessModifiers> appAccessModifiersToCombine_LeastRestrictive = new ArrayList<>();
				for (PrivBinding pb : getMostRestrictiveOfImplicitAndExplicitPrivBindings(cred)) {
					// Only FULL matches count; each one is kept both as a raw PrivBinding and
					// wrapped as a WebAppPrivBinding.
					if (checkPrivBinding(
							pb,
							false,
							dateTime,
							secondaryNode ? node : null,
							secondaryNode ? partition : null,
							secondaryNode ? account : null,
							loc,
							PrivType.APP,
							holCal,
							threatLvl,
							schedRestrictionEvaluator,
							null) == AccessTransaction.MatchType.FULL) {
						privBindings.add(pb);
						webAppPrivBindings.add(new WebAppPrivBinding(pb));
						Priv priv = pb.getPriv();
						if (priv != null && priv.getPrivType() == PrivType.APP) {
							AppPriv appPriv = ObjectModel.proxySafeCast(priv, AppPriv.class);
							if (appPriv.getAppAccessModifiers() != null) {
								appAccessModifiersToCombine_LeastRestrictive.add(getAppAccessModifiers(pb));
							}
						}
					}
				}
				if (!appAccessModifiersToCombine_LeastRestrictive.isEmpty()) {
					// With two matching app privs, one allowing mobile clients and one not, the
					// combined least-restrictive result is what the mobile and two-factor checks
					// below read.
					this.appAccessModifiers = AppAccessModifiers.combine_LeastRestrictive(appAccessModifiersToCombine_LeastRestrictive);
				}
			}
			if (webAppPrivBindings.isEmpty()) {
				accessDeniedReasons.add(AccessDeniedReason.NO_MATCHING_PRIV_BINDING);
				// note no further priv processing performed
			} else {
				if (webAppPrivBindings.size() == 1) {
					// matchingSchedAndPrivs is only set when exactly one binding matched,
					// since the applied permissions are otherwise combined from several Privs
					for (PrivBinding pb : privBindings) {
						matchingSchedAndPrivs.add(new MatchingSchedAndPriv(pb.getPriv()));
					}
				}
				// Bindings can match yet grant no role, for example when their permissions imply
				// no AppPrivRole; that still denies the login.
				if (getAppPrivRoles().isEmpty()) {
					accessDeniedReasons.add(AccessDeniedReason.APP_NO_ROLES);
				}
			}

			// Tagged creds need an extra license: PUBLIC_MONITOR requires STORAGE_LOCKER,
			// ACCOUNT_ADMIN requires MULTI_ACCOUNT.
			if (cred.getTag() != null) {
				if (NullSafe.equals(cred.getTag(), "PUBLIC_MONITOR")) {
					if (!LicenseFacade.check(Quantifiable.STORAGE_LOCKER)) {
						accessDeniedReasons.add(AccessDeniedReason.UNLICENSED);
					}
				} else if (NullSafe.equals(cred.getTag(), "ACCOUNT_ADMIN")) {
					if (!LicenseFacade.check(Quantifiable.MULTI_ACCOUNT)) {
						accessDeniedReasons.add(AccessDeniedReason.UNLICENSED);
					}
				}
			}
		} else {
			// With no single Cred, the typed username is the only identifying data for the event.
			this.evtData = username;
		}


		// When no Cred matched, appAccessModifiers is whatever the field held before this call.
		if (apiClientType == ApiClientType.MOBILE_APP) {
			if (os != null || clientSoftwareVersion != null || bundleId != null) {
				logger.info(
						"processLogin: mobile app client info: os=" + os + " clientSoftwareVersion=" + clientSoftwareVersion + " bundleId" +
								"=" + bundleId);
			}
			// A null mobileAppClientAllowed counts as not allowed; only an explicit true passes.
			if (!NullSafe.equals(appAccessModifiers.getMobileAppClientAllowed(), true)) {
				accessDeniedReasons.add(AccessDeniedReason.MOBILE_APP_CLIENT_NOT_ALLOWED);
			}
			// A blank authorization code skips the whole AppClient lookup, so no
			// UNKNOWN_CLIENT_AUTHORIZATION_CODE reason is added in that case.
			if (!NullSafe.isNullOrBlank(clientAuthorizationCode)) {
				AppClient matchingAppClient = null;
				Criteria criteria = session.createCriteria(AppClient.class);
				// Query keeps clients of this type or of no type with the same code, limited to
				// the Cred's account when one is known.
				criteria.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.AppClient.apiClientType.propertyName),
						Restrictions.eq(ObjPropertyAuto.AppClient.apiClientType.propertyName, apiClientType)));
				criteria.add(Restrictions.eq(ObjPropertyAuto.AppClient.clientAuthorizationCode.propertyName,
						clientAuthorizationCode));
				if (cred != null && cred.getAccount() != null) {
					criteria.add(Restrictions.eq(ObjPropertyAuto.AppClient.account.propertyName + ".unid", cred.getAccount().getUnid()));
				}
				List<AppClient> allAppClient = criteria.list();
				// The first client passing all checks wins; the in-memory checks repeat the query
				// filters before the owner check.
				for (AppClient appClient : allAppClient) {
					if (appClient.getApiClientType() != null && appClient.getApiClientType() != apiClientType) {
						continue;
					}
					if (appClient.getAccount() != null) {
						if (cred != null && (cred.getAccount() == null ||
								// though Account join is in query, this is defensive in case implementation changes
								!NullSafe.equals(cred.getAccount().getUnid(), appClient.getAccount().getUnid()))) {
							continue;
						}
					}
					if (NullSafe.isNullOrBlank(appClient.getClientAuthorizationCode())) {
						continue;
					}
					if (!NullSafe.equals(appClient.getClientAuthorizationCode(), clientAuthorizationCode)) {
						continue;
					}
					// A client that has an owner Cred only accepts that Cred; a client with no
					// owner accepts any Cred or none.
					if (cred != null && cred.getUnid() != null) {
						if (appClient.getOwnerCred() != null &&
								appClient.getOwnerCred().getUnid() != null &&
								!NullSafe.equals(cred.getUnid(), appClient.getOwnerCred().getUnid())) {
							logger.warn("processLogin: clientAuthorizationCode matches, but ownerCred=" +
									            new CredRef(appClient.getOwnerCred()) + " does not match " + new CredRef(cred));
							accessDeniedReasons.add(AccessDeniedReason.APP_CLIENT_OWNER_CRED_MISMATCH);
							// Breaking here leaves matchingAppClient null, so an owner mismatch
							// also adds UNKNOWN_CLIENT_AUTHORIZATION_CODE below.
							break;
						}
					} else if (appClient.getOwnerCred() != null && appClient.getOwnerCred().getUnid() != null) {
						logger.warn("processLogin: clientAuthorizationCode matches, but ownerCred=" +
								            new CredRef(appClient.getOwnerCred()) + " does not match 'null' Cred");
						accessDeniedReasons.add(AccessDeniedReason.APP_CLIENT_OWNER_CRED_MISMATCH);
						break;
					}
					matchingAppClient = appClient;
					break;
				}
				if (matchingAppClient == null) {
					accessDeniedReasons.add(AccessDeniedReason.UNKNOWN_CLIENT_AUTHORIZATION_CODE);
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("processLogin: found matching AppClient for clientAuthorizationCode");
					}
					// Checked only when the client has a stored clientId; the request must then
					// carry the same non-blank clientId.
					if (ENFORCE_APP_CLIENT_ID_MATCH && !NullSafe.isNullOrBlank(matchingAppClient.getClientId())){
						 if(NullSafe.isNullOrBlank(clientId) || !NullSafe.equals(clientId, matchingAppClient.getClientId())){
							 logger.info("processLogin: found clientId mismatch: " + "expected: "+matchingAppClient.getClientId() + " found: " + clientId);
							 accessDeniedReasons.add(AccessDeniedReason.APP_CLIENT_CLIENT_ID_MISMATCH);
						 }
					}
					if (!matchingAppClient.getEnabled()) {
						accessDeniedReasons.add(AccessDeniedReason.APP_CLIENT_INACTIVE);
					}
					// Effective and expiry dates are checked against the login time passed in, not
					// the current clock.
					if (!RestrictionEvaluator.passesEffectiveRestriction(dateTime, matchingAppClient.getEffective())) {
						accessDeniedReasons.add(AccessDeniedReason.APP_CLIENT_NOT_EFFECTIVE);
					}
					if (!RestrictionEvaluator.passesExpiresRestriction(dateTime, matchingAppClient.getExpires())) {
						accessDeniedReasons.add(AccessDeniedReason.APP_CLIENT_EXPIRED);
					}
				}
				// matchingAppClient is non-null here because a null match already added a reason;
				// this runs before lockout, password-expiry and two-factor checks, so a client can
				// be bound even when those later deny.
				if (accessDeniedReasons.isEmpty() && !fallbackTest) {
					boolean update = false;
					// On the first successful use, an unset clientId and owner Cred are filled
					// from this login, binding the client to them for later checks.
					if (NullSafe.isNullOrBlank(matchingAppClient.getClientId())) {
						logger.info("processLogin: updating AppClient to have clientId=" + clientId);
						matchingAppClient.setClientId(clientId);
						update = true;
					}
					if (matchingAppClient.getOwnerCred() == null && cred != null) {
						logger.info("processLogin: updating AppClient to have ownerCred=" + new CredRef(cred));
						matchingAppClient.setOwnerCred(cred);
						update = true;
					}
					if (update) {
						session.update(matchingAppClient);
					}
				}
			}
		} else if (apiClientType == ApiClientType.WEB_APP) {
			// Variants without a two-factor manager pass true, so only the full entry point can
			// refuse web app clients.
			if (!apiClientTypeWebAppEnabled) {
				accessDeniedReasons.add(AccessDeniedReason.WEB_APP_CLIENT_NOT_ALLOWED);
			}
		}

		if (cred != null) {
			if (!fallbackTest) {
				if (cred.getCredHolder() != null) {
					// When the Cred has a holder, both the holder's and the Cred's lockout state
					// are checked, and either can deny.
					this.checkCredHolderState(dbFacade, session, schedRestrictionEvaluator, cred.getCredHolder(), dateTime);
				}
				this.checkCredState(dbFacade, session, schedRestrictionEvaluator, cred, dateTime);
			}
		}

		// verify a provided otp when 2-factor is required
		if (cred != null && !fallbackTest) {
			// This block only verifies an OTP already supplied; a missing OTP is handled further
			// down after the password checks.
			if (accessDeniedReasons.isEmpty()) {
				if (NullSafe.equals(appAccessModifiers.getTwoFactorRequired(), true) && !NullSafe.isNullOrBlank(otp)) {
					if (twoFactorAuthenticationMgr == null) {
						// A required two-factor with an OTP present cannot be verified without a
						// manager, so the call fails instead of granting.
						throw new RuntimeException("no TwoFactorAuthenticationMgr");
					}
					if (!twoFactorAuthenticationMgr.verifyTwoFactor(cred, otp)) {
						accessDeniedReasons.add(AccessDeniedReason.INCORRECT_OTP);
					}
				}
			}
		}

		// Skipped during a password change so that an expired or temporary password does not block
		// the change itself.
		if (accessDeniedReasons.isEmpty() && cred != null && !fallbackTest && !passwordChange) {
			UserWithEncryptedPass userWithEncryptedPass = cred.getUserWithEncryptedPass();
			Date passwordExpires = userWithEncryptedPass.getPasswordExpires();
			// For example, passwordExpires at noon and a login at 12:01: a temporary password
			// gives TEMPORARY_PASSWORD_EXPIRED, a normal one PASSWORD_CHANGE_REQUIRED.
			if (passwordExpires != null && dateTime.isAfter(new DateTime(passwordExpires))) {
				if (NullSafe.equals(userWithEncryptedPass.getPasswordIsTemporary(), true)) {
					logger.info("Temporary password expired for " + new CredRef(cred) + " at " + passwordExpires);
					accessDeniedReasons.add(AccessDeniedReason.TEMPORARY_PASSWORD_EXPIRED);
				} else {
					logger.info("Password expired for " + new CredRef(cred) + " at " + passwordExpires + ", forcing password change");
					accessDeniedReasons.add(AccessDeniedReason.PASSWORD_CHANGE_REQUIRED);
				}
			} else if (NullSafe.equals(userWithEncryptedPass.getPasswordIsTemporary(), true)) {
				logger.info("Temporary password set for " + new CredRef(cred) + ", forcing password change");
				accessDeniedReasons.add(AccessDeniedReason.PASSWORD_CHANGE_REQUIRED);
			} else if (FORCE_PASSWORD_CHANGE_FOR_WEAK_PASSWORD) {
				boolean valid = PasswordStrengthValidator.validate(password);
				if (!valid) {
					logger.info("Weak password for " + new CredRef(cred) + ", forcing password change");
					accessDeniedReasons.add(AccessDeniedReason.PASSWORD_CHANGE_REQUIRED);
				}
			} else {
				// The strength check here only logs, and never adds a reason.
				boolean valid = PasswordStrengthValidator.validate(password);
				if (!valid) {
					logger.warn("weak password for " + new CredRef(cred) + ", allowing");
				}
			}
		}

		// Password change requirements above are raised before a one-time password is requested.
		// TWO FACTOR
		if (cred != null && !fallbackTest && accessDeniedReasons.isEmpty() && NullSafe.equals(
				appAccessModifiers.getTwoFactorRequired(),
				true) && NullSafe.isNullOrBlank(otp)) {
			// No OTP was given, two-factor is required and nothing else denied; every path below
			// adds TWO_FACTOR_REQUIRED, so such a login is never granted.
			if (twoFactorAuthenticationMgr == null) {
				throw new RuntimeException("no TwoFactorAuthenticationMgr");
			}
			// Enrolled users get no generated code; the flag tells the caller to ask for an
			// authenticator-app code.
			if (twoFactorAuthenticationMgr.isAuthenticatorEnrolled(cred)) {
				logger.warn(
						"2-factor required for " + new CredRef(cred) + ", otp not provided, authenticator-app code required");
				accessDeniedReasons.add(AccessDeniedReason.TWO_FACTOR_REQUIRED);
				LoginServiceAdditionalDataSingleton.authenticatorAppExpected.set(true);
			} else {
				logger.warn("2-factor required for " + new CredRef(cred) + ", otp not provided, generating and sending");
				try {
					twoFactorAuthenticationMgr.generateOTPAndSend(cred, dbFacade, session);
					accessDeniedReasons.add(AccessDeniedReason.TWO_FACTOR_REQUIRED);
				} catch (CredHolderMessagingException e) {
					logger.warn(
							"generateOTPAndSend failed for " + new CredRef(cred) + ", 2FA still required" +
									": " + e);
					accessDeniedReasons.add(AccessDeniedReason.TWO_FACTOR_REQUIRED);
				}catch (Exception e){
					logger.warn("generateOTPAndSend failed for " + new CredRef(cred) + ", 2FA still required" + ": " + e, e);
					accessDeniedReasons.add(AccessDeniedReason.TWO_FACTOR_REQUIRED);
				}
			}
		}

		logAccessDeniedReasons("accessCheck: ", accessDeniedReasons);

		// Any reason at all, including a prompt such as TWO_FACTOR_REQUIRED, makes the state DENY.
		this.state = accessDeniedReasons.size() > 0 ? State.DENY : State.GRANT;


		// update consecutive failure counts
		if (cred == null || fallbackTest ||
				accessDeniedReasons.contains(AccessDeniedReason.PASSWORD_CHANGE_REQUIRED) ||
				accessDeniedReasons.contains(AccessDeniedReason.TWO_FACTOR_REQUIRED) ||
				NullSafe.equals(apiClientType, ApiClientType.API)) {
			// skip state update
		} else {
			// Counters are kept on the holder when there is one, otherwise on the Cred, so a
			// holder with several Creds shares one count.
			if (cred.getCredHolder() != null) {
				this.updateCredHolderState(dbFacade, session, cred.getCredHolder(), this.state == State.GRANT);
			} else {
				this.updateCredState(dbFacade, session, cred, this.state == State.GRANT);
			}
		}


		return this;
	}

	private void checkCredState(
			DbFacade dbFacade,
			Session session,
			@NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
			@NonNull Cred cred,
			@NonNull DateTime dateTime) {

		// A missing record means no counters yet, which passes the lockout check.
		CredStateRecord credStateRecord = dbFacade.getCredStateRecord(session, cred);
		CredState credState = credStateRecord == null ? null : credStateRecord.getCredState();
		if(credStateRecord != null && credState == null){
			logger.warn("checkCredState: Null CredState for Cred: " + new CredRef(cred));
		}

		// Fixed limits, 5 denieds and 3 password errors, are used for every Cred.
		Integer maxConsecutiveLoginDenieds = DEFAULT_MAX_CONSECUTIVE_LOGIN_DENIEDS;
		Integer maxConsecutivePasswordErrors = DEFAULT_MAX_CONSECUTIVE_PASSWORD_ERRORS;

		checkCredState(credState, maxConsecutiveLoginDenieds, maxConsecutivePasswordErrors, new CredRef(cred).toString(), dateTime);
	}

	private void checkCredHolderState(
			DbFacade dbFacade,
			Session session,
			@NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
			@NonNull CredHolder credHolder,
			@NonNull DateTime dateTime) {

		// Same check as for a Cred, but against the holder's state record, with the same fixed
		// limits.
		CredHolderStateRecord credHolderStateRecord = dbFacade.getCredHolderStateRecord(session, credHolder);
		CredState credHolderState = credHolderStateRecord == null ? null : credHolderStateRecord.getCredHolderState();
		if (credHolderStateRecord != null && credHolderState == null) {
			logger.warn("checkCredHolderState: Null CredState for CredHolder: " + new CredHolderRef(credHolder));
		}

		Integer maxConsecutiveLoginDenieds = DEFAULT_MAX_CONSECUTIVE_LOGIN_DENIEDS;
		Integer maxConsecutivePasswordErrors = DEFAULT_MAX_CONSECUTIVE_PASSWORD_ERRORS;

		checkCredState(credHolderState, maxConsecutiveLoginDenieds, maxConsecutivePasswordErrors, new CredHolderRef(credHolder).toString(),
				dateTime);
	}

	/**
	 * Returns true while the last denied login is less than LOCKOUT_PERIOD_MILLIS before dateTime,
	 * or always when that period is null; a null denied date never locks out.
	 */
	private boolean withinLockoutWindow(@NonNull CredState credState, @NonNull final DateTime dateTime){
		Date loginDeniedDate = credState.getLoginDeniedDate();
		if (loginDeniedDate == null) {
			logger.warn("withinLockoutWindow: null loginDeniedDate");
			return false;
		}
		if (LOCKOUT_PERIOD_MILLIS == null) {
			logger.info("withinLockoutWindow: returning true, indefinite lockout period");
			return true;
		}
		// For example, denied at 10:00 and attempted at 10:03 gives 180000 ms, under 300000, so
		// still locked; at 10:06 it gives 360000 and the login may proceed.
		long millisSinceLastLoginDenied = dateTime.getMillis() - loginDeniedDate.getTime();
		if (millisSinceLastLoginDenied < LOCKOUT_PERIOD_MILLIS) {
			logger.info("withinLockoutWindow: returning true, millisSinceLastLoginDenied=" + millisSinceLastLoginDenied);
			// locked out
			return true;
		}
		// allow it
		logger.info("withinLockoutWindow: returning false, millisSinceLastLoginDenied=" + millisSinceLastLoginDenied);
		return false;
	}

	/**
	 * A null limit turns its check off, and a null count never reaches a limit; either limit
	 * reached inside the window adds its own reason.
	 */
	private void checkCredState(CredState credState, Integer maxConsecutiveLoginDenieds, Integer maxConsecutivePasswordErrors,
	                            String credOrCredHolderString, @NonNull final DateTime dateTime) {
		if (credState != null) {
			if (maxConsecutivePasswordErrors != null) {
				Integer consecutiveLoginPasswordErrors = credState.getConsecutiveLoginPasswordErrors();
				if (consecutiveLoginPasswordErrors != null
						&& consecutiveLoginPasswordErrors >= maxConsecutivePasswordErrors) {
					// After the window passes, another wrong password pushes the count from 3 to 4
					// and sets a new denied date, so the account locks again at once.
					if (this.withinLockoutWindow(credState, dateTime)) {
						this.accessDeniedReasons.add(AccessDeniedReason.TOO_MANY_CONSECUTIVE_PASSWORD_ERRORS);
					}
				}
			}
			if (maxConsecutiveLoginDenieds != null) {
				Integer consecutiveLoginDenieds = credState.getConsecutiveLoginDenieds();
				if (consecutiveLoginDenieds != null
						&& consecutiveLoginDenieds >= maxConsecutiveLoginDenieds) {
					if (this.withinLockoutWindow(credState, dateTime)) {
						this.accessDeniedReasons.add(AccessDeniedReason.TOO_MANY_CONSECUTIVE_ACCESS_DENIEDS);
					}
				}
			}
		}
	}

	/**
	 * Skipped for a null Cred or one without unid; getOrCreate makes a record on first use.
	 */
	protected void updateCredState(
			DbFacade dbFacade,
			Session session,
			Cred cred,
			boolean loginGranted) {
		boolean anyChange = false;
		if ((cred != null) && (cred.getUnid() != null)) {
			CredStateRecord credStateRecord = dbFacade.getOrCreateCredStateRecord(session, cred);

			CredState credState = credStateRecord.getCredState();
			anyChange = this.updateCredState(dbFacade, session, loginGranted, credState);
			if (logger.isDebugEnabled()) {
				logger.debug("updateCredState: anyChange=" + anyChange);
			}
			if (anyChange) { // persist only if needed
				// The empty string is passed as the first argument of saveOrUpdateCredStateRecord.
				dbFacade.saveOrUpdateCredStateRecord("", session, credStateRecord); // explicitly persists new object if needed
			}
		}
	}

	/**
	 * Same as updateCredState, but stores the counters on the holder's own state record.
	 */
	protected void updateCredHolderState(
			DbFacade dbFacade,
			Session session,
			CredHolder credHolder,
			boolean loginGranted) {

		boolean anyChange = false;
		if ((credHolder != null) && (credHolder.getUnid() != null)) {
			CredHolderStateRecord credHolderStateRecord = dbFacade.getOrCreateCredHolderStateRecord(session, credHolder);
			CredState credState = credHolderStateRecord.getCredHolderState();
			anyChange = this.updateCredState(dbFacade, session, loginGranted, credState);
			if (logger.isDebugEnabled()) {
				logger.debug("updateCredHolderState: anyChange=" + anyChange);
			}
			if (anyChange) { // persist only if needed
				dbFacade.saveOrUpdateCredHolderStateRecord("", session, credHolderStateRecord); // explicitly persists new object if needed
			}
		}
	}

	/**
	 * Either the grant or the deny branch always sets a date, so every call returns true and
	 * stamps lastModified with the login time.
	 */
	boolean updateCredState(DbFacade dbFacade, Session session, boolean loginGranted, CredState credState) {
		boolean anyChange = false;
		boolean loginDenied = !loginGranted;

		// Only INCORRECT_PASSWORD raises this counter; a denial for another reason leaves it
		// unchanged, and a grant resets it to null.
		if (loginDenied
				&& accessDeniedReasons.contains(AccessDeniedReason.INCORRECT_PASSWORD)) {
			Integer consecutiveLoginPasswordErrors = credState.getConsecutiveLoginPasswordErrors();
			if (consecutiveLoginPasswordErrors == null) {
				consecutiveLoginPasswordErrors = 0;
			}
			credState.setConsecutiveLoginPasswordErrors(consecutiveLoginPasswordErrors + 1);
			// only an explicitly incorrect password counts as a consecutive login password error
			anyChange = true;
		} else if (loginGranted) {
			if (credState.getConsecutiveLoginPasswordErrors() != null) {
				credState.setConsecutiveLoginPasswordErrors(null);
				anyChange = true;
			}
		}

		// A grant resets the denied date and count to null, so a later failure starts counting
		// from 1 again.
		if (loginGranted) {
			credState.setLoginGrantedDate(dateTime.toDate());
			anyChange = true;
			if (credState.getLoginDeniedDate() != null) {
				credState.setLoginDeniedDate(null);
				anyChange = true;
			}
			if (credState.getConsecutiveLoginDenieds() != null) {
				credState.setConsecutiveLoginDenieds(null);
				anyChange = true;
			}
		} else if (loginDenied) {
			// A denial clears the granted date, so at most one of the two dates is set after any
			// update.
			credState.setLoginDeniedDate(dateTime.toDate());
			anyChange = true;
			if (credState.getLoginGrantedDate() != null) {
				credState.setLoginGrantedDate(null);
				anyChange = true;
			}
			Integer consecutiveLoginDenieds = credState.getConsecutiveLoginDenieds();
			if (consecutiveLoginDenieds == null) {
				consecutiveLoginDenieds = 0;
			}
			// For example, a null count becomes 1 and 4 becomes 5, which reaches
			// DEFAULT_MAX_CONSECUTIVE_LOGIN_DENIEDS for the next check.
			credState.setConsecutiveLoginDenieds(consecutiveLoginDenieds + 1);
			anyChange = true;
		}

		if (anyChange) {
			credState.setLastModified(dateTime.toDate());
		}

		return anyChange;
	}

}
