/*
 * Holds the per-door settings for a Door of the DOOR_ASCEND_TKE model: group, landing and object
 * numbers plus side and feature flags. It is stored as a JPA entity under that discriminator and
 * written by JAXB as attributes in the propOrder sequence. The range annotations sit on the
 * getters, so a Bean Validation run checks the held values while the setters accept anything. Null
 * passes those constraints. Both constructors and validateDiscriminator use the same
 * DevModConfigType.
 */
package z9.drivers.ascend.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.Door;

@ApiDocumentation(
    "DevModConfig for a Door with model DevMod.DOOR_ASCEND_TKE."
)
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)

// JPA
@ExplicitDiscriminatorValue("DOOR_ASCEND_TKE")
@Entity

// JAXB
@XmlType(name = "AscendTkeDoorDevModConfig", namespace = "minotro.com",
	propOrder = {"esGroupId", "landingId", "elevator", "objectId", "frontSide", "rearSide",
		"enablePinEntry", "enableSleepMode", "enableDefaultFloor"}
)

public class AscendTkeDoorDevModConfig extends DevModConfig {
	// JAXB / JPA

	private Integer esGroupId;
	// Checked against 1 to 128 on validation; the documentation says it does not apply when
	// elevator is true, yet a value set here is still kept and validated in that case.
	private Integer landingId;
	// Boolean wrappers throughout keep null distinct from false, so an unset flag is neither on
	// nor off.
	private Boolean elevator;
	// Valid range is 1 to 255, like esGroupId, so 0 or 256 fails validation.
	private Integer objectId;
	private Boolean frontSide;
	private Boolean rearSide;
	private Boolean enablePinEntry;
	private Boolean enableSleepMode;
	private Boolean enableDefaultFloor;

	// constructor

	public AscendTkeDoorDevModConfig() {
		// No-argument form for JPA and JAXB; the door is linked later through setDev.
		super(DevModConfigType.DOOR_ASCEND_TKE);
	}

	public AscendTkeDoorDevModConfig(Door door) {
		super(DevModConfigType.DOOR_ASCEND_TKE);
		// Attaches the config to the door once the superclass has fixed the config type.
		setDev(door);
	}

	// DevModConfig abstract methods

	@Override
	protected boolean validateDiscriminator(DevModConfigType type) {
		// Any other type, or null, returns false.
		return type == DevModConfigType.DOOR_ASCEND_TKE;
	}

	// property

	@ApiDocumentation("ES Group ID for the Ascend TKE door.")
	@XmlAttribute

	@Min(1)
	@Max(255)
	public Integer getEsGroupId() {
		return esGroupId;
	}

	public void setEsGroupId(Integer esGroupId) {
		this.esGroupId = esGroupId;
	}

	/*<p>
	 *  The landing ID for this door.
	 *   Conditional on elevator.
	 *</p>*/
	@ApiDocumentation("Landing ID for the Ascend TKE door.  Not applicable when elevator is " +
		"true; on the wire, an elevator (car operating panel) DED uses landing 0xFF, which the " +
		"driver supplies.")
	@XmlAttribute

	@Min(1)
	@Max(128)
	public Integer getLandingId() {
		return landingId;
	}

	public void setLandingId(Integer landingId) {
		this.landingId = landingId;
	}

	@ApiDocumentation("Whether this Ascend TKE door is an elevator.")
	@XmlAttribute
	public Boolean isElevator() {
		// May return null when the flag was never set.
		return elevator;
	}

	public void setElevator(Boolean elevator) {
		this.elevator = elevator;
	}

	@ApiDocumentation("Object ID (address of the kiosk or turnstile within the floor) " +
		"for the Ascend TKE door.")
	@XmlAttribute

	@Min(1)
	@Max(255)
	public Integer getObjectId() {
		return objectId;
	}

	public void setObjectId(Integer objectId) {
		this.objectId = objectId;
	}

	@ApiDocumentation("Whether the front side of the Ascend TKE door is enabled.")
	@XmlAttribute
	public Boolean isFrontSide() {
		return frontSide;
	}

	public void setFrontSide(Boolean frontSide) {
		this.frontSide = frontSide;
	}

	@ApiDocumentation("Whether the rear side of the Ascend TKE door is enabled.")
	@XmlAttribute
	public Boolean isRearSide() {
		return rearSide;
	}

	public void setRearSide(Boolean rearSide) {
		this.rearSide = rearSide;
	}

	@ApiDocumentation("Whether PIN entry is enabled for the Ascend TKE door.")
	@XmlAttribute
	public Boolean isEnablePinEntry() {
		// Null means not configured; callers unboxing to boolean must handle null first.
		return enablePinEntry;
	}

	public void setEnablePinEntry(Boolean enablePinEntry) {
		this.enablePinEntry = enablePinEntry;
	}

	@ApiDocumentation("Whether sleep mode is enabled for the Ascend TKE door.")
	@XmlAttribute
	public Boolean isEnableSleepMode() {
		return enableSleepMode;
	}

	public void setEnableSleepMode(Boolean enableSleepMode) {
		this.enableSleepMode = enableSleepMode;
	}

	@ApiDocumentation("Whether default floor is enabled for the Ascend TKE door.")
	@XmlAttribute
	public Boolean isEnableDefaultFloor() {
		return enableDefaultFloor;
	}

	public void setEnableDefaultFloor(Boolean enableDefaultFloor) {
		// No check ties this flag to the others, so any combination of the Boolean fields can be
		// stored.
		this.enableDefaultFloor = enableDefaultFloor;
	}
}
