/*
 * Binds BaseTypedRefAdapter to PSMSDataTemplate and PSMSDataTemplateRef. The inherited conversion
 * works from the two class tokens passed here.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.PSMSDataTemplate;

/**
 * The Class PSMSDataTemplateRefAdapter.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class PSMSDataTemplateRefAdapter extends BaseTypedRefAdapter<PSMSDataTemplate, PSMSDataTemplateRef> {

   @SuppressWarnings({"UnusedVariable"})
   private static final Logger logger = LogManager.getLogger(PSMSDataTemplateRefAdapter.class);
   /**
    * Constructor.
    */
   public PSMSDataTemplateRefAdapter() {
      // Domain class first, reference class second, as in the generic parameters.
      super(PSMSDataTemplate.class, PSMSDataTemplateRef.class);
   }
}
