/*
 * Captures a VariableBinding as its binding type, device type and reference objects for its
 * device, schedule, credential and policy, so the binding can be held without the bound objects
 * themselves. A second constructor copies such a holder.
 */
package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.NonNull;

import z9.obfuscation.Obfuscate;
import z9.om.command.VariableBinding;
import z9.om.command.VariableBindingType;
import z9.om.dev.DevType;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtPolicyRef;
import z9.om.evt.EvtSchedRef;

@Obfuscate
public class VariableBindingByRef {

    public VariableBindingType variableBindingType;

    public DevType devType;

    public EvtDevRef evtDevRef;

    public EvtSchedRef evtSchedRef;

    public EvtCredRef evtCredRef;

    public EvtPolicyRef evtPolicyRef;

    /*
     * Holds the bound objects of a VariableBinding as references.
     */
    public VariableBindingByRef(@NonNull VariableBinding b) {
        // Type and device type are kept as they are; only the bound objects are turned into
        // references.
        variableBindingType = b.getType();
        devType = b.getDevType();
        // Each absent bound object stays null rather than becoming an empty reference.
        evtDevRef = b.getDev() == null ? null : new EvtDevRef(b.getDev());
        evtSchedRef = b.getSched() == null ? null: new EvtSchedRef(b.getSched());
        evtCredRef = b.getCred() == null ? null: new EvtCredRef(b.getCred());
        evtPolicyRef = b.getPolicy() == null ? null: new EvtPolicyRef(b.getPolicy());
    }

    /*
     * Copy.
     */
    public VariableBindingByRef(@NonNull VariableBindingByRef b) {
        variableBindingType = b.variableBindingType;
        devType = b.devType;
        // Each non-null reference is rebuilt through its own constructor, so the copy holds new
        // reference instances instead of sharing the source's.
        evtDevRef = b.evtDevRef == null ? null : new EvtDevRef(b.evtDevRef);
        evtSchedRef = b.evtSchedRef == null ? null: new EvtSchedRef(b.evtSchedRef);
        evtCredRef = b.evtCredRef == null ? null: new EvtCredRef(b.evtCredRef);
        evtPolicyRef = b.evtPolicyRef == null ? null: new EvtPolicyRef(b.evtPolicyRef);
    }
}
