/*
 * Persists an elevator device as a Dev subtype whose configuration and capabilities are each held
 * as a one-element set mapped from the child's elevator field. The constructor seeds both sets
 * with a fresh child pointing back at this elevator, and the single-object accessors read or
 * replace that one element; getDevConfig, setDevConfig and getDevCapabilities route the generic
 * Dev API through them. XML output shows only the single objects, elevatorConfig then
 * elevatorCapabilities, while the sets stay XML- and serialization-transient.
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
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.Dev;
import z9.om.dev.DevCapabilities;
import z9.om.dev.DevConfig;
import z9.om.dev.DevType;
import z9.validation.MaxCount_Elevator;
import z9.validation.UniqueName;

@ApiDocumentation("An elevator.")
@SerializationConditional(exclude="NO_ELEVATOR")
@Entity
@DiscriminatorValue("Elevator")
@ExplicitDiscriminatorValue("ELEVATOR")
@UniqueName
@MaxCount_Elevator
@XmlRootElement(name = "Elevator", namespace = "minotro.com")
@XmlType(name = "Elevator", namespace = "minotro.com", propOrder = {"elevatorConfig", "elevatorCapabilities"})
public class Elevator extends Dev {
	// Holds at most one ElevatorConfig as long as changes go through setElevatorConfig, which
	// clears before adding.
	private Set<ElevatorConfig> configSet = new HashSet<ElevatorConfig>();
	private Set<ElevatorCapabilities> capabilitiesSet = new HashSet<ElevatorCapabilities>();
	
	public Elevator() {
		super(DevType.ELEVATOR);
		// Each child gets this as its elevator, which its @NotNull, optional=false mapping
		// requires before a flush, so a new Elevator already has a config and a capabilities
		// object.
		configSet.add(new ElevatorConfig(this));
		capabilitiesSet.add(new ElevatorCapabilities(this));
	}

	@Override
	protected boolean validateDiscriminator(DevType devType) {
		// Accepts only ELEVATOR, the type this class passes to super.
		return devType == DevType.ELEVATOR;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////
	// One to one mappings
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * The elevator configuration.
	 */
	@XmlTransient
	@SerializationTransient
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "elevator", orphanRemoval = true)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size=64)
	@LazyOneToOneBackingCollection
	@OptimisticLock(excluded = false)
	public Set<ElevatorConfig> getElevatorConfigSet() {
		// The set is the actual JPA mapping: SUBSELECT fetching with batch size 64 loads these
		// sets for many elevators in few queries, and excluded=false makes a change to the set
		// count as a change to this elevator for optimistic locking.
		return this.configSet;
	}

	public void setElevatorConfigSet(final Set<ElevatorConfig> configSet) {
		this.configSet = configSet;
	}

	@ApiDocumentation("Elevator configuration.")
	@Transient
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL})
	public ElevatorConfig getElevatorConfig() {
		// Returns null on an empty set; with more than one element the HashSet iterator gives no
		// fixed pick.
		return this.configSet.isEmpty() ? null : this.configSet.iterator().next();
	}

	public void setElevatorConfig(final ElevatorConfig config) {
		// Clearing drops the old config from the set, and with orphanRemoval it is deleted on
		// flush. The new config's elevator field is not set here, so it must already point to this
		// elevator.
		if (!this.configSet.isEmpty()) {
			this.configSet.clear();
		}
		if (config != null) {
			this.configSet.add(config);
		}
	}
	
	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public DevConfig getDevConfig() {
		return getElevatorConfig();
	}

	@Override
	public void setDevConfig(final DevConfig devConfig) {
		setElevatorConfig(ObjectModel.proxySafeCast(devConfig, ElevatorConfig.class));
	}
	
	/**
	 * The current elevator capabilities.
	 */
	@XmlTransient
	@SerializationTransient
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "elevator", orphanRemoval = true)
	@OptimisticLock(excluded = false)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size=64)
	@LazyOneToOneBackingCollection
	public Set<ElevatorCapabilities> getElevatorCapabilitiesSet() {
		return capabilitiesSet;
	}

	public void setElevatorCapabilitiesSet(final Set<ElevatorCapabilities> capabilitiesSet) {
		this.capabilitiesSet = capabilitiesSet;
	}
	
	@ApiDocumentation("Elevator capabilities.")
	@Transient
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public ElevatorCapabilities getElevatorCapabilities() {
		return this.capabilitiesSet.isEmpty() ? null : this.capabilitiesSet.iterator().next();
	}

	public void setElevatorCapabilities(final ElevatorCapabilities capabilities) {
		if (!this.capabilitiesSet.isEmpty()) {
			this.capabilitiesSet.clear();
		}
		if (capabilities != null) {
			this.capabilitiesSet.add(capabilities);
		}
	}
	
	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public DevCapabilities getDevCapabilities() {
		return getElevatorCapabilities();
	}
}
