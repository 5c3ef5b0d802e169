/*
 * Specializes BaseTypedRefAdapter for ControllerDataTemplate and its ref class by supplying both
 * class tokens; there is no other logic.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.ControllerDataTemplate;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ControllerDataTemplateRefAdapter extends BaseTypedRefAdapter<ControllerDataTemplate, ControllerDataTemplateRef> {
  @SuppressWarnings("unused")
  private static final Logger logger = LogManager.getLogger(ControllerDataTemplateRefAdapter.class);

  /**
   * Tokens are passed in generic parameter order, entity first and ref second.
   */
  public ControllerDataTemplateRefAdapter() {
    super(ControllerDataTemplate.class, ControllerDataTemplateRef.class);
  }
}
