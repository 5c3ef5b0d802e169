/*
 * Binds CredDesign to CredDesignRef in BaseTypedRefAdapter through their class tokens. There is no
 * further logic.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.design.CredDesign;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CredDesignRefAdapter extends BaseTypedRefAdapter<CredDesign, CredDesignRef> {
  @SuppressWarnings("unused")
  private static final Logger logger = LogManager.getLogger(CredDesignRefAdapter.class);

  /**
   * The entity token comes first and the ref token second, matching the generic parameters.
   */
  public CredDesignRefAdapter() {
    super(CredDesign.class, CredDesignRef.class);
  }
}
