/*
 * Lists the kinds of action a DevClaimAction can carry. REDIRECT and ADD are fixed by their
 * subclasses, while NONE passes only the base class's check.
 */
package z9.om.dev.claim;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("The type (corresponding to subclass/discriminator) of a DevClaimAction.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@XmlType(name = "DevClaimActionType", namespace = "minotro.com")
public enum DevClaimActionType {
	@ApiDocumentation("None/null.") NONE,
	@ApiDocumentation("Redirect the device to another server.") REDIRECT,
	@ApiDocumentation("Add the device locally.") ADD
}
