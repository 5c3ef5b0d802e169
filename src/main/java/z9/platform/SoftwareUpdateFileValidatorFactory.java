/*
 * Gives each DevMod its software update helpers, any of which may be null. The upgrade-path method
 * returns null by default, and SoftwareUpdateUpgradePath.verify treats null as allowing any
 * upgrade path, so an implementation needs to override it only to restrict upgrades.
 */
package z9.platform;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.om.dev.DevMod;

@Obfuscate 
public interface SoftwareUpdateFileValidatorFactory {
	@CheckForNull
	public SoftwareUpdateFileValidator createSoftwareUpdateFileValidator(@NonNull DevMod devMod, @CheckForNull String dynamicSupplierDataJsonString);
	
	@CheckForNull
	public SoftwareUpdateFilenameParser createSoftwareUpdateFilenameParser(@NonNull DevMod devMod);
	
	@CheckForNull
	default public SoftwareUpdateUpgradePathValidator createSoftwareUpdateUpgradePathValidator(@NonNull DevMod devMod) {
		return null;
	}
}
