/*
 * Lists three broad ways a device communicates (network, serial or internal) without naming a
 * protocol; it maps to XML as a named type.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Broad communications families for a Dev, network, serial, etc.  Does not specify the exact protocol.")
@XmlType(name = "CommFamily", namespace = "minotro.com")
public enum CommFamily {
   @ApiDocumentation("Network.")
   NETWORK,
   @ApiDocumentation("Serial, e.g. RS-232, RS-485.")
   SERIAL,
   @ApiDocumentation("Internal.  Often used for on-board devices which use an opaque communications mechanism, like a built-in subcontroller.")
   INTERNAL
}
