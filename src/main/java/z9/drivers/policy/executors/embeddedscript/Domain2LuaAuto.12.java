package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.BuiltInSupervision;
import z9.om.dev.Dev;
import z9.om.dev.ExplicitSupervision;
import z9.om.dev.RepeatingPulseConfig;
import z9.om.dev.RepeatingPulsePattern;
import z9.om.dev.ScriptGrantConfig;
import z9.om.dev.ScriptGrantConfig_DataTemplateApplication;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.Supervision;
import z9.om.dev.SupervisionType;
import z9.om.dev.ZoneType;
import z9.om.dev.ZoneTypeRestriction;
import z9.om.dev.actions.ActuatorPulseDevActionParams;
import z9.om.dev.actions.ActuatorRepeatingPulseDevActionParams;
import z9.om.dev.actions.AssertionConditionsDevActionParams;
import z9.om.dev.actions.CameraPtzGoToPresetDevActionParams;
import z9.om.dev.actions.ControlledAreaResetOccupancyDevActionParams;
import z9.om.dev.actions.ControllerFactoryResetDevActionParams;
import z9.om.dev.actions.CredHolderStateResetDevActionParams;
import z9.om.dev.actions.CredReaderCommConfigDevActionParams;
import z9.om.dev.actions.CredReaderDisplayDevActionParams;
import z9.om.dev.actions.CredStateResetDevActionParams;
import z9.om.dev.actions.DevActionAssertionConditions;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DevActionParamsType;
import z9.om.dev.actions.DoorModeDevActionParams;
import z9.om.dev.actions.DoorMomentaryUnlockDevActionParams;
import z9.om.dev.actions.PolicyTriggerDevActionParams;
import z9.om.dev.actions.PresentCredDevActionParams;
import z9.om.dev.actions.RestoreBackupDevActionParams;
import z9.om.dev.actions.SchedOverrideDevActionParams;
import z9.om.dev.actions.SetPolicyVariableDevActionParams;
import z9.om.dev.actions.SoftwareUpdateDevActionParams;
import z9.om.dev.actions.ThreatLvlDevActionParams;
import z9.om.dev.claim.AddDevClaimAction;
import z9.om.dev.claim.DevClaim;
import z9.om.dev.claim.DevClaimAction;
import z9.om.dev.claim.DevClaimActionType;
import z9.om.dev.claim.DevClaimDevInfo;
import z9.om.dev.claim.RedirectDevClaimAction;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ActivityStateRestriction;
import z9.om.dev.state.ArmingReadyState;
import z9.om.dev.state.ArmingReadyStateRestriction;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.ArmingStateRestriction;

/**
 * Converts domain objects into LuaTables for embedded policy scripts, one overload per type. Every
 * overload returns null for a null input, so a missing nested object leaves its key unset instead
 * of producing an empty table. Referenced entities go through toLuaTable_AsRef with a type name,
 * while value objects owned by the parent are expanded inline with toLuaTable.
 */
@Obfuscate
public class Domain2LuaAuto {
    
    /**
     * Builds the table for a RepeatingPulseConfig entity, with the common audit and identity
     * fields followed by its pattern.
     */
    public static final LuaTable toLuaTable(@CheckForNull RepeatingPulseConfig o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "version", o.getVersion());
        // The timestamp is stored as String.valueOf, so a null created value becomes the
        // four-character text "null" rather than an absent key. The same applies to lastModified
        // and to the other String.valueOf fields in this class.
        Domain2LuaAuto.set(t, "created", String.valueOf(o.getCreated()));
        Domain2LuaAuto.set(t, "createdBy", o.getCreatedBy());
        Domain2LuaAuto.set(t, "lastModified", String.valueOf(o.getLastModified()));
        Domain2LuaAuto.set(t, "lastModifiedBy", o.getLastModifiedBy());
        Domain2LuaAuto.set(t, "tag", o.getTag());
        Domain2LuaAuto.set(t, "uuid", o.getUuid());
        Domain2LuaAuto.set(t, "partition", Domain2LuaAuto.toLuaTable_AsRef(o.getPartition(), "Partition"));
        Domain2LuaAuto.set(t, "account", Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
        Domain2LuaAuto.set(t, "name", o.getName());
        Domain2LuaAuto.set(t, "node", Domain2LuaAuto.toLuaTable_AsRef(o.getNode(), "Node"));
        Domain2LuaAuto.set(t, "unid", o.getUnid());
        Domain2LuaAuto.set(t, "comments", o.getComments());
        // The pattern is owned by the config and expanded inline. If it is null, the "pattern" key
        // is left unset.
        Domain2LuaAuto.set(t, "pattern", Domain2LuaAuto.toLuaTable(o.getPattern()));
        
        return t;
    }
    
    /**
     * Exposes the pulse timing values unchanged. No units or ranges are converted or checked here.
     */
    public static final LuaTable toLuaTable(@CheckForNull RepeatingPulsePattern o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "pulseSpacing", o.getPulseSpacing());
        Domain2LuaAuto.set(t, "subPulsesPerPulse", o.getSubPulsesPerPulse());
        Domain2LuaAuto.set(t, "subPulseWidth", o.getSubPulseWidth());
        Domain2LuaAuto.set(t, "subPulseSpacing", o.getSubPulseSpacing());
        Domain2LuaAuto.set(t, "pulseLimit", o.getPulseLimit());
        
        return t;
    }
    
    /**
     * Exposes the grant limits and fallback mode as they are. The script itself is passed as a
     * reference.
     */
    public static final LuaTable toLuaTable(@CheckForNull ScriptGrantConfig o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "enabled", o.getEnabled());
        Domain2LuaAuto.set(t, "script", Domain2LuaAuto.toLuaTable_AsRef(o.getScript(), "Script"));
        Domain2LuaAuto.set(t, "maxInstructions", o.getMaxInstructions());
        Domain2LuaAuto.set(t, "maxMillis", o.getMaxMillis());
        Domain2LuaAuto.set(t, "fallbackMode", o.getFallbackMode());
        
        return t;
    }
    
    /**
     * The applyScript value is stored directly and not turned into a reference, unlike script in
     * the ScriptGrantConfig overload.
     */
    public static final LuaTable toLuaTable(@CheckForNull ScriptGrantConfig_DataTemplateApplication o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "applyEnabled", o.getApplyEnabled());
        Domain2LuaAuto.set(t, "applyScript", o.getApplyScript());
        Domain2LuaAuto.set(t, "applyMaxInstructions", o.getApplyMaxInstructions());
        Domain2LuaAuto.set(t, "applyMaxMillis", o.getApplyMaxMillis());
        Domain2LuaAuto.set(t, "applyFallbackMode", o.getApplyFallbackMode());
        
        return t;
    }
    
    public static final LuaTable toLuaTable(@CheckForNull SpecificDevRestriction o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        // The key "devs" is present only when getDevs() is non-null. Entries are stored under keys
        // 1..n in iteration order, following the Lua convention of 1-based array indices, so # and
        // ipairs see every element. For example, three devs become keys 1, 2 and 3.
        if (o.getDevs() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final Dev e : o.getDevs()) {
                // Each Dev is written as a reference table, not a full expansion, so converting a
                // restriction never recurses into the device graph.
                Domain2LuaAuto.set(a, i++, Domain2LuaAuto.toLuaTable_AsRef(e, "Dev"));
            }
            Domain2LuaAuto.set(t, "devs", a);
        }
        Domain2LuaAuto.set(t, "invert", o.getInvert());
        
        return t;
    }
    
    /**
     * Builds the common entity fields first, then the fields of the subtype selected by getType().
     */
    public static final LuaTable toLuaTable(@CheckForNull Supervision o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "version", o.getVersion());
        Domain2LuaAuto.set(t, "created", String.valueOf(o.getCreated()));
        Domain2LuaAuto.set(t, "createdBy", o.getCreatedBy());
        Domain2LuaAuto.set(t, "lastModified", String.valueOf(o.getLastModified()));
        Domain2LuaAuto.set(t, "lastModifiedBy", o.getLastModifiedBy());
        Domain2LuaAuto.set(t, "tag", o.getTag());
        Domain2LuaAuto.set(t, "uuid", o.getUuid());
        Domain2LuaAuto.set(t, "partition", Domain2LuaAuto.toLuaTable_AsRef(o.getPartition(), "Partition"));
        Domain2LuaAuto.set(t, "account", Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
        Domain2LuaAuto.set(t, "name", o.getName());
        Domain2LuaAuto.set(t, "node", Domain2LuaAuto.toLuaTable_AsRef(o.getNode(), "Node"));
        Domain2LuaAuto.set(t, "unid", o.getUnid());
        Domain2LuaAuto.set(t, "comments", o.getComments());
        Domain2LuaAuto.set(t, "type", o.getType());
        Domain2LuaAuto.set(t, "devPlatform", o.getDevPlatform());
        // Subtype fields are added only when the type discriminator matches. The common fields
        // above are written for every Supervision, and a type other than BUILT_IN or EXPLICIT
        // yields a table with just those fields. The cast goes through ObjectModel.proxySafeCast,
        // not a plain Java cast, so the branch chosen by getType() decides which subtype getters
        // are read.
        if (o.getType() == SupervisionType.BUILT_IN) {
            final BuiltInSupervision oCast = ObjectModel.proxySafeCast(o, BuiltInSupervision.class);
            Domain2LuaAuto.set(t, "num", oCast.getNum());
            Domain2LuaAuto.set(t, "invertedNum", oCast.getInvertedNum());
        } else if (o.getType() == SupervisionType.EXPLICIT) {
            final ExplicitSupervision oCast = ObjectModel.proxySafeCast(o, ExplicitSupervision.class);
            Domain2LuaAuto.set(t, "loStart", oCast.getLoStart());
            Domain2LuaAuto.set(t, "loStop", oCast.getLoStop());
            Domain2LuaAuto.set(t, "hiStart", oCast.getHiStart());
            Domain2LuaAuto.set(t, "hiStop", oCast.getHiStop());
            Domain2LuaAuto.set(t, "invertedLoStart", oCast.getInvertedLoStart());
            Domain2LuaAuto.set(t, "invertedLoStop", oCast.getInvertedLoStop());
            Domain2LuaAuto.set(t, "invertedHiStart", oCast.getInvertedHiStart());
            Domain2LuaAuto.set(t, "invertedHiStop", oCast.getInvertedHiStop());
        }
        
        return t;
    }
    
    /**
     * zoneTypes is stored as a 1-based Lua array of the values, and only when the list is
     * non-null. invert is always written.
     */
    public static final LuaTable toLuaTable(@CheckForNull ZoneTypeRestriction o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        if (o.getZoneTypes() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final ZoneType e : o.getZoneTypes()) {
                // The enum values are passed to set as they are. How they appear in Lua depends on
                // set.
                Domain2LuaAuto.set(a, i++, e);
            }
            Domain2LuaAuto.set(t, "zoneTypes", a);
        }
        Domain2LuaAuto.set(t, "invert", o.getInvert());
        
        return t;
    }
    
    /**
     * The duration expression is expanded through its own overload, so a null expression leaves
     * the key absent.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevActionAssertionConditions o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "durationSecsExpression", Domain2LuaAuto.toLuaTable(o.getDurationSecsExpression()));
        Domain2LuaAuto.set(t, "policyPriority", o.getPolicyPriority());
        
        return t;
    }
    
    /**
     * The shared fields unid, version and type are always written. After them comes exactly one
     * subtype branch, or none.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevActionParams o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "unid", o.getUnid());
        Domain2LuaAuto.set(t, "version", o.getVersion());
        Domain2LuaAuto.set(t, "type", o.getType());
        // Dispatch is on getType(), not instanceof. A new DevActionParamsType value with no branch
        // here still produces a table, holding only unid, version and type, with no subtype fields
        // and no error. When a type is added, add its branch here as well.
        if (o.getType() == DevActionParamsType.ACTUATOR_PULSE) {
            final ActuatorPulseDevActionParams oCast = ObjectModel.proxySafeCast(o, ActuatorPulseDevActionParams.class);
            Domain2LuaAuto.set(t, "pulseMillis", oCast.getPulseMillis());
        } else if (o.getType() == DevActionParamsType.ACTUATOR_REPEATING_PULSE) {
            final ActuatorRepeatingPulseDevActionParams oCast = ObjectModel.proxySafeCast(o, ActuatorRepeatingPulseDevActionParams.class);
            // The assertion conditions are expanded inline, but the repeating pulse config is
            // passed as a reference. A script reads the config's full fields through the
            // RepeatingPulseConfig overload only if it looks up that reference separately.
            Domain2LuaAuto.set(t, "assertionConditions", Domain2LuaAuto.toLuaTable(oCast.getAssertionConditions()));
            Domain2LuaAuto.set(t, "repeatingPulseConfig", Domain2LuaAuto.toLuaTable_AsRef(oCast.getRepeatingPulseConfig(), "RepeatingPulseConfig"));
        } else if (o.getType() == DevActionParamsType.ASSERTION_CONDITIONS) {
            final AssertionConditionsDevActionParams oCast = ObjectModel.proxySafeCast(o, AssertionConditionsDevActionParams.class);
            Domain2LuaAuto.set(t, "assertionConditions", Domain2LuaAuto.toLuaTable(oCast.getAssertionConditions()));
        } else if (o.getType() == DevActionParamsType.CAMERA_PTZ_GO_TO_PRESET) {
            final CameraPtzGoToPresetDevActionParams oCast = ObjectModel.proxySafeCast(o, CameraPtzGoToPresetDevActionParams.class);
            Domain2LuaAuto.set(t, "presetName", oCast.getPresetName());
            Domain2LuaAuto.set(t, "presetExternalId", oCast.getPresetExternalId());
        } else if (o.getType() == DevActionParamsType.CONTROLLED_AREA_RESET_OCCUPANCY) {
            final ControlledAreaResetOccupancyDevActionParams oCast = ObjectModel.proxySafeCast(o, ControlledAreaResetOccupancyDevActionParams.class);
            Domain2LuaAuto.set(t, "occupancy", oCast.getOccupancy());
        } else if (o.getType() == DevActionParamsType.CONTROLLER_FACTORY_RESET) {
            final ControllerFactoryResetDevActionParams oCast = ObjectModel.proxySafeCast(o, ControllerFactoryResetDevActionParams.class);
            Domain2LuaAuto.set(t, "devUse", oCast.getDevUse());
        } else if (o.getType() == DevActionParamsType.CRED_HOLDER_STATE_RESET) {
            final CredHolderStateResetDevActionParams oCast = ObjectModel.proxySafeCast(o, CredHolderStateResetDevActionParams.class);
            Domain2LuaAuto.set(t, "credHolderExpression", Domain2LuaAuto.toLuaTable(oCast.getCredHolderExpression()));
            // The reset flags mix isX and getX accessors, depending on how each property is
            // declared. The keys match the property names either way.
            Domain2LuaAuto.set(t, "resetDevsAndDates", oCast.isResetDevsAndDates());
            Domain2LuaAuto.set(t, "resetUseCount", oCast.isResetUseCount());
            Domain2LuaAuto.set(t, "freeApbPass", oCast.getFreeApbPass());
            Domain2LuaAuto.set(t, "resetConsecutivePinErrors", oCast.isResetConsecutivePinErrors());
            Domain2LuaAuto.set(t, "resetConsecutiveAccessDenieds", oCast.isResetConsecutiveAccessDenieds());
            Domain2LuaAuto.set(t, "resetConsecutiveLoginPasswordErrors", oCast.getResetConsecutiveLoginPasswordErrors());
            Domain2LuaAuto.set(t, "resetConsecutiveLoginDenieds", oCast.getResetConsecutiveLoginDenieds());
        } else if (o.getType() == DevActionParamsType.CRED_READER_COMM_CONFIG) {
            final CredReaderCommConfigDevActionParams oCast = ObjectModel.proxySafeCast(o, CredReaderCommConfigDevActionParams.class);
            Domain2LuaAuto.set(t, "port", oCast.getPort());
            Domain2LuaAuto.set(t, "speed", oCast.getSpeed());
        } else if (o.getType() == DevActionParamsType.CRED_READER_DISPLAY) {
            final CredReaderDisplayDevActionParams oCast = ObjectModel.proxySafeCast(o, CredReaderDisplayDevActionParams.class);
            Domain2LuaAuto.set(t, "assertionConditions", Domain2LuaAuto.toLuaTable(oCast.getAssertionConditions()));
            Domain2LuaAuto.set(t, "pattern", Domain2LuaAuto.toLuaTable(oCast.getPattern()));
        } else if (o.getType() == DevActionParamsType.CRED_STATE_RESET) {
            final CredStateResetDevActionParams oCast = ObjectModel.proxySafeCast(o, CredStateResetDevActionParams.class);
            Domain2LuaAuto.set(t, "credExpression", Domain2LuaAuto.toLuaTable(oCast.getCredExpression()));
            Domain2LuaAuto.set(t, "resetDevsAndDates", oCast.isResetDevsAndDates());
            Domain2LuaAuto.set(t, "resetUseCount", oCast.isResetUseCount());
            Domain2LuaAuto.set(t, "freeApbPass", oCast.getFreeApbPass());
            Domain2LuaAuto.set(t, "resetConsecutivePinErrors", oCast.isResetConsecutivePinErrors());
            Domain2LuaAuto.set(t, "resetConsecutiveAccessDenieds", oCast.isResetConsecutiveAccessDenieds());
            Domain2LuaAuto.set(t, "resetConsecutiveLoginPasswordErrors", oCast.getResetConsecutiveLoginPasswordErrors());
            Domain2LuaAuto.set(t, "resetConsecutiveLoginDenieds", oCast.getResetConsecutiveLoginDenieds());
        } else if (o.getType() == DevActionParamsType.DOOR_MODE) {
            final DoorModeDevActionParams oCast = ObjectModel.proxySafeCast(o, DoorModeDevActionParams.class);
            Domain2LuaAuto.set(t, "resetToDefault", oCast.isResetToDefault());
            Domain2LuaAuto.set(t, "doorMode", Domain2LuaAuto.toLuaTable(oCast.getDoorMode()));
            Domain2LuaAuto.set(t, "assertionConditions", Domain2LuaAuto.toLuaTable(oCast.getAssertionConditions()));
        } else if (o.getType() == DevActionParamsType.DOOR_MOMENTARY_UNLOCK) {
            final DoorMomentaryUnlockDevActionParams oCast = ObjectModel.proxySafeCast(o, DoorMomentaryUnlockDevActionParams.class);
            Domain2LuaAuto.set(t, "extDoorTime", oCast.getExtDoorTime());
            Domain2LuaAuto.set(t, "strikeTime", oCast.getStrikeTime());
            Domain2LuaAuto.set(t, "heldTime", oCast.getHeldTime());
            Domain2LuaAuto.set(t, "heldPreAlarmWarnTime", oCast.getHeldPreAlarmWarnTime());
            // elevatorFloors is set only when the list is non-null. A null list leaves the key
            // absent, while an empty list produces an empty table, so scripts can tell the two
            // cases apart.
            if (oCast.getElevatorFloors() != null) {
                final LuaTable a = new LuaTable();
                int i = 1;
                for (final Dev e : oCast.getElevatorFloors()) {
                    Domain2LuaAuto.set(a, i++, Domain2LuaAuto.toLuaTable_AsRef(e, "Dev"));
                }
                Domain2LuaAuto.set(t, "elevatorFloors", a);
            }
        } else if (o.getType() == DevActionParamsType.POLICY_TRIGGER) {
            final PolicyTriggerDevActionParams oCast = ObjectModel.proxySafeCast(o, PolicyTriggerDevActionParams.class);
            Domain2LuaAuto.set(t, "policyExpression", Domain2LuaAuto.toLuaTable(oCast.getPolicyExpression()));
        } else if (o.getType() == DevActionParamsType.PRESENT_CRED) {
            final PresentCredDevActionParams oCast = ObjectModel.proxySafeCast(o, PresentCredDevActionParams.class);
            Domain2LuaAuto.set(t, "credExpression", Domain2LuaAuto.toLuaTable(oCast.getCredExpression()));
            Domain2LuaAuto.set(t, "noLookup", oCast.getNoLookup());
            Domain2LuaAuto.set(t, "credTechnology", oCast.getCredTechnology());
            // credContents is wrapped with LuaString.valueOf before being stored. Scripts
            // therefore see a Lua string built from the value rather than a boxed Java object.
            // This is the only subtype field converted this way in this method.
            Domain2LuaAuto.set(t, "credContents", LuaString.valueOf(oCast.getCredContents()));
            Domain2LuaAuto.set(t, "bioTechnology", oCast.getBioTechnology());
            Domain2LuaAuto.set(t, "bioVerified", oCast.getBioVerified());
        } else if (o.getType() == DevActionParamsType.RESTORE_BACKUP) {
            final RestoreBackupDevActionParams oCast = ObjectModel.proxySafeCast(o, RestoreBackupDevActionParams.class);
            Domain2LuaAuto.set(t, "path", oCast.getPath());
        } else if (o.getType() == DevActionParamsType.SCHED_OVERRIDE) {
            final SchedOverrideDevActionParams oCast = ObjectModel.proxySafeCast(o, SchedOverrideDevActionParams.class);
            Domain2LuaAuto.set(t, "schedExpression", Domain2LuaAuto.toLuaTable(oCast.getSchedExpression()));
            Domain2LuaAuto.set(t, "indefinite", oCast.isIndefinite());
            Domain2LuaAuto.set(t, "level", Domain2LuaAuto.toLuaTable(oCast.getLevel()));
        } else if (o.getType() == DevActionParamsType.SET_POLICY_VARIABLE) {
            final SetPolicyVariableDevActionParams oCast = ObjectModel.proxySafeCast(o, SetPolicyVariableDevActionParams.class);
            Domain2LuaAuto.set(t, "variableName", oCast.getVariableName());
            Domain2LuaAuto.set(t, "variableValue", oCast.getVariableValue());
        } else if (o.getType() == DevActionParamsType.SOFTWARE_UPDATE) {
            final SoftwareUpdateDevActionParams oCast = ObjectModel.proxySafeCast(o, SoftwareUpdateDevActionParams.class);
            Domain2LuaAuto.set(t, "softwareUpdate", Domain2LuaAuto.toLuaTable_AsRef(oCast.getSoftwareUpdate(), "SoftwareUpdate"));
        } else if (o.getType() == DevActionParamsType.THREAT_LVL) {
            final ThreatLvlDevActionParams oCast = ObjectModel.proxySafeCast(o, ThreatLvlDevActionParams.class);
            Domain2LuaAuto.set(t, "resetToDefault", oCast.isResetToDefault());
            Domain2LuaAuto.set(t, "threatLvl", oCast.getThreatLvl());
            Domain2LuaAuto.set(t, "assertionConditions", Domain2LuaAuto.toLuaTable(oCast.getAssertionConditions()));
        }
        
        return t;
    }
    
    /**
     * Nested devInfo and action are expanded inline. Partition and account are passed as
     * references.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevClaim o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "version", o.getVersion());
        Domain2LuaAuto.set(t, "created", String.valueOf(o.getCreated()));
        Domain2LuaAuto.set(t, "createdBy", o.getCreatedBy());
        Domain2LuaAuto.set(t, "lastModified", String.valueOf(o.getLastModified()));
        Domain2LuaAuto.set(t, "lastModifiedBy", o.getLastModifiedBy());
        Domain2LuaAuto.set(t, "tag", o.getTag());
        Domain2LuaAuto.set(t, "uuid", o.getUuid());
        Domain2LuaAuto.set(t, "partition", Domain2LuaAuto.toLuaTable_AsRef(o.getPartition(), "Partition"));
        Domain2LuaAuto.set(t, "account", Domain2LuaAuto.toLuaTable_AsRef(o.getAccount(), "Account"));
        Domain2LuaAuto.set(t, "unid", o.getUnid());
        Domain2LuaAuto.set(t, "devInfo", Domain2LuaAuto.toLuaTable(o.getDevInfo()));
        // expires is stringified like the audit timestamps, so a claim with no expiry shows "null"
        // as text and not nil.
        Domain2LuaAuto.set(t, "expires", String.valueOf(o.getExpires()));
        Domain2LuaAuto.set(t, "action", Domain2LuaAuto.toLuaTable(o.getAction()));
        
        return t;
    }
    
    /**
     * The claim action table always carries type, which scripts can switch on.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevClaimAction o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "unid", o.getUnid());
        Domain2LuaAuto.set(t, "type", o.getType());
        // Only ADD and REDIRECT contribute subtype fields. Any other DevClaimActionType yields
        // just unid and type.
        if (o.getType() == DevClaimActionType.ADD) {
            final AddDevClaimAction oCast = ObjectModel.proxySafeCast(o, AddDevClaimAction.class);
            Domain2LuaAuto.set(t, "devCreationTemplateType", oCast.getDevCreationTemplateType());
            Domain2LuaAuto.set(t, "name", oCast.getName());
            // Here the account is expanded inline with toLuaTable, unlike the reference form used
            // for account on the top-level entity overloads.
            Domain2LuaAuto.set(t, "account", Domain2LuaAuto.toLuaTable(oCast.getAccount()));
            Domain2LuaAuto.set(t, "encryptionKeyRefUnid", oCast.getEncryptionKeyRefUnid());
        } else if (o.getType() == DevClaimActionType.REDIRECT) {
            final RedirectDevClaimAction oCast = ObjectModel.proxySafeCast(o, RedirectDevClaimAction.class);
            Domain2LuaAuto.set(t, "address", oCast.getAddress());
            Domain2LuaAuto.set(t, "port", oCast.getPort());
            // The certificate is exposed as a reference of type "EncryptionKeyRef", not expanded,
            // so its contents are not copied into the script table.
            Domain2LuaAuto.set(t, "cert", Domain2LuaAuto.toLuaTable_AsRef(oCast.getCert(), "EncryptionKeyRef"));
        }
        
        return t;
    }
    
    /**
     * Flat copy of the device identity fields, with no nested objects.
     */
    public static final LuaTable toLuaTable(@CheckForNull DevClaimDevInfo o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        Domain2LuaAuto.set(t, "devPlatform", o.getDevPlatform());
        Domain2LuaAuto.set(t, "devType", o.getDevType());
        Domain2LuaAuto.set(t, "devSubType", o.getDevSubType());
        Domain2LuaAuto.set(t, "devMod", o.getDevMod());
        Domain2LuaAuto.set(t, "tag", o.getTag());
        Domain2LuaAuto.set(t, "uuid", o.getUuid());
        Domain2LuaAuto.set(t, "externalId", o.getExternalId());
        Domain2LuaAuto.set(t, "macAddress", o.getMacAddress());
        Domain2LuaAuto.set(t, "serialNum", o.getSerialNum());
        Domain2LuaAuto.set(t, "registrationCode", o.getRegistrationCode());
        
        return t;
    }
    
    /**
     * Same layout as the other restriction tables: a 1-based state array, present only for a
     * non-null list, plus invert.
     */
    public static final LuaTable toLuaTable(@CheckForNull ActivityStateRestriction o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        if (o.getActivityStates() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final ActivityState e : o.getActivityStates()) {
                Domain2LuaAuto.set(a, i++, e);
            }
            Domain2LuaAuto.set(t, "activityStates", a);
        }
        Domain2LuaAuto.set(t, "invert", o.getInvert());
        
        return t;
    }
    
    /**
     * Same layout as the activity restriction, using the key armingReadyStates.
     */
    public static final LuaTable toLuaTable(@CheckForNull ArmingReadyStateRestriction o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        if (o.getArmingReadyStates() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final ArmingReadyState e : o.getArmingReadyStates()) {
                Domain2LuaAuto.set(a, i++, e);
            }
            Domain2LuaAuto.set(t, "armingReadyStates", a);
        }
        Domain2LuaAuto.set(t, "invert", o.getInvert());
        
        return t;
    }
    
    /**
     * Same layout as the other restrictions, using the key armingStates.
     */
    public static final LuaTable toLuaTable(@CheckForNull ArmingStateRestriction o) {
        if (o == null) {
            return null;
        }
        final LuaTable t = new LuaTable();
        
        if (o.getArmingStates() != null) {
            final LuaTable a = new LuaTable();
            int i = 1;
            for (final ArmingState e : o.getArmingStates()) {
                Domain2LuaAuto.set(a, i++, e);
            }
            Domain2LuaAuto.set(t, "armingStates", a);
        }
        Domain2LuaAuto.set(t, "invert", o.getInvert());

        return t;
    }

}
