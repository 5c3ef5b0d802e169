/*
 * Builds the default OEM account: each DEFAULT_OEM call returns a new enabled Account of type OEM
 * with account ID "0" and tag "DEFAULT", so changing one copy does not affect another.
 */
package z9.db.commondata;

import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.AccountType;
import z9.presentation.SoftwareVersion;

@Obfuscate
public final class CommonAccounts {

	public static final String DEFAULT_OEM_ACCOUNT_ID = "0";
	public static final String DEFAULT_OEM_ACCOUNT_TAG = "DEFAULT";

	private CommonAccounts() {
	}

	// @checkstyle:off DeclarationOrder
	public static Account DEFAULT_OEM() {
		// @checkstyle:on DeclarationOrder

		Account account = new Account();
		account.setAccountType(AccountType.OEM);
		account.setName(SoftwareVersion.COMPANY + " OEM");
		account.setAccountId(DEFAULT_OEM_ACCOUNT_ID);
		account.setTag(DEFAULT_OEM_ACCOUNT_TAG);
		account.setEnabled(true);

		return account;
	}

}
