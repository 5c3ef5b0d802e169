/*
 * Represents a CredReaderDisplayConfig in XML by a typed reference rather than the full object.
 * Both constructors supply the referenced class to BaseTypedRef, and toString prints the
 * identifying fields that hold values.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.CredReaderDisplayConfig;

/**
 * Reference to a CredReaderDisplayConfig in the minotro.com namespace. JAXB needs the no-arg
 * constructor below to create instances when unmarshalling.
 */
@NoObfuscate
@XmlType(name = "CredReaderDisplayConfigRef", namespace = "minotro.com")
public class CredReaderDisplayConfigRef extends BaseTypedRef<CredReaderDisplayConfig> {
  public CredReaderDisplayConfigRef(@NonNull CredReaderDisplayConfig val) {
    super(CredReaderDisplayConfig.class, val);
  }

  public CredReaderDisplayConfigRef() {
    super(CredReaderDisplayConfig.class);
  }

  @Override
  public String toString() {
    // Only non-null fields are printed, and each but name is followed by a comma and a space. With
    // externalId E2 alone set, the output is "CredReaderDisplayConfigRef [externalId=E2, ]"; with
    // nothing set, it is "CredReaderDisplayConfigRef []".
    StringBuilder b = new StringBuilder();
    b.append("CredReaderDisplayConfigRef [");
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
