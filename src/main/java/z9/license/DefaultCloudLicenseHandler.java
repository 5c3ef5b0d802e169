package z9.license;

import z9.obfuscation.Obfuscate;

/**
 * License handling for cloud deployments, the base of the brands' cloud license handlers. As on
 * premises, the system is identified by its node UUID rather than by MAC address or disk serial
 * number, and every license check is the one of {@link DefaultLicenseHandler}.
 */
@Obfuscate
public class DefaultCloudLicenseHandler extends DefaultOnPremLicenseHandler {

	/**
	 * No default global admin AccountLicense: without an Account, only the global license is
	 * checked.
	 */
	@Override
	public boolean useDefaultGlobalAccountLicense() {
		// This override is the only behaviour this class changes from DefaultOnPremLicenseHandler.
		return false;
	}
}
