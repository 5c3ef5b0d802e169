/*
 * Wraps a ControllerDataTemplate as a typed reference bound to XML under an explicit XmlType name.
 * BaseTypedRef gets the ControllerDataTemplate class token that fixes the referenced type, and
 * toString prints the fields that are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.ControllerDataTemplate;

@NoObfuscate
@XmlType(name = "ControllerDataTemplateRef", namespace = "minotro.com")
public class ControllerDataTemplateRef extends BaseTypedRef<ControllerDataTemplate> {

  /**
   * NonNull is advisory for static analysis; a null is not blocked at runtime here.
   */
  public ControllerDataTemplateRef(@NonNull ControllerDataTemplate val) {
    super(ControllerDataTemplate.class, val);
  }

  /**
   * JAXB uses this no-arg constructor to instantiate the ref when reading XML. Only the class
   * token is given.
   */
  public ControllerDataTemplateRef() {
    super(ControllerDataTemplate.class);
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    // Null fields are left out. For example, externalId X9 and name Main give
    // ControllerDataTemplateRef [externalId=X9, name=Main].
    final StringBuilder builder = new StringBuilder();
    builder.append("ControllerDataTemplateRef [");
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
