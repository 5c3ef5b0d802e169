/*
 * Lists the communication types a credential reader can use. Some constants are left out of
 * serialized output when a named exclusion condition is active, and ZK_ACCESS_RS485 appears only
 * when its include condition is enabled.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation ("Possible communications types for a CredReader.")
@Community
@XmlType (name="CredReaderCommType", namespace="schema.example")
public enum CredReaderCommType {
  // Each constant's ordinal() follows its position, so the RESERVED placeholders keep later
  // constants at fixed ordinals. Adding or removing any constant shifts the ordinal of every
  // constant after it.
  @ApiDocumentation ("Data0/Data1, AKA Wiegand.")
  DATA01,
  @SerializationConditional (exclude="NO_DATA_UNUSED")
  RESERVED1,
  @SerializationConditional (exclude="NO_DATA_UNUSED")
  RESERVED2,
  @SerializationConditional (exclude="NO_DATA_UNUSED")
  RESERVED3,
  @ApiDocumentation ("Clock and Data, traditional magstripe")
  CLOCK_DATA,
  @ApiDocumentation ("OSDP, full-duplex.  This would in theory involve wiring a second port for the return traffic.")
  @SerializationConditional (exclude="NO_OSDP")
  OSDP,
  @ApiDocumentation ("OSDP, half-duplex.  This is \"normal\" OSDP.")
  @Community
  @SerializationConditional (exclude="NO_OSDP")
  OSDP_HALF_DUPLEX,
  @SerializationConditional (exclude="NO_DATA_UNUSED")
  RESERVED7,
  @SerializationConditional (exclude="NO_DATA_UNUSED")
  RESERVED8,
  @ApiDocumentation ("Mercury MSP-1 (RS-485).")
  @SerializationConditional (exclude="NO_DATA_UNUSED")
  MERCURY_MSP1,
  @ApiDocumentation ("ZKTeco USA RS-485.")
  @SerializationConditional (include="ENABLE_DEV_PLATFORM_Z9_ZKC5")
  ZK_ACCESS_RS485,
}
