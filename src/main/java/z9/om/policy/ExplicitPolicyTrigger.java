/*
 * Defines a policy trigger with no matching data of its own, meant to be invoked explicitly; it
 * only fixes its type to EXPLICIT and accepts no other type as discriminator.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;

@ApiDocumentation("PolicyTrigger based intended to be explicitly invoked by a policy or action.")
@Entity
@ExplicitDiscriminatorValue("EXPLICIT")
@XmlType(namespace = "minotro.com", name = "ExplicitPolicyTrigger")
public class ExplicitPolicyTrigger extends PolicyTrigger
{
  public ExplicitPolicyTrigger()
  {
    super();
    super.setType(PolicyTriggerType.EXPLICIT);
  }

  @Override
  protected boolean validateDiscriminator(PolicyTriggerType type)
  {
    return type==PolicyTriggerType.EXPLICIT;
  }
}
