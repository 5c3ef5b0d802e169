/*
 * Binds a reference to a ControlledAreaDataTemplate into XML under an explicit XmlType name, so
 * the schema type name does not follow the Java class name. BaseTypedRef receives the class token
 * that fixes the target type. toString reports only the non-null identifiers.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.ControlledAreaDataTemplate;

@NoObfuscate
@XmlType(name = "ControlledAreaDataTemplateRef", namespace = "minotro.com")
public class ControlledAreaDataTemplateRef extends BaseTypedRef<ControlledAreaDataTemplate> {

  /**
   * NonNull marks intent for static analysis; nothing here rejects a null at runtime.
   */
  public ControlledAreaDataTemplateRef(@NonNull ControlledAreaDataTemplate val) {
    super(ControlledAreaDataTemplate.class, val);
  }

  /**
   * This is the constructor JAXB calls when unmarshalling. It passes no value, only the class
   * token.
   */
  public ControlledAreaDataTemplateRef() {
    super(ControlledAreaDataTemplate.class);
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    // Each field is written only when non-null, in a fixed order. For example, a tag of A1 alone
    // gives ControlledAreaDataTemplateRef [tag=A1, ].
    final StringBuilder builder = new StringBuilder();
    builder.append("ControlledAreaDataTemplateRef [");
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
