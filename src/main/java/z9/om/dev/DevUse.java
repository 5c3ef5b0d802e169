/*
 * Lists every function a device can serve, each tied to one DevType category and optionally to a
 * parent use, so the constants form a tree of uses. A child names its parent in its constructor
 * arguments, and getParent exposes that link. matchDevUseOrChildren walks the link upward to test
 * membership in a subtree. forDevType scans every constant to collect the uses of one category.
 * Several constants carry SerializationConditional exclusion keys, so they may be left out of
 * serialized output when the named key applies.
 */
package z9.om.dev;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation(value="Usage of a Dev.  This describes how the device is used, in other words, its function.")
@Community
@XmlType(name="DevUse", namespace="minotro.com")
public enum DevUse {
	@ApiDocumentation("ACTUATOR: door strike. HAS SEMANTICS")
	@Community
	ACTUATOR_DOOR_STRIKE(DevType.ACTUATOR),
	@ApiDocumentation("ACTUATOR: light.")
	ACTUATOR_LIGHT(DevType.ACTUATOR),
	@ApiDocumentation("ACTUATOR: Cred reader LED - Red. HAS SEMANTICS.")
	@Community
	ACTUATOR_CRED_READER_LED_RED(DevType.ACTUATOR),
	@ApiDocumentation("ACTUATOR: Cred reader LED - Green. HAS SEMANTICS.")
	@Community
	ACTUATOR_CRED_READER_LED_GREEN(DevType.ACTUATOR),
	@ApiDocumentation("ACTUATOR: Cred reader beeper. HAS SEMANTICS.")
	@Community
	ACTUATOR_CRED_READER_BEEPER(DevType.ACTUATOR),
	@ApiDocumentation("ACTUATOR: input to external system.")
	ACTUATOR_INPUT_TO_EXTERNAL_SYSTEM(DevType.ACTUATOR),
	@ApiDocumentation("ACTUATOR: elevator floor button (enables floor button).  HAS SEMANTICS.")
	@SerializationConditional(exclude={"NO_ELEVATOR"})
	ACTUATOR_ELEVATOR_FLOOR_BUTTON(DevType.ACTUATOR),
	@ApiDocumentation("ACTUATOR: elevator floor control (sends elevator to floor).  HAS SEMANTICS.")
	@SerializationConditional(exclude={"NO_ELEVATOR"})
	ACTUATOR_ELEVATOR_FLOOR_CONTROL(DevType.ACTUATOR),
	@ApiDocumentation("SENSOR: motion (non-intrusion).")
	SENSOR_MOTION(DevType.SENSOR),
	@ApiDocumentation("SENSOR: button.")
	SENSOR_BUTTON(DevType.SENSOR),
	@ApiDocumentation("SENSOR: door contact. HAS SEMANTICS.")
	@Community
	SENSOR_DOOR_CONTACT(DevType.SENSOR),
	@ApiDocumentation("SENSOR: REX (request to exit). HAS SEMANTICS.")
	@Community
	SENSOR_REX(DevType.SENSOR),
	@ApiDocumentation("SENSOR: Tamper. HAS SEMANTICS.")
	@Community
	SENSOR_TAMPER(DevType.SENSOR),
	@ApiDocumentation("SENSOR: Power monitor. HAS SEMANTICS.")
	@Community
	SENSOR_POWER(DevType.SENSOR),
	@ApiDocumentation("SENSOR: Battery monitor. HAS SEMANTICS.")
	@Community
	SENSOR_BATTERY(DevType.SENSOR),
	@ApiDocumentation("SENSOR: output from external system.")
	SENSOR_OUTPUT_FROM_EXTERNAL_SYSTEM(DevType.SENSOR),
	@ApiDocumentation("SENSOR: elevator floor button.  HAS SEMANTICS.")
	@SerializationConditional(exclude={"NO_ELEVATOR"})
	SENSOR_ELEVATOR_FLOOR_BUTTON(DevType.SENSOR),
	@ApiDocumentation("SENSOR: duress.  Note: duress is intended to be a silent notification, " +
					"and panic is intended to sound an alarm.")
	@SerializationConditional(exclude={"NO_DURESS"})
	SENSOR_DURESS(DevType.SENSOR),
	@ApiDocumentation("SENSOR: panic.  Note: duress is intended to be a silent notification, " +
					"and panic is intended to sound an alarm.")
	SENSOR_PANIC(DevType.SENSOR),
	@ApiDocumentation("SENSOR: intrusion.")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	SENSOR_INTRUSION(DevType.SENSOR),
	@ApiDocumentation("SENSOR: intrusion: motion.")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	SENSOR_INTRUSION_MOTION(DevType.SENSOR, SENSOR_INTRUSION),
	@ApiDocumentation("SENSOR: intrusion: door.")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	SENSOR_INTRUSION_DOOR(DevType.SENSOR, SENSOR_INTRUSION),
	@ApiDocumentation("SENSOR: intrusion: Window open/close.")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	SENSOR_INTRUSION_WINDOW(DevType.SENSOR, SENSOR_INTRUSION),
	@ApiDocumentation("SENSOR: intrusion: glass break.")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	SENSOR_INTRUSION_GLASS_BREAK(DevType.SENSOR, SENSOR_INTRUSION),
	@ApiDocumentation("SENSOR: intrusion: fence.")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	SENSOR_INTRUSION_FENCE(DevType.SENSOR, SENSOR_INTRUSION),
	@ApiDocumentation("SENSOR: life safety.")
	SENSOR_LIFE_SAFETY(DevType.SENSOR),
	@ApiDocumentation("SENSOR: life safety: fire.")
	SENSOR_LIFE_SAFETY_FIRE(DevType.SENSOR, SENSOR_LIFE_SAFETY),
	@ApiDocumentation("SENSOR: life safety: fire: smoke.")
	SENSOR_LIFE_SAFETY_FIRE_SMOKE(DevType.SENSOR, SENSOR_LIFE_SAFETY_FIRE),
	@ApiDocumentation("SENSOR: life safety: fire: pull.")
	SENSOR_LIFE_SAFETY_FIRE_PULL(DevType.SENSOR, SENSOR_LIFE_SAFETY_FIRE),
	@ApiDocumentation("SENSOR: life safety: gas.")
	SENSOR_LIFE_SAFETY_GAS(DevType.SENSOR, SENSOR_LIFE_SAFETY),
	@ApiDocumentation("SENSOR: life safety: gas: carbon monoxide.")
	SENSOR_LIFE_SAFETY_GAS_CO(DevType.SENSOR, SENSOR_LIFE_SAFETY_GAS),
	@ApiDocumentation("SENSOR: environmental.")
	SENSOR_ENVIRONMENTAL(DevType.SENSOR),
	/**
	 * The tree comes from the constructor argument, not the name: SENSOR_TEMPERATURE lacks the
	 * ENVIRONMENTAL prefix but is still a child of SENSOR_ENVIRONMENTAL. SENSOR_MOTION, by
	 * contrast, is a root and not under SENSOR_INTRUSION.
	 */
	@ApiDocumentation("SENSOR: environmental: temperature.")
	SENSOR_TEMPERATURE(DevType.SENSOR, SENSOR_ENVIRONMENTAL),
	@ApiDocumentation("SENSOR: environmental: humidity.")
	SENSOR_HUMIDITY(DevType.SENSOR, SENSOR_ENVIRONMENTAL),
	@ApiDocumentation("SENSOR: environmental: flood.")
	SENSOR_FLOOD(DevType.SENSOR, SENSOR_ENVIRONMENTAL),
	@ApiDocumentation("SENSOR: environmental: dew point.")
	SENSOR_DEW_POINT(DevType.SENSOR, SENSOR_ENVIRONMENTAL),
	@ApiDocumentation("SENSOR: environmental: airflow.")
	SENSOR_AIRFLOW(DevType.SENSOR, SENSOR_ENVIRONMENTAL),
	@ApiDocumentation("SENSOR: environmental: shock.")
	SENSOR_SHOCK(DevType.SENSOR, SENSOR_ENVIRONMENTAL),
	@ApiDocumentation("CRED_READER: for a door.  HAS SEMANTICS.")
	@Community
	CRED_READER_DOOR(DevType.CRED_READER),
	@ApiDocumentation("DOOR: exit (as opposed to entry). HAS SEMANTICS.  Logical parent must be a DOOR.")
	@Community
	DOOR_EXIT(DevType.DOOR),
	@ApiDocumentation("DOOR: elevator. HAS SEMANTICS.  Logical parent must be an ELEVATOR.")
	@SerializationConditional(exclude={"NO_ELEVATOR"})
	DOOR_ELEVATOR(DevType.DOOR),
	@ApiDocumentation("NODE_DEV: primary. HAS SEMANTICS.")
	NODE_DEV_PRIMARY(DevType.NODE_DEV),
	@ApiDocumentation("NODE_DEV: secondary. HAS SEMANTICS.  Physical parent must be another NodeDev.  " +
					  "Corresponds to an Account in the Account hierarchy in a multi-account system.")
	NODE_DEV_SECONDARY(DevType.NODE_DEV),
	@ApiDocumentation("IO_CONTROLLER: primary. HAS SEMANTICS.")
	IO_CONTROLLER_PRIMARY(DevType.IO_CONTROLLER),
	@ApiDocumentation("IO_CONTROLLER: secondary. HAS SEMANTICS.")
	@Community
	IO_CONTROLLER_SECONDARY(DevType.IO_CONTROLLER),
	@ApiDocumentation("CONTROLLED_AREA: uses only access control features (states, actions, etc).")
	CONTROLLED_AREA_ACCESS_CONTROL_ONLY(DevType.CONTROLLED_AREA),
	@ApiDocumentation("CONTROLLED_AREA: uses only intrusion features (states, actions, etc).")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	CONTROLLED_AREA_INTRUSION_ONLY(DevType.CONTROLLED_AREA),
	@ApiDocumentation("ACTUATOR: beep used for feedback during arming, entry delay, exit delay.")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	ACTUATOR_INTRUSION_BEEP(DevType.ACTUATOR),
	@ApiDocumentation("ACTUATOR: horn/bell/siren used for annunciating the presence of an alarm condition.")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	ACTUATOR_INTRUSION_SIREN(DevType.ACTUATOR),
	@ApiDocumentation("CRED_READER_OUTPUT: for a door.  HAS SEMANTICS.")
	@SerializationConditional(exclude={"NO_CRED_READER_OUTPUT"})
	CRED_READER_OUTPUT_DOOR(DevType.CRED_READER_OUTPUT),
	@ApiDocumentation("ACTUATOR: door strike follower. HAS SEMANTICS.  " +
					"A door strike follower generally fires in addition to the strike, often after it")
	ACTUATOR_DOOR_STRIKE_FOLLOWER(DevType.ACTUATOR),
	@ApiDocumentation("DOOR: muster point.  HAS SEMANTICS.")
	DOOR_MUSTER(DevType.DOOR),
	@ApiDocumentation("DOOR: enrollment device.  HAS SEMANTICS.  " +
			"Generates ENROLLMENT_CRED_READ Evt instead of starting door access transaction.")
	DOOR_ENROLLMENT(DevType.DOOR),
	@ApiDocumentation("ACTUATOR: actuator driven by a policy link from events/state from its logical parent.")
	ACTUATOR_POLICY_LINK(DevType.ACTUATOR),
	@ApiDocumentation("ACTUATOR: output to arm external intrusion system.")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	ACTUATOR_EXTERNAL_INTRUSION_ARM(DevType.ACTUATOR),
	@ApiDocumentation("ACTUATOR: output to indication pre-arming of external intrusion system.  " +
			"Generally wired to an audible output to signal exit delay.")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	ACTUATOR_EXTERNAL_INTRUSION_PRE_ARM(DevType.ACTUATOR),
	@ApiDocumentation("SENSOR: input from external intrusion system to indicate armed.")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	SENSOR_EXTERNAL_INTRUSION_ARMED(DevType.SENSOR),
	@ApiDocumentation("SENSOR: input used to indicate that the arming delay (exit delay) for external intrusion system should be extended.")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	SENSOR_EXTERNAL_INTRUSION_EXTEND_PRE_ARM(DevType.SENSOR),
	@ApiDocumentation("SENSOR: input used to trigger arming of external intrusion system.")
	@SerializationConditional(exclude={"NO_INTRUSION"})
	SENSOR_EXTERNAL_INTRUSION_ARM(DevType.SENSOR),
	@ApiDocumentation("DOOR: storage locker - can be \"occupied\" by swiping (locking), then freed by swiping again (unlocking).")
	@SerializationConditional(exclude={"NO_STORAGE_LOCKER"})
	DOOR_STORAGE_LOCKER(DevType.DOOR),
	@ApiDocumentation("CONTROLLED_AREA: uses no functional features, for presentation/visualization/organization only.")
	CONTROLLED_AREA_VIS_ONLY(DevType.CONTROLLED_AREA),
	@ApiDocumentation("DOOR: passthru credential reading device.  HAS SEMANTICS.  " +
			"Generates CRED_READ events only, instead of starting door access transaction.")
	DOOR_CRED_READ_ONLY(DevType.DOOR),
	@ApiDocumentation("SENSOR: sensor which when activated, executes a policy which affects its logical parent.")
	SENSOR_POLICY_LINK(DevType.SENSOR),
	@ApiDocumentation("SENSOR: piggyback for door/mantrap.")
	SENSOR_PIGGYBACK(DevType.SENSOR),
	@ApiDocumentation("DOOR: mantrap (primary)")
	@SerializationConditional(exclude={"NO_MANTRAP"})
	DOOR_MANTRAP_PRIMARY(DevType.DOOR),
	@ApiDocumentation("DOOR: mantrap (secondary)")
	@SerializationConditional(exclude={"NO_MANTRAP"})
	DOOR_MANTRAP_SECONDARY(DevType.DOOR),
	@ApiDocumentation("CONTROLLED_AREA: global (spans controllers, so no airlock, for example).")
	CONTROLLED_AREA_GLOBAL(DevType.CONTROLLED_AREA),
	@ApiDocumentation("CONTROLLED_AREA: local (local to a controller, can support airlock).")
	CONTROLLED_AREA_LOCAL(DevType.CONTROLLED_AREA),
	@ApiDocumentation("DOOR: only has a door contact, only used for monitoring door open.")
	DOOR_MONITOR_OPEN_ONLY(DevType.DOOR),
	/**
	 * The semicolon ends the constant list. New constants must go above it, and any parent they
	 * name must already be declared.
	 */
	;
	
	/**
	 * Category of the use. Every constant passes a DevType constant, so this is set for every
	 * value.
	 */
	private final @NonNull DevType devType;
	/**
	 * Immediate parent in the use tree, or null for a root. matchDevUseOrChildren relies on null
	 * to stop its upward walk.
	 */
	private final @CheckForNull DevUse parent;
	/**
	 * Builds a root use with no parent.
	 */
	DevUse(@NonNull DevType devType) {
		this.devType=devType;
		this.parent=null;
	}
	/**
	 * Builds a child use. Nothing here checks that the parent has the same DevType, though every
	 * child shown does (all are SENSOR under SENSOR parents).
	 */
	DevUse(@NonNull DevType devType, DevUse parent) {
		this.devType=devType;
		this.parent=parent;
	}
	@NonNull public DevType getDevType() {
		return devType;
	}
	@CheckForNull public DevUse getParent() {
		return parent;
	}
	/**
	 * Returns a new mutable HashSet on each call, so callers may change it freely. A category with
	 * no uses yields an empty set. For example, DevType.CRED_READER yields only CRED_READER_DOOR,
	 * and DevType.CRED_READER_OUTPUT yields only CRED_READER_OUTPUT_DOOR.
	 */
	public final static Set<DevUse> forDevType(DevType devType) {
		Set<DevUse> result=new HashSet<DevUse>();
		for (DevUse devUse : DevUse.values()) {
			// An identity comparison is correct here because enum constants are singletons.
			if (devUse.getDevType()==devType) {
				result.add(devUse);
			}
		}
		return result;
	}

	/**
	 * Returns true when devUse is target or a descendant of target. Trace for
	 * SENSOR_LIFE_SAFETY_GAS_CO with target SENSOR_LIFE_SAFETY: CO differs, so the walk moves to
	 * GAS, which differs, then to LIFE_SAFETY, which matches, giving true. For SENSOR_MOTION with
	 * target SENSOR_INTRUSION, MOTION differs and its parent is null, giving false.
	 */
	public final static boolean matchDevUseOrChildren(@CheckForNull DevUse devUse, @NonNull DevUse target) {
		// Covers both a null argument and stepping past a root, so the recursion always ends.
		if (devUse==null) {
			return false;
		}
		if (devUse == target) {
			return true;
		}
		// The parent links cannot form a cycle, since each parent is declared earlier. Recursion
		// depth is therefore at most the chain length, which is three levels here.
		return matchDevUseOrChildren(devUse.getParent(), target);
	}

}
