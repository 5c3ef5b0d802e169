/*
 * Enumerates how a Dev is armed. JAXB writes each constant by its name, and if the set is stored
 * by ordinal, as JPA does by default for enums, adding constants anywhere but the end would shift
 * stored values.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Arming type state of a Dev - how it is armed (away, stay, instant).")
@SerializationConditional(exclude="NO_INTRUSION")
@XmlType(name = "ArmingTypeState", namespace = "minotro.com")
public enum ArmingTypeState {
	@ApiDocumentation("Away - all interior and perimeter zones armed.  Entry delay.")
	AWAY, 
	@ApiDocumentation("Stay - only perimeter zones armed. Entry delay.")
	STAY,
	@ApiDocumentation("Instance - only perimeter zones armed. No Entry delay.")
	INSTANT,
	@ApiDocumentation("Night - perimeter zones plus designated interior (night) zones armed. Entry delay.")
	NIGHT
}
