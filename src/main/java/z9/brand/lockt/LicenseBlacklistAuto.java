/*
 * Answers every blacklist query with false, whether the MAC address is null or not.
 */
package z9.brand.lockt;

import z9.license.LicenseBlacklist;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason=NoObfuscateReason.REFLECTION)
public class LicenseBlacklistAuto implements LicenseBlacklist {

  @Override
  public boolean isBlacklisted( String macAddress ) {
    if (macAddress == null) {
      return false;
    }

    return false;
  }
}
