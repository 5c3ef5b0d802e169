/*
 * Enumerates how a credential reader communicates tamper: MERCURY and HID through additional
 * Wiegand packets, and OSDP through that protocol. Every constant has a SerializationConditional
 * exclusion, NO_OSDP for OSDP and NO_DATA_UNUSED for the rest, and only OSDP is also marked
 * @Community.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;

/**
 * Possible tamper communication types for a CredReader.
 */
@ApiDocumentation("Possible tamper communication types for a CredReader.")
@Community
@XmlType(name = "CredReaderTamperType", namespace = "minotro.com")
public enum CredReaderTamperType
{
	@ApiDocumentation("Mercury - additional Wiegand packets.")
	@SerializationConditional(exclude = { "NO_DATA_UNUSED" })
	MERCURY,
	@ApiDocumentation("HID - additional Wiegand packets.")
	@SerializationConditional(exclude = { "NO_DATA_UNUSED" })
	HID,
	@ApiDocumentation("OSDP - this is more or less implied by CredReaderCommType.OSDP.")
	@Community
	@SerializationConditional(exclude = { "NO_OSDP" })
	OSDP,
	@SerializationConditional(exclude = { "NO_DATA_UNUSED" })
	RESERVED3,
}
