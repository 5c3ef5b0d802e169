/*
 * A persistent capabilities record for one Actuator, with a generated unid and a required
 * one-to-one link. That link owns the relation Actuator maps by "actuator". getDev and setDev
 * reuse the actuator property, so the generic DevCapabilities view and the typed view share one
 * field. Only unid appears in the XML form; the link is hidden from serialization.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevCapabilities;

@ApiDocumentation("DevCapabilities for an Actuator.")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="ActuatorCapabilities", namespace="accesscontrol.example")
@XmlType(name="ActuatorCapabilities", namespace="accesscontrol.example", propOrder="unid")
public class ActuatorCapabilities extends DevCapabilities<Actuator> {

    public ActuatorCapabilities()
    {
    }
    
    @ApiDocumentation("Unique ID.")
    @Override
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid()
    {
        return unid;
    }
    @Override
    public void setUnid(Integer value)
    {
        unid = value;
    }

    /**
     * optional=false and NotNull mean the actuator must be set before the record is validated or
     * persisted.
     */
    @OneToOne(optional=false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public Actuator getActuator()
    {
        return actuator;
    }
    public void setActuator(Actuator actuator)
    {
        this.actuator = actuator;
    }

    @Transient
    @XmlTransient
    @SerializationTransient
    @Override
    public Actuator getDev()
    {
        return getActuator();
    }
    @Override
    public void setDev(Actuator value)
    {
        setActuator(value);
    }
    
    /**
     * Package-private so that Actuator's constructor can create its default capabilities already
     * linked. unid stays null until it is generated.
     */
    ActuatorCapabilities(Actuator actuator)
    {
        this.actuator = actuator;
    }
    
    private Integer unid;
    private Actuator actuator;
}
