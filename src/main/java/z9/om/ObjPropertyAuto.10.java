package z9.om;

import z9.obfuscation.NoObfuscate;

/**
 * Nested enums that map device, intercom, keypad and template property identifiers to their
 * property names.
 */
@NoObfuscate
public class ObjPropertyAuto {

	@NoObfuscate
	public enum ExternalSystemDev {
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
		externalSystemConfig("externalSystemConfig"),
		externalSystemCapabilities("externalSystemCapabilities");

		public final String propertyName;

		private ExternalSystemDev(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum ExternalSystemDevCapabilities {
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid");

		public final String propertyName;

		private ExternalSystemDevCapabilities(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum ExternalSystemDevConfig {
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

		private ExternalSystemDevConfig(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum ExternalSystemDevConfigDataTemplate {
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

		private ExternalSystemDevConfigDataTemplate(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum ExternalSystemDevDataTemplate {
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
		externalSystemConfig("externalSystemConfig");

		public final String propertyName;

		private ExternalSystemDevDataTemplate(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum Intercom {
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
		intercomConfig("intercomConfig"),
		intercomCapabilities("intercomCapabilities");

		public final String propertyName;

		private Intercom(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum IntercomCapabilities {
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid"),
		video("video"),
		twoWayAudio("twoWayAudio");

		public final String propertyName;

		private IntercomCapabilities(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum IntercomConfig {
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
		intercomDirectory("intercomDirectory");

		public final String propertyName;

		private IntercomConfig(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum IntercomConfigDataTemplate {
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

		private IntercomConfigDataTemplate(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum IntercomDataTemplate {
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
		intercomConfig("intercomConfig");

		public final String propertyName;

		private IntercomDataTemplate(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum Keypad {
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
		keypadConfig("keypadConfig"),
		keypadCapabilities("keypadCapabilities");

		public final String propertyName;

		private Keypad(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum KeypadCapabilities {
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid");

		public final String propertyName;

		private KeypadCapabilities(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum KeypadConfig {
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
		keyMap("keyMap");

		public final String propertyName;

		private KeypadConfig(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum KeypadConfigDataTemplate {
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
		keyMap("keyMap"),
		applyKeyMap("applyKeyMap");

		public final String propertyName;

		private KeypadConfigDataTemplate(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum KeypadDataTemplate {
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
		keypadConfig("keypadConfig");

		public final String propertyName;

		private KeypadDataTemplate(String n){ propertyName = n; }

	}

}
