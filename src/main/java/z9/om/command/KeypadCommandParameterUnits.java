/*
 * Time units for a DURATION keypad command parameter, from seconds to hours. With no @Enumerated
 * on the mapping, stored values are ordinals, so constant order matters.
 */
package z9.om.command;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * The units of a KeypadCommandParameter.
 *
 */
@ApiDocumentation("The units of a KeypadCommandParameter.")
@SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
@XmlType(name = "KeypadCommandParameterUnits", namespace = "minotro.com")
public enum KeypadCommandParameterUnits {
	@ApiDocumentation("seconds.") 
	SECONDS,
	@ApiDocumentation("minutes.") 
	MINUTES,
	@ApiDocumentation("hours.") 
	HOURS,
	;
}
