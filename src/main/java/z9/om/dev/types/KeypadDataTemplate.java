/*
 * Models the data template for a keypad as a DevDataTemplate stored with discriminator
 * "KeypadDataTemplate", owning one KeypadConfigDataTemplate that points back at it. The child
 * lives in a one-element set mapped as a JPA one-to-many. A transient getter/setter pair exposes
 * it as the single keypadConfig property used in XML and API output, and getDevConfig hands the
 * same child to generic template code.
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

import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfigDataTemplate;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevType;

@z9.meta.annotations.ApiDocumentation("DevDataTemplate for Keypad.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@DiscriminatorValue("KeypadDataTemplate")
@ExplicitDiscriminatorValue("KEYPAD")
@XmlRootElement(name = "KeypadDataTemplate", namespace = "minotro.com")
@XmlType(name = "KeypadDataTemplate", namespace = "minotro.com", propOrder = { //
		"keypadConfig", //
})
public class KeypadDataTemplate extends DevDataTemplate {

	private Set<KeypadConfigDataTemplate> configSet = new HashSet<KeypadConfigDataTemplate>();

	// Seeds a linked config template, so getKeypadConfig returns non-null on a new instance.
	public KeypadDataTemplate() {
		super(DevType.KEYPAD);
		configSet.add(new KeypadConfigDataTemplate(this));
	}

	@Override
	protected boolean validateDiscriminator(DevType devType) {
		return devType == DevType.KEYPAD;
	}

	// SUBSELECT loads the config sets of every template from the same earlier query at once;
	// changes to the set count toward this entity's optimistic-lock version.
	@XmlTransient
	@SerializationTransient
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "keypad", orphanRemoval = true)
	@org.hibernate.annotations.OptimisticLock(excluded = false)
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size = 64)
	@LazyOneToOneBackingCollection
	public Set<KeypadConfigDataTemplate> getKeypadConfigSet() {
		return configSet;
	}

	public void setKeypadConfigSet(Set<KeypadConfigDataTemplate> value) {
		this.configSet = value;
	}

	@z9.meta.annotations.ApiDocumentation("Template for corresponding property on Keypad: keypadConfig")
	@Transient
	@ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
			PropertyFilter.HIERARCHY })
	public KeypadConfigDataTemplate getKeypadConfig() {
		return configSet.isEmpty() ? null : configSet.iterator().next();
	}

	// Mutates the tracked set rather than replacing it, so orphanRemoval can delete a dropped
	// child. A null value leaves the set empty, and getKeypadConfig then returns null. The value's
	// keypad reference is not set here.
	public void setKeypadConfig(KeypadConfigDataTemplate value) {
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
	public DevConfigDataTemplate getDevConfig() {
		return getKeypadConfig();
	}

}
