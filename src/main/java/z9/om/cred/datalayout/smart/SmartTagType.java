/*
 * Lists the smart tag kinds that a SmartDataLayout may declare as its required tagType, with the
 * same serialization exclusion as the other smart-card types.
 */
package z9.om.cred.datalayout.smart;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Types of smart card (tag).")
@SerializationConditional(exclude="NO_SMART_CARD")
@XmlType(name="SmartTagType",namespace="vendor.example")
public enum SmartTagType {
    @ApiDocumentation("Mifare classic 1K.")
    MIFARE_CLASSIC_1K,
    
    @ApiDocumentation("Mifare classic 4K.")
    MIFARE_CLASSIC_4K,
    
    @ApiDocumentation("Mifare ultralight.")
    MIFARE_ULTRALIGHT
}
