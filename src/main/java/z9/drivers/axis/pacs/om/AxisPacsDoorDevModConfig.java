/*
 * Persists one optional setting, a heartbeat interval, for doors of the DOOR_AXIS_PACS config type
 * and maps it to an XML attribute. The constructors set the type, and validateDiscriminator
 * accepts only that type.
 */
package z9.drivers.axis.pacs.om;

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

@ApiDocumentation( "DevModConfig for a Door with model DevMod.DOOR_AXIS_PACS_A1001. " +
        "All fields are nullable, where null means use the driver default." )
@SerializationConditional( exclude = "NO_DATA_UNUSED" )
@NoObfuscate( reason = NoObfuscateReason.MULTIPLE )
@Entity
@ExplicitDiscriminatorValue( value = "DOOR_AXIS_PACS" )
@XmlType( name = "AxisPacsDoorDevModConfig", 
        namespace = "minotro.com",
        propOrder = { "heartbeatInterval" } )
public class AxisPacsDoorDevModConfig extends DevModConfig {

    // Boxed so that null stays distinct from zero; no range check is applied.
    private Integer heartbeatInterval;

    // No-argument form for JPA and JAXB; it still fixes the type.
    public AxisPacsDoorDevModConfig() {
        super( DevModConfigType.DOOR_AXIS_PACS );
    }

    // Sets the type, then links the door through setDev.
    public AxisPacsDoorDevModConfig( Door door ) {
        super( DevModConfigType.DOOR_AXIS_PACS );
        setDev( door );
    }

    // Null or any other type returns false.
    @Override
    protected boolean validateDiscriminator( DevModConfigType type ) {
        return type == DevModConfigType.DOOR_AXIS_PACS;
    }

    @ApiDocumentation( "Heartbeat interval in seconds." )
    @XmlAttribute
    public Integer getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval( Integer heartbeatInterval ) {
        this.heartbeatInterval = heartbeatInterval;
    }
    
}
