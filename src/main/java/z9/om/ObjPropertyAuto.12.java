package z9.om;

import z9.obfuscation.NoObfuscate;

/**
 * Nested enums that map object property names, such as those of sensors,
 * tunnel gateways and VMS, to their string values.
 */
@NoObfuscate
public class ObjPropertyAuto
{
    /***
     * Sensor property names.
     */
	@NoObfuscate
	public static enum Sensor
	{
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
	    sensorConfig("sensorConfig"),
	    sensorCapabilities("sensorCapabilities"),
	    ;

        public final String propertyName;

        private Sensor(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum SensorCapabilities
	{
	    version("version"),
	    includeDevActionTypes("includeDevActionTypes"),
	    excludeDevActionTypes("excludeDevActionTypes"),
	    unid("unid"),
	    supervision("supervision"),
	    analogSensorRanges("analogSensorRanges"),
	    invert("invert"),
	    debounce("debounce"),
	    threshold("threshold"),
	    tolerance("tolerance"),
	    recordData("recordData"),
	    enablePullup("enablePullup"),
	    defaultMaskingState("defaultMaskingState"),
	    defaultArmingState("defaultArmingState"),
	    defaultBypassState("defaultBypassState"),
	    intrusionCapabilities("intrusionCapabilities"),
	    ;

        public final String propertyName;

        private SensorCapabilities(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum SensorConfig
	{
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
	    supervision("supervision"),
	    analogSensorRanges("analogSensorRanges"),
	    invert("invert"),
	    debounce("debounce"),
	    threshold("threshold"),
	    tolerance("tolerance"),
	    recordData("recordData"),
	    enablePullup("enablePullup"),
	    defaultMaskingState("defaultMaskingState"),
	    defaultArmingState("defaultArmingState"),
	    defaultBypassState("defaultBypassState"),
	    intrusionConfig("intrusionConfig"),
	    ;

        public final String propertyName;

        private SensorConfig(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum SensorConfigDataTemplate
	{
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
	    supervision("supervision"),
	    applySupervision("applySupervision"),
	    analogSensorRanges("analogSensorRanges"),
	    applyAnalogSensorRanges("applyAnalogSensorRanges"),
	    invert("invert"),
	    applyInvert("applyInvert"),
	    debounce("debounce"),
	    applyDebounce("applyDebounce"),
	    threshold("threshold"),
	    applyThreshold("applyThreshold"),
	    tolerance("tolerance"),
	    applyTolerance("applyTolerance"),
	    recordData("recordData"),
	    applyRecordData("applyRecordData"),
	    enablePullup("enablePullup"),
	    applyEnablePullup("applyEnablePullup"),
	    defaultMaskingState("defaultMaskingState"),
	    applyDefaultMaskingState("applyDefaultMaskingState"),
	    defaultArmingState("defaultArmingState"),
	    applyDefaultArmingState("applyDefaultArmingState"),
	    defaultBypassState("defaultBypassState"),
	    applyDefaultBypassState("applyDefaultBypassState"),
	    intrusionConfig("intrusionConfig"),
	    intrusionConfig_DataTemplateApplication("intrusionConfig_DataTemplateApplication"),
	    ;

        public final String propertyName;

        private SensorConfigDataTemplate(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum SensorDataTemplate
	{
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
	    sensorConfig("sensorConfig"),
	    ;

        public final String propertyName;

        private SensorDataTemplate(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum SensorIntrusionCapabilities
	{
	    ;

        public final String propertyName;

        private SensorIntrusionCapabilities(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum SensorIntrusionConfig
	{
	    follower("follower"),
	    entryExit("entryExit"),
	    allowBypass("allowBypass"),
	    allowForceArm("allowForceArm"),
	    chimeEnabled("chimeEnabled"),
	    nightZone("nightZone"),
	    ;

        public final String propertyName;

        private SensorIntrusionConfig(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum SensorIntrusionConfig_DataTemplateApplication
	{
	    applyFollower("applyFollower"),
	    applyEntryExit("applyEntryExit"),
	    applyAllowBypass("applyAllowBypass"),
	    applyAllowForceArm("applyAllowForceArm"),
	    ;

        public final String propertyName;

        private SensorIntrusionConfig_DataTemplateApplication(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum TunnelGateway
	{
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
	    tunnelGatewayConfig("tunnelGatewayConfig"),
	    tunnelGatewayCapabilities("tunnelGatewayCapabilities"),
	    ;

        public final String propertyName;

        private TunnelGateway(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum TunnelGatewayCapabilities
	{
	    version("version"),
	    includeDevActionTypes("includeDevActionTypes"),
	    excludeDevActionTypes("excludeDevActionTypes"),
	    unid("unid"),
	    ;

        public final String propertyName;

        private TunnelGatewayCapabilities(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum TunnelGatewayConfig
	{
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
	    gatewayId("gatewayId"),
	    enrollmentTokenExpires("enrollmentTokenExpires"),
	    ;

        public final String propertyName;

        private TunnelGatewayConfig(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum TunnelGatewayConfigDataTemplate
	{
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
	    ;

        public final String propertyName;

        private TunnelGatewayConfigDataTemplate(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum TunnelGatewayDataTemplate
	{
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
	    tunnelGatewayConfig("tunnelGatewayConfig"),
	    ;

        public final String propertyName;

        private TunnelGatewayDataTemplate(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum VMS
	{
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
	    VMSConfig("VMSConfig"),
	    VMSCapabilities("VMSCapabilities"),
	    ;

        public final String propertyName;

        private VMS(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum VMSCapabilities
	{
	    version("version"),
	    includeDevActionTypes("includeDevActionTypes"),
	    excludeDevActionTypes("excludeDevActionTypes"),
	    unid("unid"),
	    ;

        public final String propertyName;

        private VMSCapabilities(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum VMSConfig
	{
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
	    commType("commType"),
	    ;

        public final String propertyName;

        private VMSConfig(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum VMSConfigDataTemplate
	{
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
	    ;

        public final String propertyName;

        private VMSConfigDataTemplate(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

}
