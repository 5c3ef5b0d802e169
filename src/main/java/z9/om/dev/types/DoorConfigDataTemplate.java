/*
 * Holds a door configuration template that is stored as a JPA/Hibernate entity and bound to XML
 * with JAXB. Nearly every value is paired with its own apply flag, and nothing here keeps a value
 * and its flag in step. Because @Id sits on getUnid, JPA uses property access, so persistence and
 * XML binding both read and write through the getter/setter pairs rather than the fields. The
 * template belongs to one DoorDataTemplate held in door, and the inherited getDev/setDev simply
 * forward to it. @Min, @NotNull and the class-level validators are checked only when the bean is
 * validated; the setters accept any value.
 */
package z9.om.dev.types;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.Min;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.meta.annotations.SkunkWorks;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.ApbConfig;
import z9.om.dev.ApbConfig_DataTemplateApplication;
import z9.om.dev.CredReaderDisplayConfig;
import z9.om.dev.CredReaderDisplayPattern;
import z9.om.dev.DevConfigDataTemplate;
import z9.om.dev.MultiCredDoorAccessRestriction;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.MaskingState;
import z9.validation.DoorConfigDataTemplateExtendedHeldTimeValid;
import z9.validation.DoorConfigDataTemplateExtendedStrikeTimeValid;
import z9.validation.DoorConfigDataTemplateFollowerStrikeDelayValid;
import z9.validation.DoorConfigDataTemplateFollowerStrikeTimeValid;
import z9.validation.DoorConfigDataTemplateHeldPreAlarmWarnTimeValid;
import z9.validation.DoorConfigDataTemplateHeldTimeValid;
import z9.validation.DoorConfigDataTemplateMinStrikeTimeValid;
import z9.validation.DoorConfigDataTemplateStrikeTimeValid;
import z9.xml.CredReaderDisplayConfigRefAdapter;
import z9.xml.DataLayoutRefAdapter;
import z9.xml.MultiCredDoorAccessRestrictionRefAdapter;

/**
 * DevConfigDataTemplate for a DoorConfig.
 */
@ApiDocumentation("DevConfigDataTemplate for a DoorConfig.")
@SerializationConditional(
    exclude = "NO_DATA_DEV_DATA_TEMPLATE")
@DoorConfigDataTemplateStrikeTimeValid
@DoorConfigDataTemplateHeldTimeValid
@DoorConfigDataTemplateHeldPreAlarmWarnTimeValid
@DoorConfigDataTemplateExtendedStrikeTimeValid
@DoorConfigDataTemplateExtendedHeldTimeValid
@DoorConfigDataTemplateMinStrikeTimeValid
@DoorConfigDataTemplateFollowerStrikeTimeValid
@DoorConfigDataTemplateFollowerStrikeDelayValid
@javax.persistence.Entity
@org.hibernate.annotations.Cache(
    usage = org.hibernate.annotations.CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@jakarta.xml.bind.annotation.XmlRootElement(
    name = "DoorConfigDataTemplate",
    namespace = "doorsystems.example")
@jakarta.xml.bind.annotation.XmlType(
    name = "DoorConfigDataTemplate",
    namespace = "doorsystems.example",
    propOrder = {"unid", "defaultDoorMode", "applyDefaultDoorMode", "offlineDoorMode", "applyOfflineDoorMode",
        "suppressRexEvt", "applySuppressRexEvt", "doorOpenClosedEvts", "applyDoorOpenClosedEvts", "doorLockedUnlockedEvts",
        "applyDoorLockedUnlockedEvts", "activateStrikeOnRex", "applyActivateStrikeOnRex", "strikeReleaseMode",
        "applyStrikeReleaseMode", "minStrikeTime", "applyMinStrikeTime", "strikeTime", "applyStrikeTime", "extendedStrikeTime",
        "applyExtendedStrikeTime", "heldTime", "applyHeldTime", "extendedHeldTime", "applyExtendedHeldTime", "heldPreAlarmWarnTime",
        "applyHeldPreAlarmWarnTime", "denyDuress", "applyDenyDuress", "allowCommands", "applyAllowCommands", "allowCredNumFromKeypad",
        "applyAllowCredNumFromKeypad", "requirePinTerminator", "applyRequirePinTerminator", "accessGrantedDoorUseTracking",
        "applyAccessGrantedDoorUseTracking", "rexDoorUseTracking", "applyRexDoorUseTracking", "momentaryUnlockDoorUseTracking",
        "applyMomentaryUnlockDoorUseTracking", "defaultDoorForcedMaskingState", "applyDefaultDoorForcedMaskingState",
        "defaultDoorHeldMaskingState", "applyDefaultDoorHeldMaskingState", "apbConfig",
        "apbConfig_DataTemplateApplication", "dataLayouts", "applyDataLayouts", "defaultIntrusionMaskingState",
        "applyDefaultIntrusionMaskingState", "defaultIntrusionBypassState", "applyDefaultIntrusionBypassState",
        "intrusionConfig", "intrusionConfig_DataTemplateApplication", "followerStrikeTime", "applyFollowerStrikeTime",
        "followerStrikeDelay", "applyFollowerStrikeDelay", "allDataLayouts", "applyAllDataLayouts", "displayConfig",
        "applyDisplayConfig", "defaultCredReaderDisplayPattern", "applyDefaultCredReaderDisplayPattern", "multiCredDoorAccessRestriction",
        "applyMultiCredDoorAccessRestriction", "ignoreParentEmergencyStaticStateLocked", "applyIgnoreParentEmergencyStaticStateLocked",
        "ignoreParentEmergencyStaticStateUnlocked", "applyIgnoreParentEmergencyStaticStateUnlocked", "privacyButtonFunction",
        "applyPrivacyButtonFunction", "privacyButtonExtendedUnlockDurationMinutes", "applyPrivacyButtonExtendedUnlockDurationMinutes",
        "defaultDoorMonitoredOpenMaskingState", "applyDefaultDoorMonitoredOpenMaskingState", "bruteForceLockoutEnabled",
        "applyBruteForceLockoutEnabled"
    })
public class DoorConfigDataTemplate extends DevConfigDataTemplate < DoorDataTemplate >
{
    // Surrogate key, null on a new instance until the persistence provider assigns it on persist;
    // GenerationType.AUTO lets the provider pick how. Instances are cached with Hibernate's
    // NONSTRICT_READ_WRITE second-level cache strategy, which takes no locks, so a cached copy may
    // briefly lag behind a concurrent update.
    private Integer unid;
    // The owning door template, set by the package-private constructor or by setDoor/setDev. It
    // must be non-null before validation and persist, because the mapping on getDoor is
    // non-optional and also carries @NotNull.
    private DoorDataTemplate door;

    // DoorConfig properties.
    private DoorMode           defaultDoorMode = new DoorMode();
    // Apply flags are three-state Booleans: null, TRUE and FALSE are each stored as given, and,
    // being XML attributes, a null flag is left out of the XML. Setting a value never touches its
    // flag, so a caller that wants a value applied must set both.
    private Boolean            applyDefaultDoorMode;
    // Created eagerly, like defaultDoorMode, so a new template already holds a DoorMode instance
    // instead of null; setOfflineDoorMode can still replace it with null.
    private DoorMode           offlineDoorMode = new DoorMode();
    private Boolean            applyOfflineDoorMode;
    // Boolean rather than boolean, so a value that was never set stays null and distinct from
    // FALSE, both in its column and in the XML.
    private Boolean            suppressRexEvt;
    private Boolean            applySuppressRexEvt;
    private Boolean            doorOpenClosedEvts;
    private Boolean            applyDoorOpenClosedEvts;
    private Boolean            doorLockedUnlockedEvts;
    private Boolean            applyDoorLockedUnlockedEvts;
    private Boolean            activateStrikeOnRex;
    private Boolean            applyActivateStrikeOnRex;
    // getStrikeReleaseMode is marked as an XML attribute, so DoorStrikeReleaseMode has to map to a
    // simple XML value rather than a nested element.
    private DoorStrikeReleaseMode strikeReleaseMode;
    private Boolean            applyStrikeReleaseMode;
    // Integer timing values are nullable like the flags; a null time means the template holds no
    // value for it, and only some of the getters below add a lower bound.
    private Integer            minStrikeTime;
    private Boolean            applyMinStrikeTime;
    private Integer            strikeTime;
    private Boolean            applyStrikeTime;
    private Integer            extendedStrikeTime;
    private Boolean            applyExtendedStrikeTime;
    private Integer            heldTime;
    private Boolean            applyHeldTime;
    private Integer            extendedHeldTime;
    private Boolean            applyExtendedHeldTime;
    private Integer            heldPreAlarmWarnTime;
    private Boolean            applyHeldPreAlarmWarnTime;
    private Boolean            denyDuress;
    private Boolean            applyDenyDuress;
    // Declared beside denyDuress but listed last in propOrder; since it is an XML attribute, its
    // place in propOrder has no effect on the XML, where attributes carry no order.
    private Boolean            bruteForceLockoutEnabled;
    private Boolean            applyBruteForceLockoutEnabled;
    private Boolean            allowCommands;
    private Boolean            applyAllowCommands;
    private Boolean            allowCredNumFromKeypad;
    private Boolean            applyAllowCredNumFromKeypad;
    private Boolean            requirePinTerminator;
    private Boolean            applyRequirePinTerminator;
    // The three door-use tracking values are independent properties, each with its own apply flag,
    // and each getter is written as an XML attribute.
    private DoorUseTracking    accessGrantedDoorUseTracking;
    private Boolean            applyAccessGrantedDoorUseTracking;
    private DoorUseTracking    rexDoorUseTracking;
    private Boolean            applyRexDoorUseTracking;
    private DoorUseTracking    momentaryUnlockDoorUseTracking;
    private Boolean            applyMomentaryUnlockDoorUseTracking;
    // The three door masking states and the intrusion masking state share the MaskingState type
    // but are stored in separate columns and flagged separately.
    private MaskingState       defaultDoorForcedMaskingState;
    private Boolean            applyDefaultDoorForcedMaskingState;
    private MaskingState       defaultDoorHeldMaskingState;
    private Boolean            applyDefaultDoorHeldMaskingState;
    private MaskingState       defaultDoorMonitoredOpenMaskingState;
    private Boolean            applyDefaultDoorMonitoredOpenMaskingState;
    // Created eagerly together with its application object, so a new template has both in place.
    // Both are embedded, so their columns live in this entity's table; Hibernate sets an embedded
    // property to null on load when all of its columns are null, so the getters can still return
    // null after a fetch.
    private ApbConfig          apbConfig = new ApbConfig();
    // Unlike the Boolean flags, apbConfig's apply setting is an embedded
    // ApbConfig_DataTemplateApplication, so what it can express is defined by that type rather
    // than by a single TRUE/FALSE.
    private ApbConfig_DataTemplateApplication apbConfig_DataTemplateApplication = new ApbConfig_DataTemplateApplication();
    // Starts as an empty list, so getDataLayouts returns no null on a new instance. setDataLayouts
    // keeps the exact list reference it is given, null included, so later changes the caller makes
    // to that list are seen here.
    private java.util.List < DataLayout > dataLayouts = new java.util.ArrayList<>();
    private Boolean applyDataLayouts;
    // A separate Boolean beside the dataLayouts list, with its own flag applyAllDataLayouts;
    // nothing in this class keeps it consistent with the contents of the list.
    private Boolean allDataLayouts;
    private Boolean applyAllDataLayouts;
    private MaskingState defaultIntrusionMaskingState;
    private Boolean applyDefaultIntrusionMaskingState;
    private BypassState defaultIntrusionBypassState;
    private Boolean applyDefaultIntrusionBypassState;
    // Unlike apbConfig, intrusionConfig and its application object start as null, so callers must
    // create and set them before filling in any of their parts.
    private SensorIntrusionConfig intrusionConfig;
    private SensorIntrusionConfig_DataTemplateApplication intrusionConfig_DataTemplateApplication;
    // The follower strike time and delay are plain Integers with no @Min on their getters; the
    // class-level validators whose names mention them are the only checks attached to them.
    private Integer followerStrikeTime;
    private Boolean applyFollowerStrikeTime;
    private Integer followerStrikeDelay;
    private Boolean applyFollowerStrikeDelay;
    // displayConfig and multiCredDoorAccessRestriction are many-to-one references to separate
    // entities, held as foreign keys in this table, not embedded copies.
    private CredReaderDisplayConfig  displayConfig;
    private Boolean applyDisplayConfig;
    // Embedded, but not created eagerly, so it stays null until set.
    private CredReaderDisplayPattern defaultCredReaderDisplayPattern;
    private Boolean applyDefaultCredReaderDisplayPattern;
    private MultiCredDoorAccessRestriction  multiCredDoorAccessRestriction;
    private Boolean applyMultiCredDoorAccessRestriction;
    // The locked and unlocked variants are separate Booleans with separate flags, so a template
    // can carry one without the other.
    private Boolean ignoreParentEmergencyStaticStateLocked;
    private Boolean applyIgnoreParentEmergencyStaticStateLocked;
    private Boolean ignoreParentEmergencyStaticStateUnlocked;
    private Boolean applyIgnoreParentEmergencyStaticStateUnlocked;
    private PrivacyButtonFunction privacyButtonFunction;
    private Boolean applyPrivacyButtonFunction;
    // Integer with no constraint on its getter, so null, 0 and negative numbers all pass
    // property-level validation.
    private Integer privacyButtonExtendedUnlockDurationMinutes;
    private Boolean applyPrivacyButtonExtendedUnlockDurationMinutes;

    // No-arg constructor, which JPA needs to build instances on load and JAXB needs to unmarshal.
    // It leaves door null, so door has to be set before the template is validated or saved.
    public DoorConfigDataTemplate()
    {
    }

    // Package-private, so only code in z9.om.dev.types can build a template already bound to its
    // door; every other field keeps its declared initial value.
    DoorConfigDataTemplate ( DoorDataTemplate door )
    {
        this.door = door;
    }

    /**
     * Unique ID.
     */
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(
        strategy = GenerationType.AUTO)
    @jakarta.xml.bind.annotation.XmlAttribute
    public Integer getUnid()
    {
        // @Override shows unid is declared by DevConfigDataTemplate; here it becomes the JPA @Id
        // and is written as an XML attribute. Because @Id is on this getter, JPA reads and writes
        // every persistent property of this class through its accessors, so renaming a getter
        // renames its column.
        return unid;
    }

    // Needed for property access: JPA writes the generated key back through this setter after
    // persist, and JAXB fills it in on unmarshalling.
    @Override
    public void setUnid ( Integer unid )
    {
        // With @GeneratedValue, persisting a new template whose id was set by hand makes Hibernate
        // treat it as detached and refuse the persist, so a new template leaves this null.
        this.unid = unid;
    }

    /**
     * Corresponds to same property on DoorConfig: defaultDoorMode.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: defaultDoorMode.")
    @Embedded
    public DoorMode getDefaultDoorMode()
    {
        // No @AttributeOverrides here, so DoorMode's fields keep their own column names;
        // offlineDoorMode has to rename every one of them to avoid clashing with these columns.
        return defaultDoorMode;
    }

    public void setDefaultDoorMode ( DoorMode defaultDoorMode )
    {
        // Replacing the DoorMode swaps all of its embedded columns at once; passing null leaves
        // all of those columns null on save.
        this.defaultDoorMode = defaultDoorMode;
    }

    /**
     * Corresponds to same property on DoorConfig: offlineDoorMode.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: offlineDoorMode.")
    @Embedded
    @AttributeOverrides(
        { @AttributeOverride(
            name = "staticState",
            column = @Column(name = "offlineStaticState")), @AttributeOverride(
                name = "allowUniquePin",
                column = @Column(name = "offlineAllowUniquePin")), @AttributeOverride(
                    name = "allowCard",
                    column = @Column(name = "offlineAllowCard")), @AttributeOverride(
                        name = "requireConfirmingPinWithCard",
                        column = @Column(name = "offlineRequireConfirmingPinWithCard")), @AttributeOverride(
                            name = "checkCardFacilityCodeOnly",
                            column = @Column(name = "offlineCheckCardFacilityCodeOnly")), @AttributeOverride(
                                name = "blocked",
                                column = @Column(name = "offlineBlocked")), @AttributeOverride(
                                    name = "emergency",
                                    column = @Column(name = "offlineEmergency")), @AttributeOverride(
                                        name = "firstCredUnlock",
                                        column = @Column(name = "offlineFirstCredUnlock")), @AttributeOverride(
                                            name = "allowBio",
                                            column = @Column(name = "offlineAllowBio")), @AttributeOverride(
                                                name = "requireConfirmingPinWithBio",
                                                column = @Column(name = "offlineRequireConfirmingPinWithBio")), @AttributeOverride(
                                                    name = "requireCardWithBio",
                                                    column = @Column(name = "offlineRequireCardWithBio")), @AttributeOverride(
                                                        name = "disableRex",
                                                        column = @Column(name = "offlineDisableRex")), @AttributeOverride(
                                                            name = "bioTechnologies",
                                                            column = @Column(name = "offlineBioTechnologies")), @AttributeOverride(
                                                                name = "andBioTechnologies",
                                                                column = @Column(name = "offlineAndBioTechnologies")), @AttributeOverride(
                                                                    name = "requireIdNumWithBio",
                                                                    column = @Column(name = "offlineRequireIdNumWithBio")
                                                                ) }
    )
    public DoorMode getOfflineDoorMode()
    {
        // The overrides give each DoorMode field an offline column of its own. For example,
        // staticState is stored in offlineStaticState for this property, while defaultDoorMode
        // keeps the staticState column. A persistent field added to DoorMode without a matching
        // override here would be mapped to the same column twice, and Hibernate rejects repeated
        // columns.
        return offlineDoorMode;
    }

    public void setOfflineDoorMode ( DoorMode offlineDoorMode )
    {
        // Stores the caller's DoorMode object itself, so later changes the caller makes to that
        // object show up in this template.
        this.offlineDoorMode = offlineDoorMode;
    }

    // There is no mappedBy, so this side owns the one-to-one link and its foreign key column is in
    // this table; optional=false and @NotNull both require a door. XmlTransient keeps the door out
    // of the template's XML.
    @OneToOne(
        optional = false)
    @javax.validation.constraints.NotNull
    @jakarta.xml.bind.annotation.XmlTransient
    @SerializationTransient
    public DoorDataTemplate getDoor()
    {
        return door;
    }

    public void setDoor ( DoorDataTemplate door )
    {
        // Changes only this side of the link; nothing is set on the DoorDataTemplate passed in.
        this.door = door;
    }

    /**
     * Corresponds to same property on DoorConfig: suppressRexEvt.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: suppressRexEvt.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getSuppressRexEvt()
    {
        // Written as an XML attribute: TRUE and FALSE appear in the output, while null is omitted,
        // so an unmarshalled template with no attribute has null here.
        return suppressRexEvt;
    }

    public void setSuppressRexEvt ( Boolean suppressRexEvt )
    {
        this.suppressRexEvt = suppressRexEvt;
    }

    /**
     * Corresponds to same property on DoorConfig: doorOpenClosedEvts
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: doorOpenClosedEvts")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getDoorOpenClosedEvts()
    {
        // Plain Boolean with no constraint; any of null, TRUE or FALSE passes validation.
        return doorOpenClosedEvts;
    }

    public void setDoorOpenClosedEvts ( Boolean doorOpenClosedEvts )
    {
        this.doorOpenClosedEvts = doorOpenClosedEvts;
    }

    /**
     * Corresponds to same property on DoorConfig: doorLockedUnlockedEvts.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: doorLockedUnlockedEvts.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getDoorLockedUnlockedEvts()
    {
        return doorLockedUnlockedEvts;
    }

    public void setDoorLockedUnlockedEvts ( Boolean doorLockedUnlockedEvts )
    {
        this.doorLockedUnlockedEvts = doorLockedUnlockedEvts;
    }

    /**
     * Corresponds to same property on DoorConfig: activateStrikeOnRex.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: activateStrikeOnRex.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getActivateStrikeOnRex()
    {
        // Stored and bound independently of strikeReleaseMode and the strike times; no check in
        // this class ties them together.
        return activateStrikeOnRex;
    }

    public void setActivateStrikeOnRex ( Boolean activateStrikeOnRex )
    {
        this.activateStrikeOnRex = activateStrikeOnRex;
    }

    /**
     * Corresponds to same property on DoorConfig: strikeReleaseMode.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: strikeReleaseMode.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public DoorStrikeReleaseMode getStrikeReleaseMode()
    {
        // Being an XML attribute, this value's type must bind to a simple XML value; the getter is
        // also the JPA property, since access is through accessors.
        return strikeReleaseMode;
    }

    public void setStrikeReleaseMode ( DoorStrikeReleaseMode strikeReleaseMode )
    {
        this.strikeReleaseMode = strikeReleaseMode;
    }

    /**
     * Corresponds to same property on DoorConfig: minStrikTime
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: minStrikTime")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Integer getMinStrikeTime()
    {
        // No @Min here, unlike strikeTime, so 0 and negative values pass property validation; only
        // the class-level validators on this class could reject them.
        return minStrikeTime;
    }

    public void setMinStrikeTime ( Integer minStrikeTime )
    {
        this.minStrikeTime = minStrikeTime;
    }

    /**
     * Corresponds to same property on DoorConfig: strikeTime.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: strikeTime.")
    @Min(
        1L)
    @jakarta.xml.bind.annotation.XmlAttribute
    public Integer getStrikeTime()
    {
        // @Min(1) is checked through this getter when the bean is validated: 0 or -5 fails, 1
        // passes, and null also passes because @Min ignores null. The setter itself accepts any
        // value.
        return strikeTime;
    }

    public void setStrikeTime ( Integer strikeTime )
    {
        // Setting 0 here succeeds; the violation surfaces only later, when the template is
        // validated, for example before persist.
        this.strikeTime = strikeTime;
    }

    /**
     * Corresponds to same property on DoorConfig: extendedStrikeTime.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: extendedStrikeTime.")
    @Min(
        1L)
    @jakarta.xml.bind.annotation.XmlAttribute
    public Integer getExtendedStrikeTime()
    {
        // Same @Min(1) floor as strikeTime. A property constraint sees only this one value, so any
        // rule that relates it to another field could only live in the class-level validators.
        return extendedStrikeTime;
    }

    public void setExtendedStrikeTime ( Integer extendedStrikeTime )
    {
        this.extendedStrikeTime = extendedStrikeTime;
    }

    /**
     * Corresponds to same property on DoorConfig: heldTime.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: heldTime.")
    @Min(
        1L)
    @jakarta.xml.bind.annotation.XmlAttribute
    public Integer getHeldTime()
    {
        // Same @Min(1) floor: a heldTime of 0 is rejected at validation, while null is allowed.
        return heldTime;
    }

    public void setHeldTime ( Integer heldTime )
    {
        this.heldTime = heldTime;
    }

    /**
     * Corresponds to same property on DoorConfig: extendedHeldTime.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: extendedHeldTime.")
    @Min(
        1L)
    @jakarta.xml.bind.annotation.XmlAttribute
    public Integer getExtendedHeldTime()
    {
        // Same @Min(1) floor as heldTime; null passes and 0 fails.
        return extendedHeldTime;
    }

    public void setExtendedHeldTime ( Integer extendedHeldTime )
    {
        this.extendedHeldTime = extendedHeldTime;
    }

    /**
     * Corresponds to same property on DoorConfig: heldPreAlarmWarnTime.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: heldPreAlarmWarnTime.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Integer getHeldPreAlarmWarnTime()
    {
        // No @Min on this getter, so null, 0 and negative values pass property-level validation.
        return heldPreAlarmWarnTime;
    }

    public void setHeldPreAlarmWarnTime ( Integer value )
    {
        // Plain assignment under a parameter named value; behaves like the other setters.
        heldPreAlarmWarnTime = value;
    }

    /**
     * Corresponds to same property on DoorConfig: denyDuress.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: denyDuress.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getDenyDuress()
    {
        // Three-state like the other Booleans; null means the template holds no value for
        // denyDuress.
        return denyDuress;
    }

    public void setDenyDuress ( Boolean denyDuress )
    {
        this.denyDuress = denyDuress;
    }

    /**
     * Corresponds to same property on DoorConfig: bruteForceLockoutEnabled.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: bruteForceLockoutEnabled.")
    @jakarta.xml.bind.annotation.XmlAttribute
    @SkunkWorks
    public Boolean getBruteForceLockoutEnabled()
    {
        // Carries @SkunkWorks in addition to the usual XML and documentation annotations; its
        // value and apply flag are stored like the others.
        return bruteForceLockoutEnabled;
    }

    public void setBruteForceLockoutEnabled ( Boolean bruteForceLockoutEnabled )
    {
        // Plain assignment with no check; FALSE and null are stored as different values.
        this.bruteForceLockoutEnabled = bruteForceLockoutEnabled;
    }

    /**
     * Corresponds to same property on DoorConfig: allowCommands.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: allowCommands.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getAllowCommands()
    {
        // Written as an XML attribute and omitted from the XML when null.
        return allowCommands;
    }

    public void setAllowCommands ( Boolean allowCommands )
    {
        this.allowCommands = allowCommands;
    }

    /**
     * Corresponds to same property on DoorConfig: allowCredNumFromKeypad.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: allowCredNumFromKeypad.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getAllowCredNumFromKeypad()
    {
        // Independent of requirePinTerminator; no code here ties the two together.
        return allowCredNumFromKeypad;
    }

    public void setAllowCredNumFromKeypad ( Boolean allowCredNumFromKeypad )
    {
        this.allowCredNumFromKeypad = allowCredNumFromKeypad;
    }

    /**
     * Corresponds to same property on DoorConfig: requirePinTerminator.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: requirePinTerminator.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getRequirePinTerminator()
    {
        return requirePinTerminator;
    }

    public void setRequirePinTerminator ( Boolean requirePinTerminator )
    {
        this.requirePinTerminator = requirePinTerminator;
    }

    /**
     * Corresponds to same property on DoorConfig: accessGrantedDoorUseTracking.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: accessGrantedDoorUseTracking.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public DoorUseTracking getAccessGrantedDoorUseTracking()
    {
        // Each door-use tracking getter is an XML attribute, so DoorUseTracking must bind to a
        // simple XML value.
        return accessGrantedDoorUseTracking;
    }

    public void setAccessGrantedDoorUseTracking ( DoorUseTracking accessGrantedDoorUseTracking )
    {
        this.accessGrantedDoorUseTracking = accessGrantedDoorUseTracking;
    }

    /**
     * Corresponds to same property on DoorConfig: rexDoorUseTracking.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: rexDoorUseTracking.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public DoorUseTracking getRexDoorUseTracking()
    {
        // Same type and handling as accessGrantedDoorUseTracking but a separate column and a
        // separate apply flag.
        return rexDoorUseTracking;
    }

    public void setRexDoorUseTracking ( DoorUseTracking rexDoorUseTracking )
    {
        this.rexDoorUseTracking = rexDoorUseTracking;
    }

    /**
     * Corresponds to same property on DoorConfig: momentaryUnlockDoorUseTracking.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: momentaryUnlockDoorUseTracking.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public DoorUseTracking getMomentaryUnlockDoorUseTracking()
    {
        return momentaryUnlockDoorUseTracking;
    }

    public void setMomentaryUnlockDoorUseTracking ( DoorUseTracking momentaryUnlockDoorUseTracking )
    {
        this.momentaryUnlockDoorUseTracking = momentaryUnlockDoorUseTracking;
    }

    /**
     * Corresponds to same property on DoorConfig: defaultDoorForcedMaskingState.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: defaultDoorForcedMaskingState.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public MaskingState getDefaultDoorForcedMaskingState()
    {
        // MaskingState comes from z9.om.dev.state and is bound as an XML attribute, so it must
        // have a simple XML form.
        return defaultDoorForcedMaskingState;
    }

    public void setDefaultDoorForcedMaskingState ( MaskingState defaultDoorForcedMaskingState )
    {
        this.defaultDoorForcedMaskingState = defaultDoorForcedMaskingState;
    }

    /**
     * Corresponds to same property on DoorConfig: defaultDoorHeldMaskingState.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: defaultDoorHeldMaskingState.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public MaskingState getDefaultDoorHeldMaskingState()
    {
        return defaultDoorHeldMaskingState;
    }

    public void setDefaultDoorHeldMaskingState ( MaskingState defaultDoorHeldMaskingState )
    {
        this.defaultDoorHeldMaskingState = defaultDoorHeldMaskingState;
    }

    /**
     * Corresponds to same property on DoorConfig: defaultDoorMonitoredOpenMaskingState.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: defaultDoorMonitoredOpenMaskingState.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public MaskingState getDefaultDoorMonitoredOpenMaskingState()
    {
        // Declared last among the door masking states and listed late in propOrder; as an
        // attribute, its place there does not affect the XML.
        return defaultDoorMonitoredOpenMaskingState;
    }

    public void setDefaultDoorMonitoredOpenMaskingState ( MaskingState defaultDoorMonitoredOpenMaskingState )
    {
        this.defaultDoorMonitoredOpenMaskingState = defaultDoorMonitoredOpenMaskingState;
    }

    /**
     * Corresponds to same property on DoorConfig: apbConfig.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: apbConfig.")
    @Embedded
    public ApbConfig getApbConfig()
    {
        // Embedded and not an attribute, so JAXB writes it as a nested element in propOrder
        // position. It may hold the eagerly created instance, a replacement, or null after load
        // (see the field).
        return apbConfig;
    }

    public void setApbConfig ( ApbConfig apbConfig )
    {
        this.apbConfig = apbConfig;
    }

    /**
     * Whether/how to apply the template property to the DoorConfig: apbConfig.
     */
    @ApiDocumentation("Whether/how to apply the template property to the DoorConfig: apbConfig.")
    @Embedded
    public ApbConfig_DataTemplateApplication getApbConfig_DataTemplateApplication()
    {
        // Also embedded and written as a nested element; its columns sit in this table next to
        // apbConfig's.
        return apbConfig_DataTemplateApplication;
    }

    public void setApbConfig_DataTemplateApplication ( ApbConfig_DataTemplateApplication apbConfig_DataTemplateApplication )
    {
        this.apbConfig_DataTemplateApplication = apbConfig_DataTemplateApplication;
    }

    // ManyToMany without mappedBy, so this side owns a join table linking the template to its
    // layouts. There is no @OrderColumn, so list order is not stored. In XML the list passes
    // through DataLayoutRefAdapter instead of JAXB's default mapping of DataLayout.
    @ApiDocumentation("Corresponds to same property on DoorConfig: dataLayouts.")
    @ManyToMany
    @jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter(
        DataLayoutRefAdapter.class)
    public java.util.List < DataLayout > getDataLayouts()
    {
        return dataLayouts;
    }

    public void setDataLayouts ( java.util.List < DataLayout > dataLayouts )
    {
        // Keeps the given list object itself; null is accepted and then returned by
        // getDataLayouts.
        this.dataLayouts = dataLayouts;
    }

    /**
     * Corresponds to same property on DoorConfig: allDataLayouts.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: allDataLayouts.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getAllDataLayouts()
    {
        // Bound as an XML attribute; a null value is left out of the output entirely.
        return allDataLayouts;
    }

    public void setAllDataLayouts ( Boolean allDataLayouts )
    {
        this.allDataLayouts = allDataLayouts;
    }

    /**
     * Corresponds to same property on DoorConfig: defaultIntrusionMaskingState.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: defaultIntrusionMaskingState.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public MaskingState getDefaultIntrusionMaskingState()
    {
        // Same MaskingState type as the door masking states, stored in its own column with its own
        // flag.
        return defaultIntrusionMaskingState;
    }

    public void setDefaultIntrusionMaskingState ( MaskingState defaultIntrusionMaskingState )
    {
        this.defaultIntrusionMaskingState = defaultIntrusionMaskingState;
    }

    /**
     * Corresponds to same property on DoorConfig: defaultIntrusionBypassState.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: defaultIntrusionBypassState.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public BypassState getDefaultIntrusionBypassState()
    {
        // BypassState is also bound as an XML attribute, so it must have a simple XML form.
        return defaultIntrusionBypassState;
    }

    public void setDefaultIntrusionBypassState ( BypassState defaultIntrusionBypassState )
    {
        this.defaultIntrusionBypassState = defaultIntrusionBypassState;
    }

    /**
     * Corresponds to same property on DoorConfig: intrusionConfig.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: intrusionConfig.")
    @Embedded
    public SensorIntrusionConfig getIntrusionConfig()
    {
        // Null until set (see the field); when present it is embedded in this table and written as
        // a nested element.
        return intrusionConfig;
    }

    public void setIntrusionConfig ( SensorIntrusionConfig intrusionConfig )
    {
        this.intrusionConfig = intrusionConfig;
    }

    /**
     * Corresponds to same property on DoorConfig: followerStrikeTime.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: followerStrikeTime.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Integer getFollowerStrikeTime()
    {
        // this. is redundant here and behaves like the other getters.
        return this.followerStrikeTime;
    }

    public void setFollowerStrikeTime ( Integer followerStrikeTime )
    {
        this.followerStrikeTime = followerStrikeTime;
    }

    /**
     * Corresponds to same property on DoorConfig: followerStrikeDelay.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: followerStrikeDelay.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Integer getFollowerStrikeDelay()
    {
        // Nullable Integer with no property constraint; any limit on it can come only from the
        // class-level validators.
        return this.followerStrikeDelay;
    }

    public void setFollowerStrikeDelay ( Integer followerStrikeDelay )
    {
        this.followerStrikeDelay = followerStrikeDelay;
    }

    /**
     * Whether to apply the template property to the DoorConfig: defaultDoorMode.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: defaultDoorMode.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyDefaultDoorMode()
    {
        // One Boolean covers the whole embedded DoorMode, unlike apbConfig and intrusionConfig,
        // whose apply settings are embedded objects.
        return applyDefaultDoorMode;
    }

    public void setApplyDefaultDoorMode ( Boolean applyDefaultDoorMode )
    {
        this.applyDefaultDoorMode = applyDefaultDoorMode;
    }

    /**
     * Whether to apply the template property to the DoorConfig: offlineDoorMode.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: offlineDoorMode.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyOfflineDoorMode()
    {
        // A separate flag from applyDefaultDoorMode, so the offline mode can be applied or skipped
        // on its own.
        return applyOfflineDoorMode;
    }

    public void setApplyOfflineDoorMode ( Boolean applyOfflineDoorMode )
    {
        this.applyOfflineDoorMode = applyOfflineDoorMode;
    }

    /**
     * Whether to apply the template property to the DoorConfig: suppressRexEvt.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: suppressRexEvt.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplySuppressRexEvt()
    {
        return applySuppressRexEvt;
    }

    public void setApplySuppressRexEvt ( Boolean applySuppressRexEvt )
    {
        this.applySuppressRexEvt = applySuppressRexEvt;
    }

    /**
     * Whether to apply the template property to the DoorConfig: doorOpenClosedEvts.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: doorOpenClosedEvts.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyDoorOpenClosedEvts()
    {
        return applyDoorOpenClosedEvts;
    }

    public void setApplyDoorOpenClosedEvts ( Boolean applyDoorOpenClosedEvts )
    {
        this.applyDoorOpenClosedEvts = applyDoorOpenClosedEvts;
    }

    /**
     * Whether to apply the template property to the DoorConfig: doorLockedUnlockedEvts.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: doorLockedUnlockedEvts.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyDoorLockedUnlockedEvts()
    {
        return applyDoorLockedUnlockedEvts;
    }

    public void setApplyDoorLockedUnlockedEvts ( Boolean applyDoorLockedUnlockedEvts )
    {
        this.applyDoorLockedUnlockedEvts = applyDoorLockedUnlockedEvts;
    }

    /**
     * Whether to apply the template property to the DoorConfig: activateStrikeOnRex.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: activateStrikeOnRex.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyActivateStrikeOnRex()
    {
        return applyActivateStrikeOnRex;
    }

    public void setApplyActivateStrikeOnRex ( Boolean applyActivateStrikeOnRex )
    {
        this.applyActivateStrikeOnRex = applyActivateStrikeOnRex;
    }

    /**
     * Whether to apply the template property to the DoorConfig: strikeReleaseMode.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: strikeReleaseMode.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyStrikeReleaseMode()
    {
        return applyStrikeReleaseMode;
    }

    public void setApplyStrikeReleaseMode ( Boolean applyStrikeReleaseMode )
    {
        this.applyStrikeReleaseMode = applyStrikeReleaseMode;
    }

    /**
     * Whether to apply the template property to the DoorConfig: minStrikeTime.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: minStrikeTime.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyMinStrikeTime()
    {
        return applyMinStrikeTime;
    }

    public void setApplyMinStrikeTime ( Boolean applyMinStrikeTime )
    {
        this.applyMinStrikeTime = applyMinStrikeTime;
    }

    /**
     * Whether to apply the template property to the DoorConfig: strikeTime.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: strikeTime.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyStrikeTime()
    {
        // Validation ignores this flag: a template with strikeTime 0 fails @Min even when
        // applyStrikeTime is FALSE, so an unapplied time must still be null or at least 1.
        return applyStrikeTime;
    }

    public void setApplyStrikeTime ( Boolean applyStrikeTime )
    {
        this.applyStrikeTime = applyStrikeTime;
    }

    /**
     * Whether to apply the template property to the DoorConfig: extendedStrikeTime.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: extendedStrikeTime.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyExtendedStrikeTime()
    {
        return applyExtendedStrikeTime;
    }

    public void setApplyExtendedStrikeTime ( Boolean applyExtendedStrikeTime )
    {
        this.applyExtendedStrikeTime = applyExtendedStrikeTime;
    }

    /**
     * Whether to apply the template property to the DoorConfig: heldTime.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: heldTime.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyHeldTime()
    {
        // Like applyStrikeTime, this flag has no effect on the @Min(1) check of heldTime.
        return applyHeldTime;
    }

    public void setApplyHeldTime ( Boolean applyHeldTime )
    {
        this.applyHeldTime = applyHeldTime;
    }

    /**
     * Whether to apply the template property to the DoorConfig: extendedHeldTime.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: extendedHeldTime.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyExtendedHeldTime()
    {
        return applyExtendedHeldTime;
    }

    public void setApplyExtendedHeldTime ( Boolean applyExtendedHeldTime )
    {
        this.applyExtendedHeldTime = applyExtendedHeldTime;
    }

    /**
     * Whether to apply the template property to the DoorConfig: heldPreAlarmWarnTime.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: heldPreAlarmWarnTime.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyHeldPreAlarmWarnTime()
    {
        return applyHeldPreAlarmWarnTime;
    }

    public void setApplyHeldPreAlarmWarnTime ( Boolean applyHeldPreAlarmWarnTime )
    {
        this.applyHeldPreAlarmWarnTime = applyHeldPreAlarmWarnTime;
    }

    /**
     * Whether to apply the template property to the DoorConfig: denyDuress.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: denyDuress.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyDenyDuress()
    {
        return applyDenyDuress;
    }

    public void setApplyDenyDuress ( Boolean applyDenyDuress )
    {
        this.applyDenyDuress = applyDenyDuress;
    }

    /**
     * Whether to apply the template property to the DoorConfig: bruteForceLockoutEnabled.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: bruteForceLockoutEnabled.")
    @jakarta.xml.bind.annotation.XmlAttribute
    @SkunkWorks
    public Boolean getApplyBruteForceLockoutEnabled()
    {
        // Carries @SkunkWorks like its value getter; stored and bound as an ordinary Boolean
        // attribute.
        return applyBruteForceLockoutEnabled;
    }

    public void setApplyBruteForceLockoutEnabled ( Boolean applyBruteForceLockoutEnabled )
    {
        this.applyBruteForceLockoutEnabled = applyBruteForceLockoutEnabled;
    }

    /**
     * Whether to apply the template property to the DoorConfig: allowCommands.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: allowCommands.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyAllowCommands()
    {
        return applyAllowCommands;
    }

    public void setApplyAllowCommands ( Boolean applyAllowCommands )
    {
        this.applyAllowCommands = applyAllowCommands;
    }

    /**
     * Whether to apply the template property to the DoorConfig: allowCredNumFromKeypad.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: allowCredNumFromKeypad.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyAllowCredNumFromKeypad()
    {
        return applyAllowCredNumFromKeypad;
    }

    public void setApplyAllowCredNumFromKeypad ( Boolean applyAllowCredNumFromKeypad )
    {
        this.applyAllowCredNumFromKeypad = applyAllowCredNumFromKeypad;
    }

    /**
     * Whether to apply the template property to the DoorConfig: requirePinTerminator.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: requirePinTerminator.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyRequirePinTerminator()
    {
        return applyRequirePinTerminator;
    }

    public void setApplyRequirePinTerminator ( Boolean applyRequirePinTerminator )
    {
        this.applyRequirePinTerminator = applyRequirePinTerminator;
    }

    /**
     * Whether to apply the template property to the DoorConfig: accessGrantedDoorUseTracking.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: accessGrantedDoorUseTracking.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyAccessGrantedDoorUseTracking()
    {
        return applyAccessGrantedDoorUseTracking;
    }

    public void setApplyAccessGrantedDoorUseTracking ( Boolean applyAccessGrantedDoorUseTracking )
    {
        this.applyAccessGrantedDoorUseTracking = applyAccessGrantedDoorUseTracking;
    }

    /**
     * Whether to apply the template property to the DoorConfig: rexDoorUseTracking.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: rexDoorUseTracking.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyRexDoorUseTracking()
    {
        return applyRexDoorUseTracking;
    }

    public void setApplyRexDoorUseTracking ( Boolean applyRexDoorUseTracking )
    {
        this.applyRexDoorUseTracking = applyRexDoorUseTracking;
    }

    /**
     * Whether to apply the template property to the DoorConfig: momentaryUnlockDoorUseTracking.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: momentaryUnlockDoorUseTracking.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyMomentaryUnlockDoorUseTracking()
    {
        return applyMomentaryUnlockDoorUseTracking;
    }

    public void setApplyMomentaryUnlockDoorUseTracking ( Boolean applyMomentaryUnlockDoorUseTracking )
    {
        this.applyMomentaryUnlockDoorUseTracking = applyMomentaryUnlockDoorUseTracking;
    }

    /**
     * Whether to apply the template property to the DoorConfig: defaultDoorForcedMaskingState.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: defaultDoorForcedMaskingState.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyDefaultDoorForcedMaskingState()
    {
        return applyDefaultDoorForcedMaskingState;
    }

    public void setApplyDefaultDoorForcedMaskingState ( Boolean applyDefaultDoorForcedMaskingState )
    {
        this.applyDefaultDoorForcedMaskingState = applyDefaultDoorForcedMaskingState;
    }

    /**
     * Whether to apply the template property to the DoorConfig: defaultDoorHeldMaskingState.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: defaultDoorHeldMaskingState.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyDefaultDoorHeldMaskingState()
    {
        return applyDefaultDoorHeldMaskingState;
    }

    public void setApplyDefaultDoorHeldMaskingState ( Boolean applyDefaultDoorHeldMaskingState )
    {
        this.applyDefaultDoorHeldMaskingState = applyDefaultDoorHeldMaskingState;
    }

    /**
     * Whether to apply the template property to the DoorConfig: defaultDoorMonitoredOpenMaskingState.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: defaultDoorMonitoredOpenMaskingState.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyDefaultDoorMonitoredOpenMaskingState()
    {
        return applyDefaultDoorMonitoredOpenMaskingState;
    }

    public void setApplyDefaultDoorMonitoredOpenMaskingState ( Boolean applyDefaultDoorMonitoredOpenMaskingState )
    {
        this.applyDefaultDoorMonitoredOpenMaskingState = applyDefaultDoorMonitoredOpenMaskingState;
    }

    /**
     * Whether to apply the template property to the DoorConfig: dataLayouts.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: dataLayouts.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyDataLayouts()
    {
        // Covers only the dataLayouts list; allDataLayouts is flagged separately through
        // applyAllDataLayouts.
        return applyDataLayouts;
    }

    public void setApplyDataLayouts ( Boolean applyDataLayouts )
    {
        this.applyDataLayouts = applyDataLayouts;
    }

    /**
     * Whether to apply the template property to the DoorConfig: defaultIntrusionMaskingState.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: defaultIntrusionMaskingState.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyDefaultIntrusionMaskingState()
    {
        return applyDefaultIntrusionMaskingState;
    }

    public void setApplyDefaultIntrusionMaskingState ( Boolean applyDefaultIntrusionMaskingState )
    {
        this.applyDefaultIntrusionMaskingState = applyDefaultIntrusionMaskingState;
    }

    /**
     * Whether to apply the template property to the DoorConfig: defaultIntrusionBypassState.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: defaultIntrusionBypassState.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyDefaultIntrusionBypassState()
    {
        return applyDefaultIntrusionBypassState;
    }

    public void setApplyDefaultIntrusionBypassState ( Boolean applyDefaultIntrusionBypassState )
    {
        this.applyDefaultIntrusionBypassState = applyDefaultIntrusionBypassState;
    }

    /**
     * Whether/how to apply the template property to the DoorConfig: intrusionConfig.
     */
    @ApiDocumentation("Whether/how to apply the template property to the DoorConfig: intrusionConfig.")
    @Embedded
    public SensorIntrusionConfig_DataTemplateApplication getIntrusionConfig_DataTemplateApplication()
    {
        // Null on a new template (see the field), so callers must set it before reading parts of
        // it.
        return intrusionConfig_DataTemplateApplication;
    }

    public void setIntrusionConfig_DataTemplateApplication ( SensorIntrusionConfig_DataTemplateApplication intrusionConfig_DataTemplateApplication )
    {
        this.intrusionConfig_DataTemplateApplication = intrusionConfig_DataTemplateApplication;
    }

    /**
     * Whether to apply the template property to the DoorConfig: followerStrikeTime.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: followerStrikeTime.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyFollowerStrikeTime()
    {
        // Plain Boolean flag; it has no effect on whether followerStrikeTime is validated.
        return this.applyFollowerStrikeTime;
    }

    public void setApplyFollowerStrikeTime ( Boolean applyFollowerStrikeTime )
    {
        this.applyFollowerStrikeTime = applyFollowerStrikeTime;
    }

    /**
     * Whether to apply the template property to the DoorConfig: followerStrikeDelay.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: followerStrikeDelay.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyFollowerStrikeDelay()
    {
        return this.applyFollowerStrikeDelay;
    }

    public void setApplyFollowerStrikeDelay ( Boolean applyFollowerStrikeDelay )
    {
        this.applyFollowerStrikeDelay = applyFollowerStrikeDelay;
    }

    /**
     * Whether to apply the template property to the DoorConfig: allDataLayouts.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: allDataLayouts.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyAllDataLayouts()
    {
        // Flags only the allDataLayouts Boolean, not the layout list.
        return applyAllDataLayouts;
    }

    public void setApplyAllDataLayouts ( Boolean applyAllDataLayouts )
    {
        this.applyAllDataLayouts = applyAllDataLayouts;
    }

    /**
     * Corresponds to same property on DoorConfig: displayConfig.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: displayConfig.")
    @ManyToOne
    @jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter(
        CredReaderDisplayConfigRefAdapter.class)
    public CredReaderDisplayConfig getDisplayConfig()
    {
        // Many-to-one, so many templates may point at the same CredReaderDisplayConfig while this
        // table holds only its foreign key. No cascade is declared, so the referenced config must
        // already be persisted before this template is flushed. In XML it passes through
        // CredReaderDisplayConfigRefAdapter.
        return this.displayConfig;
    }

    public void setDisplayConfig ( CredReaderDisplayConfig displayConfig )
    {
        this.displayConfig = displayConfig;
    }

    /**
     * Whether to apply the template property to the DoorConfig: displayConfig.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: displayConfig.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyDisplayConfig()
    {
        // Flag for the displayConfig reference; null and FALSE are stored as different values.
        return this.applyDisplayConfig;
    }

    public void setApplyDisplayConfig ( Boolean applyDisplayConfig )
    {
        this.applyDisplayConfig = applyDisplayConfig;
    }

    /**
     * Corresponds to same property on DoorConfig: defaultCredReaderDisplayPattern.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: defaultCredReaderDisplayPattern.")
    @Embedded
    public CredReaderDisplayPattern getDefaultCredReaderDisplayPattern()
    {
        // Embedded and not eagerly created, so it returns null until set.
        return this.defaultCredReaderDisplayPattern;
    }

    public void setDefaultCredReaderDisplayPattern ( CredReaderDisplayPattern defaultCredReaderDisplayPattern )
    {
        this.defaultCredReaderDisplayPattern = defaultCredReaderDisplayPattern;
    }

    /**
     * Whether to apply the template property to the DoorConfig: defaultCredReaderDisplayPattern.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: defaultCredReaderDisplayPattern.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyDefaultCredReaderDisplayPattern()
    {
        return this.applyDefaultCredReaderDisplayPattern;
    }

    public void setApplyDefaultCredReaderDisplayPattern ( Boolean applyDefaultCredReaderDisplayPattern )
    {
        this.applyDefaultCredReaderDisplayPattern = applyDefaultCredReaderDisplayPattern;
    }

    /**
     * Corresponds to same property on DoorConfig: multiCredDoorAccessRestriction.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: multiCredDoorAccessRestriction.")
    @ManyToOne
    @jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter(
        MultiCredDoorAccessRestrictionRefAdapter.class)
    public MultiCredDoorAccessRestriction getMultiCredDoorAccessRestriction()
    {
        // Many-to-one with no cascade, so the referenced restriction must already be persisted
        // before a flush. In XML it goes through MultiCredDoorAccessRestrictionRefAdapter.
        return multiCredDoorAccessRestriction;
    }

    public void setMultiCredDoorAccessRestriction ( MultiCredDoorAccessRestriction multiCredDoorAccessRestriction )
    {
        this.multiCredDoorAccessRestriction = multiCredDoorAccessRestriction;
    }

    /**
     * Whether to apply the template property to the DoorConfig: multiCredDoorAccessRestriction.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: multiCredDoorAccessRestriction.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyMultiCredDoorAccessRestriction()
    {
        return applyMultiCredDoorAccessRestriction;
    }

    public void setApplyMultiCredDoorAccessRestriction ( Boolean applyMultiCredDoorAccessRestriction )
    {
        this.applyMultiCredDoorAccessRestriction = applyMultiCredDoorAccessRestriction;
    }

    /**
     * Corresponds to same property on DoorConfig: ignoreParentEmergencyStaticStateLocked.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: ignoreParentEmergencyStaticStateLocked.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getIgnoreParentEmergencyStaticStateLocked()
    {
        // Independent of the Unlocked variant; each has its own column and its own flag.
        return ignoreParentEmergencyStaticStateLocked;
    }

    public void setIgnoreParentEmergencyStaticStateLocked ( Boolean ignoreParentEmergencyStaticStateLocked )
    {
        this.ignoreParentEmergencyStaticStateLocked = ignoreParentEmergencyStaticStateLocked;
    }

    /**
     * Whether to apply the template property to the DoorConfig: ignoreParentEmergencyStaticStateLocked.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: ignoreParentEmergencyStaticStateLocked.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyIgnoreParentEmergencyStaticStateLocked()
    {
        return applyIgnoreParentEmergencyStaticStateLocked;
    }

    public void setApplyIgnoreParentEmergencyStaticStateLocked ( Boolean applyIgnoreParentEmergencyStaticStateLocked )
    {
        this.applyIgnoreParentEmergencyStaticStateLocked = applyIgnoreParentEmergencyStaticStateLocked;
    }

    /**
     * Corresponds to same property on DoorConfig: ignoreParentEmergencyStaticStateUnlocked.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: ignoreParentEmergencyStaticStateUnlocked.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getIgnoreParentEmergencyStaticStateUnlocked()
    {
        // Independent of the Locked variant; setting one never changes the other.
        return ignoreParentEmergencyStaticStateUnlocked;
    }

    public void setIgnoreParentEmergencyStaticStateUnlocked ( Boolean ignoreParentEmergencyStaticStateUnlocked )
    {
        this.ignoreParentEmergencyStaticStateUnlocked = ignoreParentEmergencyStaticStateUnlocked;
    }

    /**
     * Whether to apply the template property to the DoorConfig: ignoreParentEmergencyStaticStateUnlocked.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: ignoreParentEmergencyStaticStateUnlocked.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyIgnoreParentEmergencyStaticStateUnlocked()
    {
        return applyIgnoreParentEmergencyStaticStateUnlocked;
    }

    public void setApplyIgnoreParentEmergencyStaticStateUnlocked ( Boolean applyIgnoreParentEmergencyStaticStateUnlocked )
    {
        this.applyIgnoreParentEmergencyStaticStateUnlocked = applyIgnoreParentEmergencyStaticStateUnlocked;
    }

    /**
     * Corresponds to same property on DoorConfig: privacyButtonFunction.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: privacyButtonFunction.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public PrivacyButtonFunction getPrivacyButtonFunction()
    {
        // Bound as an XML attribute, so PrivacyButtonFunction must have a simple XML form.
        return privacyButtonFunction;
    }

    public void setPrivacyButtonFunction ( PrivacyButtonFunction privacyButtonFunction )
    {
        this.privacyButtonFunction = privacyButtonFunction;
    }

    /**
     * Whether to apply the template property to the DoorConfig: privacyButtonFunction.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: privacyButtonFunction.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyPrivacyButtonFunction()
    {
        return applyPrivacyButtonFunction;
    }

    public void setApplyPrivacyButtonFunction ( Boolean applyPrivacyButtonFunction )
    {
        this.applyPrivacyButtonFunction = applyPrivacyButtonFunction;
    }

    /**
     * Corresponds to same property on DoorConfig: privacyButtonExtendedUnlockDurationMinutes.
     */
    @ApiDocumentation("Corresponds to same property on DoorConfig: privacyButtonExtendedUnlockDurationMinutes.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Integer getPrivacyButtonExtendedUnlockDurationMinutes()
    {
        // No constraint on this getter, so any Integer, including null, 0 or a negative, passes
        // property-level validation.
        return privacyButtonExtendedUnlockDurationMinutes;
    }

    public void setPrivacyButtonExtendedUnlockDurationMinutes ( Integer privacyButtonExtendedUnlockDurationMinutes )
    {
        this.privacyButtonExtendedUnlockDurationMinutes = privacyButtonExtendedUnlockDurationMinutes;
    }

    /**
     * Whether to apply the template property to the DoorConfig: privacyButtonExtendedUnlockDurationMinutes.
     */
    @ApiDocumentation("Whether to apply the template property to the DoorConfig: privacyButtonExtendedUnlockDurationMinutes.")
    @jakarta.xml.bind.annotation.XmlAttribute
    public Boolean getApplyPrivacyButtonExtendedUnlockDurationMinutes()
    {
        // Separate from applyPrivacyButtonFunction, so the duration can be flagged apart from the
        // button function.
        return applyPrivacyButtonExtendedUnlockDurationMinutes;
    }

    public void setApplyPrivacyButtonExtendedUnlockDurationMinutes ( Boolean applyPrivacyButtonExtendedUnlockDurationMinutes )
    {
        this.applyPrivacyButtonExtendedUnlockDurationMinutes = applyPrivacyButtonExtendedUnlockDurationMinutes;
    }

    // @Transient because, with property access, JPA would otherwise map getDev/setDev as a second
    // persistent property. dev is only another view of door, so it is also marked XmlTransient to
    // keep JAXB from writing it.
    @Override
    @Transient
    @jakarta.xml.bind.annotation.XmlTransient
    @SerializationTransient
    public DoorDataTemplate getDev()
    {
        // Returns the same object as getDoor, so code working through the generic
        // DevConfigDataTemplate type reaches the door without a second field.
        return getDoor();
    }

    @Override
    public void setDev ( DoorDataTemplate value )
    {
        // Goes through setDoor, so the door field remains the single place this link is kept.
        setDoor ( value );
    }
}
