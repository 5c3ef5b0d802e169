/*
 * Specializes BaseTypedRefAdapter for Org and OrgRef. Only the class tokens are supplied here, and
 * the conversion is inherited.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.credholder.Org;

/**
 * The Class OrgRefAdapter.
 */
@NoObfuscate(reason= NoObfuscateReason.UNSPECIFIED)
public class OrgRefAdapter extends BaseTypedRefAdapter<Org, OrgRef> {

	@SuppressWarnings({ "UnusedVariable" })
	private static final Logger logger = LogManager.getLogger(OrgRefAdapter.class);

	/**
	 * Constructor.
	 */
	public OrgRefAdapter() {
		// Order follows the generics: domain class, then reference class.
		super(Org.class, OrgRef.class);
	}
}
