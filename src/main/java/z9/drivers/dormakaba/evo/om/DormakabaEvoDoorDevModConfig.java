package z9.drivers.dormakaba.evo.om;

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

/**
 * Driver-specific configuration for a Door with model DOOR_DORMAKABA_EVO.
 */
@ApiDocumentation("DevModConfig for a Door with model DevMod.DOOR_DORMAKABA_EVO."
	+	"  All fields are nullable, where null means: use the driver default.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name="DormakabaEvoDoorDevModConfig",namespace="minotro.com",
	propOrder= {
			"keyCodeEnabled",
			"oneTouchRelock",
			"volume",
			"credentialOperationMode",
	})	// XmlType propOrder determines JAXB serialization order for struct elements
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue(value="DOOR_DORMAKABA_EVO")
@Entity
public class DormakabaEvoDoorDevModConfig extends DevModConfig {
	
	// All fields are boxed and start null so an unset value can be told apart from false, and null
	// means the driver default applies.
	private Boolean keyCodeEnabled;
	private Boolean oneTouchRelock;
	private DormakabaEvoAccessDeviceVolume volume;
	private DormakabaEvoCredentialOperationMode credentialOperationMode;
		
	
	// No-argument constructor keeps the discriminator fixed to DOOR_DORMAKABA_EVO, which
	// persistence and JAXB instantiation can rely on.
	public DormakabaEvoDoorDevModConfig() {
		super(DevModConfigType.DOOR_DORMAKABA_EVO);
	}
	
	// Binds the config to its door at construction; the discriminator is still set first by the
	// superclass constructor.
	public DormakabaEvoDoorDevModConfig(Door door) {
		super(DevModConfigType.DOOR_DORMAKABA_EVO);
		setDev(door);
	}

	// Accepts only DOOR_DORMAKABA_EVO, matching the ExplicitDiscriminatorValue on the class;
	// changing one without the other makes this config reject its own type.
	@Override
	protected boolean validateDiscriminator(DevModConfigType discValue) {
		return discValue == DevModConfigType.DOOR_DORMAKABA_EVO;
	}
	
	/* keypad on lock is still enabled,New pin codes are not accepted but existing ones keep on working.
	 * Default: true.*/
	 
	@ApiDocumentation("keypad on lock is still enabled,New pin codes are not accepted but existing ones keep on working.  Default: true.")
	@XmlAttribute
	public Boolean getKeyCodeEnabled() {
		// Returns null when unset, which callers must treat as the driver default of true, not as
		// false.
		return keyCodeEnabled;
	}
	
	public void setKeyCodeEnabled(Boolean keyCodeEnabled) {
		this.keyCodeEnabled = keyCodeEnabled;
	}
	
	/* The installer will need to choose between having one-touch relocking on top of credential to relock 
	 * versus only being able to use a credential to relock. Default: false.*/
	 
	@ApiDocumentation("The installer will need to choose between having one-touch relocking on top of credential to relock versus only being able to use a credential to relock.  Default: false.")
	@XmlAttribute
	public Boolean getOneTouchRelock() {
		// Null here means the driver default of false; unboxing without a null check throws.
		return oneTouchRelock;
	}
	
	public void setOneTouchRelock(Boolean oneTouchRelock) {
		this.oneTouchRelock = oneTouchRelock;
	}
	 
	// Null means the driver default volume applies; the documented options are only LOW, MEDIUM
	// and HIGH.
	@ApiDocumentation("audible feedback intensity")
	@XmlAttribute
	public DormakabaEvoAccessDeviceVolume getVolume() {
		return volume;
	}
	
	public void setVolume(DormakabaEvoAccessDeviceVolume volume) {
		this.volume = volume;
	}
	
	/* The installer will need to choose between operating the device online/offline to process a mobile credential.
	 * Default: ONLINE */
	
	@ApiDocumentation("The installer will need to choose between operating the device online/offline to process a mobile credential. Default: ONLINE")
	@XmlAttribute
	public DormakabaEvoCredentialOperationMode getCredentialOperationMode() {
		// Null means the driver default, documented as ONLINE.
		return credentialOperationMode;
	}
	
	public void setCredentialOperationMode(DormakabaEvoCredentialOperationMode credentialOperationMode) {
		this.credentialOperationMode = credentialOperationMode;
	}
}
