package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.customscreen.Screen;

/**
 * Reference to a Screen by identifying fields rather than the full object, in the minotro.com
 * namespace.
 */
@NoObfuscate
@XmlType(name = "ScreenRef", namespace = "minotro.com")
public class ScreenRef extends BaseTypedRef<Screen> {

  /**
   * Creates a new instance referencing the given Screen
   *
   * @param val
   */
  public ScreenRef(@NonNull Screen val) {
    super(Screen.class, val);
  }

  /** Default constructor */
  public ScreenRef() {
    super(Screen.class);
  }

  /**
   * Prints only non-null fields; each but name adds a trailing ", ", so output without a name ends
   * as ", ]".
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ScreenRef [");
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
