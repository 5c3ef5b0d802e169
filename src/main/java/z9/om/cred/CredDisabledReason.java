/*
 * Enumerates why a credential is disabled. NO_CRED_HOLDER and DISABLED_CRED_HOLDER are the only
 * constants with a conditional serialization exclusion, the same tag CredHolderDisabledReason puts
 * on its whole type. The trailing comma and lone semicolon let constants be appended one line at a
 * time.
 */
package z9.om.cred;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("The reason a Cred is disabled (enabled=false).")
@XmlType(name="CredDisabledReason",namespace="minotro.com")
public enum CredDisabledReason
{
	@ApiDocumentation("Expired.")
	EXPIRED,
	
	@ApiDocumentation("Lost.")
	LOST,

	@ApiDocumentation("Stolen.")
	STOLEN,

	@ApiDocumentation("Damaged.")
	DAMAGED,

	@ApiDocumentation("Destroyed.")
	DESTROYED,
	
	@ApiDocumentation(value="No CredHolder. This is used when automatically disabling Creds when a CredHolder is deleted.")
	@SerializationConditional(exclude="NO_DATA_CRED_HOLDER")
	NO_CRED_HOLDER,

	@ApiDocumentation("Payment due.  Useful for tenants of hospitality, storage facilities, members of clubs, etc.")
	PAYMENT_DUE,

	@ApiDocumentation(value="Disabled CredHolder.")
	@SerializationConditional(exclude="NO_DATA_CRED_HOLDER")
	DISABLED_CRED_HOLDER,
	;
}
