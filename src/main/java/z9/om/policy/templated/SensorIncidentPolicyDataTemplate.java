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
import z9.om.dev.types.SensorDataTemplate;
import z9.om.evt.EvtDelta;
import z9.om.policy.PolicyTemplateType;

/**
 * TemplatedPolicy for SENSOR_INCIDENT
 */
@SerializationConditional(exclude = "NO_INCIDENT")
@Entity
@ApiDocumentation("TemplatedPolicy for SENSOR_INCIDENT")
@ExplicitDiscriminatorValue("SENSOR_INCIDENT")
@XmlType(name = "SensorIncidentPolicyDataTemplate",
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

public class SensorIncidentPolicyDataTemplate extends TemplatedPolicyDataTemplate {

    private Integer incidentPriority;                       // Priority to set on the created incident.
    // Starts as an empty EvtDelta, like the non-template policy, so the templated value is
    // non-null unless a caller sets null.
    private EvtDelta evtDelta = new EvtDelta();     // Delta to apply to the triggering event.
    private Boolean autoAck;                        // Whether to automatically acknowledge the incident.


    /**
     * Constructor supplying no arguments, to be used by introspection.
     */
    public SensorIncidentPolicyDataTemplate() {
        // The type is fixed to SENSOR_INCIDENT, matching the policy this template describes.
        super(PolicyTemplateType.SENSOR_INCIDENT);
    }

    /**
     * Constructor supplying the Sensor, to be used when allowing the constructor to do property initialization.
     *
     * @param proxySensor Sensor to set on the object.
     */
    public SensorIncidentPolicyDataTemplate(SensorDataTemplate proxySensor) {
        // Unlike SensorIncidentPolicy, there is no constructor taking all properties, so
        // incidentPriority, evtDelta and autoAck must be set through setters.
        super(PolicyTemplateType.SENSOR_INCIDENT, proxySensor);
    }

    /*
     * Get and set the object bound to ownerDev property acting as a parent object.
     */
    @Transient
    @SerializationTransient
    @XmlTransient
    public SensorDataTemplate getSensor() {
        // ownerDev is cast to SensorDataTemplate through ObjectModel so that a persistence proxy
        // of the owner still yields the template type.
        return ObjectModel.proxySafeCast(getOwnerDev(), SensorDataTemplate.class);
    }

    public void setSensor(SensorDataTemplate proxySensor) {
        setOwnerDev(proxySensor);
    }


    @ApiDocumentation("Templated property corresponding to property on destination object: incidentPriority.")
    @XmlAttribute
    public Integer getIncidentPriority() {
        return incidentPriority;
    }
    public void setIncidentPriority(Integer proxyIncidentPriority) {
        this.incidentPriority = proxyIncidentPriority;
    }

    @ApiDocumentation("Templated property corresponding to property on destination object: evtDelta.")
    @Embedded
    public EvtDelta getEvtDelta() {
        return evtDelta;
    }
    public void setEvtDelta(EvtDelta proxyEvtDelta) {
        this.evtDelta = proxyEvtDelta;
    }

    @ApiDocumentation("Templated property corresponding to property on destination object: autoAck.")
    @Embedded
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
        // Any non-null type other than SENSOR_INCIDENT makes setType throw
        // DiscriminatorMismatchException.
        return proxyType == PolicyTemplateType.SENSOR_INCIDENT;
    }
}
