/*
 * Creates params from a creation type and builds Z9AccountCreationTemplateData from the node,
 * language and params.
 */
package z9.brand.minotro;

import z9.db.importexport.demodata.AccountCreationTemplateData;
import z9.db.importexport.demodata.AccountCreationTemplateDataFactory;
import z9.obfuscation.Obfuscate;
import z9.om.api.AccountCreationTemplateParams;
import z9.om.api.AccountCreationTemplateType;

@Obfuscate
public class Z9AccountCreationTemplateDataFactory implements AccountCreationTemplateDataFactory {
    
    @Override
    public AccountCreationTemplateParams createAccountCreationTemplateParams(final AccountCreationTemplateType type) {
        // Only the type is set; the other params fields keep their constructor values.
        return new AccountCreationTemplateParams(type);
    }
    
    @Override
    public AccountCreationTemplateData createTemplateData(final Long nodeId,
            final String language,
            final AccountCreationTemplateParams accountCreationTemplateParams) {
        final AccountCreationTemplateData result = new Z9AccountCreationTemplateData(nodeId, language, accountCreationTemplateParams);
        return result;
    }
}
