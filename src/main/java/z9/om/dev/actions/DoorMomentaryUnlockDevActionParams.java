/*
 * Carries optional overrides for a momentary door unlock: whether to use extended door time, the
 * strike, held and held pre-alarm warning times, and elevator floors to serve. The four timing
 * values are wrapper types left null when not given, and the API documentation treats a set value
 * as an override. The elevator floors are a one-to-many set of Dev written as references through
 * DevRefAdapter and left out of serialization under the NO_ELEVATOR condition. The four-value
 * constructor leaves the floor set empty, so floors are added through the getter's set or replaced
 * with the setter.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.OneToMany;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.Dev;
import z9.xml.DevRefAdapter;

/**
 * DevActionParams for door momentary unlock action (DevActionType.DOOR_MOMENTARY_UNLOCK).
 */
@ApiDocumentation("DevActionParams for door momentary unlock action (DevActionType.DOOR_MOMENTARY_UNLOCK).")
@Community
@Entity
@ExplicitDiscriminatorValue("DOOR_MOMENTARY_UNLOCK")
@XmlType(name = "DoorMomentaryUnlockDevActionParams", namespace = "vendor.example", propOrder = {"extDoorTime", "strikeTime", "heldTime", "heldPreAlarmWarnTime", "elevatorFloors"})
public class DoorMomentaryUnlockDevActionParams extends DevActionParams {

	private Boolean extDoorTime; 
	// According to the API documentation, this and the two times below are in milliseconds, and
	// null means no override.
	private Integer strikeTime;
	private Integer heldTime;
	private Integer heldPreAlarmWarnTime;

	// Starts empty rather than null, so callers can add floors straight into the returned set.
	private Set<Dev> elevatorFloors = new HashSet<Dev>();
	
	public DoorMomentaryUnlockDevActionParams() {
		setType(DevActionParamsType.DOOR_MOMENTARY_UNLOCK);
	}

	// Any argument may be null to skip that override; for example (true, 5000, 30000, null) asks
	// for extended time, a 5000 ms strike and 30000 ms held time, and keeps the configured
	// pre-alarm warning.
	public DoorMomentaryUnlockDevActionParams(Boolean extDoorTime, Integer strikeTime, Integer heldTime,
			Integer heldPreAlarmWarnTime) {
		setType(DevActionParamsType.DOOR_MOMENTARY_UNLOCK);

		this.extDoorTime = extDoorTime;
		this.strikeTime = strikeTime;
		this.heldTime = heldTime;
		this.heldPreAlarmWarnTime = heldPreAlarmWarnTime;
	}

	@ApiDocumentation("Use extended door time: if set, overrides whether the extended strike/held times are to be used.  In milliseconds.")
	@XmlAttribute
	public Boolean getExtDoorTime() {
		return extDoorTime;
	}

	public void setExtDoorTime(Boolean extDoorTime) {
		this.extDoorTime = extDoorTime;
	}

	@ApiDocumentation("Strike time: if set, overrides the strike time.  In milliseconds.")
	@XmlAttribute
	public Integer getStrikeTime() {
		return strikeTime;
	}

	public void setStrikeTime(Integer strikeTime) {
		this.strikeTime = strikeTime;
	}

	@ApiDocumentation("Held time: if set, overrides the held time.  In milliseconds.")
	@XmlAttribute
	public Integer getHeldTime() {
		return heldTime;
	}

	public void setHeldTime(Integer heldTime) {
		this.heldTime = heldTime;
	}

	@ApiDocumentation("Held pre-alarm warn time: if set, overrides the held pre-alarm warn time.  In milliseconds.")
	@XmlAttribute
	public Integer getHeldPreAlarmWarnTime() {
		return heldPreAlarmWarnTime;
	}

	public void setHeldPreAlarmWarnTime(Integer heldPreAlarmWarnTime) {
		this.heldPreAlarmWarnTime = heldPreAlarmWarnTime;
	}

	// The API documentation limits these floors to a Door used as an elevator door.
	@ApiDocumentation("ElevatorFloor(s) and/or DevGroup with ElevatorFloor (DevSubType.DEV_GROUP_ELEVATOR_FLOOR). Only for Door with DevUse.DOOR_ELEVATOR. If using "
			+ "floor feedback, this sends the elevator to the specified floors. If not using feedback, this enables the specified floors.")
	@SerializationConditional(exclude = { "NO_ELEVATOR" })
	@OneToMany
	@XmlJavaTypeAdapter(DevRefAdapter.class)
	public Set<Dev> getElevatorFloors() {
		return elevatorFloors;
	}

	// Replaces the whole set reference instead of copying into the existing set.
	public void setElevatorFloors(Set<Dev> elevatorFloors) {
		this.elevatorFloors = elevatorFloors;
	}

	// Accepts only DOOR_MOMENTARY_UNLOCK; any other discriminator is rejected for this class.
	@Override
	protected boolean validateDiscriminator(DevActionParamsType type) {
		return type == DevActionParamsType.DOOR_MOMENTARY_UNLOCK;
	}
}
