/*
 * Provides the branded hooks: a new account creation factory for any requested type, and one cloud
 * license handler shared by every call on this instance.
 */
package z9.brand.minotro;

import z9.brand.BrandedHooksBase;
import z9.db.importexport.demodata.AccountCreationTemplateDataFactory;
import z9.license.DefaultCloudLicenseHandler;
import z9.license.LicenseHandler;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.api.AccountCreationTemplateType;

@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public class Z9BrandedHooks extends BrandedHooksBase {

    /**
     * Created once per hooks instance and returned on every getLicenseHandler call.
     */
    private final DefaultCloudLicenseHandler licenseHandler = new DefaultCloudLicenseHandler();

    @Override
    public AccountCreationTemplateDataFactory getAccountCreationTemplateDataFactory(final AccountCreationTemplateType accountCreationTemplateType) {
        // The type argument does not change the result; each call returns a new factory.
        return new Z9AccountCreationTemplateDataFactory();
    }

    @Override
    public LicenseHandler getLicenseHandler() {
        return licenseHandler;
    }
}
