package z9.drivers.fath.tanlock.om;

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
 * Driver-specific configuration for a Door with model DOOR_FATH_TANLOCK.
 */
@ApiDocumentation("DevModConfig for a Door with model DevMod.DOOR_FATH_TANLOCK."
	+	"  All fields are nullable, where null means: use the driver default.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name="TanLockDoorDevModConfig",namespace="minotro.com",
	propOrder= {
			"simpleUid",
			"legicFsUid",
			"insideSecureUid",
			"loopAppCard",
			"loopAppIsProduction"
	})	// XmlType propOrder determines JAXB serialization order for struct elements
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue(value="DOOR_FATH_TANLOCK")
@Entity
public class TanLockDoorDevModConfig extends DevModConfig {
	
	// All flags are boxed so null, meaning use the driver default, stays distinct from an explicit
	// false.
	private Boolean simpleUid;
	private Boolean legicFsUid;
	private Boolean insideSecureUid;
	private Boolean loopAppCard;
	private Boolean loopAppIsProduction;
		
	
	// No-argument constructor fixes the discriminator to DOOR_FATH_TANLOCK for persistence and
	// JAXB instantiation.
	public TanLockDoorDevModConfig() {
		super(DevModConfigType.DOOR_FATH_TANLOCK);
	}
	
	// Sets the owning door after the superclass has fixed the discriminator.
	public TanLockDoorDevModConfig(Door door) {
		super(DevModConfigType.DOOR_FATH_TANLOCK);
		setDev(door);
	}

	// Must stay in step with the ExplicitDiscriminatorValue of DOOR_FATH_TANLOCK, or loading this
	// config type fails validation.
	@Override
	protected boolean validateDiscriminator(DevModConfigType discValue) {
		return discValue == DevModConfigType.DOOR_FATH_TANLOCK;
	}
	
	/* Whether media of type Simple UID is accepted. */
	@ApiDocumentation("Support media type: Simple UID.")
	@XmlAttribute
	public Boolean getSimpleUid() {
		return simpleUid;
	}
	
	public void setSimpleUid(Boolean simpleUid) {
		this.simpleUid = simpleUid;
	}

	/* Whether media of type LEGIC FS UID is accepted. */
	@ApiDocumentation("Support media type: LEGIC FS UID.")
	@XmlAttribute
	public Boolean getLegicFsUid() {
		return legicFsUid;
	}
	
	public void setLegicFsUid(Boolean legicFsUid) {
		this.legicFsUid = legicFsUid;
	}
	
	/* Whether media of type Inside secure UID is accepted. */
	 
	@ApiDocumentation("Support media type: Inside secure UID.")
	@XmlAttribute
	public Boolean getInsideSecureUid() {
		return insideSecureUid;
	}
	
	public void setInsideSecureUid(Boolean insideSecureUid) {
		this.insideSecureUid = insideSecureUid;
	}
	
	/* Whether media of type Loop App Card is accepted. */
	
	@ApiDocumentation("Support media type: Loop App Card.")
	@XmlAttribute
	public Boolean getLoopAppCard() {
		return loopAppCard;
	}
	
	public void setLoopAppCard(Boolean loopAppCard) {
		this.loopAppCard = loopAppCard;
	}
	
	/* Flag: true uses the production Loop app, false uses staging. */
	
	@ApiDocumentation("true for production Loop app, false for staging.")
	@XmlAttribute
	public Boolean getLoopAppIsProduction() {
		// Only meaningful when Loop App Card media is used; null defers to the driver default, not
		// to staging.
		return loopAppIsProduction;
	}
	
	public void setLoopAppIsProduction(Boolean loopAppIsProduction) {
		this.loopAppIsProduction = loopAppIsProduction;
	}
}
