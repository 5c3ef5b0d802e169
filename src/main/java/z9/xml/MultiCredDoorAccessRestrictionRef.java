/*
 * Typed XML reference to a MultiCredDoorAccessRestriction, bound as the XML type
 * MultiCredDoorAccessRestrictionRef in the minotro.com namespace. Both constructors give the
 * superclass the MultiCredDoorAccessRestriction class token, so each instance is tied to that one
 * target type. The identity values read by toString (unid, tag, uuid, externalId, name) come from
 * inherited getters.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.MultiCredDoorAccessRestriction;

/**
 * The Class MultiCredDoorAccessRestrictionRef.
 */
@NoObfuscate
@XmlType(name = "MultiCredDoorAccessRestrictionRef", namespace = "minotro.com")
public class MultiCredDoorAccessRestrictionRef extends BaseTypedRef<MultiCredDoorAccessRestriction> {

   /**
    * Instantiates a new multi cred door access restriction ref.
    *
    * @param val
    *           the val
    */
   public MultiCredDoorAccessRestrictionRef(@NonNull MultiCredDoorAccessRestriction val) {
      // Builds the reference from an existing object. The parameter is annotated non-null, so
      // callers must not pass null.
      super(MultiCredDoorAccessRestriction.class, val);
   }

   /**
    * Instantiates a new multi cred door access restriction ref.
    */
   public MultiCredDoorAccessRestrictionRef() {
      // JAXB needs a no-argument constructor to create the object while reading XML. The target
      // type is still fixed here.
      super(MultiCredDoorAccessRestriction.class);
   }

   /*
    * (non-Javadoc)
    *
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      // Each non-null field is appended in a fixed order, and every field but name is followed by
      // ", ". For unid 7 with all else null this gives "MultiCredDoorAccessRestrictionRef [unid=7,
      // ]". With everything null it gives "MultiCredDoorAccessRestrictionRef []".
      StringBuilder builder = new StringBuilder();
      builder.append("MultiCredDoorAccessRestrictionRef [");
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
