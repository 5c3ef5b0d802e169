/*
 * Converts between Sched objects and SchedRef references during XML binding; the conversion itself
 * is inherited from the base adapter, given both classes here.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.sched.Sched;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class SchedRefAdapter extends BaseTypedRefAdapter<Sched, SchedRef> {

  private static final Logger logger = LogManager.getLogger(SchedRefAdapter.class);

  /** Default constructor */
  public SchedRefAdapter() {
    super(Sched.class, SchedRef.class);
  }
}
