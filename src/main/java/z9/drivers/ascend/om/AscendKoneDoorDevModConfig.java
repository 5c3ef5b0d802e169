/*
 * Holds the per-door settings for a Door of the DOOR_ASCEND_KONE model: a terminal ID, a terminal
 * type and a landing ID. It is stored as a JPA entity under that discriminator and written by JAXB
 * as attributes in the order terminalId, terminalType, landingId. Both constructors pass the same
 * DevModConfigType to the superclass, and validateDiscriminator accepts only that type.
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
import z9.om.dev.types.Door;

@ApiDocumentation(
    "DevModConfig for a Door with model DevMod.DOOR_ASCEND_KONE."
)
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)

// JPA
@ExplicitDiscriminatorValue("DOOR_ASCEND_KONE")
@Entity

// JAXB
@XmlType(name = "AscendKoneDoorDevModConfig", namespace = "minotro.com",
	propOrder = {"terminalId", "terminalType", "landingId"}
)

public class AscendKoneDoorDevModConfig extends DevModConfig {
	// JAXB / JPA

	private Integer terminalId;
	// Null when unset; otherwise one of the AscendKoneTerminalType constants, serialized by name.
	private AscendKoneTerminalType terminalType;
	private Integer landingId;

	// constructor

	public AscendKoneDoorDevModConfig() {
		// No-argument form used by JPA and JAXB when loading; the device is attached later through
		// setDev.
		super(DevModConfigType.DOOR_ASCEND_KONE);
	}

	public AscendKoneDoorDevModConfig(Door door) {
		super(DevModConfigType.DOOR_ASCEND_KONE);
		// Attaches the config to the given door after the superclass has recorded the config type.
		setDev(door);
	}

	// DevModConfig abstract methods

	@Override
	protected boolean validateDiscriminator(DevModConfigType type) {
		// Returns false for any other type, including null.
		return type == DevModConfigType.DOOR_ASCEND_KONE;
	}

	// property

	@ApiDocumentation("Terminal ID for the Ascend Kone door.")
	@XmlAttribute
	public Integer getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(Integer terminalId) {
		this.terminalId = terminalId;
	}

	@ApiDocumentation("Terminal type for the Ascend Kone door.")
	@XmlAttribute
	public AscendKoneTerminalType getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(AscendKoneTerminalType terminalType) {
		this.terminalType = terminalType;
	}

	@ApiDocumentation("Landing ID for the Ascend Kone door.")
	@XmlAttribute
	public Integer getLandingId() {
		return landingId;
	}

	public void setLandingId(Integer landingId) {
		this.landingId = landingId;
	}
}
