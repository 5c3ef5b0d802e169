/*
 * Converts between Door objects and DoorRef values with BaseTypedRefAdapter's behaviour unchanged;
 * the constructor passes only the two classes.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.Door;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class DoorRefAdapter extends BaseTypedRefAdapter<Door, DoorRef> {

	private static final Logger logger = LogManager.getLogger(DoorRefAdapter.class);

	public DoorRefAdapter() {
		super(Door.class, DoorRef.class);
	}

}
