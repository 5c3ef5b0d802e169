/*
 * Lists the kinds of phone number a CredHolderPhone can carry, serialized by constant name.
 */
package z9.om.credholder;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;

/** Possible types for a CredHolderPhone. */
@ApiDocumentation("Possible types for a CredHolderPhone.")
@Community
@SerializationConditional(exclude="NO_DATA_CRED_HOLDER")
@XmlType(name="CredHolderPhoneType",namespace="vendor.example")
public enum CredHolderPhoneType
{
    @ApiDocumentation("Home.") HOME,
    @ApiDocumentation("Work.") WORK,
    @ApiDocumentation("Mobile.") @Community MOBILE,
    @ApiDocumentation("Fax (party like it's 1999!).") FAX,
    @ApiDocumentation("Pager (party like it's 1989!).") PAGER,
    @ApiDocumentation("Other.") OTHER,
}//class
