/*
 * Specializes BaseTypedRefAdapter for CredDesignStaticImage and its ref class by passing both
 * class tokens. Apart from the constructor, it contains only an unused logger.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.design.CredDesignStaticImage;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CredDesignStaticImageRefAdapter extends BaseTypedRefAdapter<CredDesignStaticImage, CredDesignStaticImageRef> {
  @SuppressWarnings("unused")
  private static final Logger logger = LogManager.getLogger(CredDesignStaticImageRefAdapter.class);

  /**
   * The token order must mirror the generic parameters: entity class, then ref class.
   */
  public CredDesignStaticImageRefAdapter() {
    super(CredDesignStaticImage.class, CredDesignStaticImageRef.class);
  }
}
