package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;

/**
 * Masking State of a Dev - whether it is masked or unmasked.
 */
@ApiDocumentation(value = "Masking state of a Dev - whether it is masked or unmasked.")
@XmlType(name = "MaskingState", namespace = "minotro.com")
public enum MaskingState {
    /**
     * One of two values; the enum carries no serialization condition.
     */
    @ApiDocumentation(value = "Unmasked.")
    UNMASKED,

    /**
     * This is the complement of UNMASKED.
     */
    @ApiDocumentation(value = "Masked.")
    MASKED
}
