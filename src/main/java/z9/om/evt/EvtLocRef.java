/*
 * Holds a self-contained snapshot of a location's identifying fields, its location-type summary,
 * GPS point, GPS extent and street address, so an event can carry them without loading the
 * location itself. It is filled in one of three ways: by copying another snapshot, by reading a
 * live Loc, or from just the three positional parts. Each of those constructors builds new
 * instances for the nested parts, while the setters keep whatever instance they are given. As a
 * JPA embeddable, its scalar fields are stored in the owning table under loc-prefixed columns, and
 * JAXB writes them as XML attributes.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.loc.GPSBounded;
import z9.om.loc.GPSExtent;
import z9.om.loc.GPSLoc;
import z9.om.loc.Loc;
import z9.om.loc.StreetAddr;
import z9.om.loc.StreetAddrLocated;

/**
 * A reference (really a summary) from an {@link Evt} to a {@link Loc}, containing its
 * essential properties, and without requiring any lookup of the referenced object for
 * reporting, filtering, or display.
 * 
 */
@ApiDocumentation("A reference (really a summary) from an Evt to a Loc, containing its essential"
    + " properties, and without requiring any lookup of the referenced object for reporting,"
    + " filtering, or display.")
@SerializationConditional(exclude="NO_DATA_MULTIFLOW")
@Embeddable
@XmlType(name="EvtLocRef", namespace="minotro.com", propOrder={"unid", "name", "locTypeRef",
    "tag", "uuid", "GPSLoc", "GPSExtent", "streetAddr"})
public class EvtLocRef implements IntUnique, Named, Taggable, Uuidable, GPSBounded, StreetAddrLocated,
    Serializable {

  private static final long serialVersionUID = 1L;

  private Integer unid;
  private String name;
  private String tag;
  private String uuid;
  private EvtLocTypeRef locTypeRef;
  private GPSLoc gpsLoc;
  private GPSExtent gpsExtent;
  private StreetAddr streetAddr;

  public EvtLocRef() {}

  /**
   * Copy constructor.  Does a deep copy.
   *
   * @param src
   */
  public EvtLocRef(@CheckForNull final EvtLocRef src) {
    // A null source yields the same all-null snapshot as the no-argument constructor instead of
    // throwing.
    if (src == null) {
      return;
    }
    setUnid(src.getUnid());
    setName(src.getName());
    setTag(src.getTag());
    setUuid(src.getUuid());
    // Each nested part gets a fresh instance, so later edits to the source's own locTypeRef,
    // GPSLoc, GPSExtent or StreetAddr objects do not reach this copy; the Integer and String
    // fields are immutable, so sharing them is enough.
    setLocTypeRef(src.getLocTypeRef() == null ? null : new EvtLocTypeRef(src.getLocTypeRef()));
    setGPSLoc(src.getGPSLoc() == null ? null : new GPSLoc(src.getGPSLoc()));
    setGPSExtent(src.getGPSExtent() == null ? null : new GPSExtent(src.getGPSExtent()));
    setStreetAddr(src.getStreetAddr() == null ? null : new StreetAddr(src.getStreetAddr()));
  }

  public EvtLocRef(@CheckForNull GPSLoc gpsLoc, @CheckForNull GPSExtent gpsExtent,
      @CheckForNull StreetAddr streetAddr) {
    // Builds a position-only snapshot in which unid, name, tag, uuid and locTypeRef stay null, and
    // each non-null argument is copied rather than kept.
    setGPSLoc(gpsLoc == null ? null : new GPSLoc(gpsLoc));
    setGPSExtent(gpsExtent == null ? null : new GPSExtent(gpsExtent));
    setStreetAddr(streetAddr == null ? null : new StreetAddr(streetAddr));
  }

  public EvtLocRef(@NonNull Loc src) {
    // There is no null check on src, so a null Loc fails with a NullPointerException on this first
    // call.
    setUnid(src.getUnid());
    setName(src.getName());
    setTag(src.getTag());
    setUuid(src.getUuid());
    // The Loc's full LocType is reduced to its EvtLocTypeRef summary; when there is no LocType,
    // the field keeps its default null.
    if (src.getLocType() != null) {
      setLocTypeRef(new EvtLocTypeRef(src.getLocType()));
    }
    setGPSLoc(src.getGPSLoc() == null ? null : new GPSLoc(src.getGPSLoc()));
    setGPSExtent(src.getGPSExtent() == null ? null : new GPSExtent(src.getGPSExtent()));
    setStreetAddr(src.getStreetAddr() == null ? null : new StreetAddr(src.getStreetAddr()));
  }

  /**
   * unid of the referenced Loc
   */
  @Override
  @ApiDocumentation("From referenced Loc: unid")
  @Column(name="locUnid")
  @XmlAttribute
  public Integer getUnid() {
    return unid;
  }

  @Override
  public void setUnid(Integer unid) {
    this.unid = unid;
  }

  /**
   * name of the referenced Loc
   */
  @Override
  @ApiDocumentation("From referenced Loc: name")
  @Column(name="locName")
  @XmlAttribute
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @ApiDocumentation("From referenced Loc: LocType (reference)")
  @Embedded
  public EvtLocTypeRef getLocTypeRef() {
    // Embedding this summary inside an embeddable puts its locTypeUnid, locTypeName, locTypeTag
    // and locTypeUuid columns in the same owning table; a null value leaves all of them null.
    return locTypeRef;
  }

  // The setters store the given instance itself; only the constructors make copies.
  public void setLocTypeRef(EvtLocTypeRef locTypeRef) {
    this.locTypeRef = locTypeRef;
  }

  @Override
  @ApiDocumentation("From referenced Loc: tag")
  @Column(name="locTag", length=36)
  @XmlAttribute
  @Size(min=0, max=36)
  public String getTag() {
    // The column length and the validation bound are both 36 characters, so a longer tag is
    // rejected when validated; null passes the Size check.
    return tag;
  }

  @Override
  public void setTag(String tag) {
    this.tag = tag;
  }

  @Override
  @ApiDocumentation("From referenced Loc: uuid")
  @Column(name="locUuid", length=36)
  @XmlAttribute
  @Size(min=0, max=36)
  public String getUuid() {
    return uuid;
  }

  @Override
  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  @Override
  @ApiDocumentation("From referenced Loc: GPSLoc")
  @Embedded
  public GPSLoc getGPSLoc() {
    // JavaBeans naming keeps the property name of getGPSLoc as GPSLoc, with its leading capitals
    // intact, which is the spelling the class's XML propOrder uses; GPSExtent follows the same
    // rule.
    return gpsLoc;
  }

  @Override
  public void setGPSLoc(GPSLoc gpsLoc) {
    this.gpsLoc = gpsLoc;
  }

  @Override
  @ApiDocumentation("From referenced Loc: GPSExtent")
  @Embedded
  public GPSExtent getGPSExtent() {
    return gpsExtent;
  }

  @Override
  public void setGPSExtent(GPSExtent gpsExtent) {
    this.gpsExtent = gpsExtent;
  }

  @Override
  @ApiDocumentation("From referenced Loc: streetAddr")
  @Embedded
  public StreetAddr getStreetAddr() {
    return streetAddr;
  }

  @Override
  public void setStreetAddr(StreetAddr streetAddr) {
    this.streetAddr = streetAddr;
  }

  @Override
  public String toString() {
    // Appends each non-null field as name=value in a fixed order and leaves out null ones, so a
    // snapshot with every field null prints as EvtLocRef [].
    StringBuilder builder = new StringBuilder();
    builder.append("EvtLocRef [");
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
    if (tag != null) {
      builder.append("tag=");
      builder.append(tag);
      builder.append(", ");
    }
    if (uuid != null) {
      builder.append("uuid=");
      builder.append(uuid);
      builder.append(", ");
    }
    if (locTypeRef != null) {
      builder.append("locTypeRef=");
      builder.append(locTypeRef);
      builder.append(", ");
    }
    if (gpsLoc != null) {
      builder.append("gpsLoc=");
      builder.append(gpsLoc);
      builder.append(", ");
    }
    if (gpsExtent != null) {
      builder.append("gpsExtent=");
      builder.append(gpsExtent);
      builder.append(", ");
    }
    // streetAddr is the last field, so no separator is appended after it.
    if (streetAddr != null) {
      builder.append("streetAddr=");
      builder.append(streetAddr);
    }
    builder.append("]");
    return builder.toString();
  }

}
