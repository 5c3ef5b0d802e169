/*
 * Carries the pulse duration for an actuator pulse action. Each constructor sets the
 * ACTUATOR_PULSE params type, and validateDiscriminator accepts only that type. The duration is
 * exposed as an XML attribute.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;

@ApiDocumentation("DevActionParams for Actuator pulse action (DevActionType.ACTUATOR_PULSE).")
@Entity
@ExplicitDiscriminatorValue("ACTUATOR_PULSE")
@XmlType(namespace="minotro.com",name = "ActuatorPulseDevActionParams",
        propOrder= {
                 "pulseMillis"
         })
public class ActuatorPulseDevActionParams extends DevActionParams
{
    // Pulse length in milliseconds. No constraint is declared, so null, zero or negative values
    // are not rejected by this class.
    private Integer pulseMillis;

    public ActuatorPulseDevActionParams()
    {
        this.setType(DevActionParamsType.ACTUATOR_PULSE);
    }
    
    public ActuatorPulseDevActionParams(Integer pulseMillis)
    {
        this.setType(DevActionParamsType.ACTUATOR_PULSE);
        this.pulseMillis = pulseMillis;
    }

    @Override
    protected boolean validateDiscriminator(DevActionParamsType type)
    {
        return type == DevActionParamsType.ACTUATOR_PULSE;
    }

    @ApiDocumentation("Milliseconds to pulse.")
    @XmlAttribute
    public Integer getPulseMillis()
    {
        return pulseMillis;
    }

    public void setPulseMillis(Integer pulseMillis)
    {
        this.pulseMillis = pulseMillis;
    }
}
