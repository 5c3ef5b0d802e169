/*
 * Converts between RepeatingPulseConfig objects and RepeatingPulseConfigRef references during XML
 * binding; all conversion steps are inherited from the base adapter, which is given the entity and
 * reference classes.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.RepeatingPulseConfig;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class RepeatingPulseConfigRefAdapter
    extends BaseTypedRefAdapter<RepeatingPulseConfig, RepeatingPulseConfigRef> {

  private static final Logger logger =
      LogManager.getLogger(RepeatingPulseConfigRefAdapter.class);

  /** Default constructor */
  public RepeatingPulseConfigRefAdapter() {
    super(RepeatingPulseConfig.class, RepeatingPulseConfigRef.class);
  }
}
