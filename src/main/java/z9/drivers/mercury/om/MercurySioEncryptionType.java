/*
 * Lists the encryption modes that a Mercury SIO controller config can select; JAXB writes each
 * constant by its name.
 */
package z9.drivers.mercury.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Possible encryption types for Mercury SIO subcontroller (MercurySioControllerDevModConfig).
 */
@ApiDocumentation(value = "Possible encryption types for Mercury SIO subcontroller (MercurySioControllerDevModConfig).")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@XmlType(name = "MercurySioEncryptionType", namespace = "minotro.com")
public enum MercurySioEncryptionType {
    /**
     * Declaration order fixes each constant's ordinal(), and JAXB uses the constant name, so
     * renaming or reordering constants changes values for any code that relies on either.
     */
    @ApiDocumentation(value = "(OFF) disable encryption")
    NONE,
    @ApiDocumentation(value = "enable encryption using the secret key")
    ENA_MK,
    @ApiDocumentation(value = "enable encryption using PKI (MR51e only)")
    ENA_PKI,
    @ApiDocumentation(value = "enable encryption using any available key (precedence: PKI, Secret, Default)")
    ENA_ANY,
    @ApiDocumentation(value = "enable encryption using any available key, revert to plain text if all keys fail")
    ENA_ANYORNONE
}
