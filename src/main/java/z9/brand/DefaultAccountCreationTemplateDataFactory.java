/*
 * Default account creation template factory returned by BrandedHooksBase. It builds parameters
 * from just the template type and wraps the node id, language and parameters in
 * DefaultAccountCreationTemplateData.
 */
package z9.brand;

import z9.db.importexport.demodata.AccountCreationTemplateData;
import z9.db.importexport.demodata.AccountCreationTemplateDataFactory;
import z9.obfuscation.Obfuscate;
import z9.om.api.AccountCreationTemplateParams;
import z9.om.api.AccountCreationTemplateType;

@Obfuscate
public class DefaultAccountCreationTemplateDataFactory implements AccountCreationTemplateDataFactory{
	public DefaultAccountCreationTemplateDataFactory() {
	}

	@Override
	public AccountCreationTemplateParams createAccountCreationTemplateParams(AccountCreationTemplateType accountCreationTemplateType) {
		// The parameters carry only the given type; other fields keep the defaults set by the
		// AccountCreationTemplateParams constructor.
		return new AccountCreationTemplateParams(accountCreationTemplateType);

	}

	@Override
	public AccountCreationTemplateData createTemplateData(Long nodeId, String language, AccountCreationTemplateParams accountCreationTemplateParams) {

		// No argument checks are made here; whatever nodeId, language and params arrive are passed
		// straight to the data object.
		AccountCreationTemplateData result = new DefaultAccountCreationTemplateData(nodeId, language, accountCreationTemplateParams);
		return result;
	}
}
