/*
 * Models an actuator as a Dev subtype that keeps one config and one capabilities object, each in a
 * one-to-one backing set. JPA maps the persistent, XML-hidden sets with cascade and orphan
 * removal. The transient single-valued properties read the first element and replace the whole set
 * on write, and the generic Dev accessors delegate to them. A new Actuator already holds one of
 * each child, linked back to it.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.Dev;
import z9.om.dev.DevCapabilities;
import z9.om.dev.DevConfig;
import z9.om.dev.DevType;

@ApiDocumentation("An actuator, or output.")
@Community
@Entity
@DiscriminatorValue("Actuator")
@ExplicitDiscriminatorValue("ACTUATOR")
@XmlRootElement(name="Actuator", namespace="accesscontrol.example")
@XmlType(name="Actuator", namespace="accesscontrol.example", propOrder={"actuatorConfig", "actuatorCapabilities"})
public class Actuator extends Dev {

    public Actuator()
    {
        super(DevType.ACTUATOR);
        // The package-private child constructors set the back-reference. That reference is the
        // owning side of each mappedBy relation, so these children persist linked to this
        // actuator.
        configSet.add(new ActuatorConfig(this));
        capabilitiesSet.add(new ActuatorCapabilities(this));
    }
    
    @Override
    protected boolean validateDiscriminator(DevType devType)
    {
        // Only ACTUATOR passes; every other DevType is rejected.
        return devType == DevType.ACTUATOR;
    }

    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade=CascadeType.ALL, mappedBy="actuator", orphanRemoval=true)
    @OptimisticLock(excluded=false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size=64)
    @LazyOneToOneBackingCollection
    public Set<ActuatorConfig> getActuatorConfigSet()
    {
        return configSet;
    }
    public void setActuatorConfigSet(Set<ActuatorConfig> value)
    {
        configSet = value;
    }
    
    @ApiDocumentation("Actuator configuration.")
    @Community
    @Transient
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL})
    public ActuatorConfig getActuatorConfig()
    {
        // The backing set is a HashSet, so if it held more than one config, which one is returned
        // would not be fixed. The setter keeps it to one.
        return configSet.isEmpty() ? null : configSet.iterator().next();
    }
    // Empties the set, then adds value, so it holds at most one element; null leaves it empty.
    // With orphanRemoval, a replaced config is deleted on persist. ActuatorConfig.actuator owns
    // the relation, so value must already point at this actuator for the link to be stored.
    public void setActuatorConfig(ActuatorConfig value)
    {
        if(!configSet.isEmpty()) {
            configSet.clear();
        }
        if(value != null) {
            configSet.add(value);
        }
    }

    @Transient
    @XmlTransient
    @SerializationTransient
    @Override
    public DevConfig getDevConfig()
    {
        return getActuatorConfig();
    }
    
    @Override
    public void setDevConfig(DevConfig devConfig)
    {
        // ObjectModel.proxySafeCast converts the incoming DevConfig to ActuatorConfig before the
        // same replace step.
        setActuatorConfig(ObjectModel.proxySafeCast(devConfig, ActuatorConfig.class));
    }

    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade=CascadeType.ALL, mappedBy="actuator", orphanRemoval=true)
    @OptimisticLock(excluded=false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size=64)
    @LazyOneToOneBackingCollection
    public Set<ActuatorCapabilities> getActuatorCapabilitiesSet()
    {
        return capabilitiesSet;
    }
    public void setActuatorCapabilitiesSet(Set<ActuatorCapabilities> value)
    {
        capabilitiesSet = value;
    }

    @ApiDocumentation("Actuator capabilities.")
    @Transient
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public ActuatorCapabilities getActuatorCapabilities()
    {
        return capabilitiesSet.isEmpty() ? null : capabilitiesSet.iterator().next();
    }
    // Follows the same clear-then-add rule as setActuatorConfig: at most one element, and null
    // empties the set. The value's actuator must refer to this actuator for the link to persist.
    public void setActuatorCapabilities(ActuatorCapabilities value)
    {
        if(!capabilitiesSet.isEmpty()) {
            capabilitiesSet.clear();
        }
        if(value != null) {
            capabilitiesSet.add(value);
        }
    }

    @Transient
    @XmlTransient
    @SerializationTransient
    @Override
    public DevCapabilities getDevCapabilities()
    {
        return getActuatorCapabilities();
    }

    private Set<ActuatorConfig> configSet = new HashSet<>();
    private Set<ActuatorCapabilities> capabilitiesSet = new HashSet<>();
}
