package z9.om.cred.priv;

import z9.om.AccountRestricted;
import z9.om.EffectiveExpires;
import z9.om.LocRestricted;
import z9.om.NodeRestricted;
import z9.om.PartitionRestricted;
import z9.om.dev.Dev;
import z9.om.dev.state.ThreatLvlRestricted;
import z9.om.sched.SchedRestricted;

/**
 * Shared contract for privilege bindings attached to either a credential or a credential data
 * template, so code can handle both alike.
 */
public interface PrivBinding_CredOrCredDataTemplate extends EffectiveExpires, NodeRestricted, PartitionRestricted, AccountRestricted, LocRestricted, SchedRestricted, ThreatLvlRestricted {

	Priv getPriv();
	void setPriv(Priv priv);
	/**
	 * A Dev used in place of a DoorAccessPriv, as described on PrivBinding.
	 */
	Dev getDevAsDoorAccessPriv();
	void setDevAsDoorAccessPriv(Dev devAsDoorAccessPriv);
	
}
