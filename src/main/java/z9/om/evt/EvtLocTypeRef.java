/*
 * Holds a snapshot of a location type's unid, name, tag and uuid, so an event can name the type
 * without loading it. It is filled either by copying another snapshot or by reading a LocType. As
 * a JPA embeddable it is stored under locType-prefixed columns, which EvtLocRef embeds in its own
 * owning table, and JAXB writes all four fields as XML attributes.
 */
package z9.om.evt;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.Uuidable;
import z9.om.loc.LocType;

/**
 * A reference (really a summary) from an {@link Evt} to a {@link LocType}, containing its
 * essential properties, and without requiring any lookup of the referenced object for
 * reporting, filtering, or display.
 *
 */
@ApiDocumentation("A reference (really a summary) from an Evt to a LocType, containing its essential"
    + " properties, and without requiring any lookup of the referenced object for reporting,"
    + " filtering, or display.")
@SerializationConditional(exclude="NO_DATA_MULTIFLOW")
@Embeddable
@XmlType(name="EvtLocTypeRef", namespace="minotro.com", propOrder={"unid", "name",
    "tag", "uuid"})
public class EvtLocTypeRef implements IntUnique, Named, Taggable, Uuidable, Serializable {

  private static final long serialVersionUID = 1L;

  private Integer unid;
  private String name;
  private String tag;
  private String uuid;

  public EvtLocTypeRef() {}

  /**
   * Copy constructor.  Does a deep copy.
   *
   * @param src
   */
  public EvtLocTypeRef(@CheckForNull final EvtLocTypeRef src) {
    // A null source leaves every field null, which matches the no-argument constructor.
    if (src == null) {
      return;
    }
    // All four fields are Integer or String values, which are immutable, so copying the references
    // is enough to give an independent copy.
    setUnid(src.getUnid());
    setName(src.getName());
    setTag(src.getTag());
    setUuid(src.getUuid());
  }

  // There is no null check, so a null LocType throws a NullPointerException on the first getter
  // call; EvtLocRef calls this constructor only after checking getLocType for null.
  public EvtLocTypeRef(@NonNull LocType src) {
    setUnid(src.getUnid());
    setName(src.getName());
    setTag(src.getTag());
    setUuid(src.getUuid());
  }

  /**
   * unid of the referenced LocType
   */
  @Override
  @ApiDocumentation("From referenced LocType: unid")
  @Column(name="locTypeUnid")
  @XmlAttribute
  public Integer getUnid() {
    return unid;
  }

  @Override
  public void setUnid(Integer unid) {
    this.unid = unid;
  }

  @Override
  @ApiDocumentation("From referenced LocType: name")
  @Column(name="locTypeName")
  @XmlAttribute
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  @ApiDocumentation("From referenced LocType: tag")
  @Column(name="locTypeTag", length=36)
  @XmlAttribute
  @Size(min=0, max=36)
  public String getTag() {
    // The tag must fit in 36 characters both in the column and under validation; uuid below has
    // the same bound.
    return tag;
  }

  @Override
  public void setTag(String tag) {
    this.tag = tag;
  }

  @Override
  @ApiDocumentation("From referenced LocType: uuid")
  @Column(name="locTypeUuid", length=36)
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
  public String toString() {
    // Lists only the non-null fields, in declaration order, with uuid last so that no separator
    // follows it.
    StringBuilder builder = new StringBuilder();
    builder.append("EvtLocTypeRef [");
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
    }
    builder.append("]");
    return builder.toString();
  }

}
