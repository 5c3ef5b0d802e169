/*
 * Typed XML reference to a NodeDev, bound as the XML type NodeDevRef in the minotro.com namespace.
 * The class token passed to BaseTypedRef pins the target type. The toString override lists only
 * the identity fields that are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.NodeDev;

/**
 * NodeDevRef.
 */
@NoObfuscate
@XmlType(name = "NodeDevRef", namespace = "minotro.com")
public class NodeDevRef extends BaseTypedRef<NodeDev> {

   /**
    * Instantiates a new node dev ref.
    *
    * @param val
    *           the val
    */
   public NodeDevRef(@NonNull NodeDev val) {
      // Creates a reference to the given device. The argument is annotated non-null.
      super(NodeDev.class, val);
   }

   /**
    * Instantiates a new node dev ref.
    */
   public NodeDevRef() {
      // Needed by JAXB to build an empty reference before filling it from XML.
      super(NodeDev.class);
   }

   /*
    * (non-Javadoc)
    *
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      // For uuid "u" and name "n" the output is "NodeDevRef [uuid=u, name=n]". Absent fields are
      // skipped entirely.
      StringBuilder builder = new StringBuilder();
      builder.append("NodeDevRef [");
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
