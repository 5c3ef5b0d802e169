/*
 * Declares a persisted, XML-mapped device-model config with no settings of its own, tied to the
 * CONTROLLER_ASSA_APERIO type by the constructors, the discriminator value and the discriminator
 * check.
 */
package z9.drivers.assa.aperio;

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

@ApiDocumentation( "DevModConfig for a Door with model DevMod.IO_CONTROLLER_ASSA_APERIO. " +
        "All fields are nullable, where null means use the driver default." )
@SerializationConditional( exclude = "NO_APERIO" )
@NoObfuscate( reason = NoObfuscateReason.MULTIPLE )
@Entity
@ExplicitDiscriminatorValue( value = "CONTROLLER_ASSA_APERIO" )
@XmlType( name = "AssaAperioControllerDevModConfig", 
        namespace = "minotro.com",
        propOrder = { } )
public class AssaAperioControllerDevModConfig extends DevModConfig {
    
    // JPA and JAXB need a no-argument constructor; this one still fixes the type, so a freshly
    // loaded instance passes the discriminator check.
    public AssaAperioControllerDevModConfig() {
        super( DevModConfigType.CONTROLLER_ASSA_APERIO );
    }
    
    // super sets the type before setDev links the given door.
    public AssaAperioControllerDevModConfig( Door door ) {
        super( DevModConfigType.CONTROLLER_ASSA_APERIO );
        setDev( door );
    }
    
    // Only CONTROLLER_ASSA_APERIO passes; null or any other type yields false.
    @Override
    protected boolean validateDiscriminator( DevModConfigType type ) {
        return type == DevModConfigType.CONTROLLER_ASSA_APERIO;
    }
    
}
