/*
 * Defines a persistent permission entity that allows or denies running a kind of device action,
 * where the permitted action is a node of the nested Value enum. The nested enum's parent links
 * form a tree: a DEV_ACTION root, category nodes that carry no action type, and leaves that each
 * carry one DevActionType. Every constructor fixes the permission type to DEV_ACTION and hands
 * Value.class to the Permission superclass, so the generic value type and the type tag agree. A
 * caller holding only a DevActionType is routed through Value.forDevActionType, which scans the
 * constants for the leaf mapped to that type. validateDiscriminator accepts only the DEV_ACTION
 * type the constructors pass.
 */
package z9.om.cred.priv.app.permissions;

import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.actions.DevActionType;

/**
 * A Permission for executing a DevActionType.
 */
@ApiDocumentation("A Permission for executing a DevActionType.")
@SerializationConditional(exclude = {"NO_WEB_APP_PUBLISHER"})
@Entity
@DiscriminatorValue("2")
@ExplicitDiscriminatorValue("DEV_ACTION")
@XmlType(name = "DevActionPermission", namespace = "minotro.com")
public class DevActionPermission extends Permission<DevActionPermission.Value> implements Serializable {
    // Fixed stream version for Java serialization, checked when a serialized instance is read
    // back. Keeping it at 1 across builds lets old streams still load after compatible changes to
    // the fields. An incompatible change made while this stays the same can make old streams fail
    // to load or come back with fields missing. The entity's JPA discriminator value "2" and
    // explicit discriminator "DEV_ACTION" are separate from this number: they tell permission
    // subclasses apart in storage, not Java stream versions.
    private static final long serialVersionUID = 1L;

    /**
     * Basic constructor storing PermissionType.DEV_ACTION
     */
    public DevActionPermission() {
        // No-argument form, which JPA needs so it can create the entity when loading a row. Only
        // the fixed DEV_ACTION type and the Value.class token are supplied. The value and the
        // allow flag are not given, so they hold whatever the Permission superclass leaves in them
        // until they are set. Passing Value.class lets the generic superclass know the concrete
        // enum type at run time, which erasure of the type parameter would otherwise hide.
        super(PermissionType.DEV_ACTION, Value.class);
    }

    /**
     * @param value Value
     * @param allow allow
     */
    public DevActionPermission(final Value value, final Boolean allow) {
        // Builds a permission directly from a Value, which may be the root DEV_ACTION, a category
        // such as DOOR_CONTROL, or a leaf such as DOOR_MOMENTARY_UNLOCK. This is the only
        // constructor that can name a root or category node, since the DevActionType form only
        // reaches leaves. Nothing here checks value or allow, so a null Value, or a null allow (it
        // is a boxed Boolean), is passed to the superclass exactly as received.
        super(PermissionType.DEV_ACTION, Value.class, value, allow);
    }

    /**
     * @param t     DevActionType
     * @param allow allow
     */
    public DevActionPermission(final DevActionType t, final Boolean allow) {
        // Java evaluates the argument Value.forDevActionType(t) before the superclass constructor
        // runs. So an unmapped type throws IllegalArgumentException and no instance is built,
        // while a null t gives a null value that is passed on unchanged. Example:
        // DevActionType.SENSOR_ARM becomes Value.SENSOR_ARM, whose parent chain runs
        // SENSOR_ARMING, SENSOR_CONTROL, DEV_ACTION. The lookup never returns the root or a
        // category, because their action type is null and a null t returns before the scan. To
        // grant a whole category, use the Value constructor instead.
        super(PermissionType.DEV_ACTION, Value.class, Value.forDevActionType(t), allow);
    }

    /**
     * Permission values for device actions, arranged as a tree of categories via {@code parent}.
     */
    @ApiDocumentation("Values for DevActionPermission - A Permission for executing a DevActionType.")
    @SerializationConditional(exclude = {"NO_WEB_APP_PUBLISHER"})
    public enum Value implements PermissionEnum {
        /**
         * Root category
         */
        @ApiDocumentation("Root category") DEV_ACTION(null, null),
        /**
         * Category: Actuator Control
         */
        @ApiDocumentation("Category: Actuator Control") ACTUATOR_CONTROL(DevActionPermission.Value.DEV_ACTION, null),
        /**
         * DevActionType.ACTUATOR_ACTIVATE
         */
        @ApiDocumentation("DevActionType.ACTUATOR_ACTIVATE") ACTUATOR_ACTIVATE(
                DevActionPermission.Value.ACTUATOR_CONTROL, DevActionType.ACTUATOR_ACTIVATE),
        /**
         * DevActionType.ACTUATOR_DEACTIVATE
         */
        @ApiDocumentation("DevActionType.ACTUATOR_DEACTIVATE") ACTUATOR_DEACTIVATE(
                DevActionPermission.Value.ACTUATOR_CONTROL, DevActionType.ACTUATOR_DEACTIVATE),
        /**
         * DevActionType.ACTUATOR_PULSE
         */
        @ApiDocumentation("DevActionType.ACTUATOR_PULSE") ACTUATOR_PULSE(DevActionPermission.Value.ACTUATOR_CONTROL,
                DevActionType.ACTUATOR_PULSE),
        /**
         * DevActionType.ACTUATOR_REPEATING_PULSE
         */
        @ApiDocumentation("DevActionType.ACTUATOR_REPEATING_PULSE") ACTUATOR_REPEATING_PULSE(
                DevActionPermission.Value.ACTUATOR_CONTROL, DevActionType.ACTUATOR_REPEATING_PULSE),
        /**
         * DevActionType.ACTUATOR_RESET
         */
        @ApiDocumentation("DevActionType.ACTUATOR_RESET") ACTUATOR_RESET(DevActionPermission.Value.ACTUATOR_CONTROL,
                DevActionType.ACTUATOR_RESET),
        /**
         * Category: Door Control
         */
        @ApiDocumentation("Category: Door Control") DOOR_CONTROL(DevActionPermission.Value.DEV_ACTION, null),
        /**
         * DevActionType.DOOR_MOMENTARY_UNLOCK
         */
        @ApiDocumentation("DevActionType.DOOR_MOMENTARY_UNLOCK") DOOR_MOMENTARY_UNLOCK(
                DevActionPermission.Value.DOOR_CONTROL, DevActionType.DOOR_MOMENTARY_UNLOCK),
        /**
         * DevActionType.DOOR_MODE_CHANGE
         */
        @ApiDocumentation("DevActionType.DOOR_MODE_CHANGE") DOOR_MODE_CHANGE(DevActionPermission.Value.DOOR_CONTROL,
                DevActionType.DOOR_MODE_CHANGE),
        /**
         * Category: Sensor Control
         */
        @ApiDocumentation("Category: Sensor Control") SENSOR_CONTROL(DevActionPermission.Value.DEV_ACTION, null),
        /**
         * Category: Sensor Masking
         */
        @ApiDocumentation("Category: Sensor Masking") SENSOR_MASKING(DevActionPermission.Value.SENSOR_CONTROL, null),
        /**
         * DevActionType.SENSOR_MASK
         */
        @ApiDocumentation("DevActionType.SENSOR_MASK") SENSOR_MASK(DevActionPermission.Value.SENSOR_MASKING,
                DevActionType.SENSOR_MASK),
        /**
         * DevActionType.SENSOR_UNMASK
         */
        @ApiDocumentation("DevActionType.SENSOR_UNMASK") SENSOR_UNMASK(DevActionPermission.Value.SENSOR_MASKING,
                DevActionType.SENSOR_UNMASK),
        /**
         * DevActionType.SENSOR_MASKING_RESET
         */
        @ApiDocumentation("DevActionType.SENSOR_MASKING_RESET") SENSOR_MASKING_RESET(
                DevActionPermission.Value.SENSOR_MASKING, DevActionType.SENSOR_MASKING_RESET),
        /**
         * Category: Sensor Arming
         */
        @ApiDocumentation("Category: Sensor Arming") SENSOR_ARMING(DevActionPermission.Value.SENSOR_CONTROL, null),
        /**
         * DevActionType.SENSOR_ARM
         */
        @ApiDocumentation("DevActionType.SENSOR_ARM") SENSOR_ARM(DevActionPermission.Value.SENSOR_ARMING,
                DevActionType.SENSOR_ARM),
        /**
         * DevActionType.SENSOR_DISARM
         */
        @ApiDocumentation("DevActionType.SENSOR_DISARM") SENSOR_DISARM(DevActionPermission.Value.SENSOR_ARMING,
                DevActionType.SENSOR_DISARM),
        /**
         * DevActionType.SENSOR_ARMING_RESET
         */
        @ApiDocumentation("DevActionType.SENSOR_ARMING_RESET") SENSOR_ARMING_RESET(
                DevActionPermission.Value.SENSOR_ARMING, DevActionType.SENSOR_ARMING_RESET),
        /**
         * Category: Sensor Bypassing
         */
        @ApiDocumentation("Category: Sensor Bypassing") SENSOR_BYPASSING(DevActionPermission.Value.SENSOR_CONTROL,
                null),
        /**
         * DevActionType.SENSOR_BYPASS
         */
        @ApiDocumentation("DevActionType.SENSOR_BYPASS") SENSOR_BYPASS(DevActionPermission.Value.SENSOR_BYPASSING,
                DevActionType.SENSOR_BYPASS),
        /**
         * DevActionType.SENSOR_UNBYPASS
         */
        @ApiDocumentation("DevActionType.SENSOR_UNBYPASS") SENSOR_UNBYPASS(
                DevActionPermission.Value.SENSOR_BYPASSING, DevActionType.SENSOR_UNBYPASS),
        /**
         * DevActionType.SENSOR_BYPASS_RESET
         */
        @ApiDocumentation("DevActionType.SENSOR_BYPASS_RESET") SENSOR_BYPASS_RESET(
                DevActionPermission.Value.SENSOR_BYPASSING, DevActionType.SENSOR_BYPASS_RESET),
        /**
         * Category: Sensor Activity
         */
        @ApiDocumentation("Category: Sensor Activity") SENSOR_ACTIVITY(DevActionPermission.Value.SENSOR_CONTROL,
                null),
        /**
         * DevActionType.SENSOR_ACTIVATE
         */
        @ApiDocumentation("DevActionType.SENSOR_ACTIVATE") SENSOR_ACTIVATE(DevActionPermission.Value.SENSOR_ACTIVITY,
                DevActionType.SENSOR_ACTIVATE),
        /**
         * DevActionType.SENSOR_DEACTIVATE
         */
        @ApiDocumentation("DevActionType.SENSOR_DEACTIVATE") SENSOR_DEACTIVATE(
                DevActionPermission.Value.SENSOR_ACTIVITY, DevActionType.SENSOR_DEACTIVATE),
        /**
         * DevActionType.SENSOR_RESET
         */
        @ApiDocumentation("DevActionType.SENSOR_RESET") SENSOR_RESET(DevActionPermission.Value.SENSOR_ACTIVITY,
                DevActionType.SENSOR_RESET),
        /**
         * Category: Door Masking
         */
        @ApiDocumentation("Category: Door Masking") DOOR_MASKING(DevActionPermission.Value.DOOR_CONTROL, null),
        /**
         * Category: Door Forced Masking
         */
        @ApiDocumentation("Category: Door Forced Masking") MASKING_DOOR_FORCED(DevActionPermission.Value.DOOR_MASKING,
                null),
        /**
         * DevActionType.DOOR_FORCED_MASK
         */
        @ApiDocumentation("DevActionType.DOOR_FORCED_MASK") DOOR_FORCED_MASK(
                DevActionPermission.Value.MASKING_DOOR_FORCED, DevActionType.DOOR_FORCED_MASK),
        /**
         * DevActionType.DOOR_FORCED_UNMASK
         */
        @ApiDocumentation("DevActionType.DOOR_FORCED_UNMASK") DOOR_FORCED_UNMASK(
                DevActionPermission.Value.MASKING_DOOR_FORCED, DevActionType.DOOR_FORCED_UNMASK),
        /**
         * DevActionType.DOOR_FORCED_MASKING_RESET
         */
        @ApiDocumentation("DevActionType.DOOR_FORCED_MASKING_RESET") DOOR_FORCED_MASKING_RESET(
                DevActionPermission.Value.MASKING_DOOR_FORCED, DevActionType.DOOR_FORCED_MASKING_RESET),
        /**
         * Category: Door Held Masking
         */
        @ApiDocumentation("Category: Door Held Masking") MASKING_DOOR_HELD(DevActionPermission.Value.DOOR_MASKING,
                null),
        /**
         * DevActionType.DOOR_HELD_MASK
         */
        @ApiDocumentation("DevActionType.DOOR_HELD_MASK") DOOR_HELD_MASK(
                DevActionPermission.Value.MASKING_DOOR_HELD, DevActionType.DOOR_HELD_MASK),
        /**
         * DevActionType.DOOR_HELD_UNMASK
         */
        @ApiDocumentation("DevActionType.DOOR_HELD_UNMASK") DOOR_HELD_UNMASK(
                DevActionPermission.Value.MASKING_DOOR_HELD, DevActionType.DOOR_HELD_UNMASK),
        /**
         * DevActionType.DOOR_HELD_MASKING_RESET
         */
        @ApiDocumentation("DevActionType.DOOR_HELD_MASKING_RESET") DOOR_HELD_MASKING_RESET(
                DevActionPermission.Value.MASKING_DOOR_HELD, DevActionType.DOOR_HELD_MASKING_RESET),
        /**
         * Category: Resync
         */
        @ApiDocumentation("Category: Resync") RESYNC(DevActionPermission.Value.DEV_ACTION, null),
        /**
         * DevActionType.DOOR_RESYNC
         */
        @ApiDocumentation("DevActionType.DOOR_RESYNC") DOOR_RESYNC(DevActionPermission.Value.RESYNC,
                DevActionType.DOOR_RESYNC),
        /**
         * DevActionType.CONTROLLER_RESYNC
         */
        @ApiDocumentation("DevActionType.CONTROLLER_RESYNC") CONTROLLER_RESYNC(DevActionPermission.Value.RESYNC,
                DevActionType.CONTROLLER_RESYNC),
        /**
         * DevActionType.CONTROLLER_DATA_IMPORT
         */
        @ApiDocumentation("DevActionType.CONTROLLER_DATA_IMPORT") CONTROLLER_DATA_IMPORT(
                DevActionPermission.Value.RESYNC, DevActionType.CONTROLLER_DATA_IMPORT),
        /**
         * DevActionType.CONTROLLER_DATA_EXPORT
         */
        @ApiDocumentation("DevActionType.CONTROLLER_DATA_EXPORT") CONTROLLER_DATA_EXPORT(
                DevActionPermission.Value.RESYNC, DevActionType.CONTROLLER_DATA_EXPORT),
        /**
         * DevActionType.VMS_RESYNC
         */
        @ApiDocumentation("DevActionType.VMS_RESYNC") VMS_RESYNC(DevActionPermission.Value.RESYNC,
                DevActionType.VMS_RESYNC),
        /**
         * DevActionType.NODE_DEV_RESYNC
         */
        @ApiDocumentation("DevActionType.NODE_DEV_RESYNC") NODE_DEV_RESYNC(DevActionPermission.Value.RESYNC,
                DevActionType.NODE_DEV_RESYNC),
        /**
         * DevActionType.EXTERNAL_SYSTEM_DEV_RESYNC
         */
        @ApiDocumentation("DevActionType.EXTERNAL_SYSTEM_DEV_RESYNC") EXTERNAL_SYSTEM_DEV_RESYNC(
                DevActionPermission.Value.RESYNC, DevActionType.EXTERNAL_SYSTEM_DEV_RESYNC),
        /**
         * DevActionType.EXTERNAL_SYSTEM_DEV_DATA_IMPORT
         */
        @ApiDocumentation("DevActionType.EXTERNAL_SYSTEM_DEV_DATA_IMPORT") EXTERNAL_SYSTEM_DEV_DATA_IMPORT(
                DevActionPermission.Value.RESYNC, DevActionType.EXTERNAL_SYSTEM_DEV_DATA_IMPORT),
        /**
         * DevActionType.EXTERNAL_SYSTEM_DEV_DATA_EXPORT
         */
        @ApiDocumentation("DevActionType.EXTERNAL_SYSTEM_DEV_DATA_EXPORT") EXTERNAL_SYSTEM_DEV_DATA_EXPORT(
                DevActionPermission.Value.RESYNC, DevActionType.EXTERNAL_SYSTEM_DEV_DATA_EXPORT),
        /**
         * Category: Sched Override
         */
        @ApiDocumentation("Category: Schedule Override.") SCHED_OVERRIDE(DevActionPermission.Value.DEV_ACTION, null),
        /**
         * DevActionType.SCHED_OVERRIDE_ACTIVATE
         */
        @ApiDocumentation("DevActionType.SCHED_OVERRIDE_ACTIVATE") SCHED_OVERRIDE_ACTIVATE(
                DevActionPermission.Value.SCHED_OVERRIDE, DevActionType.SCHED_OVERRIDE_ACTIVATE),
        /**
         * DevActionType.SCHED_OVERRIDE_DEACTIVATE
         */
        @ApiDocumentation("DevActionType.SCHED_OVERRIDE_DEACTIVATE") SCHED_OVERRIDE_DEACTIVATE(
                DevActionPermission.Value.SCHED_OVERRIDE, DevActionType.SCHED_OVERRIDE_DEACTIVATE),
        /**
         * DevActionType.SCHED_OVERRIDE_RESET
         */
        @ApiDocumentation("DevActionType.SCHED_OVERRIDE_RESET") SCHED_OVERRIDE_RESET(
                DevActionPermission.Value.SCHED_OVERRIDE, DevActionType.SCHED_OVERRIDE_RESET),
        /**
         * DevActionType.CRED_STATE_RESET
         */
        @ApiDocumentation("DevActionType.CRED_STATE_RESET") CRED_STATE_RESET(DevActionPermission.Value.DEV_ACTION,
                DevActionType.CRED_STATE_RESET),
        /**
         * Category: Policy Control
         */
        @ApiDocumentation("Category: Policy Control") POLICY_CONTROL(DevActionPermission.Value.DEV_ACTION, null),
        /**
         * DevActionType.POLICY_TRIGGER
         */
        @ApiDocumentation("DevActionType.POLICY_TRIGGER") POLICY_TRIGGER(DevActionPermission.Value.POLICY_CONTROL,
                DevActionType.POLICY_TRIGGER),
        /**
         * DevActionType.SET_POLICY_VARIABLE
         */
        @ApiDocumentation("DevActionType.POLICY_VARIABLE") SET_POLICY_VARIABLE(
                DevActionPermission.Value.POLICY_CONTROL, DevActionType.SET_POLICY_VARIABLE),
        /**
         * Category: Camera Control
         */
        @ApiDocumentation("Category: Camera Control") CAMERA_CONTROL(DevActionPermission.Value.DEV_ACTION, null),
        /**
         * Category: Camera PTZ
         */
        @ApiDocumentation("Category: Camera PTZ") CAMERA_PTZ(DevActionPermission.Value.CAMERA_CONTROL, null),
        /**
         * DevActionType.CAMERA_PTZ_LEFT
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_LEFT") CAMERA_PTZ_LEFT(DevActionPermission.Value.CAMERA_PTZ,
                DevActionType.CAMERA_PTZ_LEFT),
        /**
         * DevActionType.CAMERA_PTZ_RIGHT
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_RIGHT") CAMERA_PTZ_RIGHT(DevActionPermission.Value.CAMERA_PTZ,
                DevActionType.CAMERA_PTZ_RIGHT),
        /**
         * DevActionType.CAMERA_PTZ_UP
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_UP") CAMERA_PTZ_UP(DevActionPermission.Value.CAMERA_PTZ,
                DevActionType.CAMERA_PTZ_UP),
        /**
         * DevActionType.CAMERA_PTZ_DOWN
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_DOWN") CAMERA_PTZ_DOWN(DevActionPermission.Value.CAMERA_PTZ,
                DevActionType.CAMERA_PTZ_DOWN),
        /**
         * DevActionType.CAMERA_PTZ_IN
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_IN") CAMERA_PTZ_IN(DevActionPermission.Value.CAMERA_PTZ,
                DevActionType.CAMERA_PTZ_IN),
        /**
         * DevActionType.CAMERA_PTZ_OUT
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_OUT") CAMERA_PTZ_OUT(DevActionPermission.Value.CAMERA_PTZ,
                DevActionType.CAMERA_PTZ_OUT),
        /**
         * DevActionType.CAMERA_PTZ_UP_LEFT
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_UP_LEFT") CAMERA_PTZ_UP_LEFT(DevActionPermission.Value.CAMERA_PTZ,
                DevActionType.CAMERA_PTZ_UP_LEFT),
        /**
         * DevActionType.CAMERA_PTZ_UP_RIGHT
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_UP_RIGHT") CAMERA_PTZ_UP_RIGHT(DevActionPermission.Value.CAMERA_PTZ,
                DevActionType.CAMERA_PTZ_UP_RIGHT),
        /**
         * DevActionType.CAMERA_PTZ_DOWN_LEFT
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_DOWN_LEFT") CAMERA_PTZ_DOWN_LEFT(
                DevActionPermission.Value.CAMERA_PTZ, DevActionType.CAMERA_PTZ_DOWN_LEFT),
        /**
         * DevActionType.CAMERA_PTZ_DOWN_RIGHT
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_DOWN_RIGHT") CAMERA_PTZ_DOWN_RIGHT(
                DevActionPermission.Value.CAMERA_PTZ, DevActionType.CAMERA_PTZ_DOWN_RIGHT),
        /**
         * DevActionType.CAMERA_PTZ_HOME
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_HOME") CAMERA_PTZ_HOME(DevActionPermission.Value.CAMERA_PTZ,
                DevActionType.CAMERA_PTZ_HOME),
        /**
         * DevActionType.CAMERA_PTZ_GO_TO_PRESET
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_GO_TO_PRESET") CAMERA_PTZ_GO_TO_PRESET(
                DevActionPermission.Value.CAMERA_PTZ, DevActionType.CAMERA_PTZ_GO_TO_PRESET),
        /**
         * DevActionType.CAMERA_PTZ_IRIS_OPEN
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_IRIS_OPEN") CAMERA_PTZ_IRIS_OPEN(
                DevActionPermission.Value.CAMERA_PTZ, DevActionType.CAMERA_PTZ_IRIS_OPEN),
        /**
         * DevActionType.CAMERA_PTZ_IRIS_CLOSE
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_IRIS_CLOSE") CAMERA_PTZ_IRIS_CLOSE(
                DevActionPermission.Value.CAMERA_PTZ, DevActionType.CAMERA_PTZ_IRIS_CLOSE),
        /**
         * DevActionType.CAMERA_PTZ_IRIS_AUTO
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_IRIS_AUTO") CAMERA_PTZ_IRIS_AUTO(
                DevActionPermission.Value.CAMERA_PTZ, DevActionType.CAMERA_PTZ_IRIS_AUTO),
        /**
         * DevActionType.CAMERA_PTZ_FOCUS_NEAR
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_FOCUS_NEAR") CAMERA_PTZ_FOCUS_NEAR(
                DevActionPermission.Value.CAMERA_PTZ, DevActionType.CAMERA_PTZ_FOCUS_NEAR),
        /**
         * DevActionType.CAMERA_PTZ_FOCUS_FAR
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_FOCUS_FAR") CAMERA_PTZ_FOCUS_FAR(
                DevActionPermission.Value.CAMERA_PTZ, DevActionType.CAMERA_PTZ_FOCUS_FAR),
        /**
         * DevActionType.CAMERA_PTZ_FOCUS_AUTO
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_FOCUS_AUTO") CAMERA_PTZ_FOCUS_AUTO(
                DevActionPermission.Value.CAMERA_PTZ, DevActionType.CAMERA_PTZ_FOCUS_AUTO),
        /**
         * DevActionType.CAMERA_PTZ_LIGHT_ON
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_LIGHT_ON") CAMERA_PTZ_LIGHT_ON(
                DevActionPermission.Value.CAMERA_PTZ, DevActionType.CAMERA_PTZ_LIGHT_ON),
        /**
         * DevActionType.CAMERA_PTZ_LIGHT_OFF
         */
        @ApiDocumentation("DevActionType.CAMERA_PTZ_LIGHT_OFF") CAMERA_PTZ_LIGHT_OFF(
                DevActionPermission.Value.CAMERA_PTZ, DevActionType.CAMERA_PTZ_LIGHT_OFF),
        /**
         * DevActionType.CAMERA_START_RECORDING
         */
        @ApiDocumentation("DevActionType.CAMERA_START_RECORDING") CAMERA_START_RECORDING(
                DevActionPermission.Value.CAMERA_CONTROL, DevActionType.CAMERA_START_RECORDING),
        /**
         * Category: Controller Control
         */
        @ApiDocumentation("Category: Controller Control") CONTROLLER_CONTROL(DevActionPermission.Value.DEV_ACTION,
                null),
        /**
         * DevActionType.CONTROLLER_REBOOT
         */
        @ApiDocumentation("DevActionType.CONTROLLER_REBOOT") CONTROLLER_REBOOT(
                DevActionPermission.Value.CONTROLLER_CONTROL, DevActionType.CONTROLLER_REBOOT),
        /**
         * DevActionType.CONTROLLER_FACTORY_RESET
         */
        @ApiDocumentation("DevActionType.CONTROLLER_FACTORY_RESET") CONTROLLER_FACTORY_RESET(
                DevActionPermission.Value.CONTROLLER_CONTROL, DevActionType.CONTROLLER_FACTORY_RESET),
        /**
         * Category: Node Device Control
         */
        @ApiDocumentation("Category: Node Device Control") NODE_DEV_CONTROL(DevActionPermission.Value.DEV_ACTION,
                null),
        /**
         * DevActionType.NODE_DEV_REBOOT
         */
        @ApiDocumentation("DevActionType.NODE_DEV_REBOOT") NODE_DEV_REBOOT(
                DevActionPermission.Value.NODE_DEV_CONTROL, DevActionType.NODE_DEV_REBOOT),
        /**
         * DevActionType.NODE_DEV_FACTORY_RESET
         */
        @ApiDocumentation("DevActionType.NODE_DEV_FACTORY_RESET") NODE_DEV_FACTORY_RESET(
                DevActionPermission.Value.NODE_DEV_CONTROL, DevActionType.NODE_DEV_FACTORY_RESET),
        /**
         * Category: Controlled Area Control
         */
        @ApiDocumentation("Category: Controlled Area Control") CONTROLLED_AREA_CONTROL(
                DevActionPermission.Value.DEV_ACTION, null),
        /**
         * DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_ENABLE
         */
        @ApiDocumentation("DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_ENABLE") CONTROLLED_AREA_ACCESS_CONTROL_ENABLE(
                DevActionPermission.Value.CONTROLLED_AREA_CONTROL,
                DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_ENABLE),
        /**
         * DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_DISABLE
         */
        @ApiDocumentation("DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_DISABLE") CONTROLLED_AREA_ACCESS_CONTROL_DISABLE(
                DevActionPermission.Value.CONTROLLED_AREA_CONTROL,
                DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_DISABLE),
        /**
         * DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_RESET
         */
        @ApiDocumentation("DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_RESET") CONTROLLED_AREA_ACCESS_CONTROL_RESET(
                DevActionPermission.Value.CONTROLLED_AREA_CONTROL,
                DevActionType.CONTROLLED_AREA_ACCESS_CONTROL_RESET),
        /**
         * DevActionType.CONTROLLED_AREA_ARM_AWAY
         */
        @ApiDocumentation("DevActionType.CONTROLLED_AREA_ARM_AWAY") CONTROLLED_AREA_ARM_AWAY(
                DevActionPermission.Value.CONTROLLED_AREA_CONTROL, DevActionType.CONTROLLED_AREA_ARM_AWAY),
        /**
         * DevActionType.CONTROLLED_AREA_ARM_STAY
         */
        @ApiDocumentation("DevActionType.CONTROLLED_AREA_ARM_STAY") CONTROLLED_AREA_ARM_STAY(
                DevActionPermission.Value.CONTROLLED_AREA_CONTROL, DevActionType.CONTROLLED_AREA_ARM_STAY),
        /**
         * DevActionType.CONTROLLED_AREA_ARM_INSTANT
         */
        @ApiDocumentation("DevActionType.CONTROLLED_AREA_ARM_INSTANT") CONTROLLED_AREA_ARM_INSTANT(
                DevActionPermission.Value.CONTROLLED_AREA_CONTROL, DevActionType.CONTROLLED_AREA_ARM_INSTANT),
        /**
         * DevActionType.CONTROLLED_AREA_DISARM
         */
        @ApiDocumentation("DevActionType.CONTROLLED_AREA_DISARM") CONTROLLED_AREA_DISARM(
                DevActionPermission.Value.CONTROLLED_AREA_CONTROL, DevActionType.CONTROLLED_AREA_DISARM),
        /**
         * DevActionType.CONTROLLED_AREA_ALARM_RESET
         */
        @ApiDocumentation("DevActionType.CONTROLLED_AREA_ALARM_RESET") CONTROLLED_AREA_ALARM_RESET(
                DevActionPermission.Value.CONTROLLED_AREA_CONTROL, DevActionType.CONTROLLED_AREA_ALARM_RESET),
        /**
         * DevActionType.CONTROLLED_AREA_RESET_OCCUPANCY
         */
        @ApiDocumentation("DevActionType.CONTROLLED_AREA_RESET_OCCUPANCY") CONTROLLED_AREA_RESET_OCCUPANCY(
                DevActionPermission.Value.DEV_ACTION, DevActionType.CONTROLLED_AREA_RESET_OCCUPANCY),
        /**
         * DevActionType.THREAT_LVL_CHANGE
         */
        @ApiDocumentation("DevActionType.THREAT_LVL_CHANGE") THREAT_LVL_CHANGE(DevActionPermission.Value.DEV_ACTION,
                DevActionType.THREAT_LVL_CHANGE),
        /**
         * Category: Maintenance Control
         */
        @ApiDocumentation("Category: Maintenance Control") MAINTENANCE_CONTROL(DevActionPermission.Value.DEV_ACTION,
                null),
        /**
         * DevActionType.MAINTENANCE
         */
        @ApiDocumentation("DevActionType.MAINTENANCE") MAINTENANCE(DevActionPermission.Value.MAINTENANCE_CONTROL,
                DevActionType.MAINTENANCE),
        /**
         * DevActionType.NO_MAINTENANCE
         */
        @ApiDocumentation("DevActionType.NO_MAINTENANCE") NO_MAINTENANCE(
                DevActionPermission.Value.MAINTENANCE_CONTROL, DevActionType.NO_MAINTENANCE),
        /**
         * DevActionType.MAINTENANCE_RESET
         */
        @ApiDocumentation("DevActionType.MAINTENANCE_RESET") MAINTENANCE_RESET(
                DevActionPermission.Value.MAINTENANCE_CONTROL, DevActionType.MAINTENANCE_RESET),
        /**
         * DevActionType.CONTROLLER_SOFTWARE_UPDATE
         */
        @ApiDocumentation("DevActionType.CONTROLLER_SOFTWARE_UPDATE") CONTROLLER_SOFTWARE_UPDATE(
                DevActionPermission.Value.CONTROLLER_CONTROL, DevActionType.CONTROLLER_SOFTWARE_UPDATE),
        /**
         * DevActionType.CONTROLLER_TRANSFER_ENCRYPTION_KEYS
         */
        @ApiDocumentation("DevActionType.CONTROLLER_TRANSFER_ENCRYPTION_KEYS") CONTROLLER_TRANSFER_ENCRYPTION_KEYS(
                DevActionPermission.Value.CONTROLLER_CONTROL, DevActionType.CONTROLLER_TRANSFER_ENCRYPTION_KEYS),
        /**
         * DevActionType.CRED_READER_DISPLAY
         */
        @ApiDocumentation("DevActionType.CRED_READER_DISPLAY") CRED_READER_DISPLAY(
                DevActionPermission.Value.DOOR_CONTROL, DevActionType.CRED_READER_DISPLAY),
        /**
         * Category: Door Intrusion Masking
         */
        @ApiDocumentation("Category: Door Intrusion Masking") DOOR_INTRUSION_MASKING(
                DevActionPermission.Value.DOOR_CONTROL, null),
        /**
         * DevActionType.DOOR_INTRUSION_MASK
         */
        @ApiDocumentation("DevActionType.DOOR_INTRUSION_MASK") DOOR_INTRUSION_MASK(
                DevActionPermission.Value.DOOR_INTRUSION_MASKING, DevActionType.DOOR_INTRUSION_MASK),
        /**
         * DevActionType.DOOR_INTRUSION_UNMASK
         */
        @ApiDocumentation("DevActionType.DOOR_INTRUSION_UNMASK") DOOR_INTRUSION_UNMASK(
                DevActionPermission.Value.DOOR_INTRUSION_MASKING, DevActionType.DOOR_INTRUSION_UNMASK),
        /**
         * DevActionType.DOOR_INTRUSION_MASKING_RESET
         */
        @ApiDocumentation("DevActionType.DOOR_INTRUSION_MASKING_RESET") DOOR_INTRUSION_MASKING_RESET(
                DevActionPermission.Value.DOOR_INTRUSION_MASKING, DevActionType.DOOR_INTRUSION_MASKING_RESET),
        /**
         * Category: Door Intrusion Bypassing
         */
        @ApiDocumentation("Category: Door Intrusion Bypassing") DOOR_INTRUSION_BYPASSING(
                DevActionPermission.Value.DOOR_CONTROL, null),
        /**
         * DevActionType.DOOR_INTRUSION_BYPASS
         */
        @ApiDocumentation("DevActionType.DOOR_INTRUSION_BYPASS") DOOR_INTRUSION_BYPASS(
                DevActionPermission.Value.DOOR_INTRUSION_BYPASSING, DevActionType.DOOR_INTRUSION_BYPASS),
        /**
         * DevActionType.DOOR_INTRUSION_UNBYPASS
         */
        @ApiDocumentation("DevActionType.DOOR_INTRUSION_UNBYPASS") DOOR_INTRUSION_UNBYPASS(
                DevActionPermission.Value.DOOR_INTRUSION_BYPASSING, DevActionType.DOOR_INTRUSION_UNBYPASS),
        /**
         * DevActionType.DOOR_INTRUSION_BYPASS_RESET
         */
        @ApiDocumentation("DevActionType.DOOR_INTRUSION_BYPASS_RESET") DOOR_INTRUSION_BYPASS_RESET(
                DevActionPermission.Value.DOOR_INTRUSION_BYPASSING, DevActionType.DOOR_INTRUSION_BYPASS_RESET),
        /**
         * DevActionType.PRESENT_CRED
         */
        @ApiDocumentation("DevActionType.PRESENT_CRED") PRESENT_CRED(DevActionPermission.Value.DOOR_CONTROL,
                DevActionType.PRESENT_CRED),
        /**
         * DevActionType.OUTPUT_CRED
         */
        @ApiDocumentation("DevActionType.OUTPUT_CRED") OUTPUT_CRED(DevActionPermission.Value.DOOR_CONTROL,
                DevActionType.OUTPUT_CRED),
        /**
         * DevActionType.CONTROLLER_SET_TIME
         */
        @ApiDocumentation("DevActionType.CONTROLLER_SET_TIME") CONTROLLER_SET_TIME(
                DevActionPermission.Value.CONTROLLER_CONTROL, DevActionType.CONTROLLER_SET_TIME),
        /**
         * Category: DoorLocalControl
         */
        @ApiDocumentation("Category: Door Local Control") DOOR_LOCAL_CONTROL(DevActionPermission.Value.DOOR_CONTROL,
                null),
        /**
         * DevActionType.DOOR_LOCAL_PRIVACY
         */
        @ApiDocumentation("DevActionType.DOOR_LOCAL_PRIVACY") DOOR_LOCAL_PRIVACY(
                DevActionPermission.Value.DOOR_LOCAL_CONTROL, DevActionType.DOOR_LOCAL_PRIVACY),
        /**
         * DevActionType.DOOR_LOCAL_ESCAPE_AND_RETURN
         */
        @ApiDocumentation("DevActionType.DOOR_LOCAL_ESCAPE_AND_RETURN") DOOR_LOCAL_ESCAPE_AND_RETURN(
                DevActionPermission.Value.DOOR_LOCAL_CONTROL, DevActionType.DOOR_LOCAL_ESCAPE_AND_RETURN),
        /**
         * DevActionType.DOOR_LOCAL_RESET
         */
        @ApiDocumentation("DevActionType.DOOR_LOCAL_RESET") DOOR_LOCAL_RESET(
                DevActionPermission.Value.DOOR_LOCAL_CONTROL, DevActionType.DOOR_LOCAL_RESET),
        /**
         * DevActionType.CONTROLLED_AREA_ARM
         */
        @ApiDocumentation("DevActionType.CONTROLLED_AREA_ARM") CONTROLLED_AREA_ARM(
                DevActionPermission.Value.CONTROLLED_AREA_CONTROL, DevActionType.CONTROLLED_AREA_ARM),
        /**
         * DevActionType.DOOR_RESET_STORAGE_LOCKER_OCCUPIED_BY
         */
        @ApiDocumentation("DevActionType.DOOR_RESET_STORAGE_LOCKER_OCCUPIED_BY") DOOR_RESET_STORAGE_LOCKER_OCCUPIED_BY(
                DevActionPermission.Value.DOOR_CONTROL, DevActionType.DOOR_RESET_STORAGE_LOCKER_OCCUPIED_BY),
        /**
         * DevActionType.CRED_READER_COMM_CONFIG
         */
        @ApiDocumentation("DevActionType.CRED_READER_COMM_CONFIG") CRED_READER_COMM_CONFIG(
                DevActionPermission.Value.DEV_ACTION, DevActionType.CRED_READER_COMM_CONFIG),
        /**
         * DevActionType.CRED_HOLDER_STATE_RESET
         */
        @ApiDocumentation("DevActionType.CRED_HOLDER_STATE_RESET") CRED_HOLDER_STATE_RESET(
                DevActionPermission.Value.DEV_ACTION, DevActionType.CRED_HOLDER_STATE_RESET),
        /**
         * DevActionType.CONTROLLER_FORGET
         */
        @ApiDocumentation("DevActionType.CONTROLLER_FORGET") CONTROLLER_FORGET(
                DevActionPermission.Value.CONTROLLER_CONTROL, DevActionType.CONTROLLER_FORGET),
        /**
         * DevActionType.CRED_READER_TRANSFER_ENCRYPTION_KEYS
         */
        @ApiDocumentation("DevActionType.CRED_READER_TRANSFER_ENCRYPTION_KEYS") CRED_READER_TRANSFER_ENCRYPTION_KEYS(
                DevActionPermission.Value.DEV_ACTION, DevActionType.CRED_READER_TRANSFER_ENCRYPTION_KEYS),
        /**
         * DevActionType.CONTROLLER_BACKUP
         */
        @ApiDocumentation("DevActionType.CONTROLLER_BACKUP") CONTROLLER_BACKUP(
                DevActionPermission.Value.CONTROLLER_CONTROL, DevActionType.CONTROLLER_BACKUP),
        /**
         * DevActionType.CONTROLLER_RESTORE_BACKUP
         */
        @ApiDocumentation("DevActionType.CONTROLLER_RESTORE_BACKUP") CONTROLLER_RESTORE_BACKUP(
                DevActionPermission.Value.CONTROLLER_CONTROL, DevActionType.CONTROLLER_RESTORE_BACKUP),
        /**
         * DevActionType.CRED_READER_SOFTWARE_UPDATE
         */
        @ApiDocumentation("DevActionType.CRED_READER_SOFTWARE_UPDATE") CRED_READER_SOFTWARE_UPDATE(
                DevActionPermission.Value.DEV_ACTION, DevActionType.CRED_READER_SOFTWARE_UPDATE),
        /**
         * DevActionType.DOOR_SOFTWARE_UPDATE
         */
        @ApiDocumentation("DevActionType.DOOR_SOFTWARE_UPDATE") DOOR_SOFTWARE_UPDATE(
                DevActionPermission.Value.DEV_ACTION, DevActionType.DOOR_SOFTWARE_UPDATE),
        /**
         * DevActionType.DOOR_FORGET
         */
        @ApiDocumentation("DevActionType.DOOR_FORGET") DOOR_FORGET(DevActionPermission.Value.DOOR_CONTROL,
                DevActionType.DOOR_FORGET),
        /**
         * DevActionType.CONTROLLER_COMM_CONFIG
         */
        @ApiDocumentation("DevActionType.CONTROLLER_COMM_CONFIG") CONTROLLER_COMM_CONFIG(
                DevActionPermission.Value.DEV_ACTION, DevActionType.CONTROLLER_COMM_CONFIG),
        /**
         * Category: Door Monitored Open Masking
         */
        @SerializationConditional(exclude = {
                "NO_DOOR_MONITORED_OPEN"})
        @ApiDocumentation("Category: Door Monitored Open Masking") MASKING_DOOR_MONITORED_OPEN(
                DevActionPermission.Value.DOOR_MASKING, null),
        /**
         * DevActionType.DOOR_MONITORED_OPEN_MASK
         */
        @SerializationConditional(exclude = {
                "NO_DOOR_MONITORED_OPEN"})
        @ApiDocumentation("DevActionType.DOOR_MONITORED_OPEN_MASK") DOOR_MONITORED_OPEN_MASK(
                DevActionPermission.Value.MASKING_DOOR_MONITORED_OPEN,
                DevActionType.DOOR_MONITORED_OPEN_MASK),
        /**
         * DevActionType.DOOR_MONITORED_OPEN_UNMASK
         */
        @SerializationConditional(exclude = {
                "NO_DOOR_MONITORED_OPEN"})
        @ApiDocumentation("DevActionType.DOOR_MONITORED_OPEN_UNMASK") DOOR_MONITORED_OPEN_UNMASK(
                DevActionPermission.Value.MASKING_DOOR_MONITORED_OPEN,
                DevActionType.DOOR_MONITORED_OPEN_UNMASK),
        /**
         * DevActionType.DOOR_MONITORED_OPEN_MASKING_RESET
         */
        @SerializationConditional(exclude = {
                "NO_DOOR_MONITORED_OPEN"})
        @ApiDocumentation("DevActionType.DOOR_MONITORED_OPEN_MASKING_RESET") DOOR_MONITORED_OPEN_MASKING_RESET(
                DevActionPermission.Value.MASKING_DOOR_MONITORED_OPEN,
                DevActionType.DOOR_MONITORED_OPEN_MASKING_RESET),
        /**
         * DevActionType.DOOR_REBOOT
         */
        @ApiDocumentation("DevActionType.DOOR_REBOOT") DOOR_REBOOT(DevActionPermission.Value.DOOR_CONTROL,
                DevActionType.DOOR_REBOOT),
        /**
         * DevActionType.CONTROLLED_AREA_ARM_NIGHT
         */
        @ApiDocumentation("DevActionType.CONTROLLED_AREA_ARM_NIGHT") CONTROLLED_AREA_ARM_NIGHT(
                DevActionPermission.Value.CONTROLLED_AREA_CONTROL, DevActionType.CONTROLLED_AREA_ARM_NIGHT),
        /**
         * DevActionType.ACTUATOR_SET_STATE
         */
        @ApiDocumentation("DevActionType.ACTUATOR_SET_STATE") ACTUATOR_SET_STATE(
                DevActionPermission.Value.ACTUATOR_CONTROL, DevActionType.ACTUATOR_SET_STATE),
        /**
         * DevActionType.CRED_READER_DEVICE_FILE_TRANSFER
         */
        @ApiDocumentation("DevActionType.CRED_READER_DEVICE_FILE_TRANSFER") CRED_READER_DEVICE_FILE_TRANSFER(
                DevActionPermission.Value.DEV_ACTION, DevActionType.CRED_READER_DEVICE_FILE_TRANSFER),
        /**
         * DevActionType.CONTROLLER_DEVICE_FILE_TRANSFER
         */
        @ApiDocumentation("DevActionType.CONTROLLER_DEVICE_FILE_TRANSFER") CONTROLLER_DEVICE_FILE_TRANSFER(
                DevActionPermission.Value.CONTROLLER_CONTROL, DevActionType.CONTROLLER_DEVICE_FILE_TRANSFER),
        /**
         * DevActionType.SENSOR_SET_VALUE
         */
        @ApiDocumentation("DevActionType.SENSOR_SET_VALUE") SENSOR_SET_VALUE(
                DevActionPermission.Value.SENSOR_ACTIVITY, DevActionType.SENSOR_SET_VALUE);;

        // Link to the enclosing node in the permission tree; it is null only for the root
        // DEV_ACTION, so a walk up the chain ends when parent becomes null. Example:
        // DOOR_FORCED_MASK goes to MASKING_DOOR_FORCED, then DOOR_MASKING, then DOOR_CONTROL, then
        // DEV_ACTION, four steps. Constants name their parent through the qualified form
        // DevActionPermission.Value.X. Java compiles that even when X is declared later, but the
        // static field is still null at that point. So a parent must be declared above its
        // children, or the link silently becomes null.
        public final Value parent;
        // The single DevActionType a leaf grants, or null for the root and for category nodes such
        // as ACTUATOR_CONTROL, SENSOR_MASKING and CAMERA_PTZ. forDevActionType matches against
        // this field, so a node with null here is never returned by that lookup. A leaf need not
        // sit under a category: CRED_STATE_RESET, THREAT_LVL_CHANGE and CONTROLLER_COMM_CONFIG
        // have DEV_ACTION itself as parent. The lookup returns the first match in declaration
        // order, so giving two constants the same type would make the later one unreachable
        // through it.
        public final DevActionType devActionType;

        /**
         * @return integer value of enum (its ordinal)
         */
        @Override
        public int getIntValue() {
            // Returns the declaration position counted from 0, so DEV_ACTION is 0,
            // ACTUATOR_CONTROL 1 and ACTUATOR_ACTIVATE 2. The number comes from position rather
            // than from a stored code. Inserting, removing or reordering constants therefore
            // shifts the number of every constant after the change, and any integer already saved
            // or sent for a value would then resolve to a different constant. Earlier numbers stay
            // put only when new constants are appended after SENSOR_SET_VALUE, the last one.
            // Renaming keeps the number but changes the name used by valueOf and by Java's
            // name-based enum serialization.
            return this.ordinal();
        }

        // Enum constructors are implicitly private, so the only Values are the constants listed
        // above, each passing its tree parent and its action type, either of which may be null. A
        // non-null parent can only be a constant already initialized, that is, one declared
        // earlier. So every parent chain moves to strictly lower ordinals and must end at the
        // root, and a cycle cannot form however constants are added. Nothing here checks that a
        // node with a null action type actually has children.
        Value(final Value parent, final DevActionType devActionType) {
            // Both fields are public and final, so this assignment and the next fix the tree shape
            // for the life of the class. Callers read parent and devActionType directly, with no
            // getter in between. Changing a constant's parent argument therefore moves its whole
            // subtree, for example re-parenting DOOR_MASKING would also move MASKING_DOOR_FORCED,
            // MASKING_DOOR_HELD and MASKING_DOOR_MONITORED_OPEN together with their leaves.
            this.parent = parent;
            this.devActionType = devActionType;
        }

        /**
         *
         * @param t DevActionType
         * @return Value
         */
        public static DevActionPermission.Value forDevActionType(final DevActionType t) {
            // The early return is needed, not just a convenience. Without it the loop would
            // compare a null t against the null devActionType of DEV_ACTION, the first constant,
            // and return the root. A caller passing null would then get the whole tree instead of
            // nothing. With it, null maps to null, which the DevActionType constructor passes on
            // as its value.
            if (t == null) {
                // Returning null rather than throwing makes the null case differ from the unmapped
                // case below. A caller that must reject a missing type has to test the result for
                // null itself, because no exception signals it.
                return null;
            }
            // Linear search in declaration order. values() builds a fresh copy of the constants
            // array on each call, so one lookup costs an array copy plus up to one comparison per
            // constant. Example: SENSOR_SET_VALUE, declared last, is found only after every other
            // constant has been checked. Callers looking up types in a tight loop pay that cost
            // each time, since no map from type to Value is kept.
            for (final Value v : Value.values()) {
                // Identity comparison is exact here, because each enum constant is a single
                // instance. The root and category nodes hold null in this field, and t is known to
                // be non-null at this point, so they never match and are passed over. When several
                // constants share a type, the first in declaration order is the one returned.
                if (v.devActionType == t) {
                    // Returns on the first match without scanning the rest. The result is always a
                    // leaf whose devActionType is the same instance as t, so
                    // forDevActionType(t).devActionType == t holds for every type that gets past
                    // the null check and does not throw.
                    return v;
                }
            }
            // Reached only for a non-null type that no constant carries, for instance a
            // DevActionType constant that has no leaf here. The message is the string form of t,
            // so the failing type can be read from the exception. The exception is unchecked, so
            // in the DevActionType constructor it propagates to that constructor's caller unless
            // caught there.
            throw new IllegalArgumentException("" + t);
        }
    } // end enum Value

    /**
     *
     * @param permissionType PermissionType
     * @return success
     */
    @Override
    protected boolean validateDiscriminator(final PermissionType permissionType) {
        // Accepts a type only when it is DEV_ACTION, the same type every constructor passes to the
        // superclass, so an instance built here always passes its own check. Example:
        // PermissionType.DEV_ACTION gives true, and any other PermissionType gives false. The ==
        // test is an identity comparison on enum constants, so a null argument simply yields false
        // and does not throw. If the constructors' type ever changes, this must change with them,
        // or the check would reject the class's own instances.
        return (permissionType == PermissionType.DEV_ACTION);
    }
}
