/*
 * Holds a reference to a RepeatingPulseConfig through the identity fields kept by the base class
 * and renders whichever of them are set as text for logs.
 */
package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.dev.RepeatingPulseConfig;

/**
 * Reference to a RepeatingPulseConfig by its identifying fields, in the minotro.com namespace.
 */
@NoObfuscate
@XmlType(name = "RepeatingPulseConfigRef", namespace = "minotro.com")
public class RepeatingPulseConfigRef extends BaseTypedRef<RepeatingPulseConfig> {

  /**
   * Creates a new instance referencing the given RepeatingPulseConfig
   *
   * @param val
   */
  public RepeatingPulseConfigRef(@NonNull RepeatingPulseConfig val) {
    super(RepeatingPulseConfig.class, val);
  }

  /** Default constructor */
  public RepeatingPulseConfigRef() {
    // XML binding needs this no-arg form, as it creates the instance empty and fills it
    // afterwards.
    super(RepeatingPulseConfig.class);
  }

  @Override
  public String toString() {
    // Only non-null fields appear, in the order unid, tag, uuid, externalId, name; for example tag
    // a and name b give RepeatingPulseConfigRef [tag=a, name=b].
    StringBuilder builder = new StringBuilder();
    builder.append("RepeatingPulseConfigRef [");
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
    // name is the last field, so it is appended without a following separator.
    if (getName() != null) {
      builder.append("name=");
      builder.append(getName());
    }
    builder.append("]");
    return builder.toString();
  }
}
