package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Supervision State of a Dev - generally Sensor - whether or not a supervision fault has been detected, and if so,
 * potentially which type of fault.
 */
@ApiDocumentation(value = "Supervision state of a Dev - generally a Sensor - whether or not a supervision fault has been detected, and if so, "
        + "potentially which type of fault.")
@SerializationConditional(exclude = "NO_DATA_SUPERVISION")
@XmlType(name = "SupervisionState", namespace = "minotro.com")
public enum SupervisionState {

    /**
     * This is the no-fault state; every other value is a kind of fault.
     */
    @ApiDocumentation(value = "Normal.")
    NORMAL,

    /**
     * A fault of unspecified kind, separate from the SHORT and CUT values.
     */
    @ApiDocumentation(value = "Supervisory fault: a nonspecific supervision fault, as opposed to SHORT, CUT, etc.")
    FAULT,

    /**
     * A specific fault kind; a filter meant to match every fault must list FAULT, FAULT_SHORT and
     * FAULT_CUT.
     */
    @ApiDocumentation(value = "Supervisory fault: Short.")
    FAULT_SHORT,

    /**
     * A specific fault kind, distinct from the general FAULT value.
     */
    @ApiDocumentation(value = "Supervisory fault: Cut.")
    FAULT_CUT,
}
