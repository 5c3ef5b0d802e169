/*
 * Embeddable set of 21 nullable Boolean flags, each named after a DoorAccessModifiers property
 * with an apply prefix, that record which of those properties a data template applies. The class
 * only stores the flags and exposes each one as an XML attribute; it holds no logic of its own.
 * The JAXB propOrder list and the SerializationOrder list name the same 21 properties in the same
 * order, and every entry must match a getter name. Adding a flag therefore means adding a field, a
 * getter/setter pair and an entry at the same position in both lists. When it is embedded,
 * Hibernate by default returns null instead of an instance whose columns are all null.
 */
package z9.om.cred.priv;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;

/**
 * The NO_PSIA exclusion condition matches the one on CredPrivExclusion_CredDataTemplate, so both
 * types are left out of serialization under the same condition.
 */
@ApiDocumentation("Which properties of DoorAccessModifiers to apply when used in a data template.")
@SerializationConditional(exclude = "NO_PSIA")
@Embeddable
@XmlType(namespace = "minotro.com",
        name = "DoorAccessModifiers_DataTemplateApplication",
        propOrder = {
            "applyWatch",
            "applyDuress",
            "applyExtDoorTime",
            "applyUseLimit",
            "applyApbExempt",
            "applyBlockedExempt",
            "applyConfirmingPinExempt",
            "applyOwner",
            "applyEscort",
            "applyOverrideDoorMode",
            "applyPrivacyExempt",
            "applyStorageLockerAdmin",
            "applyMultiCredExempt",
            "applyStaticStateLockedExempt",
            "applyStaticStateLockedOverrideDoorMode",
            "applyEmergencyStaticStateLockedExempt",
            "applyEmergencyStaticStateLockedOverrideDoorMode",
"applyEmergency",
"applyFirstCredUnlock",
            "applyAdministrator",
            "applyRemoteUnlock"
})
@SerializationOrder(propOrder =
        {
            "applyWatch",
            "applyDuress",
            "applyExtDoorTime",
            "applyUseLimit",
            "applyApbExempt",
            "applyBlockedExempt",
            "applyConfirmingPinExempt",
            "applyOwner",
            "applyEscort",
            "applyOverrideDoorMode",
            "applyPrivacyExempt",
            "applyStorageLockerAdmin",
            "applyMultiCredExempt",
            "applyStaticStateLockedExempt",
            "applyStaticStateLockedOverrideDoorMode",
            "applyEmergencyStaticStateLockedExempt",
            "applyEmergencyStaticStateLockedOverrideDoorMode",
            "applyEmergency",
            "applyFirstCredUnlock",
            "applyAdministrator",
            "applyRemoteUnlock"
        })
public class DoorAccessModifiers_DataTemplateApplication
{
    // Every flag is a Boolean wrapper, so it has three states: true, false, and null when unset or
    // when the attribute is absent from the input XML. Code that tests a flag as a plain boolean
    // unboxes it and throws NullPointerException on null.
    private Boolean applyWatch;
    private Boolean applyDuress;
    private Boolean applyExtDoorTime;
    private Boolean applyUseLimit;
    private Boolean applyApbExempt;
    private Boolean applyBlockedExempt;
    private Boolean applyConfirmingPinExempt;
    private Boolean applyOwner;
    private Boolean applyEscort;
    private Boolean applyOverrideDoorMode;
    private Boolean applyPrivacyExempt;
    private Boolean applyStorageLockerAdmin;
    private Boolean applyMultiCredExempt;
    // These four flags cover the locked static state and the emergency locked static state, each
    // in an Exempt form and an OverrideDoorMode form. They are separate fields with no coupling,
    // so setting one implies nothing about the other three.
    private Boolean applyStaticStateLockedExempt;
    private Boolean applyStaticStateLockedOverrideDoorMode;
    private Boolean applyEmergencyStaticStateLockedExempt;
    private Boolean applyEmergencyStaticStateLockedOverrideDoorMode;
    // Together with applyFirstCredUnlock below, these correspond to the emergency and
    // firstCredUnlock modifiers that DoorAccessPriv maps to renamed columns. Both come after the
    // emergency static-state pair in both order lists.
    private Boolean applyEmergency;
    private Boolean applyFirstCredUnlock;
    private Boolean applyAdministrator;
    private Boolean applyRemoteUnlock;

    // JAXB writes each flag as an attribute on the element, not as a child element. A null flag
    // writes no attribute at all, so a reader cannot tell false from unset unless false was set
    // explicitly.
    @ApiDocumentation("Whether to apply property: watch.")
    @XmlAttribute
    public Boolean getApplyWatch()
    {
        return applyWatch;
    }

    // Setters store the given value with no validation or defaulting, so passing null returns a
    // flag to the unset state.
    public void setApplyWatch(Boolean applyWatch)
    {
        this.applyWatch = applyWatch;
    }

    @ApiDocumentation("Whether to apply property: duress.")
    @XmlAttribute
    public Boolean getApplyDuress()
    {
        return applyDuress;
    }

    public void setApplyDuress(Boolean applyDuress)
    {
        this.applyDuress = applyDuress;
    }

    @ApiDocumentation("Whether to apply property: extDoorTime.")
    @XmlAttribute
    public Boolean getApplyExtDoorTime()
    {
        return applyExtDoorTime;
    }

    public void setApplyExtDoorTime(Boolean applyExtDoorTime)
    {
        this.applyExtDoorTime = applyExtDoorTime;
    }

    @ApiDocumentation("Whether to apply property: useLimit.")
    @XmlAttribute
    public Boolean getApplyUseLimit()
    {
        return applyUseLimit;
    }

    public void setApplyUseLimit(Boolean applyUseLimit)
    {
        this.applyUseLimit = applyUseLimit;
    }

    @ApiDocumentation("Whether to apply property: apbExempt.")
    @XmlAttribute
    public Boolean getApplyApbExempt()
    {
        return applyApbExempt;
    }

    public void setApplyApbExempt(Boolean applyApbExempt)
    {
        this.applyApbExempt = applyApbExempt;
    }

    @ApiDocumentation("Whether to apply property: blockedExempt.")
    @XmlAttribute
    public Boolean getApplyBlockedExempt()
    {
        return applyBlockedExempt;
    }

    public void setApplyBlockedExempt(Boolean applyBlockedExempt)
    {
        this.applyBlockedExempt = applyBlockedExempt;
    }

    @ApiDocumentation("Whether to apply property: confirmingPinExempt.")
    @XmlAttribute
    public Boolean getApplyConfirmingPinExempt()
    {
        return applyConfirmingPinExempt;
    }

    public void setApplyConfirmingPinExempt(Boolean applyConfirmingPinExempt)
    {
        this.applyConfirmingPinExempt = applyConfirmingPinExempt;
    }

    @ApiDocumentation("Whether to apply property: owner.")
    @XmlAttribute
    public Boolean getApplyOwner()
    {
        return applyOwner;
    }

    public void setApplyOwner(Boolean applyOwner)
    {
        this.applyOwner = applyOwner;
    }

    @ApiDocumentation("Whether to apply property: escort.")
    @XmlAttribute
    public Boolean getApplyEscort()
    {
        return applyEscort;
    }

    public void setApplyEscort(Boolean applyEscort)
    {
        this.applyEscort = applyEscort;
    }

    @ApiDocumentation("Whether to apply property: overrideDoorMode.")
    @XmlAttribute
    public Boolean getApplyOverrideDoorMode()
    {
        return applyOverrideDoorMode;
    }

    public void setApplyOverrideDoorMode(Boolean applyOverrideDoorMode)
    {
        this.applyOverrideDoorMode = applyOverrideDoorMode;
    }

    @ApiDocumentation("Whether to apply property: privacyExempt.")
    @XmlAttribute
    public Boolean getApplyPrivacyExempt()
    {
        return applyPrivacyExempt;
    }

    public void setApplyPrivacyExempt(Boolean applyPrivacyExempt)
    {
        this.applyPrivacyExempt = applyPrivacyExempt;
    }

    @ApiDocumentation("Whether to apply property: storageLockerAdmin.")
    @XmlAttribute
    public Boolean getApplyStorageLockerAdmin()
    {
        return applyStorageLockerAdmin;
    }

    public void setApplyStorageLockerAdmin(Boolean applyStorageLockerAdmin)
    {
        this.applyStorageLockerAdmin = applyStorageLockerAdmin;
    }

    @ApiDocumentation("Whether to apply property: multiCredExempt.")
    @XmlAttribute
    public Boolean getApplyMultiCredExempt()
    {
        return applyMultiCredExempt;
    }

    public void setApplyMultiCredExempt(Boolean applyMultiCredExempt)
    {
        this.applyMultiCredExempt = applyMultiCredExempt;
    }

    @ApiDocumentation("Whether to apply property: staticStateLockedExempt.")
    @XmlAttribute
    public Boolean getApplyStaticStateLockedExempt()
    {
        return applyStaticStateLockedExempt;
    }

    public void setApplyStaticStateLockedExempt(Boolean applyStaticStateLockedExempt)
    {
        this.applyStaticStateLockedExempt = applyStaticStateLockedExempt;
    }

    @ApiDocumentation("Whether to apply property: staticStateLockedOverrideDoorMode.")
    @XmlAttribute
    public Boolean getApplyStaticStateLockedOverrideDoorMode()
    {
        return applyStaticStateLockedOverrideDoorMode;
    }

    public void setApplyStaticStateLockedOverrideDoorMode(Boolean applyStaticStateLockedOverrideDoorMode)
    {
        this.applyStaticStateLockedOverrideDoorMode = applyStaticStateLockedOverrideDoorMode;
    }

    @ApiDocumentation("Whether to apply property: emergencyStaticStateLockedExempt.")
    @XmlAttribute
    public Boolean getApplyEmergencyStaticStateLockedExempt()
    {
        return applyEmergencyStaticStateLockedExempt;
    }

    public void setApplyEmergencyStaticStateLockedExempt(Boolean applyEmergencyStaticStateLockedExempt)
    {
        this.applyEmergencyStaticStateLockedExempt = applyEmergencyStaticStateLockedExempt;
    }

    @ApiDocumentation("Whether to apply property: emergencyStaticStateLockedOverrideDoorMode.")
    @XmlAttribute
    public Boolean getApplyEmergencyStaticStateLockedOverrideDoorMode()
    {
        return applyEmergencyStaticStateLockedOverrideDoorMode;
    }

    public void setApplyEmergencyStaticStateLockedOverrideDoorMode(Boolean applyEmergencyStaticStateLockedOverrideDoorMode)
    {
        this.applyEmergencyStaticStateLockedOverrideDoorMode = applyEmergencyStaticStateLockedOverrideDoorMode;
    }

// JAXB takes the attribute name applyEmergency from this getter's name, not from the
// ApiDocumentation text. Renaming the getter changes the XML attribute, and the change must be
// copied into both propOrder lists.
@ApiDocumentation("Whether to apply property: firstCredUnlockExempt.")
@XmlAttribute
public Boolean getApplyEmergency()
		{
		return applyEmergency;
		}

public void setApplyEmergency(Boolean applyEmergency)
		{
		this.applyEmergency = applyEmergency;
		}
// Serialized as the applyFirstCredUnlock attribute. Its position in both lists, just before
// applyAdministrator, fixes where it appears among the attributes on output.
@ApiDocumentation("Whether to apply property: firstCredUnlockExempt.")
@XmlAttribute
public Boolean getApplyFirstCredUnlock()
		{
		return applyFirstCredUnlock;
		}

public void setApplyFirstCredUnlock(Boolean applyFirstCredUnlock)
		{
		this.applyFirstCredUnlock = applyFirstCredUnlock;
		}

    @ApiDocumentation("Whether to apply property: administrator.")
    @XmlAttribute
    public Boolean getApplyAdministrator()
    {
        return applyAdministrator;
    }

    public void setApplyAdministrator(Boolean applyAdministrator)
    {
        this.applyAdministrator = applyAdministrator;
    }

    // Last entry in both order lists, so it is the final attribute written.
    @ApiDocumentation("Whether to apply property: remoteUnlock.")
    @XmlAttribute
    public Boolean getApplyRemoteUnlock()
    {
        return applyRemoteUnlock;
    }

    public void setApplyRemoteUnlock(Boolean applyRemoteUnlock)
    {
        this.applyRemoteUnlock = applyRemoteUnlock;
    }
}
