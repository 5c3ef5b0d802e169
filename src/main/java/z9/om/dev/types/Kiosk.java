/*
 * Models a kiosk device as a Dev stored with discriminator "Kiosk", following the same pattern as
 * Keypad: one KioskConfig and one KioskCapabilities, each kept in a one-element set mapped as a
 * JPA one-to-many and exposed through transient single-object accessors. XML output uses
 * kioskConfig and kioskCapabilities while the sets stay hidden. getDevConfig, setDevConfig and
 * getDevCapabilities bridge to generic Dev code.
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

@SerializationConditional(exclude = "NO_KIOSK")
@Entity
@DiscriminatorValue("Kiosk")
@ExplicitDiscriminatorValue("KIOSK")
@XmlRootElement(name = "Kiosk", namespace = "minotro.com")
@XmlType(name = "Kiosk", namespace = "minotro.com", propOrder = { //
		"kioskConfig", //
		"kioskCapabilities", //
})
public class Kiosk extends Dev {

	private Set<KioskConfig> configSet = new HashSet<KioskConfig>();
	private Set<KioskCapabilities> capabilitiesSet = new HashSet<KioskCapabilities>();

	// Both children are created with this kiosk as their owner, so the single-object getters
	// return non-null on a fresh instance.
	public Kiosk() {
		super(DevType.KIOSK);
		configSet.add(new KioskConfig(this));
		capabilitiesSet.add(new KioskCapabilities(this));
	}

	@Override
	protected boolean validateDiscriminator(DevType devType) {
		return devType == DevType.KIOSK;
	}

	// mappedBy names the kiosk property on KioskConfig, which owns the foreign key. SUBSELECT
	// fetch, batches of 64 and version bumps on set changes match Keypad's mapping.
	@XmlTransient
	@SerializationTransient
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "kiosk", orphanRemoval = true)
	@org.hibernate.annotations.OptimisticLock(excluded = false)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
	@LazyOneToOneBackingCollection
	public Set<KioskConfig> getKioskConfigSet() {
		return configSet;
	}

	public void setKioskConfigSet(Set<KioskConfig> value) {
		this.configSet = value;
	}

	@Transient
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL })
	public KioskConfig getKioskConfig() {
		// Null when empty; otherwise whichever element the HashSet iterator returns first.
		return configSet.isEmpty() ? null : configSet.iterator().next();
	}

	// Clears the existing tracked set instead of swapping it, so orphanRemoval sees the old config
	// removed; passing null leaves no config. The value's kiosk back-reference is left to the
	// caller.
	public void setKioskConfig(KioskConfig value) {
		if (!this.configSet.isEmpty()) {
			this.configSet.clear();
		}
		if (value != null) {
			this.configSet.add(value);
		}
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public DevConfig getDevConfig() {
		return getKioskConfig();
	}

	@Override
	public void setDevConfig(DevConfig devConfig) {
		// The cast result takes the same clear-then-add path as setKioskConfig.
		setKioskConfig(ObjectModel.proxySafeCast(devConfig, KioskConfig.class));
	}

	@XmlTransient
	@SerializationTransient
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "kiosk", orphanRemoval = true)
	@org.hibernate.annotations.OptimisticLock(excluded = false)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
	@LazyOneToOneBackingCollection
	public Set<KioskCapabilities> getKioskCapabilitiesSet() {
		return capabilitiesSet;
	}

	public void setKioskCapabilitiesSet(Set<KioskCapabilities> value) {
		this.capabilitiesSet = value;
	}

	@Transient
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
			PropertyFilter.HIERARCHY })
	public KioskCapabilities getKioskCapabilities() {
		return capabilitiesSet.isEmpty() ? null : capabilitiesSet.iterator().next();
	}

	// Same clear-then-add rule as setKioskConfig. For example, setKioskCapabilities(null) on a new
	// kiosk drops the seeded capabilities, and getKioskCapabilities returns null afterward.
	public void setKioskCapabilities(KioskCapabilities value) {
		if (!this.capabilitiesSet.isEmpty()) {
			this.capabilitiesSet.clear();
		}
		if (value != null) {
			this.capabilitiesSet.add(value);
		}
	}

	@Override
	@Transient
	@XmlTransient
	@SerializationTransient
	public DevCapabilities getDevCapabilities() {
		return getKioskCapabilities();
	}

}
