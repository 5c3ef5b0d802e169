package z9.drivers.allegion.yonomi.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Constants are exposed through JAXB under the minotro.com namespace, so renaming or removing
 * one changes the serialized form that clients and stored data depend on.
 */
@ApiDocumentation(
    "Security method of the ISO14443 protocol. See Allegion documentation for semantics."
)
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@XmlType(name = "AllegionYonomiIso14443SecurityMethod", namespace = "minotro.com")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public enum AllegionYonomiIso14443SecurityMethod {
	/**
	 * Renaming this constant changes its serialized name.
	 */
	@ApiDocumentation(value = "UID only")
	UID_ONLY,

	@ApiDocumentation(value = "Symmetric cryptographic security")
	SYMMETRIC_CRYPTOGRAPHIC_SECURITY,

	@ApiDocumentation(value = "Disabled")
	DISABLED;
}
