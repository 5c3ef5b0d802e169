/*
 * Represents a CredHolderPhoto in XML as a typed reference rather than the full object. Both
 * constructors pass the element class to BaseTypedRef, and toString prints whichever identifying
 * fields are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.credholder.CredHolderPhoto;

/**
 * Reference to a CredHolderPhoto in the minotro.com namespace. The no-arg constructor below is
 * the one JAXB uses when unmarshalling.
 */
@NoObfuscate
@XmlType(name = "CredHolderPhotoRef", namespace = "minotro.com")
public class CredHolderPhotoRef extends BaseTypedRef<CredHolderPhoto> {
  public CredHolderPhotoRef(@NonNull CredHolderPhoto val) {
    super(CredHolderPhoto.class, val);
  }

  public CredHolderPhotoRef() {
    super(CredHolderPhoto.class);
  }

  @Override
  public String toString() {
    // Only non-null fields appear, and each except name is followed by a comma and a space. With
    // only tag 5 set, the result is "CredHolderPhotoRef [tag=5, ]"; with nothing set, it is
    // "CredHolderPhotoRef []".
    StringBuilder b = new StringBuilder();
    b.append("CredHolderPhotoRef [");
    if (this.getUnid() != null)
      b.append("unid=").append(this.getUnid()).append(", ");
    if (this.getTag() != null)
      b.append("tag=").append(this.getTag()).append(", ");
    if (this.getUuid() != null)
      b.append("uuid=").append(this.getUuid()).append(", ");
    if (this.getExternalId() != null)
      b.append("externalId=").append(this.getExternalId()).append(", ");
    if (this.getName() != null)
      b.append("name=").append(this.getName());
    b.append("]");
    return b.toString();
  }
}
