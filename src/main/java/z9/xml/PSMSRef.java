/*
 * Typed XML reference to a PSMS, bound as the XML type PSMSRef in the minotro.com namespace. The
 * PSMS class token passed to BaseTypedRef pins the target type. toString shows whichever identity
 * fields are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.PSMS;

/**
 * The Class PSMSRef.
 */
@NoObfuscate
@XmlType(name = "PSMSRef", namespace = "minotro.com")
public class PSMSRef extends BaseTypedRef<PSMS> {

   /**
    * Instantiates a new PSMS ref.
    *
    * @param val
    *           the val
    */
   public PSMSRef(@NonNull PSMS val) {
      // Creates a reference to the given PSMS. The argument is annotated non-null.
      super(PSMS.class, val);
   }

   /**
    * Instantiates a new PSMS ref.
    */
   public PSMSRef() {
      // No-argument form JAXB needs to instantiate the class from XML.
      super(PSMS.class);
   }

   /*
    * (non-Javadoc)
    *
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      // Null fields are skipped. With unid 4 and externalId "e" the output is "PSMSRef [unid=4,
      // externalId=e, ]".
      StringBuilder builder = new StringBuilder();
      builder.append("PSMSRef [");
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
