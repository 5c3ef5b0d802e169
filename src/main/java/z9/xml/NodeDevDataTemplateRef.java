/*
 * Typed XML reference to a NodeDevDataTemplate, bound as the XML type NodeDevDataTemplateRef in
 * the minotro.com namespace. Its constructors fix the target type through the class token given to
 * BaseTypedRef. Its toString prints whichever inherited identity fields are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.NodeDevDataTemplate;

/**
 * The Class NodeDevDataTemplateRef.
 */
@NoObfuscate
@XmlType(name = "NodeDevDataTemplateRef", namespace = "minotro.com")
public class NodeDevDataTemplateRef extends BaseTypedRef<NodeDevDataTemplate> {

   /**
    * Instantiates a new node dev data template ref.
    *
    * @param val
    *           the val
    */
   public NodeDevDataTemplateRef(@NonNull NodeDevDataTemplate val) {
      // Wraps an existing template. The argument is annotated non-null.
      super(NodeDevDataTemplate.class, val);
   }

   /**
    * Instantiates a new node dev data template ref.
    */
   public NodeDevDataTemplateRef() {
      // No-argument form used when JAXB creates the object from XML. It fixes only the target
      // class.
      super(NodeDevDataTemplate.class);
   }

   /*
    * (non-Javadoc)
    *
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      // Null fields are skipped. A field other than name keeps its trailing ", ", so tag "t1"
      // alone prints "NodeDevDataTemplateRef [tag=t1, ]".
      StringBuilder builder = new StringBuilder();
      builder.append("NodeDevDataTemplateRef [");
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
