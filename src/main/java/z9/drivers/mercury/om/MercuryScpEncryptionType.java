/*
 * Encryption choices for a Mercury SCP controller. AES_REQUIRED is the mode in which the config's
 * AES master key references and index apply. JAXB writes each constant by its name.
 */
package z9.drivers.mercury.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Possible encryption types for Mercury SCP controller (MercuryScpControllerDevModConfig).")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name="MercuryScpEncryptionType", namespace="minotro.com")
public enum MercuryScpEncryptionType
{
	@ApiDocumentation("None")
	NONE,

	@ApiDocumentation("AES Required")
	AES_REQUIRED,

	@ApiDocumentation("TLS Required")
	TLS_REQUIRED;
}
