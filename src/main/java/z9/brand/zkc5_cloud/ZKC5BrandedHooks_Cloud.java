/*
 * Supplies the cloud variant's pluggable pieces to the base hooks. The permission manager and the
 * license handler are each created once per hooks object and returned on every call, each request
 * gets a new account-template factory, and the default license server address is a fixed string.
 */
package z9.brand.zkc5_cloud;

import z9.brand.BrandedHooksBase;
import z9.brand.PermissionMgr;
import z9.brand.zkc5.ZKC5AccountCreationTemplateDataFactory;
import z9.db.importexport.demodata.AccountCreationTemplateDataFactory;
import z9.license.LicenseHandler;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.api.AccountCreationTemplateType;

@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public class ZKC5BrandedHooks_Cloud extends BrandedHooksBase {

    private final ZKC5PermissionMgr_Cloud zkc5_cloudPermissionMgr = new ZKC5PermissionMgr_Cloud();
    private final ZKC5LicenseHandler_Cloud licenseHandler = new ZKC5LicenseHandler_Cloud();

    @Override
    public PermissionMgr getPermissionMgr() {
        return zkc5_cloudPermissionMgr;
    }

    @Override
    public AccountCreationTemplateDataFactory getAccountCreationTemplateDataFactory(
                    AccountCreationTemplateType accountCreationTemplateType) {
        // The template type argument is ignored; every type gets the same factory class.
        return new ZKC5AccountCreationTemplateDataFactory();
    }

    @Override
    public LicenseHandler getLicenseHandler() {
        return licenseHandler;
    }

    @Override
    public String getDefaultLicenseServerUrl() {
        return "https://licensing-api-prod.licensing.example";
    }
}
