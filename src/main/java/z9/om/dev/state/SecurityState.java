/*
 * Lists the three security states a Dev can report, documented for the API and bound to the XML
 * type SecurityState.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Security State of a Dev - secure, alarm, or alarm cancelled.
 */
@ApiDocumentation(value = "Security state of a Dev - secure, alarm, or alarm cancelled.")
@SerializationConditional(exclude = "NO_INTRUSION")
@XmlType(name = "SecurityState", namespace = "minotro.com")
public enum SecurityState {
    @ApiDocumentation(value = "Secure.")
    SECURE,

    @ApiDocumentation(value = "Alarm.")
    ALARM,

    /**
     * Declared third, so its ordinal is 2; reordering the constants would change any ordinal-based
     * values.
     */
    @ApiDocumentation(value = "Alarm cancelled.  Only applicable to intrusion-style alarms.")
    ALARM_CANCELLED,
}
