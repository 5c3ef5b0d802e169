/*
 * Links an event to an actuator action. It is a persistent, XML-bound templated policy owned by
 * one actuator, holding the triggering event code and sub-code, the device action to run and a
 * duration in seconds. The actuator is the inherited owner device, reached through getActuator and
 * setActuator. The three trigger fields are plain properties, filled by the four-argument
 * constructor or by setters, and written as XML attributes in the order evtCodeAndSubCode,
 * devActionType, durationSecs. The type is fixed to EVT_ACTUATOR_LINK.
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
import z9.om.dev.types.Actuator;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.policy.PolicyTemplateType;

@ApiDocumentation("TemplatedPolicy for EVT_ACTUATOR_LINK")
@SerializationConditional(exclude = {"NO_TEMPLATED_POLICY"})
@Entity
@ExplicitDiscriminatorValue("EVT_ACTUATOR_LINK")
@XmlType(name="EvtActuatorLinkPolicy", namespace="minotro.com",
        propOrder = { "evtCodeAndSubCode", "devActionType", "durationSecs" })
@SerializationOrder(propOrder = { "evtCodeAndSubCode", "devActionType", "durationSecs" })
public class EvtActuatorLinkPolicy extends TemplatedPolicy {

    // Trigger match, action and duration: all three start null under the no-argument constructor
    // and stay null until set.
    private EvtCodeAndSubCode evtCodeAndSubCode;
    private DevActionType devActionType;
    // Boxed, so a missing duration is kept as null, separate from an explicit 0.
    private Integer durationSecs;

    public EvtActuatorLinkPolicy() {
        super(PolicyTemplateType.EVT_ACTUATOR_LINK);
    }

    // Stores each argument as given, with no checks, so a null for any of them is kept.
    public EvtActuatorLinkPolicy(final Actuator actuator,
                                 final EvtCodeAndSubCode evtCodeAndSubCode,
                                 final DevActionType devActionType,
                                 final Integer durationSecs) {
        super(PolicyTemplateType.EVT_ACTUATOR_LINK, actuator);
        this.evtCodeAndSubCode = evtCodeAndSubCode;
        this.devActionType = devActionType;
        this.durationSecs = durationSecs;
    }

    // Transient to JPA and both serializers, so the actuator appears only as the inherited owner
    // device.
    @Transient
    @SerializationTransient
    @XmlTransient
    public Actuator getActuator() {
        return ObjectModel.proxySafeCast(getOwnerDev(), Actuator.class);
    }

    public void setActuator(final Actuator actuator) {
        setOwnerDev(actuator);
    }

    @ApiDocumentation("The EvtCodeAndSubCode needed for an event to be a triggering event.")
    @XmlAttribute
    public EvtCodeAndSubCode getEvtCodeAndSubCode() {
        return evtCodeAndSubCode;
    }

    public void setEvtCodeAndSubCode(EvtCodeAndSubCode evtCodeAndSubCode) {
        this.evtCodeAndSubCode = evtCodeAndSubCode;
    }

    @ApiDocumentation("Device action to take when triggered.")
    @XmlAttribute
    public DevActionType getDevActionType() {
        return devActionType;
    }

    public void setDevActionType(DevActionType devActionType) {
        this.devActionType = devActionType;
    }

    @ApiDocumentation("Duration in seconds to apply to the device action.")
    @XmlAttribute
    public Integer getDurationSecs() {
        return durationSecs;
    }

    public void setDurationSecs(Integer durationSecs) {
        this.durationSecs = durationSecs;
    }

    // Accepts EVT_ACTUATOR_LINK alone; for example, DOOR_MONITORED_OPEN_ALARM gives false.
    @Override
    protected boolean validateDiscriminator(PolicyTemplateType discriminator) {
        return discriminator == PolicyTemplateType.EVT_ACTUATOR_LINK;
    }
}
