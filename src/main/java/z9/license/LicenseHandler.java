/*
 * Callback that License passes into SystemFingerprinter's check and content methods. Its verify
 * methods declare LicenseException for refusals of a node, brand, platform, role or quantity. Its
 * other methods return settings, a command line for a fingerprint executable and account defaults
 * supplied by the implementation.
 */
package z9.license;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.om.AccountLicense;
import z9.om.cred.priv.AppPrivRole;
import z9.om.dev.DevPlatform;

@Obfuscate
public interface LicenseHandler {
  void verify() throws LicenseException;
  void verifyNodeId(Long nodeId) throws LicenseException;
  void verifyBrand(@CheckForNull String brand) throws LicenseException;
  void verifyDevPlatform(@CheckForNull DevPlatform devPlatform) throws LicenseException;

  Integer verify(@CheckForNull Quantifiable quantifiable, boolean strict) throws LicenseException;

  void verifyAppPrivRole(@CheckForNull AppPrivRole appPrivRole) throws LicenseException;

  String[] getAdditionalSerializedCompactLicenses() throws LicenseException;

  /**
   * May return null, and callers must handle that.
   */
  @CheckForNull String getFullCmd(@NonNull SystemFingerprintExecutable executable);

  boolean noMacAddresses();

  boolean noHdSerialNum();

  boolean useNodeUuidAsSystemUuid();

  boolean useNodeUuidAsSystemUuid_IfOtherwiseUnavailable();

  boolean doNotCountExitDoorsTowardsLicenseLimit();

  boolean useDefaultGlobalAccountLicense();

  AccountLicense defaultGlobalAdminAccountLicense();
}
