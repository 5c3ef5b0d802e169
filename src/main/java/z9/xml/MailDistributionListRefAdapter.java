/*
 * Converts between MailDistributionList and MailDistributionListRef through the shared base
 * adapter, which receives both class tokens in the constructor because the erased generic
 * arguments cannot supply them.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.policy.MailDistributionList;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class MailDistributionListRefAdapter
		extends BaseTypedRefAdapter<MailDistributionList, MailDistributionListRef> {

	private static final Logger logger = LogManager.getLogger(MailDistributionListRefAdapter.class);

	public MailDistributionListRefAdapter() {
		super(MailDistributionList.class, MailDistributionListRef.class);
	}
}
