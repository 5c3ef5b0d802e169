/*
 * Holds device-module configuration for an Allegion ENGAGE gateway controller as a JPA entity
 * tagged with discriminator value CONTROLLER_ALLEGION_ENGAGE. Both constructors hand
 * DevModConfigType.CONTROLLER_ALLEGION_ENGAGE to the superclass, and validateDiscriminator accepts
 * only that same type, so these places must change together. The class adds no fields, which the
 * empty propOrder reflects.
 */
package z9.drivers.allegion.engage.om;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevModConfigType;
import z9.om.dev.types.Controller;

@ApiDocumentation("DevModConfig for a Controller with model DevMod.IO_CONTROLLER_ALLEGION_ENGAGE_GWE.")
@SerializationConditional(exclude="NO_ALLEGION_ENGAGE")
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
@ExplicitDiscriminatorValue("CONTROLLER_ALLEGION_ENGAGE")
@Entity
@XmlType(
        namespace="minotro.com",
        name="AllegionEngageControllerDevModConfig",
        propOrder={})
public class AllegionEngageControllerDevModConfig extends DevModConfig {
    // JPA and JAXB both need a no-argument constructor; an instance made here has no device until
    // setDev is called.
    public AllegionEngageControllerDevModConfig() {
        super(DevModConfigType.CONTROLLER_ALLEGION_ENGAGE);
    }

    public AllegionEngageControllerDevModConfig(Controller dev) {
        super(DevModConfigType.CONTROLLER_ALLEGION_ENGAGE);
        // Links this config to its controller once the superclass has fixed the config type.
        setDev(dev);
    }

    @Override
    protected boolean validateDiscriminator(DevModConfigType discriminator) {
        // Identity comparison is enough for enum constants; null or any other type yields false.
        return DevModConfigType.CONTROLLER_ALLEGION_ENGAGE == discriminator;
    }
}
