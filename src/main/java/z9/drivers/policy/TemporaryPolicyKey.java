/*
 * Key identifying a device aspect property set by a policy, optionally at a policy priority.
 * equals and hashCode cover all four fields, so keys that differ only in priority are distinct.
 * atPriorityOf derives the prioritized key from a base one without changing the base key.
 */
package z9.drivers.policy;

import z9.drivers.access.EffectiveDevStateMgr;
import z9.obfuscation.Obfuscate;
import z9.om.dev.state.DevAspect;
import z9.om.policy.Policy;
import z9.om.policy.PolicyPriority;

/**
 * Identifies a unique devAspect and value that was set at a particular priority because
 * of a Policy.
 *
 */
@Obfuscate
public class TemporaryPolicyKey {
    /**
     * Fields are public and mutable; changing one on a key already stored in a hash-based
     * collection changes its hash and makes it unfindable there.
     */
    public Integer devUnid;
    public DevAspect devAspect;
    public DevAspectStateProperty property;
    public PolicyPriority policyPriority;

    /**
     * Builds a key with no priority, which never equals the same key at any priority.
     */
    public TemporaryPolicyKey(Integer devUnid, DevAspect devAspect, DevAspectStateProperty property) {
        this(devUnid, devAspect, property, null);
    }

    public TemporaryPolicyKey(Integer devUnid, DevAspect devAspect, DevAspectStateProperty property, PolicyPriority policyPriority) {
        super();
        this.devUnid = devUnid;
        this.devAspect = devAspect;
        this.property = property;
        this.policyPriority = policyPriority;
    }

    /**
     * Returns a new key. A policy with no priority maps to
     * EffectiveDevStateMgr.DEFAULT_POLICY_PRIORITY, so a null-priority policy and one set to that
     * default give equal keys.
     */
    public TemporaryPolicyKey atPriorityOf(Policy policy) {
        return new TemporaryPolicyKey(this.devUnid, this.devAspect, this.property,
                policy.getPolicyPriority() == null ? EffectiveDevStateMgr.DEFAULT_POLICY_PRIORITY : policy.getPolicyPriority());
    }

    /**
     * Uses the standard 31-multiplier combination; a null field contributes 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((devAspect == null) ? 0 : devAspect.hashCode());
        result = prime * result + ((devUnid == null) ? 0 : devUnid.hashCode());
        result = prime * result + ((property == null) ? 0 : property.hashCode());
        result = prime * result + ((policyPriority == null) ? 0 : policyPriority.hashCode());
        return result;
    }

    /**
     * Requires the exact same class; devUnid is compared with equals, and the other three fields
     * by reference.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TemporaryPolicyKey other = (TemporaryPolicyKey) obj;
        if (devAspect != other.devAspect)
            return false;
        if (devUnid == null) {
            if (other.devUnid != null)
                return false;
        } else if (!devUnid.equals(other.devUnid))
            return false;
        if (property != other.property)
            return false;
        if (policyPriority != other.policyPriority)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "TemporaryPolicyKey [devUnid=" + devUnid + ", devAspect=" + devAspect + ", property=" + property + ", policyPriority="
                + policyPriority + "]";
    }

}
