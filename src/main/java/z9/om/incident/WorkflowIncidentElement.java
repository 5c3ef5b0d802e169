/*
 * Represents an IncidentElement that points at one versioned incident workflow element and records
 * whether confirmation was given. It is a JPA entity in the IncidentElement hierarchy with the
 * WORKFLOW discriminator. Its constructor and validateDiscriminator both use
 * IncidentElementType.WORKFLOW, so the stored type and this subclass stay in step.
 */
package z9.om.incident;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.incident.workflow.versioned.VersionedIncidentWorkflowElement;
import z9.xml.VersionedIncidentWorkflowElementRefAdapter;

/**
 * IncidentElement for an IncidentWorkflow.
 */
@ApiDocumentation("An IncidentElement for an IncidentWorkflow.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("WORKFLOW")
@XmlRootElement(namespace = "minotro.com", name = "WorkflowIncidentElement")
@XmlType(namespace = "minotro.com", name = "WorkflowIncidentElement", propOrder = {
	"confirmed",
	"workflowElement"
})
public class WorkflowIncidentElement extends IncidentElement {

	private VersionedIncidentWorkflowElement workflowElement;
	private Boolean confirmed;

	public WorkflowIncidentElement() {
		super(IncidentElementType.WORKFLOW);
	}

	// Loaded lazily through the many-to-one link, and converted for XML by
	// VersionedIncidentWorkflowElementRefAdapter.
	@ApiDocumentation("The specific element of the workflow that this element corresponds to.")
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(VersionedIncidentWorkflowElementRefAdapter.class)
	public VersionedIncidentWorkflowElement getWorkflowElement() {
		return workflowElement;
	}

	public void setWorkflowElement(VersionedIncidentWorkflowElement workflowElement) {
		this.workflowElement = workflowElement;
	}

	// Boxed so it can stay null; nothing in this class sets it or checks it against whether the
	// workflow requires confirmation.
	@ApiDocumentation("If this workflow requires confirmation, whether confirmation was provided.")
	@XmlAttribute
	public Boolean getConfirmed() {
		return confirmed;
	}

	public void setConfirmed(Boolean confirmed) {
		this.confirmed = confirmed;
	}

	// Accepts only WORKFLOW, the same value passed to the superclass constructor, so any other
	// element type yields false for this subclass.
	@Override
	protected boolean validateDiscriminator(IncidentElementType type) {
		return type == IncidentElementType.WORKFLOW;
	}
}
