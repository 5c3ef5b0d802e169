/*
 * Supplies brand-specific hooks: an account-creation factory, a license handler and a permission
 * manager. Building an instance also sets a JVM-wide system property.
 */
package z9.brand.lockt;

import z9.brand.BrandedHooksBase;
import z9.brand.DefaultAccountCreationTemplateDataFactory;
import z9.brand.PermissionMgr;
import z9.db.importexport.demodata.AccountCreationTemplateDataFactory;
import z9.license.DefaultCloudLicenseHandler;
import z9.license.LicenseHandler;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.api.AccountCreationTemplateType;

@NoObfuscate(reason=NoObfuscateReason.REFLECTION)
public class LocktBrandedHooks extends BrandedHooksBase {

  /**
   * Both helpers are created once per hooks instance, and the getters return that same object on
   * every call.
   */
  private final DefaultCloudLicenseHandler licenseHandler = new DefaultCloudLicenseHandler();
  private final LocktPermissionMgr locktPermissionMgr = new LocktPermissionMgr();

  public LocktBrandedHooks() {
    // System properties are JVM-wide, so once this hooks object exists, any code reading this key
    // sees "true".
    System.setProperty("DbMaintenanceDriverConfig.BACKUP_ARCHIVE_PATHS_IMMUTABLE", "true");
  }

  @Override
  public AccountCreationTemplateDataFactory getAccountCreationTemplateDataFactory(AccountCreationTemplateType accountCreationTemplateType) {
    return new DefaultAccountCreationTemplateDataFactory();
  }

  @Override
  public LicenseHandler getLicenseHandler() {
    return licenseHandler;
  }

  @Override
  public PermissionMgr getPermissionMgr() {
    return locktPermissionMgr;
  }


}
