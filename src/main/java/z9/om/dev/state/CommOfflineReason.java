/*
 * Enumerates why a Dev is offline. Nothing in this enum ties a value to CommState, so whether one
 * is present while the Dev is online depends on the code that sets it. JAXB writes each constant
 * by its name, so renaming a constant changes the value exchanged in XML.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Communications offline reason for a Dev - only applicable if CommState is OFFLINE.")
@XmlType(name = "CommOfflineReason", namespace = "minotro.com")
public enum CommOfflineReason {
	@ApiDocumentation("Generic - no specific reason, or unknown.")
	GENERIC,
	@ApiDocumentation("Network communications failure - for example host unreachable, port closed, hostname not resolvable.")
	NETWORK,
	@ApiDocumentation("(Serial) Polling - not responding, nak")
	POLLING,	
	@ApiDocumentation("Encryption failure - either key mismatch, or cert mismatch.")
	ENCRYPTION,
	@ApiDocumentation("Authentication failure (for example password mismatch).")
	AUTHENTICATION,
	@ApiDocumentation("Software update - for devices which are necessarily offline during a software update.")
	SOFTWARE_UPDATE,
	@ApiDocumentation("Pairing - device is not paired, and therefore not able to communicate.")
	UNPAIRED	
}
