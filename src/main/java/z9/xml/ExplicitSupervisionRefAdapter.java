/*
 * Binds ExplicitSupervision to ExplicitSupervisionRef through BaseTypedRefAdapter by passing both
 * class objects; the parent does all the work, and this subclass only names the pair.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.ExplicitSupervision;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ExplicitSupervisionRefAdapter extends BaseTypedRefAdapter<ExplicitSupervision, ExplicitSupervisionRef> {

	private static final Logger logger = LogManager.getLogger(ExplicitSupervisionRefAdapter.class);

	public ExplicitSupervisionRefAdapter() {
		super(ExplicitSupervision.class, ExplicitSupervisionRef.class);
	}
}
