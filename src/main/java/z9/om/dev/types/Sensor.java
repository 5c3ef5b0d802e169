/*
 * Models a sensor device as a Dev entity stored under the Sensor discriminator, and attaches its
 * config and capabilities through sets that each hold one element. Each set is the inverse side of
 * a one-to-many association owned by the child's sensor property. The transient single-valued
 * accessors read the set's first element or replace its contents, and the base class's generic
 * DevConfig and DevCapabilities accessors delegate to them. A new Sensor starts with a fresh
 * config and a fresh capabilities record, each already linked back to it.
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

@ApiDocumentation("A sensor, or input.  May be digital, analog (often used for " + "supervised inputs), or other such as environmental " + "(temperature/humidity), etc.")
@Community @Entity
@DiscriminatorValue("Sensor")
@ExplicitDiscriminatorValue("SENSOR")
@XmlRootElement(name="Sensor", namespace="minotro.com")
@XmlType(name="Sensor", namespace="minotro.com",
         propOrder={ "sensorConfig", "sensorCapabilities"
                   })
public class Sensor extends Dev {

    public Sensor() {

        // Field initializers run after this super call returns, so both sets below are already
        // allocated when the next lines add to them, even though they are declared further down.
        super(DevType.SENSOR);
        configSet.add(new SensorConfig(this));
        capabilitiesSet.add(new SensorCapabilities(this));

    }

    // Accepts only DevType.SENSOR, the same type passed to the base constructor.
    @Override
    protected boolean validateDiscriminator(DevType devType) {
        return devType==DevType.SENSOR;
    }

    // Each set holds at most one element; it backs a lazily loaded one-to-one association.
    private Set<SensorConfig> configSet = new HashSet<>();
    private Set<SensorCapabilities> capabilitiesSet = new HashSet<>();

    // Cascade and orphan removal make the set own its element: saving the sensor saves the config,
    // and a config dropped from the set is deleted. The set is XmlTransient, so XML sees
    // getSensorConfig instead.
    @XmlTransient @SerializationTransient @OneToMany(cascade=CascadeType.ALL, mappedBy="sensor", orphanRemoval=true) @OptimisticLock(excluded=false) @Fetch(FetchMode.SUBSELECT) @BatchSize(size=64) @LazyOneToOneBackingCollection public Set<SensorConfig> getSensorConfigSet() { return configSet; }
    public void setSensorConfigSet(Set<SensorConfig> value) { configSet = value; }
    // Returns the only element, or null when the set is empty.
    @ApiDocumentation("Sensor capabilities.") @Community @Transient @ExcludedByPropertyFilter(filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL }) public SensorConfig getSensorConfig() { return configSet.isEmpty() ? null : configSet.iterator().next(); }
    // Clearing first keeps the set at one element, and orphan removal deletes the replaced config
    // on flush. Null leaves the set empty. The new value's sensor property is not set here, and
    // that property is what links the row, so callers must point it at this sensor.
    public void setSensorConfig(SensorConfig value) { if (!configSet.isEmpty()) configSet.clear(); if (value!=null) configSet.add(value); }
    @Override @Transient @XmlTransient @SerializationTransient public DevConfig getDevConfig() { return getSensorConfig(); }
    // Narrows the generic config to SensorConfig through ObjectModel.proxySafeCast, then applies
    // the same replace logic.
    @Override public void setDevConfig(DevConfig devConfig) { setSensorConfig(ObjectModel.proxySafeCast(devConfig, SensorConfig.class)); }

    @XmlTransient @SerializationTransient @OneToMany(cascade=CascadeType.ALL, mappedBy="sensor", orphanRemoval=true) @OptimisticLock(excluded=false) @Fetch(FetchMode.SUBSELECT) @BatchSize(size=64) @LazyOneToOneBackingCollection public Set<SensorCapabilities> getSensorCapabilitiesSet() { return capabilitiesSet; }
    public void setSensorCapabilitiesSet(Set<SensorCapabilities> value) { capabilitiesSet = value; }
    // Same first-or-null rule as getSensorConfig, but it carries a longer list of excluding
    // filters than the config does.
    @ApiDocumentation("Sensor capabilities.") @Transient @ExcludedByPropertyFilter(filters={ PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY }) public SensorCapabilities getSensorCapabilities() { return capabilitiesSet.isEmpty() ? null : capabilitiesSet.iterator().next(); }
    public void setSensorCapabilities(SensorCapabilities value) { if (!capabilitiesSet.isEmpty()) capabilitiesSet.clear(); if (value!=null) capabilitiesSet.add(value); }
    @Override @Transient @XmlTransient @SerializationTransient public DevCapabilities getDevCapabilities() { return getSensorCapabilities(); }

}
