/*
 * Declares a persisted, XML-mapped device-model config with no settings of its own, bound to the
 * DOOR_ASSA_APERIO type by its constructors, its discriminator value and its discriminator check.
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

@ApiDocumentation( "DevModConfig for a Door with model DevMod.CONTROLLER_ASSA_APERIO. " +
        "All fields are nullable, where null means use the driver default." )
@SerializationConditional( exclude = "NO_APERIO" )
@NoObfuscate( reason = NoObfuscateReason.MULTIPLE )
@ExplicitDiscriminatorValue( value = "DOOR_ASSA_APERIO" )
@Entity
@XmlType( name = "AssaAperioDoorDevModConfig", 
        namespace = "minotro.com",
        propOrder = { } )
public class AssaAperioDoorDevModConfig extends DevModConfig {
    
    // Constructor for JPA and JAXB; it still sets DOOR_ASSA_APERIO, so loaded instances carry the
    // right type.
    public AssaAperioDoorDevModConfig() {
        super( DevModConfigType.DOOR_ASSA_APERIO );
    }
    
    // The type is fixed first, then the door is attached through the inherited setDev.
    public AssaAperioDoorDevModConfig( Door door ) {
        super( DevModConfigType.DOOR_ASSA_APERIO );
        setDev( door );
    }
    
    // True only for DOOR_ASSA_APERIO; null or any other type gives false.
    @Override
    protected boolean validateDiscriminator( DevModConfigType type ) {
        return type == DevModConfigType.DOOR_ASSA_APERIO;
    }
    
}
