/*
 * Pairs CredReaderDisplayConfig with CredReaderDisplayConfigRef for XML conversion by handing both
 * classes to BaseTypedRefAdapter, which does the work. The no-arg constructor fixes the pair, so
 * the adapter takes no arguments.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.CredReaderDisplayConfig;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class CredReaderDisplayConfigRefAdapter extends BaseTypedRefAdapter<CredReaderDisplayConfig, CredReaderDisplayConfigRef> {
  private static final Logger logger = LogManager.getLogger(CredReaderDisplayConfigRefAdapter.class);

  public CredReaderDisplayConfigRefAdapter() {
    super(CredReaderDisplayConfig.class, CredReaderDisplayConfigRef.class);
  }
}
