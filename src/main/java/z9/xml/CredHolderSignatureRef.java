/*
 * Carries a CredHolderSignature in XML as a typed reference instead of the full object. Both
 * constructors give BaseTypedRef the referenced class, and toString shows only the identifying
 * fields that hold values.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.credholder.CredHolderSignature;

/**
 * Reference to a CredHolderSignature in the minotro.com namespace. The no-arg constructor below
 * exists for JAXB unmarshalling.
 */
@NoObfuscate
@XmlType(name = "CredHolderSignatureRef", namespace = "minotro.com")
public class CredHolderSignatureRef extends BaseTypedRef<CredHolderSignature> {
  public CredHolderSignatureRef(@NonNull CredHolderSignature val) {
    super(CredHolderSignature.class, val);
  }

  public CredHolderSignatureRef() {
    super(CredHolderSignature.class);
  }

  @Override
  public String toString() {
    // Each set field is appended in the order unid, tag, uuid, externalId and name, and all but
    // name get a trailing comma and space. With uuid u1 and externalId X9 set, the result is
    // "CredHolderSignatureRef [uuid=u1, externalId=X9, ]".
    StringBuilder b = new StringBuilder();
    b.append("CredHolderSignatureRef [");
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
