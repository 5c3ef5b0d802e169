/*
 * Pairs building the template parameters for an AccountCreationTemplateType with creating the
 * AccountCreationTemplateData that turns those parameters, a node id and a language into data to
 * import.
 */
package z9.db.importexport.demodata;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.api.AccountCreationTemplateParams;
import z9.om.api.AccountCreationTemplateType;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public interface AccountCreationTemplateDataFactory
{
    public AccountCreationTemplateParams createAccountCreationTemplateParams(AccountCreationTemplateType type);

    public AccountCreationTemplateData createTemplateData(Long nodeId, String language,
            AccountCreationTemplateParams params);
}
