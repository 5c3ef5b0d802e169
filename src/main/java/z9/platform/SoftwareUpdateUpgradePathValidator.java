package z9.platform;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import z9.obfuscation.Obfuscate;

/**
 * Validator for software update upgrade paths.
 */
@Obfuscate
public interface SoftwareUpdateUpgradePathValidator {
	/**
	 * Check if the new version is permitted to be loaded to the device with the specified current version.
	 *
	 * @param currentVersion current version loaded on the device
	 * @param newVersion the desired new version
	 * @return refusal message if not permitted (null if no refusal)
	 */
	@CheckForNull
	public String checkUpgradePath(@CheckForNull String currentVersion, @CheckForNull String newVersion);
}
