/*
 * Supplies ExternalAccount and ExternalAccountRef to BaseTypedRefAdapter, from which all behaviour
 * is inherited; the subclass only fixes that type pair.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ExternalAccount;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ExternalAccountRefAdapter extends BaseTypedRefAdapter<ExternalAccount, ExternalAccountRef> {

	private static final Logger logger = LogManager.getLogger(ExternalAccountRefAdapter.class);

	public ExternalAccountRefAdapter() {
		super(ExternalAccount.class, ExternalAccountRef.class);
	}
}
