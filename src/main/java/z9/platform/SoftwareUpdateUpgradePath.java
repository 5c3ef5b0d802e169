package z9.platform;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;

import z9.db.DbFacade;
import z9.drivers.DevActionBadRequestException;
import z9.obfuscation.Obfuscate;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.softwareupdate.SoftwareUpdate;
import z9.util.Logging;
import z9.util.NullSafe;

/**
 * Optional DevPlatform-provided support for checking a firmware update's supported upgrade path.
 */
@Obfuscate
public final class SoftwareUpdateUpgradePath {

	private static final Logger logger = LogManager.getLogger(SoftwareUpdateUpgradePath.class);

	/**
	 * Not instantiable; holds static methods only.
	 */
	private SoftwareUpdateUpgradePath() {}

	/**
	 * Verify that the desired software update version is permitted to be loaded to the specified dev.
	 *
	 * @param dbFacade database facade
	 * @param session DB session
	 * @param dev the device
	 * @param newSoftwareUpdate the desired software update
	 * @throws DevActionBadRequestException if refused due to upgrade path policy
	 */
	public static void verify(
			@NonNull DbFacade dbFacade,
			@NonNull Session session,
			@NonNull Dev dev,
			@CheckForNull SoftwareUpdate newSoftwareUpdate)
			throws DevActionBadRequestException {

		// No version to download => no restriction.
		if (newSoftwareUpdate == null) return;

		// No DevMod => nothing to check.
		DevMod devMod = dev.getDevMod();
		if (devMod == null) return;

		// No update file validator factory => nothing to check.
		SoftwareUpdateFileValidatorFactory softwareUpdateFileValidatorFactory = DevPlatformMgr.getSoftwareUpdateFileValidatorFactory(devMod);
		if (softwareUpdateFileValidatorFactory == null) return;

		// The absence of an UpgradePathValidator => unrestricted upgrade paths
		SoftwareUpdateUpgradePathValidator upgradePathValidator = softwareUpdateFileValidatorFactory.createSoftwareUpdateUpgradePathValidator(devMod);
		if (upgradePathValidator == null) return;

		// If we don't know the device's current software version, permit this update.
		String currentVersionNumber = getCurrentVersionNumber(dbFacade, session, dev);
		// Null and blank versions are treated alike. An unknown current version permits any update
		// rather than refusing it.
		if (NullSafe.isNullOrBlank(currentVersionNumber)) {
			logger.info(Logging.logPrefix(dev) + "SoftwareUpdateUpgradePath.verify: "
				+ "no reported software version, cannot check upgrade path to " + newSoftwareUpdate.getVersionNumber());
			return;
		}

		// A non-null refusal reason refuses the update.
		final String refusalReason = upgradePathValidator.checkUpgradePath(currentVersionNumber, newSoftwareUpdate.getVersionNumber());
		if (refusalReason != null) {
			logger.warn(Logging.logPrefix(dev) + "SoftwareUpdateUpgradePath.verify: "
					+ "refusing firmware download: " + refusalReason);
			// Thrown as a subtype of DevActionBadRequestException, so the declared throws clause
			// covers it, and it carries its own API error code.
			throw new SoftwareUpdateUpgradePathException(refusalReason);
		}
		logger.info(Logging.logPrefix(dev) + "SoftwareUpdateUpgradePath.verify: "
				+ currentVersionNumber + " -> " + newSoftwareUpdate.getVersionNumber() + ": permitted");
	}

	/**
	 * @param dbFacade database facade
	 * @param session DB session
	 * @param dev the device
	 * @return the device's current software version, if known (null if not known)
	 */
	@CheckForNull
	private static String getCurrentVersionNumber(
			@NonNull DbFacade dbFacade,
			@NonNull Session session,
			@NonNull Dev dev) {
		// The current version is the raw data of the device's software version aspect state. It is
		// null when no state has been recorded.
		DevAspectState devAspectState = dbFacade.getDevAspectState(session, dev, DevAspect.SOFTWARE_VERSION, null);
		return (devAspectState == null) ? null : devAspectState.getData();
	}

}
