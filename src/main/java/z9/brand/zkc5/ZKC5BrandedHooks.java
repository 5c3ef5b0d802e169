/*
 * Hooks the ZKC5 brand into the shared base: one ZKC5PermissionMgr, held for the life of the hooks
 * object, and a ZKC5 factory for account-creation templates whatever the template type.
 */
package z9.brand.zkc5;

import z9.brand.BrandedHooksBase;
import z9.brand.PermissionMgr;
import z9.db.importexport.demodata.AccountCreationTemplateDataFactory;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.api.AccountCreationTemplateType;

/**
 * Brand specific hooks for ZKC5.
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public class ZKC5BrandedHooks extends BrandedHooksBase {

  /** ZKC5 permission manager. */
  private final ZKC5PermissionMgr zkc5PermissionMgr;

  /** New instance. */
  public ZKC5BrandedHooks() {
    super();
    // Created once per hooks instance, and the same manager is returned on every getPermissionMgr
    // call.
    zkc5PermissionMgr = new ZKC5PermissionMgr();
  }

  @Override
  public PermissionMgr getPermissionMgr() {
    return zkc5PermissionMgr;
  }

  @Override
  public AccountCreationTemplateDataFactory getAccountCreationTemplateDataFactory(AccountCreationTemplateType accountCreationTemplateType) {
    // The template type is ignored, and a new factory is returned on each call.
    return new ZKC5AccountCreationTemplateDataFactory();
  }

}
