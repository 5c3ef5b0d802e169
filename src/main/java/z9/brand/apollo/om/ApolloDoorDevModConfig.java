/*
 * Persistent, XML-serialized configuration for a door of model DOOR_APOLLO, adding one
 * fastTurnstileMode flag to DevModConfig. Both constructors fix the type to DOOR_APOLLO, and
 * validateDiscriminator accepts no other type. The door-taking constructor also attaches the
 * config to that door through setDev.
 */
package z9.brand.apollo.om;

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

@ApiDocumentation("DevModConfig for a Door with model DevMod.DOOR_APOLLO. All fields are nullable, where null means use the driver default.")
@SerializationConditional(include = "ENABLE_DEV_PLATFORM_Z9_APOLLO")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("DOOR_APOLLO")
@Entity
@XmlType(namespace = "vendor.example", name = "ApolloDoorDevModConfig", propOrder = "fastTurnstileMode")
public class ApolloDoorDevModConfig extends DevModConfig {

	/**
	 * A boxed Boolean, so a stored null stays distinct from false.
	 */
	private Boolean fastTurnstileMode;

	/**
	 * The no-argument form is needed by JPA and JAXB, which create instances reflectively.
	 */
	public ApolloDoorDevModConfig() {
		super(DevModConfigType.DOOR_APOLLO);
	}

	public ApolloDoorDevModConfig(Door door) {
		super(DevModConfigType.DOOR_APOLLO);
		setDev(door);
	}

	/**
	 * Any type other than DOOR_APOLLO is rejected as a discriminator for this class.
	 */
	@Override
	protected boolean validateDiscriminator(DevModConfigType type) {
		return type == DevModConfigType.DOOR_APOLLO;
	}

	@ApiDocumentation("Enable fast turnstile mode.")
	@XmlAttribute
	public Boolean getFastTurnstileMode() {
		return fastTurnstileMode;
	}

	public void setFastTurnstileMode(Boolean FastTurnstileMode) {
		this.fastTurnstileMode = FastTurnstileMode;
	}
}
