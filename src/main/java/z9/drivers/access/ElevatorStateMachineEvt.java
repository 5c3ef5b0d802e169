/*
 * Immutable record of one elevator state-machine event: its code, optional subcode, floor and
 * transaction, and the time it occurred. ElevatorStateMachine queues these in its state's event
 * list, which is cleared each time a copy of the state is handed out.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.joda.time.DateTime;

import z9.obfuscation.Obfuscate;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtSubCode;

@Obfuscate
public class ElevatorStateMachineEvt {
	@NonNull
	public final EvtCode evtCode;

	/**
	 * Null on a denial when the transaction records no reason for the selected floor.
	 */
	@CheckForNull
	public final EvtSubCode evtSubCode;

	@CheckForNull
	public final EvtDevRef evtElevatorFloorRef;

	/**
	 * Null when a floor is selected with the door statically unlocked and no transaction is
	 * involved.
	 */
	@CheckForNull
	public final DoorAccessTransaction t;

	@NonNull
	public final DateTime dateTime;

	/**
	 * Constructor for event representing change of Elevator state.
	 */
	public ElevatorStateMachineEvt(
			@NonNull EvtCode evtCode,
			// evtSubCode
			@CheckForNull EvtSubCode evtSubCode,
			// evtElevatorFloorRef
			@CheckForNull EvtDevRef evtElevatorFloorRef,
			@CheckForNull DoorAccessTransaction t,
			@NonNull DateTime dateTime) {
		this.evtCode = evtCode;
		this.evtSubCode = evtSubCode;
		this.evtElevatorFloorRef = evtElevatorFloorRef;
		this.t = t;
		this.dateTime = dateTime;
	}

	/** {@inheritDoc} */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Null fields print as "null".
		builder.append("ElevatorStateMachineEvt [evtCode=").append(this.evtCode)
				.append(", evtSubCode=").append(this.evtSubCode)
				.append(", evtElevatorFloorRef=").append(
						this.evtElevatorFloorRef)
				.append(", t=").append(this.t)
				.append(", dateTime=").append(this.dateTime)
				.append("]");
		return builder.toString();
	}

}
