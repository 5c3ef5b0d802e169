/*
 * Maps a DevMod door model to a set of per-setting boolean flags. forDevMod first sorts the model
 * into model groups by comparing it with fixed DevMod constants. It then sets each public field to
 * the OR of the groups listed for that setting, and callers read the fields directly. Each call
 * builds a new instance that shares no state with others.
 */
package z9.brand.allegion;

import z9.obfuscation.Obfuscate;
import z9.om.dev.DevMod;

/**
 * Plain holder of one flag per configuration setting, each named after that setting; the fields
 * are public and mutable, and a default-constructed instance has every flag false until forDevMod
 * fills it.
 */
@Obfuscate
public class AllegionEngageConfigExclusions
{
    public boolean type;
    public boolean relock;
    public boolean centralDecisionModeTimeout;
    public boolean credentialSectorNum;
    public boolean jaguarSectors;
    public boolean lockId;
    public boolean groupIds;
    public boolean doorPropDelay;
    public boolean doorPropDelayEnable;
    public boolean adaDelay;
    public boolean firstManIn;
    public boolean dogOnNextExitEnable;
    public boolean batteryFailState;
    public boolean blinkInteriorLedWhenLocked;
    public boolean privacyRapidBlink;
    public boolean ipbAuditEnable;
    public boolean dstEnable;
    public boolean dstStart;
    public boolean dstEnd;
    public boolean rtcTime;
    public boolean wifiAlertEnable;
    public boolean wifiAlertSelection;
    public boolean wifiDownloadRetryTimeInterval;
    public boolean wifiDownloadRetryCount;
    public boolean firmwareUrl;
    public boolean firmwareDownloadTime;
    public boolean firmwareImplementTime;
    public boolean dpsAuditsEnable;
    public boolean beeperEnable;
    public boolean readerSensitivity;
    public boolean proxConfigHID;
    public boolean proxConfigGECASI;
    public boolean proxConfigGE4001;
    public boolean proxConfigGE4002;
    public boolean proxConfigAWID;
    public boolean uid14443;
    public boolean mifare14443;
    public boolean mifarePlus14443;
    public boolean noc14443;
    public boolean iClass15693;
    public boolean uid15693;
    public boolean iClassUID40b;
    public boolean pivConfig;
    public boolean iClassFormat;
    public boolean iClassSecure;
    public boolean magTrack1;
    public boolean magTrack2;
    public boolean magTrack3;
    public boolean magLowPowerEnable;
    public boolean backlightTimeout;
    public boolean keyboardOutputFormat;
    public boolean keypadFacilityCode;
    public boolean keypadBufferCache;
    public boolean keystrokeTimeout;
    public boolean pinLength;
    public boolean pinEnable;
    public boolean immediateRelockEnable;
    public boolean gatewayCommFailSafeMode;
    public boolean invalidCardPresentedAudit;

    /**
     * Only == comparisons are used, so a null or unlisted DevMod throws nothing and matches no
     * group, leaving every flag false except iClass15693.
     */
    public static AllegionEngageConfigExclusions forDevMod(DevMod aDevMod)
    {
        AllegionEngageConfigExclusions e = new AllegionEngageConfigExclusions();
        // Group flags are computed once here and read by every assignment below, so moving a model
        // from one group to another changes every setting that names either group.
        boolean SC = aDevMod == DevMod.DOOR_ALLEGION_ENGAGE_CONTROL ||
                     aDevMod == DevMod.DOOR_ALLEGION_ENGAGE_CONTROL_FE410 ||
                     aDevMod == DevMod.DOOR_ALLEGION_ENGAGE_CONTROL_FE410B ||
                     aDevMod == DevMod.DOOR_ALLEGION_ENGAGE_CONTROL_FE410BM;
        boolean SCB = false;
        boolean MTB = false;
        boolean MTKB = false;
        // RC gathers four RC variants, and NDE and LE below likewise fold several variants into
        // one group, while NDEB and LEB keep the B variants apart so settings can treat them
        // differently.
        boolean RC = aDevMod == DevMod.DOOR_ALLEGION_ENGAGE_RC ||
                     aDevMod == DevMod.DOOR_ALLEGION_ENGAGE_RC11 ||
                     aDevMod == DevMod.DOOR_ALLEGION_ENGAGE_RC15 ||
                     aDevMod == DevMod.DOOR_ALLEGION_ENGAGE_RCK15;
        boolean XE360 = false;
        boolean RMRU = aDevMod == DevMod.DOOR_ALLEGION_ENGAGE_RMRU;
        boolean NDE = aDevMod == DevMod.DOOR_ALLEGION_ENGAGE_NDE || aDevMod == DevMod.DOOR_ALLEGION_ENGAGE_NDE_NDE;
        boolean NDEB = aDevMod == DevMod.DOOR_ALLEGION_ENGAGE_NDE_NDEB;
        boolean LE = aDevMod == DevMod.DOOR_ALLEGION_ENGAGE_LE || aDevMod == DevMod.DOOR_ALLEGION_ENGAGE_LE_LEMS || aDevMod == DevMod.DOOR_ALLEGION_ENGAGE_LE_LEMD;
        boolean LEB = aDevMod == DevMod.DOOR_ALLEGION_ENGAGE_LE_LEMB || aDevMod == DevMod.DOOR_ALLEGION_ENGAGE_LE_LEBMB;
        boolean CTE = aDevMod == DevMod.DOOR_ALLEGION_ENGAGE_CTE;

        // For DOOR_ALLEGION_ENGAGE_RC11 only RC is true, so type and relock come out false while
        // centralDecisionModeTimeout, jaguarSectors, lockId and groupIds come out true.
        e.type                          = SC || RMRU;
        e.relock                        = RMRU;
        e.centralDecisionModeTimeout    = SC || NDE || LE || RMRU || CTE || NDEB || LEB || RC;
        e.credentialSectorNum           = NDE || LE || SC || CTE || RMRU || NDEB || LEB || RC;
        e.jaguarSectors                 = RMRU || RC;
        e.lockId                        = RMRU || RC;
        e.groupIds                      = RMRU || RC;
        // doorPropDelay is set for SC alone, whereas doorPropDelayEnable also covers NDE, LE,
        // RMRU, NDEB and LEB; RC and CTE get neither.
        e.doorPropDelay                 = SC;
        e.doorPropDelayEnable           = NDE || SC || LE || RMRU || NDEB || LEB;
        e.adaDelay                      = SC || RMRU;
        e.firstManIn                    = SC || RMRU;
        e.dogOnNextExitEnable           = NDE || SC || LE || CTE || NDEB || LEB || RC;
        e.batteryFailState              = SC || RMRU || CTE || RC;
        // NDE is included here but NDEB is not, one place where the split between the plain and B
        // groups changes the result.
        e.blinkInteriorLedWhenLocked    = NDE || SC || CTE || RC;
        e.privacyRapidBlink             = NDE || SC || RMRU || CTE || RC;
        e.ipbAuditEnable                = NDE || SC || LE || RMRU || CTE || RC || NDEB || LEB;
        // dstEnable, dstStart, dstEnd and rtcTime are false for every model.
        e.dstEnable                     = false;
        e.dstStart                      = false;
        e.dstEnd                        = false;
        e.rtcTime                       = false;
        e.wifiAlertEnable               = SC || RC;
        e.wifiAlertSelection            = SC || RC;
        e.firmwareUrl                   = SC;
        e.firmwareDownloadTime          = SC;
        e.firmwareImplementTime         = SC;
        e.dpsAuditsEnable               = SC;
        // False for every model.
        e.beeperEnable                  = false;
        e.readerSensitivity             = SC || RMRU || CTE || RC;
        e.proxConfigHID                 = SC || RMRU;
        e.proxConfigGECASI              = SC || RMRU;
        e.proxConfigGE4001              = SC || RMRU;
        e.proxConfigGE4002              = SC || RMRU;
        e.proxConfigAWID                = SC || RMRU;
        e.uid14443                      = SC || RMRU;
        e.mifare14443                   = SC || RMRU;
        e.mifarePlus14443               = SC || RMRU;
        e.noc14443                      = SC || RMRU;
        // The only flag true for every input, including null and models in no group.
        e.iClass15693                   = true;
        e.uid15693                      = SC || RMRU;
        e.iClassUID40b                  = SC || RMRU;
        e.pivConfig                     = NDE || SC || LE || RMRU || CTE || NDEB || LEB || RC;
        e.iClassFormat                  = SC || RMRU;
        e.iClassSecure                  = NDE || SC || LE || RMRU || CTE || RC;
        e.magTrack1                     = NDE || SC || LE || RMRU || CTE || NDEB || LEB || RC;
        e.magTrack2                     = NDE || SC || LE || RMRU || CTE || NDEB || LEB || RC;
        e.magTrack3                     = NDE || SC || LE || RMRU || CTE || NDEB || LEB || RC;
        e.magLowPowerEnable             = NDE || SC || LE || RMRU || CTE || NDEB || LEB || RC;
        // backlightTimeout and keyboardOutputFormat differ only in RC: an RC model gets
        // keyboardOutputFormat but not backlightTimeout.
        e.backlightTimeout              = NDE || NDEB || SC || LE || LEB || RMRU || CTE;
        e.keyboardOutputFormat          = NDE || NDEB || SC || LE || LEB || RMRU || CTE || RC;
        e.keypadFacilityCode            = NDE || NDEB || SC || LE || LEB || RMRU || CTE || RC;
        e.keypadBufferCache             = NDE || SC || LE || RMRU || CTE || NDEB || LEB || RC;
        // keystrokeTimeout, pinLength and pinEnable leave out RC, unlike the keypad fields just
        // above.
        e.keystrokeTimeout              = NDE || SC || LE || RMRU || CTE || NDEB || LEB;
        e.pinLength                     = NDE || SC || LE || RMRU || CTE || NDEB || LEB;
        e.pinEnable                     = NDE || SC || LE || RMRU || CTE || NDEB || LEB;
        e.immediateRelockEnable         = NDE || SC || LE || RMRU || NDEB || LEB;
        e.gatewayCommFailSafeMode       = NDE || SC || LE || CTE || RMRU || NDEB || LEB || RC;
        // Set only for RMRU, like relock.
        e.invalidCardPresentedAudit     = RMRU;
        // The two retry fields are assigned last but follow the same SC or RC rule as
        // wifiAlertEnable; assignment order has no effect because every expression reads only the
        // local group flags.
        e.wifiDownloadRetryTimeInterval = SC || RC;
        e.wifiDownloadRetryCount        = SC || RC;

        return e;
    }
}
