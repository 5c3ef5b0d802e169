/*
 * Parameters for a repeating-pulse actuator action, pairing embedded assertion conditions with a
 * link to a separately persisted RepeatingPulseConfig. Constructors set the
 * ACTUATOR_REPEATING_PULSE type that validateDiscriminator checks. The conditions are stored in
 * this entity's own table columns. The pulse config is a lazily loaded many-to-one link, which XML
 * output writes through RepeatingPulseConfigRefAdapter.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.dev.RepeatingPulseConfig;
import z9.xml.RepeatingPulseConfigRefAdapter;

@ApiDocumentation("DevActionParams for Actuator repeating pulse action (DevActionType.ACTUATOR_REPEATING_PULSE).")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("ACTUATOR_REPEATING_PULSE")
@XmlType(namespace="minotro.com",name = "ActuatorRepeatingPulseDevActionParams", 
        propOrder=
        {
                "assertionConditions", 
                "repeatingPulseConfig"
         })
public class ActuatorRepeatingPulseDevActionParams extends DevActionParams
{
    // Starts as an empty conditions object, so a no-arg instance never holds null here. The
    // two-argument constructor and the setter can still store null.
    private DevActionAssertionConditions assertionConditions = new DevActionAssertionConditions();
    // Not owned by this entity, since many params rows may point at one config. Being lazy, it may
    // only be loaded when first accessed, which needs an open persistence session.
    private RepeatingPulseConfig repeatingPulseConfig;

    public ActuatorRepeatingPulseDevActionParams()
    {
        this.setType(DevActionParamsType.ACTUATOR_REPEATING_PULSE);
    }

    public ActuatorRepeatingPulseDevActionParams(DevActionAssertionConditions assertionConditions,
        RepeatingPulseConfig repeatingPulseConfig)
    {
        this.setType(DevActionParamsType.ACTUATOR_REPEATING_PULSE);
        this.assertionConditions = assertionConditions;
        this.repeatingPulseConfig = repeatingPulseConfig;
    }

    @Override
    protected boolean validateDiscriminator(DevActionParamsType type)
    {
        return type == DevActionParamsType.ACTUATOR_REPEATING_PULSE;
    }

    @ApiDocumentation("Assertion conditions (generally used to specify duration) for the action.")
    @Embedded
    public DevActionAssertionConditions getAssertionConditions()
    {
        return assertionConditions;
    }

    public void setAssertionConditions(DevActionAssertionConditions assertionConditions)
    {
        this.assertionConditions = assertionConditions;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(RepeatingPulseConfigRefAdapter.class)
    public RepeatingPulseConfig getRepeatingPulseConfig()
    {
        return repeatingPulseConfig;
    }

    public void setRepeatingPulseConfig(RepeatingPulseConfig repeatingPulseConfig)
    {
        this.repeatingPulseConfig = repeatingPulseConfig;
    }
}
