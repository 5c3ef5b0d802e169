/*
 * Holds what a credential reader should display: pattern, door mode, state type with its sequence
 * number, the event's credential and holder references, LED and beeper actuator states, language
 * and an observed sequence number. The copy constructor duplicates another instance, and toString
 * renders a bracketed summary that skips null fields.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.om.dev.CredReaderDisplayPattern;
import z9.om.dev.CredReaderDisplayStateType;
import z9.om.dev.types.DoorModeType;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;

@Obfuscate
public class CredReaderDisplayState {

    public CredReaderDisplayPattern credReaderDisplayPattern;
    public DoorModeType doorModeType;
    public CredReaderDisplayStateType stateType;
    public long stateTypeSeqNo;
    public EvtCredRef evtCredRef;
    public EvtCredHolderRef evtCredHolderRef;


    /**
     * ledState and beeperState start as new objects, so a default instance never has them null;
     * only the copy constructor can leave them null, when src holds null.
     */
    public ActuatorState ledState = new ActuatorState();

    public ActuatorState beeperState = new ActuatorState();

    public String language;
    public long observedSeqNo;

    public CredReaderDisplayState() {
    }

    /**
     * Enum, string and primitive fields are assigned directly, while the four reference objects
     * are rebuilt through their own constructors, so the copy holds different references for those
     * and a null in src stays null.
     */
    public CredReaderDisplayState(@NonNull CredReaderDisplayState src) {
        credReaderDisplayPattern = src.credReaderDisplayPattern;
        doorModeType = src.doorModeType;
        stateType = src.stateType;
        stateTypeSeqNo = src.stateTypeSeqNo;
        evtCredRef = (src.evtCredRef == null) ? null : new EvtCredRef(src.evtCredRef);
        evtCredHolderRef = (src.evtCredHolderRef == null) ? null : new EvtCredHolderRef(src.evtCredHolderRef);
        ledState = (src.ledState == null) ? null : new ActuatorState(src.ledState);
        beeperState = (src.beeperState == null) ? null : new ActuatorState(src.beeperState);
        language = src.language;
        observedSeqNo = src.observedSeqNo;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CredReaderDisplayState [");
        if (credReaderDisplayPattern != null) {
            builder.append("credReaderDisplayPattern=");
            builder.append(credReaderDisplayPattern);
            builder.append(", ");
        }
        if (doorModeType != null) {
            builder.append("doorModeType=");
            builder.append(doorModeType);
            builder.append(", ");
        }
        if (stateType != null) {
            builder.append("stateType=");
            builder.append(stateType);
            builder.append(", ");
        }
        // Both sequence numbers are primitives and always print, e.g. "stateTypeSeqNo=0,
        // observedSeqNo=0, " for a default instance.
        builder.append("stateTypeSeqNo=");
        builder.append(stateTypeSeqNo);
        builder.append(", ");
        builder.append("observedSeqNo=");
        builder.append(observedSeqNo);
        builder.append(", ");
        if (evtCredRef != null) {
            builder.append("evtCredRef=");
            builder.append(evtCredRef);
            builder.append(", ");
        }
        if (evtCredHolderRef != null) {
            builder.append("evtCredHolderRef=");
            builder.append(evtCredHolderRef);
            builder.append(", ");
        }
        if (ledState != null) {
            builder.append("ledState=");
            builder.append(ledState);
            builder.append(", ");
        }
        if (beeperState != null) {
            builder.append("beeperState=");
            builder.append(beeperState);
            // The separator follows beeperState only when language comes next, so
            // "beeperState=...]" ends cleanly; with both null, the last printed field's ", " still
            // precedes "]".
            if (language != null) {
                builder.append(", ");
            }
        }
        if (language != null) {
            builder.append("language=");
            builder.append(language);
        }
        builder.append("]");
        return builder.toString();
    }
}
