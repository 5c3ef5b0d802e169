/*
 * Holds an editable incident workflow: an ordered list of step elements plus a numeric id,
 * comments and an enabled flag, with the remaining shared properties inherited from the base
 * class. The element list is owned outright. Cascade ALL with orphan removal means persisting,
 * merging or deleting the workflow does the same to its elements, and an element dropped from the
 * list is deleted. Elements load sorted by their num value.
 */
package z9.om.incident.workflow;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.Commented;
import z9.om.EnableDisable;
import z9.om.IntUnique;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked_ExternalSystemLinkedAndIdentified;
import z9.validation.SafeHtml;
import z9.validation.UniqueName;
import z9.validation.UniqueUuid;

@ApiDocumentation("A sequence of steps to be followed by an operator when processing an incident.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@UniqueName
@UniqueUuid
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "IncidentWorkflow", namespace = "minotro.com")
@XmlType(name = "IncidentWorkflow", namespace = "minotro.com", propOrder = {"unid", "comments", "enabled", "elements"})
public class IncidentWorkflow extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked_ExternalSystemLinkedAndIdentified implements IntUnique, Commented, EnableDisable {

    private Integer unid;
    private String comments;
    // This is a primitive, so a newly constructed workflow is disabled until setEnabled(true) is
    // called.
    private boolean enabled;
    // It starts as an empty list rather than null, so callers can add elements to a new workflow
    // without calling setElements first.
    private List<IncidentWorkflowElement> elements = new ArrayList<>();

    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @OrderBy("num")
    @ApiDocumentation("Each element is a step in the workflow.")
    public List<IncidentWorkflowElement> getElements() {
        return elements;
    }

    public void setElements(final List<IncidentWorkflowElement> elements) {
        this.elements = elements;
    }

    @ApiDocumentation("Unique ID.")
    @Override
    @Id @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        // This is null until the persistence provider assigns a generated value when the workflow
        // is first saved.
        return unid;
    }

    @Override
    public void setUnid(final Integer unid) {
        this.unid = unid;
    }

    @ApiDocumentation("Comments.")
    @Override
    @SafeHtml
    @XmlAttribute
    @Size(min = 0, max = 500)
    @Column(length = 500)
    public String getComments() {
        return comments;
    }

    @Override
    public void setComments(final String comments) {
        this.comments = comments;
    }

    @ApiDocumentation("Whether this workflow is enabled.")
    @Override
    @XmlAttribute
    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

}
