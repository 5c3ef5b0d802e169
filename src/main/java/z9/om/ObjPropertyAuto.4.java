package z9.om;

import z9.obfuscation.NoObfuscate;

/**
 * Nested enums that map each constant to its property name string.
 */
@NoObfuscate
public class ObjPropertyAuto
{
   @NoObfuscate
   public enum LdapHostGrantConfig
   {
      enabled("enabled"),
      host("host"),
      port("port"),
      useSSL("useSSL"),
      useLDAPS("useLDAPS"),
      principal("principal"),
      credentials("credentials"),
      root("root"),
      credNumAttribute("credNumAttribute"),
      timeout("timeout"),
      storageLockerAdminRoles("storageLockerAdminRoles"),
      padCredNumToLength("padCredNumToLength"),
      idNumAttribute("idNumAttribute"),
      facilityCodeAttribute("facilityCodeAttribute");

      public final String propertyName;
      LdapHostGrantConfig(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum LookupDevRestriction
   {
      name("name"),
      tag("tag"),
      uuid("uuid"),
      unid("unid"),
      nameLike("nameLike"),
      externalId("externalId");

      public final String propertyName;
      LookupDevRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum MultiCredDoorAccessRestriction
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
      elements("elements");

      public final String propertyName;
      MultiCredDoorAccessRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum MultiCredDoorAccessRestrictionElement
   {
      unid("unid"),
      credType("credType"),
      credHolderType("credHolderType"),
      credCount("credCount"),
      noTypeRestriction("noTypeRestriction"),
      restriction("restriction");

      public final String propertyName;
      MultiCredDoorAccessRestrictionElement(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum OssDevConfig
   {
      ossId("ossId"),
      ossEnabled("ossEnabled");

      public final String propertyName;
      OssDevConfig(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum RepeatingPulseConfig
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
      pattern("pattern");

      public final String propertyName;
      RepeatingPulseConfig(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum RepeatingPulsePattern
   {
      pulseSpacing("pulseSpacing"),
      subPulsesPerPulse("subPulsesPerPulse"),
      subPulseWidth("subPulseWidth"),
      subPulseSpacing("subPulseSpacing"),
      pulseLimit("pulseLimit");

      public final String propertyName;
      RepeatingPulsePattern(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ScriptGrantConfig
   {
      enabled("enabled"),
      script("script"),
      maxInstructions("maxInstructions"),
      maxMillis("maxMillis"),
      fallbackMode("fallbackMode");

      public final String propertyName;
      ScriptGrantConfig(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ScriptGrantConfig_DataTemplateApplication
   {
      applyEnabled("applyEnabled"),
      applyScript("applyScript"),
      applyMaxInstructions("applyMaxInstructions"),
      applyMaxMillis("applyMaxMillis"),
      applyFallbackMode("applyFallbackMode");

      public final String propertyName;
      ScriptGrantConfig_DataTemplateApplication(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum SpecificDevRestriction
   {
      devs("devs"),
      invert("invert");

      public final String propertyName;
      SpecificDevRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum Supervision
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
      devPlatform("devPlatform");

      public final String propertyName;
      Supervision(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ZoneTypeRestriction
   {
      zoneTypes("zoneTypes"),
      invert("invert");

      public final String propertyName;
      ZoneTypeRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ActuatorMultiStateDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      multiStateLevel("multiStateLevel");

      public final String propertyName;
      ActuatorMultiStateDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ActuatorPulseDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      pulseMillis("pulseMillis");

      public final String propertyName;
      ActuatorPulseDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ActuatorRepeatingPulseDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      assertionConditions("assertionConditions"),
      repeatingPulseConfig("repeatingPulseConfig");

      public final String propertyName;
      ActuatorRepeatingPulseDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum AssertionConditionsDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      assertionConditions("assertionConditions");

      public final String propertyName;
      AssertionConditionsDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum CameraPtzGoToPresetDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      presetName("presetName"),
      presetExternalId("presetExternalId");

      public final String propertyName;
      CameraPtzGoToPresetDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ControlledAreaResetOccupancyDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      occupancy("occupancy");

      public final String propertyName;
      ControlledAreaResetOccupancyDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ControllerFactoryResetDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      devUse("devUse");

      public final String propertyName;
      ControllerFactoryResetDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum CredHolderStateResetDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      credHolderExpression("credHolderExpression"),
      resetDevsAndDates("resetDevsAndDates"),
      resetUseCount("resetUseCount"),
      freeApbPass("freeApbPass"),
      resetConsecutivePinErrors("resetConsecutivePinErrors"),
      resetConsecutiveAccessDenieds("resetConsecutiveAccessDenieds"),
      resetConsecutiveLoginPasswordErrors("resetConsecutiveLoginPasswordErrors"),
      resetConsecutiveLoginDenieds("resetConsecutiveLoginDenieds");

      public final String propertyName;
      CredHolderStateResetDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum CredReaderCommConfigDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      port("port"),
      speed("speed");

      public final String propertyName;
      CredReaderCommConfigDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum CredReaderDisplayDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      assertionConditions("assertionConditions"),
      pattern("pattern");

      public final String propertyName;
      CredReaderDisplayDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum CredStateResetDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      credExpression("credExpression"),
      resetDevsAndDates("resetDevsAndDates"),
      resetUseCount("resetUseCount"),
      freeApbPass("freeApbPass"),
      resetConsecutivePinErrors("resetConsecutivePinErrors"),
      resetConsecutiveAccessDenieds("resetConsecutiveAccessDenieds"),
      resetConsecutiveLoginPasswordErrors("resetConsecutiveLoginPasswordErrors"),
      resetConsecutiveLoginDenieds("resetConsecutiveLoginDenieds");

      public final String propertyName;
      CredStateResetDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DevActionAssertionConditions
   {
      durationSecsExpression("durationSecsExpression"),
      policyPriority("policyPriority");

      public final String propertyName;
      DevActionAssertionConditions(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DevActionParams
   {
      unid("unid"),
      version("version"),
      type("type");

      public final String propertyName;
      DevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DeviceFileTransferDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      deviceFile("deviceFile");

      public final String propertyName;
      DeviceFileTransferDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DoorModeDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      resetToDefault("resetToDefault"),
      doorMode("doorMode"),
      assertionConditions("assertionConditions");

      public final String propertyName;
      DoorModeDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DoorMomentaryUnlockDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      extDoorTime("extDoorTime"),
      strikeTime("strikeTime"),
      heldTime("heldTime"),
      heldPreAlarmWarnTime("heldPreAlarmWarnTime"),
      elevatorFloors("elevatorFloors");

      public final String propertyName;
      DoorMomentaryUnlockDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum PolicyTriggerDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      policyExpression("policyExpression");

      public final String propertyName;
      PolicyTriggerDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum PresentCredDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      credExpression("credExpression"),
      noLookup("noLookup"),
      credTechnology("credTechnology"),
      credContents("credContents"),
      bioTechnology("bioTechnology"),
      bioVerified("bioVerified");

      public final String propertyName;
      PresentCredDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum RestoreBackupDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      path("path");

      public final String propertyName;
      RestoreBackupDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum SchedOverrideDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      schedExpression("schedExpression"),
      indefinite("indefinite"),
      level("level");

      public final String propertyName;
      SchedOverrideDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum SensorSetValueDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      value("value");

      public final String propertyName;
      SensorSetValueDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum SetPolicyVariableDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      variableName("variableName"),
      variableValue("variableValue");

      public final String propertyName;
      SetPolicyVariableDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum SoftwareUpdateDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      softwareUpdate("softwareUpdate");

      public final String propertyName;
      SoftwareUpdateDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ThreatLvlDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      resetToDefault("resetToDefault"),
      threatLvl("threatLvl"),
      assertionConditions("assertionConditions");

      public final String propertyName;
      ThreatLvlDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum AddDevClaimAction
   {
      unid("unid"),
      type("type"),
      devCreationTemplateType("devCreationTemplateType"),
      name("name"),
      account("account"),
      encryptionKeyRefUnid("encryptionKeyRefUnid");

      public final String propertyName;
      AddDevClaimAction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DevClaim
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
      unid("unid"),
      devInfo("devInfo"),
      expires("expires"),
      action("action");

      public final String propertyName;
      DevClaim(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DevClaimAction
   {
      unid("unid"),
      type("type");

      public final String propertyName;
      DevClaimAction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DevClaimDevInfo
   {
      devPlatform("devPlatform"),
      devType("devType"),
      devSubType("devSubType"),
      devMod("devMod"),
      tag("tag"),
      uuid("uuid"),
      externalId("externalId"),
      macAddress("macAddress"),
      serialNum("serialNum"),
      registrationCode("registrationCode");

      public final String propertyName;
      DevClaimDevInfo(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum RedirectDevClaimAction
   {
      unid("unid"),
      type("type"),
      address("address"),
      port("port"),
      cert("cert");

      public final String propertyName;
      RedirectDevClaimAction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ActivityStateRestriction
   {
      activityStates("activityStates"),
      invert("invert");

      public final String propertyName;
      ActivityStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ArmingReadyStateRestriction
   {
      armingReadyStates("armingReadyStates"),
      invert("invert");

      public final String propertyName;
      ArmingReadyStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ArmingStateRestriction
   {
      armingStates("armingStates"),
      invert("invert");

      public final String propertyName;
      ArmingStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ArmingTypeStateRestriction
   {
      armingTypeStates("armingTypeStates"),
      invert("invert");

      public final String propertyName;
      ArmingTypeStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum BatteryStateRestriction
   {
      batteryStates("batteryStates"),
      invert("invert");

      public final String propertyName;
      BatteryStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum BypassStateRestriction
   {
      bypassStates("bypassStates"),
      invert("invert");

      public final String propertyName;
      BypassStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum CommActivityStateRestriction
   {
      commActivityStates("commActivityStates"),
      invert("invert");

      public final String propertyName;
      CommActivityStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum CommEncryptionStateRestriction
   {
      commEncryptionStates("commEncryptionStates"),
      invert("invert");

      public final String propertyName;
      CommEncryptionStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum CommStateRestriction
   {
      commStates("commStates"),
      invert("invert");

      public final String propertyName;
      CommStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum CompoundDevStateRestriction
   {
      invert("invert"),
      op("op"),
      compoundDevStateRestrictions("compoundDevStateRestrictions"),
      devAspectStateRestrictions("devAspectStateRestrictions"),
      unid("unid");

      public final String propertyName;
      CompoundDevStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ConfigStateRestriction
   {
      configStates("configStates"),
      invert("invert");

      public final String propertyName;
      ConfigStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DelayStateRestriction
   {
      delayStates("delayStates"),
      invert("invert");

      public final String propertyName;
      DelayStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DevAspectState
   {
      unid("unid"),
      devAspect("devAspect"),
      hwTime("hwTime"),
      dbTime("dbTime"),
      hwTimeMillis("hwTimeMillis"),
      dbTimeMillis("dbTimeMillis"),
      hwTimeZone("hwTimeZone"),
      configState("configState"),
      configStateStale("configStateStale"),
      maintenanceState("maintenanceState"),
      maintenanceStateStale("maintenanceStateStale"),
      licenseState("licenseState"),
      licenseStateStale("licenseStateStale"),
      delayState("delayState"),
      delayStateStale("delayStateStale"),
      commState("commState"),
      commStateStale("commStateStale"),
      commActivityState("commActivityState"),
      commActivityStateStale("commActivityStateStale"),
      supervisionState("supervisionState"),
      supervisionStateStale("supervisionStateStale"),
      powerState("powerState"),
      powerStateStale("powerStateStale"),
      batteryState("batteryState"),
      batteryStateStale("batteryStateStale"),
      tamperState("tamperState"),
      tamperStateStale("tamperStateStale"),
      securityState("securityState"),
      securityStateStale("securityStateStale"),
      troubleState("troubleState"),
      troubleStateStale("troubleStateStale"),
      armingState("armingState"),
      armingStateStale("armingStateStale"),
      armingTypeState("armingTypeState"),
      armingTypeStateStale("armingTypeStateStale"),
      armingReadyState("armingReadyState"),
      armingReadyStateStale("armingReadyStateStale"),
      bypassState("bypassState"),
      bypassStateStale("bypassStateStale"),
      maskingState("maskingState"),
      maskingStateStale("maskingStateStale"),
      activityState("activityState"),
      activityStateStale("activityStateStale"),
      doorMode("doorMode"),
      doorModeStale("doorModeStale"),
      rawValue("rawValue"),
      rawValueStale("rawValueStale"),
      cookedValue("cookedValue"),
      cookedValueStale("cookedValueStale"),
      data("data"),
      dataStale("dataStale"),
      externalState("externalState"),
      externalStateStale("externalStateStale"),
      threatLvl("threatLvl"),
      threatLvlStale("threatLvlStale"),
      repeatingPulsePattern("repeatingPulsePattern"),
      commEncryptionState("commEncryptionState"),
      commEncryptionStateStale("commEncryptionStateStale"),
      doorLocalState("doorLocalState"),
      doorLocalStateStale("doorLocalStateStale"),
      commOfflineReason("commOfflineReason"),
      commOfflineReasonStale("commOfflineReasonStale"),
      pairingState("pairingState"),
      pairingStateStale("pairingStateStale"),
      valueQuality("valueQuality");

      public final String propertyName;
      DevAspectState(String pn) { this.propertyName = pn; }
   }
}
