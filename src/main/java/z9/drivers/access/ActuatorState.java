/*
 * A snapshot of one actuator's state: its effective activity state, the active and activeRaw
 * flags, the pulse pattern and counters, scheduled and completed pulse and unpulse times, and
 * state-machine events. Snapshots are ordered by observedSeqNo, where 0 means the order is
 * unknown. The copy constructor gives each copy its own event list and shares every other value
 * with the source.
 */
package z9.drivers.access;

import java.util.ArrayList;
import java.util.List;

import z9.obfuscation.Obfuscate;
import z9.om.dev.RepeatingPulsePattern;
import z9.om.dev.state.ActivityState;

@Obfuscate
public class ActuatorState {

    public ActivityState effectiveActivityState;
    public Boolean active;
    public Boolean activeRaw;
    public RepeatingPulsePattern repeatingPulsePattern;
    public Integer pulseNum;
    public Integer subPulseNum;
    public Long pulseAt;
    public Long pulsedAt;
    public Long unpulseAt;
    public Long unpulsedAt;
    public Integer consumablePulseMillis;
    /**
     * Starts empty rather than null, so the copy constructor can addAll into it and toString
     * prints [] for a new instance.
     */
    public List<ActuatorStateMachineEvt> actuatorStateMachineEvts = new ArrayList<>();
    /**
     * A value of 0 means the order is unknown, and it makes isOlderThan return false.
     */
    public long observedSeqNo;

    public ActuatorState() {
    }

    /**
     * Copy Constructor
     */
    public ActuatorState(ActuatorState src) {
        // A null src throws NullPointerException. Because the events go into this object's own
        // list, adding events later does not change src.
        this.effectiveActivityState = src.effectiveActivityState;
        this.active = src.active;
        this.activeRaw = src.activeRaw;
        this.repeatingPulsePattern = src.repeatingPulsePattern;
        this.pulseNum = src.pulseNum;
        this.subPulseNum = src.subPulseNum;
        this.pulseAt = src.pulseAt;
        this.pulsedAt = src.pulsedAt;
        this.unpulseAt = src.unpulseAt;
        this.unpulsedAt = src.unpulsedAt;
        this.consumablePulseMillis = src.consumablePulseMillis;
        this.actuatorStateMachineEvts.addAll(src.actuatorStateMachineEvts); // shallow copy
        this.observedSeqNo = src.observedSeqNo;
    }

    public static boolean isOlderThan(ActuatorState a, ActuatorState b) {
        // Returns false whenever either number is 0, so unsequenced snapshots never count as
        // older. For example, 5 vs 7 gives true, while 0 vs 7 and 7 vs 5 give false.
        return a.observedSeqNo != 0 && b.observedSeqNo != 0 && a.observedSeqNo < b.observedSeqNo;
    }

    /**
     * True if no consumable pulse millis are set and an unpulse is scheduled but not yet done.
     */
    public boolean consumablePulseInProgress() {
        // For example, with consumablePulseMillis null, unpulseAt 1000 and unpulsedAt null, this
        // returns true. Once unpulsedAt is set, it returns false.
        return consumablePulseMillis == null && unpulseAt != null && unpulsedAt == null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ActuatorState [effectiveActivityState=");
        builder.append(effectiveActivityState);
        builder.append(", active=");
        builder.append(active);
        builder.append(", activeRaw=");
        builder.append(activeRaw);
        builder.append(", repeatingPulsePattern=");
        builder.append(repeatingPulsePattern);
        builder.append(", pulseNum=");
        builder.append(pulseNum);
        builder.append(", subPulseNum=");
        builder.append(subPulseNum);
        builder.append(", pulseAt=");
        builder.append(pulseAt);
        builder.append(", pulsedAt=");
        builder.append(pulsedAt);
        builder.append(", unpulseAt=");
        builder.append(unpulseAt);
        builder.append(", unpulsedAt=");
        builder.append(unpulsedAt);
        builder.append(", consumablePulseMillis=");
        builder.append(consumablePulseMillis);
        builder.append(", actuatorStateMachineEvts=");
        builder.append(actuatorStateMachineEvts);
        builder.append(", observedSeqNo=");
        builder.append(observedSeqNo);
        builder.append("]");
        return builder.toString();
    }

}
