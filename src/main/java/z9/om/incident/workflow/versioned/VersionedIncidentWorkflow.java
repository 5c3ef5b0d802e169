/*
 * Stores a frozen copy of an IncidentWorkflow for use by incidents. The copy holds the name,
 * comments, enabled flag and an ordered list of versioned step elements, plus the id and version
 * of the workflow it came from. Unlike the live class it extends nothing and declares name itself;
 * the link back to the source is the pair incidentWorkflowUnid and incidentWorkflowVersion. Its
 * elements are versioned element entities, rows separate from the live elements, so later edits to
 * the live workflow leave this copy unchanged. The class contains no copying code, and a snapshot
 * is filled through its setters.
 */
package z9.om.incident.workflow.versioned;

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
import z9.om.Named;
import z9.validation.SafeHtml;

/**
 * A locked, versioned workflow for the use in particular incidents.
 * 
 * <p>
 * Properties copied directly from non-versioned equivalent:
 * <ul>
 * <li>name =
 * {@link z9.om.incident.workflow.IncidentWorkflow#getName() }</li>
 * <li>comments =
 * {@link z9.om.incident.workflow.IncidentWorkflow#getComments() }</li>
 * <li>enabled =
 * {@link z9.om.incident.workflow.IncidentWorkflow#getEnabled() }</li>
 * <li>elements =
 * {@link z9.om.incident.workflow.IncidentWorkflow#getElements() }</li>
 * </ul>
 * </p>
 *
 * <p>
 * Properties specific to this class (not shared with non-versioned
 * equivalent):
 * <ul>
 * <li>incidentWorkflowUnid = The unid of the
 * {@link z9.om.incident.workflow.IncidentWorkflow#getUnid() } from which
 * this VersionedIncidentWorkflow is based.</li>
 * <li>incidentWorkflowVersion = The version of the
 * {@link z9.om.incident.workflow.IncidentWorkflow } from which
 * this VersionedIncidentWorkflow is based.</li>
 * </ul>
 * </p>
 *
 * 
 */
@ApiDocumentation("Versioned version of IncidentWorkflow.  This is an immutable copy of an IncidentWorkflow at a particular version.  This allows an incident to be created with a workflow, such that the workflow is unchanged for that incident, even if the original workflow is changed.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "VersionedIncidentWorkflow", namespace = "minotro.com")
@XmlType(name = "VersionedIncidentWorkflow", namespace = "minotro.com", propOrder = {"unid", "name", "comments", "enabled", "elements", "incidentWorkflowUnid", "incidentWorkflowVersion"})
public class VersionedIncidentWorkflow implements Named, IntUnique, Commented, EnableDisable {

    private Integer unid;
    private String name;
    private String comments;
    // This is a primitive that defaults to false, so a copy shows the workflow as enabled only if
    // setEnabled(true) is called while it is filled.
    private boolean enabled;
    // It begins empty, so a snapshot can be filled by adding elements without calling setElements.
    private List<VersionedIncidentWorkflowElement> elements = new ArrayList<>();
    // Together with incidentWorkflowVersion this identifies the source. For example, unid 42 with
    // version 7 means the copy reflects workflow 42 as it stood at version 7. Both are Integer and
    // stay null until set.
    private Integer incidentWorkflowUnid;
    private Integer incidentWorkflowVersion;

    // The snapshot owns its elements outright: saving or deleting it does the same to them, and an
    // element removed from this list is deleted without touching the live workflow's elements.
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @OrderBy("num")
    @ApiDocumentation("Copied from same property on IncidentWorkflow: elements.")
    public List<VersionedIncidentWorkflowElement> getElements() {
        return elements;
    }

    public void setElements(final List<VersionedIncidentWorkflowElement> elements) {
        this.elements = elements;
    }

    @ApiDocumentation("Unique ID.")
    @Override
    @Id @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        // This is null until the first save, and it is generated separately from the source
        // workflow's id, so the two numbers are unrelated.
        return unid;
    }

    @Override
    public void setUnid(final Integer unid) {
        this.unid = unid;
    }

    @ApiDocumentation("Copied from same property on IncidentWorkflow: name.")
    @Override
    @SafeHtml
    @XmlAttribute
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @ApiDocumentation("Copied from same property on IncidentWorkflow: comments.")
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

    @ApiDocumentation("Copied from same property on IncidentWorkflow: enabled.")
    @Override
    @XmlAttribute
    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    @ApiDocumentation("The unid of the original IncidentWorkflow.")
    @XmlAttribute
    public Integer getIncidentWorkflowUnid() {
        return incidentWorkflowUnid;
    }

    public void setIncidentWorkflowUnid(final Integer incidentWorkflowUnid) {
        this.incidentWorkflowUnid = incidentWorkflowUnid;
    }

    @ApiDocumentation("The version of the original IncidentWorkflow.")
    @XmlAttribute
    public Integer getIncidentWorkflowVersion() {
        return incidentWorkflowVersion;
    }

    public void setIncidentWorkflowVersion(final Integer incidentWorkflowVersion) {
        this.incidentWorkflowVersion = incidentWorkflowVersion;
    }

}
