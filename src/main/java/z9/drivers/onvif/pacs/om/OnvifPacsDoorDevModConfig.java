/*
 * Holds the per-door configuration for the ONVIF PACS door model, adding one optional heartbeat
 * interval to the inherited DevModConfig. Both constructors pass DOOR_ONVIF_PACS to super, and
 * validateDiscriminator accepts only that value. Together these keep an instance tied to this one
 * config type.
 */
package z9.drivers.onvif.pacs.om;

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

@ApiDocumentation("DevModConfig for a Door with model DevMod.DOOR_ONVIF_PACS. All fields are nullable, where null means use the driver default.")
@SerializationConditional(exclude = {"NO_DATA_UNUSED"})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue(value = "DOOR_ONVIF_PACS")
@Entity
@XmlType(name = "OnvifPacsDoorDevModConfig", namespace = "minotro.com", propOrder = {"heartbeatInterval"})
public class OnvifPacsDoorDevModConfig extends DevModConfig {

	// Seconds between heartbeats. Null leaves the driver default in force, and no range check is
	// made, so zero or negative values are stored as given.
	private Integer heartbeatInterval;

	public OnvifPacsDoorDevModConfig() {
		super(DevModConfigType.DOOR_ONVIF_PACS);
	}

	public OnvifPacsDoorDevModConfig(Door dev) {
		super(DevModConfigType.DOOR_ONVIF_PACS);
		// Links the config to the given door through the inherited setter, after super has fixed
		// the type.
		setDev(dev);
	}

	@Override
	protected boolean validateDiscriminator(DevModConfigType t) {
		// Any type other than DOOR_ONVIF_PACS is refused, matching the type both constructors pass
		// to super.
		return t == DevModConfigType.DOOR_ONVIF_PACS;
	}

	@ApiDocumentation("Heartbeat interval in seconds.")
	@XmlAttribute
	public Integer getHeartbeatInterval() {
		return heartbeatInterval;
	}

	public void setHeartbeatInterval(Integer heartbeatInterval) {
		this.heartbeatInterval = heartbeatInterval;
	}
}
