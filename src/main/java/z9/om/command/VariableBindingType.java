/*
 * Names which target reference of a VariableBinding its key string resolves to. It is stored
 * without @Enumerated, so JPA persists the ordinal, and reordering or inserting constants would
 * remap rows already saved.
 */
package z9.om.command;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Type of VariableBinding.")
@SerializationConditional(exclude="NO_KEYPAD_COMMAND")
@XmlType(name="VariableBindingType", namespace="minotro.com")
public enum VariableBindingType
{
   @ApiDocumentation("Binding to Dev, generally further qualified by DevType.")
   DEV,
   @ApiDocumentation("Binding to Sched.")
   SCHED,
   @ApiDocumentation("Binding to Cred.")
   CRED,
   @ApiDocumentation("Binding to Policy.")
   POLICY
}
