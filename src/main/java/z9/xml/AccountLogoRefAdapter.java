/*
 * Configures BaseTypedRefAdapter for the AccountLogo and AccountLogoRef pair, adding no conversion
 * code of its own.
 */
package z9.xml;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountLogo;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class AccountLogoRefAdapter extends BaseTypedRefAdapter<AccountLogo,AccountLogoRef>
{
    public AccountLogoRefAdapter()
        { super(AccountLogo.class,AccountLogoRef.class); }
}
