/*
 * Lists the kinds of email address a CredHolderEmail can carry, serialized by constant name.
 */
package z9.om.credholder;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;

/** Possible types for a CredHolderEmail. */
@ApiDocumentation("Possible types for a CredHolderEmail.")
@Community
@SerializationConditional(exclude="NO_DATA_CRED_HOLDER")
@XmlType(name="CredHolderEmailType",namespace="vendor.example")
public enum CredHolderEmailType
{
    @ApiDocumentation("Home.") @Community HOME,
    @ApiDocumentation("Work.") WORK,
    @ApiDocumentation("Other.") OTHER,
}//class
