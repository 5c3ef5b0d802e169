/*
 * Typed XML reference to a PSMSDataTemplate, bound as the XML type PSMSDataTemplateRef in the
 * minotro.com namespace. Both constructors fix the target type through the class token given to
 * BaseTypedRef. toString lists the inherited identity fields that are non-null.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.PSMSDataTemplate;

/**
 * The Class PSMSDataTemplateRef.
 */
@NoObfuscate
@XmlType(name = "PSMSDataTemplateRef", namespace = "minotro.com")
public class PSMSDataTemplateRef extends BaseTypedRef<PSMSDataTemplate> {

   /**
    * Instantiates a new PSMS data template ref.
    *
    * @param val
    *           the val
    */
   public PSMSDataTemplateRef(@NonNull PSMSDataTemplate val) {
      // Wraps an existing template. The argument is annotated non-null.
      super(PSMSDataTemplate.class, val);
   }

   /**
    * Instantiates a new PSMS data template ref.
    */
   public PSMSDataTemplateRef() {
      // JAXB creates instances through this no-argument constructor.
      super(PSMSDataTemplate.class);
   }

   /*
    * (non-Javadoc)
    *
    * @see java.lang.Object#toString()
    */

   @Override
   public String toString() {
      // Fields go in the order unid, tag, uuid, externalId, name. For uuid "u" alone the output is
      // "PSMSDataTemplateRef [uuid=u, ]", and with nothing set it is "PSMSDataTemplateRef []".
      StringBuilder builder = new StringBuilder();
      builder.append("PSMSDataTemplateRef [");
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
