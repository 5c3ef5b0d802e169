package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * License State of a Dev - whether it is licensed or not, including whether it is in a "grace period".
 */
@ApiDocumentation(value = "License state of a Dev - whether it is licensed or not, including whether it is in a \"grace period\".")
@SerializationConditional(exclude = "NO_LICENSE")
@XmlType(name = "LicenseState", namespace = "minotro.com")
public enum LicenseState {
    /**
     * The enum and this restriction share the same exclude key, so both are serialized or left out
     * together.
     */
    @ApiDocumentation(value = "Licensed.")
    LICENSED,

    /**
     * A state distinct from GRACE, which is listed separately.
     */
    @ApiDocumentation(value = "Unlicensed.")
    UNLICENSED,

    /**
     * The grace period is its own state and is neither LICENSED nor UNLICENSED.
     */
    @ApiDocumentation(value = "Grace period.")
    GRACE,
}
