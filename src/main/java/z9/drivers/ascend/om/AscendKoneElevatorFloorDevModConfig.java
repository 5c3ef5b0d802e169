/*
 * Holds the per-floor settings for an ElevatorFloor of the ELEVATOR_FLOOR_ASCEND_KONE model: a
 * landing ID and a floor mark. It is stored as a JPA entity under that discriminator and written
 * by JAXB as attributes, landingId before floorMark. Both constructors and validateDiscriminator
 * use the same DevModConfigType.
 */
package z9.drivers.ascend.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.ElevatorFloor;

@ApiDocumentation(
    "DevModConfig for an ElevatorFloor with model DevMod.ELEVATOR_FLOOR_ASCEND_KONE."
)
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)

// JPA
@ExplicitDiscriminatorValue("ELEVATOR_FLOOR_ASCEND_KONE")
@Entity

// JAXB
@XmlType(name = "AscendKoneElevatorFloorDevModConfig", namespace = "minotro.com",
	propOrder = {"landingId", "floorMark"}
)

public class AscendKoneElevatorFloorDevModConfig extends DevModConfig {
	// JPA / JAXB

	private Integer landingId;
	// Free text with no length or format check here; a null value leaves the attribute out of the
	// XML.
	private String floorMark;

	// constructor

	public AscendKoneElevatorFloorDevModConfig() {
		// Used by JPA and JAXB when loading; the floor is linked afterwards through setDev.
		super(DevModConfigType.ELEVATOR_FLOOR_ASCEND_KONE);
	}

	public AscendKoneElevatorFloorDevModConfig(ElevatorFloor elevatorFloor) {
		super(DevModConfigType.ELEVATOR_FLOOR_ASCEND_KONE);
		setDev(elevatorFloor);
	}

	// DevModConfig abstract methods

	@Override
	protected boolean validateDiscriminator(DevModConfigType type) {
		// Identity comparison is enough because enum constants are singletons; null yields false.
		return type == DevModConfigType.ELEVATOR_FLOOR_ASCEND_KONE;
	}

	// property

	@ApiDocumentation("Landing ID for the Ascend Kone elevator floor.")
	@XmlAttribute
	public Integer getLandingId() {
		return landingId;
	}

	public void setLandingId(Integer landingId) {
		this.landingId = landingId;
	}

	@ApiDocumentation("Floor mark for the Ascend Kone elevator floor.")
	@XmlAttribute
	public String getFloorMark() {
		return floorMark;
	}

	public void setFloorMark(String floorMark) {
		this.floorMark = floorMark;
	}
}
