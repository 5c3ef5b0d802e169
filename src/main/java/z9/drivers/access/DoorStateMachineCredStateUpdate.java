/*
 * Record of a cred state change, queued in DoorState's cred state update list. It holds an event
 * code, an optional subcode, the door side, an optional transaction summary, the time and the
 * update source, all in final fields.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.joda.time.DateTime;

import z9.obfuscation.Obfuscate;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtSubCode;

@Obfuscate
public class DoorStateMachineCredStateUpdate {

	@NonNull
	public final EvtCode evtCode;

	@CheckForNull
	public final EvtSubCode evtSubCode;

	@NonNull
	public final DoorStateSide doorStateSide;

	@CheckForNull
	public final DoorAccessTransactionSummary t;

	@NonNull
	public final DateTime dateTime;
	
	/**
	 * Unlike the other fields, this one has no nullness annotation, and the constructor stores
	 * whatever it receives.
	 */
	public final DoorStateMachineUpdateSource source;

	public DoorStateMachineCredStateUpdate(
			@NonNull DoorStateMachineUpdateSource source,
			@NonNull EvtCode evtCode,
			@CheckForNull EvtSubCode evtSubCode,
			@NonNull DoorStateSide doorStateSide,
			@CheckForNull DoorAccessTransaction t,
			@NonNull DateTime dateTime) {
		this.evtCode = evtCode;
		this.evtSubCode = evtSubCode;
		this.doorStateSide=doorStateSide;
		// A non-null transaction is captured as a new summary, so later changes to the
		// transaction's fields do not alter this record.
		if (t == null) {
			this.t = null;
		} else {
			this.t = new DoorAccessTransactionSummary(t);
		}
		this.dateTime = dateTime;
		this.source = source;
	}

}
