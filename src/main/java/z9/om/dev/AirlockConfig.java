/*
 * Holds the airlock mode as an embeddable value, so its column lives in the table of whichever
 * entity embeds it, and marshals the mode as an XML attribute.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Airlock configuration, for a ControlledArea.
 */
@ApiDocumentation( "Airlock configuration, for a ControlledArea." )
@SerializationConditional( exclude = "NO_AIRLOCK" )
@Embeddable
@XmlType( name = "AirlockConfig", namespace = "minotro.com", propOrder = { "airlockMode" } )
public class AirlockConfig
{
    // Null when no mode has been chosen; nothing in this class supplies a default.
    private AirlockMode airlockMode;

    @ApiDocumentation( "Airlock mode." )
    @XmlAttribute
    public AirlockMode getAirlockMode()
    {
        return this.airlockMode;
    }

    public void setAirlockMode( AirlockMode airlockMode )
    {
        this.airlockMode = airlockMode;
    }
}
