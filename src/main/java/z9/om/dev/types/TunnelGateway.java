/*
 * Defines the persisted tunnel gateway device, whose single config and single capabilities objects
 * are each stored as a one-element set that is mapped back by the child's tunnelGateway property.
 * The constructor seeds both sets with children that already point at this gateway, so a new
 * instance exposes non-null config and capabilities until a setter replaces them. The single-value
 * accessors read the first element of their set and write by clearing and then adding. The
 * base-class getDevConfig and getDevCapabilities delegate to those accessors.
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

@SerializationConditional(exclude = "NO_TUNNEL_GATEWAY")
@Entity
@DiscriminatorValue("TunnelGateway")
@ExplicitDiscriminatorValue("TUNNEL_GATEWAY")
@XmlRootElement(name = "TunnelGateway",namespace="minotro.com")
@XmlType(name = "TunnelGateway", propOrder = { "tunnelGatewayConfig",  "tunnelGatewayCapabilities"}, namespace="minotro.com")
public class TunnelGateway extends Dev {

	// Backing set for the one-to-one config; it holds at most one element while it is changed only
	// through setTunnelGatewayConfig.
	private Set<TunnelGatewayConfig> configSet = new HashSet<>();
	private Set<TunnelGatewayCapabilities> capabilitiesSet = new HashSet<>();


	public TunnelGateway()
	{
		// validateDiscriminator below accepts only this same type.
		super(DevType.TUNNEL_GATEWAY);
		// Prepopulate the backing collections
		configSet.add(new TunnelGatewayConfig(this));
		// The children get this back-reference because the child side owns the link (mappedBy), so
		// the relation is written only from the child's tunnelGateway value.
		capabilitiesSet.add(new TunnelGatewayCapabilities(this));
	}

	@Override
	protected boolean validateDiscriminator(DevType devType) {
		// Any type other than TUNNEL_GATEWAY yields false.
		return devType == DevType.TUNNEL_GATEWAY;
	}



	// Cascade ALL saves and deletes the config with its gateway, and orphanRemoval deletes a
	// config once it leaves the set. Subselect fetching loads the sets for all gateways from one
	// query in a single extra query.
	@XmlTransient
	@SerializationTransient
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "tunnelGateway", orphanRemoval = true)
	@OptimisticLock(excluded = false)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
	@LazyOneToOneBackingCollection
	public Set<TunnelGatewayConfig> getTunnelGatewayConfigSet() {
		return configSet;
	}
	public void setTunnelGatewayConfigSet(Set<TunnelGatewayConfig> value) {
		// Replaces the collection reference itself; on a managed entity with orphanRemoval,
		// Hibernate expects the same collection to be mutated instead, so prefer
		// setTunnelGatewayConfig.
		this.configSet = value;
	}

	@Transient
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL })
	public TunnelGatewayConfig getTunnelGatewayConfig() {
		// Returns null for an empty set; if the set ever held several elements, HashSet iteration
		// order would decide which one is returned.
		return configSet.isEmpty() ? null : configSet.iterator().next();
	}
	public void setTunnelGatewayConfig(TunnelGatewayConfig value) {
		// Clearing rather than replacing keeps the collection instance, so orphan removal deletes
		// the old config; a null value leaves the set empty and the getter then returns null.
		if (!configSet.isEmpty()) configSet.clear();
		if (value != null) configSet.add(value);
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public DevConfig getDevConfig() {
		return getTunnelGatewayConfig();
	}
	@Override
	public void setDevConfig(DevConfig devConfig) {
		// Narrows the generic config through ObjectModel.proxySafeCast before storing it.
		setTunnelGatewayConfig(ObjectModel.proxySafeCast(devConfig, TunnelGatewayConfig.class));
	}

	@XmlTransient
	@SerializationTransient
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "tunnelGateway", orphanRemoval = true)
	@OptimisticLock(excluded = false)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
	@LazyOneToOneBackingCollection
	public Set<TunnelGatewayCapabilities> getTunnelGatewayCapabilitiesSet() {
		return capabilitiesSet;
	}
	public void setTunnelGatewayCapabilitiesSet(Set<TunnelGatewayCapabilities> value) {
		this.capabilitiesSet = value;
	}

	// Excluded under SUMMARY and HIERARCHY as well, unlike the config getter.
	@Transient
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
	public TunnelGatewayCapabilities getTunnelGatewayCapabilities() {
		return capabilitiesSet.isEmpty() ? null : capabilitiesSet.iterator().next();
	}
	public void setTunnelGatewayCapabilities(TunnelGatewayCapabilities value) {
		// Same clear-then-add rule as setTunnelGatewayConfig, with null leaving no capabilities.
		if (!capabilitiesSet.isEmpty()) capabilitiesSet.clear();
		if (value != null) capabilitiesSet.add(value);
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public DevCapabilities getDevCapabilities() {
		return getTunnelGatewayCapabilities();
	}

}
