/*
 * Enumerates whether a Dev's communications are encrypted, telling a default key apart from other
 * encryption. JAXB writes each constant by its name.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Communications encryption state of a Dev - whether communications are encrypted or not.")
@XmlType(name = "CommEncryptionState", namespace = "minotro.com")
public enum CommEncryptionState {
	@ApiDocumentation("Unencrypted.")
	UNENCRYPTED,
	@ApiDocumentation("Encrypted.")
	ENCRYPTED,
	@ApiDocumentation("Encrypted - but using default key.")
	ENCRYPTED_DEFAULT_KEY	
}
