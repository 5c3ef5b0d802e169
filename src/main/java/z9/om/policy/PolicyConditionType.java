/*
 * Names each policy condition kind and ties it to the PolicyCondition subclass that implements it.
 * Lookup works both ways: from constant to class through the getter, and from class to constant
 * through a linear scan of values().
 */
package z9.om.policy;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("The type (subclass) of a PolicyCondition.")
@XmlType(namespace = "minotro.com", name = "PolicyConditionType")
public enum PolicyConditionType {

    @ApiDocumentation("Schedule.")
    SCHED(SchedPolicyCondition.class),
    @ApiDocumentation("Device (aspect) state.")
    DEV_ASPECT_STATE(DevAspectStatePolicyCondition.class),
    @ApiDocumentation("Policy variable.")
    POLICY_VARIABLE(PolicyVariablePolicyCondition.class),
    @ApiDocumentation("Compound: and/or.")
    COMPOUND(CompoundPolicyCondition.class),
    @ApiDocumentation("Device state changed: true when one of the referenced devices' state actually changed this evaluation cycle.")
    DEV_STATE_CHANGED(DevStateChangedPolicyCondition.class)
    ;

    private final Class<? extends PolicyCondition> policyConditionClass;

    PolicyConditionType(Class<? extends PolicyCondition> policyConditionClass) {
        this.policyConditionClass = policyConditionClass;
    }

    public Class<? extends PolicyCondition> getPolicyConditionClass() {
        return policyConditionClass;
    }
    
    /**
     * Compares with ==, so only the exact class matches: CompoundPolicyCondition.class returns
     * COMPOUND, while PolicyCondition.class or a subclass of a mapped class falls through and
     * throws IllegalArgumentException with the class in its message.
     */
    @NonNull
    public static PolicyConditionType forPolicyConditionClass(@NonNull Class clazz) {
        for (PolicyConditionType t : values())
            if (t.policyConditionClass == clazz)
                return t;
        throw new IllegalArgumentException("" + clazz);
    }
}
