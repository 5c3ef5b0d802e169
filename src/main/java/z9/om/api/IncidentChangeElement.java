/*
 * Describes one element inside an IncidentChange request: optional comments, the workflow element
 * it refers to, and whether confirmation was given. The workflow element is a lazily fetched
 * many-to-one link that XML writes through VersionedIncidentWorkflowElementRefAdapter. It also
 * carries @SerializationTransient, so any change to that field must respect both annotations.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.incident.workflow.versioned.VersionedIncidentWorkflowElement;
import z9.validation.SafeHtml;
import z9.xml.VersionedIncidentWorkflowElementRefAdapter;

/**
 * Data structure used in embedded list in IncidentChange object to describe
 * embedded Incident Elements.
 */
@ApiDocumentation("IncidentElement parameters used for /incident/change API method")
@SerializationConditional (exclude = "NO_INCIDENT")
@XmlType(name = "IncidentChangeElement", namespace = "minotro.com", propOrder = { "comments", "workflowElement", "confirmed" })
@Embeddable
public class IncidentChangeElement {

	private String comments;
	private VersionedIncidentWorkflowElement workflowElement;
	// Boxed Boolean gives three states: null when the client did not send a value, true or false
	// otherwise.
	private Boolean confirmed;
	
	// The 500 limit appears twice: @Size enforces it at validation time and @Column sets the
	// database column width. Changing one without the other could let values pass validation that
	// the column cannot hold, or reject values the column could store.
	@ApiDocumentation("Comments")
	@SafeHtml
	@XmlAttribute
	@Size(min = 0, max = 500)
	@Column(length = 500)
	public String getComments() {
		return comments;
	}

	public void setComments(String pValue) {
		comments = pValue;
	}

	/**
	 * Get the specific element of the IncidentWorkflow that this IncidentElement corresponds to.
	 */
	@ApiDocumentation("The specific element of the workflow that this element corresponds to.")
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(value = VersionedIncidentWorkflowElementRefAdapter.class)
	@SerializationTransient
	public VersionedIncidentWorkflowElement getWorkflowElement() {
		return workflowElement;
	}

	/**
	 * Set the workflow element.
	 * 
	 * @param pValue
	 *            workflow element
	 */
	public void setWorkflowElement(VersionedIncidentWorkflowElement pValue) {
		workflowElement = pValue;
	}

	@ApiDocumentation("If this workflow requires confirmation, whether confirmation was provided.")
	@XmlAttribute
	public Boolean getConfirmed() {
		return confirmed;
	}

	public void setConfirmed(Boolean pValue) {
		confirmed = pValue;
	}
}
