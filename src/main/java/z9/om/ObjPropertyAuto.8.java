package z9.om;

import z9.obfuscation.NoObfuscate;

/**
 * Nested enums that map each constant to its property name string.
 */
@NoObfuscate
public class ObjPropertyAuto {
    
    @NoObfuscate
    public enum DisplayCapabilities {
        version("version"),
        includeDevActionTypes("includeDevActionTypes"),
        excludeDevActionTypes("excludeDevActionTypes"),
        unid("unid");

        public final String propertyName;

        DisplayCapabilities(final String propertyName) {
            this.propertyName = propertyName;
        }
    }
    
    @NoObfuscate
    public enum DisplayConfig {
        version("version"),
        username("username"),
        password("password"),
        devInitiatesConnection("devInitiatesConnection"),
        keyValuePairs("keyValuePairs"),
        language("language"),
        devActionsDisabled("devActionsDisabled"),
        devCreationTemplateType("devCreationTemplateType"),
        encryptionKeyRef("encryptionKeyRef"),
        encryptionKeyRefNext("encryptionKeyRefNext"),
        disableEncryption("disableEncryption"),
        authenticationType("authenticationType"),
        arch("arch"),
        bacnetDevConfig("bacnetDevConfig"),
        ossDevConfig("ossDevConfig"),
        unid("unid");

        public final String propertyName;

        DisplayConfig(final String propertyName) {
            this.propertyName = propertyName;
        }
    }
    
    @NoObfuscate
    public enum DisplayConfigDataTemplate {
        version("version"),
        username("username"),
        applyUsername("applyUsername"),
        password("password"),
        applyPassword("applyPassword"),
        devInitiatesConnection("devInitiatesConnection"),
        applyDevInitiatesConnection("applyDevInitiatesConnection"),
        keyValuePairs("keyValuePairs"),
        applyKeyValuePairs("applyKeyValuePairs"),
        language("language"),
        applyLanguage("applyLanguage"),
        devActionsDisabled("devActionsDisabled"),
        applyDevActionsDisabled("applyDevActionsDisabled"),
        unid("unid");

        public final String propertyName;

        DisplayConfigDataTemplate(final String propertyName) {
            this.propertyName = propertyName;
        }
    }
    
    @NoObfuscate
    public enum DisplayDataTemplate {
        version("version"),
        created("created"),
        createdBy("createdBy"),
        lastModified("lastModified"),
        lastModifiedBy("lastModifiedBy"),
        tag("tag"),
        uuid("uuid"),
        partition("partition"),
        account("account"),
        name("name"),
        node("node"),
        unid("unid"),
        comments("comments"),
        applyComments("applyComments"),
        inheritPartition("inheritPartition"),
        applyInheritPartition("applyInheritPartition"),
        loc("loc"),
        applyLoc("applyLoc"),
        address("address"),
        applyAddress("applyAddress"),
        logicalAddress("logicalAddress"),
        applyLogicalAddress("applyLogicalAddress"),
        enabled("enabled"),
        applyEnabled("applyEnabled"),
        port("port"),
        applyPort("applyPort"),
        speed("speed"),
        applySpeed("applySpeed"),
        devType("devType"),
        devSubType("devSubType"),
        applyDevSubType("applyDevSubType"),
        devMod("devMod"),
        applyDevMod("applyDevMod"),
        devAddrSpace("devAddrSpace"),
        applyDevAddrSpace("applyDevAddrSpace"),
        commFamily("commFamily"),
        applyCommFamily("applyCommFamily"),
        devPlatform("devPlatform"),
        applyDevPlatform("applyDevPlatform"),
        devModConfig("devModConfig"),
        devUse("devUse"),
        applyDevUse("applyDevUse"),
        zoneType("zoneType"),
        applyZoneType("applyZoneType"),
        physicalParent("physicalParent"),
        logicalParent("logicalParent"),
        timeZone("timeZone"),
        applyTimeZone("applyTimeZone"),
        ignoreDaylightSavings("ignoreDaylightSavings"),
        applyIgnoreDaylightSavings("applyIgnoreDaylightSavings"),
        autoSetName("autoSetName"),
        applyAutoSetName("applyAutoSetName"),
        matchDevMod("matchDevMod"),
        matchDevSubType("matchDevSubType"),
        matchDevPlatform("matchDevPlatform"),
        matchAddress("matchAddress"),
        templatedPolicies("templatedPolicies"),
        type("type"),
        matchDevUse("matchDevUse"),
        applyTemplatedPolicies("applyTemplatedPolicies"),
        applyLogicalParent("applyLogicalParent"),
        internal("internal"),
        matchLogicalAddress("matchLogicalAddress"),
        logicalChildren("logicalChildren"),
        physicalChildren("physicalChildren"),
        displayConfig("displayConfig");

        public final String propertyName;

        DisplayDataTemplate(final String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum Door {
        version("version"),
        created("created"),
        createdBy("createdBy"),
        lastModified("lastModified"),
        lastModifiedBy("lastModifiedBy"),
        tag("tag"),
        uuid("uuid"),
        partition("partition"),
        account("account"),
        name("name"),
        node("node"),
        externalSystem("externalSystem"),
        externalId("externalId"),
        unid("unid"),
        comments("comments"),
        inheritPartition("inheritPartition"),
        loc("loc"),
        GPSLoc("GPSLoc"),
        GPSExtent("GPSExtent"),
        streetAddr("streetAddr"),
        address("address"),
        logicalAddress("logicalAddress"),
        macAddress("macAddress"),
        serialNum("serialNum"),
        enabled("enabled"),
        port("port"),
        speed("speed"),
        devType("devType"),
        externalDevTypeText("externalDevTypeText"),
        externalDevTypeId("externalDevTypeId"),
        devSubType("devSubType"),
        devMod("devMod"),
        devAddrSpace("devAddrSpace"),
        commFamily("commFamily"),
        devPlatform("devPlatform"),
        externalDevModText("externalDevModText"),
        externalDevModId("externalDevModId"),
        devModConfig("devModConfig"),
        devUse("devUse"),
        zoneType("zoneType"),
        physicalParent("physicalParent"),
        logicalParent("logicalParent"),
        controlledArea("controlledArea"),
        inheritanceType_Loc("inheritanceType_Loc"),
        inheritanceType_Partition("inheritanceType_Partition"),
        inheritanceType_GPS("inheritanceType_GPS"),
        inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
        inheritanceType_TimeZone("inheritanceType_TimeZone"),
        timeZone("timeZone"),
        ignoreDaylightSavings("ignoreDaylightSavings"),
        autoSetName("autoSetName"),
        devDataTemplate("devDataTemplate"),
        secondaryDevDataTemplate("secondaryDevDataTemplate"),
        templatedPolicies("templatedPolicies"),
        applyDevDataTemplate("applyDevDataTemplate"),
        applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
        site("site"),
        labels("labels"),
        comPorts("comPorts"),
        logicalChildren("logicalChildren"),
        physicalChildren("physicalChildren"),
        policies("policies"),
        doorConfig("doorConfig"),
        doorCapabilities("doorCapabilities"),
        exitArea("exitArea"),
        entryArea("entryArea");

        public final String propertyName;

        Door(final String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum DoorCapabilities {
        version("version"),
        includeDevActionTypes("includeDevActionTypes"),
        excludeDevActionTypes("excludeDevActionTypes"),
        unid("unid"),
        includeDoorModeTypes("includeDoorModeTypes"),
        excludeDoorModeTypes("excludeDoorModeTypes");

        public final String propertyName;

        DoorCapabilities(final String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum DoorConfig {
        version("version"),
        username("username"),
        password("password"),
        devInitiatesConnection("devInitiatesConnection"),
        keyValuePairs("keyValuePairs"),
        language("language"),
        devActionsDisabled("devActionsDisabled"),
        devCreationTemplateType("devCreationTemplateType"),
        encryptionKeyRef("encryptionKeyRef"),
        encryptionKeyRefNext("encryptionKeyRefNext"),
        disableEncryption("disableEncryption"),
        authenticationType("authenticationType"),
        arch("arch"),
        bacnetDevConfig("bacnetDevConfig"),
        ossDevConfig("ossDevConfig"),
        unid("unid"),
        defaultDoorMode("defaultDoorMode"),
        offlineDoorMode("offlineDoorMode"),
        suppressRexEvt("suppressRexEvt"),
        doorOpenClosedEvts("doorOpenClosedEvts"),
        doorLockedUnlockedEvts("doorLockedUnlockedEvts"),
        activateStrikeOnRex("activateStrikeOnRex"),
        strikeReleaseMode("strikeReleaseMode"),
        minStrikeTime("minStrikeTime"),
        strikeTime("strikeTime"),
        extendedStrikeTime("extendedStrikeTime"),
        heldTime("heldTime"),
        extendedHeldTime("extendedHeldTime"),
        heldPreAlarmWarnTime("heldPreAlarmWarnTime"),
        denyDuress("denyDuress"),
        allowCommands("allowCommands"),
        allowCredNumFromKeypad("allowCredNumFromKeypad"),
        requirePinTerminator("requirePinTerminator"),
        accessGrantedDoorUseTracking("accessGrantedDoorUseTracking"),
        rexDoorUseTracking("rexDoorUseTracking"),
        momentaryUnlockDoorUseTracking("momentaryUnlockDoorUseTracking"),
        defaultDoorForcedMaskingState("defaultDoorForcedMaskingState"),
        defaultDoorHeldMaskingState("defaultDoorHeldMaskingState"),
        apbConfig("apbConfig"),
        dataLayouts("dataLayouts"),
        defaultIntrusionMaskingState("defaultIntrusionMaskingState"),
        defaultIntrusionBypassState("defaultIntrusionBypassState"),
        intrusionConfig("intrusionConfig"),
        followerStrikeTime("followerStrikeTime"),
        followerStrikeDelay("followerStrikeDelay"),
        allDataLayouts("allDataLayouts"),
        displayConfig("displayConfig"),
        defaultCredReaderDisplayPattern("defaultCredReaderDisplayPattern"),
        multiCredDoorAccessRestriction("multiCredDoorAccessRestriction"),
        ignoreParentEmergencyStaticStateLocked("ignoreParentEmergencyStaticStateLocked"),
        ignoreParentEmergencyStaticStateUnlocked("ignoreParentEmergencyStaticStateUnlocked"),
        privacyButtonFunction("privacyButtonFunction"),
        privacyButtonExtendedUnlockDurationMinutes("privacyButtonExtendedUnlockDurationMinutes"),
        credLifecycleExclusions("credLifecycleExclusions"),
        suppressDoorHeldWhenStaticStateUnlocked("suppressDoorHeldWhenStaticStateUnlocked"),
        defaultDoorMonitoredOpenMaskingState("defaultDoorMonitoredOpenMaskingState"),
        aliroReaderGroupConfig("aliroReaderGroupConfig"),
        bruteForceLockoutEnabled("bruteForceLockoutEnabled");

        public final String propertyName;

        DoorConfig(final String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum DoorConfigDataTemplate {
        version("version"),
        username("username"),
        applyUsername("applyUsername"),
        password("password"),
        applyPassword("applyPassword"),
        devInitiatesConnection("devInitiatesConnection"),
        applyDevInitiatesConnection("applyDevInitiatesConnection"),
        keyValuePairs("keyValuePairs"),
        applyKeyValuePairs("applyKeyValuePairs"),
        language("language"),
        applyLanguage("applyLanguage"),
        devActionsDisabled("devActionsDisabled"),
        applyDevActionsDisabled("applyDevActionsDisabled"),
        unid("unid"),
        defaultDoorMode("defaultDoorMode"),
        applyDefaultDoorMode("applyDefaultDoorMode"),
        offlineDoorMode("offlineDoorMode"),
        applyOfflineDoorMode("applyOfflineDoorMode"),
        suppressRexEvt("suppressRexEvt"),
        applySuppressRexEvt("applySuppressRexEvt"),
        doorOpenClosedEvts("doorOpenClosedEvts"),
        applyDoorOpenClosedEvts("applyDoorOpenClosedEvts"),
        doorLockedUnlockedEvts("doorLockedUnlockedEvts"),
        applyDoorLockedUnlockedEvts("applyDoorLockedUnlockedEvts"),
        activateStrikeOnRex("activateStrikeOnRex"),
        applyActivateStrikeOnRex("applyActivateStrikeOnRex"),
        strikeReleaseMode("strikeReleaseMode"),
        applyStrikeReleaseMode("applyStrikeReleaseMode"),
        minStrikeTime("minStrikeTime"),
        applyMinStrikeTime("applyMinStrikeTime"),
        strikeTime("strikeTime"),
        applyStrikeTime("applyStrikeTime"),
        extendedStrikeTime("extendedStrikeTime"),
        applyExtendedStrikeTime("applyExtendedStrikeTime"),
        heldTime("heldTime"),
        applyHeldTime("applyHeldTime"),
        extendedHeldTime("extendedHeldTime"),
        applyExtendedHeldTime("applyExtendedHeldTime"),
        heldPreAlarmWarnTime("heldPreAlarmWarnTime"),
        applyHeldPreAlarmWarnTime("applyHeldPreAlarmWarnTime"),
        denyDuress("denyDuress"),
        applyDenyDuress("applyDenyDuress"),
        allowCommands("allowCommands"),
        applyAllowCommands("applyAllowCommands"),
        allowCredNumFromKeypad("allowCredNumFromKeypad"),
        applyAllowCredNumFromKeypad("applyAllowCredNumFromKeypad"),
        requirePinTerminator("requirePinTerminator"),
        applyRequirePinTerminator("applyRequirePinTerminator"),
        accessGrantedDoorUseTracking("accessGrantedDoorUseTracking"),
        applyAccessGrantedDoorUseTracking("applyAccessGrantedDoorUseTracking"),
        rexDoorUseTracking("rexDoorUseTracking"),
        applyRexDoorUseTracking("applyRexDoorUseTracking"),
        momentaryUnlockDoorUseTracking("momentaryUnlockDoorUseTracking"),
        applyMomentaryUnlockDoorUseTracking("applyMomentaryUnlockDoorUseTracking"),
        defaultDoorForcedMaskingState("defaultDoorForcedMaskingState"),
        applyDefaultDoorForcedMaskingState("applyDefaultDoorForcedMaskingState"),
        defaultDoorHeldMaskingState("defaultDoorHeldMaskingState"),
        applyDefaultDoorHeldMaskingState("applyDefaultDoorHeldMaskingState"),
        apbConfig("apbConfig"),
        apbConfig_DataTemplateApplication("apbConfig_DataTemplateApplication"),
        dataLayouts("dataLayouts"),
        applyDataLayouts("applyDataLayouts"),
        defaultIntrusionMaskingState("defaultIntrusionMaskingState"),
        applyDefaultIntrusionMaskingState("applyDefaultIntrusionMaskingState"),
        defaultIntrusionBypassState("defaultIntrusionBypassState"),
        applyDefaultIntrusionBypassState("applyDefaultIntrusionBypassState"),
        intrusionConfig("intrusionConfig"),
        intrusionConfig_DataTemplateApplication("intrusionConfig_DataTemplateApplication"),
        followerStrikeTime("followerStrikeTime"),
        applyFollowerStrikeTime("applyFollowerStrikeTime"),
        followerStrikeDelay("followerStrikeDelay"),
        applyFollowerStrikeDelay("applyFollowerStrikeDelay"),
        allDataLayouts("allDataLayouts"),
        applyAllDataLayouts("applyAllDataLayouts"),
        displayConfig("displayConfig"),
        applyDisplayConfig("applyDisplayConfig"),
        defaultCredReaderDisplayPattern("defaultCredReaderDisplayPattern"),
        applyDefaultCredReaderDisplayPattern("applyDefaultCredReaderDisplayPattern"),
        multiCredDoorAccessRestriction("multiCredDoorAccessRestriction"),
        applyMultiCredDoorAccessRestriction("applyMultiCredDoorAccessRestriction"),
        ignoreParentEmergencyStaticStateLocked("ignoreParentEmergencyStaticStateLocked"),
        applyIgnoreParentEmergencyStaticStateLocked("applyIgnoreParentEmergencyStaticStateLocked"),
        ignoreParentEmergencyStaticStateUnlocked("ignoreParentEmergencyStaticStateUnlocked"),
        applyIgnoreParentEmergencyStaticStateUnlocked("applyIgnoreParentEmergencyStaticStateUnlocked"),
        privacyButtonFunction("privacyButtonFunction"),
        applyPrivacyButtonFunction("applyPrivacyButtonFunction"),
        privacyButtonExtendedUnlockDurationMinutes("privacyButtonExtendedUnlockDurationMinutes"),
        applyPrivacyButtonExtendedUnlockDurationMinutes("applyPrivacyButtonExtendedUnlockDurationMinutes"),
        defaultDoorMonitoredOpenMaskingState("defaultDoorMonitoredOpenMaskingState"),
        applyDefaultDoorMonitoredOpenMaskingState("applyDefaultDoorMonitoredOpenMaskingState"),
        bruteForceLockoutEnabled("bruteForceLockoutEnabled"),
        applyBruteForceLockoutEnabled("applyBruteForceLockoutEnabled");

        public final String propertyName;

        DoorConfigDataTemplate(final String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum DoorDataTemplate {
        version("version"),
        created("created"),
        createdBy("createdBy"),
        lastModified("lastModified"),
        lastModifiedBy("lastModifiedBy"),
        tag("tag"),
        uuid("uuid"),
        partition("partition"),
        account("account"),
        name("name"),
        node("node"),
        unid("unid"),
        comments("comments"),
        applyComments("applyComments"),
        inheritPartition("inheritPartition"),
        applyInheritPartition("applyInheritPartition"),
        loc("loc"),
        applyLoc("applyLoc"),
        address("address"),
        applyAddress("applyAddress"),
        logicalAddress("logicalAddress"),
        applyLogicalAddress("applyLogicalAddress"),
        enabled("enabled"),
        applyEnabled("applyEnabled"),
        port("port"),
        applyPort("applyPort"),
        speed("speed"),
        applySpeed("applySpeed"),
        devType("devType"),
        devSubType("devSubType"),
        applyDevSubType("applyDevSubType"),
        devMod("devMod"),
        applyDevMod("applyDevMod"),
        devAddrSpace("devAddrSpace"),
        applyDevAddrSpace("applyDevAddrSpace"),
        commFamily("commFamily"),
        applyCommFamily("applyCommFamily"),
        devPlatform("devPlatform"),
        applyDevPlatform("applyDevPlatform"),
        devModConfig("devModConfig"),
        devUse("devUse"),
        applyDevUse("applyDevUse"),
        zoneType("zoneType"),
        applyZoneType("applyZoneType"),
        physicalParent("physicalParent"),
        logicalParent("logicalParent"),
        timeZone("timeZone"),
        applyTimeZone("applyTimeZone"),
        ignoreDaylightSavings("ignoreDaylightSavings"),
        applyIgnoreDaylightSavings("applyIgnoreDaylightSavings"),
        autoSetName("autoSetName"),
        applyAutoSetName("applyAutoSetName"),
        matchDevMod("matchDevMod"),
        matchDevSubType("matchDevSubType"),
        matchDevPlatform("matchDevPlatform"),
        matchAddress("matchAddress"),
        templatedPolicies("templatedPolicies"),
        type("type"),
        matchDevUse("matchDevUse"),
        applyTemplatedPolicies("applyTemplatedPolicies"),
        applyLogicalParent("applyLogicalParent"),
        internal("internal"),
        matchLogicalAddress("matchLogicalAddress"),
        logicalChildren("logicalChildren"),
        physicalChildren("physicalChildren"),
        doorConfig("doorConfig");

        public final String propertyName;

        DoorDataTemplate(final String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum DoorMode {
        staticState("staticState"),
        allowUniquePin("allowUniquePin"),
        allowCard("allowCard"),
        requireConfirmingPinWithCard("requireConfirmingPinWithCard"),
        checkCardFacilityCodeOnly("checkCardFacilityCodeOnly"),
        blocked("blocked"),
        emergency("emergency"),
        firstCredUnlock("firstCredUnlock"),
        allowBio("allowBio"),
        requireConfirmingPinWithBio("requireConfirmingPinWithBio"),
        requireCardWithBio("requireCardWithBio"),
        disableRex("disableRex"),
        bioTechnologies("bioTechnologies"),
        andBioTechnologies("andBioTechnologies"),
        requireIdNumWithBio("requireIdNumWithBio");

        public final String propertyName;

        DoorMode(final String propertyName) {
            this.propertyName = propertyName;
        }
    }
}
