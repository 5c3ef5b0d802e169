/*
 * Record of a controlled area state change, queued in DoorState's controlled area update list. It
 * holds the update source, event code and optional subcode, door side, an optional transaction
 * summary, entry and exit area references and the time, all in final fields. One constructor
 * derives the area references from a Door through DbFacade.buildEvtDevRef; the other takes them
 * ready-made. Both wrap a non-null transaction in a new DoorAccessTransactionSummary, so later
 * changes to the transaction's own fields do not alter the record.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.joda.time.DateTime;

import z9.db.DbFacade;
import z9.obfuscation.Obfuscate;
import z9.om.dev.types.Door;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtSubCode;

@Obfuscate
public class DoorStateMachineControlledAreaStateUpdate {

	@NonNull
	public final DoorStateMachineUpdateSource source;

	@NonNull
	public final EvtCode evtCode;

	@CheckForNull
	public final EvtSubCode evtSubCode;

	@NonNull
	public final DoorStateSide doorStateSide;

	@CheckForNull
	public final DoorAccessTransactionSummary t;

	@CheckForNull
	public final EvtDevRef evtControlledAreaRef_Entry;

	@CheckForNull
	public final EvtDevRef evtControlledAreaRef_Exit;

	@NonNull
	public final DateTime dateTime;

	public DoorStateMachineControlledAreaStateUpdate(
			@NonNull DoorStateMachineUpdateSource source,
			@NonNull EvtCode evtCode,
			@CheckForNull EvtSubCode evtSubCode,
			@NonNull DoorStateSide doorStateSide,
			@CheckForNull DoorAccessTransaction t,
			@NonNull Door door, @NonNull DateTime dateTime) {
		this.source = source;
		this.evtCode = evtCode;
		this.evtSubCode = evtSubCode;
		this.doorStateSide=doorStateSide;
		// A null transaction leaves t null; otherwise the transaction is captured as a summary
		// now, not kept as a live reference.
		if (t == null) {
			this.t = null;
		} else {
			this.t = new DoorAccessTransactionSummary(t);
		}
		// Entry and exit references are derived from the door once, at construction. Later changes
		// to the door's areas do not reach this record.
		this.evtControlledAreaRef_Entry = DbFacade.buildEvtDevRef(door.getEntryArea());
		this.evtControlledAreaRef_Exit = DbFacade.buildEvtDevRef(door.getExitArea());
		this.dateTime = dateTime;
	}

	public DoorStateMachineControlledAreaStateUpdate(
			@NonNull DoorStateMachineUpdateSource source,
			@NonNull EvtCode evtCode,
			@CheckForNull EvtSubCode evtSubCode,
			@NonNull DoorStateSide doorStateSide,
			@CheckForNull DoorAccessTransaction t,
			@CheckForNull EvtDevRef evtControlledAreaRef_Entry,
			@CheckForNull EvtDevRef evtControlledAreaRef_Exit,
			@NonNull DateTime dateTime) {
		this.source = source;
		this.evtCode = evtCode;
		this.evtSubCode = evtSubCode;
		this.doorStateSide=doorStateSide;
		if (t == null) {
			this.t = null;
		} else {
			this.t = new DoorAccessTransactionSummary(t);
		}
		// Either reference may be null here; they are stored as given, with no lookup through the
		// door.
		this.evtControlledAreaRef_Entry = evtControlledAreaRef_Entry;
		this.evtControlledAreaRef_Exit = evtControlledAreaRef_Exit;
		this.dateTime = dateTime;
	}

}
