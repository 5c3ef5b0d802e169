package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import org.luaj.vm2.LuaTable;

import z9.brand.apollo.om.ApolloDoorDevModConfig;
import z9.drivers.allegion.engage.om.AllegionEngageDoorDevModConfig;
import z9.drivers.allegion.yonomi.om.AllegionYonomiDoorDevModConfig;
import z9.drivers.ascend.om.AscendKoneDoorDevModConfig;
import z9.drivers.ascend.om.AscendKoneElevatorFloorDevModConfig;
import z9.drivers.assa.dsr.om.AssaDsrDoorDevModConfig;
import z9.drivers.axis.pacs.om.AxisPacsDoorDevModConfig;
import z9.drivers.dormakaba.evo.om.DormakabaEvoDoorDevModConfig;
import z9.drivers.fath.tanlock.om.TanLockDoorDevModConfig;
import z9.drivers.korelock.om.KoreLockDoorDevModConfig;
import z9.drivers.mercury.om.MercuryScpControllerDevModConfig;
import z9.drivers.mercury.om.MercurySioControllerDevModConfig;
import z9.drivers.onity.owl.om.OnityDoorDevModConfig;
import z9.drivers.onity.owl.om.OnityWapDevModConfig;
import z9.drivers.onvif.pacs.om.OnvifPacsDoorDevModConfig;
import z9.drivers.rcp.om.RcpControllerDevModConfig;
import z9.drivers.spcore.om.SpCoreControllerDevModConfig;
import z9.drivers.stanley.el.om.StanleyElGatewayDevModConfig;
import z9.drivers.z9lockio.om.Z9LockDoorDevModConfig;
import z9.drivers.z9lockio.om.Z9LockEvtPolicy;
import z9.drivers.zkaccess.ZkControllerDevModConfig;
import z9.drivers.zkaccess.ZkCredReaderDevModConfig;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;

/**
 * Converts a device module configuration into a Lua table, branching on the device type and
 * copying each type-specific setting into the table.
 */
@Obfuscate
public class Domain2LuaAuto
{
  /**
   * Returns null for a null config, so every nested toLuaTable call below passes a missing
   * sub-config through as null instead of throwing. The Lua side therefore sees a missing field,
   * not an empty table, when a sub-config is absent.
   */
  public static final LuaTable toLuaTable(@CheckForNull DevModConfig o) {
    if (o == null) {
      return null;
    }

    // The table always gets the common keys unid, version and type, even when the type matches no
    // branch below. A script can read type to decide which other keys to expect.
    LuaTable t = new LuaTable();

    set(t, "unid", o.getUnid());
    set(t, "version", o.getVersion());
    set(t, "type", o.getType());

    // The branches compare the enum with ==, so exactly one branch runs per type. A type with no
    // branch, like the ones marked as having no type-specific settings, gets only the three common
    // keys.
    if (o.getType() == DevModConfigType.DOOR_APOLLO) {
      // The cast goes through proxySafeCast, not a Java cast, so a proxied config object can still
      // be read through the concrete getters. The cast type must match the type tested by the
      // branch, or the cast fails at runtime.
      ApolloDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, ApolloDoorDevModConfig.class);
      set(t, "fastTurnstileMode", oCast.getFastTurnstileMode());
    } else if (o.getType() == DevModConfigType.CONTROLLER_ALLEGION_ENGAGE) {
      // no type-specific settings
    } else if (o.getType() == DevModConfigType.DOOR_ALLEGION_ENGAGE) {
      // Most getters are copied straight through. Only the list, the nested wifiSettings config
      // and the alignment value, which becomes text through String.valueOf, get special handling.
      AllegionEngageDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, AllegionEngageDoorDevModConfig.class);
      set(t, "configType", oCast.getConfigType());
      set(t, "centralDecisionModeTimeout", oCast.getCentralDecisionModeTimeout());
      set(t, "credentialSectorNum", oCast.getCredentialSectorNum());
      set(t, "jaguarSectors", oCast.getJaguarSectors());
      set(t, "lockId", oCast.getLockId());
      set(t, "firstManIn", oCast.getFirstManIn());
      set(t, "dogOnNextExitEnable", oCast.getDogOnNextExitEnable());
      set(t, "batteryFailState", oCast.getBatteryFailState());
      set(t, "blinkInteriorLedWhenLocked", oCast.getBlinkInteriorLedWhenLocked());
      set(t, "privacyRapidBlink", oCast.getPrivacyRapidBlink());
      set(t, "ipbAuditEnable", oCast.getIpbAuditEnable());
      set(t, "wifiAlertEnable", oCast.getWifiAlertEnable());
      // The key is added only when the list is non-null. A null list leaves wifiAlertSelection
      // absent, while an empty list gives an empty table.
      if (oCast.getWifiAlertSelection() != null) {
        // The list becomes a Lua sequence keyed from 1, matching Lua's ipairs and the # length
        // operator, so scripts can index it the usual way. For example, ["a","b"] becomes
        // {[1]="a", [2]="b"}.
        LuaTable a = new LuaTable();
        // The index starts at 1 and is post-incremented, so the entries stay contiguous in the
        // order the list iterates.
        int i = 1;
        // Each element is stored as it is. A null element is handed to set like any other value.
        for (String e : oCast.getWifiAlertSelection()) {
          set(a, i++, e);
        }
        set(t, "wifiAlertSelection", a);
      }
      set(t, "beeperEnable", oCast.getBeeperEnable());
      set(t, "readerSensitivity", oCast.getReaderSensitivity());
      set(t, "proxConfigHID", oCast.getProxConfigHID());
      set(t, "proxConfigGECASI", oCast.getProxConfigGECASI());
      set(t, "proxConfigGE4001", oCast.getProxConfigGE4001());
      set(t, "proxConfigGE4002", oCast.getProxConfigGE4002());
      set(t, "proxConfigAWID", oCast.getProxConfigAWID());
      set(t, "uid14443", oCast.getUid14443());
      set(t, "mifare14443", oCast.getMifare14443());
      set(t, "mifarePlus14443", oCast.getMifarePlus14443());
      set(t, "noc14443", oCast.getNoc14443());
      set(t, "IClass15693", oCast.getIClass15693());
      set(t, "uid15693", oCast.getUid15693());
      set(t, "IClassUID40B", oCast.getIClassUID40B());
      set(t, "pivConfig", oCast.getPivConfig());
      set(t, "IClassFormat", oCast.getIClassFormat());
      set(t, "magTrack1", oCast.getMagTrack1());
      set(t, "magTrack2", oCast.getMagTrack2());
      set(t, "magTrack3", oCast.getMagTrack3());
      set(t, "magLowPowerEnable", oCast.getMagLowPowerEnable());
      set(t, "backlightTimeout", oCast.getBacklightTimeout());
      set(t, "keyboardOutputFormat", oCast.getKeyboardOutputFormat());
      set(t, "keypadFacilityCode", oCast.getKeypadFacilityCode());
      set(t, "keypadBufferCache", oCast.getKeypadBufferCache());
      set(t, "keystrokeTimeout", oCast.getKeystrokeTimeout());
      set(t, "pinLength", oCast.getPinLength());
      set(t, "pinEnable", oCast.getPinEnable());
      set(t, "gatewayCommFailSafeMode", oCast.getGatewayCommFailSafeMode());
      set(t, "invalidCardPresentedAudit", oCast.getInvalidCardPresentedAudit());
      set(t, "dpsAuditsEnable", oCast.getDpsAuditsEnable());
      set(t, "dbDownloadIntervalHours", oCast.getDbDownloadIntervalHours());
      set(t, "wifiSettings", toLuaTable(oCast.getWifiSettings()));
      set(t, "IClassSecure", oCast.getIClassSecure());
      set(t, "dbDownloadIntervalAlignment", String.valueOf(oCast.getDbDownloadIntervalAlignment()));
      set(t, "wifiDownloadRetryTimeInterval", oCast.getWifiDownloadRetryTimeInterval());
      set(t, "wifiDownloadRetryCount", oCast.getWifiDownloadRetryCount());
    } else if (o.getType() == DevModConfigType.DOOR_ALLEGION_YONOMI) {
      // Only the fields listed here reach the script. A new getter on this config needs a matching
      // set line here, or Lua never sees it.
      AllegionYonomiDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, AllegionYonomiDoorDevModConfig.class);
      set(t, "beeper", oCast.getBeeper());
      set(t, "bleMobileCredential", oCast.getBleMobileCredential());
      set(t, "bleCredentialPerformance", oCast.getBleCredentialPerformance());
      set(t, "bleCredentialReadRange", oCast.getBleCredentialReadRange());
      set(t, "receiveWifiConnectionEvents", oCast.getReceiveWifiConnectionEvents());
      set(t, "mifareClassic", oCast.getMifareClassic());
      set(t, "mifareDesfire", oCast.getMifareDesfire());
      set(t, "mifareDesfireLight", oCast.getMifareDesfireLight());
      set(t, "mifare2Go", oCast.getMifare2Go());
      set(t, "androidHce", oCast.getAndroidHce());
      set(t, "appleNfc", oCast.getAppleNfc());
      set(t, "nfcConfigCard", oCast.getNfcConfigCard());
      set(t, "IClassCredentialSetting", oCast.getIClassCredentialSetting());
      set(t, "iso14443SecurityMethod", oCast.getIso14443SecurityMethod());
      set(t, "iso15693SecurityMethod", oCast.getIso15693SecurityMethod());
      set(t, "noTour", oCast.getNoTour());
      set(t, "unauthorizedUserEventEnabled", oCast.getUnauthorizedUserEventEnabled());
      set(t, "interiorLedBlinking", oCast.getInteriorLedBlinking());
      set(t, "powerFailLockMode", oCast.getPowerFailLockMode());
      set(t, "blockConstructionMode", oCast.getBlockConstructionMode());
      set(t, "doubleTapEnabled", oCast.getDoubleTapEnabled());
      set(t, "keyOverrideEventEnabled", oCast.getKeyOverrideEventEnabled());
      set(t, "bruteForceMitigation", oCast.getBruteForceMitigation());
    } else if (o.getType() == DevModConfigType.DOOR_ASCEND_KONE) {
      // The door branch and the elevator floor branch below both write landingId. A script can
      // read it the same way whichever of the two types it receives.
      AscendKoneDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, AscendKoneDoorDevModConfig.class);
      set(t, "terminalId", oCast.getTerminalId());
      set(t, "terminalType", oCast.getTerminalType());
      set(t, "landingId", oCast.getLandingId());
    } else if (o.getType() == DevModConfigType.ELEVATOR_FLOOR_ASCEND_KONE) {
      // This branch copies only landingId and floorMark. Any other getter on this config does not
      // reach Lua.
      AscendKoneElevatorFloorDevModConfig oCast = ObjectModel.proxySafeCast(o, AscendKoneElevatorFloorDevModConfig.class);
      set(t, "landingId", oCast.getLandingId());
      set(t, "floorMark", oCast.getFloorMark());
    } else if (o.getType() == DevModConfigType.CONTROLLER_ASSA_APERIO) {
      // no type-specific settings
    } else if (o.getType() == DevModConfigType.DOOR_ASSA_APERIO) {
      // no type-specific settings
    } else if (o.getType() == DevModConfigType.DOOR_ASSA_DSR) {
      // These values are copied with no range checks. Any limits have to hold in the config object
      // itself.
      AssaDsrDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, AssaDsrDoorDevModConfig.class);
      set(t, "visibleFeedback", oCast.getVisibleFeedback());
      set(t, "audibleFeedback", oCast.getAudibleFeedback());
      set(t, "visibleIndicators", oCast.getVisibleIndicators());
      set(t, "audibleIndicators", oCast.getAudibleIndicators());
      set(t, "lockoutAttempts", oCast.getLockoutAttempts());
      set(t, "lockoutDuration", oCast.getLockoutDuration());
      set(t, "panicMode", oCast.getPanicMode());
      set(t, "schedulerPeriodMinutes", oCast.getSchedulerPeriodMinutes());
      set(t, "lowVoltage", oCast.getLowVoltage());
      set(t, "failOpenSecure", oCast.getFailOpenSecure());
      set(t, "rexHeldTime", oCast.getRexHeldTime());
      set(t, "audibleAccess", oCast.getAudibleAccess());
    } else if (o.getType() == DevModConfigType.DOOR_AXIS_PACS) {
      // The Axis, Onvif and KoreLock door branches all use the same key, heartbeatInterval, so a
      // script can read it under one name across these types.
      AxisPacsDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, AxisPacsDoorDevModConfig.class);
      set(t, "heartbeatInterval", oCast.getHeartbeatInterval());
    } else if (o.getType() == DevModConfigType.DOOR_DORMAKABA_EVO) {
      // Only these four Dormakaba settings are copied.
      DormakabaEvoDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, DormakabaEvoDoorDevModConfig.class);
      set(t, "keyCodeEnabled", oCast.getKeyCodeEnabled());
      set(t, "oneTouchRelock", oCast.getOneTouchRelock());
      set(t, "volume", oCast.getVolume());
      set(t, "credentialOperationMode", oCast.getCredentialOperationMode());
    } else if (o.getType() == DevModConfigType.DOOR_FATH_TANLOCK) {
      // Only these five TanLock settings are copied.
      TanLockDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, TanLockDoorDevModConfig.class);
      set(t, "simpleUid", oCast.getSimpleUid());
      set(t, "legicFsUid", oCast.getLegicFsUid());
      set(t, "insideSecureUid", oCast.getInsideSecureUid());
      set(t, "loopAppCard", oCast.getLoopAppCard());
      set(t, "loopAppIsProduction", oCast.getLoopAppIsProduction());
    } else if (o.getType() == DevModConfigType.DOOR_KORELOCK) {
      // The programming code and smart PIN seed are copied into the table like any other field.
      // Any script that receives this table can read them.
      KoreLockDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, KoreLockDoorDevModConfig.class);
      set(t, "alarmTriggerTime", oCast.getAlarmTriggerTime());
      set(t, "keypadLockoutCount", oCast.getKeypadLockoutCount());
      set(t, "keypadLockoutTime", oCast.getKeypadLockoutTime());
      set(t, "heartbeatInterval", oCast.getHeartbeatInterval());
      set(t, "mute", oCast.getMute());
      set(t, "muteAlarm", oCast.getMuteAlarm());
      set(t, "nfc", oCast.getNfc());
      set(t, "noEnterCode", oCast.getNoEnterCode());
      set(t, "onlineAutoLock", oCast.getOnlineAutoLock());
      set(t, "programmingCode", oCast.getProgrammingCode());
      set(t, "smartPinEnabled", oCast.getSmartPinEnabled());
      set(t, "smartPinSeed", oCast.getSmartPinSeed());
      set(t, "wakeWifi", oCast.getWakeWifi());
      set(t, "wifiEnabled", oCast.getWifiEnabled());
      set(t, "manualAutoLockTimeout", oCast.getManualAutoLockTimeout());
    } else if (o.getType() == DevModConfigType.CONTROLLER_MERCURY_SCP) {
      // Key references become tables tagged with "EncryptionKeyRef" through toLuaTable_AsRef, not
      // raw key values. The Mercury SCP, Mercury SIO and Stanley gateway branches use the same
      // tag.
      MercuryScpControllerDevModConfig oCast = ObjectModel.proxySafeCast(o, MercuryScpControllerDevModConfig.class);
      set(t, "enableDownstream", oCast.getEnableDownstream());
      set(t, "encryptionType", oCast.getEncryptionType());
      set(t, "aesMasterKey1Ref", toLuaTable_AsRef(oCast.getAesMasterKey1Ref(), "EncryptionKeyRef"));
      set(t, "aesMasterKey2Ref", toLuaTable_AsRef(oCast.getAesMasterKey2Ref(), "EncryptionKeyRef"));
      set(t, "aesMasterKeyIndex", oCast.getAesMasterKeyIndex());
      set(t, "powerSupplyType", oCast.getPowerSupplyType());
      set(t, "verifyControllerCert", oCast.getVerifyControllerCert());
    } else if (o.getType() == DevModConfigType.CONTROLLER_MERCURY_SIO) {
      // encryptionType uses the same key name as in the Mercury SCP branch. secretKeyRef is
      // converted to a tagged reference table the same way.
      MercurySioControllerDevModConfig oCast = ObjectModel.proxySafeCast(o, MercurySioControllerDevModConfig.class);
      set(t, "commMode", oCast.getCommMode());
      set(t, "scanInputsInReverse", oCast.getScanInputsInReverse());
      set(t, "encryptionType", oCast.getEncryptionType());
      set(t, "secretKeyRef", toLuaTable_AsRef(oCast.getSecretKeyRef(), "EncryptionKeyRef"));
    } else if (o.getType() == DevModConfigType.DOOR_ONITY_OWL) {
      // outputPower uses the same key name as in the Onity WAP branch below.
      OnityDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, OnityDoorDevModConfig.class);
      set(t, "outputPower", oCast.getOutputPower());
      set(t, "authorizationValue", oCast.getAuthorizationValue());
      set(t, "enableKeypad", oCast.getEnableKeypad());
      set(t, "enableLockingBack", oCast.getEnableLockingBack());
      set(t, "enablePrivacy", oCast.getEnablePrivacy());
      set(t, "enableOfficeModeWithCard", oCast.getEnableOfficeModeWithCard());
      set(t, "enableBlockedModeWithCard", oCast.getEnableBlockedModeWithCard());
      set(t, "enableBuzzer", oCast.getEnableBuzzer());
      set(t, "enableLatchMonitoring", oCast.getEnableLatchMonitoring());
      set(t, "enableDoorSensorSwitch", oCast.getEnableDoorSensorSwitch());
      set(t, "enableAfcOnExit_AfcMode", oCast.getEnableAfcOnExit_AfcMode());
      set(t, "enableAfcOnEntry_AfcCard", oCast.getEnableAfcOnEntry_AfcCard());
      set(t, "enableAfcRelockTimer", oCast.getEnableAfcRelockTimer());
      set(t, "afcRelockTimeInSecsNotMins", oCast.getAfcRelockTimeInSecsNotMins());
      set(t, "afcRelockTime", oCast.getAfcRelockTime());
      set(t, "deadboltEndsAfcMode", oCast.getDeadboltEndsAfcMode());
      set(t, "precedenceOfCardOrLockData", oCast.getPrecedenceOfCardOrLockData());
    } else if (o.getType() == DevModConfigType.CONTROLLER_ONITY_WAP) {
      // Only these seven WAP settings are copied.
      OnityWapDevModConfig oCast = ObjectModel.proxySafeCast(o, OnityWapDevModConfig.class);
      set(t, "wapId", oCast.getWapId());
      set(t, "siteId", oCast.getSiteId());
      set(t, "numMissedLockHeartbeats", oCast.getNumMissedLockHeartbeats());
      set(t, "channelId", oCast.getChannelId());
      set(t, "outputPower", oCast.getOutputPower());
      set(t, "frequencyAgility", oCast.getFrequencyAgility());
      set(t, "heartbeatFrequency", oCast.getHeartbeatFrequency());
    } else if (o.getType() == DevModConfigType.DOOR_ONVIF_PACS) {
      // This branch copies only heartbeatInterval, the same as the Axis door branch.
      OnvifPacsDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, OnvifPacsDoorDevModConfig.class);
      set(t, "heartbeatInterval", oCast.getHeartbeatInterval());
    } else if (o.getType() == DevModConfigType.CONTROLLER_RCP) {
      // The nested driver config is converted through the overload for its own type. A null config
      // leaves the key unset, not an empty table.
      RcpControllerDevModConfig oCast = ObjectModel.proxySafeCast(o, RcpControllerDevModConfig.class);
      set(t, "policyDriverConfig", toLuaTable(oCast.getPolicyDriverConfig()));
    } else if (o.getType() == DevModConfigType.CONTROLLER_Z9_SPCORE) {
      // Each nested config is converted separately, and any one of them may be null. Scripts must
      // check each sub-table before indexing into it.
      SpCoreControllerDevModConfig oCast = ObjectModel.proxySafeCast(o, SpCoreControllerDevModConfig.class);
      set(t, "policyDriverConfig", toLuaTable(oCast.getPolicyDriverConfig()));
      set(t, "dbMaintenanceDriverConfig", toLuaTable(oCast.getDbMaintenanceDriverConfig()));
      set(t, "psiaWebServicePublisherConfig", toLuaTable(oCast.getPsiaWebServicePublisherConfig()));
      set(t, "authenticationConfig", toLuaTable(oCast.getAuthenticationConfig()));
      set(t, "takeover", oCast.getTakeover());
      set(t, "upload", oCast.getUpload());
      set(t, "allegionEngageDriverConfig", toLuaTable(oCast.getAllegionEngageDriverConfig()));
      set(t, "secondaryDriverConfig", toLuaTable(oCast.getSecondaryDriverConfig()));
      set(t, "spCoreSshConfig", toLuaTable(oCast.getSpCoreSshConfig()));
      set(t, "configOnly", oCast.getConfigOnly());
      set(t, "webAppEnableConfig", toLuaTable(oCast.getWebAppEnableConfig()));
      set(t, "timeSyncConfig", toLuaTable(oCast.getTimeSyncConfig()));
    } else if (o.getType() == DevModConfigType.DOOR_STANLEY_EL) {
      // no type-specific settings
    } else if (o.getType() == DevModConfigType.CONTROLLER_STANLEY_EL_GATEWAY) {
      // Only a tagged reference to the public key is exposed here.
      StanleyElGatewayDevModConfig oCast = ObjectModel.proxySafeCast(o, StanleyElGatewayDevModConfig.class);
      set(t, "publicKeyRef", toLuaTable_AsRef(oCast.getPublicKeyRef(), "EncryptionKeyRef"));
    } else if (o.getType() == DevModConfigType.DOOR_Z9_LOCK) {
      // The key "function" is a Lua reserved word. Scripts must read it as t["function"], not
      // t.function.
      Z9LockDoorDevModConfig oCast = ObjectModel.proxySafeCast(o, Z9LockDoorDevModConfig.class);
      set(t, "function", oCast.getFunction());
      set(t, "functionModifiers", toLuaTable(oCast.getFunctionModifiers()));
      set(t, "hostGrantConfig", toLuaTable(oCast.getHostGrantConfig()));
      // The null check matches the wifiAlertSelection handling. A null list omits evtPolicies, and
      // an empty list gives an empty table.
      if (oCast.getEvtPolicies() != null) {
        // Each policy is converted to its own table, so evtPolicies is a 1-based sequence of
        // tables.
        LuaTable a = new LuaTable();
        // The index starts at 1 so the sequence has no gaps.
        int i = 1;
        // Each element goes through the Z9LockEvtPolicy overload of toLuaTable.
        for (Z9LockEvtPolicy e : oCast.getEvtPolicies()) {
          set(a, i++, toLuaTable(e));
        }
        set(t, "evtPolicies", a);
      }
    } else if (o.getType() == DevModConfigType.CONTROLLER_ZK) {
      // The max counts and the biometric settings are copied as they are, with no clamping.
      ZkControllerDevModConfig oCast = ObjectModel.proxySafeCast(o, ZkControllerDevModConfig.class);
      set(t, "fakeFingerFunOn", oCast.getFakeFingerFunOn());
      set(t, "enableFakeFinger", oCast.getEnableFakeFinger());
      set(t, "fingerSensitivity", oCast.getFingerSensitivity());
      set(t, "faceAntiFake", oCast.getFaceAntiFake());
      set(t, "videoGain", oCast.getVideoGain());
      set(t, "videoQuality", oCast.getVideoQuality());
      set(t, "maxUserCount", oCast.getMaxUserCount());
      set(t, "maxFingerCount", oCast.getMaxFingerCount());
      set(t, "maxFaceCount", oCast.getMaxFaceCount());
      set(t, "maxVeinCount", oCast.getMaxVeinCount());
      set(t, "maxLogCount", oCast.getMaxLogCount());
    } else if (o.getType() == DevModConfigType.CRED_READER_ZK) {
      // Only these seven reader settings are copied.
      ZkCredReaderDevModConfig oCast = ObjectModel.proxySafeCast(o, ZkCredReaderDevModConfig.class);
      set(t, "zkFpVersion", oCast.getZkFpVersion());
      set(t, "VThreshold", oCast.getVThreshold());
      set(t, "MThreshold", oCast.getMThreshold());
      set(t, "faceVThreshold", oCast.getFaceVThreshold());
      set(t, "faceMThreshold", oCast.getFaceMThreshold());
      set(t, "fvVThreshold", oCast.getFvVThreshold());
      set(t, "fvMThreshold", oCast.getFvMThreshold());
    }
    // The table is never null when the config is non-null. It holds at least the three common
    // keys.
    return t;
  }

}
