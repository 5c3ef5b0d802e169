/*
 * Represents a reference to a ControlledArea for XML binding. The ControlledArea class token
 * passed to BaseTypedRef pins the referenced type, and toString shows whichever identifiers are
 * present.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.ControlledArea;

@NoObfuscate
@XmlType(name = "ControlledAreaRef", namespace = "minotro.com")
public class ControlledAreaRef extends BaseTypedRef<ControlledArea> {

  /**
   * The argument is only statically marked NonNull, and no runtime check is made here.
   */
  public ControlledAreaRef(@NonNull ControlledArea val) {
    super(ControlledArea.class, val);
  }

  /**
   * A no-arg constructor lets JAXB build the object during unmarshalling. No value is supplied.
   */
  public ControlledAreaRef() {
    super(ControlledArea.class);
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    // For example, uuid U and name North set, with the rest null, give ControlledAreaRef [uuid=U,
    // name=North].
    final StringBuilder builder = new StringBuilder();
    builder.append("ControlledAreaRef [");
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
