package z9.om;

import z9.obfuscation.NoObfuscate;

@NoObfuscate
public class ObjPropertyAuto {

    @NoObfuscate
    public enum ElevatorFloor {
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
        elevatorFloorConfig("elevatorFloorConfig"),
        elevatorFloorCapabilities("elevatorFloorCapabilities");

        public final String propertyName;

        ElevatorFloor(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorFloorConfig {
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

        ElevatorFloorConfig(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorFloorDataTemplate {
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
        elevatorFloorConfig("elevatorFloorConfig");

        public final String propertyName;

        ElevatorFloorDataTemplate(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorFloorCapabilities {
        version("version"),
        includeDevActionTypes("includeDevActionTypes"),
        excludeDevActionTypes("excludeDevActionTypes"),
        unid("unid");

        public final String propertyName;

        ElevatorFloorCapabilities(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorFloorConfigDataTemplate {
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

        ElevatorFloorConfigDataTemplate(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum Elevator {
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
        elevatorConfig("elevatorConfig"),
        elevatorCapabilities("elevatorCapabilities");

        public final String propertyName;

        Elevator(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorConfig {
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
        controlMode("controlMode"),
        elements("elements"),
        defaultFreeAccessFloors("defaultFreeAccessFloors"),
        defaultFacilityCodeFloors("defaultFacilityCodeFloors");

        public final String propertyName;

        ElevatorConfig(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorDataTemplate {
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
        elevatorConfig("elevatorConfig");

        public final String propertyName;

        ElevatorDataTemplate(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorCapabilities {
        version("version"),
        includeDevActionTypes("includeDevActionTypes"),
        excludeDevActionTypes("excludeDevActionTypes"),
        unid("unid");

        public final String propertyName;

        ElevatorCapabilities(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorConfigDataTemplate {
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
        controlMode("controlMode"),
        applyControlMode("applyControlMode"),
        elements("elements"),
        applyElements("applyElements");

        public final String propertyName;

        ElevatorConfigDataTemplate(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorConfigElement {
        unid("unid"),
        num("num"),
        floor("floor"),
        buttonSensor("buttonSensor"),
        buttonActuator("buttonActuator"),
        controlActuator("controlActuator");

        public final String propertyName;

        ElevatorConfigElement(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorConfigElementDataTemplate {
        unid("unid"),
        num("num"),
        floor("floor"),
        buttonSensor("buttonSensor"),
        buttonActuator("buttonActuator"),
        controlActuator("controlActuator");

        public final String propertyName;

        ElevatorConfigElementDataTemplate(String propertyName) {
            this.propertyName = propertyName;
        }
    }
    @NoObfuscate
    public enum ExternalOtherDev {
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
        externalOtherConfig("externalOtherConfig"),
        externalOtherCapabilities("externalOtherCapabilities");

        public final String propertyName;

        ExternalOtherDev(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ExternalOtherDevConfig {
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

        ExternalOtherDevConfig(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ExternalOtherDevDataTemplate {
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
        externalOtherConfig("externalOtherConfig");

        public final String propertyName;

        ExternalOtherDevDataTemplate(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ExternalOtherDevCapabilities {
        version("version"),
        includeDevActionTypes("includeDevActionTypes"),
        excludeDevActionTypes("excludeDevActionTypes"),
        unid("unid");

        public final String propertyName;

        ExternalOtherDevCapabilities(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ExternalOtherDevConfigDataTemplate {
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

        ExternalOtherDevConfigDataTemplate(String propertyName) {
            this.propertyName = propertyName;
        }
    }

}
