/*
 * Builds a table from script function names to handlers that call ScriptHostApi methods with
 * positional arguments. Each handler reads its Object[] through the converters at the bottom.
 * Those converters treat missing slots as null, coerce numbers and strings, and throw
 * IllegalArgumentException when a required value is absent or has the wrong type. Device actions
 * are registered through two helpers that differ only in whether an optional second integer is
 * forwarded. Action handlers return null, while read handlers return whatever the host method
 * returns.
 */
package z9.drivers.policy.executors.embeddedscript;

import java.util.LinkedHashMap;

import z9.obfuscation.Obfuscate;
import z9.om.dev.actions.DevActionType;

/**
 * The named-argument dispatch table: builds the table of script-callable functions that
 * bridges scripts onto a {@link ScriptHostApi}.
 *
 * <p>Pure Java; engine-neutral.
 */
@Obfuscate
public final class ScriptBindings {

    /**
     * Only static members are used, so no instance is ever made.
     */
    private ScriptBindings() {
    }

    /**
     * Every table entry has this one signature, so a script engine can invoke any function the
     * same way regardless of its parameters.
     */
    @FunctionalInterface
    public interface ScriptFn {
        Object call(Object[] args) throws Exception;
    }

    /**
     * Builds a new map on each call, bound to the given api, so tables built for different hosts
     * share no handlers. Keys keep their registration order.
     */
    public static LinkedHashMap<String, ScriptFn> functions(ScriptHostApi api) {
        LinkedHashMap<String, ScriptFn> m = new LinkedHashMap<>();

        // Zero-param device actions.
        zeroParam(m, api, "doorMomentaryUnlock", DevActionType.DOOR_MOMENTARY_UNLOCK);
        // Each handler here takes one required device id as argument 0; for example,
        // doorResync(12) calls zeroParamDevAction(DOOR_RESYNC, 12).
        zeroParam(m, api, "doorResync", DevActionType.DOOR_RESYNC);
        zeroParam(m, api, "controllerResync", DevActionType.CONTROLLER_RESYNC);
        zeroParam(m, api, "controllerDataImport", DevActionType.CONTROLLER_DATA_IMPORT);
        zeroParam(m, api, "controllerDataExport", DevActionType.CONTROLLER_DATA_EXPORT);
        zeroParam(m, api, "vmsResync", DevActionType.VMS_RESYNC);
        zeroParam(m, api, "externalSystemDevResync", DevActionType.EXTERNAL_SYSTEM_DEV_RESYNC);
        zeroParam(m, api, "externalSystemDevDataImport", DevActionType.EXTERNAL_SYSTEM_DEV_DATA_IMPORT);
        zeroParam(m, api, "externalSystemDevDataExport", DevActionType.EXTERNAL_SYSTEM_DEV_DATA_EXPORT);
        zeroParam(m, api, "nodeDevResync", DevActionType.NODE_DEV_RESYNC);
        zeroParam(m, api, "controllerReboot", DevActionType.CONTROLLER_REBOOT);
        zeroParam(m, api, "controllerFactoryReset", DevActionType.CONTROLLER_FACTORY_RESET);
        zeroParam(m, api, "nodeDevReboot", DevActionType.NODE_DEV_REBOOT);
        zeroParam(m, api, "nodeDevFactoryReset", DevActionType.NODE_DEV_FACTORY_RESET);
        zeroParam(m, api, "controlledAreaAccessControlEnable", DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_ENABLE);
        zeroParam(m, api, "controlledAreaAccessControlDisable", DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_DISABLE);
        zeroParam(m, api, "controlledAreaAccessControlReset", DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_RESET);
        zeroParam(m, api, "controlledAreaArmAway", DevActionType.CONTROLLED_AREA_ARM_AWAY);
        zeroParam(m, api, "controlledAreaArmStay", DevActionType.CONTROLLED_AREA_ARM_STAY);
        zeroParam(m, api, "controlledAreaArmInstant", DevActionType.CONTROLLED_AREA_ARM_INSTANT);
        zeroParam(m, api, "controlledAreaArmNight", DevActionType.CONTROLLED_AREA_ARM_NIGHT);
        zeroParam(m, api, "controlledAreaDisarm", DevActionType.CONTROLLED_AREA_DISARM);
        zeroParam(m, api, "controlledAreaAlarmReset", DevActionType.CONTROLLED_AREA_ALARM_RESET);
        zeroParam(m, api, "controlledAreaResetOccupancy", DevActionType.CONTROLLED_AREA_RESET_OCCUPANCY);
        zeroParam(m, api, "doorResetStorageLockerOccupiedBy", DevActionType.DOOR_RESET_STORAGE_LOCKER_OCCUPIED_BY);

        // Assertion device actions (device id plus optional int).
        assertion(m, api, "actuatorActivate", DevActionType.ACTUATOR_ACTIVATE);
        // Argument 1 may be omitted or nil, in which case null is forwarded, so
        // actuatorDeactivate(7) and actuatorDeactivate(7, nil) make the same host call.
        assertion(m, api, "actuatorDeactivate", DevActionType.ACTUATOR_DEACTIVATE);
        assertion(m, api, "actuatorReset", DevActionType.ACTUATOR_RESET);
        assertion(m, api, "sensorActivate", DevActionType.SENSOR_ACTIVATE);
        assertion(m, api, "sensorDeactivate", DevActionType.SENSOR_DEACTIVATE);
        assertion(m, api, "sensorReset", DevActionType.SENSOR_RESET);
        assertion(m, api, "sensorArm", DevActionType.SENSOR_ARM);
        assertion(m, api, "sensorDisarm", DevActionType.SENSOR_DISARM);
        assertion(m, api, "sensorArmingReset", DevActionType.SENSOR_ARMING_RESET);
        assertion(m, api, "sensorBypass", DevActionType.SENSOR_BYPASS);
        assertion(m, api, "sensorUnbypass", DevActionType.SENSOR_UNBYPASS);
        assertion(m, api, "sensorBypassReset", DevActionType.SENSOR_BYPASS_RESET);
        assertion(m, api, "doorIntrusionBypass", DevActionType.DOOR_INTRUSION_BYPASS);
        assertion(m, api, "doorIntrusionUnbypass", DevActionType.DOOR_INTRUSION_UNBYPASS);
        assertion(m, api, "doorIntrusionBypassReset", DevActionType.DOOR_INTRUSION_BYPASS_RESET);
        assertion(m, api, "maintenance", DevActionType.MAINTENANCE);
        assertion(m, api, "noMaintenance", DevActionType.NO_MAINTENANCE);
        assertion(m, api, "maintenanceReset", DevActionType.MAINTENANCE_RESET);
        assertion(m, api, "sensorMask", DevActionType.SENSOR_MASK);
        assertion(m, api, "sensorUnmask", DevActionType.SENSOR_UNMASK);
        assertion(m, api, "sensorMaskingReset", DevActionType.SENSOR_MASKING_RESET);
        assertion(m, api, "doorIntrusionMask", DevActionType.DOOR_INTRUSION_MASK);
        assertion(m, api, "doorIntrusionUnmask", DevActionType.DOOR_INTRUSION_UNMASK);
        assertion(m, api, "doorIntrusionMaskingReset", DevActionType.DOOR_INTRUSION_MASKING_RESET);
        assertion(m, api, "doorForcedMask", DevActionType.DOOR_FORCED_MASK);
        assertion(m, api, "doorForcedUnmask", DevActionType.DOOR_FORCED_UNMASK);
        assertion(m, api, "doorForcedMaskingReset", DevActionType.DOOR_FORCED_MASKING_RESET);
        assertion(m, api, "doorHeldMask", DevActionType.DOOR_HELD_MASK);
        assertion(m, api, "doorHeldUnmask", DevActionType.DOOR_HELD_UNMASK);
        assertion(m, api, "doorHeldMaskingReset", DevActionType.DOOR_HELD_MASKING_RESET);
        assertion(m, api, "cameraStartRecording", DevActionType.CAMERA_START_RECORDING);

        // Parameterized actions.
        m.put("doorModeChange", args -> {
            // All arguments are converted before the host method runs, so a missing mode string
            // throws in reqString and the host is never called.
            api.doorModeChange(reqInt(args, 0), reqString(args, 1), optInt(args, 2));
            return null;
        });
        m.put("threatLvlChange", args -> {
            api.threatLvlChange(reqInt(args, 0), reqString(args, 1), optInt(args, 2));
            return null;
        });
        m.put("actuatorPulse", args -> {
            api.actuatorPulse(reqInt(args, 0), optInt(args, 1));
            return null;
        });
        m.put("actuatorRepeatingPulse", args -> {
            // The two trailing integers are optional independently, so actuatorRepeatingPulse(4,
            // nil, 3) forwards null and then 3.
            api.actuatorRepeatingPulse(reqInt(args, 0), optInt(args, 1), optInt(args, 2));
            return null;
        });
        m.put("schedOverrideActivate", args -> {
            // The flag defaults to false when omitted, and a script may pass 1 or 0 instead of a
            // boolean.
            api.schedOverrideActivate(reqInt(args, 0), reqInt(args, 1), optBool(args, 2, false));
            return null;
        });
        m.put("schedOverrideDeactivate", args -> {
            api.schedOverrideDeactivate(reqInt(args, 0), reqInt(args, 1), optBool(args, 2, false));
            return null;
        });
        m.put("schedOverrideReset", args -> {
            api.schedOverrideReset(reqInt(args, 0), reqInt(args, 1));
            return null;
        });
        m.put("credStateReset", args -> {
            // The seven flags after the two ids all default to true, so credStateReset(a, b,
            // false) passes false only for the first flag and true for the other six.
            api.credStateReset(reqInt(args, 0), reqInt(args, 1), optBool(args, 2, true), optBool(args, 3, true),
                    optBool(args, 4, true), optBool(args, 5, true), optBool(args, 6, true), optBool(args, 7, true),
                    optBool(args, 8, true));
            return null;
        });
        m.put("policyTrigger", args -> {
            api.policyTrigger(reqInt(args, 0), reqInt(args, 1));
            return null;
        });
        m.put("setPolicyVariable", args -> {
            // The value is read as a double, so an integer 3 from the script reaches the host as
            // 3.0.
            api.setPolicyVariable(reqInt(args, 0), reqString(args, 1), reqDouble(args, 2));
            return null;
        });
        m.put("setVariable", args -> {
            api.setVariable(reqString(args, 0), reqDouble(args, 1));
            return null;
        });
        // Replaces the identical assertion entry above; the key keeps its original position.
        m.put("cameraStartRecording", args -> {
            api.assertionDevAction(DevActionType.CAMERA_START_RECORDING, reqInt(args, 0), optInt(args, 1));
            return null;
        });

        // Reads.
        m.put("getVariable", args -> api.getVariable(reqString(args, 0)));
        // Argument 1 is passed through unconverted, and as null when absent, so any type handling
        // for it is left to the host.
        m.put("get", args -> api.get(reqString(args, 0), arg(args, 1)));
        m.put("getByTag", args -> api.getByTag(reqString(args, 0), reqString(args, 1)));
        m.put("list", args -> api.list(reqString(args, 0)));
        // The id goes through reqInt, so a fractional id such as 5.7 is truncated to 5 before the
        // host call.
        m.put("getDevStateRecord", args -> api.getDevStateRecord(reqInt(args, 0)));
        m.put("getDevAspectState", args -> api.getDevAspectState(reqInt(args, 0), reqString(args, 1)));
        m.put("getCredStateRecord", args -> api.getCredStateRecord(reqInt(args, 0)));
        m.put("schedActive", args -> api.schedActive(reqInt(args, 0)));
        m.put("sleep", args -> {
            api.sleep(reqInt(args, 0));
            return null;
        });

        return m;
    }

    /**
     * The handler reads only index 0, so any extra script arguments are silently ignored.
     */
    private static void zeroParam(LinkedHashMap<String, ScriptFn> m, ScriptHostApi api, String name, DevActionType type) {
        m.put(name, args -> {
            api.zeroParamDevAction(type, reqInt(args, 0));
            return null;
        });
    }

    /**
     * Like zeroParam, but it also forwards argument 1 through optInt, which accepts absent, nil or
     * numeric values and throws on anything else.
     */
    private static void assertion(LinkedHashMap<String, ScriptFn> m, ScriptHostApi api, String name, DevActionType type) {
        m.put(name, args -> {
            api.assertionDevAction(type, reqInt(args, 0), optInt(args, 1));
            return null;
        });
    }

    /**
     * This is the single bounds check: any index at or past args.length yields null, so every
     * converter treats a missing argument exactly like an explicit nil.
     */
    private static Object arg(Object[] args, int i) {
        return i < args.length ? args[i] : null;
    }

    /**
     * Any Number is accepted and truncated by intValue, so 2.9 becomes 2 and -2.9 becomes -2, and
     * a long outside int range wraps instead of failing. Numeric strings such as "5" are rejected
     * rather than parsed.
     */
    private static int reqInt(Object[] args, int i) {
        Object v = arg(args, i);
        if (v instanceof Number n) {
            return n.intValue();
        }
        throw new IllegalArgumentException("Expected a number at argument " + i + ", got: " + v);
    }

    /**
     * Converts the same way as reqInt, but a missing or nil argument yields null instead of
     * throwing.
     */
    private static Integer optInt(Object[] args, int i) {
        Object v = arg(args, i);
        if (v == null) {
            return null;
        }
        if (v instanceof Number n) {
            return n.intValue();
        }
        throw new IllegalArgumentException("Expected a number or nil at argument " + i + ", got: " + v);
    }

    /**
     * Any Number widens to double, and a missing or non-numeric argument throws with its index in
     * the message.
     */
    private static double reqDouble(Object[] args, int i) {
        Object v = arg(args, i);
        if (v instanceof Number n) {
            return n.doubleValue();
        }
        throw new IllegalArgumentException("Expected a number at argument " + i + ", got: " + v);
    }

    /**
     * Only null is rejected; any other value goes through String.valueOf, so 42 becomes "42" and
     * true becomes "true".
     */
    private static String reqString(Object[] args, int i) {
        Object v = arg(args, i);
        if (v == null) {
            throw new IllegalArgumentException("Expected a string at argument " + i + ", got nil");
        }
        return String.valueOf(v);
    }

    /**
     * Never throws. Null gives dflt, Booleans pass through, and a number is true unless it equals
     * zero, so NaN counts as true. Anything else goes through Boolean.parseBoolean, which is true
     * only for "true" in any letter case, so "yes" gives false.
     */
    private static boolean optBool(Object[] args, int i, boolean dflt) {
        Object v = arg(args, i);
        if (v == null) {
            return dflt;
        }
        if (v instanceof Boolean b) {
            return b;
        }
        if (v instanceof Number n) {
            return n.doubleValue() != 0;
        }
        return Boolean.parseBoolean(String.valueOf(v));
    }
}
