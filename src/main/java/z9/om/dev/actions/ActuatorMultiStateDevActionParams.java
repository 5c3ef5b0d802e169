/*
 * Holds the one parameter for commanding a multi-state actuator: the state index to set. Both
 * constructors stamp the ACTUATOR_SET_STATE params type on the base class. validateDiscriminator
 * accepts only that type, so the stored type and the concrete subclass stay in agreement.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.validation.constraints.Min;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;

@ApiDocumentation("DevActionParams for the Actuator set-state action (DevActionType.ACTUATOR_SET_STATE) -- " +
                  "commands a multi-state actuator to a specific 1..N state index.")
@Entity
@ExplicitDiscriminatorValue("ACTUATOR_SET_STATE")
@XmlType(namespace="minotro.com",name = "ActuatorMultiStateDevActionParams",
        propOrder=
        {
                "multiStateLevel"
        })
public class ActuatorMultiStateDevActionParams extends DevActionParams
{
    // Boxed and left null by the no-arg constructor. The @Min(1) on the getter rejects 0 or
    // negative values when bean validation runs, but a null passes, because Bean Validation treats
    // null as valid for @Min.
    private Integer multiStateLevel;

    public ActuatorMultiStateDevActionParams()
    {
        this.setType(DevActionParamsType.ACTUATOR_SET_STATE);
    }

    public ActuatorMultiStateDevActionParams(Integer multiStateLevel)
    {
        this.setType(DevActionParamsType.ACTUATOR_SET_STATE);
        this.multiStateLevel = multiStateLevel;
    }

    @Override
    protected boolean validateDiscriminator(DevActionParamsType type)
    {
        return type == DevActionParamsType.ACTUATOR_SET_STATE;
    }

    @ApiDocumentation("The 1..N state index to command on the multi-state actuator.")
    @Min(1L)
    @XmlAttribute
    public Integer getMultiStateLevel()
    {
        return multiStateLevel;
    }

    public void setMultiStateLevel(Integer multiStateLevel)
    {
        this.multiStateLevel = multiStateLevel;
    }
}
