/*
 * Variant of DefaultLicenseHandler that returns null for every fingerprint command and turns off
 * MAC-address and disk-serial use. It takes the node UUID as the system UUID, and it enables the
 * default global account license only when MULTI_ACCOUNT is licensed.
 */
package z9.license;

import z9.obfuscation.Obfuscate;

@Obfuscate
public class DefaultOnPremLicenseHandler extends DefaultLicenseHandler {

	@Override
	public String getFullCmd(SystemFingerprintExecutable systemFingerprintExecutable) {
		return null;
	}

	@Override
	public boolean noMacAddresses() {
		return true;
	}

	@Override
	public boolean noHdSerialNum() {
		return true;
	}

	@Override
	public boolean useNodeUuidAsSystemUuid() {
		return true;
	}

	@Override
	public boolean useNodeUuidAsSystemUuid_IfOtherwiseUnavailable() {
		return true;
	}

	@Override
	public boolean useDefaultGlobalAccountLicense() {
		return LicenseFacade.check(Quantifiable.MULTI_ACCOUNT);
	}
}
