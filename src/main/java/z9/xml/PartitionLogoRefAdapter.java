/*
 * Ties BaseTypedRefAdapter to PartitionLogo and PartitionLogoRef, supplying only the two class
 * tokens.
 */
package z9.xml;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.PartitionLogo;

/**
 * The Class PartitionLogoRefAdapter.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class PartitionLogoRefAdapter extends BaseTypedRefAdapter<PartitionLogo, PartitionLogoRef> {

   /**
    * Constructor.
    */
   public PartitionLogoRefAdapter() {
      // Domain class first, then reference class, matching the generics.
      super(PartitionLogo.class, PartitionLogoRef.class);
   }
}
