/*
 * Holds one apply flag for each of the four ApbConfig properties, stating per property whether a
 * data template's value should be applied. It is an embeddable value marshalled to XML in the same
 * order as ApbConfig's fields. The flags are independent, so a template can flag apbMode true and
 * apbTimedDuration false.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Data template application for ApbConfig
 */
@ApiDocumentation( "Data template application for ApbConfig" )
@SerializationConditional( exclude = "NO_APB" )
@Embeddable
@XmlType( name = "ApbConfig_DataTemplateApplication", namespace = "minotro.com", propOrder = { "applyApbMethod", "applyApbMode", "applyApbTimed", "applyApbTimedDuration" } )
public class ApbConfig_DataTemplateApplication
{
    // Each flag is a boxed Boolean and may be null; nothing in this class converts null to true or
    // false.
    private Boolean applyApbMethod;
    private Boolean applyApbMode;
    private Boolean applyApbTimed;
    // A property added to ApbConfig has no matching flag until one is added here with the apply
    // prefix and listed in propOrder.
    private Boolean applyApbTimedDuration;

    @ApiDocumentation( "Whether to apply the template property: apbMethod." )
    @XmlAttribute
    public Boolean getApplyApbMethod()
    {
        return this.applyApbMethod;
    }

    public void setApplyApbMethod( Boolean applyApbMethod )
    {
        this.applyApbMethod = applyApbMethod;
    }

    @ApiDocumentation( "Whether to apply the template property: apbMode." )
    @XmlAttribute
    public Boolean getApplyApbMode()
    {
        return this.applyApbMode;
    }

    public void setApplyApbMode( Boolean applyApbMode )
    {
        this.applyApbMode = applyApbMode;
    }

    @ApiDocumentation( "Whether to apply the template property: apbTimed." )
    @XmlAttribute
    public Boolean getApplyApbTimed()
    {
        return this.applyApbTimed;
    }

    public void setApplyApbTimed( Boolean applyApbTimed )
    {
        this.applyApbTimed = applyApbTimed;
    }

    @ApiDocumentation( "Whether to apply the template property: apbTimedDuration." )
    @XmlAttribute
    public Boolean getApplyApbTimedDuration()
    {
        return this.applyApbTimedDuration;
    }

    public void setApplyApbTimedDuration( Boolean applyApbTimedDuration )
    {
        this.applyApbTimedDuration = applyApbTimedDuration;
    }
}
