/*
 * Specializes BaseTypedRefAdapter for CredDataTemplate and CredDataTemplateRef by giving it both
 * class tokens, and adds no logic.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.CredDataTemplate;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CredDataTemplateRefAdapter extends BaseTypedRefAdapter<CredDataTemplate, CredDataTemplateRef> {
  @SuppressWarnings("unused")
  private static final Logger logger = LogManager.getLogger(CredDataTemplateRefAdapter.class);

  /**
   * Class tokens follow the generic parameter order: entity first, ref second.
   */
  public CredDataTemplateRefAdapter() {
    super(CredDataTemplate.class, CredDataTemplateRef.class);
  }
}
