/*
 * Brand-specific lookup that reports whether a MAC address is on a license blacklist.
 */
package z9.license;

import z9.obfuscation.Obfuscate;

@Obfuscate
public interface LicenseBlacklist {
  boolean isBlacklisted(String macAddress);
}
