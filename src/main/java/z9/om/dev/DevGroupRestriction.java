/*
 * Embeddable value that names one DevGroup and whether the restriction it expresses is inverted,
 * and owning entities store both fields as their own columns. The copy constructor carries over
 * the group reference and the flag, and isEmpty reports when neither is set.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.types.DevGroup;
import z9.om.util.NullSafeBooleanConverter;
import z9.xml.DevGroupRefAdapter;

/**
 * Allow or disallow a DevGroup related to an object.
 */
@SerializationConditional(exclude = "NO_DATA_DEV_GROUP")
@Embeddable
@XmlType(name = "DevGroupRestriction", namespace = "minotro.com", propOrder = {
    "devGroup",
    "invert",
})
public class DevGroupRestriction
{
  public DevGroupRestriction()
  {
  }

  // Shares the group reference rather than copying the group, so both restrictions point at the
  // same DevGroup, and src must not be null.
  public DevGroupRestriction(final @NonNull DevGroupRestriction src)
  {
    this.devGroup = src.getDevGroup();
    this.invert = src.getInvert();
  }

  @ManyToOne(fetch = FetchType.LAZY)
  @XmlJavaTypeAdapter(DevGroupRefAdapter.class)
  public DevGroup getDevGroup() { return devGroup; }
  public void setDevGroup(final DevGroup devGroup) { this.devGroup = devGroup; }
  private DevGroup devGroup;

  // Stored in column invertDevGroup through NullSafeBooleanConverter, and the primitive field
  // starts as false, so a new restriction is not inverted.
  @ApiDocumentation("If true, invert the restriction.")
  @Column(name = "invertDevGroup")
  @Convert(converter = NullSafeBooleanConverter.class)
  @XmlAttribute
  public boolean getInvert() { return invert; }
  public void setInvert(final boolean invert) { this.invert = invert; }
  private boolean invert = false;

  @Transient
  @XmlTransient
  @SerializationTransient
  public boolean isEmpty()
  {
    // A null group with invert true is not empty, because the inversion is still set, and only a
    // null group with invert false counts as empty.
    return devGroup == null && !invert;
  }
}
