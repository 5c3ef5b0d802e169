package z9.xml;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import z9.obfuscation.NoObfuscate;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivType;

/**
 * Reference to a Priv that also carries its PrivType, which the adapter needs to pick the concrete
 * class when unmarshalling.
 */
@NoObfuscate
@XmlType(
    name = "PrivRef",
    namespace = "minotro.com",
    propOrder = {"privType"})
public class PrivRef extends BaseTypedRef<Priv> {

  // Written as an XML attribute through its getter; null when the ref came from XML without it.
  private PrivType privType;

  /**
   * Creates a new instance referencing the given Priv
   *
   * @param val
   */
  public PrivRef(@NonNull Priv val) {
    // val must be non-null, since its PrivType is read straight after.
    super(Priv.class, val);
    // Copies the type so the ref can be turned back into the right Priv subclass.
    setPrivType(val.getPrivType());
  }

  /** Default constructor */
  public PrivRef() {
    super(Priv.class);
  }

  /**
   * Gets the value of the privType property.
   *
   * @return possible object is {@link PrivType }
   */
  @XmlAttribute
  public PrivType getPrivType() {
    return privType;
  }

  /**
   * Sets the value of the privType property.
   *
   * @param value allowed object is {@link PrivType }
   */
  public void setPrivType(PrivType value) {
    privType = value;
  }

  // privType comes first, then the base fields; a set field adds a trailing ", " unless it is
  // name.
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("PrivRef [");
    if (privType != null) {
      builder.append("privType=");
      builder.append(privType);
      builder.append(", ");
    }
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
