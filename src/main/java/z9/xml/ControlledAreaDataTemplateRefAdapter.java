/*
 * Specializes BaseTypedRefAdapter for ControlledAreaDataTemplate and its ref type by handing over
 * both class tokens. The class has no logic beyond the constructor.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.ControlledAreaDataTemplate;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ControlledAreaDataTemplateRefAdapter extends BaseTypedRefAdapter<ControlledAreaDataTemplate, ControlledAreaDataTemplateRef> {
  @SuppressWarnings("unused")
  private static final Logger logger = LogManager.getLogger(ControlledAreaDataTemplateRefAdapter.class);

  /**
   * The order must match the generic parameters: entity class, then ref class.
   */
  public ControlledAreaDataTemplateRefAdapter() {
    super(ControlledAreaDataTemplate.class, ControlledAreaDataTemplateRef.class);
  }
}
