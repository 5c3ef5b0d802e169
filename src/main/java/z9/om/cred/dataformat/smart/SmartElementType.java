/*
 * Lists the four smart element kinds, one for each SmartElement subclass. Each name matches the
 * discriminator string its subclass declares, so the two must be kept in step.
 */
package z9.om.cred.dataformat.smart;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Type (subclass) of SmartElement.")
@SerializationConditional(exclude={"NO_SMART_CARD"})
@XmlType(name="SmartElementType",namespace="minotro.com")
public enum SmartElementType {
	@ApiDocumentation("Data field - FieldSmartElement.")
	FIELD,
	@ApiDocumentation("Digital signature - SignatureSmartElement.")
	SIGNATURE,
	@ApiDocumentation("Encrypted - EncryptedSmartElement.")
	ENCRYPTED,
	@ApiDocumentation("Length - LengthSmartElement.")
	LENGTH
	;
}
