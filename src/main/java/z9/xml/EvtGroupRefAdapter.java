/*
 * Gives BaseTypedRefAdapter the EvtGroup and EvtGroupRef classes; the subclass only fixes that
 * type pair and has no further logic.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.evt.EvtGroup;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class EvtGroupRefAdapter extends BaseTypedRefAdapter<EvtGroup, EvtGroupRef> {

	private static final Logger logger = LogManager.getLogger(EvtGroupRefAdapter.class);

	public EvtGroupRefAdapter() {
		super(EvtGroup.class, EvtGroupRef.class);
	}
}
