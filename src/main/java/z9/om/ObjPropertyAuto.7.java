package z9.om;

import z9.obfuscation.NoObfuscate;

@NoObfuscate
public class ObjPropertyAuto {

	@NoObfuscate public enum DevGroupConfig {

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

		DevGroupConfig(String propertyName) {
			this.propertyName = propertyName;
		}

	}

	/**
	 * Property names of DevGroupConfigDataTemplate. Most of the fields of
	 * DevGroupConfig are paired here with an "apply" flag of the same name.
	 */
	@NoObfuscate public enum DevGroupConfigDataTemplate {
		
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

		DevGroupConfigDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}
		
	}
	
	@NoObfuscate public enum DevGroupDataTemplate {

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

		devGroupConfig("devGroupConfig");

		public final String propertyName;

		DevGroupDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}

	}

	@NoObfuscate public enum DevGroupCapabilities {

		version("version"),

		includeDevActionTypes("includeDevActionTypes"),

		excludeDevActionTypes("excludeDevActionTypes"),

		unid("unid");

		public final String propertyName;

		DevGroupCapabilities(String propertyName) {
			this.propertyName = propertyName;
		}

	}
	
	@NoObfuscate public enum CredReaderConfig {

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

		tamperType("tamperType"),

		tamperInterval("tamperInterval"),

		keyMap("keyMap"),

		dataLayouts("dataLayouts"),

		ledType("ledType"),

		displayConfig("displayConfig"),

		allDataLayouts("allDataLayouts"),

		defaultCredReaderDisplayPattern("defaultCredReaderDisplayPattern"),

		serialPortAddress("serialPortAddress"),

		aliroReaderGroupConfig("aliroReaderGroupConfig");

		public final String propertyName;

		CredReaderConfig(String propertyName) {
			this.propertyName = propertyName;
		}

	}
	/**
	 * Property names of CredReaderConfigDataTemplate. Most of the fields of
	 * CredReaderConfig are paired here with an "apply" flag of the same name.
	 */
	@NoObfuscate public enum CredReaderConfigDataTemplate {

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

		commType("commType"),

		applyCommType("applyCommType"),

		tamperType("tamperType"),

		applyTamperType("applyTamperType"),

		tamperInterval("tamperInterval"),

		applyTamperInterval("applyTamperInterval"),

		keyMap("keyMap"),

		applyKeyMap("applyKeyMap"),

		dataLayouts("dataLayouts"),

		applyDataLayouts("applyDataLayouts"),

		ledType("ledType"),

		applyLedType("applyLedType"),

		displayConfig("displayConfig"),

		applyDisplayConfig("applyDisplayConfig"),

		allDataLayouts("allDataLayouts"),

		applyAllDataLayouts("applyAllDataLayouts"),

		defaultCredReaderDisplayPattern("defaultCredReaderDisplayPattern"),

		applyDefaultCredReaderDisplayPattern("applyDefaultCredReaderDisplayPattern");

		public final String propertyName;

		CredReaderConfigDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}

	}
	@NoObfuscate public enum CredReaderDataTemplate {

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

		credReaderConfig("credReaderConfig");

		public final String propertyName;

		CredReaderDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}

	}

	@NoObfuscate public enum Display {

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

		displayConfig("displayConfig"),

		displayCapabilities("displayCapabilities");

		public final String propertyName;

		Display(String propertyName) {
			this.propertyName = propertyName;
		}

	}

	@NoObfuscate public enum CredReaderOutputConfig {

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

		keyMap("keyMap"),

		dataLayout("dataLayout");

		public final String propertyName;

		CredReaderOutputConfig(String propertyName) {
			this.propertyName = propertyName;
		}

	}

	@NoObfuscate public enum CredReaderOutputConfigDataTemplate {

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

		commType("commType"),

		applyCommType("applyCommType"),

		keyMap("keyMap"),

		applyKeyMap("applyKeyMap");

		public final String propertyName;

		CredReaderOutputConfigDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}

	}

	@NoObfuscate public enum CredReaderOutputDataTemplate {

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

		credReaderOutputConfig("credReaderOutputConfig");

		public final String propertyName;

		CredReaderOutputDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}

	}

	@NoObfuscate public enum CredReaderOutputCapabilities {

		version("version"),

		includeDevActionTypes("includeDevActionTypes"),

		excludeDevActionTypes("excludeDevActionTypes"),

		unid("unid");

		public final String propertyName;

		CredReaderOutputCapabilities(String propertyName) {
			this.propertyName = propertyName;
		}

	}

	@NoObfuscate public enum CredReaderOutput {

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

		credReaderOutputConfig("credReaderOutputConfig"),

		credReaderOutputCapabilities("credReaderOutputCapabilities");

		public final String propertyName;

		CredReaderOutput(String propertyName) {
			this.propertyName = propertyName;
		}

	}

	@NoObfuscate public enum DevGroup {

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

		devGroupConfig("devGroupConfig"),

		devGroupCapabilities("devGroupCapabilities"),

		members("members");

		public final String propertyName;

		DevGroup(String propertyName) {
			this.propertyName = propertyName;
		}

	}

}
