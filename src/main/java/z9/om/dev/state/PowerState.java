package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

/**
 * Power State of a Dev - whether or not a device is running on primary (main) power.
 */
@ApiDocumentation(value = "Power state of a Dev - whether or not a device is running on primary (main) power.")
@XmlType(name = "PowerState", namespace = "minotro.com")
public enum PowerState {
    /**
     * This is the normal operating state.
     */
    @ApiDocumentation(value = "Running on primary (main) power.")
    PRIMARY_POWER,

    /**
     * Says nothing certain on its own about whether the device is still running.
     */
    @ApiDocumentation(value = "Off of primary power.  Generally means it is running on battery power if it is still running.")
    OFF_PRIMARY_POWER,

    /**
     * Documented as not generally reportable, so a device is unlikely to report this value.
     */
    @ApiDocumentation(value = "No power.  Not generally reportable.")
    NO_POWER,

}
