package z9.om;

import z9.obfuscation.NoObfuscate;

/**
 * Property-name constants for object types: one nested enum per type, each constant
 * carrying the property's name in its propertyName field.
 */
@NoObfuscate
public class ObjPropertyAuto
{
   
   @NoObfuscate
   public enum CustomType0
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
      comments("comments"),
      unid("unid"),
      ;
      
      public final String propertyName;
      
      CustomType0(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CustomType1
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
      comments("comments"),
      unid("unid"),
      ;
      
      public final String propertyName;
      
      CustomType1(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CustomType2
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
      comments("comments"),
      unid("unid"),
      ;
      
      public final String propertyName;
      
      CustomType2(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CustomType3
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
      comments("comments"),
      unid("unid"),
      ;
      
      public final String propertyName;
      
      CustomType3(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CustomType4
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
      comments("comments"),
      unid("unid"),
      ;
      
      public final String propertyName;
      
      CustomType4(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CustomType5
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
      comments("comments"),
      unid("unid"),
      ;
      
      public final String propertyName;
      
      CustomType5(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CustomType6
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
      comments("comments"),
      unid("unid"),
      ;
      
      public final String propertyName;
      
      CustomType6(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CustomType7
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
      comments("comments"),
      unid("unid"),
      ;
      
      public final String propertyName;
      
      CustomType7(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum ImageWidget
   {
      unid("unid"),
      tag("tag"),
      type("type"),
      num("num"),
      uuid("uuid"),
      markupId("markupId"),
      image("image"),
      ;
      
      public final String propertyName;
      
      ImageWidget(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum Screen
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
      loc("loc"),
      image("image"),
      widgets("widgets"),
      ;
      
      public final String propertyName;
      
      Screen(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum ScreenWidget
   {
      unid("unid"),
      tag("tag"),
      type("type"),
      num("num"),
      uuid("uuid"),
      markupId("markupId"),
      ;
      
      public final String propertyName;
      
      ScreenWidget(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum StorageLockerStatusWidget
   {
      unid("unid"),
      tag("tag"),
      type("type"),
      num("num"),
      uuid("uuid"),
      markupId("markupId"),
      dev("dev"),
      text("text"),
      ;
      
      public final String propertyName;
      
      StorageLockerStatusWidget(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum TextWidget
   {
      unid("unid"),
      tag("tag"),
      type("type"),
      num("num"),
      uuid("uuid"),
      markupId("markupId"),
      text("text"),
      ;
      
      public final String propertyName;
      
      TextWidget(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum AirlockConfig
   {
      airlockMode("airlockMode"),
      ;
      
      public final String propertyName;
      
      AirlockConfig(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum AirlockConfig_DataTemplateApplication
   {
      applyAirlockMode("applyAirlockMode"),
      ;
      
      public final String propertyName;
      
      AirlockConfig_DataTemplateApplication(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum AliroReaderGroupConfig
   {
      aliroIdentifier("aliroIdentifier"),
      aliroEncryptionKeyRef("aliroEncryptionKeyRef"),
      ;
      
      public final String propertyName;
      
      AliroReaderGroupConfig(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum AnalogSensorRange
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
      criticalLo("criticalLo"),
      warnLo("warnLo"),
      warnHi("warnHi"),
      criticalHi("criticalHi"),
      comments("comments"),
      units("units"),
      ;
      
      public final String propertyName;
      
      AnalogSensorRange(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum ApbConfig
   {
      apbMethod("apbMethod"),
      apbMode("apbMode"),
      apbTimed("apbTimed"),
      apbTimedDuration("apbTimedDuration"),
      ;
      
      public final String propertyName;
      
      ApbConfig(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum ApbConfig_DataTemplateApplication
   {
      applyApbMethod("applyApbMethod"),
      applyApbMode("applyApbMode"),
      applyApbTimed("applyApbTimed"),
      applyApbTimedDuration("applyApbTimedDuration"),
      ;
      
      public final String propertyName;
      
      ApbConfig_DataTemplateApplication(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum BacnetDevConfig
   {
      readEnabled("readEnabled"),
      writeEnabled("writeEnabled"),
      instance("instance"),
      ;
      
      public final String propertyName;
      
      BacnetDevConfig(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum BuiltInSupervision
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
      type("type"),
      devPlatform("devPlatform"),
      num("num"),
      invertedNum("invertedNum"),
      ;
      
      public final String propertyName;
      
      BuiltInSupervision(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CredReaderCommTypeRestriction
   {
      credReaderCommTypes("credReaderCommTypes"),
      invert("invert"),
      ;
      
      public final String propertyName;
      
      CredReaderCommTypeRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CredReaderDisplayConfig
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
      elements("elements"),
      num("num"),
      ;
      
      public final String propertyName;
      
      CredReaderDisplayConfig(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CredReaderDisplayConfigElement
   {
      unid("unid"),
      doorModeType("doorModeType"),
      state("state"),
      pattern("pattern"),
      config("config"),
      ;
      
      public final String propertyName;
      
      CredReaderDisplayConfigElement(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CredReaderDisplayPattern
   {
      ledPatterns("ledPatterns"),
      beeperActivityState("beeperActivityState"),
      beeperPattern("beeperPattern"),
      textLine0("textLine0"),
      textLine1("textLine1"),
      textDuration("textDuration"),
      ;
      
      public final String propertyName;
      
      CredReaderDisplayPattern(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CredReaderLedDisplayPattern
   {
      ledActivityState("ledActivityState"),
      ledPattern("ledPattern"),
      activeLedColor("activeLedColor"),
      inactiveLedColor("inactiveLedColor"),
      followIndex("followIndex"),
      activeLedColorRgb("activeLedColorRgb"),
      inactiveLedColorRgb("inactiveLedColorRgb"),
      ;
      
      public final String propertyName;
      
      CredReaderLedDisplayPattern(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum Dev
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
      ;
      
      public final String propertyName;
      
      Dev(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevAncestorRestriction
   {
      devAncestor("devAncestor"),
      ;
      
      public final String propertyName;
      
      DevAncestorRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevComPort
   {
      unid("unid"),
      serialPortAddress("serialPortAddress"),
      speed("speed"),
      version("version"),
      ;
      
      public final String propertyName;
      
      DevComPort(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevDataTemplate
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
      ;
      
      public final String propertyName;
      
      DevDataTemplate(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevGroupRestriction
   {
      devGroup("devGroup"),
      invert("invert"),
      ;
      
      public final String propertyName;
      
      DevGroupRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevLicense
   {
      unid("unid"),
      rawLicenseBytes("rawLicenseBytes"),
      ownerDev("ownerDev"),
      ;
      
      public final String propertyName;
      
      DevLicense(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevModConfig
   {
      unid("unid"),
      version("version"),
      type("type"),
      ;
      
      public final String propertyName;
      
      DevModConfig(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevModConfigDataTemplate
   {
      unid("unid"),
      version("version"),
      type("type"),
      ;
      
      public final String propertyName;
      
      DevModConfigDataTemplate(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevModRestriction
   {
      devMods("devMods"),
      invert("invert"),
      ;
      
      public final String propertyName;
      
      DevModRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevPlatformRestriction
   {
      devPlatforms("devPlatforms"),
      invert("invert"),
      ;
      
      public final String propertyName;
      
      DevPlatformRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevSubTypeRestriction
   {
      devSubTypes("devSubTypes"),
      invert("invert"),
      ;
      
      public final String propertyName;
      
      DevSubTypeRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevTypeRestriction
   {
      devTypes("devTypes"),
      invert("invert"),
      ;
      
      public final String propertyName;
      
      DevTypeRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevUseRestriction
   {
      devUses("devUses"),
      invert("invert"),
      ;
      
      public final String propertyName;
      
      DevUseRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DirectiveGrantConfig
   {
      enabled("enabled"),
      maxMillis("maxMillis"),
      fallbackMode("fallbackMode"),
      ;
      
      public final String propertyName;
      
      DirectiveGrantConfig(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DirectiveGrantConfig_DataTemplateApplication
   {
      applyEnabled("applyEnabled"),
      applyMaxMillis("applyMaxMillis"),
      applyFallbackMode("applyFallbackMode"),
      ;
      
      public final String propertyName;
      
      DirectiveGrantConfig_DataTemplateApplication(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum EnabledRestriction
   {
      enabledValue("enabledValue"),
      invert("invert"),
      ;
      
      public final String propertyName;
      
      EnabledRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum ExplicitSupervision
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
      type("type"),
      devPlatform("devPlatform"),
      loStart("loStart"),
      loStop("loStop"),
      hiStart("hiStart"),
      hiStop("hiStop"),
      invertedLoStart("invertedLoStart"),
      invertedLoStop("invertedLoStop"),
      invertedHiStart("invertedHiStart"),
      invertedHiStop("invertedHiStop"),
      ;
      
      public final String propertyName;
      
      ExplicitSupervision(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum GeneralDevRestriction
   {
      devModRestriction("devModRestriction"),
      devSubTypeRestriction("devSubTypeRestriction"),
      devTypeRestriction("devTypeRestriction"),
      devUseRestriction("devUseRestriction"),
      zoneTypeRestriction("zoneTypeRestriction"),
      specificDevRestriction("specificDevRestriction"),
      devGroupRestriction("devGroupRestriction"),
      devAncestorRestriction("devAncestorRestriction"),
      specificControlledAreaRestriction("specificControlledAreaRestriction"),
      specificControllerRestriction("specificControllerRestriction"),
      lookupDevRestriction("lookupDevRestriction"),
      accountRestriction("accountRestriction"),
      credReaderCommTypeRestriction("credReaderCommTypeRestriction"),
      enabledRestriction("enabledRestriction"),
      partitionRestriction("partitionRestriction"),
      ;
      
      public final String propertyName;
      
      GeneralDevRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum HostGrantConfig
   {
      enabled("enabled"),
      timeout("timeout"),
      ldapHostGrantConfig("ldapHostGrantConfig"),
      fallbackMode("fallbackMode"),
      initiationMode("initiationMode"),
      ;
      
      public final String propertyName;
      
      HostGrantConfig(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum HostGrantConfig_DataTemplateApplication
   {
      applyEnabled("applyEnabled"),
      applyTimeout("applyTimeout"),
      ;
      
      public final String propertyName;
      
      HostGrantConfig_DataTemplateApplication(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum KeyMap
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
      elements("elements"),
      ;
      
      public final String propertyName;
      
      KeyMap(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum KeyMapElement
   {
      unid("unid"),
      rawKeyCode("rawKeyCode"),
      numBits("numBits"),
      keyChar("keyChar"),
      ;
      
      public final String propertyName;
      
      KeyMapElement(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
}
