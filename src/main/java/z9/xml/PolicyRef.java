package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.policy.Policy;

/**
 * Reference to a Policy by identifying fields rather than the full object, bound in the
 * minotro.com namespace.
 */
@NoObfuscate
@XmlType(name = "PolicyRef", namespace = "minotro.com")
public class PolicyRef extends BaseTypedRef<Policy> {

  /**
   * Creates a new instance referencing the given Policy
   *
   * @param val
   */
  public PolicyRef(@NonNull Policy val) {
    super(Policy.class, val);
  }

  /** Default constructor */
  public PolicyRef() {
    super(Policy.class);
  }

  /**
   * Prints only the fields that are set; each one but name adds a trailing ", ", so a ref without
   * a name ends as "unid=5, ]".
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("PolicyRef [");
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
