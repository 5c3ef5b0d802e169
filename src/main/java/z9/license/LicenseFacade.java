package z9.license;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import z9.brand.BrandedHooksSingleton;
import z9.brand.BrandedNodeRegistrationHandler;
import z9.config.LicenseConfig;
import z9.db.DbFacade;
import z9.license.exceptions.RemoteSuspensionException;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.AccountLicense;
import z9.om.AppClient;
import z9.om.ObjPropertyAuto;
import z9.om.api.ApiClientType;
import z9.om.api.LicenseContent;
import z9.om.cred.Cred;
import z9.om.cred.priv.AppPrivRole;
import z9.om.credholder.CredHolder;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevUse;
import z9.om.dev.types.Camera;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Door;
import z9.om.dev.types.VMS;
import z9.om.evt.EvtAccountRef;
import z9.presentation.SoftwareVersion;
import z9.util.Logging;
import z9.util.OneShotLogger;
import z9.util.UnobfuscatedLoggerFactory;
import z9.webapp.auth.SerializableAccountLicense;
import z9.webapp.servlets.jsonapi.WebAppSessionTracker;
import z9.xml.AccountRef;

@Obfuscate
public final class LicenseFacade {
	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(LicenseFacade.class, "z9.license", "LicenseFacade");

	private static final OneShotLogger oneShotLogger = new OneShotLogger(logger);

	private LicenseFacade() {
		// Constructor intentionally empty.
	}

	/**
	 * Initializes the branded node registration handler, if any, and then the license singleton with the branded
	 * license handler.
	 * 
	 * @param licenseConfig
	 * @param nodeUuid
	 * @throws LicenseException
	 */
	public static void initialize(@CheckForNull LicenseConfig licenseConfig, @CheckForNull String nodeUuid) throws LicenseException {
		// The registration handler is set up before the license singleton, and only when the brand
		// supplies one.
		BrandedNodeRegistrationHandler brandedNodeRegistrationHandler = BrandedHooksSingleton.INSTANCE.getNodeRegistrationHandler();
		if (brandedNodeRegistrationHandler != null) {
			brandedNodeRegistrationHandler.initialize(licenseConfig);
		}
		LicenseSingleton.INITIALIZE(licenseConfig, nodeUuid, BrandedHooksSingleton.INSTANCE.getLicenseHandler());

	}

	/**
	 * A non-null argument marks the current node as remotely suspended, the argument describing the suspension. While
	 * set, {@link #verify()} fails with a {@link RemoteSuspensionException}.
	 * <p>
	 * Set to null to clear any prior remote suspension.
	 * 
	 * @param message
	 */
	public static void setRemoteSuspension(String message) {
		remoteSuspensionMessage = message;
	}

	/**
	 * Returns null unless setRemoteSuspension has been called with a non-null argument, in which case that argument is
	 * returned.
	 * 
	 * @return String or null
	 */
	public static String getRemoteSuspensionMessage() {
		return remoteSuspensionMessage;
	}

	/** Non-null if a remote suspension event is received, null otherwise */
	private static volatile String remoteSuspensionMessage = null;

	/** 30 days */
	private static final long RENEWAL_NOTIFICATION_THRESHOLD_DAYS = 30;

	/**
	 * Computed in long arithmetic because the first operand is long: 30 * 24 * 60 * 60 * 1000 =
	 * 2,592,000,000, which would overflow an int.
	 */
	private static final long RENEWAL_NOTIFICATION_THRESHOLD_MILLIS = RENEWAL_NOTIFICATION_THRESHOLD_DAYS * 24 * 60 * 60 * 1000;

	/**
	 * Throws LicenseException if verification fails
	 * 
	 * @throws LicenseException
	 */
	public static void verify() throws LicenseException {
		// Read the volatile field once into a local so the null test and the exception message see
		// the same value even if another thread clears or replaces the suspension in between.
		String suspensionMessage = remoteSuspensionMessage;
		if (suspensionMessage != null) {
			throw new RemoteSuspensionException(suspensionMessage);
		}

		// A remote suspension always wins: the branded handler's checks are reached only when no
		// suspension message is set.
		BrandedHooksSingleton.INSTANCE.getLicenseHandler().verify();

	}

	/**
	 * Returns false if verification fails
	 * 
	 * @return boolean
	 */
	public static boolean check() {
		try {
			verify();
			return true;
		} catch (LicenseException e) {
			if (logger.isTraceEnabled())
				logger.trace("check: " + e);
			return false;
		}
	}

	/**
	 * Throws LicenseException if nodeId is not verified
	 * 
	 * @param nodeId
	 * @throws LicenseException
	 */
	public static void verifyNodeId(Long nodeId) throws LicenseException {
		BrandedHooksSingleton.INSTANCE.getLicenseHandler().verifyNodeId(nodeId);
	}

	/**
	 * Throws LicenseException if verification fails
	 * 
	 * @throws LicenseException
	 */
	public static void verifyBrand() throws LicenseException {
		verifyBrand(SoftwareVersion.BRAND);
	}

	/**
	 * Throws LicenseException if verification fails
	 * 
	 * @param brand
	 * @throws LicenseException
	 */
	public static void verifyBrand(@CheckForNull String brand) throws LicenseException {
		BrandedHooksSingleton.INSTANCE.getLicenseHandler().verifyBrand(brand);
	}

	/**
	 * Verifies that the supplied devPlatform is included in the global license
	 * 
	 * @param devPlatform
	 * @throws LicenseException
	 */
	public static void verifyDevPlatform(@CheckForNull DevPlatform devPlatform) throws LicenseException {
		BrandedHooksSingleton.INSTANCE.getLicenseHandler().verifyDevPlatform(devPlatform);
	}

	/**
	 * Checks the merged AccountLicense of the given account (or the default global admin AccountLicense) for the
	 * devPlatform, falling back to the global license if it is not included there
	 * 
	 * @param devPlatform
	 * @param account
	 * @throws LicenseException
	 */
	public static void verifyDevPlatform(@CheckForNull DevPlatform devPlatform, @CheckForNull Account account) throws LicenseException {
		// A null account is still tried against an AccountLicense when the handler asks for the
		// default global admin license; otherwise only the global license is checked.
		if (account != null || useDefaultGlobalAccountLicense()) {
			AccountLicense accountLicense = mergeLicenseContentForAccount(account);
			if (checkDevPlatform(devPlatform, accountLicense))
				return;
		}
		verifyDevPlatform(devPlatform); // falls back to generic license if no AccountLicense

	}

	/**
	 * Note that if accountLicense is non-null but does not contain the given devPlatform, the global license will still
	 * be checked
	 * 
	 * @param devPlatform
	 * @param accountLicense
	 * @throws LicenseException
	 */
	public static void verifyDevPlatform(@CheckForNull DevPlatform devPlatform, @CheckForNull AccountLicense accountLicense) throws LicenseException {
		if (accountLicense != null) {
			if (logger.isTraceEnabled())
				logger.trace("verifyDevPlatform: " + devPlatform + ", checking " + Logging.accountLicenseToString(accountLicense));
			// Being present in the AccountLicense is enough; missing is not a failure, because the
			// global license may still grant the platform.
			if (accountLicense.getLicensedDevPlatforms().contains(devPlatform)) {
				if (logger.isTraceEnabled())
					logger.trace("verifyDevPlatform: " + devPlatform + " licensed in AccountLicense");
				return;
			}
			if (logger.isTraceEnabled())
				logger.trace("verifyDevPlatform: " + devPlatform + " not licensed in AccountLicense, will check global license");
		} else if (logger.isTraceEnabled())
			logger.trace("verifyDevPlatform: " + devPlatform + " null AccountLicense");

		BrandedHooksSingleton.INSTANCE.getLicenseHandler().verifyDevPlatform(devPlatform);

	}

	/**
	 * Note that if accountLicense is non-null but does not contain the given devPlatform, the global license will still
	 * be checked
	 * 
	 * @param devPlatform
	 * @param accountLicense
	 * @throws LicenseException
	 */
	public static void verifyDevPlatform(@CheckForNull DevPlatform devPlatform, @CheckForNull SerializableAccountLicense accountLicense) throws LicenseException {
		if (accountLicense != null) {
			if (logger.isTraceEnabled())
				logger.trace("verifyDevPlatform: " + devPlatform + ", checking " + Logging.accountLicenseToString(accountLicense));
			if (accountLicense.getLicensedDevPlatforms().contains(devPlatform)) {
				if (logger.isTraceEnabled())
					logger.trace("verifyDevPlatform: " + devPlatform + " licensed in AccountLicense");
				return;
			}
			if (logger.isTraceEnabled())
				logger.trace("verifyDevPlatform: " + devPlatform + " not licensed in AccountLicense, will check global license");
		} else if (logger.isTraceEnabled())
			logger.trace("verifyDevPlatform: " + devPlatform + " null AccountLicense");

		BrandedHooksSingleton.INSTANCE.getLicenseHandler().verifyDevPlatform(devPlatform);

	}

	/**
	 * Differs from {@link #verifyDevPlatform(DevPlatform)} in that it always succeeds if
	 * {@link Quantifiable#MULTI_ACCOUNT} is licensed
	 * 
	 * @param devPlatform
	 * @throws LicenseException
	 */
	public static void verifyDevPlatformForDriver(@CheckForNull DevPlatform devPlatform) throws LicenseException {
		// A licensed MULTI_ACCOUNT makes every platform acceptable for drivers, without consulting
		// the platform itself.
		if (check(Quantifiable.MULTI_ACCOUNT))
			return;
		BrandedHooksSingleton.INSTANCE.getLicenseHandler().verifyDevPlatform(devPlatform);
	}

	/**
	 * See {@link #verifyDevPlatformForDriver(DevPlatform)}
	 */
	public static boolean checkDevPlatformForDriver(@CheckForNull DevPlatform devPlatform) throws LicenseException {
		if (check(Quantifiable.MULTI_ACCOUNT))
			return true;
		return checkDevPlatform(devPlatform);
	}

	public static boolean checkDevPlatform(@CheckForNull DevPlatform devPlatform) {
		try {
			BrandedHooksSingleton.INSTANCE.getLicenseHandler().verifyDevPlatform(devPlatform);
			return true;
		} catch (LicenseException e) {
			return false;
		}
	}

	public static boolean checkDevPlatform(@CheckForNull DevPlatform devPlatform, @CheckForNull Account account) {
		if (account != null || useDefaultGlobalAccountLicense()) {
			AccountLicense accountLicense = mergeLicenseContentForAccount(account);
			if (checkDevPlatform(devPlatform, accountLicense))
				return true;
		}
		return checkDevPlatform(devPlatform);
	}

	public static boolean checkDevPlatform(@CheckForNull DevPlatform devPlatform, @CheckForNull AccountLicense accountLicense) {
		if (accountLicense != null && accountLicense.getLicensedDevPlatforms().contains(devPlatform))
			return true;
		return checkDevPlatform(devPlatform);
	}

	public static boolean checkDevPlatform(@CheckForNull DevPlatform devPlatform, @CheckForNull SerializableAccountLicense accountLicense) {
		if (accountLicense != null && accountLicense.getLicensedDevPlatforms().contains(devPlatform))
			return true;
		return checkDevPlatform(devPlatform);
	}

	/**
	 * Convenience method for checking multiple devPlatforms against one SerializableAccountLicense. If any of the
	 * devPlatforms is licensed, this method returns, otherwise the first devPlatform (or null if none are supplied) is
	 * verified, throwing its LicenseException.
	 * 
	 * @param accountLicense
	 * @param devPlatforms
	 * @throws LicenseException
	 */
	public static void verifyDevPlatform(@CheckForNull SerializableAccountLicense accountLicense, DevPlatform... devPlatforms) throws LicenseException {
		for (DevPlatform devPlatform : devPlatforms) {
			if (checkDevPlatform(devPlatform, accountLicense))
				return;
		}
		// Reached only when none of the platforms is licensed. With no platforms given, null is
		// verified, leaving the outcome to the handler.
		verifyDevPlatform(devPlatforms.length > 0 ? devPlatforms[0] : null, accountLicense);
	}

	/**
	 * @param appPrivRole
	 * @throws LicenseException
	 */
	public static void verifyAppPrivRole(@CheckForNull AppPrivRole appPrivRole) throws LicenseException {
		BrandedHooksSingleton.INSTANCE.getLicenseHandler().verifyAppPrivRole(appPrivRole);
	}

	public static Criterion controllerCriterion(Quantifiable quantifiable) {
		String devMod = ObjPropertyAuto.Dev.devMod.propertyName;
		String devPlatform = ObjPropertyAuto.Dev.devPlatform.propertyName;
		// An RS485 hub DevMod counts as an Aperio controller only when its platform is
		// ASSA_APERIO; otherwise it counts as a Mercury Aperio hub.
		Criterion polledAperioRs485Hub = Restrictions.and(Restrictions.eq(devMod, DevMod.IO_CONTROLLER_ASSA_APERIO_RS485), Restrictions.eq(devPlatform, DevPlatform.ASSA_APERIO));
		switch (quantifiable) {
			case IO_CONTROLLER_ASSA_APERIO:
				return Restrictions.or(Restrictions.eq(devMod, DevMod.IO_CONTROLLER_ASSA_APERIO), polledAperioRs485Hub);
			case IO_CONTROLLER_MERCURY_APERIO_HUB:
				// The isNull branch is required so hubs with no platform set still fall under this
				// quantifiable, since not-equal alone would exclude null platforms in SQL.
				// Together the two cases split RS485 hubs with no overlap.
				return Restrictions.and(Restrictions.eq(devMod, DevMod.IO_CONTROLLER_ASSA_APERIO_RS485), Restrictions.or(Restrictions.isNull(devPlatform), Restrictions.ne(devPlatform, DevPlatform.ASSA_APERIO)));
			default:
				// Every other quantifiable is matched purely by the DevMods mapped to it.
				return Restrictions.in(devMod, Quantifiable.devModsFor(quantifiable));
		}
	}

	/**
	 * Verifies the quantifiable against the global license via the branded license handler, returning the value it
	 * returns.
	 * 
	 * @param quantifiable
	 * @param returnZeroIfUnlicensed
	 * @return
	 */
	public static Integer verify(@CheckForNull Quantifiable quantifiable, boolean returnZeroIfUnlicensed) throws LicenseException {
		return BrandedHooksSingleton.INSTANCE.getLicenseHandler().verify(quantifiable, returnZeroIfUnlicensed);
	}

	/**
	 * Throws an exception if this license doesn't permit the use of the quantifiable being verified. Equivalent to
	 * {@link #verify(Quantifiable, boolean)} with returnZeroIfUnlicensed of false.
	 * 
	 * @param quantifiable
	 * @return
	 */
	public static Integer verify(@CheckForNull Quantifiable quantifiable) throws LicenseException {
		return verify(quantifiable, false);
	}

	/**
	 * Throws an exception if neither the merged account license nor the global license permits the use of the
	 * quantifiable being verified.
	 * 
	 * @param quantifiable
	 * @return
	 */
	public static Integer verify(@CheckForNull Quantifiable quantifiable, @CheckForNull Account account) throws LicenseException {
		if (account != null || useDefaultGlobalAccountLicense()) {
			AccountLicense accountLicense = mergeLicenseContentForAccount(account);
			if (check(quantifiable, accountLicense)) {
				// Success through an AccountLicense returns null, the value used for boolean
				// quantifiables, even when the quantifiable is countable, so callers get no count
				// on this path.
				return null; // null for boolean quantifiables
			}
		}
		return verify(quantifiable); // falls back to generic license if no AccountLicense
	}

	/**
	 * Returns null if the supplied accountLicense contains the quantifiable as a licensed boolean quantifiable.
	 * Otherwise the global license is checked via {@link #verify(Quantifiable)}.
	 * 
	 * @param quantifiable
	 * @param accountLicense
	 * @return
	 */
	public static Integer verify(@CheckForNull Quantifiable quantifiable, @CheckForNull AccountLicense accountLicense) throws LicenseException {
		// Only the boolean set of the AccountLicense is checked; a countable quantifiable never
		// succeeds here and always goes to the global license.
		if (accountLicense != null && accountLicense.getLicensedBooleanQuantifiables().contains(quantifiable)) {
			return null; // null for boolean quantifiables
		}

		return verify(quantifiable);

	}

	/**
	 * Returns null if the supplied accountLicense contains the quantifiable as a licensed boolean quantifiable.
	 * Otherwise the global license is checked via {@link #verify(Quantifiable)}.
	 * 
	 * @param quantifiable
	 * @param accountLicense
	 * @return
	 */
	public static Integer verify(@CheckForNull Quantifiable quantifiable, @CheckForNull SerializableAccountLicense accountLicense) throws LicenseException {
		if (accountLicense != null && accountLicense.getLicensedBooleanQuantifiables().contains(quantifiable)) {
			return null; // null for boolean quantifiables
		}

		return verify(quantifiable);

	}

	/**
	 * Convenience call for boolean quantifiables. Returns true if the merged account license (or the default global
	 * admin AccountLicense) includes the quantifiable, otherwise falls back to {@link #check(Quantifiable)}.
	 *
	 * @param quantifiable
	 * @param account
	 * @return
	 */
	public static boolean check(@NonNull Quantifiable quantifiable, @CheckForNull Account account) {

		if (account != null || useDefaultGlobalAccountLicense()) {

			AccountLicense accountLicense = mergeLicenseContentForAccount(account);
			if (check(quantifiable, accountLicense)) {
				return true;
			}
		}

		return check(quantifiable);

	}

	/**
	 * Convenience call for boolean quantifiables. Returns true if the supplied accountLicense includes the
	 * quantifiable, otherwise falls back to {@link #check(Quantifiable)}.
	 *
	 * @param quantifiable
	 * @param accountLicense
	 * @return
	 */
	public static boolean check(@CheckForNull Quantifiable quantifiable, @CheckForNull AccountLicense accountLicense) {

		if (accountLicense != null && accountLicense.getLicensedBooleanQuantifiables().contains(quantifiable)) {
			return true;
		}

		return check(quantifiable);

	}

	/**
	 * Convenience call for boolean quantifiables. Returns true if the supplied accountLicense includes the
	 * quantifiable, otherwise falls back to {@link #check(Quantifiable)}.
	 *
	 * @param quantifiable
	 * @param accountLicense
	 * @return
	 */
	public static boolean check(@NonNull Quantifiable quantifiable, @CheckForNull SerializableAccountLicense accountLicense) {

		// Unlike the AccountLicense overload, this one allows the serializable form to carry a
		// null boolean set.
		if (accountLicense != null && accountLicense.getLicensedBooleanQuantifiables() != null && accountLicense.getLicensedBooleanQuantifiables().contains(quantifiable)) {
			return true;
		}

		return check(quantifiable);

	}

	/**
	 * Differs from {@link #verify(Quantifiable)} in that it returns null if {@link Quantifiable#MULTI_ACCOUNT} is
	 * licensed and a different quantifiable is being verified
	 * 
	 * @param quantifiable
	 */
	public static Integer verifyForDriver(@CheckForNull Quantifiable quantifiable) throws LicenseException {
		// The MULTI_ACCOUNT shortcut is skipped when verifying MULTI_ACCOUNT itself; otherwise it
		// would be granted because it is licensed, and a missing license would not throw here.
		if (quantifiable != Quantifiable.MULTI_ACCOUNT && check(Quantifiable.MULTI_ACCOUNT)) {
			return null;
		}
		return verify(quantifiable, false);
	}

	/**
	 * To be used for boolean quantifiables only; a countable quantifiable throws an IllegalArgumentException. Returns
	 * true if the quantifiable is included in the license. Use like
	 * <code>if(LicenseFacade.check(quantifiable)) { ... }</code>
	 * 
	 * @param quantifiable
	 * @return
	 */
	public static boolean check(@NonNull Quantifiable quantifiable) {
		// Countable quantifiables are rejected because success is judged by a null result, which a
		// licensed count would not be.
		if (quantifiable.countable) {
			throw new IllegalArgumentException();
		}
		try {
			// Passing true asks the handler to return zero instead of throwing when unlicensed;
			// only a null result counts as licensed.
			return BrandedHooksSingleton.INSTANCE.getLicenseHandler().verify(quantifiable, true) == null;
		} catch (LicenseException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e);
			}
			return false;
		}
	}

	/**
	 * Returns the licensed {@link Product} or null if a LicenseException is thrown.
	 * 
	 * @return
	 */
	@CheckForNull
	public static Product getLicensedProduct() {
		try {
			return LicenseSingleton.INSTANCE().product;
		} catch (LicenseException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e);
			}
			return null;
		}
	}

	/**
	 * Returns the additional serialized compact licenses from the branded license handler.
	 * 
	 * @return
	 */
	public static String[] getAdditionalSerializedCompactLicenses() throws LicenseException {
		return BrandedHooksSingleton.INSTANCE.getLicenseHandler().getAdditionalSerializedCompactLicenses();
	}

	/**
	 * Convenience method that is equivalent to {@link #getLicenseContent(Session, WebAppSessionTracker, String, LicenseHandler, EvtAccountRef)}
	 * with accountRef argument of null.
	 * 
	 * @param session
	 * @param webAppSessionTracker
	 * @param nodeUuid
	 */
	public static LicenseContent getLicenseContent(@CheckForNull Session session, @CheckForNull WebAppSessionTracker webAppSessionTracker, @CheckForNull String nodeUuid,
			@NonNull LicenseHandler licenseHandler) {
		return getLicenseContent(session, webAppSessionTracker, nodeUuid, licenseHandler, null);
	}

	/**
	 * Provides licensing content and status information about the current node (its system fingerprint) along with
	 * maximum counts of quantifiable quantities. If session is not null, also includes information about consumed
	 * counts, and thus available quantities.
	 * 
	 * @param session
	 * @param webAppSessionTracker
	 * @param nodeUuid
	 */
	public static LicenseContent getLicenseContent(@CheckForNull Session session, @CheckForNull WebAppSessionTracker webAppSessionTracker, @CheckForNull String nodeUuid,
			@NonNull LicenseHandler licenseHandler, @CheckForNull EvtAccountRef accountRef) {
		return getLicenseContent(session, webAppSessionTracker, nodeUuid, licenseHandler, accountRef, true);
	}

	/**
	 * Overload of {@link #getLicenseContent(Session, WebAppSessionTracker, String, LicenseHandler, EvtAccountRef)} -
	 * set includeGlobalLicensingWarnings to false to exclude the renewal upcoming warning.
	 *
	 * @param session
	 * @param webAppSessionTracker
	 * @param nodeUuid
	 * @param licenseHandler
	 * @param accountRef
	 * @param includeGlobalLicensingWarnings
	 */
	public static LicenseContent getLicenseContent(@CheckForNull Session session, @CheckForNull WebAppSessionTracker webAppSessionTracker, @CheckForNull String nodeUuid,
			@NonNull LicenseHandler licenseHandler, @CheckForNull EvtAccountRef accountRef, boolean includeGlobalLicensingWarnings) {
		LicenseContent lcc = new LicenseContent();
		try {
			lcc.setTrialExpirationDate(LicenseSingleton.INSTANCE().trialExpirationDate);
			lcc.setTrialExpirationDateIsRenewalDate(LicenseSingleton.INSTANCE().trialExpirationDateIsRenewalDate);
			if (LicenseSingleton.INSTANCE().trialExpirationDate != null && Boolean.TRUE.equals(LicenseSingleton.INSTANCE().trialExpirationDateIsRenewalDate)) {
				long now = System.currentTimeMillis();
				long expirationDate = LicenseSingleton.INSTANCE().trialExpirationDate.getTime();
				// Upcoming only within the window before expiry: with an expiration 10 days ahead
				// the difference is about 864,000,000 ms, below the 30-day threshold, so true; an
				// expiration already passed gives false rather than a renewal warning.
				boolean upcoming = expirationDate - now <= RENEWAL_NOTIFICATION_THRESHOLD_MILLIS && expirationDate > now;
				// The upcoming flag is computed either way but only stored when warnings are
				// wanted, so callers passing false leave renewalUpcoming at the LicenseContent
				// default.
				if (includeGlobalLicensingWarnings) {
					lcc.setRenewalUpcoming(upcoming);
				}
			}
		} catch (LicenseException e) {
			logger.info("getLicenseContent: " + e);
		} catch (Exception e) {
			logger.warn("getLicenseContent: " + e, e);
		}
		try {
			SystemFingerprint systemFingerprint = SystemFingerprinter.read(null, nodeUuid, licenseHandler);
			lcc.setSystemFingerprint(new SystemFingerprintWriter().writeToHexString(systemFingerprint));
		} catch (Exception e) { // catch all exceptions so the remaining content is still returned
			logger.warn(e, e);
		}

		for (Quantifiable q : Quantifiable.values()) {
			Integer maxCount;
			try {

				// Each quantifiable is asked of the global license only, never of an
				// AccountLicense; account content is layered on separately by
				// updateLicenseContentForAccount.
				maxCount = verify(q, false);

			} catch (LicenseException e) {
				if (logger.isTraceEnabled())
					logger.trace(e, e);
				continue; // not licensed
			}
			// Boolean quantifiables are recorded just by being licensed. A countable one with a
			// null max count is licensed but has no quantity entry, so no available quantity is
			// computed for it below.
			if (!q.countable) {
				// Boolean flag
				lcc.getLicensedBooleanQuantifiables().add(q);
			} else if (maxCount != null) {
				// Quantity supplied
				lcc.getLicensedQuantities().put(q, maxCount);
			}
		}

		for (DevPlatform p : DevPlatform.values()) {
			try {

				verifyDevPlatform(p);

			} catch (LicenseException e) {
				if (logger.isTraceEnabled())
					logger.trace(e, e);
				continue; // not licensed
			}
			lcc.getLicensedDevPlatforms().add(p);
		}

		/*
		 * Query consumed amounts if we can
		 */
		if (session != null) {
			// A null accountRef leaves the queries without an account filter, so every count below
			// covers all accounts.
			Integer accountUnid = accountRef == null ? null : accountRef.getUnid();
			// Read once so the total door count and every per-model door count apply the same
			// exit-door rule and stay comparable.
			boolean doNotCountExitDoorsTowardsLicenseLimit = BrandedHooksSingleton.INSTANCE.getLicenseHandler().doNotCountExitDoorsTowardsLicenseLimit();

			// Doors
			Criteria doorCrit = session.createCriteria(Door.class);
			if (accountUnid != null) {
				doorCrit.add(Restrictions.eq("account.unid", accountUnid));
			}
			doorCrit.add(Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, true));
			if (doNotCountExitDoorsTowardsLicenseLimit) {
				// A door with no devUse has to be matched explicitly by isNull, because a SQL
				// not-equal comparison against null is not true and would drop those doors from
				// the count.
				doorCrit.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Dev.devUse.propertyName), Restrictions.ne(ObjPropertyAuto.Dev.devUse.propertyName, DevUse.DOOR_EXIT)));
			}
			int doors = ((Number) doorCrit.setProjection(Projections.rowCount()).uniqueResult()).intValue();
			lcc.getLicensedQuantitiesConsumed().put(Quantifiable.DOOR, doors);

			// Doors
			Criteria doorMercuryCrit = session.createCriteria(Door.class);
			if (accountUnid != null) {
				doorMercuryCrit.add(Restrictions.eq("account.unid", accountUnid));
			}
			doorMercuryCrit.add(Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, true));
			if (doNotCountExitDoorsTowardsLicenseLimit) {
				doorMercuryCrit.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Dev.devUse.propertyName), Restrictions.ne(ObjPropertyAuto.Dev.devUse.propertyName, DevUse.DOOR_EXIT)));
			}
			doorMercuryCrit.add(Restrictions.eq(ObjPropertyAuto.Dev.devMod.propertyName, DevMod.DOOR_MERCURY));
			int doorsMercury = ((Number) doorMercuryCrit.setProjection(Projections.rowCount()).uniqueResult()).intValue();
			lcc.getLicensedQuantitiesConsumed().put(Quantifiable.DOOR_MERCURY, doorsMercury);

			// Doors
			Criteria doorAperioCrit = session.createCriteria(Door.class);
			if (accountUnid != null) {
				doorAperioCrit.add(Restrictions.eq("account.unid", accountUnid));
			}
			doorAperioCrit.add(Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, true));
			if (doNotCountExitDoorsTowardsLicenseLimit) {
				doorAperioCrit.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Dev.devUse.propertyName), Restrictions.ne(ObjPropertyAuto.Dev.devUse.propertyName, DevUse.DOOR_EXIT)));
			}
			doorAperioCrit.add(Restrictions.eq(ObjPropertyAuto.Dev.devMod.propertyName, DevMod.DOOR_ASSA_APERIO));
			int doorsAperio = ((Number) doorAperioCrit.setProjection(Projections.rowCount()).uniqueResult()).intValue();
			lcc.getLicensedQuantitiesConsumed().put(Quantifiable.DOOR_ASSA_APERIO, doorsAperio);

			// Doors
			Criteria doorZkCrit = session.createCriteria(Door.class);
			if (accountUnid != null) {
				doorZkCrit.add(Restrictions.eq("account.unid", accountUnid));
			}
			doorZkCrit.add(Restrictions.eq(ObjPropertyAuto.Dev.enabled.propertyName, true));
			if (doNotCountExitDoorsTowardsLicenseLimit) {
				doorZkCrit.add(Restrictions.or(Restrictions.isNull(ObjPropertyAuto.Dev.devUse.propertyName), Restrictions.ne(ObjPropertyAuto.Dev.devUse.propertyName, DevUse.DOOR_EXIT)));
			}
			// Unlike the Mercury and Aperio counts, which match one DevMod, this count takes every
			// DevMod mapped to the quantifiable.
			doorZkCrit.add(Restrictions.in(ObjPropertyAuto.Dev.devMod.propertyName, Quantifiable.devModsFor(Quantifiable.DOOR_ZK_OMNI)));
			int doorsZk = ((Number) doorZkCrit.setProjection(Projections.rowCount()).uniqueResult()).intValue();
			lcc.getLicensedQuantitiesConsumed().put(Quantifiable.DOOR_ZK_OMNI, doorsZk);

			// Controllers
			Criteria controllerCrit = session.createCriteria(Controller.class);
			if (accountUnid != null)
				controllerCrit.add(Restrictions.eq("account.unid", accountUnid));
			// Controllers are counted with no enabled filter, unlike doors and app clients, so
			// disabled controllers count toward the limit.
			int controllers = ((Number) controllerCrit.setProjection(Projections.rowCount()).uniqueResult()).intValue();
			lcc.getLicensedQuantitiesConsumed().put(Quantifiable.IO_CONTROLLER, controllers);

			// Controllers
			Criteria controllerAperioCrit = session.createCriteria(Controller.class);
			if (accountUnid != null)
				controllerAperioCrit.add(Restrictions.eq("account.unid", accountUnid));
			// Uses the same criterion as controllerCriterion so this count matches the split
			// between Aperio controllers and Mercury Aperio hubs defined there.
			controllerAperioCrit.add(controllerCriterion(Quantifiable.IO_CONTROLLER_ASSA_APERIO));
			int controllersAperio = ((Number) controllerAperioCrit.setProjection(Projections.rowCount()).uniqueResult()).intValue();
			lcc.getLicensedQuantitiesConsumed().put(Quantifiable.IO_CONTROLLER_ASSA_APERIO, controllersAperio);

			// Controllers
			Criteria controllerMercuryApertioHubCrit = session.createCriteria(Controller.class);
			if (accountUnid != null)
				controllerMercuryApertioHubCrit.add(Restrictions.eq("account.unid", accountUnid));
			controllerMercuryApertioHubCrit.add(controllerCriterion(Quantifiable.IO_CONTROLLER_MERCURY_APERIO_HUB));
			int controllersMercuryAperioHub = ((Number) controllerMercuryApertioHubCrit.setProjection(Projections.rowCount()).uniqueResult()).intValue();
			lcc.getLicensedQuantitiesConsumed().put(Quantifiable.IO_CONTROLLER_MERCURY_APERIO_HUB, controllersMercuryAperioHub);

			// Controllers
			Criteria controllerPdqOsdpHubCrit = session.createCriteria(Controller.class);
			if (accountUnid != null)
				controllerPdqOsdpHubCrit.add(Restrictions.eq("account.unid", accountUnid));
			controllerPdqOsdpHubCrit.add(Restrictions.eq(ObjPropertyAuto.Dev.devMod.propertyName, DevMod.IO_CONTROLLER_PDQ_OSDP_HUB));
			int controllersPdqOsdpHub = ((Number) controllerPdqOsdpHubCrit.setProjection(Projections.rowCount()).uniqueResult()).intValue();
			lcc.getLicensedQuantitiesConsumed().put(Quantifiable.IO_CONTROLLER_PDQ_OSDP_HUB, controllersPdqOsdpHub);

			// Controllers
			Criteria controllerSecondaryCrit = session.createCriteria(Controller.class);
			if (accountUnid != null)
				controllerSecondaryCrit.add(Restrictions.eq("account.unid", accountUnid));
			controllerSecondaryCrit.add(Restrictions.eq(ObjPropertyAuto.Dev.devUse.propertyName, DevUse.IO_CONTROLLER_SECONDARY));
			int controllersSecondary = ((Number) controllerSecondaryCrit.setProjection(Projections.rowCount()).uniqueResult()).intValue();
			lcc.getLicensedQuantitiesConsumed().put(Quantifiable.IO_CONTROLLER_SECONDARY, controllersSecondary);

			// Cameras
			Criteria cameraCrit = session.createCriteria(Camera.class);
			if (accountUnid != null)
				cameraCrit.add(Restrictions.eq("account.unid", accountUnid));
			int cameras = ((Number) cameraCrit.setProjection(Projections.rowCount()).uniqueResult()).intValue();
			lcc.getLicensedQuantitiesConsumed().put(Quantifiable.CAMERA, cameras);

			// VMS
			Criteria vmsCrit = session.createCriteria(VMS.class);
			if (accountUnid != null)
				vmsCrit.add(Restrictions.eq("account.unid", accountUnid));
			int vmss = ((Number) vmsCrit.setProjection(Projections.rowCount()).uniqueResult()).intValue();
			lcc.getLicensedQuantitiesConsumed().put(Quantifiable.VMS, vmss);

			// Creds
			Criteria credCrit = session.createCriteria(Cred.class);
			if (accountUnid != null)
				credCrit.add(Restrictions.eq("account.unid", accountUnid));
			// Only credentials whose allowed privilege types include door access are counted
			// against the credential limit.
			credCrit.add(
					Restrictions.eq(ObjPropertyAuto.Cred.allowedPrivTypes.propertyName + "." + ObjPropertyAuto.PrivTypes.door.propertyName,
							true));
			int creds = ((Number) credCrit.setProjection(Projections.rowCount()).uniqueResult()).intValue();
			lcc.getLicensedQuantitiesConsumed().put(Quantifiable.CRED, creds);

			// CredHolders
			Criteria credHolderCrit = session.createCriteria(CredHolder.class);
			if (accountUnid != null)
				credHolderCrit.add(Restrictions.eq("account.unid", accountUnid));
			int credHolders = ((Number) credHolderCrit.setProjection(Projections.rowCount()).uniqueResult()).intValue();
			lcc.getLicensedQuantitiesConsumed().put(Quantifiable.CRED_HOLDER, credHolders);

			// MobileAppAppClients
			Criteria mobileAppAppClientCrit = session.createCriteria(AppClient.class);
			if (accountUnid != null)
				mobileAppAppClientCrit.add(Restrictions.eq("account.unid", accountUnid));
			mobileAppAppClientCrit.add(Restrictions.eq(ObjPropertyAuto.AppClient.enabled.propertyName, true));
			mobileAppAppClientCrit.add(Restrictions.eq(ObjPropertyAuto.AppClient.apiClientType.propertyName, ApiClientType.MOBILE_APP));
			int mobileAppAppClients = ((Number) mobileAppAppClientCrit.setProjection(Projections.rowCount()).uniqueResult()).intValue();
			lcc.getLicensedQuantitiesConsumed().put(Quantifiable.MOBILE_APP_CLIENT, mobileAppAppClients);

		}

		// For convenience, calculate available quantities as
		// max (supplied by license) minus consumed
		if (session != null) {
			for (Quantifiable q : Quantifiable.values()) {
				Integer max = lcc.getLicensedQuantities().get(q);
				Integer actual = lcc.getLicensedQuantitiesConsumed().get(q);
				if (max != null && actual != null) {
					int available;
					// Consumption above the licensed maximum is clamped to zero available rather
					// than a negative value, and logged once through the one-shot logger to avoid
					// repeating on every call.
					if (actual > max) {
						oneShotLogger.warn("objCount > maxCount for " + q + " objCount=" + actual + " maxCount=" + max);
						available = 0;
					} else {
						// For example a max of 100 doors with 37 counted gives 63 available.
						available = max - actual;
					}
					lcc.getLicensedQuantitiesAvailable().put(q, available);
				}
			}
		}

		return lcc;
	}

	/**
	 * Whether callers expecting an AccountLicense should use
	 * {@link LicenseHandler#defaultGlobalAdminAccountLicense()} if no Account is supplied, as decided by the branded
	 * license handler.
	 *
	 * @return
	 */
	static boolean useDefaultGlobalAccountLicense() {
		return BrandedHooksSingleton.INSTANCE.getLicenseHandler().useDefaultGlobalAccountLicense();
	}

	/**
	 * See {@link LicenseHandler#defaultGlobalAdminAccountLicense()}.
	 */
	static AccountLicense defaultGlobalAdminAccountLicense() {
		return BrandedHooksSingleton.INSTANCE.getLicenseHandler().defaultGlobalAdminAccountLicense();
	}

	/**
	 * Given account arg may be null, in which case the defaultGlobalAdminAccountLicense is returned if
	 * {@link #useDefaultGlobalAccountLicense()}, otherwise null.
	 * <p>
	 * Merges the account's individually assigned AccountLicense with its parent's AccountLicense, if any, and its
	 * grandparent's AccountLicense, if any, into a single AccountLicense. Each countable quantifiable takes the first
	 * quantity found, in the order account, parent, grandparent. Boolean quantifiables and DevPlatforms are included if
	 * present in any of them. Returns null if none of them has an AccountLicense.
	 *
	 * @param account
	 * @return
	 */
	@CheckForNull
	public static AccountLicense mergeLicenseContentForAccount(@CheckForNull Account account) {

		// With no account there is nothing to merge: the result is either the handler's default
		// global admin license as it stands, or null.
		if (account == null) {
			if (useDefaultGlobalAccountLicense()) {
				if (logger.isTraceEnabled())
					logger.trace("mergeLicenseContentForAccount: null Account, using defaultGlobalAdminAccountLicense");
				return defaultGlobalAdminAccountLicense();
			}

			if (logger.isTraceEnabled())
				logger.trace("mergeLicenseContentForAccount: null Account, returning null");

			return null;
		}

		if (logger.isTraceEnabled())
			logger.trace("mergeLicenseContentForAccount: " + new AccountRef(account));
		List<AccountLicense> accountLicenseList = new ArrayList<AccountLicense>();
		AccountLicense accountLicense = DbFacade.getAccountLicense(account);
		if (accountLicense != null) {
			if (logger.isTraceEnabled())
				logger.trace("mergeLicenseContentForAccount: " + new AccountRef(account) + ": including " + Logging.accountLicenseToString(accountLicense));
			accountLicenseList.add(accountLicense);
		}
		// Linked-lists of ancestors
		if (account.getParent() != null) {
			AccountLicense parentAccountLicense = DbFacade.getAccountLicense(account.getParent());
			if (parentAccountLicense != null) {
				if (logger.isTraceEnabled())
					logger.trace("mergeLicenseContentForAccount: " + new AccountRef(account) + ": including " + Logging.accountLicenseToString(parentAccountLicense) + " from parent " + new AccountRef(account.getParent()));
				accountLicenseList.add(parentAccountLicense);
			}
			if (account.getParent().getParent() != null) {
				AccountLicense grandparentAccountLicense = DbFacade.getAccountLicense(account.getParent().getParent());
				if (grandparentAccountLicense != null) {
					if (logger.isTraceEnabled())
						logger.trace("mergeLicenseContentForAccount: " + new AccountRef(account) + ": including " + Logging.accountLicenseToString(grandparentAccountLicense) + " from grandparent " + new AccountRef(account.getParent().getParent()));
					accountLicenseList.add(grandparentAccountLicense);
				}
			}
		}
		if (logger.isTraceEnabled())
			logger.trace("mergeLicenseContentForAccount: " + new AccountRef(account) + ": accountLicenseList.size=" + accountLicenseList.size());
		// Returning null instead of an empty AccountLicense makes callers fall back to the global
		// license.
		if (accountLicenseList.isEmpty()) {
			if (logger.isTraceEnabled())
				logger.trace("mergeLicenseContentForAccount: no AccountLicense(s) found for " + new AccountRef(account));
			return null;
		}
		// Logic is easiest to understand with enum in outer loops
		AccountLicense result = new AccountLicense();
		for (Quantifiable q : Quantifiable.values()) {
			if (q.countable) {
				// For quantities use the first quantity found
				Integer accountQuantity = null;
				for (AccountLicense candidateLicense : accountLicenseList) {
					// The list is ordered account, parent, grandparent, so the nearest license
					// that sets a quantity wins even when an ancestor grants more. For example,
					// account 5 and parent 50 gives 5.
					Integer quantity = candidateLicense.getLicensedQuantities().get(q);
					if (quantity != null) {
						accountQuantity = quantity;
						break;
					}
				}
				if (accountQuantity != null) {
					Integer licenseQuantity = result.getLicensedQuantities().get(q);
					// The result is new and each quantifiable is seen once, so this is always
					// empty here and the first quantity found is always stored.
					if (licenseQuantity != null && accountQuantity >= licenseQuantity) {
						continue;
					}
					if (logger.isTraceEnabled())
						logger.trace("mergeLicenseContentForAccount: " + new AccountRef(account) + ": setting " + q + " to " + accountQuantity);
					result.getLicensedQuantities().put(q, accountQuantity);
				}
			}
			// Otherwise use true for boolean quantifiables
			else { // for boolean quantifiables
				boolean presentInAccountLicense = false;
				for (AccountLicense candidateLicense : accountLicenseList) {
					boolean present = candidateLicense.getLicensedBooleanQuantifiables().contains(q);
					if (present) {
						presentInAccountLicense = true;
						break;
					}
				}
				// A boolean quantifiable or platform granted by any level is inherited, so merging
				// can only add them, never remove them.
				if (presentInAccountLicense && !result.getLicensedBooleanQuantifiables().contains(q)) {
					if (logger.isTraceEnabled())
						logger.trace("mergeLicenseContentForAccount: " + new AccountRef(account) + ": adding " + q + " to licensedBooleanQuantifiables");
					result.getLicensedBooleanQuantifiables().add(q);
				}
			}
		}

		for (DevPlatform p : DevPlatform.values()) {
			// For DevPlatforms, true for any containing AccountLicense
			boolean presentInAccountLicense = false;
			for (AccountLicense candidateLicense : accountLicenseList) {
				boolean present = candidateLicense.getLicensedDevPlatforms().contains(p);
				if (present) {
					presentInAccountLicense = true;
					break;
				}
			}
			if (presentInAccountLicense && !result.getLicensedDevPlatforms().contains(p)) {
				if (logger.isTraceEnabled())
					logger.trace("mergeLicenseContentForAccount: " + new AccountRef(account) + ": adding " + p + " to licensedDevPlatforms");
				result.getLicensedDevPlatforms().add(p);
			}
		}

		if (logger.isTraceEnabled())
			logger.trace("mergeLicenseContentForAccount: " + new AccountRef(account) + ": returning " + Logging.accountLicenseToString(result));

		return result;
	}

	/**
	 * Updates the supplied licenseContent with the AccountLicenses of the given account, its parent and its
	 * grandparent, if any. If accountRef is null, the defaultGlobalAdminAccountLicense is used if
	 * {@link #useDefaultGlobalAccountLicense()}, otherwise nothing is changed.
	 * <p>
	 * For each countable quantifiable the first quantity found (account, then parent, then grandparent) replaces the
	 * licensed quantity if none is set or if it is lower, also recalculating the available quantity where known.
	 * Boolean quantifiables and DevPlatforms present in any of the AccountLicenses are added.
	 *
	 * @param session
	 * @param accountRef
	 * @param licenseContent
	 */
	public static void updateLicenseContentForAccount(@NonNull Session session, @CheckForNull EvtAccountRef accountRef, @NonNull LicenseContent licenseContent) {
		if (logger.isTraceEnabled())
			logger.trace("updateLicenseContentForAccount: " + accountRef);
		List<AccountLicense> accountLicenseList = new ArrayList<AccountLicense>();
		if (accountRef == null) {
			if (useDefaultGlobalAccountLicense()) {
				if (logger.isTraceEnabled())
					logger.trace("updateLicenseContentForAccount: adding defaultGlobalAccountLicense");
				accountLicenseList.add(defaultGlobalAdminAccountLicense());
			}
		} else {
			// Ancestors are found by the parent and grandparent ids carried on the ref, not by
			// walking Account objects as mergeLicenseContentForAccount does.
			AccountLicense accountLicense = DbFacade.getAccountLicense(session, accountRef);
			if (accountLicense != null)
				accountLicenseList.add(accountLicense);
			if (accountRef.getParentUnid() != null) {
				AccountLicense parentAccountLicense = DbFacade.getAccountLicense(session, accountRef.getParentUnid());
				if (parentAccountLicense != null)
					accountLicenseList.add(parentAccountLicense);
			}
			if (accountRef.getGrandparentUnid() != null) {
				AccountLicense grandparentAccountLicense = DbFacade.getAccountLicense(session, accountRef.getGrandparentUnid());
				if (grandparentAccountLicense != null)
					accountLicenseList.add(grandparentAccountLicense);
			}
		}
		// Without any AccountLicense the content is left exactly as the global license made it.
		if (accountLicenseList.isEmpty()) {
			if (logger.isTraceEnabled())
				logger.trace("updateLicenseContentForAccount: no AccountLicense(s) found for " + accountRef);
			return;
		}

		for (Quantifiable q : Quantifiable.values()) {
			if (q.countable) {
				// For quantities use the first quantity found
				Integer accountQuantity = null;
				for (AccountLicense accountLicense : accountLicenseList) {
					Integer quantity = accountLicense.getLicensedQuantities().get(q);
					if (quantity != null) {
						accountQuantity = quantity;
						break;
					}
				}
				if (accountQuantity != null) {
					Integer licenseQuantity = licenseContent.getLicensedQuantities().get(q);
					// The account quantity only ever lowers the global limit: a nearer account
					// quantity of 20 against a global 100 gives 20, while 200 against 100 keeps
					// 100.
					if (licenseQuantity != null && accountQuantity >= licenseQuantity) {
						continue;
					}
					if (logger.isTraceEnabled())
						logger.trace("updateLicenseContentForAccount: " + accountRef + ": setting " + q + " to " + accountQuantity);
					licenseContent.getLicensedQuantities().put(q, accountQuantity);
					// Available is recalculated only where both figures already exist, so content
					// built without a session keeps no available entries. This path does not
					// clamp, so consumption above the new limit leaves a negative available count,
					// for example 20 - 25 = -5.
					if (licenseContent.getLicensedQuantitiesAvailable().get(q) != null && licenseContent.getLicensedQuantitiesConsumed().get(q) != null) {
						licenseContent.getLicensedQuantitiesAvailable().put(q, accountQuantity-licenseContent.getLicensedQuantitiesConsumed().get(q));
					}
				}
			}
			// Otherwise use true for boolean quantifiables
			else { // for boolean quantifiables
				boolean presentInAccountLicense = false;
				for (AccountLicense accountLicense : accountLicenseList) {
					boolean present = accountLicense.getLicensedBooleanQuantifiables().contains(q);
					if (present) {
						presentInAccountLicense = true;
						break;
					}
				}
				// Boolean quantifiables and platforms are only added, never removed, so an account
				// can gain from its licenses but never lose what the global license grants.
				if (presentInAccountLicense && !licenseContent.getLicensedBooleanQuantifiables().contains(q)) {
					if (logger.isTraceEnabled())
						logger.trace("updateLicenseContentForAccount: " + accountRef + ": adding " + q + " to licensedBooleanQuantifiables");
					licenseContent.getLicensedBooleanQuantifiables().add(q);
				}
			}
		}

		for (DevPlatform p : DevPlatform.values()) {
			// For DevPlatforms, true for any containing AccountLicense
			boolean presentInAccountLicense = false;
			for (AccountLicense accountLicense : accountLicenseList) {
				boolean present = accountLicense.getLicensedDevPlatforms().contains(p);
				if (present) {
					presentInAccountLicense = true;
					break;
				}
			}
			if (presentInAccountLicense && !licenseContent.getLicensedDevPlatforms().contains(p)) {
				if (logger.isTraceEnabled())
					logger.trace("updateLicenseContentForAccount: " + accountRef + ": adding " + p + " to licensedDevPlatforms");
				licenseContent.getLicensedDevPlatforms().add(p);
			}
		}
	}

	/**
	 * Returns whether the provided brand and macAddress match any known blacklist patterns.
	 *
	 * @param brand
	 * @param macAddress
	 * @return
	 */
	public static boolean isBlacklisted(@CheckForNull String brand, @CheckForNull String macAddress) {
		return LicenseBlacklistFacade.isBlacklisted(brand, macAddress);
	}

}
