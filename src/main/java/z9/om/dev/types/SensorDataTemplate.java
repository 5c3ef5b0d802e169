/*
 * Models the sensor kind of device data template, stored under the SensorDataTemplate
 * discriminator and tagged SENSOR for serialization. Its config lives in a set that backs the
 * single-valued sensorConfig property. A new instance starts with one config, and setSensorConfig
 * keeps the set at zero or one element.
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

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfigDataTemplate;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevType;

@ApiDocumentation("DevDataTemplate for Sensor.")
@SerializationConditional(exclude="NO_DATA_DEV_DATA_TEMPLATE")
@Entity
@DiscriminatorValue("SensorDataTemplate")
@ExplicitDiscriminatorValue("SENSOR")
@XmlRootElement(name="SensorDataTemplate",namespace="minotro.com")
@XmlType(name="SensorDataTemplate",namespace="minotro.com",
	propOrder={
		"sensorConfig",
	}
)
public class SensorDataTemplate
	extends DevDataTemplate
{
	// Java runs the configSet field initializer right after super returns, so the set exists here
	// though declared below; the new config's sensor already points back to this object.
	public
	SensorDataTemplate()
	{
		super(DevType.SENSOR);
		
		this.configSet.add(new SensorConfigDataTemplate(this));
	}
	
	// Returns false for every type other than DevType.SENSOR.
	@Override
	protected boolean
	validateDiscriminator(DevType devType)
	{
		return devType==DevType.SENSOR;
	}
	
	private Set<SensorConfigDataTemplate> configSet=new HashSet<SensorConfigDataTemplate>();

	// With cascade ALL and orphanRemoval, saving this template saves its config, and a config
	// removed from the set is deleted on flush. OptimisticLock(excluded=false) makes changes to
	// the set increment this entity's version.
	@XmlTransient
	@SerializationTransient
	@OneToMany(cascade=CascadeType.ALL,mappedBy="sensor",orphanRemoval=true)
	@OptimisticLock(excluded=false)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size=64)
	@LazyOneToOneBackingCollection
	public Set<SensorConfigDataTemplate>
	getSensorConfigSet()
	{
		return this.configSet;
	}
	
	public void
	setSensorConfigSet(Set<SensorConfigDataTemplate> value)
	{
		this.configSet=value;
	}

	////////

	@Transient
	@ApiDocumentation("SensorConfigDataTemplate for Sensor.")
	@ExcludedByPropertyFilter(filters={
		PropertyFilter.IDENTITY,
		PropertyFilter.MINIMAL,
		PropertyFilter.SUMMARY,
		PropertyFilter.HIERARCHY
	})
	public SensorConfigDataTemplate
	getSensorConfig()
	{
		// Returns null for an empty set; otherwise the first element the HashSet yields, which is
		// the only one while writes go through setSensorConfig.
		return this.configSet.isEmpty()?null:this.configSet.iterator().next();
	}

	public void
	setSensorConfig(SensorConfigDataTemplate value)
	{
		// Clears in place rather than swapping sets, so Hibernate keeps tracking the same
		// collection and orphan removal deletes the old config. A null value leaves the set empty.
		// The value's sensor must already be this template, since JPA persists that side.
		if (!this.configSet.isEmpty())
			this.configSet.clear();
			
		if (value!=null)
			this.configSet.add(value);
	}

	@Transient
	@XmlTransient
	@SerializationTransient
	@Override
	public DevConfigDataTemplate
	getDevConfig()
	{
		return this.getSensorConfig();
	}
}
