package z9.brand.apollo;

import z9.license.LicenseBlacklist;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Implementation of {@link LicenseBlacklist} that currently blacklists no MAC address.
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public class LicenseBlacklistAuto implements LicenseBlacklist {

	/**
	 * Returns false for every input, including null, so no MAC address is ever blacklisted.
	 */
	@Override
	public boolean isBlacklisted(String macAddress) {
		if (macAddress == null) {
			return false;
		}

		return false;
	}
}
