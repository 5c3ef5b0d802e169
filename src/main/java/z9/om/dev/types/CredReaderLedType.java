/*
 * Enumerates the LED types a credential reader can be set to, bound to XML as CredReaderLedType.
 * Only OSDP and RESERVED3 carry SerializationConditional exclusions, NO_OSDP and NO_DATA_UNUSED
 * respectively, so the two wire types have none.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;

/**
 * Possible LED types for a CredReader.
 */
@ApiDocumentation("Possible LED types for a CredReader.")
@Community
@XmlType(name = "CredReaderLedType", namespace = "minotro.com")
public enum CredReaderLedType
{
	@ApiDocumentation("1-wire, generally green-only.")
	_1_WIRE,
	@ApiDocumentation("2-Wire, generally red and green.")
	_2_WIRE,
	@ApiDocumentation("OSDP - this is more or less implied by CredReaderCommType.OSDP.")
	@Community
	@SerializationConditional(exclude = { "NO_OSDP" })
	OSDP,
	@SerializationConditional(exclude = { "NO_DATA_UNUSED" })
	RESERVED3,
}
