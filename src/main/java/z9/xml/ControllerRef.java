/*
 * Holds a typed reference to a Controller for XML binding. The Controller class token passed to
 * BaseTypedRef fixes the target type, and toString lists the non-null identifiers.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.Controller;

@NoObfuscate
@XmlType(name = "ControllerRef", namespace = "minotro.com")
public class ControllerRef extends BaseTypedRef<Controller> {

  /**
   * NonNull here serves static analysis only, with no runtime enforcement.
   */
  public ControllerRef(@NonNull Controller val) {
    super(Controller.class, val);
  }

  /**
   * JAXB requires a no-arg constructor to create bound objects during unmarshalling. This one
   * passes no value.
   */
  public ControllerRef() {
    super(Controller.class);
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    // The fixed order is unid, tag, uuid, externalId, name. With only name C1 set, the output is
    // ControllerRef [name=C1].
    final StringBuilder builder = new StringBuilder();
    builder.append("ControllerRef [");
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
