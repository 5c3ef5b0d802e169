/*
 * Describes what triggered a policy evaluation: an event, an explicit request, or a keypad
 * command. Each factory method fixes the trigger type and fills only the references that kind
 * uses, leaving the others null. Callers should therefore test type or null-check before reading
 * evt, evtKeypadCommandRef or boundKeypadCommandParameters.
 */
package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

import org.joda.time.DateTime;

import z9.obfuscation.Obfuscate;
import z9.om.evt.Evt;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.incident.IncidentDelta;
import z9.om.policy.PolicyTriggerType;
import z9.util.Logging;

@Obfuscate
public final class PolicyTriggeringSource {
	@NonNull
	public final PolicyTriggerType	type;
	@NonNull
	public final DateTime			dateTime;
	@CheckForNull
	public final Evt				evt;
	@CheckForNull
	public final EvtKeypadCommandRef evtKeypadCommandRef;
	@CheckForNull
	public final BoundKeypadCommandParameters boundKeypadCommandParameters;

	/**
	 * This is the only mutable field; none of the factories set it, so it stays null until a
	 * caller assigns it.
	 */
	public List<IncidentDelta> incidentDeltas = null;

	private PolicyTriggeringSource(
			final @NonNull PolicyTriggerType type,
			final @NonNull DateTime dateTime,
			final @CheckForNull Evt evt,
			final @CheckForNull EvtKeypadCommandRef evtKeypadCommandRef,
			final @CheckForNull BoundKeypadCommandParameters boundKeypadCommandParameters) {
		// type and dateTime are required; a null one throws a NullPointerException naming the
		// field.
		if (type == null) {
			throw new NullPointerException("type");
		}

		if (dateTime == null) {
			throw new NullPointerException("dateTime");
		}

		this.type = type;
		this.dateTime = dateTime;
		this.evt = evt;
		this.evtKeypadCommandRef = evtKeypadCommandRef;
		this.boundKeypadCommandParameters = boundKeypadCommandParameters;
	}

	/**
	 * Uses the event's hardware timestamp as dateTime, so an event without one fails in the
	 * constructor.
	 */
	public static final PolicyTriggeringSource buildForEvt(
			final @NonNull Evt evt) {
		return new PolicyTriggeringSource(PolicyTriggerType.EVT, evt
				.getHwDateTime(), evt, null, null);
	}

	public static final PolicyTriggeringSource buildExplicit(
			final @NonNull DateTime dateTime) {
		return new PolicyTriggeringSource(PolicyTriggerType.EXPLICIT,
				dateTime, null, null, null);
	}

	public static final PolicyTriggeringSource buildForKeypadCommand(
			final @NonNull DateTime dateTime,
			final @NonNull EvtKeypadCommandRef evtKeypadCommandRef,
			final @NonNull BoundKeypadCommandParameters boundKeypadCommandParameters) {
		return new PolicyTriggeringSource(PolicyTriggerType.KEYPAD_COMMAND,
				dateTime, null, evtKeypadCommandRef, boundKeypadCommandParameters);
	}

	/**
	 * Event triggers print the type plus the event's log form; other kinds print the type and
	 * dateTime.
	 */
	@Override
	public String toString() {
		if (evt != null) {
			return type + " " + Logging.evtToString(evt);
		} else {
			return type + " " + dateTime;
		}
	}
}
