/*
 * Holds an incident-delta policy: a persistent, XML-bound templated policy owned by a controlled
 * area. It pairs the event code and sub-code an incident must carry with the delta to apply. The
 * area is the inherited owner device, reached via setControlledArea and getControlledArea. The
 * trigger code is an XML attribute, and the IncidentDelta is an embedded value whose columns live
 * in this entity's table. Three constructors exist: no arguments, area only, and area with both
 * fields.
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
import z9.om.dev.types.ControlledArea;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.incident.IncidentDelta;
import z9.om.policy.PolicyTemplateType;

@ApiDocumentation("TemplatedPolicy for INCIDENT_DELTA")
@SerializationConditional(exclude = {"NO_INCIDENT"})
@Entity
@ExplicitDiscriminatorValue("INCIDENT_DELTA")
@XmlType(name="IncidentDeltaPolicy", namespace="minotro.com", propOrder = { "evtCodeAndSubCode", "incidentDelta"})
@SerializationOrder(propOrder = { "evtCodeAndSubCode", "incidentDelta" })
public class IncidentDeltaPolicy extends TemplatedPolicy {


    // Both null unless the three-argument constructor or a setter supplies them.
    private EvtCodeAndSubCode evtCodeAndSubCode;
    private IncidentDelta incidentDelta;

    public IncidentDeltaPolicy() {
        super(PolicyTemplateType.INCIDENT_DELTA);
    }

    // Sets only the owner area; evtCodeAndSubCode and incidentDelta stay null.
    public IncidentDeltaPolicy(final ControlledArea controlledArea) {
        super(PolicyTemplateType.INCIDENT_DELTA, controlledArea);

    }

    public IncidentDeltaPolicy(final ControlledArea controlledArea,
                               final EvtCodeAndSubCode evtCodeAndSubCode,
                               final IncidentDelta incidentDelta) {
        super(PolicyTemplateType.INCIDENT_DELTA, controlledArea);
        this.evtCodeAndSubCode = evtCodeAndSubCode;
        this.incidentDelta = incidentDelta;
    }

    // Transient to JPA and both serializers; the area is stored only as the inherited owner
    // device.
    @Transient
    @SerializationTransient
    @XmlTransient
    public ControlledArea getControlledArea() {
        return ObjectModel.proxySafeCast(this.getOwnerDev(), ControlledArea.class);
    }

    public void setControlledArea(final ControlledArea controlledArea) {
        setOwnerDev(controlledArea);
    }

    @ApiDocumentation("EvtCodeAndSubCode required on the incident to trigger policy.")
    @XmlAttribute
    public EvtCodeAndSubCode getEvtCodeAndSubCode() {
        return evtCodeAndSubCode;
    }

    public void setEvtCodeAndSubCode(EvtCodeAndSubCode evtCodeAndSubCode) {
        this.evtCodeAndSubCode = evtCodeAndSubCode;
    }

    // Embedded maps the delta's fields into this entity's own table rather than a separate one, so
    // a null delta leaves those columns null.
    @ApiDocumentation("Delta to apply to the incident when the policy is triggered.")
    @Embedded
    public IncidentDelta getIncidentDelta() {
        return incidentDelta;
    }

    public void setIncidentDelta(IncidentDelta incidentDelta) {
        this.incidentDelta = incidentDelta;
    }

    // True only for INCIDENT_DELTA; any other constant or null gives false.
    @Override
    protected boolean validateDiscriminator(final PolicyTemplateType discriminator) {
        return discriminator == PolicyTemplateType.INCIDENT_DELTA;
    }
}
