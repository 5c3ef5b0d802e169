/*
 * Holds the per-door settings for the DOOR_ZK_OMNI door model as a persisted, XML-bound
 * DevModConfig subtype that carries one optional biometric choice. Both constructors fix the
 * config type to DOOR_ZK_OMNI, and the discriminator check accepts only that type.
 */
package z9.drivers.zkteco.omni.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.bio.BioTechnology;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.Door;

/**
 * Per-door configuration for a DOOR_ZK_OMNI door.
 *
 * <p>{@link #getBioOnlyTechnology()} selects the one biometric the device
 * accepts when the door mode is Biometric Only (FACE or PALM). Null means FACE.
 */
@ApiDocumentation("DevModConfig for a Door with model DevMod.DOOR_ZK_OMNI.")
@SerializationConditional(exclude = "NO_ZK_OMNI")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("DOOR_ZK_OMNI")
@Entity
@XmlType(name = "ZkOmniDoorDevModConfig", namespace = "minotro.com", propOrder = {
        "bioOnlyTechnology",
})
public class ZkOmniDoorDevModConfig extends DevModConfig {

    private BioTechnology bioOnlyTechnology;

    // JPA and JAXB need a no-argument constructor to instantiate the entity.
    public ZkOmniDoorDevModConfig() {
        super(DevModConfigType.DOOR_ZK_OMNI);
    }

    public ZkOmniDoorDevModConfig(Door door) {
        super(DevModConfigType.DOOR_ZK_OMNI);
        // Attaches this config to the given door through the inherited setter.
        this.setDev(door);
    }

    @Override
    protected boolean validateDiscriminator(DevModConfigType type) {
        // Any type other than DOOR_ZK_OMNI returns false.
        return type == DevModConfigType.DOOR_ZK_OMNI;
    }

    @ApiDocumentation("The biometric the device accepts when the door mode is Biometric Only: FACE or PALM. " +
            "The device has no verification mode that accepts either one without a card, so Biometric Only " +
            "accepts this one technology. Null means FACE.")
    @SerializationConditional(exclude = "NO_BIOMETRICS")
    @XmlAttribute
    public BioTechnology getBioOnlyTechnology() {
        // Returns the stored value unchanged, so a null is passed on as null and no default is
        // filled in here.
        return bioOnlyTechnology;
    }

    public void setBioOnlyTechnology(BioTechnology bioOnlyTechnology) {
        // Stores the value without checking it, and null is accepted.
        this.bioOnlyTechnology = bioOnlyTechnology;
    }


}
