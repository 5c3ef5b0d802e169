/*
 * Specializes BaseTypedRefAdapter for PSMS and PSMSRef. This class supplies only the class tokens,
 * and the conversion is inherited.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.PSMS;

/**
 * The Class PSMSRefAdapter.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class PSMSRefAdapter extends BaseTypedRefAdapter<PSMS, PSMSRef> {

   @SuppressWarnings({"UnusedVariable"})
   private static final Logger logger = LogManager.getLogger(PSMSRefAdapter.class);
   /**
    * Constructor.
    */
   public PSMSRefAdapter() {
      // Tokens follow the generic order: domain class, then reference class.
      super(PSMS.class, PSMSRef.class);
   }
}
