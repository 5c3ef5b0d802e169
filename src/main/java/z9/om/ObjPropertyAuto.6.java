package z9.om;

import z9.obfuscation.NoObfuscate;

@NoObfuscate
public class ObjPropertyAuto {
	/**
	 * Supported properties of ControlledArea.
	 */
	@NoObfuscate
	public static enum ControlledArea {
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
		controlledAreaConfig("controlledAreaConfig"),
		controlledAreaCapabilities("controlledAreaCapabilities"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledArea(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	/**
	 * Supported properties of ControlledAreaDataTemplate.
	 */
	@NoObfuscate
	public static enum ControlledAreaDataTemplate {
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
		controlledAreaConfig("controlledAreaConfig"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControlledAreaCapabilities {
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid"),
		accessControlCapabilities("accessControlCapabilities"),
		intrusionCapabilities("intrusionCapabilities"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaCapabilities(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	/**
	 * Supported properties of ControlledAreaConfig.
	 */
	@NoObfuscate
	public static enum ControlledAreaConfig {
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
		accessControlConfig("accessControlConfig"),
		intrusionConfig("intrusionConfig"),
		externalIntrusionConfig("externalIntrusionConfig"),
		aliroReaderGroupConfig("aliroReaderGroupConfig"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaConfig(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControlledAreaAccessControlConfig {
		apbConfig("apbConfig"),
		trackOccupancy("trackOccupancy"),
		minOccupancy("minOccupancy"),
		maxOccupancy("maxOccupancy"),
		defaultAccessControlEnabled("defaultAccessControlEnabled"),
		softMinOccupancy("softMinOccupancy"),
		softMaxOccupancy("softMaxOccupancy"),
		airlockConfig("airlockConfig"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaAccessControlConfig(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControlledAreaAccessControlConfig_DataTemplateApplication {
		apbConfig_DataTemplateApplication("apbConfig_DataTemplateApplication"),
		applyTrackOccupancy("applyTrackOccupancy"),
		applyMinOccupancy("applyMinOccupancy"),
		applyMaxOccupancy("applyMaxOccupancy"),
		applyDefaultAccessControlEnabled("applyDefaultAccessControlEnabled"),
		applySoftMinOccupancy("applySoftMinOccupancy"),
		applySoftMaxOccupancy("applySoftMaxOccupancy"),
		airlockConfig_DataTemplateApplication("airlockConfig_DataTemplateApplication"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaAccessControlConfig_DataTemplateApplication(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControlledAreaAccessControlCapabilities {
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaAccessControlCapabilities(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControlledAreaIntrusionConfig {
		entryDelay("entryDelay"),
		exitDelay("exitDelay"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaIntrusionConfig(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControlledAreaIntrusionConfig_DataTemplateApplication {
		applyEntryDelay("applyEntryDelay"),
		applyExitDelay("applyExitDelay"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaIntrusionConfig_DataTemplateApplication(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControlledAreaIntrusionCapabilities {
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaIntrusionCapabilities(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControlledAreaExternalIntrusionConfig {
		armPulse("armPulse"),
		armPulseMillis("armPulseMillis"),
		armingTimeout("armingTimeout"),
		preArmTime("preArmTime"),
		extendPreArmTime("extendPreArmTime"),
		armRetryCount("armRetryCount"),
		armRetryDelay("armRetryDelay"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaExternalIntrusionConfig(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControlledAreaExternalIntrusionConfig_DataTemplateApplication {
		applyArmPulse("applyArmPulse"),
		applyArmPulseMillis("applyArmPulseMillis"),
		applyArmingTimeout("applyArmingTimeout"),
		applyPreArmTime("applyPreArmTime"),
		applyExtendPreArmTime("applyExtendPreArmTime"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaExternalIntrusionConfig_DataTemplateApplication(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	/**
	 * Supported properties of ControlledAreaConfigDataTemplate.
	 */
	@NoObfuscate
	public static enum ControlledAreaConfigDataTemplate {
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
		accessControlConfig("accessControlConfig"),
		accessControlConfig_DataTemplateApplication("accessControlConfig_DataTemplateApplication"),
		intrusionConfig("intrusionConfig"),
		intrusionConfig_DataTemplateApplication("intrusionConfig_DataTemplateApplication"),
		externalIntrusionConfig("externalIntrusionConfig"),
		externalIntrusionConfig_DataTemplateApplication("externalIntrusionConfig_DataTemplateApplication"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaConfigDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum Controller {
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
		controllerConfig("controllerConfig"),
		controllerCapabilities("controllerCapabilities"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private Controller(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	/**
	 * Supported properties of ControllerDataTemplate.
	 */
	@NoObfuscate
	public static enum ControllerDataTemplate {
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
		controllerConfig("controllerConfig"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControllerDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControllerCapabilities {
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControllerCapabilities(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	/**
	 * Supported properties of ControllerConfig.
	 */
	@NoObfuscate
	public static enum ControllerConfig {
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
		hostGrantConfig("hostGrantConfig"),
		scriptGrantConfig("scriptGrantConfig"),
		directiveGrantConfig("directiveGrantConfig"),
		syncEvtTracking("syncEvtTracking"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControllerConfig(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	/**
	 * Supported properties of ControllerConfigDataTemplate.
	 */
	@NoObfuscate
	public static enum ControllerConfigDataTemplate {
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
		hostGrantConfig("hostGrantConfig"),
		hostGrantConfig_DataTemplateApplication("hostGrantConfig_DataTemplateApplication"),
		scriptGrantConfig("scriptGrantConfig"),
		scriptGrantConfig_DataTemplateApplication("scriptGrantConfig_DataTemplateApplication"),
		directiveGrantConfig("directiveGrantConfig"),
		directiveGrantConfig_DataTemplateApplication("directiveGrantConfig_DataTemplateApplication"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControllerConfigDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum CredReader {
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
		credReaderConfig("credReaderConfig"),
		credReaderCapabilities("credReaderCapabilities"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private CredReader(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum CredReaderCapabilities {
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private CredReaderCapabilities(String propertyName) {
			this.propertyName = propertyName;
		}
	}

}
