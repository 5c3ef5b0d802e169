/*
 * Binds BaseTypedRefAdapter to the Hol and HolRef pair by passing both class objects to its
 * constructor. Nothing else is added here.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.sched.Hol;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class HolRefAdapter extends BaseTypedRefAdapter<Hol, HolRef> {
	private static final Logger logger = LogManager.getLogger(HolRefAdapter.class);

	public HolRefAdapter() { super(Hol.class, HolRef.class); }

}
