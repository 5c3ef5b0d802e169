/*
 * Typed XML reference to a Partition, bound as the XML type PartitionRef in the minotro.com
 * namespace. Both constructors pin the target type with the Partition class token. toString
 * reports the inherited identity fields that are non-null.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.Partition;

/**
 * The Class PartitionRef.
 */
@NoObfuscate
@XmlType(name = "PartitionRef", namespace = "minotro.com")
public class PartitionRef extends BaseTypedRef<Partition> {

   /**
    * Instantiates a new partition ref.
    *
    * @param val
    *           the val
    */
   public PartitionRef(@NonNull Partition val) {
      // Builds the reference from an existing partition. The argument is annotated non-null.
      super(Partition.class, val);
   }

   /**
    * Instantiates a new partition ref.
    */
   public PartitionRef() {
      // JAXB requires this no-argument constructor to create the object from XML.
      super(Partition.class);
   }

   /*
    * (non-Javadoc)
    *
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      // Fields go in the order unid, tag, uuid, externalId, name, and nulls are skipped. Tag "p"
      // with name "Main" prints "PartitionRef [tag=p, name=Main]".
      StringBuilder builder = new StringBuilder();
      builder.append("PartitionRef [");
      if (getUnid() != null) {
         builder.append("unid=");
         builder.append(getUnid());
         builder.append(", ");
      }
      if (getTag() != null) {
         builder.append("tag=");
         builder.append(getTag());
         builder.append(", ");
      }
      if (getUuid() != null) {
         builder.append("uuid=");
         builder.append(getUuid());
         builder.append(", ");
      }
      if (getExternalId() != null) {
         builder.append("externalId=");
         builder.append(getExternalId());
         builder.append(", ");
      }
      if (getName() != null) {
         builder.append("name=");
         builder.append(getName());
      }
      builder.append("]");
      return builder.toString();
   }
}
