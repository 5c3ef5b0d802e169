/*
 * JPA entity that holds how one ThreatLvl value is shown: comments, an enabled flag and an
 * embedded color. It is cached with nonstrict read-write, validated for unique name and UUID, and
 * marked for exclusion under the "NO_THREAT_LVL" serialization condition. Mapping annotations sit
 * on the getters because the @Id is on getUnid, so JPA uses property access for the whole class.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.validation.SafeHtml;
import z9.validation.UniqueName;
import z9.validation.UniqueUuid;

/**
 * The XML propOrder lists only the properties this class declares.
 */
@ApiDocumentation("The presentation for a given ThreatLvl, which is an enum.  Includes name, color, and whether or not it is enabled for use.")
@SerializationConditional(exclude = "NO_THREAT_LVL")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@UniqueName
@UniqueUuid
@XmlRootElement(name = "ThreatLvlPresentation", namespace = "minotro.com")
@XmlType(name = "ThreatLvlPresentation", namespace = "minotro.com", propOrder = {
  "unid", // Int / Unique
  "comments", // String / Commented
  "threatLvl", // ThreatLvl
  "enabled",  // boolean / EnableDisable
  "color" // Color / Colored
})
public class ThreatLvlPresentation
  extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked
  implements IntUnique, Commented, EnableDisable, Colored {
  
  /**
   * Default constructor.
   */
  public ThreatLvlPresentation() {}
  
  /**
   * Construct with a given threat level.
   * @param threatLvl The threat level.
   */
  public ThreatLvlPresentation(ThreatLvl threatLvl) {
    // The threat level is not checked here, so null passes construction and is only caught by
    // @NotNull validation.
    this.threatLvl = threatLvl;
  }
  
  // Stays null until the persistence provider assigns an id at insert time.
  private Integer unid;
  private ThreatLvl threatLvl;
  private String comments;
  // As a primitive it defaults to false, so a new presentation is disabled until setEnabled(true)
  // is called.
  private boolean enabled;
  private Color color;
  
  @ApiDocumentation("Unique ID.")
  @Override
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @XmlAttribute
  public Integer getUnid() {
    return unid;
  }

  @Override
  public void setUnid(Integer unid) {
    this.unid = unid;
  }
  
  // The check is enforced twice: bean validation rejects null before the write, and the NOT NULL
  // column rejects it at the database.
  @ApiDocumentation("Which ThreatLvl this presentation applies to.")
  @NotNull
  @Column(nullable = false)
  @XmlAttribute
  public ThreatLvl getThreatLvl() {
    return threatLvl;
  }
  
  public void setThreatLvl(ThreatLvl threatLvl) {
    this.threatLvl = threatLvl;
  }
 
  // Bean validation and the column both cap comments at 500 characters, so a longer value fails
  // validation before it reaches the database; null is allowed.
  @ApiDocumentation("Comments.")
  @SafeHtml
  @XmlAttribute
  @Size(min = 0, max = 500)
  @Column(length = 500)
  @Override
  public String getComments() {
    return comments;
  }
  
  @Override
  public void setComments(String comments) {
    this.comments = comments;
  }
  
  @ApiDocumentation("Whether this ThreatLvl is enabled or not.")
  @XmlAttribute
  @Override
  public boolean getEnabled() {
    return enabled;
  }

  @Override
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  
  // As an @Embedded value, the color's fields are stored as columns of this entity's own table
  // rather than in a separate table.
  @ApiDocumentation("The color to be presented for this ThreatLvl")
  @Embedded
  @Override
  public Color getColor() {
    return color;
  }

  @Override
  public void setColor(Color color) {
    this.color = color;
  }
}
