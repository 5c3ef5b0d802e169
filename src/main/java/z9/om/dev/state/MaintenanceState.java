package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Maintenance State of a Dev (whether it is in "maintenance" mode or not)
 */
@ApiDocumentation(value = "Maintenance state of a Dev (whether it is in \"maintenance\" mode or not).")
@SerializationConditional(exclude = "NO_MAINTENANCE")
@XmlType(name = "MaintenanceState", namespace = "minotro.com")
public enum MaintenanceState {
    /**
     * Shares its exclude key with MaintenanceStateRestriction, so the two follow the same
     * serialization condition.
     */
    @ApiDocumentation(value = "No Maintenance.")
    NO_MAINTENANCE,

    /**
     * One of only two values; a restriction covering both matches every device unless invert is
     * set.
     */
    @ApiDocumentation(value = "Maintenance.")
    MAINTENANCE
}
