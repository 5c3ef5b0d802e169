/*
 * Describes a policy action that creates an incident, carrying the name, priority,
 * auto-acknowledge flag and workflow to apply to it. Both constructors fix the type to INCIDENT,
 * which is the only type validateDiscriminator accepts, and the second also fills all four
 * properties at once. Every property is a wrapper or a reference, so each may be left null.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.incident.workflow.IncidentWorkflow;
import z9.xml.IncidentWorkflowRefAdapter;

@ApiDocumentation("PolicyAction to create an Incident")
@SerializationConditional(exclude="NO_INCIDENT")
@Entity
@ExplicitDiscriminatorValue("INCIDENT")
@XmlType(namespace = "minotro.com", name = "IncidentPolicyAction", propOrder = { "incidentName", "incidentPriority", "incidentWorkflow", "autoAck" })
public class IncidentPolicyAction extends PolicyAction
{
  private String incidentName;
  private Integer incidentPriority;
  private IncidentWorkflow incidentWorkflow;
  private Boolean autoAck;

  public IncidentPolicyAction()
  {
    super();
    super.setType(PolicyActionType.INCIDENT);
  }

  // Parameter order differs from the XML propOrder: autoAck comes before incidentWorkflow here, so
  // callers must pass arguments in this constructor's order.
  public IncidentPolicyAction(String incidentName,Integer incidentPriority,Boolean autoAck,IncidentWorkflow incidentWorkflow)
  {
    super();
    super.setType(PolicyActionType.INCIDENT);
    this.incidentName=incidentName;
    this.incidentPriority=incidentPriority;
    this.autoAck=autoAck;
    this.incidentWorkflow=incidentWorkflow;
  }

  @ApiDocumentation("Property to be set on created incident: name")
  @XmlAttribute
  public String getIncidentName()
  {
    return incidentName;
  }
  public void setIncidentName(String incidentName)
  {
    this.incidentName = incidentName;
  }

  @ApiDocumentation("Property to be set on created incident: priority")
  @XmlAttribute
  public Integer getIncidentPriority()
  {
    return incidentPriority;
  }
  public void setIncidentPriority(Integer incidentPriority)
  {
    this.incidentPriority = incidentPriority;
  }

  // Lazy many-to-one: one workflow may be referenced by many actions and is loaded only when first
  // read, which needs an open persistence session. In XML it is written through
  // IncidentWorkflowRefAdapter.
  @ApiDocumentation("Property to be set on created incident: incidentWorkflow")
  @XmlJavaTypeAdapter(IncidentWorkflowRefAdapter.class)
  @ManyToOne(fetch = FetchType.LAZY)
  public IncidentWorkflow getIncidentWorkflow()
  {
    return incidentWorkflow;
  }
  public void setIncidentWorkflow(IncidentWorkflow incidentWorkflow)
  {
    this.incidentWorkflow = incidentWorkflow;
  }

  @ApiDocumentation("Whether to auto-acknowledge the incident")
  @XmlAttribute
  public Boolean getAutoAck()
  {
    return autoAck;
  }
  public void setAutoAck(Boolean autoAck)
  {
    this.autoAck = autoAck;
  }

  @Override
  protected boolean validateDiscriminator(PolicyActionType type)
  {
    return type==PolicyActionType.INCIDENT;
  }
}
