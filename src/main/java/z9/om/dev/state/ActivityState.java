/*
 * Enumerates a Dev's activity values. JAXB writes each constant by its name under the XML type
 * name set below, so renaming a constant changes the value exchanged in XML.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;

@ApiDocumentation("Activity state of a Dev (generally Sensor or Actuator) - whether it is active or inactive, but also includes warning, and repeating pulse.")
@Community
@XmlType(name = "ActivityState", namespace = "minotro.com")
public enum ActivityState {
	@ApiDocumentation("Inactive, off.")
    @Community
	INACTIVE,
	@ApiDocumentation("Active, on.")
    @Community
	ACTIVE,
	@ApiDocumentation("Only for certain sensors with a range of possible values, which support the concept of a warning, which is less severe than ACTIVE.")
	WARNING,
	/**
	 * Declared last, so its ordinal is 3 and the earlier constants keep ordinals 0 to 2.
	 */
	@ApiDocumentation("Only possible for actuators.")
    REPEATING_PULSE
}
