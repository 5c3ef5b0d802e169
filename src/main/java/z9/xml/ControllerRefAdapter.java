/*
 * Connects Controller and ControllerRef to BaseTypedRefAdapter by passing their class tokens. The
 * class adds nothing else.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.Controller;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ControllerRefAdapter extends BaseTypedRefAdapter<Controller, ControllerRef> {
  @SuppressWarnings("unused")
  private static final Logger logger = LogManager.getLogger(ControllerRefAdapter.class);

  /**
   * The order matches the generics: entity class, then ref class.
   */
  public ControllerRefAdapter() {
    super(Controller.class, ControllerRef.class);
  }
}
