/*
 * Typed XML reference to a PartitionLogo, bound as the XML type PartitionLogoRef in the
 * minotro.com namespace. The PartitionLogo class token given to BaseTypedRef fixes the target
 * type. Its toString prints unid, tag, uuid and name when set, and does not include externalId.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.PartitionLogo;

/**
 * The Class PartitionLogoRef.
 */
@NoObfuscate
@XmlType(name = "PartitionLogoRef", namespace = "minotro.com")
public class PartitionLogoRef extends BaseTypedRef<PartitionLogo> {

   /**
    * Instantiates a new partition logo ref.
    *
    * @param val
    *           the val
    */
   public PartitionLogoRef(@NonNull PartitionLogo val) {
      // Wraps an existing logo. The argument is annotated non-null.
      super(PartitionLogo.class, val);
   }

   /**
    * Instantiates a new partition logo ref.
    */
   public PartitionLogoRef() {
      // No-argument form used by JAXB when reading XML.
      super(PartitionLogo.class);
   }

   /*
    * (non-Javadoc)
    *
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      // The appends are chained on one builder. For unid 2 and name "logo" the output is
      // "PartitionLogoRef [unid=2, name=logo]", and for tag "t" alone it is "PartitionLogoRef
      // [tag=t, ]".
      StringBuilder b = new StringBuilder();
      b.append("PartitionLogoRef [");
      if (getUnid() != null) {
         b.append("unid=").append(getUnid()).append(", ");
      }
      if (getTag() != null) {
         b.append("tag=").append(getTag()).append(", ");
      }
      if (getUuid() != null) {
         b.append("uuid=").append(getUuid()).append(", ");
      }
      if (getName() != null) {
         b.append("name=").append(getName());
      }
      b.append("]");
      return b.toString();
   }
}
