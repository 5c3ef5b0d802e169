/*
 * Models a keypad device as a Dev stored with discriminator "Keypad", owning one KeypadConfig and
 * one KeypadCapabilities that point back at it. Each child lives in a one-element set mapped as a
 * JPA one-to-many, and a transient getter/setter pair exposes it as a single object. XML and API
 * output use those single-object properties while the sets stay hidden, and getDevConfig and
 * getDevCapabilities hand the same children to generic Dev code.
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
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.Dev;
import z9.om.dev.DevCapabilities;
import z9.om.dev.DevConfig;
import z9.om.dev.DevType;

@z9.meta.annotations.ApiDocumentation("" //
		+ "Keypad.  Note that if a keypad is really a credential reader, that CredReader is more appropriate.  " //
		+ "A keypad makes sense if it is somehow a component of a credential reader, or used for some other purpose." //
)
@Entity
@DiscriminatorValue("Keypad")
@ExplicitDiscriminatorValue("KEYPAD")
@XmlRootElement(name = "Keypad", namespace = "minotro.com")
@XmlType(name = "Keypad", namespace = "minotro.com", propOrder = { //
		"keypadConfig", //
		"keypadCapabilities", //
})
public class Keypad extends Dev {

	private Set<KeypadConfig> configSet = new HashSet<KeypadConfig>();
	private Set<KeypadCapabilities> capabilitiesSet = new HashSet<KeypadCapabilities>();

	// Seeds both children with their back-reference already set, so on a new keypad
	// getKeypadConfig and getKeypadCapabilities return non-null before anything is assigned.
	public Keypad() {
		super(DevType.KEYPAD);
		configSet.add(new KeypadConfig(this));
		capabilitiesSet.add(new KeypadCapabilities(this));
	}

	@Override
	protected boolean validateDiscriminator(DevType devType) {
		return devType == DevType.KEYPAD;
	}

	// Annotations sit on getters, so persistence reads and writes through these accessors.
	// mappedBy points at KeypadConfig.getKeypad, which owns the foreign key. SUBSELECT loads the
	// config sets of all keypads from one earlier query together, and changes to the set bump this
	// keypad's optimistic-lock version.
	@XmlTransient
	@SerializationTransient
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "keypad", orphanRemoval = true)
	@org.hibernate.annotations.OptimisticLock(excluded = false)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
	@LazyOneToOneBackingCollection
	public Set<KeypadConfig> getKeypadConfigSet() {
		return configSet;
	}

	public void setKeypadConfigSet(Set<KeypadConfig> value) {
		this.configSet = value;
	}

	@z9.meta.annotations.ApiDocumentation("Keypad configuration.")
	@Transient
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL })
	public KeypadConfig getKeypadConfig() {
		// Returns null for an empty set and otherwise the first element the HashSet iterator
		// yields; with more than one element, which one that is has no defined order.
		return configSet.isEmpty() ? null : configSet.iterator().next();
	}

	// Clears and refills the same set instead of assigning a new one, so the collection Hibernate
	// tracks is kept and orphanRemoval can delete a dropped config on flush. For example,
	// setKeypadConfig(null) on a new keypad removes the seeded config, and getKeypadConfig then
	// returns null. The value's own keypad reference is not set here, so the caller must point it
	// at this keypad.
	public void setKeypadConfig(KeypadConfig value) {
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
		return getKeypadConfig();
	}

	@Override
	public void setDevConfig(DevConfig devConfig) {
		// The cast result goes through setKeypadConfig, so the same clear-then-add rule applies.
		setKeypadConfig(ObjectModel.proxySafeCast(devConfig, KeypadConfig.class));
	}

	@XmlTransient
	@SerializationTransient
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "keypad", orphanRemoval = true)
	@org.hibernate.annotations.OptimisticLock(excluded = false)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
	@LazyOneToOneBackingCollection
	public Set<KeypadCapabilities> getKeypadCapabilitiesSet() {
		return capabilitiesSet;
	}

	public void setKeypadCapabilitiesSet(Set<KeypadCapabilities> value) {
		this.capabilitiesSet = value;
	}

	@z9.meta.annotations.ApiDocumentation("Keypad capabilities.")
	@Transient
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
			PropertyFilter.HIERARCHY })
	public KeypadCapabilities getKeypadCapabilities() {
		return capabilitiesSet.isEmpty() ? null : capabilitiesSet.iterator().next();
	}

	public void setKeypadCapabilities(KeypadCapabilities value) {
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
		return getKeypadCapabilities();
	}

}
