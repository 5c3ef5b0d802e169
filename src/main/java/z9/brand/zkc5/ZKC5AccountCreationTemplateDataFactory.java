/*
 * Supplies ZKC5 account-creation objects: plain params carrying the requested template type, and
 * ZKC5AccountCreationTemplateData as the generator that turns those params into entities.
 */
package z9.brand.zkc5;

import z9.db.importexport.demodata.AccountCreationTemplateData;
import z9.db.importexport.demodata.AccountCreationTemplateDataFactory;
import z9.obfuscation.Obfuscate;
import z9.om.api.AccountCreationTemplateParams;
import z9.om.api.AccountCreationTemplateType;

/**
 * Factory for the ZKC5 account creation template params and data.
 */
@Obfuscate
public class ZKC5AccountCreationTemplateDataFactory implements AccountCreationTemplateDataFactory {

  @Override
  public AccountCreationTemplateParams createAccountCreationTemplateParams(AccountCreationTemplateType type) {
    // No ZKC5-specific defaults are added; the params carry only the type.
    return new AccountCreationTemplateParams(type);
  }

  @Override
  public AccountCreationTemplateData createTemplateData(Long nodeId, String language, AccountCreationTemplateParams
      accountCreationTemplateParams) {
    // A new generator is built on each call, so no state is shared between requests.
    final AccountCreationTemplateData result = new ZKC5AccountCreationTemplateData(nodeId, language,
        accountCreationTemplateParams);
    return result;
  }

}
