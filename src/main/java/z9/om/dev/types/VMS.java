/*
 * Defines the persisted video management system device, built the same way as TunnelGateway. Its
 * config and capabilities each live in a one-element set mapped by the child's VMS property and
 * are seeded in the constructor. The single-value accessors read the first element and write by
 * clearing and then adding, and the generic DevConfig and DevCapabilities getters delegate to
 * them. The class-level MaxCount_VMS and VMSAddressRequired constraints apply whenever an instance
 * is validated.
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
import z9.validation.MaxCount_VMS;
import z9.validation.VMSAddressRequired;

@ApiDocumentation("Any kind of video management system, including an NVR or DVR.")
@SerializationConditional(exclude = "NO_VIDEO")
@Entity
@DiscriminatorValue("VMS")
@ExplicitDiscriminatorValue("VMS")
@MaxCount_VMS
@VMSAddressRequired
@XmlRootElement(name = "VMS",namespace="minotro.com")
@XmlType(name = "VMS", propOrder = { "VMSConfig",  "VMSCapabilities"}, namespace="minotro.com")
public class VMS extends Dev {

	// Backing set for the one-to-one config; it holds at most one element while it is changed only
	// through setVMSConfig.
	private Set<VMSConfig> configSet = new HashSet<>();
	private Set<VMSCapabilities> capabilitiesSet = new HashSet<>();

	public VMS()
	{
		super(DevType.VMS);
		// Prepopulate the backing collections
		configSet.add(new VMSConfig(this));
		// The children get the back-reference because the child's VMS property owns the link and
		// supplies the foreign key.
		capabilitiesSet.add(new VMSCapabilities(this));
	}

	@Override
	protected boolean validateDiscriminator(DevType devType) {
		// Any type other than VMS yields false.
		return devType == DevType.VMS;
	}



	// mappedBy="VMS" names the property on VMSConfig, so renaming that property requires changing
	// this string. Subselect fetching loads the sets for all devices from one query in a single
	// extra query.
	@XmlTransient
	@SerializationTransient
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "VMS", orphanRemoval = true)
	@OptimisticLock(excluded = false)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
	@LazyOneToOneBackingCollection
	public Set<VMSConfig> getVMSConfigSet() {
		return configSet;
	}
	public void setVMSConfigSet(Set<VMSConfig> value) {
		// Replaces the collection reference; on a managed entity with orphanRemoval, mutate the
		// existing set through setVMSConfig instead.
		this.configSet = value;
	}

	@ApiDocumentation("VMS configuration.")
	@Transient
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL })
	public VMSConfig getVMSConfig() {
		// Null for an empty set; with several elements HashSet iteration order would decide which
		// is returned.
		return configSet.isEmpty() ? null : configSet.iterator().next();
	}
	public void setVMSConfig(VMSConfig value) {
		// Clearing keeps the collection instance so orphan removal deletes the old config; a null
		// value leaves the set empty.
		if (!configSet.isEmpty()) configSet.clear();
		if (value != null) configSet.add(value);
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public DevConfig getDevConfig() {
		return getVMSConfig();
	}
	@Override
	public void setDevConfig(DevConfig devConfig) {
		// Narrows the generic config through ObjectModel.proxySafeCast before storing it.
		setVMSConfig(ObjectModel.proxySafeCast(devConfig, VMSConfig.class));
	}

	@XmlTransient
	@SerializationTransient
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "VMS", orphanRemoval = true)
	@OptimisticLock(excluded = false)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
	@LazyOneToOneBackingCollection
	public Set<VMSCapabilities> getVMSCapabilitiesSet() {
		return capabilitiesSet;
	}
	public void setVMSCapabilitiesSet(Set<VMSCapabilities> value) {
		this.capabilitiesSet = value;
	}

	// Excluded under SUMMARY and HIERARCHY as well, unlike getVMSConfig.
	@ApiDocumentation("VMS capabilities.")
	@Transient
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
	public VMSCapabilities getVMSCapabilities() {
		return capabilitiesSet.isEmpty() ? null : capabilitiesSet.iterator().next();
	}
	public void setVMSCapabilities(VMSCapabilities value) {
		// Same clear-then-add rule as setVMSConfig, with null leaving no capabilities.
		if (!capabilitiesSet.isEmpty()) capabilitiesSet.clear();
		if (value != null) capabilitiesSet.add(value);
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public DevCapabilities getDevCapabilities() {
		return getVMSCapabilities();
	}

}
