/*
 * Supplies brand-specific hooks, a template data factory and a license handler, by overriding two
 * BrandedHooksBase methods.
 */
package z9.brand.allegion;

import z9.brand.BrandedHooksBase;
import z9.brand.DefaultAccountCreationTemplateDataFactory;
import z9.db.importexport.demodata.AccountCreationTemplateDataFactory;
import z9.license.DefaultOnPremLicenseHandler;
import z9.license.LicenseHandler;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.api.AccountCreationTemplateType;

@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
public class AllegionBrandedHooks extends BrandedHooksBase
{
    /**
     * Created once per hooks instance, so every getLicenseHandler call returns this same handler
     * object.
     */
    private final DefaultOnPremLicenseHandler licenseHandler = new DefaultOnPremLicenseHandler();

    @Override
    public AccountCreationTemplateDataFactory getAccountCreationTemplateDataFactory(final AccountCreationTemplateType aAccountCreationTemplateType)
    {
        // The requested template type is not consulted, so each call builds a new default factory
        // for any type.
        return new DefaultAccountCreationTemplateDataFactory();
    }

    @Override
    public LicenseHandler getLicenseHandler()
    {
        return licenseHandler;
    }
}
