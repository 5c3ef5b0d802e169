package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

/**
 * Pairing State of a Dev - whether the device has been securely paired or not.
 */
@ApiDocumentation(value = "Pairing state of a Dev - whether the device has been securely paired or not.")
@XmlType(name = "PairingState", namespace = "minotro.com")
public enum PairingState {
    /**
     * Documented as equivalent to null, so code comparing values must treat NONE and null as the
     * same.
     */
    @ApiDocumentation(value = "None - equivalent to null.")
    NONE,

    /**
     * This differs from NONE, which means no pairing state was given.
     */
    @ApiDocumentation(value = "Unpaired")
    UNPAIRED,

    /**
     * This is distinct from both NONE and UNPAIRED.
     */
    @ApiDocumentation(value = "Paired")
    PAIRED,

}
