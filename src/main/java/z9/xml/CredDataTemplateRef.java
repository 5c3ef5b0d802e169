/*
 * Wraps a CredDataTemplate as an XML-bound typed reference. The CredDataTemplate class token
 * handed to BaseTypedRef fixes which type it points to, and toString reports whichever identifying
 * fields are non-null.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.CredDataTemplate;

@NoObfuscate
@XmlType(name = "CredDataTemplateRef", namespace = "minotro.com")
public class CredDataTemplateRef extends BaseTypedRef<CredDataTemplate> {

  /**
   * The NonNull mark is a static-analysis hint and does not stop a null at runtime.
   */
  public CredDataTemplateRef(@NonNull CredDataTemplate val) {
    super(CredDataTemplate.class, val);
  }

  /**
   * JAXB calls this no-arg constructor when unmarshalling. Only the class token reaches the base.
   */
  public CredDataTemplateRef() {
    super(CredDataTemplate.class);
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    // Each field is appended only if non-null. For example, unid 3 and name Staff give
    // CredDataTemplateRef [unid=3, name=Staff].
    final StringBuilder builder = new StringBuilder();
    builder.append("CredDataTemplateRef [");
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
