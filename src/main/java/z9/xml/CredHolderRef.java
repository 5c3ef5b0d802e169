/*
 * Stands in for a CredHolder in XML as a typed reference instead of the whole object. Each
 * constructor supplies the CredHolder class to BaseTypedRef, and toString lists the identifying
 * fields that are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.credholder.CredHolder;

/**
 * Reference to a CredHolder in the minotro.com namespace. JAXB needs the no-arg constructor to
 * unmarshal it.
 */
@NoObfuscate
@XmlType(name = "CredHolderRef", namespace = "minotro.com")
public class CredHolderRef extends BaseTypedRef<CredHolder> {
  public CredHolderRef(@NonNull CredHolder val) {
    super(CredHolder.class, val);
  }

  public CredHolderRef() {
    super(CredHolder.class);
  }

  @Override
  public String toString() {
    // Null fields are skipped, and name is the only field printed without a trailing comma and
    // space. With unid 7 and name A set, the output is "CredHolderRef [unid=7, name=A]".
    StringBuilder b = new StringBuilder();
    b.append("CredHolderRef [");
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
