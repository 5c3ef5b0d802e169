/*
 * Configures BaseTypedRefAdapter for ControlledArea and ControlledAreaRef through their class
 * tokens, and adds no behavior of its own.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.ControlledArea;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ControlledAreaRefAdapter extends BaseTypedRefAdapter<ControlledArea, ControlledAreaRef> {
  @SuppressWarnings("unused")
  private static final Logger logger = LogManager.getLogger(ControlledAreaRefAdapter.class);

  /**
   * The entity token comes first and the ref token second, in line with the generic parameters.
   */
  public ControlledAreaRefAdapter() {
    super(ControlledArea.class, ControlledAreaRef.class);
  }
}
