/*
 * Persists a named, versioned holder with a unique UUID for one repeating pulse pattern. The
 * pattern's five fields are stored as columns of this entity's own table rather than in a separate
 * table. To the inherited name, version and tracking behaviour it adds only an id, a comments
 * field and the embedded pattern, which XML lists in unid, comments, pattern order.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.om.Commented;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.validation.SafeHtml;
import z9.validation.UniqueUuid;

@ApiDocumentation("A repeating pulse pattern (RepeatingPulsePattern) that can be referenced from an actuator configuration (ActuatorConfig), "
    + "used within a repeating pulse device action to be executed at an actuator.")
@UniqueUuid
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "RepeatingPulseConfig", namespace = "minotro.com")
@XmlType(name = "RepeatingPulseConfig", namespace = "minotro.com", propOrder = {
    "unid", "comments", "pattern"
})
public class RepeatingPulseConfig
extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked
implements IntUnique, Commented
{
    private Integer unid;
    private String comments;
    // Initialised so that a new config never starts with a null pattern. The default pattern has
    // every field null, so its isEmpty returns true.
    private RepeatingPulsePattern pattern = new RepeatingPulsePattern();

    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() { return unid; }
    @Override
    public void setUnid(Integer unid) { this.unid = unid; }

    @Override
    @ApiDocumentation("Comments.")
    @SafeHtml
    @XmlAttribute
    @Size(min = 0, max = 500)
    @Column(length = 500)
    public String getComments() { return comments; }
    @Override
    public void setComments(String comments) { this.comments = comments; }
    
    @ApiDocumentation("The repeating pulse pattern.")
    @Embedded
    public RepeatingPulsePattern getPattern() { return pattern; }
    public void setPattern(RepeatingPulsePattern pattern) { this.pattern = pattern; }
    
}
