/*
 * Defines a persisted Permission subtype for policy templates, always built with
 * PermissionType.POLICY_TEMPLATE and the nested Value enum as its value class. The enum forms a
 * small tree: POLICY is the root, HARDWARE and COMMAND_CRED are categories under it, and every
 * other constant is a leaf tied to one PolicyTemplateType. Constructors hand the type, the Value
 * class and, optionally, a value and allow flag to the superclass; the PolicyTemplateType
 * constructor first maps the type to its leaf through forPolicyTemplateType. Each value's integer
 * form is its ordinal, so declaration order is the encoding.
 */
package z9.om.cred.priv.app.permissions;

import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.policy.PolicyTemplateType;

/**
 * JPA stores the discriminator 8 on rows of this subclass, so loaded rows come back as this type.
 */
@ApiDocumentation("A Permission for a Policy with template type PolicyTemplateType.")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@Entity
@DiscriminatorValue("8")
@ExplicitDiscriminatorValue("POLICY_TEMPLATE")
@XmlType(name = "PolicyTemplatePermission", namespace="minotro.com")
public class PolicyTemplatePermission extends Permission<PolicyTemplatePermission.Value> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A no-argument constructor is required by JPA to build entities when loading them; value and
     * allow are left for the superclass or the persistence layer to fill.
     */
    public PolicyTemplatePermission() {
        super(PermissionType.POLICY_TEMPLATE, Value.class);
    }

    /**
     * Value and allow are passed through unchanged; allow is a boxed Boolean, so null is accepted
     * here.
     */
    public PolicyTemplatePermission(Value value, Boolean allow) {
        super(PermissionType.POLICY_TEMPLATE, Value.class, value, allow);
    }

    /**
     * A null type becomes a null value, but a non-null type with no leaf constant makes this
     * constructor throw IllegalArgumentException.
     */
    public PolicyTemplatePermission(PolicyTemplateType t, Boolean allow) {
        super(PermissionType.POLICY_TEMPLATE, Value.class, Value.forPolicyTemplateType(t), allow);
    }

    @ApiDocumentation("Values for PolicyTemplatePermission - A Permission for a Policy with template type PolicyTemplateType.")
    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    public static enum Value implements PermissionEnum {
        // Do not reorder these; getIntValue() returns the ordinal.
        // Always add new values at the end.
        @ApiDocumentation("Root category.") POLICY(null, null),
        /**
         * The first argument is the parent and must name a constant declared earlier, since Java
         * rejects a forward reference to a later enum constant; this is why POLICY comes first and
         * each category precedes its children.
         */
        @ApiDocumentation("PolicyTemplateType.EVT_NOTIFICATION") EVT_NOTIFICATION(POLICY, PolicyTemplateType.EVT_NOTIFICATION),
        /**
         * Categories carry a null PolicyTemplateType and sit among the leaves, so they use
         * ordinals too: POLICY is 0, EVT_NOTIFICATION 1, HARDWARE 2, SCHEDULED_DOOR_MODE 3.
         */
        @ApiDocumentation("Category: Hardware.") HARDWARE(POLICY, null),
        @ApiDocumentation("PolicyTemplateType.SCHEDULED_DOOR_MODE") SCHEDULED_DOOR_MODE(HARDWARE, PolicyTemplateType.SCHEDULED_DOOR_MODE),
        @ApiDocumentation("PolicyTemplateType.SCHEDULED_DOOR_FORCED_MASKING") SCHEDULED_DOOR_FORCED_MASKING(HARDWARE, PolicyTemplateType.SCHEDULED_DOOR_FORCED_MASKING),
        @ApiDocumentation("PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING") SCHEDULED_DOOR_HELD_MASKING(HARDWARE, PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING),
        @ApiDocumentation("PolicyTemplateType.SCHEDULED_SENSOR_MASKING") SCHEDULED_SENSOR_MASKING(HARDWARE, PolicyTemplateType.SCHEDULED_SENSOR_MASKING),
        @ApiDocumentation("PolicyTemplateType.EVT_DELTA") EVT_DELTA(POLICY, PolicyTemplateType.EVT_DELTA),
        /**
         * COMMAND_CRED takes ordinal 8, after the seven constants before it.
         */
        @ApiDocumentation("Category: Command Credentials.") COMMAND_CRED(POLICY, null),
        /**
         * Indentation is only visual; the parent argument alone decides the group, as with the
         * indented HARDWARE entries further down.
         */
        @ApiDocumentation("PolicyTemplateType.COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY") COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY(COMMAND_CRED, PolicyTemplateType.COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY),
            @ApiDocumentation("PolicyTemplateType.COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY_RESET") COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY_RESET(COMMAND_CRED, PolicyTemplateType.COMMAND_CRED_DOOR_MODE_BLOCKED_CARD_ONLY_RESET),
            @ApiDocumentation("PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED") COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED(COMMAND_CRED, PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED),
            @ApiDocumentation("PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED_RESET") COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED_RESET(COMMAND_CRED, PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED_RESET),
            @ApiDocumentation("PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED") COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED(COMMAND_CRED, PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED),
            @ApiDocumentation("PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_RESET") COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_RESET(COMMAND_CRED, PolicyTemplateType.COMMAND_CRED_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED_RESET),
            @ApiDocumentation("PolicyTemplateType.COMMAND_CRED_NETWORK_JOIN") COMMAND_CRED_NETWORK_JOIN(COMMAND_CRED, PolicyTemplateType.COMMAND_CRED_NETWORK_JOIN),
            @ApiDocumentation("PolicyTemplateType.COMMAND_CRED_TEST") COMMAND_CRED_TEST(COMMAND_CRED, PolicyTemplateType.COMMAND_CRED_TEST),
        /**
         * Leaves of one category need not be contiguous, because later additions are appended at
         * the end whatever their parent.
         */
        @ApiDocumentation("PolicyTemplateType.DOOR_FORCED_ALARM") DOOR_FORCED_ALARM(HARDWARE, PolicyTemplateType.DOOR_FORCED_ALARM),
        @ApiDocumentation("PolicyTemplateType.DOOR_HELD_ALARM") DOOR_HELD_ALARM(HARDWARE, PolicyTemplateType.DOOR_HELD_ALARM),
        @ApiDocumentation("PolicyTemplateType.SCHEDULED_ELEVATOR_FLOOR_ACCESS") SCHEDULED_ELEVATOR_FLOOR_ACCESS(HARDWARE, PolicyTemplateType.SCHEDULED_ELEVATOR_FLOOR_ACCESS),
        @ApiDocumentation("PolicyTemplateType.SUPERVISION_FAULT_ALARM") SUPERVISION_FAULT_ALARM(HARDWARE, PolicyTemplateType.SUPERVISION_FAULT_ALARM),
        @ApiDocumentation("PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION") SCHEDULED_ACTUATOR_ACTIVATION(HARDWARE, PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION),
        @ApiDocumentation("PolicyTemplateType.SENSOR_ACTUATOR_LINK") SENSOR_ACTUATOR_LINK(HARDWARE, PolicyTemplateType.SENSOR_ACTUATOR_LINK),
        @ApiDocumentation("PolicyTemplateType.DOOR_FORCED_BEEPER") DOOR_FORCED_BEEPER(HARDWARE, PolicyTemplateType.DOOR_FORCED_BEEPER),
        @ApiDocumentation("PolicyTemplateType.DOOR_HELD_BEEPER") DOOR_HELD_BEEPER(HARDWARE, PolicyTemplateType.DOOR_HELD_BEEPER),
        @ApiDocumentation("PolicyTemplateType.DOOR_HELD_WARNING_BEEPER") DOOR_HELD_WARNING_BEEPER(HARDWARE, PolicyTemplateType.DOOR_HELD_WARNING_BEEPER),
        @ApiDocumentation("PolicyTemplateType.DOOR_HELD_WARNING_ALARM") DOOR_HELD_WARNING_ALARM(HARDWARE, PolicyTemplateType.DOOR_HELD_WARNING_ALARM),
        @ApiDocumentation("PolicyTemplateType.SENSOR_EMERGENCY_UNLOCK") SENSOR_EMERGENCY_UNLOCK(HARDWARE, PolicyTemplateType.SENSOR_EMERGENCY_UNLOCK),
        @ApiDocumentation("PolicyTemplateType.EVT_NOTIFICATION_Q") EVT_NOTIFICATION_Q(POLICY, PolicyTemplateType.EVT_NOTIFICATION_Q),
        @ApiDocumentation("PolicyTemplateType.EVT_ACTUATOR_LINK") EVT_ACTUATOR_LINK(HARDWARE, PolicyTemplateType.EVT_ACTUATOR_LINK),
        @ApiDocumentation("PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED") SCHEDULED_DOOR_SECONDARY_LED(HARDWARE, PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED),
        @ApiDocumentation("PolicyTemplateType.SCHEDULED_CONTROLLED_AREA_ARMING") SCHEDULED_CONTROLLED_AREA_ARMING(HARDWARE, PolicyTemplateType.SCHEDULED_CONTROLLED_AREA_ARMING),
        @ApiDocumentation("PolicyTemplateType.TAMPER_ALARM") TAMPER_ALARM(HARDWARE, PolicyTemplateType.TAMPER_ALARM),
        @ApiDocumentation("PolicyTemplateType.THREAT_LVL_DOOR_MODE") THREAT_LVL_DOOR_MODE(HARDWARE, PolicyTemplateType.THREAT_LVL_DOOR_MODE),
        @ApiDocumentation("PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED") THREAT_LVL_DOOR_SECONDARY_LED(HARDWARE, PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED),
        @ApiDocumentation("PolicyTemplateType.EVT_INCIDENT") EVT_INCIDENT(POLICY, PolicyTemplateType.EVT_INCIDENT),
        @ApiDocumentation("PolicyTemplateType.INCIDENT_DELTA") INCIDENT_DELTA(POLICY, PolicyTemplateType.INCIDENT_DELTA),
        @ApiDocumentation("PolicyTemplateType.SENSOR_ACTIVE_EMERGENCY_LOCK") SENSOR_ACTIVE_EMERGENCY_LOCK(HARDWARE, PolicyTemplateType.SENSOR_ACTIVE_EMERGENCY_LOCK),
        @ApiDocumentation("PolicyTemplateType.SENSOR_MOMENTARY_UNLOCK") SENSOR_MOMENTARY_UNLOCK(HARDWARE, PolicyTemplateType.SENSOR_MOMENTARY_UNLOCK),
        @ApiDocumentation("PolicyTemplateType.SENSOR_INCIDENT") SENSOR_INCIDENT(POLICY, PolicyTemplateType.SENSOR_INCIDENT),
        @ApiDocumentation("PolicyTemplateType.COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED") COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED(COMMAND_CRED, PolicyTemplateType.COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED),
            @ApiDocumentation("PolicyTemplateType.COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED_RESET") COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED_RESET(COMMAND_CRED, PolicyTemplateType.COMMAND_CRED_DOOR_MODE_STATIC_STATE_UNLOCKED_RESET),
        @ApiDocumentation("PolicyTemplateType.COMMAND_CRED_RESYNC") COMMAND_CRED_RESYNC(COMMAND_CRED, PolicyTemplateType.COMMAND_CRED_RESYNC),
        @ApiDocumentation("PolicyTemplateType.SOFTWARE_UPDATE_ASAP") SOFTWARE_UPDATE_ASAP(HARDWARE, PolicyTemplateType.SOFTWARE_UPDATE_ASAP),
        @ApiDocumentation("PolicyTemplateType.SENSOR_REPORT_EMAIL") SENSOR_REPORT_EMAIL(POLICY, PolicyTemplateType.SENSOR_REPORT_EMAIL),
        /**
         * Besides the enum-level exclusion key, these two constants carry a key of their own.
         */
        @ApiDocumentation("PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING") @SerializationConditional(exclude = "NO_DOOR_MONITORED_OPEN") SCHEDULED_DOOR_MONITORED_OPEN_MASKING(HARDWARE, PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING),
        @ApiDocumentation("PolicyTemplateType.DOOR_MONITORED_OPEN_ALARM") @SerializationConditional(exclude = "NO_DOOR_MONITORED_OPEN") DOOR_MONITORED_OPEN_ALARM(HARDWARE, PolicyTemplateType.DOOR_MONITORED_OPEN_ALARM),
            @ApiDocumentation("PolicyTemplateType.COMMAND_CRED_DOOR_MODE_RESET") COMMAND_CRED_DOOR_MODE_RESET(COMMAND_CRED, PolicyTemplateType.COMMAND_CRED_DOOR_MODE_RESET),
            @ApiDocumentation("PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED") SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED(HARDWARE, PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED),
            /**
             * This is the fiftieth constant, ordinal 49, so an appended value would take 50.
             */
            @ApiDocumentation("PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_LOCKED") SENSOR_DOOR_MODE_STATIC_STATE_LOCKED(HARDWARE, PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_LOCKED);



        /**
         * Null only on POLICY; following parent links from any leaf reaches POLICY in at most two
         * steps, for example COMMAND_CRED_TEST to COMMAND_CRED to POLICY.
         */
        public final Value parent;

        /**
         * Null on POLICY, HARDWARE and COMMAND_CRED, which is why forPolicyTemplateType can never
         * return a category for a non-null argument.
         */
        public final PolicyTemplateType policyTemplateType;

        private Value(Value parent, PolicyTemplateType policyTemplateType) {
            this.parent = parent;
            this.policyTemplateType = policyTemplateType;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose type is the
         * same reference; for SCHEDULED_DOOR_MODE that is the constant at ordinal 3.
         */
        public static Value forPolicyTemplateType(PolicyTemplateType t) {
            // Null maps to null rather than failing, which lets the PolicyTemplateType constructor
            // accept a null type.
            if (t == null) {
                return null;
            }

            for (Value v : values()) {
                if (v.policyTemplateType == t) {
                    return v;
                }
            }

            // Reached when no constant maps the type, for example a PolicyTemplateType value added
            // without a matching constant here; the message is the type's string form.
            throw new IllegalArgumentException("" + t);
        }

        @Override
        public int getIntValue() {
            // Inserting or reordering constants would shift the integer of every later constant,
            // for example EVT_DELTA currently returns 7.
            return ordinal(); // Please see the note at the top of the enum.
        }
    }

    @Override
    protected boolean validateDiscriminator(PermissionType permissionType) {
        // Uses identity comparison on the enum, so any other type, including null, is rejected.
        return permissionType == PermissionType.POLICY_TEMPLATE;
    }
}
