/*
 * Makes license checks depend on the role: only MINIMAL runs verify on STORAGE_LOCKER with false.
 * Every other role returns without any check or call to the superclass.
 */
package z9.brand.mdi;

import z9.license.DefaultCloudLicenseHandler;
import z9.license.LicenseException;
import z9.license.Quantifiable;
import z9.obfuscation.Obfuscate;
import z9.om.cred.priv.AppPrivRole;

@Obfuscate
public class MdiLicenseHandler extends DefaultCloudLicenseHandler {

	@Override
	public void verifyAppPrivRole(AppPrivRole appPrivRole) throws LicenseException {
		if (appPrivRole == AppPrivRole.MINIMAL) {
			verify(Quantifiable.STORAGE_LOCKER, false);
		}
	}
}
