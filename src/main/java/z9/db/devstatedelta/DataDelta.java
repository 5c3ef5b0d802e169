/*
 * Carries a proposed new string for a device aspect's data and applies it to a DevAspectState,
 * reporting whether anything changed and whether an event should follow. apply compares against
 * the stored data by value through NullSafe.equals. An equal value only clears a stale marker,
 * while a different value is written with setFreshData. None of the constructors takes an
 * EvtBuilder, so evt can come back true only if setEvtBuilder was called before apply.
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

/**
 * Delta for DevAspectState.data.
 */
@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
@Entity
@ExplicitDiscriminatorValue("DATA")
@XmlType(name = "DataDelta", namespace = "minotro.com", propOrder = { "newData" })
@SuppressWarnings({ "java:S1948" })
public class DataDelta extends DevAspectStateDelta<String> {

    // The type is fixed to DATA, whose enum constant maps back to DataDelta.class, so the
    // discriminator and the enum lookup agree.
    public DataDelta(DevAspect devAspect, String newValue) {
        super(DevAspectStateDeltaType.DATA, devAspect, newValue);
    }

    public DataDelta(String newValue) {
        super(DevAspectStateDeltaType.DATA, newValue);
    }

    public DataDelta() {
        super(DevAspectStateDeltaType.DATA);
    }

    @XmlAttribute
    public String getNewData() {
        return getNewValue();
    }

    public void setNewData(String newValue) {
        setNewValue(newValue);
    }

    @Override
    public DevAspectStateDeltaResult apply(DevAspectState devAspectState) {

        // Outcomes: an equal value with the stale flag TRUE gives changed=true, evt=false. An
        // equal value that is not stale gives the default result, with both flags false. A
        // different value gives changed=true, and evt only when evtBuilder is set.
        final String prev = devAspectState.getData();

        // have new value; has it changed?
        if (NullSafe.equals(newValue, prev)) {
            // same-value DevAspectState
            // has data been marked stale?
            if (NullSafe.equals(devAspectState.getDataStale(), Boolean.TRUE)) {
                // same (good), but has stale data which we clear
                devAspectState.setDataStale(false);
                // suppress evt, because this data may have previously
                // generated events
                evtBuilder = null;
                return new DevAspectStateDeltaResult(true, false);
            } else {
                // same-value; data not marked stale
                return new DevAspectStateDeltaResult();
            }
        } else {
            // changed-value; happy-path
            devAspectState.setFreshData(newValue);
            return new DevAspectStateDeltaResult(true, (evtBuilder != null && (!suppressEvt(prev, newValue))));
        }
    }

    // Returns false for every pair, so on a real change evt depends only on evtBuilder being
    // non-null.
    static boolean suppressEvt(@CheckForNull String prev, @CheckForNull String newValue) {
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("DataDelta [devAspect=");
        builder.append(getDevAspect());
        builder.append(", newData=");
        builder.append(getNewData());
        builder.append("]");
        return builder.toString();
    }
}
