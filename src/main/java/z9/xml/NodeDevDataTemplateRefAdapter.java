/*
 * Ties BaseTypedRefAdapter to NodeDevDataTemplate and NodeDevDataTemplateRef. The inherited code
 * does the conversion, using the class tokens passed here.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.types.NodeDevDataTemplate;

/**
 * The Class NodeDevDataTemplateRefAdapter.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class NodeDevDataTemplateRefAdapter extends BaseTypedRefAdapter<NodeDevDataTemplate, NodeDevDataTemplateRef> {

   @SuppressWarnings({"UnusedVariable"})
   private static final Logger logger = LogManager.getLogger(NodeDevDataTemplateRefAdapter.class);
   /**
    * Constructor.
    */
   public NodeDevDataTemplateRefAdapter() {
      // The order must match the generics: domain class first, then reference class.
      super(NodeDevDataTemplate.class, NodeDevDataTemplateRef.class);
   }
}
