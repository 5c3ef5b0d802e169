package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.sched.Sched;

/**
 * Reference to a Sched by identifying fields rather than the full object, in the minotro.com
 * namespace.
 */
@NoObfuscate
@XmlType(name = "SchedRef", namespace = "minotro.com")
public class SchedRef extends BaseTypedRef<Sched> {

  /**
   * Creates a new instance referencing the given Sched
   *
   * @param val
   */
  public SchedRef(@NonNull Sched val) {
    super(Sched.class, val);
  }

  /** Default constructor */
  public SchedRef() {
    super(Sched.class);
  }

  /**
   * Prints only set fields; all but name add a trailing ", ", so a ref without a name ends as ",
   * ]".
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("SchedRef [");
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
