/*
 * Converts between DoorAccessPriv objects and DoorAccessPrivRef values using BaseTypedRefAdapter's
 * logic as is; the constructor only names the entity class and the reference class.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.priv.DoorAccessPriv;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class DoorAccessPrivRefAdapter extends BaseTypedRefAdapter<DoorAccessPriv, DoorAccessPrivRef> {

	private static final Logger logger = LogManager.getLogger(DoorAccessPrivRefAdapter.class);

	public DoorAccessPrivRefAdapter() {
		super(DoorAccessPriv.class, DoorAccessPrivRef.class);
	}

}
