/*
 * Ties CameraDataTemplate to its ref class for BaseTypedRefAdapter by passing both class tokens.
 * Apart from the constructor, it adds only an unused logger.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.CameraDataTemplate;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CameraDataTemplateRefAdapter extends BaseTypedRefAdapter<CameraDataTemplate, CameraDataTemplateRef> {
  @SuppressWarnings("unused")
  private static final Logger logger = LogManager.getLogger(CameraDataTemplateRefAdapter.class);

  /**
   * The tokens follow the generic parameter order: entity class first, ref class second.
   */
  public CameraDataTemplateRefAdapter() {
    super(CameraDataTemplate.class, CameraDataTemplateRef.class);
  }
}
