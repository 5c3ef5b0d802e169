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
import z9.om.dev.types.Sensor;
import z9.om.evt.EvtDelta;
import z9.om.policy.PolicyTemplateType;

/**
 * TemplatedPolicy for SENSOR_INCIDENT
 */
@SerializationConditional(exclude = "NO_INCIDENT")
@Entity
@ApiDocumentation("TemplatedPolicy for SENSOR_INCIDENT")
@ExplicitDiscriminatorValue("SENSOR_INCIDENT")
@XmlType(name = "SensorIncidentPolicy",
        namespace = "minotro.com",
        propOrder = {
                "incidentPriority",
                "evtDelta",
                "autoAck"
        })
@SerializationOrder(propOrder = {
        "incidentPriority",
        "evtDelta",
        "autoAck"
})

public class SensorIncidentPolicy extends TemplatedPolicy {

    // Null means no priority was configured; the value is passed through without a range check.
    private Integer incidentPriority;                       // Priority to set on the created incident.
    // The field starts as an empty EvtDelta, so a policy built with the no-argument or Sensor
    // constructor never returns null from getEvtDelta until a caller sets null.
    private EvtDelta evtDelta = new EvtDelta();     // Delta to apply to the triggering event.
    private Boolean autoAck;                        // Whether to automatically acknowledge the incident.


    /**
     * Constructor supplying no arguments, to be used by introspection.
     */
    public SensorIncidentPolicy() {
        // The type is fixed here because validateDiscriminator below rejects every other
        // PolicyTemplateType, so a later setType can only repeat this value or clear it.
        super(PolicyTemplateType.SENSOR_INCIDENT);
    }

    /**
     * Constructor supplying the Sensor, to be used when allowing the constructor to do property initialization.
     *
     * @param proxySensor Sensor to set on the object.
     */
    public SensorIncidentPolicy(Sensor proxySensor) {
        super(PolicyTemplateType.SENSOR_INCIDENT, proxySensor);
    }

    /**
     * Constructor supplying the Sensor and all properties of this policy.
     */
    public SensorIncidentPolicy(Sensor proxySensor,
                                Integer proxyIncidentPriority,
                                Boolean proxyAutoAck,
                                EvtDelta proxyEvtDelta) {
        super(PolicyTemplateType.SENSOR_INCIDENT, proxySensor);

        this.incidentPriority = proxyIncidentPriority;
        this.autoAck = proxyAutoAck;
        // This constructor stores the caller's EvtDelta as given, so passing null replaces the
        // default empty delta with null.
        this.evtDelta = proxyEvtDelta;
    }


    /*
     * Get and set the object bound to ownerDev property acting as a parent object.
     */
    @Transient
    @SerializationTransient
    @XmlTransient
    public Sensor getSensor() {
        // The owner is held as a general Dev in the base class; this view casts it to Sensor
        // through ObjectModel so that a persistence proxy of the owner can still be returned as a
        // Sensor.
        return ObjectModel.proxySafeCast(getOwnerDev(), Sensor.class);
    }

    public void setSensor(Sensor proxySensor) {
        // The sensor is stored only as ownerDev, which is why getSensor is marked transient for
        // persistence and both serializers.
        setOwnerDev(proxySensor);
    }


    @ApiDocumentation("Priority to set on the created incident")
    @XmlAttribute
    public Integer getIncidentPriority() {
        return incidentPriority;
    }
    public void setIncidentPriority(Integer proxyIncidentPriority) {
        this.incidentPriority = proxyIncidentPriority;
    }

    @ApiDocumentation("Delta to apply to the triggering event.")
    @Embedded
    public EvtDelta getEvtDelta() {
        return evtDelta;
    }
    public void setEvtDelta(EvtDelta proxyEvtDelta) {
        this.evtDelta = proxyEvtDelta;
    }

    @ApiDocumentation("Whether to automatically acknowledge the incident.")
    @XmlAttribute
    public Boolean getAutoAck() {
        return autoAck;
    }
    public void setAutoAck(Boolean proxyAutoAck) {
        this.autoAck = proxyAutoAck;
    }

    /*
     * Override default and enforce discriminator on subclass.
     */
    @Override
    protected boolean validateDiscriminator(PolicyTemplateType proxyType) {
        // Accepting only SENSOR_INCIDENT makes setType throw DiscriminatorMismatchException for
        // any other non-null type.
        return proxyType == PolicyTemplateType.SENSOR_INCIDENT;
    }
}
