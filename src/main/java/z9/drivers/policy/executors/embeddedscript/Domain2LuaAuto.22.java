package z9.drivers.policy.executors.embeddedscript;

import java.util.Iterator;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import org.luaj.vm2.LuaTable;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.KeypadCommandPolicyTrigger;
import z9.om.policy.Policy;
import z9.om.policy.PolicyTemplateType;
import z9.om.policy.PolicyTrigger;
import z9.om.policy.PolicyTriggerType;
import z9.om.policy.TcpPolicyTrigger;
import z9.om.policy.expression.CredExpression;
import z9.om.policy.expression.CredHolderExpression;
import z9.om.policy.expression.DevExpression;
import z9.om.policy.expression.IntExpression;
import z9.om.policy.expression.PolicyExpression;
import z9.om.policy.expression.SchedExpression;
import z9.om.policy.templated.EvtActuatorLinkPolicy;
import z9.om.policy.templated.EvtActuatorLinkPolicyDataTemplate;
import z9.om.policy.templated.IncidentDeltaPolicy;
import z9.om.policy.templated.IncidentDeltaPolicyDataTemplate;
import z9.om.policy.templated.ScheduledControlledAreaArmingPolicy;
import z9.om.policy.templated.ScheduledControlledAreaArmingPolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorForcedMaskingPolicy;
import z9.om.policy.templated.ScheduledDoorForcedMaskingPolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorHeldMaskingPolicy;
import z9.om.policy.templated.ScheduledDoorHeldMaskingPolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorModePolicy;
import z9.om.policy.templated.ScheduledDoorModePolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorMonitoredOpenMaskingPolicy;
import z9.om.policy.templated.ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate;
import z9.om.policy.templated.ScheduledDoorSecondaryLedPolicy;
import z9.om.policy.templated.ScheduledDoorSecondaryLedPolicyDataTemplate;
import z9.om.policy.templated.ScheduledSensorMaskingPolicy;
import z9.om.policy.templated.ScheduledSensorMaskingPolicyDataTemplate;
import z9.om.policy.templated.SensorIncidentPolicy;
import z9.om.policy.templated.SensorIncidentPolicyDataTemplate;
import z9.om.policy.templated.TemplatedPolicy;
import z9.om.policy.templated.TemplatedPolicyDataTemplate;
import z9.om.policy.templated.ThreatLvlDoorModePolicy;
import z9.om.policy.templated.ThreatLvlDoorModePolicyDataTemplate;
import z9.om.policy.templated.ThreatLvlDoorSecondaryLedPolicy;
import z9.om.policy.templated.ThreatLvlDoorSecondaryLedPolicyDataTemplate;
import z9.om.report.Report;

/**
 * Converts domain objects into LuaTables for embedded scripts. Each overload returns null for null
 * input and a fresh table otherwise; nested domain objects become either nested tables or
 * reference tables built by toLuaTable_AsRef with the type name given.
 */
@Obfuscate
public class Domain2LuaAuto {

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final PolicyTrigger o) {
		// A null trigger returns null rather than an empty table; nested calls that pass the
		// result to set() therefore depend on how set() treats null, which is shared by every
		// overload here.
		if (o == null) {
			return null;
		} else {
			// The common fields unid, num and type are set for every trigger type, before the
			// type-specific fields, so every branch below only adds keys.
			final LuaTable t = new LuaTable();
			set(t, "unid", o.getUnid());
			set(t, "num", o.getNum());
			set(t, "type", o.getType());
			// Dispatch is on the type field, not on the runtime class; the cast below relies on
			// getType() agreeing with the concrete subtype. Types with an empty branch, and any
			// type not listed, get only the common fields set above, with no error.
			if (o.getType() == PolicyTriggerType.ASAP_DRIVER_MANAGED) {
			} else if (o.getType() == PolicyTriggerType.EVT) {
				// proxySafeCast is used instead of a plain Java cast so that objects wrapped in a
				// proxy of the object model can still be cast to the subtype.
				final EvtPolicyTrigger oCast = ObjectModel.proxySafeCast(o, EvtPolicyTrigger.class);
				set(t, "evtRestriction", toLuaTable(oCast.getEvtRestriction()));
			} else if (o.getType() == PolicyTriggerType.EXPLICIT) {
			} else if (o.getType() == PolicyTriggerType.KEYPAD_COMMAND) {
				// The keypad command is stored as a reference table tagged "KeypadCommand", not
				// expanded in full.
				final KeypadCommandPolicyTrigger oCast = ObjectModel.proxySafeCast(o, KeypadCommandPolicyTrigger.class);
				set(t, "keypadCommand", toLuaTable_AsRef(oCast.getKeypadCommand(), "KeypadCommand"));
			} else if (o.getType() == PolicyTriggerType.TCP) {
				// listenPort and matchRegex are copied as plain values, so scripts see the port
				// number and the pattern text directly.
				final TcpPolicyTrigger oCast = ObjectModel.proxySafeCast(o, TcpPolicyTrigger.class);
				set(t, "listenPort", oCast.getListenPort());
				set(t, "matchRegex", oCast.getMatchRegex());
			}
			return t;
		}
	}

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final CredExpression o) {
		// Each expression overload follows the same rule: null input gives null, otherwise a table
		// with "type" plus one restriction or reference field.
		if (o == null) {
			return null;
		} else {
			final LuaTable t = new LuaTable();
			set(t, "type", o.getType());
			set(t, "credRestriction", toLuaTable(o.getCredRestriction()));
			return t;
		}
	}

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final CredHolderExpression o) {
		if (o == null) {
			return null;
		} else {
			final LuaTable t = new LuaTable();
			set(t, "type", o.getType());
			set(t, "credHolderRestriction", toLuaTable(o.getCredHolderRestriction()));
			return t;
		}
	}

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final DevExpression o) {
		if (o == null) {
			return null;
		} else {
			final LuaTable t = new LuaTable();
			set(t, "type", o.getType());
			set(t, "generalDevRestriction", toLuaTable(o.getGeneralDevRestriction()));
			return t;
		}
	}

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final IntExpression o) {
		// constantValue is copied as a plain value, with no nested table.
		if (o == null) {
			return null;
		} else {
			final LuaTable t = new LuaTable();
			set(t, "type", o.getType());
			set(t, "constantValue", o.getConstantValue());
			return t;
		}
	}

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final PolicyExpression o) {
		// The referenced policy is stored as a reference table tagged "Policy", which also keeps a
		// policy expression from recursing into a full policy conversion.
		if (o == null) {
			return null;
		} else {
			final LuaTable t = new LuaTable();
			set(t, "type", o.getType());
			set(t, "policy", toLuaTable_AsRef(o.getPolicy(), "Policy"));
			return t;
		}
	}

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final SchedExpression o) {
		// The schedule is stored as a reference table tagged "Sched", matching how schedules are
		// referenced in the policy tables.
		if (o == null) {
			return null;
		} else {
			final LuaTable t = new LuaTable();
			set(t, "type", o.getType());
			set(t, "sched", toLuaTable_AsRef(o.getSched(), "Sched"));
			return t;
		}
	}

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final TemplatedPolicy o) {
		if (o == null) {
			return null;
		} else {
			// unid, type, ownerDev and restrictToSched are written for every template type before
			// the type-specific fields.
			final LuaTable t = new LuaTable();
			set(t, "unid", o.getUnid());
			set(t, "type", o.getType());
			set(t, "ownerDev", toLuaTable_AsRef(o.getOwnerDev(), "Dev"));
			set(t, "restrictToSched", toLuaTable_AsRef(o.getRestrictToSched(), "Sched"));
			// Only the template types with extra fields have a body; the empty branches keep the
			// list of every known type visible, and all of them share the common fields set above.
			// An unlisted type also falls through with just those fields.
			if (o.getType() == PolicyTemplateType.DOOR_FORCED_ALARM) {
			} else if (o.getType() == PolicyTemplateType.DOOR_FORCED_BEEPER) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_ALARM) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_BEEPER) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_WARNING_ALARM) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_WARNING_BEEPER) {
			} else if (o.getType() == PolicyTemplateType.DOOR_MONITORED_OPEN_ALARM) {
			} else if (o.getType() == PolicyTemplateType.EVT_ACTUATOR_LINK) {
				// Each cast relies on the PolicyTemplateType matching the concrete subclass of the
				// object; a mismatch surfaces as a failure in proxySafeCast rather than as missing
				// fields.
				final EvtActuatorLinkPolicy oCast = ObjectModel.proxySafeCast(o, EvtActuatorLinkPolicy.class);
				set(t, "evtCodeAndSubCode", oCast.getEvtCodeAndSubCode());
				set(t, "devActionType", oCast.getDevActionType());
				set(t, "durationSecs", oCast.getDurationSecs());
			} else if (o.getType() == PolicyTemplateType.INCIDENT_DELTA) {
				final IncidentDeltaPolicy oCast = ObjectModel.proxySafeCast(o, IncidentDeltaPolicy.class);
				set(t, "evtCodeAndSubCode", oCast.getEvtCodeAndSubCode());
				set(t, "incidentDelta", toLuaTable(oCast.getIncidentDelta()));
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION) {
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_CONTROLLED_AREA_ARMING) {
				// sched is written as a reference table with the "Sched" type name, like
				// restrictToSched above, so the schedule itself is not expanded into this table.
				final ScheduledControlledAreaArmingPolicy oCast = ObjectModel.proxySafeCast(o, ScheduledControlledAreaArmingPolicy.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "armingState", oCast.getArmingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_FORCED_MASKING) {
				final ScheduledDoorForcedMaskingPolicy oCast = ObjectModel.proxySafeCast(o, ScheduledDoorForcedMaskingPolicy.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING) {
				final ScheduledDoorHeldMaskingPolicy oCast = ObjectModel.proxySafeCast(o, ScheduledDoorHeldMaskingPolicy.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_MODE) {
				final ScheduledDoorModePolicy oCast = ObjectModel.proxySafeCast(o, ScheduledDoorModePolicy.class);
				set(t, "doorModeType", oCast.getDoorModeType());
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING) {
				final ScheduledDoorMonitoredOpenMaskingPolicy oCast = ObjectModel.proxySafeCast(o, ScheduledDoorMonitoredOpenMaskingPolicy.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED) {
				// color is converted through its own toLuaTable overload, so it appears as a
				// nested table, or is left unset when null.
				final ScheduledDoorSecondaryLedPolicy oCast = ObjectModel.proxySafeCast(o, ScheduledDoorSecondaryLedPolicy.class);
				set(t, "followPrimary", oCast.getFollowPrimary());
				set(t, "color", toLuaTable(oCast.getColor()));
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_SENSOR_MASKING) {
				final ScheduledSensorMaskingPolicy oCast = ObjectModel.proxySafeCast(o, ScheduledSensorMaskingPolicy.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SENSOR_ACTIVE_EMERGENCY_LOCK) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_ACTUATOR_LINK) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_LOCKED) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_EMERGENCY_UNLOCK) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_INCIDENT) {
				// evtDelta is converted to a nested table by its own overload; a null delta leaves
				// the key unset.
				final SensorIncidentPolicy oCast = ObjectModel.proxySafeCast(o, SensorIncidentPolicy.class);
				set(t, "incidentPriority", oCast.getIncidentPriority());
				set(t, "evtDelta", toLuaTable(oCast.getEvtDelta()));
				set(t, "autoAck", oCast.getAutoAck());
			} else if (o.getType() == PolicyTemplateType.SENSOR_MOMENTARY_UNLOCK) {
			} else if (o.getType() == PolicyTemplateType.TAMPER_ALARM) {
			} else if (o.getType() == PolicyTemplateType.THREAT_LVL_DOOR_MODE) {
				final ThreatLvlDoorModePolicy oCast = ObjectModel.proxySafeCast(o, ThreatLvlDoorModePolicy.class);
				set(t, "doorModeType", oCast.getDoorModeType());
				set(t, "threatLvl", oCast.getThreatLvl());
			} else if (o.getType() == PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED) {
				final ThreatLvlDoorSecondaryLedPolicy oCast = ObjectModel.proxySafeCast(o, ThreatLvlDoorSecondaryLedPolicy.class);
				set(t, "followPrimary", oCast.getFollowPrimary());
				set(t, "color", toLuaTable(oCast.getColor()));
				set(t, "threatLvl", oCast.getThreatLvl());
			}
			return t;
		}
	}

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final TemplatedPolicyDataTemplate o) {
		if (o == null) {
			return null;
		} else {
			// Same common fields as the TemplatedPolicy overload, but ownerDev is referenced under
			// the "DevDataTemplate" type name.
			final LuaTable t = new LuaTable();
			set(t, "unid", o.getUnid());
			set(t, "type", o.getType());
			set(t, "ownerDev", toLuaTable_AsRef(o.getOwnerDev(), "DevDataTemplate"));
			set(t, "restrictToSched", toLuaTable_AsRef(o.getRestrictToSched(), "Sched"));
			// Mirrors the branch list of the TemplatedPolicy overload field for field, so scripts
			// get the same shape from a policy and its data template. The one difference is that
			// ownerDev is referenced as "DevDataTemplate" instead of "Dev"; keep the two overloads
			// in step when a template type gains fields.
			if (o.getType() == PolicyTemplateType.DOOR_FORCED_ALARM) {
			} else if (o.getType() == PolicyTemplateType.DOOR_FORCED_BEEPER) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_ALARM) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_BEEPER) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_WARNING_ALARM) {
			} else if (o.getType() == PolicyTemplateType.DOOR_HELD_WARNING_BEEPER) {
			} else if (o.getType() == PolicyTemplateType.DOOR_MONITORED_OPEN_ALARM) {
			} else if (o.getType() == PolicyTemplateType.EVT_ACTUATOR_LINK) {
				final EvtActuatorLinkPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, EvtActuatorLinkPolicyDataTemplate.class);
				set(t, "evtCodeAndSubCode", oCast.getEvtCodeAndSubCode());
				set(t, "devActionType", oCast.getDevActionType());
				set(t, "durationSecs", oCast.getDurationSecs());
			} else if (o.getType() == PolicyTemplateType.INCIDENT_DELTA) {
				final IncidentDeltaPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, IncidentDeltaPolicyDataTemplate.class);
				set(t, "evtCodeAndSubCode", oCast.getEvtCodeAndSubCode());
				set(t, "incidentDelta", toLuaTable(oCast.getIncidentDelta()));
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_ACTUATOR_ACTIVATION) {
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_CONTROLLED_AREA_ARMING) {
				final ScheduledControlledAreaArmingPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledControlledAreaArmingPolicyDataTemplate.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "armingState", oCast.getArmingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_FORCED_MASKING) {
				final ScheduledDoorForcedMaskingPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledDoorForcedMaskingPolicyDataTemplate.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_HELD_MASKING) {
				final ScheduledDoorHeldMaskingPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledDoorHeldMaskingPolicyDataTemplate.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_MODE) {
				final ScheduledDoorModePolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledDoorModePolicyDataTemplate.class);
				set(t, "doorModeType", oCast.getDoorModeType());
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_MONITORED_OPEN_MASKING) {
				final ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledDoorMonitoredOpenMaskingPolicyDataTemplate.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_DOOR_SECONDARY_LED) {
				final ScheduledDoorSecondaryLedPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledDoorSecondaryLedPolicyDataTemplate.class);
				set(t, "followPrimary", oCast.getFollowPrimary());
				set(t, "color", toLuaTable(oCast.getColor()));
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
			} else if (o.getType() == PolicyTemplateType.SCHEDULED_SENSOR_MASKING) {
				final ScheduledSensorMaskingPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ScheduledSensorMaskingPolicyDataTemplate.class);
				set(t, "sched", toLuaTable_AsRef(oCast.getSched(), "Sched"));
				set(t, "maskingState", oCast.getMaskingState());
			} else if (o.getType() == PolicyTemplateType.SENSOR_ACTIVE_EMERGENCY_LOCK) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_ACTUATOR_LINK) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_LOCKED) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_DOOR_MODE_STATIC_STATE_UNLOCKED) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_EMERGENCY_UNLOCK) {
			} else if (o.getType() == PolicyTemplateType.SENSOR_INCIDENT) {
				final SensorIncidentPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, SensorIncidentPolicyDataTemplate.class);
				set(t, "incidentPriority", oCast.getIncidentPriority());
				set(t, "evtDelta", toLuaTable(oCast.getEvtDelta()));
				set(t, "autoAck", oCast.getAutoAck());
			} else if (o.getType() == PolicyTemplateType.SENSOR_MOMENTARY_UNLOCK) {
			} else if (o.getType() == PolicyTemplateType.TAMPER_ALARM) {
			} else if (o.getType() == PolicyTemplateType.THREAT_LVL_DOOR_MODE) {
				final ThreatLvlDoorModePolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ThreatLvlDoorModePolicyDataTemplate.class);
				set(t, "doorModeType", oCast.getDoorModeType());
				set(t, "threatLvl", oCast.getThreatLvl());
			} else if (o.getType() == PolicyTemplateType.THREAT_LVL_DOOR_SECONDARY_LED) {
				final ThreatLvlDoorSecondaryLedPolicyDataTemplate oCast = ObjectModel.proxySafeCast(o, ThreatLvlDoorSecondaryLedPolicyDataTemplate.class);
				set(t, "followPrimary", oCast.getFollowPrimary());
				set(t, "color", toLuaTable(oCast.getColor()));
				set(t, "threatLvl", oCast.getThreatLvl());
			}
			return t;
		}
	}

	/**
	 * Get a LuaTable representing the given object.
	 * @param o POJO to be converted
	 * @return The table, or {@code null} if {@code o} is {@code null}
	 */
	public static final LuaTable toLuaTable(@CheckForNull final Report o) {
		// A null report returns null, not an empty table, so callers must check before handing the
		// result to a script.
		if (o == null) {
			return null;
		} else {
			// Dates are turned into strings with String.valueOf, so a null date becomes the text
			// "null" rather than an absent key, unlike the other nullable fields.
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
			set(t, "templateType", o.getTemplateType());
			set(t, "params", toLuaTable(o.getParams()));
			set(t, "language", o.getLanguage());
			// A null policy list leaves the "policies" key unset, so scripts see nil rather than
			// an empty table; an empty list yields an empty table. Each element is stored as a
			// reference table, not as a full policy table, so policies are never expanded inline.
			if (o.getPolicies() != null) {
				final LuaTable a = new LuaTable();
				// The Lua sequence built here runs 1..n in iteration order, so scripts can walk it
				// with ipairs or #; starting at 0 would leave the first element outside the
				// sequence part and hidden from both.
				int i = 1;//   Lua array starts at 1
				for (final Iterator<Policy> it = o.getPolicies().iterator(); it.hasNext();) {
					final Policy e = it.next();
					set(a, i++, toLuaTable_AsRef(e, "Policy"));
				}
				set(t, "policies", a);
			}
			return t;
		}
	}
}
