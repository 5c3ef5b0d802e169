/*
 * Connects CredHolderType with CredHolderTypeRef for XML conversion by passing both classes to
 * BaseTypedRefAdapter, which does the work, so no constructor arguments are needed.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.credholder.CredHolderType;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CredHolderTypeRefAdapter extends BaseTypedRefAdapter<CredHolderType, CredHolderTypeRef> {
  private static final Logger logger = LogManager.getLogger(CredHolderTypeRefAdapter.class);

  public CredHolderTypeRefAdapter() {
    super(CredHolderType.class, CredHolderTypeRef.class);
  }
}
