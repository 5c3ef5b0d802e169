package z9.om;

import z9.obfuscation.NoObfuscate;

@NoObfuscate
public class ObjPropertyAuto {

	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum DevAspectStateRestriction {
		devAspect("devAspect"),
		activityStateRestriction("activityStateRestriction"),
		armingStateRestriction("armingStateRestriction"),
		armingTypeStateRestriction("armingTypeStateRestriction"),
		bypassStateRestriction("bypassStateRestriction"),
		armingReadyStateRestriction("armingReadyStateRestriction"),
		commStateRestriction("commStateRestriction"),
		configStateRestriction("configStateRestriction"),
		maintenanceStateRestriction("maintenanceStateRestriction"),
		licenseStateRestriction("licenseStateRestriction"),
		delayStateRestriction("delayStateRestriction"),
		maskingStateRestriction("maskingStateRestriction"),
		powerStateRestriction("powerStateRestriction"),
		batteryStateRestriction("batteryStateRestriction"),
		securityStateRestriction("securityStateRestriction"),
		troubleStateRestriction("troubleStateRestriction"),
		supervisionStateRestriction("supervisionStateRestriction"),
		tamperStateRestriction("tamperStateRestriction"),
		doorModeTypeRestriction("doorModeTypeRestriction"),
		rawValueRestriction("rawValueRestriction"),
		cookedValueRestriction("cookedValueRestriction"),
		threatLvlRestriction("threatLvlRestriction"),
		parent("parent"),
		unid("unid");

		public final String propertyName;
		DevAspectStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum DevState {
		devAspectStates("devAspectStates");

		public final String propertyName;
		DevState(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum DevStateRecord {
		unid("unid"),
		dev("dev"),
		devState("devState");

		public final String propertyName;
		DevStateRecord(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum DoorLocalStateRestriction {
		doorLocalStates("doorLocalStates"),
		invert("invert");

		public final String propertyName;
		DoorLocalStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum DoorModeTypeRestriction {
		doorModeTypes("doorModeTypes"),
		invert("invert");

		public final String propertyName;
		DoorModeTypeRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum LicenseStateRestriction {
		licenseStates("licenseStates"),
		invert("invert");

		public final String propertyName;
		LicenseStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum MaintenanceStateRestriction {
		maintenanceStates("maintenanceStates"),
		invert("invert");

		public final String propertyName;
		MaintenanceStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum MaskingStateRestriction {
		maskingStates("maskingStates"),
		invert("invert");

		public final String propertyName;
		MaskingStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum PowerStateRestriction {
		powerStates("powerStates"),
		invert("invert");

		public final String propertyName;
		PowerStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum SecurityStateRestriction {
		securityStates("securityStates"),
		invert("invert");

		public final String propertyName;
		SecurityStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum SupervisionStateRestriction {
		supervisionStates("supervisionStates"),
		invert("invert");

		public final String propertyName;
		SupervisionStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum TamperStateRestriction {
		tamperStates("tamperStates"),
		invert("invert");

		public final String propertyName;
		TamperStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum ThreatLvlRestriction {
		threatLvls("threatLvls"),
		invert("invert");

		public final String propertyName;
		ThreatLvlRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum TroubleStateRestriction {
		troubleStates("troubleStates"),
		invert("invert");

		public final String propertyName;
		TroubleStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum ValueRestriction {
		op("op"),
		value("value");

		public final String propertyName;
		ValueRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum Actuator {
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
		actuatorConfig("actuatorConfig"),
		actuatorCapabilities("actuatorCapabilities");

		public final String propertyName;
		Actuator(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum ActuatorCapabilities {
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid");

		public final String propertyName;
		ActuatorCapabilities(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum ActuatorConfig {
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
		invert("invert"),
		defaultActive("defaultActive"),
		defaultPulse("defaultPulse"),
		defaultRepeatingPulseConfig("defaultRepeatingPulseConfig"),
		activeStateIndex("activeStateIndex"),
		inactiveStateIndex("inactiveStateIndex");

		public final String propertyName;
		ActuatorConfig(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum ActuatorConfigDataTemplate {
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
		invert("invert"),
		applyInvert("applyInvert"),
		defaultActive("defaultActive"),
		applyDefaultActive("applyDefaultActive"),
		defaultPulse("defaultPulse"),
		applyDefaultPulse("applyDefaultPulse"),
		defaultRepeatingPulseConfig("defaultRepeatingPulseConfig"),
		applyDefaultRepeatingPulseConfig("applyDefaultRepeatingPulseConfig");

		public final String propertyName;
		ActuatorConfigDataTemplate(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum ActuatorDataTemplate {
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
		actuatorConfig("actuatorConfig");

		public final String propertyName;
		ActuatorDataTemplate(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum Camera {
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
		cameraConfig("cameraConfig"),
		cameraCapabilities("cameraCapabilities"),
		subjects("subjects"),
		ptzPresets("ptzPresets");

		public final String propertyName;
		Camera(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum CameraCapabilities {
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid"),
		videoSizes("videoSizes"),
		ptz("ptz"),
		ptzCapabilities("ptzCapabilities"),
		startRecording("startRecording");

		public final String propertyName;
		CameraCapabilities(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum CameraConfig {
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
		ipCamera("ipCamera"),
		captureUrl("captureUrl"),
		defaultVmd("defaultVmd"),
		nonVmsOnly("nonVmsOnly"),
		captureSize("captureSize"),
		captureFps("captureFps");

		public final String propertyName;
		CameraConfig(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum CameraConfigDataTemplate {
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
		ipCamera("ipCamera"),
		applyIpCamera("applyIpCamera"),
		captureUrl("captureUrl"),
		applyCaptureUrl("applyCaptureUrl"),
		defaultVmd("defaultVmd"),
		applyDefaultVmd("applyDefaultVmd"),
		nonVmsOnly("nonVmsOnly"),
		applyNonVmsOnly("applyNonVmsOnly"),
		captureSize("captureSize"),
		applyCaptureSize("applyCaptureSize"),
		captureFps("captureFps"),
		applyCaptureFps("applyCaptureFps");

		public final String propertyName;
		CameraConfigDataTemplate(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum CameraDataTemplate {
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
		cameraConfig("cameraConfig");

		public final String propertyName;
		CameraDataTemplate(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum CameraPtzCapabilities {
		pan("pan"),
		tilt("tilt"),
		zoom("zoom"),
		home("home"),
		iris("iris"),
		focus("focus"),
		light("light");

		public final String propertyName;
		CameraPtzCapabilities(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum CameraPtzPreset {
		unid("unid"),
		name("name"),
		num("num"),
		externalId("externalId"),
		type("type"),
		ptzTuple("ptzTuple");

		public final String propertyName;
		CameraPtzPreset(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum CameraPtzTuple {
		pan("pan"),
		tilt("tilt"),
		zoom("zoom");

		public final String propertyName;
		CameraPtzTuple(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum CameraSubject {
		unid("unid"),
		dev("dev");

		public final String propertyName;
		CameraSubject(String propertyName) { this.propertyName = propertyName; }
	}
}
