/*
 * Holds a typed reference to a Camera for XML binding. The Camera class token given to
 * BaseTypedRef fixes the referenced type, and toString lists the identifiers that are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.Camera;

@NoObfuscate
@XmlType(name = "CameraRef", namespace = "minotro.com")
public class CameraRef extends BaseTypedRef<Camera> {

  /**
   * The NonNull annotation is checked only by static analysis, not at runtime.
   */
  public CameraRef(@NonNull Camera val) {
    super(Camera.class, val);
  }

  /**
   * JAXB instantiates bound classes through a no-arg constructor before filling them from XML.
   */
  public CameraRef() {
    super(Camera.class);
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    // Fields appear in the order unid, tag, uuid, externalId, name. If every field is null, the
    // result is CameraRef [].
    final StringBuilder builder = new StringBuilder();
    builder.append("CameraRef [");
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
