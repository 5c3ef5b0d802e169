package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import org.luaj.vm2.LuaTable;
import z9.drivers.allegion.engage.om.AllegionEngageDoorDevModConfigDataTemplate;
import z9.drivers.mercury.om.MercuryScpControllerDevModConfigDataTemplate;
import z9.drivers.mercury.om.MercurySioControllerDevModConfigDataTemplate;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.DevMod;
import z9.om.dev.DevModConfigDataTemplate;
import z9.om.dev.DevModConfigType;
import z9.om.dev.DevModRestriction;
import z9.om.dev.DevSubType;
import z9.om.dev.DevSubTypeRestriction;
import z9.om.dev.DevType;
import z9.om.dev.DevTypeRestriction;
import z9.om.dev.DevUse;
import z9.om.dev.DevUseRestriction;
import z9.om.dev.DirectiveGrantConfig;
import z9.om.dev.DirectiveGrantConfig_DataTemplateApplication;
import z9.om.dev.EnabledRestriction;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.HostGrantConfig;
import z9.om.dev.HostGrantConfig_DataTemplateApplication;
import z9.om.dev.KeyMap;
import z9.om.dev.KeyMapElement;
import z9.om.dev.LdapHostGrantConfig;
import z9.om.dev.LookupDevRestriction;
import z9.om.dev.MultiCredDoorAccessRestriction;
import z9.om.dev.MultiCredDoorAccessRestrictionElement;

@Obfuscate
public class Domain2LuaAuto {

    /**
     * Flattens a device-module config template into a Lua table for embedded scripts. A null input
     * returns null, which set presumably stores as an absent key in the parent table. Each field
     * is paired with an "apply" flag under the same name prefixed by "apply", and both are copied
     * as-is.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevModConfigDataTemplate o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "version", o.getVersion());
        set(t, "type", o.getType());
        // Only these three DevModConfigType values add subtype fields; any other type gets just
        // unid, version and type. The cast is chosen by getType() rather than instanceof, so a
        // template whose type field disagrees with its runtime class will reach the cast with a
        // mismatched class.
        if (o.getType() == DevModConfigType.DOOR_ALLEGION_ENGAGE) {
            // proxySafeCast is used instead of a plain Java cast because the template may be a
            // proxy over the concrete class; a plain cast on such an object could fail even when
            // the type matches.
            final AllegionEngageDoorDevModConfigDataTemplate oCast = ObjectModel.proxySafeCast(o, AllegionEngageDoorDevModConfigDataTemplate.class);
            set(t, "configType", oCast.getConfigType());
            set(t, "applyConfigType", oCast.getApplyConfigType());
            set(t, "centralDecisionModeTimeout", oCast.getCentralDecisionModeTimeout());
            set(t, "applyCentralDecisionModeTimeout", oCast.getApplyCentralDecisionModeTimeout());
            set(t, "credentialSectorNum", oCast.getCredentialSectorNum());
            set(t, "applyCredentialSectorNum", oCast.getApplyCredentialSectorNum());
            set(t, "jaguarSectors", oCast.getJaguarSectors());
            set(t, "applyJaguarSectors", oCast.getApplyJaguarSectors());
            set(t, "firstManIn", oCast.getFirstManIn());
            set(t, "applyFirstManIn", oCast.getApplyFirstManIn());
            set(t, "dogOnNextExitEnable", oCast.getDogOnNextExitEnable());
            set(t, "applyDogOnNextExitEnable", oCast.getApplyDogOnNextExitEnable());
            set(t, "batteryFailState", oCast.getBatteryFailState());
            set(t, "applyBatteryFailState", oCast.getApplyBatteryFailState());
            set(t, "blinkInteriorLedWhenLocked", oCast.getBlinkInteriorLedWhenLocked());
            set(t, "applyBlinkInteriorLedWhenLocked", oCast.getApplyBlinkInteriorLedWhenLocked());
            set(t, "privacyRapidBlink", oCast.getPrivacyRapidBlink());
            set(t, "applyPrivacyRapidBlink", oCast.getApplyPrivacyRapidBlink());
            set(t, "ipbAuditEnable", oCast.getIpbAuditEnable());
            set(t, "applyIpbAuditEnable", oCast.getApplyIpbAuditEnable());
            set(t, "wifiAlertEnable", oCast.getWifiAlertEnable());
            set(t, "applyWifiAlertEnable", oCast.getApplyWifiAlertEnable());
            // A null list leaves the key absent in Lua, so scripts see nil, while an empty list
            // yields an empty table. The two cases stay distinguishable to the script.
            if (oCast.getWifiAlertSelection() != null) {
                final LuaTable a = new LuaTable();
                // Lua sequences are 1-based, so the index starts at 1; starting at 0 would put the
                // first entry outside what # and ipairs see. Example: three entries land at keys
                // 1, 2 and 3.
                int i = 1;
                for (final String e : oCast.getWifiAlertSelection()) {
                    set(a, i++, e);
                }
                set(t, "wifiAlertSelection", a);
            }
            set(t, "applyWifiAlertSelection", oCast.getApplyWifiAlertSelection());
            set(t, "beeperEnable", oCast.getBeeperEnable());
            set(t, "applyBeeperEnable", oCast.getApplyBeeperEnable());
            set(t, "readerSensitivity", oCast.getReaderSensitivity());
            set(t, "applyReaderSensitivity", oCast.getApplyReaderSensitivity());
            set(t, "proxConfigHID", oCast.getProxConfigHID());
            set(t, "applyProxConfigHID", oCast.getApplyProxConfigHID());
            set(t, "proxConfigGECASI", oCast.getProxConfigGECASI());
            set(t, "applyProxConfigGECASI", oCast.getApplyProxConfigGECASI());
            set(t, "proxConfigGE4001", oCast.getProxConfigGE4001());
            set(t, "applyProxConfigGE4001", oCast.getApplyProxConfigGE4001());
            set(t, "proxConfigGE4002", oCast.getProxConfigGE4002());
            set(t, "applyProxConfigGE4002", oCast.getApplyProxConfigGE4002());
            set(t, "proxConfigAWID", oCast.getProxConfigAWID());
            set(t, "applyProxConfigAWID", oCast.getApplyProxConfigAWID());
            set(t, "uid14443", oCast.getUid14443());
            set(t, "applyUid14443", oCast.getApplyUid14443());
            set(t, "mifare14443", oCast.getMifare14443());
            set(t, "applyMifare14443", oCast.getApplyMifare14443());
            set(t, "mifarePlus14443", oCast.getMifarePlus14443());
            set(t, "applyMifarePlus14443", oCast.getApplyMifarePlus14443());
            set(t, "noc14443", oCast.getNoc14443());
            set(t, "applyNoc14443", oCast.getApplyNoc14443());
            set(t, "IClass15693", oCast.getIClass15693());
            set(t, "applyIClass15693", oCast.getApplyIClass15693());
            set(t, "uid15693", oCast.getUid15693());
            set(t, "applyUid15693", oCast.getApplyUid15693());
            set(t, "IClassUID40B", oCast.getIClassUID40B());
            set(t, "applyIClassUID40B", oCast.getApplyIClassUID40B());
            set(t, "pivConfig", oCast.getPivConfig());
            set(t, "applyPivConfig", oCast.getApplyPivConfig());
            set(t, "IClassFormat", oCast.getIClassFormat());
            set(t, "applyIClassFormat", oCast.getApplyIClassFormat());
            set(t, "IClassSecure", oCast.getIClassSecure());
            set(t, "applyIClassSecure", oCast.getApplyIClassSecure());
            set(t, "magTrack1", oCast.getMagTrack1());
            set(t, "applyMagTrack1", oCast.getApplyMagTrack1());
            set(t, "magTrack2", oCast.getMagTrack2());
            set(t, "applyMagTrack2", oCast.getApplyMagTrack2());
            set(t, "magTrack3", oCast.getMagTrack3());
            set(t, "applyMagTrack3", oCast.getApplyMagTrack3());
            set(t, "magLowPowerEnable", oCast.getMagLowPowerEnable());
            set(t, "applyMagLowPowerEnable", oCast.getApplyMagLowPowerEnable());
            set(t, "backlightTimeout", oCast.getBacklightTimeout());
            set(t, "applyBacklightTimeout", oCast.getApplyBacklightTimeout());
            set(t, "keyboardOutputFormat", oCast.getKeyboardOutputFormat());
            set(t, "applyKeyboardOutputFormat", oCast.getApplyKeyboardOutputFormat());
            set(t, "keypadFacilityCode", oCast.getKeypadFacilityCode());
            set(t, "applyKeypadFacilityCode", oCast.getApplyKeypadFacilityCode());
            set(t, "keypadBufferCache", oCast.getKeypadBufferCache());
            set(t, "applyKeypadBufferCache", oCast.getApplyKeypadBufferCache());
            set(t, "keystrokeTimeout", oCast.getKeystrokeTimeout());
            set(t, "applyKeystrokeTimeout", oCast.getApplyKeystrokeTimeout());
            set(t, "pinLength", oCast.getPinLength());
            set(t, "applyPinLength", oCast.getApplyPinLength());
            set(t, "pinEnable", oCast.getPinEnable());
            set(t, "applyPinEnable", oCast.getApplyPinEnable());
            set(t, "gatewayCommFailSafeMode", oCast.getGatewayCommFailSafeMode());
            set(t, "applyGatewayCommFailSafeMode", oCast.getApplyGatewayCommFailSafeMode());
            set(t, "invalidCardPresentedAudit", oCast.getInvalidCardPresentedAudit());
            set(t, "applyInvalidCardPresentedAudit", oCast.getApplyInvalidCardPresentedAudit());
            set(t, "dpsAuditsEnable", oCast.getDpsAuditsEnable());
            set(t, "applyDpsAuditsEnable", oCast.getApplyDpsAuditsEnable());
            set(t, "dbDownloadIntervalHours", oCast.getDbDownloadIntervalHours());
            set(t, "applyDbDownloadIntervalHours", oCast.getApplyDbDownloadIntervalHours());
            set(t, "dbDownloadIntervalAlignment", String.valueOf(oCast.getDbDownloadIntervalAlignment()));
            set(t, "applyDbDownloadIntervalAlignment", oCast.getApplyDbDownloadIntervalAlignment());
            set(t, "wifiSettings", toLuaTable(oCast.getWifiSettings()));
            set(t, "applyWifiSettings", oCast.getApplyWifiSettings());
            set(t, "wifiDownloadRetryTimeInterval", oCast.getWifiDownloadRetryTimeInterval());
            set(t, "applyWifiDownloadRetryTimeInterval", oCast.getApplyWifiDownloadRetryTimeInterval());
            set(t, "wifiDownloadRetryCount", oCast.getWifiDownloadRetryCount());
            set(t, "applyWifiDownloadRetryCount", oCast.getApplyWifiDownloadRetryCount());
        }
        else if (o.getType() == DevModConfigType.CONTROLLER_MERCURY_SCP) {
            // Same dispatch as the Allegion branch. The key references are written as ref tables
            // tagged "EncryptionKeyRef" instead of as the key objects themselves.
            final MercuryScpControllerDevModConfigDataTemplate oCast = ObjectModel.proxySafeCast(o, MercuryScpControllerDevModConfigDataTemplate.class);
            set(t, "enableDownstream", oCast.getEnableDownstream());
            set(t, "applyEnableDownstream", oCast.getApplyEnableDownstream());
            set(t, "encryptionType", oCast.getEncryptionType());
            set(t, "applyEncryptionType", oCast.getApplyEncryptionType());
            set(t, "aesMasterKey1Ref", toLuaTable_AsRef(oCast.getAesMasterKey1Ref(), "EncryptionKeyRef"));
            set(t, "applyAesMasterKey1Ref", oCast.getApplyAesMasterKey1Ref());
            set(t, "aesMasterKey2Ref", toLuaTable_AsRef(oCast.getAesMasterKey2Ref(), "EncryptionKeyRef"));
            set(t, "applyAesMasterKey2Ref", oCast.getApplyAesMasterKey2Ref());
            set(t, "aesMasterKeyIndex", oCast.getAesMasterKeyIndex());
            set(t, "applyAesMasterKeyIndex", oCast.getApplyAesMasterKeyIndex());
        }
        else if (o.getType() == DevModConfigType.CONTROLLER_MERCURY_SIO) {
            // The encryptionType and applyEncryptionType keys also appear in the SCP branch, so a
            // script can read them without checking which controller type it has.
            final MercurySioControllerDevModConfigDataTemplate oCast = ObjectModel.proxySafeCast(o, MercurySioControllerDevModConfigDataTemplate.class);
            set(t, "commMode", oCast.getCommMode());
            set(t, "applyCommMode", oCast.getApplyCommMode());
            set(t, "scanInputsInReverse", oCast.getScanInputsInReverse());
            set(t, "applyScanInputsInReverse", oCast.getApplyScanInputsInReverse());
            set(t, "encryptionType", oCast.getEncryptionType());
            set(t, "applyEncryptionType", oCast.getApplyEncryptionType());
            set(t, "secretKeyRef", toLuaTable_AsRef(oCast.getSecretKeyRef(), "EncryptionKeyRef"));
            set(t, "applySecretKeyRef", oCast.getApplySecretKeyRef());
        }
        // Only the common fields are filled in when the type matches no branch, including when
        // getType() is null.
        return t;
    }

    /**
     * Restriction tables share one shape: an array of the listed values plus an invert flag. The
     * elements are passed to set unconverted, so how each one appears in Lua depends on set's
     * overload for that type.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevModRestriction o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        // A null list leaves "devMods" out instead of producing an empty table, so a script can
        // tell "no list" from "empty list".
        if (o.getDevMods() != null) {
            final LuaTable a = new LuaTable();
            // Lua arrays start at 1; with two mods the table holds keys 1 and 2.
            int i = 1;
            for (final DevMod e : o.getDevMods()) {
                set(a, i++, e);
            }
            set(t, "devMods", a);
        }
        set(t, "invert", o.getInvert());
        return t;
    }

    /**
     * Same shape as the DevModRestriction conversion, with "devSubTypes" as the list key.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevSubTypeRestriction o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        if (o.getDevSubTypes() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final DevSubType e : o.getDevSubTypes()) {
                set(a, i++, e);
            }
            set(t, "devSubTypes", a);
        }
        set(t, "invert", o.getInvert());
        return t;
    }

    /**
     * Same shape as the DevModRestriction conversion, with "devTypes" as the list key.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevTypeRestriction o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        if (o.getDevTypes() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final DevType e : o.getDevTypes()) {
                set(a, i++, e);
            }
            set(t, "devTypes", a);
        }
        set(t, "invert", o.getInvert());
        return t;
    }

    /**
     * Same shape as the DevModRestriction conversion, with "devUses" as the list key.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevUseRestriction o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        if (o.getDevUses() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final DevUse e : o.getDevUses()) {
                set(a, i++, e);
            }
            set(t, "devUses", a);
        }
        set(t, "invert", o.getInvert());
        return t;
    }

    /**
     * This holds the config values. The matching "apply" flags come from the separate
     * DirectiveGrantConfig_DataTemplateApplication conversion below.
     */
    public static final LuaTable toLuaTable(@CheckForNull DirectiveGrantConfig o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "enabled", o.getEnabled());
        set(t, "maxMillis", o.getMaxMillis());
        set(t, "fallbackMode", o.getFallbackMode());
        return t;
    }

    /**
     * This holds only the apply flags, keyed to mirror DirectiveGrantConfig's fields with the
     * "apply" prefix.
     */
    public static final LuaTable toLuaTable(@CheckForNull DirectiveGrantConfig_DataTemplateApplication o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "applyEnabled", o.getApplyEnabled());
        set(t, "applyMaxMillis", o.getApplyMaxMillis());
        set(t, "applyFallbackMode", o.getApplyFallbackMode());
        return t;
    }

    public static final LuaTable toLuaTable(@CheckForNull EnabledRestriction o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "enabledValue", o.getEnabledValue());
        set(t, "invert", o.getInvert());
        return t;
    }

    /**
     * Each nested restriction goes through its own overload, so a null sub-restriction becomes a
     * nil entry and never reaches a nested conversion.
     */
    public static final LuaTable toLuaTable(@CheckForNull GeneralDevRestriction o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "devModRestriction", toLuaTable(o.getDevModRestriction()));
        set(t, "devSubTypeRestriction", toLuaTable(o.getDevSubTypeRestriction()));
        set(t, "devTypeRestriction", toLuaTable(o.getDevTypeRestriction()));
        set(t, "devUseRestriction", toLuaTable(o.getDevUseRestriction()));
        set(t, "zoneTypeRestriction", toLuaTable(o.getZoneTypeRestriction()));
        set(t, "specificDevRestriction", toLuaTable(o.getSpecificDevRestriction()));
        set(t, "devGroupRestriction", toLuaTable(o.getDevGroupRestriction()));
        set(t, "devAncestorRestriction", toLuaTable(o.getDevAncestorRestriction()));
        set(t, "specificControlledAreaRestriction", toLuaTable(o.getSpecificControlledAreaRestriction()));
        set(t, "specificControllerRestriction", toLuaTable(o.getSpecificControllerRestriction()));
        set(t, "lookupDevRestriction", toLuaTable(o.getLookupDevRestriction()));
        set(t, "accountRestriction", toLuaTable(o.getAccountRestriction()));
        set(t, "credReaderCommTypeRestriction", toLuaTable(o.getCredReaderCommTypeRestriction()));
        set(t, "enabledRestriction", toLuaTable(o.getEnabledRestriction()));
        set(t, "partitionRestriction", toLuaTable(o.getPartitionRestriction()));
        return t;
    }

    /**
     * The enabled value is read through isEnabled() here, while the other configs use
     * getEnabled(). The Lua key is "enabled" either way.
     */
    public static final LuaTable toLuaTable(@CheckForNull HostGrantConfig o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "enabled", o.isEnabled());
        set(t, "timeout", o.getTimeout());
        set(t, "ldapHostGrantConfig", toLuaTable(o.getLdapHostGrantConfig()));
        set(t, "fallbackMode", o.getFallbackMode());
        set(t, "initiationMode", o.getInitiationMode());
        return t;
    }

    /**
     * Only enabled and timeout have apply flags here; the LDAP, fallback and initiation fields of
     * HostGrantConfig have none.
     */
    public static final LuaTable toLuaTable(@CheckForNull HostGrantConfig_DataTemplateApplication o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "applyEnabled", o.getApplyEnabled());
        set(t, "applyTimeout", o.getApplyTimeout());
        return t;
    }

    /**
     * The created and lastModified timestamps go through String.valueOf, so a null value becomes
     * the text "null" instead of nil. Scripts must therefore compare these fields against that
     * text, not against nil.
     */
    public static final LuaTable toLuaTable(@CheckForNull KeyMap o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "created", String.valueOf(o.getCreated()));
        set(t, "createdBy", o.getCreatedBy());
        set(t, "lastModified", String.valueOf(o.getLastModified()));
        set(t, "lastModifiedBy", o.getLastModifiedBy());
        set(t, "tag", o.getTag());
        set(t, "uuid", o.getUuid());
        set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
        set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
        set(t, "name", o.getName());
        set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
        set(t, "unid", o.getUnid());
        set(t, "comments", o.getComments());
        // Each element is converted to its own table and placed at index 1, 2, …. A null element
        // converts to null and leaves a hole in the sequence.
        if (o.getElements() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final KeyMapElement e : o.getElements()) {
                set(a, i++, toLuaTable(e));
            }
            set(t, "elements", a);
        }
        return t;
    }

    public static final LuaTable toLuaTable(@CheckForNull KeyMapElement o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "rawKeyCode", o.getRawKeyCode());
        set(t, "numBits", o.getNumBits());
        set(t, "keyChar", String.valueOf(o.getKeyChar()));
        return t;
    }

    /**
     * The credentials value is copied into the script-visible table as-is.
     */
    public static final LuaTable toLuaTable(@CheckForNull LdapHostGrantConfig o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "enabled", o.getEnabled());
        set(t, "host", o.getHost());
        set(t, "port", o.getPort());
        set(t, "useSSL", o.getUseSSL());
        set(t, "useLDAPS", o.getUseLDAPS());
        set(t, "principal", o.getPrincipal());
        set(t, "credentials", o.getCredentials());
        set(t, "root", o.getRoot());
        set(t, "credNumAttribute", o.getCredNumAttribute());
        set(t, "timeout", o.getTimeout());
        // A null role list leaves "storageLockerAdminRoles" out; an empty list gives an empty
        // table.
        if (o.getStorageLockerAdminRoles() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final String e : o.getStorageLockerAdminRoles()) {
                set(a, i++, e);
            }
            set(t, "storageLockerAdminRoles", a);
        }
        set(t, "padCredNumToLength", o.getPadCredNumToLength());
        set(t, "idNumAttribute", o.getIdNumAttribute());
        set(t, "facilityCodeAttribute", o.getFacilityCodeAttribute());
        return t;
    }

    public static final LuaTable toLuaTable(@CheckForNull LookupDevRestriction o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "name", o.getName());
        set(t, "tag", o.getTag());
        set(t, "uuid", o.getUuid());
        set(t, "unid", o.getUnid());
        set(t, "nameLike", o.getNameLike());
        set(t, "externalId", o.getExternalId());
        return t;
    }

    /**
     * The header fields follow the same layout as KeyMap, so timestamps become strings and
     * partition, account and node become refs.
     */
    public static final LuaTable toLuaTable(@CheckForNull MultiCredDoorAccessRestriction o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "created", String.valueOf(o.getCreated()));
        set(t, "createdBy", o.getCreatedBy());
        set(t, "lastModified", String.valueOf(o.getLastModified()));
        set(t, "lastModifiedBy", o.getLastModifiedBy());
        set(t, "tag", o.getTag());
        set(t, "uuid", o.getUuid());
        set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
        set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
        set(t, "name", o.getName());
        set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
        set(t, "unid", o.getUnid());
        set(t, "comments", o.getComments());
        // Elements are converted one by one; a null element leaves a hole in the 1-based sequence.
        if (o.getElements() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final MultiCredDoorAccessRestrictionElement e : o.getElements()) {
                set(a, i++, toLuaTable(e));
            }
            set(t, "elements", a);
        }
        return t;
    }

    /**
     * Cred type and cred holder type are exposed as references, so scripts see their identity, not
     * their contents.
     */
    public static final LuaTable toLuaTable(@CheckForNull MultiCredDoorAccessRestrictionElement o) {
        if (o == null) return null;
        final LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "credType", toLuaTable_AsRef(o.getCredType(), "CredType"));
        set(t, "credHolderType", toLuaTable_AsRef(o.getCredHolderType(), "CredHolderType"));
        set(t, "credCount", o.getCredCount());
        set(t, "noTypeRestriction", o.getNoTypeRestriction());
        return t;
    }

}
