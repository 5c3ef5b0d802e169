/*
 * Data-template form of the incident-delta policy. It is a persistent, XML-bound entity owned by a
 * controlled-area data template, holding template values for the trigger event code and sub-code
 * and the incident delta. The owner template is stored through setOwnerDev and read back via
 * ObjectModel.proxySafeCast. The event code is an XML attribute, and the delta an embedded value
 * in this entity's table. Both constructors leave the two fields null, so they are filled through
 * their setters.
 */
package z9.om.policy.templated;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Transient;

import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.types.ControlledAreaDataTemplate;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.incident.IncidentDelta;
import z9.om.policy.PolicyTemplateType;

@ApiDocumentation("TemplatedPolicy for INCIDENT_DELTA")
@SerializationConditional(exclude = {"NO_INCIDENT"})
@Entity
@ExplicitDiscriminatorValue("INCIDENT_DELTA")
@XmlType(name="IncidentDeltaPolicyDataTemplate", namespace="minotro.com",
        propOrder = { "evtCodeAndSubCode", "incidentDelta"})
@SerializationOrder(propOrder = { "evtCodeAndSubCode", "incidentDelta" })
public class IncidentDeltaPolicyDataTemplate extends TemplatedPolicyDataTemplate {


    // Same names and order as on IncidentDeltaPolicy; null after either constructor.
    private EvtCodeAndSubCode evtCodeAndSubCode;
    private IncidentDelta incidentDelta;

    public IncidentDeltaPolicyDataTemplate() {
        super(PolicyTemplateType.INCIDENT_DELTA);
    }

    // Sets only the owner template; evtCodeAndSubCode and incidentDelta are supplied through
    // setters afterwards.
    public IncidentDeltaPolicyDataTemplate(final ControlledAreaDataTemplate controlledAreaTemplate) {
        super(PolicyTemplateType.INCIDENT_DELTA, controlledAreaTemplate);

    }

    // Transient to JPA and both serializers; the area template travels as the inherited owner
    // device.
    @Transient
    @SerializationTransient
    @XmlTransient
    public ControlledAreaDataTemplate getControlledArea() {
        return ObjectModel.proxySafeCast(getOwnerDev(), ControlledAreaDataTemplate.class);
    }

    public void setControlledArea(final ControlledAreaDataTemplate controlledArea) {
        setOwnerDev(controlledArea);
    }

    @ApiDocumentation("Templated property corresponding to property on destination object: evtCodeAndSubCode.")
    @XmlAttribute
    public EvtCodeAndSubCode getEvtCodeAndSubCode() {
        return evtCodeAndSubCode;
    }

    public void setEvtCodeAndSubCode(EvtCodeAndSubCode evtCodeAndSubCode) {
        this.evtCodeAndSubCode = evtCodeAndSubCode;
    }

    // Embedded, so the delta's fields become columns of this entity's table; a null delta leaves
    // them null.
    @ApiDocumentation("Templated property corresponding to property on destination object: incidentDelta.")
    @Embedded
    public IncidentDelta getIncidentDelta() {
        return incidentDelta;
    }

    public void setIncidentDelta(IncidentDelta incidentDelta) {
        this.incidentDelta = incidentDelta;
    }

    // Accepts INCIDENT_DELTA and nothing else.
    @Override
    protected boolean validateDiscriminator(final PolicyTemplateType discriminator) {
        return discriminator == PolicyTemplateType.INCIDENT_DELTA;
    }
}
