package z9.om.cred;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

/**
 * Names no constants yet: no code sets or tests a value, so a CredCommandBehavior carries null.
 */
@ApiDocumentation("Type of command performed by a command credential.")
@XmlType(name = "CommandCredTemplateType", namespace = "minotro.com")
public enum CommandCredTemplateType
{
   ;
}
