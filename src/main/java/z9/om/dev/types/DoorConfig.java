package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.Community;
import z9.meta.annotations.SkunkWorks;
import z9.om.cred.CredLifecycleExclusions;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.AliroReaderGroupConfig;
import z9.om.dev.ApbConfig;
import z9.om.dev.CredReaderDisplayConfig;
import z9.om.dev.CredReaderDisplayPattern;
import z9.om.dev.DevConfig;
import z9.om.dev.MultiCredDoorAccessRestriction;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.MaskingState;
import z9.validation.DoorConfigExtendedHeldTimeValid;
import z9.validation.DoorConfigExtendedStrikeTimeValid;
import z9.validation.DoorConfigFollowerStrikeDelayValid;
import z9.validation.DoorConfigFollowerStrikeTimeValid;
import z9.validation.DoorConfigHeldPreAlarmWarnTimeValid;
import z9.validation.DoorConfigHeldTimeValid;
import z9.validation.DoorConfigMinStrikeTimeValid;
import z9.validation.DoorConfigStrikeTimeValid;
import z9.xml.CredReaderDisplayConfigRefAdapter;
import z9.xml.DataLayoutRefAdapter;
import z9.xml.MultiCredDoorAccessRestrictionRefAdapter;

/**
 * Contains DevConfig properties for a Door.
 */

@z9.meta.annotations.ApiDocumentation("DevConfig for a Door.")
@Community
@DoorConfigStrikeTimeValid
@DoorConfigHeldTimeValid
@DoorConfigHeldPreAlarmWarnTimeValid
@DoorConfigExtendedStrikeTimeValid
@DoorConfigExtendedHeldTimeValid
@DoorConfigMinStrikeTimeValid
@DoorConfigFollowerStrikeTimeValid
@DoorConfigFollowerStrikeDelayValid
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "DoorConfig", namespace = "minotro.com")
@XmlType(name = "DoorConfig", namespace = "minotro.com", propOrder = {
    "unid",
    "defaultDoorMode",
    "offlineDoorMode",
    "suppressRexEvt",
    "doorOpenClosedEvts",
    "doorLockedUnlockedEvts",
    "activateStrikeOnRex",
    "strikeReleaseMode",
    "minStrikeTime",
    "strikeTime",
    "extendedStrikeTime",
    "heldTime",
    "extendedHeldTime",
    "heldPreAlarmWarnTime",
    "denyDuress",
    "allowCommands",
    "allowCredNumFromKeypad",
    "requirePinTerminator",
    "accessGrantedDoorUseTracking",
    "rexDoorUseTracking",
    "momentaryUnlockDoorUseTracking",
    "defaultDoorForcedMaskingState",
    "defaultDoorHeldMaskingState",
    "apbConfig",
    "dataLayouts",
    "defaultIntrusionMaskingState",
    "defaultIntrusionBypassState",
    "intrusionConfig",
    "followerStrikeTime",
    "followerStrikeDelay",
    "allDataLayouts",
    "displayConfig",
    "defaultCredReaderDisplayPattern",
    "multiCredDoorAccessRestriction",
    "ignoreParentEmergencyStaticStateLocked",
    "ignoreParentEmergencyStaticStateUnlocked",
    "privacyButtonFunction",
    "privacyButtonExtendedUnlockDurationMinutes",
    "credLifecycleExclusions",
    "suppressDoorHeldWhenStaticStateUnlocked",
    "defaultDoorMonitoredOpenMaskingState",
    "aliroReaderGroupConfig",
    "bruteForceLockoutEnabled"
})
@z9.meta.annotations.SerializationOrder(propOrder={
    "version",
    "username",
    "password",
    "devInitiatesConnection",
    "unid",
	"defaultDoorMode",
            "offlineDoorMode",
    "suppressRexEvt",
    "doorOpenClosedEvts",
    "doorLockedUnlockedEvts",
    "activateStrikeOnRex",
    "strikeReleaseMode",
    "minStrikeTime",
    "strikeTime",
    "extendedStrikeTime",
    "heldTime",
    "extendedHeldTime",
    "heldPreAlarmWarnTime",
    "denyDuress",
    "allowCommands",
    "allowCredNumFromKeypad",
    "requirePinTerminator",
    "accessGrantedDoorUseTracking",
    "rexDoorUseTracking",
    "momentaryUnlockDoorUseTracking",
    "defaultDoorForcedMaskingState",
    "defaultDoorHeldMaskingState",
    "apbConfig",
    "dataLayouts",
    "defaultIntrusionMaskingState",
    "defaultIntrusionBypassState",
    "intrusionConfig",
    "keyValuePairs",
    "followerStrikeTime",
    "followerStrikeDelay",
    "language",
    "allDataLayouts",
    "devActionsDisabled",
    "displayConfig",
    "defaultCredReaderDisplayPattern",
    "devCreationTemplateType",
    "multiCredDoorAccessRestriction",
    "ignoreParentEmergencyStaticStateLocked",
    "ignoreParentEmergencyStaticStateUnlocked",
    "privacyButtonFunction",
    "privacyButtonExtendedUnlockDurationMinutes",
    "encryptionKeyRef",
    "encryptionKeyRefNext",
    "credLifecycleExclusions",
    "suppressDoorHeldWhenStaticStateUnlocked",
    "disableEncryption",
    "defaultDoorMonitoredOpenMaskingState",
    "authenticationType",
    "arch",
    "aliroReaderGroupConfig",
    "bruteForceLockoutEnabled",
    "bacnetDevConfig",
    "ossDevConfig"
})
public class DoorConfig
        extends DevConfig<Door>
{
    // Database key, null until the entity is first persisted. Because @Id sits on getUnid rather
    // than on a field, JPA uses property access for this whole entity. Every mapping therefore
    // comes from the getter annotations, and the provider reads and writes state through the
    // getters and setters, so any logic added to an accessor also runs during loads and flushes.
    private Integer unid;

    // Starts as an empty DoorMode so a new config can be filled in through getDefaultDoorMode()
    // with no null check first. The setter accepts null, and nothing in this class restores an
    // empty mode afterwards.
    private DoorMode defaultDoorMode = new DoorMode();
    // Same eager start as defaultDoorMode. The two modes are separate objects, so a change to one
    // never shows up in the other.
    private DoorMode offlineDoorMode = new DoorMode();
    // Owning door. It is null after the public constructor until setDoor or setDev supplies it,
    // and that must happen before validation or persisting, because getDoor is marked NotNull and
    // optional=false.
    private Door door;
    // The flags from here on are Boolean wrappers rather than primitives, so null can mean "not
    // set". Several API descriptions say that null defers to a default, and JAXB leaves a null
    // attribute out of the XML entirely.
    private Boolean suppressRexEvt;
    private Boolean doorOpenClosedEvts;
    private Boolean doorLockedUnlockedEvts;
    private Boolean activateStrikeOnRex;
    // Enum that chooses when the strike is released. minStrikeTime only matters for its ON_OPEN
    // value, according to that property's description.
    private DoorStrikeReleaseMode strikeReleaseMode;
    // The strike and held durations from here to heldPreAlarmWarnTime are in milliseconds,
    // according to their descriptions. Integer wrappers allow null, so a maintainer reading these
    // values must handle the unset case before unboxing.
    private Integer minStrikeTime;
    private Integer strikeTime;
    private Integer extendedStrikeTime;
    private Integer heldTime;
    private Integer extendedHeldTime;
    private Integer heldPreAlarmWarnTime;
    private Boolean denyDuress;
    // Declared out of propOrder sequence; JAXB ordering comes from the XmlType list, not from
    // field order, so this placement has no effect on output.
    private Boolean bruteForceLockoutEnabled;
    private Boolean allowCommands;
    private Boolean allowCredNumFromKeypad;
    private Boolean requirePinTerminator;
    private DoorUseTracking accessGrantedDoorUseTracking;
    private DoorUseTracking rexDoorUseTracking;
    private DoorUseTracking momentaryUnlockDoorUseTracking;
    private MaskingState defaultDoorForcedMaskingState;
    private MaskingState defaultDoorHeldMaskingState;
    private MaskingState defaultDoorMonitoredOpenMaskingState;
    // Starts as an empty ApbConfig, like the door modes, so the embedded anti-passback object
    // exists on a fresh instance until a caller sets it to something else.
    private ApbConfig apbConfig = new ApbConfig();
    // getDataLayouts hands out this list itself. Callers that add or remove entries change the
    // entity's many-to-many state directly, and setDataLayouts stores the caller's list reference
    // as given, without copying it.
    private List<DataLayout> dataLayouts = new ArrayList<DataLayout>();
    // Independent of dataLayouts; nothing in this class keeps the two consistent, so code that
    // reads one must decide how to treat the other.
    private Boolean allDataLayouts;
    private MaskingState defaultIntrusionMaskingState;
    private BypassState defaultIntrusionBypassState;
    private SensorIntrusionConfig intrusionConfig;
    // These follower timings are mapped as XML attributes like strikeTime, and two of the
    // class-level constraints are attached for them.
    private Integer followerStrikeTime;
    private Integer followerStrikeDelay;
    private CredReaderDisplayConfig displayConfig;
    private CredReaderDisplayPattern defaultCredReaderDisplayPattern;
    private MultiCredDoorAccessRestriction multiCredDoorAccessRestriction;
    private Boolean ignoreParentEmergencyStaticStateLocked;
    private Boolean ignoreParentEmergencyStaticStateUnlocked;
    private PrivacyButtonFunction privacyButtonFunction;
    // Unlike the millisecond timings above, this value is in minutes. For example, 30 stands for
    // 30 minutes, which would be 1,800,000 if converted to the millisecond unit used by
    // strikeTime.
    private Integer privacyButtonExtendedUnlockDurationMinutes;
    private CredLifecycleExclusions credLifecycleExclusions;
    private Boolean suppressDoorHeldWhenStaticStateUnlocked;
    // Left null unless set; its getter's description limits it to the case where the door is
    // itself the Aliro reader.
    private AliroReaderGroupConfig aliroReaderGroupConfig;

    // JPA and JAXB create instances through this no-arg constructor and then fill them through the
    // setters. The door stays null here, so a caller building a config by hand must call setDoor
    // before persisting.
    public DoorConfig()
    {

    }

    // Package-private, so only types in z9.om.dev.types can create a config already bound to its
    // door. It assigns the field directly and fills nothing else, so the eagerly built door modes
    // and anti-passback config are kept.
    DoorConfig(Door door)
    {
        this.door = door;
    }

    // Overrides the DevConfig accessor and carries the JPA identity mapping. With the AUTO
    // strategy, the persistence provider chooses how keys are generated. XmlAttribute writes the
    // key as an attribute of the DoorConfig element rather than as a child element.
    @Override
    @z9.meta.annotations.ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Integer getUnid()
    {
        return unid;
    }

    // Used by JPA to write the generated key back. Setting it by hand on a new instance makes the
    // provider treat the entity as already having an identity.
    @Override
    public void setUnid(Integer unid)
    {
        this.unid = unid;
    }

    // Embedded with no overrides, so DoorMode's own column names apply to the default mode.
    // Because it has no XmlAttribute, JAXB writes it as a nested element in propOrder position.
    @z9.meta.annotations.ApiDocumentation("Default door mode.")
    @Community
    @Embedded
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public DoorMode getDefaultDoorMode()
    {
        return defaultDoorMode;
    }

    public void setDefaultDoorMode(DoorMode defaultDoorMode)
    {
        this.defaultDoorMode = defaultDoorMode;
    }

    // The offline mode is embedded into the same table as the default mode. Each override renames
    // one DoorMode column with an "offline" prefix, 15 in all, so that the two embeddings do not
    // collide. A DoorMode column that is not listed here would get the same name in both
    // embeddings, which JPA providers reject as a repeated column.
    @z9.meta.annotations.ApiDocumentation("Door mode when offline.")
    @Embedded
    @AttributeOverrides(value
            = {
                @AttributeOverride(name = "staticState", column = @Column(name = "offlineStaticState")),
                @AttributeOverride(name = "allowUniquePin", column = @Column(name = "offlineAllowUniquePin")),
                @AttributeOverride(name = "allowCard", column = @Column(name = "offlineAllowCard")),
                @AttributeOverride(name = "requireConfirmingPinWithCard", column = @Column(name = "offlineRequireConfirmingPinWithCard")),
                @AttributeOverride(name = "checkCardFacilityCodeOnly", column = @Column(name = "offlineCheckCardFacilityCodeOnly")),
                @AttributeOverride(name = "blocked", column = @Column(name = "offlineBlocked")),
                @AttributeOverride(name = "emergency", column = @Column(name = "offlineEmergency")),
                @AttributeOverride(name = "firstCredUnlock", column = @Column(name = "offlineFirstCredUnlock")),
                @AttributeOverride(name = "allowBio", column = @Column(name = "offlineAllowBio")),
                @AttributeOverride(name = "requireConfirmingPinWithBio", column = @Column(name = "offlineRequireConfirmingPinWithBio")),
                @AttributeOverride(name = "requireCardWithBio", column = @Column(name = "offlineRequireCardWithBio")),
                @AttributeOverride(name = "disableRex", column = @Column(name = "offlineDisableRex")),
                @AttributeOverride(name = "bioTechnologies", column = @Column(name = "offlineBioTechnologies")),
                @AttributeOverride(name = "andBioTechnologies", column = @Column(name = "offlineAndBioTechnologies")),
                @AttributeOverride(name = "requireIdNumWithBio", column = @Column(name = "offlineRequireIdNumWithBio"))
            })
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public DoorMode getOfflineDoorMode()
    {
        return offlineDoorMode;
    }

    public void setOfflineDoorMode(DoorMode offlineDoorMode)
    {
        this.offlineDoorMode = offlineDoorMode;
    }

    // Owning side of the one-to-one, because no mappedBy is given, so the foreign key to the door
    // lives in this entity's table. XmlTransient and SerializationTransient keep the door out of
    // both the XML and the project serializer output.
    @OneToOne(optional = false)
    @NotNull
    @XmlTransient
    @z9.meta.annotations.SerializationTransient
    public Door getDoor()
    {
        return door;
    }

    // Plain assignment. setDev routes through here, so any check added here also applies to code
    // that sets the device through the generic DevConfig type.
    public void setDoor(Door door)
    {
        this.door = door;
    }

    // Boolean mapped as an XML attribute. When it is null the attribute is omitted, so a reader
    // cannot tell an unset value from an absent one.
    @z9.meta.annotations.ApiDocumentation("If true, do not report EvtCode.EXIT_REQUESTED Evt on REX (request-to-exit).")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Boolean getSuppressRexEvt()
    {
        return suppressRexEvt;
    }

    public void setSuppressRexEvt(Boolean suppressRexEvt)
    {
        this.suppressRexEvt = suppressRexEvt;
    }

    // Per the description, both null and false lead to no open or closed events. Code reading this
    // getter should therefore test Boolean.TRUE.equals(value) rather than unboxing, which would
    // throw on null.
    @z9.meta.annotations.ApiDocumentation("If true, report EvtCode.DOOR_OPENED and DOOR_CLOSED Evts; if false or null, do not report them (null defers to the default, which is not to report).")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Boolean getDoorOpenClosedEvts()
    {
        return doorOpenClosedEvts;
    }

    public void setDoorOpenClosedEvts(Boolean doorOpenClosedEvts)
    {
        this.doorOpenClosedEvts = doorOpenClosedEvts;
    }

    // Same tri-state rule as getDoorOpenClosedEvts: null and false both mean the lock and unlock
    // events are not reported, and only TRUE enables them.
    @z9.meta.annotations.ApiDocumentation("If true, report EvtCode.DOOR_LOCKED and DOOR_UNLOCKED Evts; if false or null, do not report them (null defers to the default, which is not to report).")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Boolean getDoorLockedUnlockedEvts()
    {
        return doorLockedUnlockedEvts;
    }

    public void setDoorLockedUnlockedEvts(Boolean doorLockedUnlockedEvts)
    {
        this.doorLockedUnlockedEvts = doorLockedUnlockedEvts;
    }

    // Marked Community like the strike and held timing getters. It stays a nullable Boolean, so
    // consumers must choose a value for the unset case themselves.
    @z9.meta.annotations.ApiDocumentation("True if the REX is not physically linked to the strike, and therefore the controller needs to activate the strike on REX. In many cases, the REX signal simply indicates that the user has unlocked the door from the inside, and the strike does not need to be involved. For example, many crash bars for exit, and electrified locksets work this way. In other cases, for convenience or fire code compliance, the REX directly unlocks the door electrically, by, for example, cutting the power to a mag lock.")
    @Community
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Boolean getActivateStrikeOnRex()
    {
        return activateStrikeOnRex;
    }

    public void setActivateStrikeOnRex(Boolean activateStrikeOnRex)
    {
        this.activateStrikeOnRex = activateStrikeOnRex;
    }

    // Enum written as an XML attribute. It controls how minStrikeTime is interpreted, so the two
    // should be edited together.
    @z9.meta.annotations.ApiDocumentation("Door strike release mode: when to release the door strike after activation.")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public DoorStrikeReleaseMode getStrikeReleaseMode()
    {
        return strikeReleaseMode;
    }

    public void setStrikeReleaseMode(DoorStrikeReleaseMode strikeReleaseMode)
    {
        this.strikeReleaseMode = strikeReleaseMode;
    }

    // Example from the description: with release mode ON_OPEN and minStrikeTime 1000, a door that
    // opens and closes within 300 ms still keeps the strike active until the 1000 ms mark.
    // DoorConfigMinStrikeTimeValid sees this value along with the rest of the object.
    @z9.meta.annotations.ApiDocumentation("If the DoorStrikeReleaseMode is set to ON_OPEN, this is the minimum time in "
            + "milliseconds the strike will remain active, regardless of whether the door is closed.")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Integer getMinStrikeTime()
    {
        return minStrikeTime;
    }

    public void setMinStrikeTime(Integer minStrikeTime)
    {
        this.minStrikeTime = minStrikeTime;
    }

    // Base strike duration in milliseconds. extendedStrikeTime and followerStrikeTime are stored
    // independently beside it, and only the class-level constraints relate them.
    @z9.meta.annotations.ApiDocumentation("The time in milliseconds to activate the door strike.")
    @Community
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Integer getStrikeTime()
    {
        return strikeTime;
    }

    public void setStrikeTime(Integer strikeTime)
    {
        this.strikeTime = strikeTime;
    }

    // Separate column from strikeTime; nothing here derives one from the other, so both must be
    // set when the extended duration is wanted.
    @z9.meta.annotations.ApiDocumentation("The time in milliseconds to activate the door strike - extended (for disabled users, for example).")
    @Community
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Integer getExtendedStrikeTime()
    {
        return extendedStrikeTime;
    }

    public void setExtendedStrikeTime(Integer extendedStrikeTime)
    {
        this.extendedStrikeTime = extendedStrikeTime;
    }

    // Held threshold in milliseconds. heldPreAlarmWarnTime and extendedHeldTime are read relative
    // to this value.
    @z9.meta.annotations.ApiDocumentation("The time in milliseconds after which the door is considered held open.")
    @Community
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Integer getHeldTime()
    {
        return heldTime;
    }

    public void setHeldTime(Integer heldTime)
    {
        this.heldTime = heldTime;
    }

    // Extended counterpart of heldTime, stored and validated on its own through
    // DoorConfigExtendedHeldTimeValid.
    @z9.meta.annotations.ApiDocumentation("The time in milliseconds after which the door is considered held open - extended (for disabled users, for example).")
    @Community
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Integer getExtendedHeldTime()
    {
        return extendedHeldTime;
    }

    public void setExtendedHeldTime(Integer extendedHeldTime)
    {
        this.extendedHeldTime = extendedHeldTime;
    }

    // Measured back from heldTime, not from the door opening. For example, with heldTime 30000 and
    // this value 5000, the pre-alarm starts 5000 ms before the 30000 ms mark, which is 25000 ms
    // after the door opens.
    @z9.meta.annotations.ApiDocumentation("The time in milliseconds before the held time, to go into the pre-alarm condition.")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Integer getHeldPreAlarmWarnTime()
    {
        return heldPreAlarmWarnTime;
    }

    // The parameter is named value rather than after the property; with property access, JPA still
    // calls this setter by its method name.
    public void setHeldPreAlarmWarnTime(Integer value)
    {
        this.heldPreAlarmWarnTime = value;
    }

    // SerializationConditional lists NO_DURESS for this property; the same pattern is used for the
    // intrusion properties with NO_INTRUSION and for Aliro with NO_ALIRO.
    @z9.meta.annotations.ApiDocumentation("whether to deny duress credential presentations.")
    @z9.meta.annotations.SerializationConditional(exclude={"NO_DURESS"})
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Boolean getDenyDuress()
    {
        return denyDuress;
    }

    public void setDenyDuress(Boolean denyDuress)
    {
        this.denyDuress = denyDuress;
    }

    // Nullable like the other flags; per the description, null defers to a default chosen outside
    // this class. It is the last entry in both property order lists.
    @z9.meta.annotations.ApiDocumentation("Door-level brute-force lockout: if enabled, the door temporarily locks out after too many access denials at the door within a short time window (brute-force mitigation).  Null defers to the system/brand default.")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    @SkunkWorks
    public Boolean getBruteForceLockoutEnabled()
    {
        return bruteForceLockoutEnabled;
    }

    public void setBruteForceLockoutEnabled(Boolean bruteForceLockoutEnabled)
    {
        this.bruteForceLockoutEnabled = bruteForceLockoutEnabled;
    }

    // Independent of the inherited devActionsDisabled property. Setting one does not change the
    // other, as the description stresses.
    @z9.meta.annotations.ApiDocumentation("if true, KeypadCommand and command Creds are allowed.  Note this is NOT "
            + "the same as the (inverse of the) devActionsDisabled property.")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Boolean getAllowCommands()
    {
        return allowCommands;
    }

    public void setAllowCommands(Boolean allowCommands)
    {
        this.allowCommands = allowCommands;
    }

    // Plain nullable Boolean. Its effect on keypad entry is applied by whatever reads this config,
    // not here.
    @z9.meta.annotations.ApiDocumentation("if true, a credNum can be entered on the keypad as numbers.")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Boolean getAllowCredNumFromKeypad()
    {
        return allowCredNumFromKeypad;
    }

    public void setAllowCredNumFromKeypad(Boolean allowCredNumFromKeypad)
    {
        this.allowCredNumFromKeypad = allowCredNumFromKeypad;
    }

    // Nullable Boolean, written as an XML attribute like the other keypad options.
    @z9.meta.annotations.ApiDocumentation("Whether to require a PIN terminator on entering a PIN (generally the # key).")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Boolean getRequirePinTerminator()
    {
        return requirePinTerminator;
    }

    public void setRequirePinTerminator(Boolean requirePinTerminator)
    {
        this.requirePinTerminator = requirePinTerminator;
    }

    // The three DoorUseTracking properties are separate columns, one for each trigger: access
    // granted, request-to-exit and momentary unlock. Setting one does not affect the others.
    @z9.meta.annotations.ApiDocumentation("Door use tracking for access granted.")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public DoorUseTracking getAccessGrantedDoorUseTracking()
    {
        return accessGrantedDoorUseTracking;
    }

    public void setAccessGrantedDoorUseTracking(DoorUseTracking accessGrantedDoorUseTracking)
    {
        this.accessGrantedDoorUseTracking = accessGrantedDoorUseTracking;
    }

    // Request-to-exit counterpart of accessGrantedDoorUseTracking, stored separately.
    @z9.meta.annotations.ApiDocumentation("Door use tracking for REX (request-to-exit).")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public DoorUseTracking getRexDoorUseTracking()
    {
        return rexDoorUseTracking;
    }

    public void setRexDoorUseTracking(DoorUseTracking rexDoorUseTracking)
    {
        this.rexDoorUseTracking = rexDoorUseTracking;
    }
    
    // Momentary-unlock counterpart, stored separately from the other two tracking settings.
    @z9.meta.annotations.ApiDocumentation("Door use tracking for momentary unlock device actions.")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public DoorUseTracking getMomentaryUnlockDoorUseTracking()
    {
        return momentaryUnlockDoorUseTracking;
    }

    public void setMomentaryUnlockDoorUseTracking(DoorUseTracking momentaryUnlockDoorUseTracking)
    {
        this.momentaryUnlockDoorUseTracking = momentaryUnlockDoorUseTracking;
    }

    // The three door masking defaults (forced, held and monitored open) are independent
    // MaskingState values, each written as an XML attribute when set.
    @z9.meta.annotations.ApiDocumentation("Default door forced masking state.")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public MaskingState getDefaultDoorForcedMaskingState()
    {
        return defaultDoorForcedMaskingState;
    }

    // Assigns without this., because the parameter name does not shadow the field.
    public void setDefaultDoorForcedMaskingState(MaskingState value)
    {
        defaultDoorForcedMaskingState = value;
    }

    // Held counterpart of the forced masking default.
    @z9.meta.annotations.ApiDocumentation("Default door held masking state.")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public MaskingState getDefaultDoorHeldMaskingState()
    {
        return defaultDoorHeldMaskingState;
    }

    public void setDefaultDoorHeldMaskingState(MaskingState value)
    {
        defaultDoorHeldMaskingState = value;
    }

    // Declared after the intrusion properties in both order lists, near the end, so moving it in
    // the lists changes the output position.
    @z9.meta.annotations.ApiDocumentation("Default door monitored open masking state.")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public MaskingState getDefaultDoorMonitoredOpenMaskingState()
    {
        return defaultDoorMonitoredOpenMaskingState;
    }

    public void setDefaultDoorMonitoredOpenMaskingState(MaskingState defaultDoorMonitoredOpenMaskingState)
    {
        this.defaultDoorMonitoredOpenMaskingState = defaultDoorMonitoredOpenMaskingState;
    }

    // Embedded, so the anti-passback settings occupy columns in this entity's table rather than a
    // separate one. Without XmlAttribute it becomes a nested XML element.
    @z9.meta.annotations.ApiDocumentation("Anti-passback configuration.  If present, overrides settings from ControlledAreaConfig.")
    @Embedded
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public ApbConfig getApbConfig()
    {
        return apbConfig;
    }

    public void setApbConfig(ApbConfig apbConfig)
    {
        this.apbConfig = apbConfig;
    }

    // Many-to-many, so the selection is stored in a join table and the DataLayout entities are
    // shared, not owned. Each element passes through DataLayoutRefAdapter when it is bound to XML.
    @z9.meta.annotations.ApiDocumentation("Which data layouts are accepted at the door.  See getDataLayouts on CredReaderConfig.  The values on DoorConfig here are only used if none are specified for the CredReaderConfig for the CredReader.")
    @ManyToMany
    @XmlJavaTypeAdapter(DataLayoutRefAdapter.class)
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public List<DataLayout> getDataLayouts()
    {
        return dataLayouts;
    }

    // Replaces the list reference. Hibernate tracks the collection it loaded, so replacing it
    // wholesale rather than editing the returned list can change how the join table is rewritten
    // on flush.
    public void setDataLayouts(List<DataLayout> dataLayouts)
    {
        this.dataLayouts = dataLayouts;
    }

    // Independent of dataLayouts; a true value here does not clear or fill that list.
    @z9.meta.annotations.ApiDocumentation("If true, all data layouts in the system accepted.")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Boolean getAllDataLayouts()
    {
        return allDataLayouts;
    }

    public void setAllDataLayouts(Boolean allDataLayouts)
    {
        this.allDataLayouts = allDataLayouts;
    }

    // The three intrusion properties carry the NO_INTRUSION serialization condition, so they are
    // grouped under the same rule.
    @z9.meta.annotations.ApiDocumentation("Only relevant if Door is a part of an intrusion ControlledArea: the default intrusion masking state.")
    @z9.meta.annotations.SerializationConditional(exclude={"NO_INTRUSION"})
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public MaskingState getDefaultIntrusionMaskingState()
    {
        return defaultIntrusionMaskingState;
    }

    public void setDefaultIntrusionMaskingState(MaskingState defaultIntrusionMaskingState)
    {
        this.defaultIntrusionMaskingState = defaultIntrusionMaskingState;
    }

    // Intrusion bypass default, the only BypassState property in this class.
    @z9.meta.annotations.ApiDocumentation("Only relevant if Door is a part of an intrusion ControlledArea: the default intrusion bypass state.")
    @z9.meta.annotations.SerializationConditional(exclude={"NO_INTRUSION"})
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public BypassState getDefaultIntrusionBypassState()
    {
        return defaultIntrusionBypassState;
    }

    public void setDefaultIntrusionBypassState(BypassState defaultIntrusionBypassState)
    {
        this.defaultIntrusionBypassState = defaultIntrusionBypassState;
    }

    // Embedded, so the intrusion settings live in this entity's table. It starts null, unlike
    // apbConfig, so callers must create it before setting fields on it.
    @z9.meta.annotations.ApiDocumentation("Only relevant if Door is a part of an intrusion ControlledArea: intrusion configuration.")
    @z9.meta.annotations.SerializationConditional(exclude={"NO_INTRUSION"})
    @Embedded
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public SensorIntrusionConfig getIntrusionConfig()
    {
        return intrusionConfig;
    }

    public void setIntrusionConfig(SensorIntrusionConfig intrusionConfig)
    {
        this.intrusionConfig = intrusionConfig;
    }

    // Validated at class level by DoorConfigFollowerStrikeTimeValid together with the other
    // timings.
    @z9.meta.annotations.ApiDocumentation("Same as strikeTime, but for the strike follower, if present.")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Integer getFollowerStrikeTime()
    {
        return followerStrikeTime;
    }

    public void setFollowerStrikeTime(Integer followerStrikeTime)
    {
        this.followerStrikeTime = followerStrikeTime;
    }

    // Per the description, this is a delay in milliseconds after strike activation. For example,
    // 200 here with followerStrikeTime 1000 means the follower starts 200 ms after the strike and
    // then stays active for its own 1000 ms.
    @z9.meta.annotations.ApiDocumentation("Delay in milliseconds after the strike activates, until the strike follower activates, if present.")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Integer getFollowerStrikeDelay()
    {
        return followerStrikeDelay;
    }

    public void setFollowerStrikeDelay(Integer followerStrikeDelay)
    {
        this.followerStrikeDelay = followerStrikeDelay;
    }

    // Many-to-one reference to a shared display config, not an embedded copy, so edits to that
    // config affect every door that points at it. It is bound to XML through
    // CredReaderDisplayConfigRefAdapter.
    @z9.meta.annotations.ApiDocumentation("Credential reader display configuration.")
    @ManyToOne
    @XmlJavaTypeAdapter(CredReaderDisplayConfigRefAdapter.class)
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public CredReaderDisplayConfig getDisplayConfig()
    {
        return displayConfig;
    }

    public void setDisplayConfig(CredReaderDisplayConfig displayConfig)
    {
        this.displayConfig = displayConfig;
    }

    // Embedded, so this pattern is a per-door value stored in this table, unlike displayConfig,
    // which is a shared reference.
    @z9.meta.annotations.ApiDocumentation("Credential reader display pattern.")
    @Embedded
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public CredReaderDisplayPattern getDefaultCredReaderDisplayPattern()
    {
        return defaultCredReaderDisplayPattern;
    }

    public void setDefaultCredReaderDisplayPattern(CredReaderDisplayPattern defaultCredReaderDisplayPattern)
    {
        this.defaultCredReaderDisplayPattern = defaultCredReaderDisplayPattern;
    }

    // Many-to-one reference, so several doors may share one restriction. It is bound to XML
    // through MultiCredDoorAccessRestrictionRefAdapter.
    @z9.meta.annotations.ApiDocumentation("Multi-credential door access restriction.")
    @ManyToOne
    @XmlJavaTypeAdapter(MultiCredDoorAccessRestrictionRefAdapter.class)
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public MultiCredDoorAccessRestriction getMultiCredDoorAccessRestriction()
    {
        return multiCredDoorAccessRestriction;
    }

    public void setMultiCredDoorAccessRestriction(MultiCredDoorAccessRestriction multiCredDoorAccessRestriction)
    {
        this.multiCredDoorAccessRestriction = multiCredDoorAccessRestriction;
    }

    // The two ignore flags are separate: one covers locked emergency assertions from the parent
    // and the other covers unlocked ones, so ignoring one does not ignore the other.
    @z9.meta.annotations.ApiDocumentation("Ignore global lockdown assertions from parent.")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Boolean getIgnoreParentEmergencyStaticStateLocked()
    {
        return ignoreParentEmergencyStaticStateLocked;
    }

    public void setIgnoreParentEmergencyStaticStateLocked(Boolean ignoreParentEmergencyStaticStateLocked)
    {
        this.ignoreParentEmergencyStaticStateLocked = ignoreParentEmergencyStaticStateLocked;
    }

    // Unlocked counterpart of ignoreParentEmergencyStaticStateLocked.
    @z9.meta.annotations.ApiDocumentation("Ignore global emergency unlock assertions from parent.")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Boolean getIgnoreParentEmergencyStaticStateUnlocked()
    {
        return ignoreParentEmergencyStaticStateUnlocked;
    }

    public void setIgnoreParentEmergencyStaticStateUnlocked(Boolean ignoreParentEmergencyStaticStateUnlocked)
    {
        this.ignoreParentEmergencyStaticStateUnlocked = ignoreParentEmergencyStaticStateUnlocked;
    }

    // Enum written as an XML attribute. privacyButtonExtendedUnlockDurationMinutes is only
    // meaningful for one of its values.
    @z9.meta.annotations.ApiDocumentation("Privacy button function (for wireless locks, primarily).")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public PrivacyButtonFunction getPrivacyButtonFunction()
    {
        return privacyButtonFunction;
    }

    public void setPrivacyButtonFunction(PrivacyButtonFunction privacyButtonFunction)
    {
        this.privacyButtonFunction = privacyButtonFunction;
    }

    // Stored and validated independently of privacyButtonFunction; this class does not clear it
    // when the function changes.
    @z9.meta.annotations.ApiDocumentation("If privacyButtonFunction is EXTENDED_UNLOCK, it is the duration of the extended unlock, in minutes.")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Integer getPrivacyButtonExtendedUnlockDurationMinutes()
    {
        return privacyButtonExtendedUnlockDurationMinutes;
    }

    public void setPrivacyButtonExtendedUnlockDurationMinutes(Integer privacyButtonExtendedUnlockDurationMinutes)
    {
        this.privacyButtonExtendedUnlockDurationMinutes = privacyButtonExtendedUnlockDurationMinutes;
    }

    // Embedded and, unlike most getters here, carries no XmlAttribute and no
    // ExcludedByPropertyFilter list. JAXB therefore writes it as a nested element, and the
    // property filters have no exclusion to apply to it.
    @z9.meta.annotations.ApiDocumentation("If not null/empty, Cred excluded by the CredLifecycleExclusions are not granted access. "
            + "This is an additional security measure designed to prevent inadvertent or unauthorized granting of high-security doors to "
            + "lower-security credential lifecycles, such as temporary/visitor.")
    @Embedded
    public CredLifecycleExclusions getCredLifecycleExclusions()
    {
        return credLifecycleExclusions;
    }

    public void setCredLifecycleExclusions(CredLifecycleExclusions credLifecycleExclusions)
    {
        this.credLifecycleExclusions = credLifecycleExclusions;
    }

    // Per the description, this affects both held state and held events. It sits beside heldTime
    // and defaultDoorHeldMaskingState, which govern the same condition.
    @z9.meta.annotations.ApiDocumentation("If true, do not consider a door to ever be in a held state (including reporting of state, events) "
            + "if the door is in a statically unlocked state.")
    @XmlAttribute
    @z9.meta.annotations.ExcludedByPropertyFilter(filters = {
        z9.meta.annotations.PropertyFilter.IDENTITY,
        z9.meta.annotations.PropertyFilter.MINIMAL,
        z9.meta.annotations.PropertyFilter.SUMMARY,
        z9.meta.annotations.PropertyFilter.HIERARCHY
    })
    public Boolean getSuppressDoorHeldWhenStaticStateUnlocked()
    {
        return suppressDoorHeldWhenStaticStateUnlocked;
    }

    public void setSuppressDoorHeldWhenStaticStateUnlocked(Boolean suppressDoorHeldWhenStaticStateUnlocked)
    {
        this.suppressDoorHeldWhenStaticStateUnlocked = suppressDoorHeldWhenStaticStateUnlocked;
    }

    // Embedded, and also without an ExcludedByPropertyFilter list. A null value leaves its columns
    // empty and omits the element from the XML.
    @z9.meta.annotations.ApiDocumentation("Aliro reader-group configuration. Populated only when this Door is itself the Aliro reader "
            + "(smart-lock-as-its-own-group, 1:1 case); null otherwise.")
    @Embedded
    @z9.meta.annotations.SerializationConditional(exclude={"NO_ALIRO"})
    public AliroReaderGroupConfig getAliroReaderGroupConfig()
    {
        return aliroReaderGroupConfig;
    }

    public void setAliroReaderGroupConfig(AliroReaderGroupConfig aliroReaderGroupConfig)
    {
        this.aliroReaderGroupConfig = aliroReaderGroupConfig;
    }

    // Transient so JPA does not map the door a second time; the single mapping is on getDoor.
    // XmlTransient and SerializationTransient keep the door out of the output here as well.
    @Override
    @Transient
    @XmlTransient
    @z9.meta.annotations.SerializationTransient
    public Door getDev()
    {
        return this.getDoor();
    }

    // Delegates to setDoor, so the DevConfig view and the door-specific view always refer to the
    // same Door object.
    @Override
    public void setDev(Door value)
    {
        this.setDoor(value);
    }
}
