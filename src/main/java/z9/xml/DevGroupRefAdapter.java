/*
 * Converts between DevGroup objects and DevGroupRef values using BaseTypedRefAdapter's behaviour
 * unchanged; the constructor only supplies the two class tokens.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.DevGroup;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class DevGroupRefAdapter extends BaseTypedRefAdapter<DevGroup, DevGroupRef> {

	private static final Logger logger = LogManager.getLogger(DevGroupRefAdapter.class);

	public DevGroupRefAdapter() {
		super(DevGroup.class, DevGroupRef.class);
	}

}
