/*
 * Fixes BaseTypedRefAdapter to the HolType and HolTypeRef pair. It does this by passing both
 * classes from its only constructor, so every instance uses the same pair.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.sched.HolType;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class HolTypeRefAdapter extends BaseTypedRefAdapter<HolType, HolTypeRef> {
	private static final Logger logger = LogManager.getLogger(HolTypeRefAdapter.class);

	public HolTypeRefAdapter() { super(HolType.class, HolTypeRef.class); }

}
