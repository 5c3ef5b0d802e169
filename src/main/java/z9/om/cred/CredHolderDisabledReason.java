/*
 * Enumerates why a credential holder is disabled; the whole type carries the same serialization
 * exclusion as CredDisabledReason's holder-related constants.
 */
package z9.om.cred;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("The reason a CredHolder is disabled (enabled=false).")
@SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
@XmlType(name = "CredHolderDisabledReason", namespace = "minotro.com")
public enum CredHolderDisabledReason
{
	@ApiDocumentation("Expired.")
	EXPIRED,;
}
