package z9.om.cred;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

/**
 * The commands of the COMMAND_CRED_* policy templates (PolicyTemplateType), in their order. Stored
 * by ordinal, so Hibernate needs at least one constant even where a CredCommandBehavior carries null.
 */
@ApiDocumentation("Type of command performed by a command credential.")
@XmlType(name = "CommandCredTemplateType", namespace = "minotro.com")
public enum CommandCredTemplateType
{
   /**
    * Add new constants only after DOOR_MODE_RESET; inserting or reordering constants would change
    * the stored ordinals and misread existing rows.
    */
   DOOR_MODE_BLOCKED_CARD_ONLY,
   DOOR_MODE_BLOCKED_CARD_ONLY_RESET,
   DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED,
   DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED_RESET,
   DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED,
   DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_RESET,
   NETWORK_JOIN,
   TEST,
   DOOR_MODE_STATIC_STATE_UNLOCKED,
   DOOR_MODE_STATIC_STATE_UNLOCKED_RESET,
   RESYNC,
   DOOR_MODE_RESET
}
