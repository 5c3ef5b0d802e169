/*
 * Carries one flag saying whether a template's airlockMode should be applied. It is embedded in an
 * owning entity and marshalled as an XML attribute, and the flag's name mirrors the AirlockConfig
 * property it governs.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Data template application for AirlockConfig
 */
@ApiDocumentation( "Data template application for AirlockConfig" )
@SerializationConditional( exclude = "NO_AIRLOCK" )
@Embeddable
@XmlType( name = "AirlockConfig_DataTemplateApplication", namespace = "minotro.com", propOrder = { "applyAirlockMode" } )
public class AirlockConfig_DataTemplateApplication
{
    // Boxed Boolean, so it can be null as well as true or false; this class gives null no meaning
    // of its own.
    private Boolean applyAirlockMode;

    @ApiDocumentation( "Whether to apply the template property: airlockMode." )
    @XmlAttribute
    public Boolean getApplyAirlockMode()
    {
        return this.applyAirlockMode;
    }

    public void setApplyAirlockMode( Boolean applyAirlockMode )
    {
        this.applyAirlockMode = applyAirlockMode;
    }
}
