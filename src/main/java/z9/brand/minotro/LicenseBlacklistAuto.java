/*
 * Reports no MAC address as blacklisted: the null case and every other input both return false.
 */
package z9.brand.minotro;

import z9.license.LicenseBlacklist;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public class LicenseBlacklistAuto implements LicenseBlacklist {

    @Override
    public boolean isBlacklisted(final String macAddress) {

        if (macAddress == null) {
            return false;
        }

        return false;
    }

}
