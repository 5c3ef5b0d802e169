/*
 * Ties CredHolderPhoto to CredHolderPhotoRef for XML conversion by giving both classes to
 * BaseTypedRefAdapter, which does the work, so the adapter can be built with no arguments.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.credholder.CredHolderPhoto;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CredHolderPhotoRefAdapter extends BaseTypedRefAdapter<CredHolderPhoto, CredHolderPhotoRef> {
  private static final Logger logger = LogManager.getLogger(CredHolderPhotoRefAdapter.class);

  public CredHolderPhotoRefAdapter() {
    super(CredHolderPhoto.class, CredHolderPhotoRef.class);
  }
}
