package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.priv.Role;

/**
 * Reference to a Role by identifying fields rather than the full object, in the minotro.com
 * namespace.
 */
@NoObfuscate
@XmlType(name = "RoleRef", namespace = "minotro.com")
public class RoleRef extends BaseTypedRef<Role> {

  /**
   * Creates a new instance referencing the given Role
   *
   * @param val
   */
  public RoleRef(@NonNull Role val) {
    super(Role.class, val);
  }

  /** Default constructor */
  public RoleRef() {
    super(Role.class);
  }

  /**
   * Only non-null fields appear; every one but name adds ", ", so output without a name ends as ",
   * ]".
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("RoleRef [");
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
