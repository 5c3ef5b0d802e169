/*
 * Pairs CredHolder with CredHolderRef for XML conversion by passing both classes to
 * BaseTypedRefAdapter, which does the work, so the adapter needs no constructor arguments.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.credholder.CredHolder;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CredHolderRefAdapter extends BaseTypedRefAdapter<CredHolder, CredHolderRef> {
  private static final Logger logger = LogManager.getLogger(CredHolderRefAdapter.class);

  public CredHolderRefAdapter() {
    super(CredHolder.class, CredHolderRef.class);
  }
}
