/*
 * Enumerates a Dev's battery conditions. JAXB writes each constant by its name.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Battery state of a Dev - whether the battery level is OK, or else what specific condition the battery is in (low, critical, failure).")
@XmlType(name = "BatteryState", namespace = "minotro.com")
public enum BatteryState {
	@ApiDocumentation("Battery is OK.")
	BATTERY_OK,
	@ApiDocumentation("Battery is low.")
	BATTERY_LOW,
	@ApiDocumentation("Battery failure (empty, disconnected, etc).")
	BATTERY_FAIL,
	/**
	 * Declared last, so the ordinals run OK 0, LOW 1, FAIL 2, CRITICAL 3 and do not follow
	 * severity; ordering by ordinal would put CRITICAL after FAIL.
	 */
	@ApiDocumentation("Battery is critical.  This is between LOW and FAIL.")
	BATTERY_CRITICAL	
}
