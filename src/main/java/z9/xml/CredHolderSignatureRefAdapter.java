/*
 * Links CredHolderSignature to CredHolderSignatureRef for XML conversion by handing both classes
 * to BaseTypedRefAdapter, which does the work, so the adapter can be created with a plain no-arg
 * constructor.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.credholder.CredHolderSignature;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CredHolderSignatureRefAdapter extends BaseTypedRefAdapter<CredHolderSignature, CredHolderSignatureRef> {
  private static final Logger logger = LogManager.getLogger(CredHolderSignatureRefAdapter.class);

  public CredHolderSignatureRefAdapter() {
    super(CredHolderSignature.class, CredHolderSignatureRef.class);
  }
}
