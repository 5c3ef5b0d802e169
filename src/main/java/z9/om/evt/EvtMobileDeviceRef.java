/*
 * Holds a snapshot of a mobile device's unid, name and OS, so an event can refer to the device
 * without loading it. It is filled either by copying another snapshot or by reading a
 * MobileDevice. As a JPA embeddable its values are stored in the owning table's
 * mobileDevice-prefixed columns, and JAXB writes all three as XML attributes.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.mobile.MobileDevice;
import z9.om.mobile.MobileOS;

/**
 * A reference (really a summary) to a {@link MobileDevice}, containing its
 * essential properties, and without requiring any lookup of the referenced object for
 * reporting, filtering, or display.
 * 
 */
@ApiDocumentation("A reference (really a summary) to a MobileDevice, containing its essential"
    + " properties, and without requiring any lookup of the referenced object for reporting,"
    + " filtering, or display.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Embeddable
@XmlType(name="EvtMobileDeviceRef", namespace="minotro.com", propOrder={"unid",
    "name", "os"})
public class EvtMobileDeviceRef implements IntUnique, Named, Serializable {

  private static final long serialVersionUID = 1L;

  private Integer unid;
  private String name;
  private MobileOS os;

  // JPA and JAXB both need a no-argument constructor to create instances, which they then fill
  // through the setters; every field starts out null.
  public EvtMobileDeviceRef() {}

  /**
   * Copy constructor.  Does a deep copy.
   *
   * @param src
   */
  public EvtMobileDeviceRef(@CheckForNull final EvtMobileDeviceRef src) {
    // A null source leaves unid, name and os null.
    if (src == null) {
      return;
    }
    setUnid(src.getUnid());
    setName(src.getName());
    // The os value is carried over by reference rather than rebuilt.
    setOs(src.getOs());
  }

  // Passing null throws a NullPointerException on the first getter call.
  public EvtMobileDeviceRef(@NonNull MobileDevice src) {
    setUnid(src.getUnid());
    setName(src.getName());
    setOs(src.getOs());
  }

  /**
   * unid of the referenced MobileDevice
   */
  @Override
  @ApiDocumentation("From referenced MobileDevice: unid")
  @Column(name="mobileDeviceUnid")
  @XmlAttribute
  public Integer getUnid() {
    return unid;
  }

  @Override
  public void setUnid(Integer unid) {
    this.unid = unid;
  }

  /**
   * name of the MobileDevice
   */
  @Override
  @ApiDocumentation("From referenced MobileDevice: name")
  @Column(name="mobileDeviceName")
  @XmlAttribute
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  /**
   * OS of the referenced MobileDevice, which selects the push provider,
   * either FCM or APNs.
   */
  @ApiDocumentation("From referenced MobileDevice: os (selects the push provider, FCM vs APNs)")
  @Column(name="mobileDeviceOs")
  @XmlAttribute
  public MobileOS getOs() {
    // Unlike unid and name, this getter implements no interface method, so it carries no Override
    // annotation.
    return os;
  }

  public void setOs(MobileOS os) {
    this.os = os;
  }

  @Override
  public String toString() {
    // Prints only the non-null fields, in the order unid, name, os; with all three null the result
    // is EvtMobileDeviceRef [].
    StringBuilder builder = new StringBuilder();
    builder.append("EvtMobileDeviceRef [");
    if (unid != null) {
      builder.append("unid=");
      builder.append(unid);
      builder.append(", ");
    }
    if (name != null) {
      builder.append("name=");
      builder.append(name);
      builder.append(", ");
    }
    if (os != null) {
      builder.append("os=");
      builder.append(os);
    }
    builder.append("]");
    return builder.toString();
  }

}
