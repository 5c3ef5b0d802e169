/*
 * Applies a target PairingState for one device aspect to a DevAspectState. The carried value lives
 * in the inherited newValue field, and JAXB reads and writes it through newPairingState. apply
 * compares it with the state's current constant. A match can at most clear a stale flag. A
 * mismatch writes the new constant and reports an event flag. The flag is governed only by the
 * presence of an EvtBuilder, because suppressEvt here never silences a transition.
 */
package z9.db.devstatedelta;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.db.EvtBuilder;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.PairingState;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@Entity
@ExplicitDiscriminatorValue("PAIRING_STATE")
@XmlType(name = "PairingStateDelta", namespace="vendor.example", propOrder = {
        "newPairingState" })
public class PairingStateDelta extends DevAspectStateDelta<PairingState> {

    // The four- and three-argument forms differ only in whether an EvtBuilder reaches the base
    // class. That builder is what apply's event flag checks.
    public PairingStateDelta(DevAspect devAspect, PairingState newValue, EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.PAIRING_STATE, devAspect, newValue, evtBuilder);
    }

    public PairingStateDelta(DevAspect devAspect, PairingState newValue) {
        super(DevAspectStateDeltaType.PAIRING_STATE, devAspect, newValue);
    }

    public PairingStateDelta(PairingState newValue, EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.PAIRING_STATE, newValue, evtBuilder);
    }

    public PairingStateDelta(PairingState newValue) {
        super(DevAspectStateDeltaType.PAIRING_STATE, newValue);
    }

    // Needed for JPA and JAXB, which instantiate reflectively before the value is set.
    public PairingStateDelta() {
        super(DevAspectStateDeltaType.PAIRING_STATE);
    }

    @XmlAttribute
    public PairingState getNewPairingState() {
        return getNewValue();
    }

    public void setNewPairingState(PairingState newValue) {
        setNewValue(newValue);
    }

    @Override
    public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {
        PairingState prev = devAspectState.getPairingState();
        
        // For enum constants == is an exact value test, and two nulls count as equal, so an unset
        // state receiving null is a no-op.
        if(newValue == prev) {
            if(NullSafe.equals(devAspectState.getPairingStateStale(), true)) {
                devAspectState.setPairingStateStale(false);
                // Only staleness changes, so this delta's builder is discarded and the result
                // carries false as its second flag.
                evtBuilder = null;
                
                return new DevAspectStateDeltaResult(true, false);
            }
            return new DevAspectStateDeltaResult();
        }
        devAspectState.setFreshPairingState(newValue);
        // With suppressEvt always false, any real change with a builder attached yields (true,
        // true), including a change from null.
        return new DevAspectStateDeltaResult(true, evtBuilder != null && !suppressEvt(prev, newValue));
    }

    static boolean suppressEvt(@CheckForNull PairingState prev, @CheckForNull PairingState newValue) {
        // Unlike the license, maintenance, masking and power deltas, no transition is silenced for
        // pairing.
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Output follows "PairingStateDelta [devAspect=..., newPairingState=...]".
        builder.append("PairingStateDelta [");
        builder.append("devAspect=");
        builder.append(getDevAspect());
        builder.append(", ");
        builder.append("newPairingState=");
        builder.append(getNewPairingState());
        builder.append("]");
        return builder.toString();
    }

}
