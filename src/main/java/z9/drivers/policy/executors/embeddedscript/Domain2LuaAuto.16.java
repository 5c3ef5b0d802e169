package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import org.luaj.vm2.LuaTable;
import z9.obfuscation.Obfuscate;
import z9.om.KeyValuePair;
import z9.om.cred.bio.BioTechnology;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.types.DoorCapabilities;
import z9.om.dev.types.DoorConfig;
import z9.om.dev.types.DoorConfigDataTemplate;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.DoorModeType;
import z9.om.dev.types.ElevatorCapabilities;
import z9.om.dev.types.ElevatorConfig;
import z9.om.dev.types.ElevatorConfigDataTemplate;
import z9.om.dev.types.ElevatorConfigElement;
import z9.om.dev.types.ElevatorConfigElementDataTemplate;

/**
 * Converts domain objects into plain LuaTables for embedded scripts. Each method copies getters
 * one-to-one into string keys that match the Java property names, so renaming a key changes the
 * name scripts must use.
 */
@Obfuscate
public class Domain2LuaAuto
{
    /**
     * Builds a table of version, unid and the four include/exclude lists. The lists are copied
     * element by element as the enum values themselves, not converted to nested tables.
     */
    public static final LuaTable toLuaTable(@CheckForNull DoorCapabilities o)
    {
        // Null input gives null rather than an empty table, so the caller's set leaves the field
        // nil in the enclosing table instead of nesting an empty one.
        if(o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());

        // A null list leaves the key absent, so a script sees nil. An empty list still yields an
        // empty table, which lets a script tell "not set" from "set but empty".
        if(o.getIncludeDevActionTypes() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            // Lua sequences are 1-based, so the counter starts at 1; each element lands at the
            // next index in the list's iteration order, giving scripts a proper array that works
            // with the # operator and ipairs.
            for(DevActionType e : o.getIncludeDevActionTypes()) set(a, i++, e);
            set(t, "includeDevActionTypes", a);
        }

        if(o.getExcludeDevActionTypes() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            for(DevActionType e : o.getExcludeDevActionTypes()) set(a, i++, e);
            set(t, "excludeDevActionTypes", a);
        }

        set(t, "unid", o.getUnid());

        if(o.getIncludeDoorModeTypes() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            for(DoorModeType e : o.getIncludeDoorModeTypes()) set(a, i++, e);
            set(t, "includeDoorModeTypes", a);
        }

        if(o.getExcludeDoorModeTypes() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            for(DoorModeType e : o.getExcludeDoorModeTypes()) set(a, i++, e);
            set(t, "excludeDoorModeTypes", a);
        }

        return t;
    }

    /**
     * Door configuration also carries username, password and encryption key refs, so every script
     * receiving this table can read them.
     */
    public static final LuaTable toLuaTable(@CheckForNull DoorConfig o)
    {
        if(o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "username", o.getUsername());
        set(t, "password", o.getPassword());
        set(t, "devInitiatesConnection", o.getDevInitiatesConnection());

        if(o.getKeyValuePairs() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            // Each key/value pair becomes its own nested table through the overload for
            // KeyValuePair, so scripts get an array of tables rather than flat strings.
            for(KeyValuePair e : o.getKeyValuePairs()) set(a, i++, toLuaTable(e));
            set(t, "keyValuePairs", a);
        }

        set(t, "language", o.getLanguage());
        set(t, "devActionsDisabled", o.getDevActionsDisabled());
        set(t, "devCreationTemplateType", o.getDevCreationTemplateType());
        set(t, "encryptionKeyRef", toLuaTable_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
        set(t, "encryptionKeyRefNext", toLuaTable_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
        set(t, "disableEncryption", o.getDisableEncryption());
        set(t, "authenticationType", o.getAuthenticationType());
        set(t, "arch", o.getArch());
        set(t, "unid", o.getUnid());
        set(t, "defaultDoorMode", toLuaTable(o.getDefaultDoorMode()));
        set(t, "offlineDoorMode", toLuaTable(o.getOfflineDoorMode()));
        set(t, "suppressRexEvt", o.getSuppressRexEvt());
        set(t, "doorOpenClosedEvts", o.getDoorOpenClosedEvts());
        set(t, "doorLockedUnlockedEvts", o.getDoorLockedUnlockedEvts());
        set(t, "activateStrikeOnRex", o.getActivateStrikeOnRex());
        set(t, "strikeReleaseMode", o.getStrikeReleaseMode());
        set(t, "minStrikeTime", o.getMinStrikeTime());
        set(t, "strikeTime", o.getStrikeTime());
        set(t, "extendedStrikeTime", o.getExtendedStrikeTime());
        set(t, "heldTime", o.getHeldTime());
        set(t, "extendedHeldTime", o.getExtendedHeldTime());
        set(t, "heldPreAlarmWarnTime", o.getHeldPreAlarmWarnTime());
        set(t, "denyDuress", o.getDenyDuress());
        set(t, "allowCommands", o.getAllowCommands());
        set(t, "allowCredNumFromKeypad", o.getAllowCredNumFromKeypad());
        set(t, "requirePinTerminator", o.getRequirePinTerminator());
        set(t, "accessGrantedDoorUseTracking", o.getAccessGrantedDoorUseTracking());
        set(t, "rexDoorUseTracking", o.getRexDoorUseTracking());
        set(t, "momentaryUnlockDoorUseTracking", o.getMomentaryUnlockDoorUseTracking());
        set(t, "defaultDoorForcedMaskingState", o.getDefaultDoorForcedMaskingState());
        set(t, "defaultDoorHeldMaskingState", o.getDefaultDoorHeldMaskingState());
        set(t, "apbConfig", toLuaTable(o.getApbConfig()));

        if(o.getDataLayouts() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            // Data layouts go in as references tagged "DataLayout" through toLuaTable_AsRef, not
            // as full nested tables. The same tag string is used wherever a DataLayout is
            // referenced.
            for(DataLayout e : o.getDataLayouts()) set(a, i++, toLuaTable_AsRef(e,"DataLayout"));
            set(t, "dataLayouts", a);
        }

        set(t, "defaultIntrusionMaskingState", o.getDefaultIntrusionMaskingState());
        set(t, "defaultIntrusionBypassState", o.getDefaultIntrusionBypassState());
        set(t, "intrusionConfig", toLuaTable(o.getIntrusionConfig()));
        set(t, "followerStrikeTime", o.getFollowerStrikeTime());
        set(t, "followerStrikeDelay", o.getFollowerStrikeDelay());
        set(t, "allDataLayouts", o.getAllDataLayouts());
        set(t, "displayConfig", toLuaTable_AsRef(o.getDisplayConfig(),"CredReaderDisplayConfig"));
        set(t, "defaultCredReaderDisplayPattern", toLuaTable(o.getDefaultCredReaderDisplayPattern()));
        set(t, "multiCredDoorAccessRestriction", toLuaTable_AsRef(o.getMultiCredDoorAccessRestriction(),"MultiCredDoorAccessRestriction"));
        set(t, "ignoreParentEmergencyStaticStateLocked", o.getIgnoreParentEmergencyStaticStateLocked());
        set(t, "ignoreParentEmergencyStaticStateUnlocked", o.getIgnoreParentEmergencyStaticStateUnlocked());
        set(t, "privacyButtonFunction", o.getPrivacyButtonFunction());
        set(t, "privacyButtonExtendedUnlockDurationMinutes", o.getPrivacyButtonExtendedUnlockDurationMinutes());
        set(t, "credLifecycleExclusions", toLuaTable(o.getCredLifecycleExclusions()));
        set(t, "suppressDoorHeldWhenStaticStateUnlocked", o.getSuppressDoorHeldWhenStaticStateUnlocked());
        set(t, "defaultDoorMonitoredOpenMaskingState", o.getDefaultDoorMonitoredOpenMaskingState());
        set(t, "aliroReaderGroupConfig", toLuaTable(o.getAliroReaderGroupConfig()));
        return t;
    }

    /**
     * Template form of the door configuration. Each value key is paired with an "apply" key
     * holding that getter's own value, so a script can read the value and its apply setting side
     * by side.
     */
    public static final LuaTable toLuaTable(@CheckForNull DoorConfigDataTemplate o)
    {
        if(o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "username", o.getUsername());
        set(t, "applyUsername", o.getApplyUsername());
        set(t, "password", o.getPassword());
        set(t, "applyPassword", o.getApplyPassword());
        set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        set(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());

        if(o.getKeyValuePairs() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            for(KeyValuePair e : o.getKeyValuePairs()) set(a, i++, toLuaTable(e));
            set(t, "keyValuePairs", a);
        }

        set(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
        set(t, "language", o.getLanguage());
        set(t, "applyLanguage", o.getApplyLanguage());
        set(t, "devActionsDisabled", o.getDevActionsDisabled());
        set(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
        set(t, "unid", o.getUnid());
        set(t, "defaultDoorMode", toLuaTable(o.getDefaultDoorMode()));
        set(t, "applyDefaultDoorMode", o.getApplyDefaultDoorMode());
        set(t, "offlineDoorMode", toLuaTable(o.getOfflineDoorMode()));
        set(t, "applyOfflineDoorMode", o.getApplyOfflineDoorMode());
        set(t, "suppressRexEvt", o.getSuppressRexEvt());
        set(t, "applySuppressRexEvt", o.getApplySuppressRexEvt());
        set(t, "doorOpenClosedEvts", o.getDoorOpenClosedEvts());
        set(t, "applyDoorOpenClosedEvts", o.getApplyDoorOpenClosedEvts());
        set(t, "doorLockedUnlockedEvts", o.getDoorLockedUnlockedEvts());
        set(t, "applyDoorLockedUnlockedEvts", o.getApplyDoorLockedUnlockedEvts());
        set(t, "activateStrikeOnRex", o.getActivateStrikeOnRex());
        set(t, "applyActivateStrikeOnRex", o.getApplyActivateStrikeOnRex());
        set(t, "strikeReleaseMode", o.getStrikeReleaseMode());
        set(t, "applyStrikeReleaseMode", o.getApplyStrikeReleaseMode());
        set(t, "minStrikeTime", o.getMinStrikeTime());
        set(t, "applyMinStrikeTime", o.getApplyMinStrikeTime());
        set(t, "strikeTime", o.getStrikeTime());
        set(t, "applyStrikeTime", o.getApplyStrikeTime());
        set(t, "extendedStrikeTime", o.getExtendedStrikeTime());
        set(t, "applyExtendedStrikeTime", o.getApplyExtendedStrikeTime());
        set(t, "heldTime", o.getHeldTime());
        set(t, "applyHeldTime", o.getApplyHeldTime());
        set(t, "extendedHeldTime", o.getExtendedHeldTime());
        set(t, "applyExtendedHeldTime", o.getApplyExtendedHeldTime());
        set(t, "heldPreAlarmWarnTime", o.getHeldPreAlarmWarnTime());
        set(t, "applyHeldPreAlarmWarnTime", o.getApplyHeldPreAlarmWarnTime());
        set(t, "denyDuress", o.getDenyDuress());
        set(t, "applyDenyDuress", o.getApplyDenyDuress());
        set(t, "allowCommands", o.getAllowCommands());
        set(t, "applyAllowCommands", o.getApplyAllowCommands());
        set(t, "allowCredNumFromKeypad", o.getAllowCredNumFromKeypad());
        set(t, "applyAllowCredNumFromKeypad", o.getApplyAllowCredNumFromKeypad());
        set(t, "requirePinTerminator", o.getRequirePinTerminator());
        set(t, "applyRequirePinTerminator", o.getApplyRequirePinTerminator());
        set(t, "accessGrantedDoorUseTracking", o.getAccessGrantedDoorUseTracking());
        set(t, "applyAccessGrantedDoorUseTracking", o.getApplyAccessGrantedDoorUseTracking());
        set(t, "rexDoorUseTracking", o.getRexDoorUseTracking());
        set(t, "applyRexDoorUseTracking", o.getApplyRexDoorUseTracking());
        set(t, "momentaryUnlockDoorUseTracking", o.getMomentaryUnlockDoorUseTracking());
        set(t, "applyMomentaryUnlockDoorUseTracking", o.getApplyMomentaryUnlockDoorUseTracking());
        set(t, "defaultDoorForcedMaskingState", o.getDefaultDoorForcedMaskingState());
        set(t, "applyDefaultDoorForcedMaskingState", o.getApplyDefaultDoorForcedMaskingState());
        set(t, "defaultDoorHeldMaskingState", o.getDefaultDoorHeldMaskingState());
        set(t, "applyDefaultDoorHeldMaskingState", o.getApplyDefaultDoorHeldMaskingState());
        set(t, "apbConfig", toLuaTable(o.getApbConfig()));
        set(t, "apbConfig_DataTemplateApplication", toLuaTable(o.getApbConfig_DataTemplateApplication()));

        if(o.getDataLayouts() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            for(DataLayout e : o.getDataLayouts()) set(a, i++, toLuaTable_AsRef(e,"DataLayout"));
            set(t, "dataLayouts", a);
        }

        set(t, "applyDataLayouts", o.getApplyDataLayouts());
        set(t, "defaultIntrusionMaskingState", o.getDefaultIntrusionMaskingState());
        set(t, "applyDefaultIntrusionMaskingState", o.getApplyDefaultIntrusionMaskingState());
        set(t, "defaultIntrusionBypassState", o.getDefaultIntrusionBypassState());
        set(t, "applyDefaultIntrusionBypassState", o.getApplyDefaultIntrusionBypassState());
        set(t, "intrusionConfig", toLuaTable(o.getIntrusionConfig()));
        set(t, "intrusionConfig_DataTemplateApplication", toLuaTable(o.getIntrusionConfig_DataTemplateApplication()));
        set(t, "followerStrikeTime", o.getFollowerStrikeTime());
        set(t, "applyFollowerStrikeTime", o.getApplyFollowerStrikeTime());
        set(t, "followerStrikeDelay", o.getFollowerStrikeDelay());
        set(t, "applyFollowerStrikeDelay", o.getApplyFollowerStrikeDelay());
        set(t, "allDataLayouts", o.getAllDataLayouts());
        set(t, "applyAllDataLayouts", o.getApplyAllDataLayouts());
        set(t, "displayConfig", toLuaTable_AsRef(o.getDisplayConfig(),"CredReaderDisplayConfig"));
        set(t, "applyDisplayConfig", o.getApplyDisplayConfig());
        set(t, "defaultCredReaderDisplayPattern", toLuaTable(o.getDefaultCredReaderDisplayPattern()));
        set(t, "applyDefaultCredReaderDisplayPattern", o.getApplyDefaultCredReaderDisplayPattern());
        set(t, "multiCredDoorAccessRestriction", toLuaTable_AsRef(o.getMultiCredDoorAccessRestriction(),"MultiCredDoorAccessRestriction"));
        set(t, "applyMultiCredDoorAccessRestriction", o.getApplyMultiCredDoorAccessRestriction());
        set(t, "ignoreParentEmergencyStaticStateLocked", o.getIgnoreParentEmergencyStaticStateLocked());
        set(t, "applyIgnoreParentEmergencyStaticStateLocked", o.getApplyIgnoreParentEmergencyStaticStateLocked());
        set(t, "ignoreParentEmergencyStaticStateUnlocked", o.getIgnoreParentEmergencyStaticStateUnlocked());
        set(t, "applyIgnoreParentEmergencyStaticStateUnlocked", o.getApplyIgnoreParentEmergencyStaticStateUnlocked());
        set(t, "privacyButtonFunction", o.getPrivacyButtonFunction());
        set(t, "applyPrivacyButtonFunction", o.getApplyPrivacyButtonFunction());
        set(t, "privacyButtonExtendedUnlockDurationMinutes", o.getPrivacyButtonExtendedUnlockDurationMinutes());
        set(t, "applyPrivacyButtonExtendedUnlockDurationMinutes", o.getApplyPrivacyButtonExtendedUnlockDurationMinutes());
        set(t, "defaultDoorMonitoredOpenMaskingState", o.getDefaultDoorMonitoredOpenMaskingState());
        set(t, "applyDefaultDoorMonitoredOpenMaskingState", o.getApplyDefaultDoorMonitoredOpenMaskingState());
        return t;
    }

    /**
     * Door mode flags are copied as-is. The mode sits nested under defaultDoorMode and
     * offlineDoorMode in the door config tables.
     */
    public static final LuaTable toLuaTable(@CheckForNull DoorMode o)
    {
        if(o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "staticState", o.getStaticState());
        set(t, "allowUniquePin", o.getAllowUniquePin());
        set(t, "allowCard", o.getAllowCard());
        set(t, "requireConfirmingPinWithCard", o.getRequireConfirmingPinWithCard());
        set(t, "checkCardFacilityCodeOnly", o.getCheckCardFacilityCodeOnly());
        set(t, "blocked", o.getBlocked());
        set(t, "emergency", o.getEmergency());
        set(t, "firstCredUnlock", o.getFirstCredUnlock());
        set(t, "allowBio", o.getAllowBio());
        set(t, "requireConfirmingPinWithBio", o.getRequireConfirmingPinWithBio());
        set(t, "requireCardWithBio", o.getRequireCardWithBio());
        set(t, "disableRex", o.getDisableRex());

        if(o.getBioTechnologies() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            // Bio technologies are stored as enum values in a 1-based array. andBioTechnologies is
            // copied separately, right after the list.
            for(BioTechnology e : o.getBioTechnologies()) set(a, i++, e);
            set(t, "bioTechnologies", a);
        }

        set(t, "andBioTechnologies", o.getAndBioTechnologies());
        set(t, "requireIdNumWithBio", o.getRequireIdNumWithBio());
        return t;
    }

    /**
     * Same layout as the door capabilities table, but without the door mode type lists.
     */
    public static final LuaTable toLuaTable(@CheckForNull ElevatorCapabilities o)
    {
        if(o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());

        if(o.getIncludeDevActionTypes() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            for(DevActionType e : o.getIncludeDevActionTypes()) set(a, i++, e);
            set(t, "includeDevActionTypes", a);
        }

        if(o.getExcludeDevActionTypes() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            for(DevActionType e : o.getExcludeDevActionTypes()) set(a, i++, e);
            set(t, "excludeDevActionTypes", a);
        }

        set(t, "unid", o.getUnid());
        return t;
    }

    /**
     * Shares its leading keys with the door configuration, from version through unid.
     * Elevator-specific keys follow, and floor groups are references tagged "DevGroup".
     */
    public static final LuaTable toLuaTable(@CheckForNull ElevatorConfig o)
    {
        if(o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "username", o.getUsername());
        set(t, "password", o.getPassword());
        set(t, "devInitiatesConnection", o.getDevInitiatesConnection());

        if(o.getKeyValuePairs() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            for(KeyValuePair e : o.getKeyValuePairs()) set(a, i++, toLuaTable(e));
            set(t, "keyValuePairs", a);
        }

        set(t, "language", o.getLanguage());
        set(t, "devActionsDisabled", o.getDevActionsDisabled());
        set(t, "devCreationTemplateType", o.getDevCreationTemplateType());
        set(t, "encryptionKeyRef", toLuaTable_AsRef(o.getEncryptionKeyRef(),"EncryptionKeyRef"));
        set(t, "encryptionKeyRefNext", toLuaTable_AsRef(o.getEncryptionKeyRefNext(),"EncryptionKeyRef"));
        set(t, "disableEncryption", o.getDisableEncryption());
        set(t, "authenticationType", o.getAuthenticationType());
        set(t, "arch", o.getArch());
        set(t, "unid", o.getUnid());
        set(t, "controlMode", o.getControlMode());

        if(o.getElements() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            // Every element is expanded to a full nested table through the ElevatorConfigElement
            // overload, not stored as a reference.
            for(ElevatorConfigElement e : o.getElements()) set(a, i++, toLuaTable(e));
            set(t, "elements", a);
        }

        set(t, "defaultFreeAccessFloors", toLuaTable_AsRef(o.getDefaultFreeAccessFloors(),"DevGroup"));
        set(t, "defaultFacilityCodeFloors", toLuaTable_AsRef(o.getDefaultFacilityCodeFloors(),"DevGroup"));
        return t;
    }

    /**
     * Template form of the elevator configuration, following the same value/"apply" pairing as the
     * door template.
     */
    public static final LuaTable toLuaTable(@CheckForNull ElevatorConfigDataTemplate o)
    {
        if(o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "username", o.getUsername());
        set(t, "applyUsername", o.getApplyUsername());
        set(t, "password", o.getPassword());
        set(t, "applyPassword", o.getApplyPassword());
        set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        set(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());

        if(o.getKeyValuePairs() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            for(KeyValuePair e : o.getKeyValuePairs()) set(a, i++, toLuaTable(e));
            set(t, "keyValuePairs", a);
        }

        set(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
        set(t, "language", o.getLanguage());
        set(t, "applyLanguage", o.getApplyLanguage());
        set(t, "devActionsDisabled", o.getDevActionsDisabled());
        set(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
        set(t, "unid", o.getUnid());
        set(t, "controlMode", o.getControlMode());
        set(t, "applyControlMode", o.getApplyControlMode());

        if(o.getElements() != null)
        {
            LuaTable a = new LuaTable();
            int i=1;
            // Template elements are converted through the overload for
            // ElevatorConfigElementDataTemplate, so the element type here differs from the one in
            // ElevatorConfig.
            for(ElevatorConfigElementDataTemplate e : o.getElements()) set(a, i++, toLuaTable(e));
            set(t, "elements", a);
        }

        set(t, "applyElements", o.getApplyElements());
        return t;
    }

    public static final LuaTable toLuaTable(@CheckForNull ElevatorConfigElement o)
    {
        if(o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "num", Integer.valueOf(o.getNum()));
        set(t, "floor", toLuaTable_AsRef(o.getFloor(),"ElevatorFloor"));
        set(t, "buttonSensor", toLuaTable_AsRef(o.getButtonSensor(),"Sensor"));
        set(t, "buttonActuator", toLuaTable_AsRef(o.getButtonActuator(),"Actuator"));
        set(t, "controlActuator", toLuaTable_AsRef(o.getControlActuator(),"Actuator"));
        return t;
    }

}
