/*
 * Carries a new external-state string for one device aspect and applies it to a DevAspectState.
 * apply compares the carried value with the state's current string by content. An equal value can
 * only clear a stale flag, while a different value is written to the state. The JAXB property
 * newExternalState reads and writes the same inherited value that apply uses.
 */
package z9.db.devstatedelta;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@ExplicitDiscriminatorValue("EXTERNAL_STATE")
@XmlType(name = "ExternalStateDelta", namespace="vendor.example", propOrder = {
        "newExternalState" })
@Entity
public class ExternalStateDelta extends DevAspectStateDelta<String> {
    // None of the three constructors here accepts an EvtBuilder, so the event flag computed in
    // apply rests on whatever builder the base class holds.
    public ExternalStateDelta(DevAspect devAspect, String newValue) {
        super(DevAspectStateDeltaType.EXTERNAL_STATE, devAspect, newValue);
    }

    public ExternalStateDelta(String newValue) {
        super(DevAspectStateDeltaType.EXTERNAL_STATE, newValue);
    }

    // JPA and JAXB need a no-argument constructor to instantiate the entity reflectively; the
    // value is then filled through setNewExternalState.
    public ExternalStateDelta() {
        super(DevAspectStateDeltaType.EXTERNAL_STATE);
    }

    @XmlAttribute
    public String getNewExternalState() {
        return getNewValue();
    }

    public void setNewExternalState(String newValue) {
        setNewValue(newValue);
    }

    @Override
    public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {
        String prev = devAspectState.getExternalState();
        
        // Strings are matched by content rather than identity, so a separately built copy of the
        // current text counts as unchanged.
        if(NullSafe.equals(newValue, prev)) {
            // Only a stale flag equal to true leads to a write here; otherwise the default result
            // is returned and the state is left untouched.
            if(NullSafe.equals(devAspectState.getExternalStateStale(), true)) {
                devAspectState.setExternalStateStale(false);
                // The state already holds this value, so clearing staleness is the only change;
                // the builder is dropped and the result's second flag is false.
                evtBuilder = null;
                
                return new DevAspectStateDeltaResult(true, false);
            }
            return new DevAspectStateDeltaResult();
        }
        devAspectState.setFreshExternalState(newValue);
        // suppressEvt below always returns false, so the second flag is simply whether an event
        // builder is present.
        return new DevAspectStateDeltaResult(true, evtBuilder != null && !suppressEvt(prev, newValue));
    }

    static boolean suppressEvt(@CheckForNull String prev, @CheckForNull String newValue) {
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Yields text such as "ExternalStateDelta [devAspect=..., newExternalState=on]", taking
        // the value through the getter.
        builder.append("ExternalStateDelta [");
        builder.append("devAspect=");
        builder.append(getDevAspect());
        builder.append(", ");
        builder.append("newExternalState=");
        builder.append(getNewExternalState());
        builder.append("]");
        return builder.toString();
    }            
}
