package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.jcip.annotations.GuardedBy;

import z9.drivers.access.EffectiveDevStateMgr;
import z9.obfuscation.Obfuscate;
import z9.om.dev.Dev;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.SpecificDevRestriction;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.Policy;
import z9.om.policy.PolicyPriority;
import z9.om.policy.expression.DevExpression;
import z9.om.sched.SchedLevel;

/**
 * Records which policy assertions are currently active.
 *
 * <ul>
 *   <li>
 *       Each active assertion is keyed as follows:
 *       <ul>
 *         <li>persistent (not temporary, with a policy unid): {@code "p:<PolicyUnid>:<AssertionNum>:<DevAspect>"}
 *         <li>otherwise: {@code "t:<PolicyPriority>:<specificDevUnids or name=PolicyName>:<DevAspect>:<props>"}
 *       </ul>
 *   <li>
 *       All access to the entries is guarded by an internal lock.
 * </ul>
 */
@Obfuscate
public final class ActivePolicyAssertions {

	@Obfuscate
	public static final class Entry {
		@NonNull public final String key;
		@NonNull public final Policy policy;
		@NonNull public final DevAspectStatePolicyAssertion assertion;
		/**
		 * Whether the assertion was recorded from a temporary context.
		 */
		public final boolean temporary;
		/**
		 * Sched level taken from the recording context; may be {@code null}.
		 */
		@CheckForNull public final SchedLevel schedLevel;

		Entry(@NonNull String key, @NonNull Policy policy, @NonNull DevAspectStatePolicyAssertion assertion, boolean temporary, @CheckForNull SchedLevel schedLevel) {
			this.key = key;
			this.policy = policy;
			this.assertion = assertion;
			this.temporary = temporary;
			this.schedLevel = schedLevel;
		}

		/**
		 * Builds a new {@link PolicyActionContext} carrying this entry's
		 * temporary flag and sched level.
		 */
		@NonNull
		public PolicyActionContext newContext() {
			PolicyActionContext r = new PolicyActionContext();
			r.temporary = temporary;

			r.schedLevel = schedLevel;
			return r;
		}

		@Override
		public String toString() {
			return "Entry [key=" + key + ", policy=" + policy.getName() + "]";
		}
	}

	private final Object lock = new Object();
	@GuardedBy("lock")
	private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>();

	/**
	 * Inserts or removes the given assertion for the specified policy instance.
	 * Any previous entry for the same key is removed; if the assertion is
	 * being inserted, it is appended at the end.
	 * @param policy what the assertion is associated with
	 * @param ctx the context the assertion is recorded in
	 * @param state whether the assertion is active or inactive
	 * @param assertion the assertion to add or remove
	 */
	public void record(@NonNull Policy policy, @NonNull PolicyActionContext ctx, boolean state, @NonNull DevAspectStatePolicyAssertion assertion) {
		// an explicit assertion key in the context takes precedence
		String key = ctx.assertionKey != null ? ctx.assertionKey : key(policy, ctx.temporary, assertion);
		// Remove then put so a re-recorded key moves to the end of the insertion order instead of
		// keeping its old slot.
		synchronized (lock) {
			entries.remove(key);
			// When state is false only the removal happens; removing an absent key is a no-op.
			if (state) {
				entries.put(key, new Entry(key, policy, assertion, ctx.temporary, ctx.schedLevel));
			}
		}
	}

	/**
	 * Returns a snapshot of all active entries. Iteration on the
	 * caller's side is safe.
	 */
	@NonNull
	public List<Entry> snapshot() {
		synchronized (lock) {
			// Copied under the lock, so later record calls never affect the returned list.
			return new ArrayList<>(entries.values());
		}
	}

	/**
	 * @return the number of active entries
	 */
	public int size() {
		synchronized (lock) {
			return entries.size();
		}
	}

	/**
	 * Builds the key for an assertion.
	 *
	 * @param policy     the policy the assertion belongs to.
	 * @param temporary  whether the assertion is temporary.
	 * @param assertion  the DevAspectStatePolicyAssertion being keyed.
	 * @return the key string.
	 */
	@NonNull
	public static String key(@NonNull Policy policy, boolean temporary, @NonNull DevAspectStatePolicyAssertion assertion) {
		// A temporary assertion or an unsaved policy has no stable unid and number, so the key is
		// built from what it targets and changes instead.
		if (temporary || policy.getUnid() == null) {
			// A missing priority falls back to the shared default, so null and default-priority
			// policies produce the same key.
			PolicyPriority priority = policy.getPolicyPriority() == null ?
					EffectiveDevStateMgr.DEFAULT_POLICY_PRIORITY : policy.getPolicyPriority();
			Set<Integer> specific = specificDevUnids(assertion.getDevExpression());
			// Without a usable device set the policy name stands in, so two policies sharing a
			// name and priority collide.
			String target = specific != null ? specific.toString() : "name=" + policy.getName();
			// For example "t:HIGH:[3, 7]:DOOR:[DOOR_MODE]"; sorted unids and enum-ordered
			// properties keep the key independent of list order.
			return "t:" + priority + ":" + target + ":" + assertion.getDevAspect() + ":" + properties(assertion);
		}
		// For example policy 12, assertion 2 on aspect DOOR gives "p:12:2:DOOR".
		return "p:" + policy.getUnid() + ":" + assertion.getNum() + ":" + assertion.getDevAspect();
	}

	/**
	 * @return the sorted set of specific Dev unids, or {@code null} if the
	 * expression has no non-empty specific Dev restriction or contains a
	 * Dev with a null unid.
	 */
	@CheckForNull
	private static Set<Integer> specificDevUnids(@CheckForNull DevExpression assertionDevExpression) {
		if (assertionDevExpression == null) {
			return null;
		}

		GeneralDevRestriction genDevRestr = assertionDevExpression.getGeneralDevRestriction();
		if (genDevRestr == null) {
			return null;
		}
		SpecificDevRestriction specDevRestr = genDevRestr.getSpecificDevRestriction();
		// An empty device list counts as no restriction, giving the name-based key.
		if ((specDevRestr == null) || specDevRestr.getDevs().isEmpty()) {
			return null;
		}
		// TreeSet sorts and drops duplicates so the same devices listed in any order give one key.
		Set<Integer> r = new TreeSet<>();
		for (Dev dev : specDevRestr.getDevs()) {
			// One unsaved device makes the whole set unusable, so the caller falls back to the
			// name.
			if (dev.getUnid() == null) {
				return null;
			}
			r.add(dev.getUnid());
		}
		return r;
	}

	/**
	 * @return the set of {@link DevAspectStateProperty}s the
	 * {@link DevAspectStatePolicyAssertion} sets/resets.
	 */
	@NonNull
	static Set<DevAspectStateProperty> properties(@NonNull DevAspectStatePolicyAssertion assertion) {
		// EnumSet iterates in declaration order, which fixes the order properties appear in the
		// key.
		Set<DevAspectStateProperty> props = EnumSet.noneOf(DevAspectStateProperty.class);
		// A property counts whether the assertion sets it or resets it.
		if (((assertion.getDoorMode() != null) && !assertion.getDoorMode().isEmpty())
				|| Boolean.TRUE.equals(assertion.getDoorModeFromSchedLevel())
				|| assertion.isDoorModeReset()) {
			props.add(DevAspectStateProperty.DOOR_MODE);
		}
		if (assertion.getDoorLocalState() != null || Boolean.TRUE.equals(assertion.getDoorLocalStateReset())) {
			props.add(DevAspectStateProperty.DOOR_LOCAL_STATE);
		}
		if (assertion.getActivityState() != null || assertion.isActivityStateReset()) {
			props.add(DevAspectStateProperty.ACTIVITY_STATE);
		}
		if (assertion.getConfigState() != null || assertion.isConfigStateReset()) {
			props.add(DevAspectStateProperty.CONFIG_STATE);
		}
		if (assertion.getMaintenanceState() != null || assertion.isMaintenanceStateReset()) {
			props.add(DevAspectStateProperty.MAINTENANCE_STATE);
		}
		if (assertion.getMaskingState() != null || assertion.isMaskingStateReset()) {
			props.add(DevAspectStateProperty.MASKING_STATE);
		}
		// An arming type alone also marks ARMING_STATE.
		if (assertion.getArmingState() != null || assertion.getArmingTypeState() != null || assertion.isArmingStateReset()) {
			props.add(DevAspectStateProperty.ARMING_STATE);
		}
		if (assertion.getBypassState() != null || assertion.isBypassStateReset()) {
			props.add(DevAspectStateProperty.BYPASS_STATE);
		}
		if (assertion.getThreatLvl() != null || assertion.isThreatLvlReset()) {
			props.add(DevAspectStateProperty.THREAT_LVL);
		}
		return props;
	}

	/**
	 * @return a copy of the underlying key->Entry map, for tests
	 */
	@NonNull
	Map<String, Entry> entriesForTest() {
		synchronized (lock) {
			return new LinkedHashMap<>(entries);
		}
	}

}
