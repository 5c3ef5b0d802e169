/*
 * Converts between Role objects and RoleRef references during XML binding; the base adapter does
 * the work, set up here with the entity and reference classes.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.priv.Role;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class RoleRefAdapter extends BaseTypedRefAdapter<Role, RoleRef> {

  private static final Logger logger = LogManager.getLogger(RoleRefAdapter.class);

  /** Default constructor */
  public RoleRefAdapter() {
    super(Role.class, RoleRef.class);
  }
}
