/*
 * Pairs a set of ArmingTypeState values with an invert flag, mapped as a JPA embeddable and JAXB
 * type. Mapping annotations sit on the getters, and propOrder names both properties, so renaming a
 * getter pair means updating propOrder too.
 */
package z9.om.dev.state;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;

@ApiDocumentation("Restriction by ArmingTypeState.")
@SerializationConditional(exclude="NO_INTRUSION")
@Embeddable
@XmlType(name = "ArmingTypeStateRestriction", namespace = "minotro.com", propOrder = {"armingTypeStates", "invert"})
public class ArmingTypeStateRestriction {

	// Initialised empty; the setter can later replace it with null.
	private Set<ArmingTypeState> armingTypeStates = new HashSet<>();
	private boolean invert = false;
	
	@ApiDocumentation("Restrict to the given arming type states.")
	@ElementCollection
    @Fetch(org.hibernate.annotations.FetchMode.SUBSELECT)
	@BatchSize(size=64)
	public Set<ArmingTypeState> getArmingTypeStates() {
		return armingTypeStates;
	}
	// Keeps the passed set itself, not a copy.
	public void setArmingTypeStates(Set<ArmingTypeState> armingTypeStates) {
		this.armingTypeStates = armingTypeStates;
	}
	
	@ApiDocumentation("If true, invert the restriction.")
	@Column(name="invertArmingTypeStates")
	@Convert(converter=NullSafeBooleanConverter.class)
	@XmlAttribute
	public boolean getInvert() {
		return invert;
	}
	public void setInvert(boolean invert) {
		this.invert = invert;
	}	
	
	// Transient and XmlTransient stop this derived value being mapped as a column or XML element.
	// It returns true for a null set as well as an empty one.
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() {
		return this.armingTypeStates == null || this.armingTypeStates.isEmpty();
	}
}
