/*
 * Specializes BaseTypedRefAdapter for Partition and PartitionRef. The conversion is inherited and
 * driven by the class tokens given here.
 */
package z9.xml;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Partition;

/**
 * The Class PartitionRefAdapter.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class PartitionRefAdapter extends BaseTypedRefAdapter<Partition, PartitionRef> {

   @SuppressWarnings({"UnusedVariable"})
   private static final Logger logger = LogManager.getLogger(PartitionRefAdapter.class);
   /**
    * Instantiates a new partition ref adapter.
    */
   public PartitionRefAdapter() {
      // The order must match the generic parameters: domain class, then reference class.
      super(Partition.class, PartitionRef.class);
   }
}
