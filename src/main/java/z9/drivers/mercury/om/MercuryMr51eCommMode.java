/*
 * Enumerates the three communications modes a Mercury SIO subcontroller can be set to, each
 * labelled for the API docs by its own annotation. JAXB writes a mode by its constant name, so
 * renaming a constant changes the XML.
 */
package z9.drivers.mercury.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Communications mode for Mercury SIO subcontroller (MercurySioControllerDevModConfig).")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@XmlType(name="MercuryMr51eCommMode", namespace="minotro.com")
public enum MercuryMr51eCommMode
{
	@ApiDocumentation("Static")
	STATIC,
	
	@ApiDocumentation("Mercury DHCP")
	MERCURY_DHCP,
	
	@ApiDocumentation("Public DHCP")
	PUBLIC_DHCP;
}
