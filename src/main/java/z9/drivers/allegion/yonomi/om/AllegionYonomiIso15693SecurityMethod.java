package z9.drivers.allegion.yonomi.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Constant names are the serialized values in the minotro.com namespace, so renames and
 * removals break existing data and clients.
 */
@ApiDocumentation(
    "Security method of the ISO15693 protocol. See Allegion documentation for semantics."
)
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@XmlType(name = "AllegionYonomiIso15693SecurityMethod", namespace = "minotro.com")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public enum AllegionYonomiIso15693SecurityMethod {
	@ApiDocumentation(value = "UID")
	UID,

	@ApiDocumentation(value = "Disabled")
	DISABLED;
}
