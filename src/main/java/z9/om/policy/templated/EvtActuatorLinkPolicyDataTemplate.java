/*
 * Data-template form of the event-to-actuator link. It is a persistent, XML-bound entity owned by
 * an actuator data template, holding template values for the event code and sub-code, the device
 * action type and the duration in seconds. Its field names and XML order match
 * EvtActuatorLinkPolicy. The owner template goes in through setOwnerDev and comes back via
 * ObjectModel.proxySafeCast in getActuator. Both constructors fix the type to EVT_ACTUATOR_LINK,
 * the only value validateDiscriminator accepts.
 */
package z9.om.policy.templated;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.actions.DevActionType;
import z9.om.dev.types.ActuatorDataTemplate;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.policy.PolicyTemplateType;

@ApiDocumentation("TemplatedPolicyDataTemplate for EVT_ACTUATOR_LINK. The DevAction is generally " +
        "ACTUATOR_ACTIVATE, with DurationSecs.")
@SerializationConditional(exclude = {"NO_DATA_DEV_DATA_TEMPLATE"})
@Entity
@ExplicitDiscriminatorValue("EVT_ACTUATOR_LINK")
@XmlType(name="EvtActuatorLinkPolicyDataTemplate", namespace="minotro.com",
        propOrder = { "evtCodeAndSubCode", "devActionType", "durationSecs" })
@SerializationOrder(propOrder = { "evtCodeAndSubCode", "devActionType", "durationSecs" })
public class EvtActuatorLinkPolicyDataTemplate extends TemplatedPolicyDataTemplate {

    // Same three names, types and order as the fields on EvtActuatorLinkPolicy; each is null until
    // a constructor argument or setter supplies it.
    private EvtCodeAndSubCode evtCodeAndSubCode;
    private DevActionType devActionType;
    // Boxed Integer, so null is kept as its own value, apart from 0.
    private Integer durationSecs;

    // Leaves the owner template and all three fields unset; they are filled afterwards through the
    // setters.
    public EvtActuatorLinkPolicyDataTemplate() {
        super(PolicyTemplateType.EVT_ACTUATOR_LINK);
    }

    // Copies each argument without checking it, so nulls pass through unchanged.
    public EvtActuatorLinkPolicyDataTemplate(final ActuatorDataTemplate actuatorDataTemplate,
                                             final EvtCodeAndSubCode evtCodeAndSubCode,
                                             final DevActionType devActionType,
                                             final Integer durationSecs) {
        super(PolicyTemplateType.EVT_ACTUATOR_LINK, actuatorDataTemplate);
        this.evtCodeAndSubCode = evtCodeAndSubCode;
        this.devActionType = devActionType;
        this.durationSecs = durationSecs;
    }

    // Excluded from the table and both serialized forms; the owner template is carried by the
    // inherited owner-device property.
    @Transient
    @SerializationTransient
    @XmlTransient
    public ActuatorDataTemplate getActuator() {
        return ObjectModel.proxySafeCast(getOwnerDev(), ActuatorDataTemplate.class);
    }

    public void setActuator(final ActuatorDataTemplate actuator) {
        setOwnerDev(actuator);
    }

    @ApiDocumentation("Templated property corresponding to property on destination object: evtCodeAndSubCode.")
    @XmlAttribute
    public EvtCodeAndSubCode getEvtCodeAndSubCode() {
        return evtCodeAndSubCode;
    }

    public void setEvtCodeAndSubCode(EvtCodeAndSubCode evtCodeAndSubCode) {
        this.evtCodeAndSubCode = evtCodeAndSubCode;
    }

    @ApiDocumentation("Templated property corresponding to property on destination object: devActionType.")
    @XmlAttribute
    public DevActionType getDevActionType() {
        return devActionType;
    }

    public void setDevActionType(DevActionType devActionType) {
        this.devActionType = devActionType;
    }

    @ApiDocumentation("Templated property corresponding to property on destination object: durationSecs.")
    @XmlAttribute
    public Integer getDurationSecs() {
        return durationSecs;
    }

    public void setDurationSecs(Integer durationSecs) {
        this.durationSecs = durationSecs;
    }

    // Returns true only for EVT_ACTUATOR_LINK; null gives false.
    @Override
    protected boolean validateDiscriminator(PolicyTemplateType discriminator) {
        return discriminator == PolicyTemplateType.EVT_ACTUATOR_LINK;
    }
}
