/*
 * Two-value enum for whether a Dev is enabled or disabled; ConfigStateRestriction filters Devs by
 * a set of these values.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

/**
 * Configuration state of a device.
 */
@ApiDocumentation("Configuration state of a Dev.")
@XmlType(name="ConfigState",
         namespace="minotro.com")
public enum ConfigState {

    @ApiDocumentation("Enabled.")
    ENABLED,

    @ApiDocumentation("Disabled.")
    DISABLED;

}
