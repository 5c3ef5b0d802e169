/*
 * Describes the changes a Policy may request for an Incident when it is first created and saved:
 * suppression, a new name, a new priority, a new workflow and a new state. Null in name, priority,
 * workflow or state means that property is left as it is. isEmpty tells callers whether any change
 * at all was requested. The class is embedded in its owning entity; the workflow is a many-to-one
 * association marshalled to XML through IncidentWorkflowRefAdapter.
 */
package z9.om.incident;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.incident.workflow.IncidentWorkflow;
import z9.xml.IncidentWorkflowRefAdapter;

/**
 * Changes to an {@link Incident} which can be made by a Policy when
 * the {@link Incident} is first created and saved.
 *
 */
@ApiDocumentation("Changes to an Incident which can be made by a Policy "
        + "when the Incident is first created and saved.")
@SerializationConditional(exclude="NO_INCIDENT")
@Embeddable
@XmlType(namespace="minotro.com",name="IncidentDelta",
        propOrder={"suppress","incidentName",
        "incidentPriority","incidentWorkflow","incidentState"})
public class IncidentDelta {
    
    // Tri-state flag: null means not set, and both TRUE and FALSE make isEmpty return false.
    // Stored in column suppressIncident.
    private Boolean suppress;
    private String incidentName;//NULL IF NOT TO CHANGE
    private Integer incidentPriority;
    private IncidentWorkflow incidentWorkflow;
    private IncidentState incidentState;
    
    public IncidentDelta() {
        
    }
    
    // Creates a delta that carries only a priority; passing null gives an empty delta.
    public IncidentDelta(Integer incidentPriority) {
        this.incidentPriority=incidentPriority;
    }

    @ApiDocumentation("Whether or not to suppress the incident entirely.")
    @Column(name="suppressIncident")
    @XmlAttribute
    public Boolean getSuppress() {
        return suppress;
    }

    public void setSuppress(Boolean suppress) {
        this.suppress = suppress;
    }

    @ApiDocumentation("If not null, change the name of the Incident to this.")
    @XmlAttribute
    public String getIncidentName() {
        return incidentName;
    }

    public void setIncidentName(String incidentName) {
        this.incidentName = incidentName;
    }

    @ApiDocumentation("If not null, change the priority of the Incident to this.")
    @XmlAttribute
    public Integer getIncidentPriority() {
        return incidentPriority;
    }

    public void setIncidentPriority(Integer incidentPriority) {
        this.incidentPriority = incidentPriority;
    }

    // Fetched lazily, so the workflow may not be loaded until it is first accessed.
    @ApiDocumentation("If not null, change the workflow of the Incident to this.")
    @XmlJavaTypeAdapter(IncidentWorkflowRefAdapter.class)
    @ManyToOne(fetch=FetchType.LAZY)
    public IncidentWorkflow getIncidentWorkflow() {
        return incidentWorkflow;
    }

    public void setIncidentWorkflow(IncidentWorkflow incidentWorkflow) {
        this.incidentWorkflow = incidentWorkflow;
    }

    @ApiDocumentation("If not null, change the state of the Incident to this.")
    @XmlAttribute
    public IncidentState getIncidentState() {
        return incidentState;
    }

    public void setIncidentState(IncidentState incidentState) {
        this.incidentState = incidentState;
    }
    
    // True only when all five properties are null. For example, new IncidentDelta(null) is empty,
    // while new IncidentDelta(5) or a suppress of FALSE is not. The transient annotations keep
    // this computed value out of the persisted, XML and serialized forms.
    @Transient
    @XmlTransient
    @SerializationTransient
    public boolean isEmpty() {
        return
            this.suppress==null
            && this.incidentPriority==null
            && this.incidentName==null
            && this.incidentWorkflow==null
            && this.incidentState==null;
    }
    
}
