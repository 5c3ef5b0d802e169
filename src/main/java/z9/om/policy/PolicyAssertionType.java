/*
 * Lists the four kinds of PolicyAssertion used as the discriminator in PolicyAssertion's type
 * column.
 */
package z9.om.policy;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation(value = "The type (subclass) of a PolicyAssertion.")
@XmlType(name = "PolicyAssertionType", namespace = "minotro.com")
public enum PolicyAssertionType {
	@ApiDocumentation("Dev aspect state")
	DEV_ASPECT_STATE,
	@ApiDocumentation("Policy variable.")
	POLICY_VARIABLE,
	@ApiDocumentation(value = "Elevator floor access.")
	@SerializationConditional(exclude = "NO_ELEVATOR")
	ELEVATOR_FLOOR_ACCESS,
	@ApiDocumentation(value = "Credential reader display.")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	CRED_READER_DISPLAY
}
