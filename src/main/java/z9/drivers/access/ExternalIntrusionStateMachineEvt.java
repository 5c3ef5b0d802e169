package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import org.joda.time.DateTime;

import z9.obfuscation.Obfuscate;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtSubCode;

/**
 * Immutable event raised by the external intrusion state machine for a controlled area. The
 * optional device reference names the device involved.
 */
@Obfuscate
public class ExternalIntrusionStateMachineEvt {
	/**
	 * Event code.
	 */
	@NonNull
	public final EvtCode evtCode;

	/**
	 * Subcode (may be same as code or more detailed).
	 */
	@CheckForNull
	public final EvtSubCode evtSubCode;

	/**
	 * Controlled area.
	 */
	@NonNull
	public final EvtDevRef evtControlledAreaRef;

	/**
	 * Optional reference to a device the event concerns.
	 */
	@CheckForNull
	public final EvtDevRef evtDevRef;

	/**
	 * Time the event is recorded against, supplied by the creator.
	 */
	@NonNull
	public final DateTime dateTime;

	/**
	 * Constructor.
	 */
	public ExternalIntrusionStateMachineEvt(
			@NonNull EvtCode evtCode,
			// evtSubCode
			@CheckForNull
			EvtSubCode evtSubCode,
			// evtControlledAreaRef
			@NonNull
			EvtDevRef evtControlledAreaRef,
			// evtDevRef
			@CheckForNull EvtDevRef evtDevRef,
			@NonNull DateTime dateTime) {
		this.evtCode = evtCode;
		this.evtSubCode = evtSubCode;
		this.evtControlledAreaRef = evtControlledAreaRef;
		this.evtDevRef = evtDevRef;
		this.dateTime = dateTime;
	}

}
