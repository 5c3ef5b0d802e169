/*
 * Lets XML refer to a CredHolderType by a typed reference rather than embedding the object. Both
 * constructors pass CredHolderType to BaseTypedRef, and toString reports the identifying fields
 * that are non-null.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.credholder.CredHolderType;

/**
 * Reference to a CredHolderType in the minotro.com namespace. JAXB relies on the no-arg
 * constructor when unmarshalling.
 */
@NoObfuscate
@XmlType(name = "CredHolderTypeRef", namespace = "minotro.com")
public class CredHolderTypeRef extends BaseTypedRef<CredHolderType> {
  public CredHolderTypeRef(@NonNull CredHolderType val) {
    super(CredHolderType.class, val);
  }

  public CredHolderTypeRef() {
    super(CredHolderType.class);
  }

  @Override
  public String toString() {
    // Fields are appended only when non-null, and every one except name ends with a comma and a
    // space. With only name Staff set, the result is "CredHolderTypeRef [name=Staff]".
    StringBuilder b = new StringBuilder();
    b.append("CredHolderTypeRef [");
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
