/*
 * Sets up BaseTypedRefAdapter for the Account and AccountRef pair; apart from the two classes
 * passed to the parent, nothing is added.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class AccountRefAdapter extends BaseTypedRefAdapter<Account,AccountRef>
{
    private static final Logger logger=LogManager.getLogger(AccountRefAdapter.class);

    public AccountRefAdapter()
    {
        super(Account.class,AccountRef.class);
    }

}
