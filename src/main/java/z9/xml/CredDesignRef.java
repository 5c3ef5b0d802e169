/*
 * Represents a reference to a CredDesign for XML binding. BaseTypedRef receives the CredDesign
 * class token that fixes the referenced type, and toString shows the identifiers that are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.design.CredDesign;

@NoObfuscate
@XmlType(name = "CredDesignRef", namespace = "minotro.com")
public class CredDesignRef extends BaseTypedRef<CredDesign> {

  /**
   * NonNull is checked only by static analysis; a null still passes through at runtime.
   */
  public CredDesignRef(@NonNull CredDesign val) {
    super(CredDesign.class, val);
  }

  /**
   * Needed by JAXB, which builds bound objects through a no-arg constructor. No value is passed.
   */
  public CredDesignRef() {
    super(CredDesign.class);
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    // Null fields are omitted. For example, tag T2 alone gives CredDesignRef [tag=T2, ], and
    // all-null fields give CredDesignRef [].
    final StringBuilder builder = new StringBuilder();
    builder.append("CredDesignRef [");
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
