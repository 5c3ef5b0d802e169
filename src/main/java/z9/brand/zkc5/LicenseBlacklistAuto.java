package z9.brand.zkc5;

import z9.license.LicenseBlacklist;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * License blacklist that blacklists no MAC address
 */
@NoObfuscate(reason=NoObfuscateReason.REFLECTION)
public class LicenseBlacklistAuto implements LicenseBlacklist {

	// PUBLIC METHODS

	/**
	 * Constructor
	 */
	public LicenseBlacklistAuto() {
	}
	
	/**
	 * Returns false for every input, including null.
	 */
	@Override
	public boolean isBlacklisted(String macAddress) {
		if (macAddress == null) {
			return false;
		}
		return false;
	}

}
