/*
 * Carries a target LicenseState for a device aspect and applies it to a DevAspectState. apply
 * first checks whether the state already holds that constant. If it does, the only possible change
 * is clearing a stale flag. Otherwise it writes the new value and reports an event flag. The flag
 * is true only when an EvtBuilder is attached and suppressEvt does not silence the transition.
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
import z9.om.dev.state.LicenseState;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@ExplicitDiscriminatorValue("LICENSE_STATE")
@XmlType(name = "LicenseStateDelta", namespace="vendor.example", propOrder = {
        "newLicenseState" })
@Entity
public class LicenseStateDelta extends DevAspectStateDelta<LicenseState> {
    // Constructors with an EvtBuilder hand it to the base class. Without one, apply can still
    // write the value but its second result flag is false.
    public LicenseStateDelta(DevAspect devAspect, LicenseState newValue, EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.LICENSE_STATE, devAspect, newValue, evtBuilder);
    }

    public LicenseStateDelta(DevAspect devAspect, LicenseState newValue) {
        super(DevAspectStateDeltaType.LICENSE_STATE, devAspect, newValue);
    }

    public LicenseStateDelta(LicenseState newValue, EvtBuilder evtBuilder) {
        super(DevAspectStateDeltaType.LICENSE_STATE, newValue, evtBuilder);
    }

    public LicenseStateDelta(LicenseState newValue) {
        super(DevAspectStateDeltaType.LICENSE_STATE, newValue);
    }

    // Needed for reflective construction by JPA and JAXB. The value arrives later through
    // setNewLicenseState.
    public LicenseStateDelta() {
        super(DevAspectStateDeltaType.LICENSE_STATE);
    }

    @XmlAttribute
    public LicenseState getNewLicenseState() {
        return getNewValue();
    }

    public void setNewLicenseState(LicenseState newValue) {
        setNewValue(newValue);
    }

    @Override
    public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {
        LicenseState prev = devAspectState.getLicenseState();
        
        // Enum constants are singletons, so == is a value comparison here. Two nulls also match
        // and take this branch.
        if(newValue == prev) {
            if(NullSafe.equals(devAspectState.getLicenseStateStale(), true)) {
                devAspectState.setLicenseStateStale(false);
                // Nothing but the stale flag changes, so the builder is discarded and the result
                // is built with false as its second argument.
                evtBuilder = null;
                
                return new DevAspectStateDeltaResult(true, false);
            }
            return new DevAspectStateDeltaResult();
        }
        devAspectState.setFreshLicenseState(newValue);
        // Example: prev null, newValue LICENSED, builder set. suppressEvt returns true, so the
        // result is (true, false) even though the value was written.
        return new DevAspectStateDeltaResult(true, evtBuilder != null && !suppressEvt(prev, newValue));
    }

    static boolean suppressEvt(@CheckForNull LicenseState prev, @CheckForNull LicenseState newValue) {
        // Only a first assignment from null to LICENSED is silenced. Null to any other constant,
        // or LICENSED reached from a non-null state, is not suppressed.
        if(prev == null && newValue == LicenseState.LICENSED) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The output has the form "LicenseStateDelta [devAspect=..., newLicenseState=...]"; a null
        // state prints as "null".
        builder.append("LicenseStateDelta [");
        builder.append("devAspect=");
        builder.append(getDevAspect());
        builder.append(", ");
        builder.append("newLicenseState=");
        builder.append(getNewLicenseState());
        builder.append("]");
        return builder.toString();
    }            
}
