/*
 * Enumerates the two arming states of a Dev. JAXB writes each constant by its name, so renaming
 * one changes the value exchanged in XML.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Arming state of a Dev - armed or disarmed.")
@SerializationConditional(exclude="NO_INTRUSION")
@XmlType(name = "ArmingState", namespace = "minotro.com")
public enum ArmingState {
	@ApiDocumentation("Disarmed.")
	DISARMED,
	@ApiDocumentation("Armed.")
	ARMED
}
