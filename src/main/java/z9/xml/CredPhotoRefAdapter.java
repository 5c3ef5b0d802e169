/*
 * Maps CredPhoto to CredPhotoRef for XML conversion by giving both classes to BaseTypedRefAdapter,
 * which does the work, so the adapter can be built with no arguments.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.CredPhoto;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CredPhotoRefAdapter extends BaseTypedRefAdapter<CredPhoto, CredPhotoRef> {
  private static final Logger logger = LogManager.getLogger(CredPhotoRefAdapter.class);

  public CredPhotoRefAdapter() {
    super(CredPhoto.class, CredPhotoRef.class);
  }
}
