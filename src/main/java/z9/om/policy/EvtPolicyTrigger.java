/*
 * Defines a policy trigger that fires on events matching an embedded EvtRestriction. Its
 * constructors build an empty restriction, take a given restriction, or build one from a single
 * event code. Every constructor sets the type to EVT, the only type validateDiscriminator accepts.
 */
package z9.om.policy;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtRestriction;

@ApiDocumentation("PolicyTrigger based on an EvtRestriction.")
@Entity
@ExplicitDiscriminatorValue("EVT")
@XmlType(namespace = "minotro.com", name = "EvtPolicyTrigger", propOrder = { "evtRestriction" })
public class EvtPolicyTrigger extends PolicyTrigger
{
  private EvtRestriction evtRestriction = new EvtRestriction();

  public EvtPolicyTrigger()
  {
    super();
    super.setType(PolicyTriggerType.EVT);
  }

  public EvtPolicyTrigger(EvtRestriction evtRestriction)
  {
    super();
    super.setType(PolicyTriggerType.EVT);
    this.evtRestriction=evtRestriction;
  }

  // The NonNull mark is a static analysis hint only; nothing here checks evtCode at run time
  // before it goes into the new EvtRestriction.
  public EvtPolicyTrigger(@NonNull EvtCode evtCode)
  {
    super();
    super.setType(PolicyTriggerType.EVT);
    this.evtRestriction=new EvtRestriction(evtCode);
  }

  @ApiDocumentation("Restriction determining which events will activate this trigger.")
  @Embedded
  public EvtRestriction getEvtRestriction()
  {
    return evtRestriction;
  }
  public void setEvtRestriction(EvtRestriction evtRestriction)
  {
    this.evtRestriction = evtRestriction;
  }

  @Override
  protected boolean validateDiscriminator(PolicyTriggerType type)
  {
    return type==PolicyTriggerType.EVT;
  }
}
