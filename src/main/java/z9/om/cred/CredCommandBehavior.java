package z9.om.cred;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;

/**
 * Embedded in Cred once per presentation (single, double, triple); Cred maps the double and
 * triple copies to their own columns by overriding both property names.
 */
@ApiDocumentation("Command behavior of a credential: whether a presentation only performs a command, rather than granting access.")
@Embeddable
@XmlType(name = "CredCommandBehavior", namespace = "minotro.com", propOrder = { "commandOnly", "commandCredTemplateType" })
public class CredCommandBehavior
{
   // This is a Boolean rather than a boolean, so an unset value stays null and isEmpty can tell it
   // apart from false.
   private Boolean commandOnly;
   // Null when no command type is set; the value is persisted through the enum's ordinal.
   private CommandCredTemplateType commandCredTemplateType;

   // This constructor is needed for embedding and binding. Both fields start null, so a new
   // instance is empty.
   public CredCommandBehavior()
   {
   }

   @ApiDocumentation("If true, a presentation of the credential only performs a command, and does not unlock the door for door access.")
   @XmlAttribute
   public Boolean getCommandOnly()
   {
      return commandOnly;
   }

   public void setCommandOnly(Boolean commandOnly)
   {
      this.commandOnly = commandOnly;
   }

   @ApiDocumentation("Type of command performed.")
   @XmlAttribute
   public CommandCredTemplateType getCommandCredTemplateType()
   {
      return commandCredTemplateType;
   }

   public void setCommandCredTemplateType(CommandCredTemplateType commandCredTemplateType)
   {
      this.commandCredTemplateType = commandCredTemplateType;
   }

   // Not persisted or serialized; an empty behavior counts as unset when Cred falls back from a
   // higher presentation to a lower one.
   @Transient
   @XmlTransient
   @SerializationTransient
   public boolean isEmpty()
   {
      // A false commandOnly still counts as set, so the behavior is empty only when both fields
      // are null.
      return commandOnly == null
            && commandCredTemplateType == null;
   }
}
