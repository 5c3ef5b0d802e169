package z9.om;

import z9.obfuscation.NoObfuscate;

/**
 * String constants defined in a compact manner.
 *
 */
@NoObfuscate
public class ObjPropertyAuto {

	@NoObfuscate public enum Kiosk {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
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
		kioskConfig("kioskConfig"),
		kioskCapabilities("kioskCapabilities"),
		;
		
		public final String propertyName;
	    Kiosk(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum KioskCapabilities {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid"),
		photoCapture("photoCapture"),
		;
		
		public final String propertyName;
	    KioskCapabilities(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum KioskConfig {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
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
		enrollmentCode("enrollmentCode"),
		enrollmentCodeExpires("enrollmentCodeExpires"),
		;
		
		public final String propertyName;
	    KioskConfig(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum KioskConfigDataTemplate {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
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
	    KioskConfigDataTemplate(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum KioskDataTemplate {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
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
		kioskConfig("kioskConfig"),
		;
		
		public final String propertyName;
	    KioskDataTemplate(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum NodeDev {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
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
		nodeDevConfig("nodeDevConfig"),
		nodeDevCapabilities("nodeDevCapabilities"),
		;
		
		public final String propertyName;
	    NodeDev(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum NodeDevCapabilities {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid"),
		;
		
		public final String propertyName;
	    NodeDevCapabilities(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum NodeDevConfig {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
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
		;
		
		public final String propertyName;
	    NodeDevConfig(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum NodeDevConfigDataTemplate {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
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
	    NodeDevConfigDataTemplate(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum NodeDevDataTemplate {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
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
		nodeDevConfig("nodeDevConfig"),
		;
		
		public final String propertyName;
	    NodeDevDataTemplate(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum PSMS {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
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
		PSMSConfig("PSMSConfig"),
		PSMSCapabilities("PSMSCapabilities"),
		;
		
		public final String propertyName;
	    PSMS(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum PSMSCapabilities {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid"),
		;
		
		public final String propertyName;
	    PSMSCapabilities(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum PSMSConfig {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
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
		;
		
		public final String propertyName;
	    PSMSConfig(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum PSMSConfigDataTemplate {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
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
	    PSMSConfigDataTemplate(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum PSMSDataTemplate {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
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
		PSMSConfig("PSMSConfig"),
		;
		
		public final String propertyName;
	    PSMSDataTemplate(String name) { this.propertyName = name; }
	}

}
