/*
 * Keeps the policy state of one account. The account unid is fixed at construction and may be
 * null. The policy list and the templated-policy map are returned by reference for callers to
 * fill, while HolCal and SchedStateMgr are replaced through setters.
 */
package z9.drivers.policy;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import z9.om.policy.Policy;
import z9.om.sched.HolCal;

/*
 * The purpose of this class is to hold state related to account policies.
 */
class AccountPolicyState {
	
	private final Integer accountUnid;
	/**
	 * CopyOnWriteArrayList lets readers iterate while another thread adds or removes policies,
	 * without a lock.
	 */
	private final List<Policy> policies = new CopyOnWriteArrayList<>();
	/**
	 * Keyed by dev unid and returned directly by its getter; as a plain HashMap it has no
	 * synchronization of its own.
	 */
	private final Map<Integer,List<Policy>> convertedTemplatedPoliciesByDevUnid = new HashMap<>();

	/**
	 * Volatile, so a value set by one thread is seen by readers on others; null means none
	 * assigned yet.
	 */
	@CheckForNull
	private volatile HolCal holCal;
	@CheckForNull
	private volatile SchedStateMgr schedStateMgr;
	
	AccountPolicyState(@CheckForNull Integer accountUnid) {
		this.accountUnid = accountUnid;
	}
	
	@CheckForNull
	Integer getAccountUnid() {
		return accountUnid;
	}
	
	@NonNull
	List<Policy> getPolicies() {
		return policies;
	}
	
	@NonNull
	Map<Integer,List<Policy>> getConvertedTemplatedPoliciesByDevUnid() {
		return convertedTemplatedPoliciesByDevUnid;
	}
	
	
	@CheckForNull
	HolCal getHolCal() {
		return holCal;
	}
	void setHolCal(@CheckForNull HolCal holCal) {
		this.holCal = holCal;
	}
	@CheckForNull
	SchedStateMgr getSchedStateMgr() {
		return schedStateMgr;
	}
	void setSchedStateMgr(@CheckForNull SchedStateMgr schedStateMgr) {
		this.schedStateMgr = schedStateMgr;
	}
	
}
