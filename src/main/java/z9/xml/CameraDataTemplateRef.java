/*
 * Wraps a CameraDataTemplate as a typed reference for XML binding. The CameraDataTemplate class
 * token handed to BaseTypedRef fixes the referenced type, and toString prints whichever
 * identifying fields are set.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.types.CameraDataTemplate;

@NoObfuscate
@XmlType(name = "CameraDataTemplateRef", namespace = "minotro.com")
public class CameraDataTemplateRef extends BaseTypedRef<CameraDataTemplate> {

  /**
   * NonNull is only a static-analysis hint, so a null argument still reaches the base constructor
   * at runtime.
   */
  public CameraDataTemplateRef(@NonNull CameraDataTemplate val) {
    super(CameraDataTemplate.class, val);
  }

  /**
   * JAXB needs this no-arg form to create the ref while unmarshalling. Only the class token is
   * passed, with no value.
   */
  public CameraDataTemplateRef() {
    super(CameraDataTemplate.class);
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    // Null fields are skipped. For example, unid 7 and name Lobby alone give CameraDataTemplateRef
    // [unid=7, name=Lobby].
    final StringBuilder builder = new StringBuilder();
    builder.append("CameraDataTemplateRef [");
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
