/*
 * Configures BaseTypedRefAdapter for the AccountLicense and AccountLicenseRef pair; the subclass
 * adds no conversion code, only the two classes handed to the parent constructor.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountLicense;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class AccountLicenseRefAdapter extends BaseTypedRefAdapter<AccountLicense,AccountLicenseRef>
{
    private static final Logger logger=LogManager.getLogger(AccountLicenseRefAdapter.class);

    public AccountLicenseRefAdapter()
    {
        super(AccountLicense.class,AccountLicenseRef.class);
    }
}
