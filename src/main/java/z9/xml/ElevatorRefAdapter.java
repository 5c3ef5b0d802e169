/*
 * Connects Elevator to ElevatorRef by supplying both classes to BaseTypedRefAdapter, which carries
 * all the behaviour; this subclass has no logic of its own.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.Elevator;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ElevatorRefAdapter extends BaseTypedRefAdapter<Elevator, ElevatorRef> {

	private static final Logger logger = LogManager.getLogger(ElevatorRefAdapter.class);

	public ElevatorRefAdapter() {
		super(Elevator.class, ElevatorRef.class);
	}
}
