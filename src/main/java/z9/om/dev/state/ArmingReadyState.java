/*
 * Enumerates a Dev's arming readiness. It carries the same conditional serialization marker as the
 * other arming and bypass types, and JAXB writes each constant by its name.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Arming readiness state of a Dev - whether it is ready to arm or not.")
@SerializationConditional(exclude="NO_INTRUSION")
@XmlType(name = "ArmingReadyState", namespace = "minotro.com")
public enum ArmingReadyState {
	@ApiDocumentation("Not ready to arm.")
	NOT_READY,
	@ApiDocumentation("Ready to arm.")
	READY
}
