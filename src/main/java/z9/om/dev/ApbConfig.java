/*
 * Groups the anti-passback settings as an embeddable value stored with its owning Door or
 * ControlledArea, with each field marshalled as an XML attribute. Every field is a boxed type, so
 * null marks an unset value. The defaults the API text describes are not applied here: getters
 * return exactly what was stored.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

/**
 * Anti-passback (APB) configuration, for either a Door or ControlledArea.
 */
@ApiDocumentation( "Anti-passback (APB) configuration, for either a Door or ControlledArea." )
@SerializationConditional( exclude = "NO_APB" )
@Embeddable
@XmlType( name = "ApbConfig", namespace = "minotro.com", propOrder = { "apbMethod", "apbMode", "apbTimed", "apbTimedDuration" } )
public class ApbConfig
{
    // Selects the scope that apbTimedDuration is measured against: per Door, per ControlledArea,
    // or NONE.
    private ApbMethod apbMethod;
    private ApbMode apbMode;
    private Boolean apbTimed;
    private Integer apbTimedDuration;

    @ApiDocumentation( "APB method." )
    @XmlAttribute
    public ApbMethod getApbMethod()
    {
        return this.apbMethod;
    }

    public void setApbMethod( ApbMethod apbMethod )
    {
        this.apbMethod = apbMethod;
    }

    @ApiDocumentation( "APB mode. Logic will default to Hard if not configured." )
    @XmlAttribute
    public ApbMode getApbMode()
    {
        return this.apbMode;
    }

    public void setApbMode( ApbMode apbMode )
    {
        this.apbMode = apbMode;
    }

    @ApiDocumentation( "If true, automatically stop enforcing APB violations after apbTimedDuration. If not configured, logic will treat as false. " )
    @XmlAttribute
    public Boolean getApbTimed()
    {
        return this.apbTimed;
    }

    public void setApbTimed( Boolean apbTimed )
    {
        this.apbTimed = apbTimed;
    }

    // Measured in seconds, so 300 means five minutes must pass before the same Cred can be used
    // again at that Door or area. No range check is made, so zero or negative values pass through
    // unchanged.
    @ApiDocumentation( "If apbTimed is true, the amount of time in seconds that must elapse before a Cred can be used at the " +
            "same Door or ControlledArea (depending on ApbMethod). If this value is null, a default duration is used." )
    @XmlAttribute
    public Integer getApbTimedDuration()
    {
        return this.apbTimedDuration;
    }

    public void setApbTimedDuration( Integer apbTimedDuration )
    {
        this.apbTimedDuration = apbTimedDuration;
    }
}
