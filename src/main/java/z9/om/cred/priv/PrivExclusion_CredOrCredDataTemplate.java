package z9.om.cred.priv;

import z9.om.EffectiveExpires;
import z9.om.dev.Dev;

/**
 * Unlike the binding interface, this one exposes only dates and the Dev reference; getPriv is not
 * part of it.
 */
public interface PrivExclusion_CredOrCredDataTemplate extends EffectiveExpires {

	Dev getDevAsDoorAccessPriv();
	void setDevAsDoorAccessPriv(Dev dev);
	
}
