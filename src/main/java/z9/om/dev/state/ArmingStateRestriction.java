/*
 * Pairs a set of ArmingState values with an invert flag, mapped as a JPA embeddable and a JAXB
 * type. The set lives in an element-collection table loaded by subselect, and the flag in a column
 * of the owner.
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

@ApiDocumentation("Restriction by ArmingState.")
@SerializationConditional(exclude="NO_INTRUSION")
@Embeddable
@XmlType(name = "ArmingStateRestriction", namespace = "minotro.com", propOrder = {"armingStates", "invert"})
public class ArmingStateRestriction {

	// Begins empty; replacing it through the setter may leave it null.
	private Set<ArmingState> armingStates = new HashSet<>();
	private boolean invert = false;
	
	@ApiDocumentation("Restrict to the given arming states.")
	@ElementCollection
    @Fetch(org.hibernate.annotations.FetchMode.SUBSELECT)
	@BatchSize(size=64)
	public Set<ArmingState> getArmingStates() {
		return armingStates;
	}
	// Stores the given reference unchanged, null included.
	public void setArmingStates(Set<ArmingState> armingStates) {
		this.armingStates = armingStates;
	}
	
	// The flag column name differs per restriction class, so several of these embeddables can sit
	// in one owning table without a clash.
	@ApiDocumentation("If true, invert the restriction.")
	@Column(name="invertArmingStates")
	@Convert(converter=NullSafeBooleanConverter.class)
	@XmlAttribute
	public boolean getInvert() {
		return invert;
	}
	public void setInvert(boolean invert) {
		this.invert = invert;
	}
	
	// Transient and XmlTransient keep this derived value out of the table and the XML. For
	// example, a null set and {} both return true.
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() {
		return this.armingStates == null || this.armingStates.isEmpty();
	}
}
