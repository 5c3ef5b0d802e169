/*
 * Specializes BaseTypedRefAdapter for MultiCredDoorAccessRestriction and its
 * MultiCredDoorAccessRestrictionRef form. All conversion behaviour is inherited, and this class
 * only supplies the two class tokens.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.MultiCredDoorAccessRestriction;

/**
 * The Class MultiCredDoorAccessRestrictionRefAdapter.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class MultiCredDoorAccessRestrictionRefAdapter
      extends BaseTypedRefAdapter<MultiCredDoorAccessRestriction, MultiCredDoorAccessRestrictionRef> {

   @SuppressWarnings({"UnusedVariable"})
   private static final Logger logger = LogManager.getLogger(MultiCredDoorAccessRestrictionRefAdapter.class);
   /**
    * Constructor.
    */
   public MultiCredDoorAccessRestrictionRefAdapter() {
      // The domain class comes first and the reference class second, in the same order as the
      // generic parameters.
      super(MultiCredDoorAccessRestriction.class, MultiCredDoorAccessRestrictionRef.class);
   }
}
