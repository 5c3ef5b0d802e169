/*
 * Defines a policy trigger tied to one keypad command, stored as a lazy many-to-one reference and
 * written to XML through KeypadCommandRefAdapter. Both constructors fix the type to
 * KEYPAD_COMMAND, the only type validateDiscriminator accepts, and the no-argument one leaves the
 * command null.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.command.KeypadCommand;
import z9.xml.KeypadCommandRefAdapter;

@ApiDocumentation("PolicyTrigger based on an KeypadCommand.")
@SerializationConditional(exclude="NO_KEYPAD_COMMAND")
@Entity
@ExplicitDiscriminatorValue("KEYPAD_COMMAND")
@XmlType(namespace = "minotro.com", name = "KeypadCommandPolicyTrigger", propOrder = { "keypadCommand" })
public class KeypadCommandPolicyTrigger extends PolicyTrigger
{
  private KeypadCommand keypadCommand;

  public KeypadCommandPolicyTrigger()
  {
    super();
    super.setType(PolicyTriggerType.KEYPAD_COMMAND);
  }

  public KeypadCommandPolicyTrigger(KeypadCommand keypadCommand)
  {
    super();
    super.setType(PolicyTriggerType.KEYPAD_COMMAND);
    this.keypadCommand=keypadCommand;
  }

  // Lazy loading means the command is fetched on first access, so reading it after the session
  // closes may fail; many triggers may point at the same command.
  @ApiDocumentation("KeypadCommand to trigger policy")
  @ManyToOne(fetch = FetchType.LAZY)
  @XmlJavaTypeAdapter(KeypadCommandRefAdapter.class)
  public KeypadCommand getKeypadCommand()
  {
    return keypadCommand;
  }
  public void setKeypadCommand(KeypadCommand keypadCommand)
  {
    this.keypadCommand = keypadCommand;
  }

  @Override
  protected boolean validateDiscriminator(PolicyTriggerType type)
  {
    return type==PolicyTriggerType.KEYPAD_COMMAND;
  }
}
