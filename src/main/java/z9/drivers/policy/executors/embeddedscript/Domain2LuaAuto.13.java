package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import java.util.Map;
import org.luaj.vm2.LuaTable;
import z9.obfuscation.Obfuscate;
import z9.om.ThreatLvl;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.state.ArmingTypeState;
import z9.om.dev.state.ArmingTypeStateRestriction;
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.BatteryStateRestriction;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.BypassStateRestriction;
import z9.om.dev.state.CommActivityState;
import z9.om.dev.state.CommActivityStateRestriction;
import z9.om.dev.state.CommEncryptionState;
import z9.om.dev.state.CommEncryptionStateRestriction;
import z9.om.dev.state.CommState;
import z9.om.dev.state.CommStateRestriction;
import z9.om.dev.state.CompoundDevStateRestriction;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.ConfigStateRestriction;
import z9.om.dev.state.DelayState;
import z9.om.dev.state.DelayStateRestriction;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevAspectStateRestriction;
import z9.om.dev.state.DevState;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.state.DoorLocalState;
import z9.om.dev.state.DoorLocalStateRestriction;
import z9.om.dev.state.DoorModeTypeRestriction;
import z9.om.dev.state.LicenseState;
import z9.om.dev.state.LicenseStateRestriction;
import z9.om.dev.state.MaintenanceState;
import z9.om.dev.state.MaintenanceStateRestriction;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.MaskingStateRestriction;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.PowerStateRestriction;
import z9.om.dev.state.SecurityState;
import z9.om.dev.state.SecurityStateRestriction;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.state.SupervisionStateRestriction;
import z9.om.dev.state.TamperState;
import z9.om.dev.state.TamperStateRestriction;
import z9.om.dev.state.ThreatLvlRestriction;
import z9.om.dev.state.TroubleState;
import z9.om.dev.state.TroubleStateRestriction;
import z9.om.dev.state.ValueRestriction;
import z9.om.dev.types.ActuatorCapabilities;
import z9.om.dev.types.DoorModeType;

@Obfuscate
public class Domain2LuaAuto {

  /**
   * Converts an arming-type restriction into a Lua table. A null restriction gives null rather
   * than an empty table.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final ArmingTypeStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    // Lua arrays are 1-based, so the index starts at 1. With three states, the indexes are 1, 2
    // and 3, and the Lua length operator sees 3.
    if (o.getArmingTypeStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final ArmingTypeState e : o.getArmingTypeStates()) {
        set(array, i++, e);
      }
      set(t, "armingTypeStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * This overload has the same shape as the arming-type one: a 1-based array of the states and an
   * "invert" flag.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final BatteryStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getBatteryStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final BatteryState e : o.getBatteryStates()) {
        set(array, i++, e);
      }
      set(t, "batteryStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The bypass restriction is converted with the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final BypassStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getBypassStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final BypassState e : o.getBypassStates()) {
        set(array, i++, e);
      }
      set(t, "bypassStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The comm-activity restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final CommActivityStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getCommActivityStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final CommActivityState e : o.getCommActivityStates()) {
        set(array, i++, e);
      }
      set(t, "commActivityStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The comm-encryption restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final CommEncryptionStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getCommEncryptionStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final CommEncryptionState e : o.getCommEncryptionStates()) {
        set(array, i++, e);
      }
      set(t, "commEncryptionStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The comm restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final CommStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getCommStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final CommState e : o.getCommStates()) {
        set(array, i++, e);
      }
      set(t, "commStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * Nested compound restrictions are converted by recursing into this same overload, so the depth
   * of the Lua table follows the depth of the restriction tree, and the tree must be finite and
   * acyclic for this to return.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final CompoundDevStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    set(t, "invert", Boolean.valueOf(o.isInvert()));
    set(t, "op", o.getOp());
    // A null child list leaves the key unset, while an empty list still yields an empty table, so
    // scripts can tell the two apart.
    if (o.getCompoundDevStateRestrictions() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final CompoundDevStateRestriction e : o.getCompoundDevStateRestrictions()) {
        set(array, i++, toLuaTable(e));
      }
      set(t, "compoundDevStateRestrictions", array);
    }
    if (o.getDevAspectStateRestrictions() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final DevAspectStateRestriction e : o.getDevAspectStateRestrictions()) {
        set(array, i++, toLuaTable(e));
      }
      set(t, "devAspectStateRestrictions", array);
    }
    set(t, "unid", o.getUnid());
    return t;
  }

  /**
   * The config restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final ConfigStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getConfigStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final ConfigState e : o.getConfigStates()) {
        set(array, i++, e);
      }
      set(t, "configStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The delay restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final DelayStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getDelayStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final DelayState e : o.getDelayStates()) {
        set(array, i++, e);
      }
      set(t, "delayStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * Flattens one aspect's state into a table with a key per field. A null state gives null.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final DevAspectState o) {
    if (o == null) {
      return null;
    }
    // Every aspect field is paired with a matching "Stale" flag under the same name plus the
    // suffix. Adding a new aspect field should keep that pairing.
    final LuaTable t = new LuaTable();
    set(t, "unid", o.getUnid());
    set(t, "devAspect", o.getDevAspect());
    set(t, "hwTime", String.valueOf(o.getHwTime()));
    set(t, "dbTime", String.valueOf(o.getDbTime()));
    set(t, "hwTimeMillis", o.getHwTimeMillis());
    set(t, "dbTimeMillis", o.getDbTimeMillis());
    set(t, "hwTimeZone", o.getHwTimeZone());
    set(t, "configState", o.getConfigState());
    set(t, "configStateStale", o.getConfigStateStale());
    set(t, "maintenanceState", o.getMaintenanceState());
    set(t, "maintenanceStateStale", o.getMaintenanceStateStale());
    set(t, "licenseState", o.getLicenseState());
    set(t, "licenseStateStale", o.getLicenseStateStale());
    set(t, "delayState", o.getDelayState());
    set(t, "delayStateStale", o.getDelayStateStale());
    set(t, "commState", o.getCommState());
    set(t, "commStateStale", o.getCommStateStale());
    set(t, "commActivityState", o.getCommActivityState());
    set(t, "commActivityStateStale", o.getCommActivityStateStale());
    set(t, "supervisionState", o.getSupervisionState());
    set(t, "supervisionStateStale", o.getSupervisionStateStale());
    set(t, "powerState", o.getPowerState());
    set(t, "powerStateStale", o.getPowerStateStale());
    set(t, "batteryState", o.getBatteryState());
    set(t, "batteryStateStale", o.getBatteryStateStale());
    set(t, "tamperState", o.getTamperState());
    set(t, "tamperStateStale", o.getTamperStateStale());
    set(t, "securityState", o.getSecurityState());
    set(t, "securityStateStale", o.getSecurityStateStale());
    set(t, "troubleState", o.getTroubleState());
    set(t, "troubleStateStale", o.getTroubleStateStale());
    set(t, "armingState", o.getArmingState());
    set(t, "armingStateStale", o.getArmingStateStale());
    set(t, "armingTypeState", o.getArmingTypeState());
    set(t, "armingTypeStateStale", o.getArmingTypeStateStale());
    set(t, "armingReadyState", o.getArmingReadyState());
    set(t, "armingReadyStateStale", o.getArmingReadyStateStale());
    set(t, "bypassState", o.getBypassState());
    set(t, "bypassStateStale", o.getBypassStateStale());
    set(t, "maskingState", o.getMaskingState());
    set(t, "maskingStateStale", o.getMaskingStateStale());
    set(t, "activityState", o.getActivityState());
    set(t, "activityStateStale", o.getActivityStateStale());
    set(t, "doorMode", toLuaTable(o.getDoorMode()));
    set(t, "doorModeStale", o.getDoorModeStale());
    set(t, "rawValue", o.getRawValue());
    set(t, "rawValueStale", o.getRawValueStale());
    set(t, "cookedValue", o.getCookedValue());
    set(t, "cookedValueStale", o.getCookedValueStale());
    set(t, "data", o.getData());
    set(t, "dataStale", o.getDataStale());
    set(t, "externalState", o.getExternalState());
    set(t, "externalStateStale", o.getExternalStateStale());
    set(t, "threatLvl", o.getThreatLvl());
    set(t, "threatLvlStale", o.getThreatLvlStale());
    set(t, "repeatingPulsePattern", toLuaTable(o.getRepeatingPulsePattern()));
    set(t, "commEncryptionState", o.getCommEncryptionState());
    set(t, "commEncryptionStateStale", o.getCommEncryptionStateStale());
    set(t, "doorLocalState", o.getDoorLocalState());
    set(t, "doorLocalStateStale", o.getDoorLocalStateStale());
    set(t, "commOfflineReason", o.getCommOfflineReason());
    set(t, "commOfflineReasonStale", o.getCommOfflineReasonStale());
    set(t, "pairingState", o.getPairingState());
    set(t, "pairingStateStale", o.getPairingStateStale());
    return t;
  }

  /**
   * Each sub-restriction is converted by its own overload, so an absent restriction yields a null
   * value for its key.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final DevAspectStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    set(t, "devAspect", o.getDevAspect());
    set(t, "activityStateRestriction", toLuaTable(o.getActivityStateRestriction()));
    set(t, "armingStateRestriction", toLuaTable(o.getArmingStateRestriction()));
    set(t, "armingTypeStateRestriction", toLuaTable(o.getArmingTypeStateRestriction()));
    set(t, "bypassStateRestriction", toLuaTable(o.getBypassStateRestriction()));
    set(t, "armingReadyStateRestriction", toLuaTable(o.getArmingReadyStateRestriction()));
    set(t, "commStateRestriction", toLuaTable(o.getCommStateRestriction()));
    set(t, "configStateRestriction", toLuaTable(o.getConfigStateRestriction()));
    set(t, "maintenanceStateRestriction", toLuaTable(o.getMaintenanceStateRestriction()));
    set(t, "licenseStateRestriction", toLuaTable(o.getLicenseStateRestriction()));
    set(t, "delayStateRestriction", toLuaTable(o.getDelayStateRestriction()));
    set(t, "maskingStateRestriction", toLuaTable(o.getMaskingStateRestriction()));
    set(t, "powerStateRestriction", toLuaTable(o.getPowerStateRestriction()));
    set(t, "batteryStateRestriction", toLuaTable(o.getBatteryStateRestriction()));
    set(t, "securityStateRestriction", toLuaTable(o.getSecurityStateRestriction()));
    set(t, "troubleStateRestriction", toLuaTable(o.getTroubleStateRestriction()));
    set(t, "supervisionStateRestriction", toLuaTable(o.getSupervisionStateRestriction()));
    set(t, "tamperStateRestriction", toLuaTable(o.getTamperStateRestriction()));
    set(t, "doorModeTypeRestriction", toLuaTable(o.getDoorModeTypeRestriction()));
    set(t, "rawValueRestriction", toLuaTable(o.getRawValueRestriction()));
    set(t, "cookedValueRestriction", toLuaTable(o.getCookedValueRestriction()));
    set(t, "threatLvlRestriction", toLuaTable(o.getThreatLvlRestriction()));
    set(t, "parent", toLuaTable_AsRef(o.getParent(), "CompoundDevStateRestriction"));
    set(t, "unid", o.getUnid());
    return t;
  }

  /**
   * The device state becomes a table whose only key holds an array of {key, value} entries.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final DevState o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    // A null map leaves "devAspectStates" unset. Array order follows the map's own iteration
    // order, so scripts should look entries up by their "key" field rather than by position.
    if (o.getDevAspectStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      // Each map entry becomes a {key, value} table in the array.
      for (final Map.Entry<DevAspect, DevAspectState> e : o.getDevAspectStates().entrySet()) {
        // A fresh table per entry keeps the enum key and the converted state paired even when two
        // aspects hold equal states.
        final LuaTable entryTable = new LuaTable();
        set(entryTable, "key", e.getKey());
        set(entryTable, "value", toLuaTable(e.getValue()));
        set(array, i++, entryTable);
      }
      set(t, "devAspectStates", array);
    }
    return t;
  }

  /**
   * Converts a device state record. A null record gives null.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final DevStateRecord o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    set(t, "unid", o.getUnid());
    set(t, "dev", toLuaTable_AsRef(o.getDev(), "Dev"));
    set(t, "devState", toLuaTable(o.getDevState()));
    return t;
  }

  /**
   * The door-local restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final DoorLocalStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getDoorLocalStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final DoorLocalState e : o.getDoorLocalStates()) {
        set(array, i++, e);
      }
      set(t, "doorLocalStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The door-mode restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final DoorModeTypeRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getDoorModeTypes() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final DoorModeType e : o.getDoorModeTypes()) {
        set(array, i++, e);
      }
      set(t, "doorModeTypes", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The license restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final LicenseStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getLicenseStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final LicenseState e : o.getLicenseStates()) {
        set(array, i++, e);
      }
      set(t, "licenseStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The maintenance restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final MaintenanceStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getMaintenanceStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final MaintenanceState e : o.getMaintenanceStates()) {
        set(array, i++, e);
      }
      set(t, "maintenanceStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The masking restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final MaskingStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getMaskingStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final MaskingState e : o.getMaskingStates()) {
        set(array, i++, e);
      }
      set(t, "maskingStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The power restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final PowerStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getPowerStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final PowerState e : o.getPowerStates()) {
        set(array, i++, e);
      }
      set(t, "powerStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The security restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final SecurityStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getSecurityStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final SecurityState e : o.getSecurityStates()) {
        set(array, i++, e);
      }
      set(t, "securityStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The supervision restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final SupervisionStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getSupervisionStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final SupervisionState e : o.getSupervisionStates()) {
        set(array, i++, e);
      }
      set(t, "supervisionStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The tamper restriction uses the same list-plus-invert layout.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final TamperStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getTamperStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final TamperState e : o.getTamperStates()) {
        set(array, i++, e);
      }
      set(t, "tamperStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * The threat-level restriction uses the same list-plus-invert layout, and its elements are
   * ThreatLvl values.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final ThreatLvlRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getThreatLvls() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final ThreatLvl e : o.getThreatLvls()) {
        set(array, i++, e);
      }
      set(t, "threatLvls", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  public static final LuaTable toLuaTable(
      @CheckForNull final TroubleStateRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    if (o.getTroubleStates() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final TroubleState e : o.getTroubleStates()) {
        set(array, i++, e);
      }
      set(t, "troubleStates", array);
    }
    set(t, "invert", Boolean.valueOf(o.getInvert()));
    return t;
  }

  /**
   * A value restriction has no list and no invert flag, only an operator and the value it compares
   * against.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final ValueRestriction o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    set(t, "op", o.getOp());
    set(t, "value", o.getValue());
    return t;
  }

  /**
   * Capabilities carry two independent action-type lists. Each list is emitted only when non-null,
   * so "include" and "exclude" can be present or absent separately.
   */
  public static final LuaTable toLuaTable(
      @CheckForNull final ActuatorCapabilities o) {
    if (o == null) {
      return null;
    }
    final LuaTable t = new LuaTable();
    set(t, "version", o.getVersion());
    if (o.getIncludeDevActionTypes() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final DevActionType e : o.getIncludeDevActionTypes()) {
        set(array, i++, e);
      }
      set(t, "includeDevActionTypes", array);
    }
    // The exclude list restarts its index at 1 because it is a separate Lua array, not a
    // continuation of the include array.
    if (o.getExcludeDevActionTypes() != null) {
      final LuaTable array = new LuaTable();
      int i = 1;
      for (final DevActionType e : o.getExcludeDevActionTypes()) {
        set(array, i++, e);
      }
      set(t, "excludeDevActionTypes", array);
    }
    set(t, "unid", o.getUnid());
    return t;
  }

}
