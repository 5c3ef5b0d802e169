/*
 * Represents a CredPhoto in XML as a typed reference rather than the full object. Both
 * constructors pass the element class to BaseTypedRef, and toString prints only the identifying
 * fields that are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.CredPhoto;

/**
 * Reference to a CredPhoto in the minotro.com namespace. The no-arg constructor below is for
 * JAXB unmarshalling.
 */
@NoObfuscate
@XmlType(name = "CredPhotoRef", namespace = "minotro.com")
public class CredPhotoRef extends BaseTypedRef<CredPhoto> {
  public CredPhotoRef(@NonNull CredPhoto val) {
    super(CredPhoto.class, val);
  }

  public CredPhotoRef() {
    super(CredPhoto.class);
  }

  @Override
  public String toString() {
    // Skips null fields and puts a comma and a space after each printed field except name. With
    // unid 3 and tag 4 set, the output is "CredPhotoRef [unid=3, tag=4, ]".
    StringBuilder b = new StringBuilder();
    b.append("CredPhotoRef [");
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
