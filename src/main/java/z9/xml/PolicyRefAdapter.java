/*
 * Converts between Policy objects and PolicyRef references during XML binding; the conversion
 * itself comes from the base adapter, set up here with both classes.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.policy.Policy;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class PolicyRefAdapter extends BaseTypedRefAdapter<Policy, PolicyRef> {

  private static final Logger logger = LogManager.getLogger(PolicyRefAdapter.class);

  /** Default constructor */
  public PolicyRefAdapter() {
    super(Policy.class, PolicyRef.class);
  }
}
