/*
 * Pairs ElevatorFloor with ElevatorFloorRef for the generic BaseTypedRefAdapter; the class adds
 * nothing but the two class objects passed in its constructor.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.ElevatorFloor;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ElevatorFloorRefAdapter extends BaseTypedRefAdapter<ElevatorFloor, ElevatorFloorRef> {

	private static final Logger logger = LogManager.getLogger(ElevatorFloorRefAdapter.class);

	public ElevatorFloorRefAdapter() {
		super(ElevatorFloor.class, ElevatorFloorRef.class);
	}
}
