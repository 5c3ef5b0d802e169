/*
 * Supplies the MDI permission manager and license handler through the branded-hooks base type.
 */
package z9.brand.mdi;

import z9.brand.BrandedHooksBase;
import z9.brand.PermissionMgr;
import z9.license.LicenseHandler;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason=NoObfuscateReason.REFLECTION)
public class MdiBrandedHooks extends BrandedHooksBase{
	/**
	 * Each hooks object creates its own manager and license handler once, and the getters return
	 * those same instances on every call.
	 */
	private final MdiPermissionMgr mdiPermissionMgr = new MdiPermissionMgr();
	private final MdiLicenseHandler mdiLicenseHandler = new MdiLicenseHandler();

	@Override
	public PermissionMgr getPermissionMgr() {
		return mdiPermissionMgr;
	}
	@Override
	public LicenseHandler getLicenseHandler() {
		return mdiLicenseHandler;
	}
}
