/*
 * Defines the template entity for tunnel gateways. It holds one config template in a one-element
 * set and uses the same seeding and single-value accessors as TunnelGateway, but has no
 * capabilities. The constructor creates that config with its back-reference already set.
 * getTunnelGatewayConfig reads the first element of the set, and setTunnelGatewayConfig clears the
 * set and then adds. getDevConfig exposes the config under the base DevConfigDataTemplate type.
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

import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfigDataTemplate;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevType;

@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@DiscriminatorValue("TunnelGatewayDataTemplate")
@ExplicitDiscriminatorValue("TUNNEL_GATEWAY")
@XmlRootElement(name = "TunnelGatewayDataTemplate",namespace="minotro.com")
@XmlType(name = "TunnelGatewayDataTemplate", propOrder = { "tunnelGatewayConfig"}, namespace="minotro.com")
public class TunnelGatewayDataTemplate extends DevDataTemplate {

	// Backing set for the one-to-one config template; it holds at most one element while it is
	// changed only through setTunnelGatewayConfig.
	private Set<TunnelGatewayConfigDataTemplate> configSet = new HashSet<>();
	public TunnelGatewayDataTemplate()
	{
		// Uses the same DevType as TunnelGateway, and validateDiscriminator accepts only that
		// type.
		super(DevType.TUNNEL_GATEWAY);
		// Prepopulate the backing collections
		configSet.add(new TunnelGatewayConfigDataTemplate(this));
	}

	@Override
	protected boolean validateDiscriminator(DevType devType) {
		return devType == DevType.TUNNEL_GATEWAY;
	}


	// Cascade ALL and orphanRemoval tie the config template's lifecycle to this template and to
	// membership in the set.
	@XmlTransient
	@SerializationTransient
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "tunnelGateway", orphanRemoval = true)
	@OptimisticLock(excluded = false)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
	@LazyOneToOneBackingCollection
	public Set<TunnelGatewayConfigDataTemplate> getTunnelGatewayConfigSet() {
		return configSet;
	}
	public void setTunnelGatewayConfigSet(Set<TunnelGatewayConfigDataTemplate> value) {
		// Replaces the collection reference; with orphanRemoval on a managed entity, Hibernate
		// expects the existing collection to be mutated instead.
		this.configSet = value;
	}

	@Transient
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
	public TunnelGatewayConfigDataTemplate getTunnelGatewayConfig() {
		// Null for an empty set; with several elements HashSet order would decide which is
		// returned.
		return configSet.isEmpty() ? null : configSet.iterator().next();
	}
	public void setTunnelGatewayConfig(TunnelGatewayConfigDataTemplate value) {
		// Clearing keeps the collection instance so orphan removal deletes the old config; null
		// leaves the set empty.
		if (!configSet.isEmpty()) configSet.clear();
		if (value != null) configSet.add(value);
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public DevConfigDataTemplate getDevConfig() {
		return getTunnelGatewayConfig();
	}
}
