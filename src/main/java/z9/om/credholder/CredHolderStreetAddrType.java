/*
 * Lists the kinds of street address a CredHolderStreetAddr can carry, serialized by constant name.
 */
package z9.om.credholder;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/** Possible types for a CredHolderStreetAddr. */
@ApiDocumentation("Possible types for a CredHolderStreetAddr.")
@SerializationConditional(exclude="NO_DATA_CRED_HOLDER")
@XmlType(name="CredHolderStreetAddrType",namespace="vendor.example")
public enum CredHolderStreetAddrType
{
    @ApiDocumentation("Home.") HOME,
    /**
     * Serialized as the text WORK.
     */
    @ApiDocumentation("Work.") WORK,
    /**
     * Covers any address that is neither HOME nor WORK.
     */
    @ApiDocumentation("Other.") OTHER,
}//class
