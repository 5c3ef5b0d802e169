package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import java.util.Map;
import org.luaj.vm2.LuaTable;
import z9.obfuscation.Obfuscate;
import z9.om.KeyValuePair;
import z9.om.dev.AnalogSensorRange;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.state.DevAspect;
import z9.om.dev.types.PSMSConfigDataTemplate;
import z9.om.dev.types.SensorCapabilities;
import z9.om.dev.types.SensorConfig;
import z9.om.dev.types.SensorConfigDataTemplate;
import z9.om.dev.types.SensorIntrusionCapabilities;
import z9.om.dev.types.SensorIntrusionConfig;
import z9.om.dev.types.SensorIntrusionConfig_DataTemplateApplication;
import z9.om.dev.types.VMSCapabilities;
import z9.om.dev.types.VMSConfig;
import z9.om.dev.types.VMSConfigDataTemplate;
import z9.om.directive.Directive;
import z9.om.directive.DirectiveApplicability;
import z9.om.directive.DirectiveScope;
import z9.om.directive.VersionedDirective;
import z9.om.evt.DateTimeRestriction;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;

@Obfuscate
public class Domain2LuaAuto {

    /**
     * Builds the Lua view of a PSMS data template. Each value field is followed by its "apply"
     * flag under a matching key, so a script reads both side by side. A null template gives null,
     * not an empty table, so callers can tell "absent" from "present with nothing set".
     */
    public static final LuaTable toLuaTable(@CheckForNull final PSMSConfigDataTemplate o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "username", o.getUsername());
        set(t, "applyUsername", o.getApplyUsername());
        set(t, "password", o.getPassword());
        set(t, "applyPassword", o.getApplyPassword());
        set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        set(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
        // A null list leaves the "keyValuePairs" key out. An empty list gives an empty table.
        // Scripts can therefore tell "not provided" from "provided but empty".
        if (o.getKeyValuePairs()!=null) {
            LuaTable a = new LuaTable();
            // Lua sequences start at index 1. Starting here keeps the table usable with Lua's
            // length operator and ipairs. For example, three pairs land at keys 1, 2 and 3.
            int i=1;
            for (KeyValuePair e : o.getKeyValuePairs()) {
                set(a, i++, toLuaTable(e));
            }
            set(t, "keyValuePairs", a);
        }
        set(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
        set(t, "language", o.getLanguage());
        set(t, "applyLanguage", o.getApplyLanguage());
        set(t, "devActionsDisabled", o.getDevActionsDisabled());
        set(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
        set(t, "unid", o.getUnid());
        // Only the fields set above are exposed to scripts. A getter added to the domain type
        // stays invisible in Lua until a matching set line is added here.
        return t;
    }

    /**
     * Builds the Lua view of sensor capabilities. The include and exclude action lists become
     * separate 1-based sequences. The element values are passed to set unchanged.
     */
    public static final LuaTable toLuaTable(@CheckForNull final SensorCapabilities o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        // Include and exclude are handled separately, so one can be present while the other is
        // absent from the table.
        if (o.getIncludeDevActionTypes()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
            for (DevActionType e : o.getIncludeDevActionTypes()) {
                set(a, i++, e);
            }
            set(t, "includeDevActionTypes", a);
        }
        if (o.getExcludeDevActionTypes()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
            for (DevActionType e : o.getExcludeDevActionTypes()) {
                set(a, i++, e);
            }
            set(t, "excludeDevActionTypes", a);
        }
        set(t, "unid", o.getUnid());
        set(t, "supervision", toLuaTable_AsRef(o.getSupervision(), "Supervision"));
        // The map is flattened into a 1-based sequence of {key=..., value=...} tables rather than
        // a keyed Lua table. The DevAspect keys are passed to set as they are and never used as
        // Lua keys. The sequence order is the map's own iteration order, so scripts should not
        // rely on it unless the map keeps a fixed order.
        if (o.getAnalogSensorRanges()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
            for (Map.Entry<DevAspect,AnalogSensorRange> e : o.getAnalogSensorRanges().entrySet()) {
                // A fresh entry table is made for each pair. Reusing one would leave every slot
                // pointing at the last pair.
                LuaTable bEntry = new LuaTable();
                set(bEntry, "key", e.getKey());
                set(bEntry, "value", toLuaTable(e.getValue()));
                set(a, i++, bEntry);
            }
            set(t, "analogSensorRanges", a);
        }
        set(t, "invert", o.isInvert());
        set(t, "debounce", o.getDebounce());
        set(t, "threshold", o.getThreshold());
        set(t, "tolerance", o.getTolerance());
        set(t, "recordData", o.getRecordData());
        set(t, "enablePullup", o.getEnablePullup());
        set(t, "defaultMaskingState", o.getDefaultMaskingState());
        set(t, "defaultArmingState", o.getDefaultArmingState());
        set(t, "defaultBypassState", o.getDefaultBypassState());
        set(t, "intrusionCapabilities", toLuaTable(o.getIntrusionCapabilities()));
        // Intrusion capabilities are nested as a table. That table is empty whenever the source
        // object is non-null, as its converter below shows.
        return t;
    }

    /**
     * Builds the Lua view of a live sensor config. It has no apply flags. Both encryption key
     * references go through the same "EncryptionKeyRef" label, so a script sees the current and
     * next reference in the same shape.
     */
    public static final LuaTable toLuaTable(@CheckForNull final SensorConfig o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "username", o.getUsername());
        set(t, "password", o.getPassword());
        set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        if (o.getKeyValuePairs()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
            for (KeyValuePair e : o.getKeyValuePairs()) {
                set(a, i++, toLuaTable(e));
            }
            set(t, "keyValuePairs", a);
        }
        set(t, "language", o.getLanguage());
        set(t, "devActionsDisabled", o.getDevActionsDisabled());
        set(t, "devCreationTemplateType", o.getDevCreationTemplateType());
        set(t, "encryptionKeyRef", toLuaTable_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
        set(t, "encryptionKeyRefNext", toLuaTable_AsRef(o.getEncryptionKeyRefNext(), "EncryptionKeyRef"));
        set(t, "disableEncryption", o.getDisableEncryption());
        set(t, "authenticationType", o.getAuthenticationType());
        set(t, "arch", o.getArch());
        set(t, "unid", o.getUnid());
        set(t, "supervision", toLuaTable_AsRef(o.getSupervision(), "Supervision"));
        // Same flattening as for capabilities: a 1-based list of key/value entry tables in map
        // iteration order.
        if (o.getAnalogSensorRanges()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
            for (Map.Entry<DevAspect,AnalogSensorRange> e : o.getAnalogSensorRanges().entrySet()) {
                LuaTable bEntry = new LuaTable();
                set(bEntry, "key", e.getKey());
                set(bEntry, "value", toLuaTable(e.getValue()));
                set(a, i++, bEntry);
            }
            set(t, "analogSensorRanges", a);
        }
        set(t, "invert", o.isInvert());
        set(t, "debounce", o.getDebounce());
        set(t, "threshold", o.getThreshold());
        set(t, "tolerance", o.getTolerance());
        set(t, "recordData", o.getRecordData());
        set(t, "enablePullup", o.getEnablePullup());
        set(t, "defaultMaskingState", o.getDefaultMaskingState());
        set(t, "defaultArmingState", o.getDefaultArmingState());
        set(t, "defaultBypassState", o.getDefaultBypassState());
        set(t, "intrusionConfig", toLuaTable(o.getIntrusionConfig()));
        // Intrusion config is nested through its own converter and is nil-valued when the source
        // has none.
        return t;
    }

    /**
     * Builds the Lua view of a sensor data template. Every configurable field is paired with an
     * "apply" flag under the key "apply" plus the capitalised field name. The nested intrusion
     * config has its apply flags in a separate table under
     * "intrusionConfig_DataTemplateApplication", not inside "intrusionConfig".
     */
    public static final LuaTable toLuaTable(@CheckForNull final SensorConfigDataTemplate o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "username", o.getUsername());
        set(t, "applyUsername", o.getApplyUsername());
        set(t, "password", o.getPassword());
        set(t, "applyPassword", o.getApplyPassword());
        set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        set(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
        // A null list omits the key. An empty list yields an empty table.
        if (o.getKeyValuePairs()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
            for (KeyValuePair e : o.getKeyValuePairs()) {
                set(a, i++, toLuaTable(e));
            }
            set(t, "keyValuePairs", a);
        }
        set(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
        set(t, "language", o.getLanguage());
        set(t, "applyLanguage", o.getApplyLanguage());
        set(t, "devActionsDisabled", o.getDevActionsDisabled());
        set(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
        set(t, "unid", o.getUnid());
        set(t, "supervision", toLuaTable_AsRef(o.getSupervision(), "Supervision"));
        set(t, "applySupervision", o.getApplySupervision());
        // Analog ranges are flattened into key/value entries. Their single apply flag,
        // "applyAnalogSensorRanges", covers the whole collection, not each entry.
        if (o.getAnalogSensorRanges()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
            for (Map.Entry<DevAspect,AnalogSensorRange> e : o.getAnalogSensorRanges().entrySet()) {
                LuaTable bEntry = new LuaTable();
                set(bEntry, "key", e.getKey());
                set(bEntry, "value", toLuaTable(e.getValue()));
                set(a, i++, bEntry);
            }
            set(t, "analogSensorRanges", a);
        }
        set(t, "applyAnalogSensorRanges", o.getApplyAnalogSensorRanges());
        set(t, "invert", o.getInvert());
        set(t, "applyInvert", o.getApplyInvert());
        set(t, "debounce", o.getDebounce());
        set(t, "applyDebounce", o.getApplyDebounce());
        set(t, "threshold", o.getThreshold());
        set(t, "applyThreshold", o.getApplyThreshold());
        set(t, "tolerance", o.getTolerance());
        set(t, "applyTolerance", o.getApplyTolerance());
        set(t, "recordData", o.getRecordData());
        set(t, "applyRecordData", o.getApplyRecordData());
        set(t, "enablePullup", o.getEnablePullup());
        set(t, "applyEnablePullup", o.getApplyEnablePullup());
        set(t, "defaultMaskingState", o.getDefaultMaskingState());
        set(t, "applyDefaultMaskingState", o.getApplyDefaultMaskingState());
        set(t, "defaultArmingState", o.getDefaultArmingState());
        set(t, "applyDefaultArmingState", o.getApplyDefaultArmingState());
        set(t, "defaultBypassState", o.getDefaultBypassState());
        set(t, "applyDefaultBypassState", o.getApplyDefaultBypassState());
        set(t, "intrusionConfig", toLuaTable(o.getIntrusionConfig()));
        set(t, "intrusionConfig_DataTemplateApplication", toLuaTable(o.getIntrusionConfig_DataTemplateApplication()));
        // Keys added here must keep the same names as in the SensorConfig converter, so scripts
        // can treat a template and a live config alike.
        return t;
    }

    /**
     * Always returns an empty table for non-null input, since no fields are copied. This still
     * lets a script tell presence from absence by comparing with nil.
     */
    public static final LuaTable toLuaTable(@CheckForNull final SensorIntrusionCapabilities o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        return t;
    }

    /**
     * Carries the intrusion settings as plain values. "chimeEnabled" has no counterpart in the
     * template application table below.
     */
    public static final LuaTable toLuaTable(@CheckForNull final SensorIntrusionConfig o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "follower", o.getFollower());
        set(t, "entryExit", o.getEntryExit());
        set(t, "allowBypass", o.getAllowBypass());
        set(t, "allowForceArm", o.getAllowForceArm());
        set(t, "chimeEnabled", o.getChimeEnabled());
        return t;
    }

    /**
     * Holds only the apply flags for intrusion settings. There is no "applyChimeEnabled" key, so
     * scripts cannot read such a flag from here.
     */
    public static final LuaTable toLuaTable(@CheckForNull final SensorIntrusionConfig_DataTemplateApplication o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "applyFollower", o.getApplyFollower());
        set(t, "applyEntryExit", o.getApplyEntryExit());
        set(t, "applyAllowBypass", o.getApplyAllowBypass());
        set(t, "applyAllowForceArm", o.getApplyAllowForceArm());
        return t;
    }

    /**
     * Builds the VMS capabilities view. It carries only the version, the include and exclude
     * action lists and the unid, with no analog ranges or intrusion data.
     */
    public static final LuaTable toLuaTable(@CheckForNull final VMSCapabilities o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        // Each list becomes a 1-based sequence and is omitted when null.
        if (o.getIncludeDevActionTypes()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
            for (DevActionType e : o.getIncludeDevActionTypes()) {
                set(a, i++, e);
            }
            set(t, "includeDevActionTypes", a);
        }
        if (o.getExcludeDevActionTypes()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
            for (DevActionType e : o.getExcludeDevActionTypes()) {
                set(a, i++, e);
            }
            set(t, "excludeDevActionTypes", a);
        }
        set(t, "unid", o.getUnid());
        return t;
    }

    /**
     * Builds the VMS config view. Its shape matches the sensor config up to "unid", then adds
     * "commType" in place of the sensor fields.
     */
    public static final LuaTable toLuaTable(@CheckForNull final VMSConfig o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "username", o.getUsername());
        set(t, "password", o.getPassword());
        set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        // A null list omits "keyValuePairs". An empty list yields an empty table.
        if (o.getKeyValuePairs()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
            for (KeyValuePair e : o.getKeyValuePairs()) {
                set(a, i++, toLuaTable(e));
            }
            set(t, "keyValuePairs", a);
        }
        set(t, "language", o.getLanguage());
        set(t, "devActionsDisabled", o.getDevActionsDisabled());
        set(t, "devCreationTemplateType", o.getDevCreationTemplateType());
        set(t, "encryptionKeyRef", toLuaTable_AsRef(o.getEncryptionKeyRef(), "EncryptionKeyRef"));
        set(t, "encryptionKeyRefNext", toLuaTable_AsRef(o.getEncryptionKeyRefNext(), "EncryptionKeyRef"));
        set(t, "disableEncryption", o.getDisableEncryption());
        set(t, "authenticationType", o.getAuthenticationType());
        set(t, "arch", o.getArch());
        set(t, "unid", o.getUnid());
        set(t, "commType", o.getCommType());
        return t;
    }

    /**
     * Builds the VMS template view. The value and apply-flag pairs mirror the PSMS template key
     * for key.
     */
    public static final LuaTable toLuaTable(@CheckForNull final VMSConfigDataTemplate o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "version", o.getVersion());
        set(t, "username", o.getUsername());
        set(t, "applyUsername", o.getApplyUsername());
        set(t, "password", o.getPassword());
        set(t, "applyPassword", o.getApplyPassword());
        set(t, "devInitiatesConnection", o.getDevInitiatesConnection());
        set(t, "applyDevInitiatesConnection", o.getApplyDevInitiatesConnection());
        // A null list omits "keyValuePairs". An empty list yields an empty table.
        if (o.getKeyValuePairs()!=null) {
            LuaTable a = new LuaTable();
            int i=1;
            for (KeyValuePair e : o.getKeyValuePairs()) {
                set(a, i++, toLuaTable(e));
            }
            set(t, "keyValuePairs", a);
        }
        set(t, "applyKeyValuePairs", o.getApplyKeyValuePairs());
        set(t, "language", o.getLanguage());
        set(t, "applyLanguage", o.getApplyLanguage());
        set(t, "devActionsDisabled", o.getDevActionsDisabled());
        set(t, "applyDevActionsDisabled", o.getApplyDevActionsDisabled());
        set(t, "unid", o.getUnid());
        return t;
    }

    /**
     * Date and time fields are converted with String.valueOf. A null value therefore reaches the
     * script as the text "null", not nil, and scripts must compare against that string. Non-null
     * values appear in their toString form.
     */
    public static final LuaTable toLuaTable(@CheckForNull final Directive o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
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
        set(t, "enabled", o.getEnabled());
        set(t, "priority", o.getPriority());
        set(t, "effective", String.valueOf(o.getEffective()));
        set(t, "expires", String.valueOf(o.getExpires()));
        set(t, "scope", toLuaTable(o.getScope()));
        set(t, "body", o.getBody());
        // Partition, account and node go through the reference converter with a type label. The
        // scope is expanded in full by the converter below.
        return t;
    }

    /**
     * Exposes only the door access transaction setting of the applicability.
     */
    public static final LuaTable toLuaTable(@CheckForNull final DirectiveApplicability o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "doorAccessTransaction", o.getDoorAccessTransaction());
        return t;
    }

    /**
     * Each restriction is expanded through its own converter and is nil-valued when absent. Adding
     * a restriction type here also needs a matching converter overload.
     */
    public static final LuaTable toLuaTable(@CheckForNull final DirectiveScope o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "devRestriction", toLuaTable(o.getDevRestriction()));
        set(t, "schedRestriction", toLuaTable(o.getSchedRestriction()));
        set(t, "credRestriction", toLuaTable(o.getCredRestriction()));
        set(t, "credHolderRestriction", toLuaTable(o.getCredHolderRestriction()));
        set(t, "applicability", toLuaTable(o.getApplicability()));
        return t;
    }

    /**
     * Unlike Directive, account and partition here are converted with toLuaTable rather than the
     * reference form, and the scope arrives only as its JSON text under "scopeJson". Dates become
     * strings, and null ones become the text "null".
     */
    public static final LuaTable toLuaTable(@CheckForNull final VersionedDirective o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "name", o.getName());
        set(t, "comments", o.getComments());
        set(t, "enabled", o.getEnabled());
        set(t, "priority", o.getPriority());
        set(t, "effective", String.valueOf(o.getEffective()));
        set(t, "expires", String.valueOf(o.getExpires()));
        set(t, "body", o.getBody());
        set(t, "scopeJson", o.getScopeJson());
        set(t, "account", toLuaTable(o.getAccount()));
        set(t, "partition", toLuaTable(o.getPartition()));
        set(t, "directiveUnid", o.getDirectiveUnid());
        set(t, "directiveVersion", o.getDirectiveVersion());
        set(t, "snapshotAt", String.valueOf(o.getSnapshotAt()));
        return t;
    }

    /**
     * Both dates are stringified, so a missing bound reads as "null" in Lua. "slidingWindow" is
     * passed as it is.
     */
    public static final LuaTable toLuaTable(@CheckForNull final DateTimeRestriction o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "beforeDate", String.valueOf(o.getBeforeDate()));
        set(t, "afterDate", String.valueOf(o.getAfterDate()));
        set(t, "slidingWindow", o.getSlidingWindow());
        return t;
    }

    /**
     * Times appear twice: "hwTime" and "dbTime" as strings from String.valueOf, where null becomes
     * "null", and "hwTimeMillis" and "dbTimeMillis" as raw values for arithmetic in scripts. Every
     * reference field is expanded through its own converter and is nil-valued when absent.
     */
    public static final LuaTable toLuaTable(@CheckForNull final Evt o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "hwTime", String.valueOf(o.getHwTime()));
        set(t, "dbTime", String.valueOf(o.getDbTime()));
        set(t, "hwTimeMillis", o.getHwTimeMillis());
        set(t, "dbTimeMillis", o.getDbTimeMillis());
        set(t, "hwTimeZone", o.getHwTimeZone());
        set(t, "evtCode", o.getEvtCode());
        set(t, "externalEvtCodeText", o.getExternalEvtCodeText());
        set(t, "externalEvtCodeId", o.getExternalEvtCodeId());
        set(t, "evtSubCode", o.getEvtSubCode());
        set(t, "externalSubCodeText", o.getExternalSubCodeText());
        set(t, "externalSubCodeId", o.getExternalSubCodeId());
        set(t, "evtModifiers", toLuaTable(o.getEvtModifiers()));
        set(t, "priority", o.getPriority());
        set(t, "severity", o.getSeverity());
        set(t, "evtGroupRef", toLuaTable(o.getEvtGroupRef()));
        set(t, "fgColor", toLuaTable(o.getFgColor()));
        set(t, "bgColor", toLuaTable(o.getBgColor()));
        set(t, "seqNo", o.getSeqNo());
        set(t, "data", o.getData());
        set(t, "rawValue", o.getRawValue());
        set(t, "cookedValue", o.getCookedValue());
        set(t, "doorModeType", o.getDoorModeType());
        set(t, "threatLvl", o.getThreatLvl());
        set(t, "evtDevRef", toLuaTable(o.getEvtDevRef()));
        set(t, "evtControllerRef", toLuaTable(o.getEvtControllerRef()));
        set(t, "evtControlledAreaRef", toLuaTable(o.getEvtControlledAreaRef()));
        set(t, "evtElevatorFloorRef", toLuaTable(o.getEvtElevatorFloorRef()));
        set(t, "devAspect", o.getDevAspect());
        set(t, "evtCredRef", toLuaTable(o.getEvtCredRef()));
        set(t, "evtCredHolderRef", toLuaTable(o.getEvtCredHolderRef()));
        set(t, "evtKeypadCommandRef", toLuaTable(o.getEvtKeypadCommandRef()));
        set(t, "evtPrivRef", toLuaTable(o.getEvtPrivRef()));
        set(t, "evtSchedRef", toLuaTable(o.getEvtSchedRef()));
        set(t, "evtHolRef", toLuaTable(o.getEvtHolRef()));
        set(t, "evtLocRef", toLuaTable(o.getEvtLocRef()));
        set(t, "evtNodeRef", toLuaTable(o.getEvtNodeRef()));
        set(t, "evtExternalSystemRef", toLuaTable(o.getEvtExternalSystemRef()));
        set(t, "externalId", o.getExternalId());
        set(t, "evtPartitionRef", toLuaTable(o.getEvtPartitionRef()));
        set(t, "evtAccountRef", toLuaTable(o.getEvtAccountRef()));
        set(t, "evtVideoClipRef", toLuaTable(o.getEvtVideoClipRef()));
        set(t, "evtPolicyRef", toLuaTable(o.getEvtPolicyRef()));
        set(t, "evtIncidentRef", toLuaTable(o.getEvtIncidentRef()));
        set(t, "evtIncidentElementRef", toLuaTable(o.getEvtIncidentElementRef()));
        set(t, "consumed", o.isConsumed());
        set(t, "evtCodeAndSubCode", o.getEvtCodeAndSubCode());
        set(t, "evtCategory", o.getEvtCategory());
        set(t, "apiClientType", o.getApiClientType());
        set(t, "uuid", o.getUuid());
        // "consumed" is read through isConsumed. Adding fields keeps the key names as the
        // Lua-facing contract for policy scripts.
        return t;
    }

    /**
     * Flattens an account reference together with its parent and grandparent unids, so scripts can
     * walk up the hierarchy without further lookups.
     */
    public static final LuaTable toLuaTable(@CheckForNull final EvtAccountRef o) {
        if (o==null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "name", o.getName());
        set(t, "accountId", o.getAccountId());
        set(t, "tag", o.getTag());
        set(t, "uuid", o.getUuid());
        set(t, "parentUnid", o.getParentUnid());
        set(t, "accountType", o.getAccountType());
        set(t, "grandparentUnid", o.getGrandparentUnid());
        return t;
    }

}
