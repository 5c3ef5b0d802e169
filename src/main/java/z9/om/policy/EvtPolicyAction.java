/*
 * Describes a policy action that produces an event. It is a persisted, XML-serialized bean holding
 * the event code, an optional sub code, external code text and ids, a free-text data string, and a
 * device expression that selects the device tied to the event. The constructor fixes the action
 * type to EVT, and validateDiscriminator accepts only that type, so the stored type and the
 * subclass stay in step. Every property is a plain getter and setter pair, and the getters carry
 * the persistence, validation and XML mapping.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtSubCode;
import z9.om.policy.expression.DevExpression;
import z9.validation.SafeHtml;

@ApiDocumentation("PolicyAction which generates an Evt")
@Entity
@ExplicitDiscriminatorValue("EVT")
@XmlType(namespace = "minotro.com", name = "EvtPolicyAction", propOrder = { "devExpression", "evtCode", "externalEvtCodeText", "externalEvtCodeId", "evtSubCode", "externalSubCodeText", "externalSubCodeId", "data" })
public class EvtPolicyAction extends PolicyAction
{
  // Starts as an empty DevExpression rather than null, so a freshly built action already has an
  // embedded expression to persist. setDevExpression can still replace it with null.
  private DevExpression devExpression = new DevExpression();
  private EvtCode evtCode;
  private String externalEvtCodeText;
  private String externalEvtCodeId;
  private EvtSubCode evtSubCode;
  private String externalSubCodeText;
  private String externalSubCodeId;
  private String data;

  public EvtPolicyAction()
  {
    super();
    // Set after super() so the type recorded by the base class matches this subclass;
    // validateDiscriminator below accepts no other value.
    super.setType(PolicyActionType.EVT);
  }

  @ApiDocumentation("Device expression determining the device to be associated with the event.")
  @Embedded
  public DevExpression getDevExpression()
  {
    return devExpression;
  }
  public void setDevExpression(DevExpression devExpression)
  {
    this.devExpression = devExpression;
  }

  // Checked twice: bean validation rejects a null code before save, and the column is also
  // declared NOT NULL in the schema.
  @ApiDocumentation("Property to be set for created event: evtCode")
  @NotNull
  @Column(nullable=false)
  @XmlAttribute
  public EvtCode getEvtCode()
  {
    return evtCode;
  }
  public void setEvtCode(EvtCode val)
  {
    evtCode = val;
  }

  @ApiDocumentation("Property to be set for created event: evtSubCode")
  @XmlAttribute
  public EvtSubCode getEvtSubCode()
  {
    return evtSubCode;
  }
  public void setEvtSubCode(EvtSubCode val)
  {
    evtSubCode = val;
  }

  @ApiDocumentation("Property to be set for created event: externalEvtCodeText")
  @XmlAttribute
  public String getExternalEvtCodeText()
  {
    return externalEvtCodeText;
  }
  public void setExternalEvtCodeText(String externalEvtCodeText)
  {
    this.externalEvtCodeText = externalEvtCodeText;
  }

  @ApiDocumentation("Property to be set for created event: externalEvtCodeId")
  @XmlAttribute
  public String getExternalEvtCodeId()
  {
    return externalEvtCodeId;
  }
  public void setExternalEvtCodeId(String externalEvtCodeId)
  {
    this.externalEvtCodeId = externalEvtCodeId;
  }

  @ApiDocumentation("Property to be set for created event: externalSubCodeText")
  @XmlAttribute
  public String getExternalSubCodeText()
  {
    return externalSubCodeText;
  }
  public void setExternalSubCodeText(String externalSubCodeText)
  {
    this.externalSubCodeText = externalSubCodeText;
  }

  @ApiDocumentation("Property to be set for created event: externalSubCodeId")
  @XmlAttribute
  public String getExternalSubCodeId()
  {
    return externalSubCodeId;
  }
  public void setExternalSubCodeId(String externalSubCodeId)
  {
    this.externalSubCodeId = externalSubCodeId;
  }

  // Data is free text carried onto the created event, so it is held to the SafeHtml constraint;
  // the external text and id properties carry no such constraint.
  @ApiDocumentation("Property to be set for created event: data")
  @SafeHtml
  @XmlAttribute
  public String getData()
  {
    return data;
  }
  public void setData(String data)
  {
    this.data = data;
  }

  @Override
  protected boolean validateDiscriminator(PolicyActionType type)
  {
    return type==PolicyActionType.EVT;
  }

}
