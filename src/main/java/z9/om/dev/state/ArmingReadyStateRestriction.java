/*
 * Pairs a set of ArmingReadyState values with an invert flag as a JPA embeddable and JAXB type.
 * The set is persisted as an element collection and the flag in its own column of the owner.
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

@ApiDocumentation("Restriction by ArmingReadyState.")
@SerializationConditional(exclude="NO_INTRUSION")
@Embeddable
@XmlType(name = "ArmingReadyStateRestriction", namespace = "minotro.com", propOrder = {"armingReadyStates", "invert"})
public class ArmingReadyStateRestriction {

	// Starts empty rather than null; the setter may still put null here, which isEmpty accepts.
	private Set<ArmingReadyState> armingReadyStates = new HashSet<>();
	private boolean invert = false;
	
	@ApiDocumentation("Restrict to the given arming ready states.")
	@ElementCollection
    @Fetch(org.hibernate.annotations.FetchMode.SUBSELECT)
	@BatchSize(size=64)
	public Set<ArmingReadyState> getArmingReadyStates() {
		return armingReadyStates;
	}
	// Keeps the caller's set itself rather than a copy, so later changes to it show through the
	// getter.
	public void setArmingReadyStates(Set<ArmingReadyState> armingReadyStates) {
		this.armingReadyStates = armingReadyStates;
	}
	
	// The column name is specific to this class, so several restriction embeddables can share one
	// owning table without their flag columns clashing.
	@ApiDocumentation("If true, invert the restriction.")
	@Column(name="invertArmingReadyStates")
	@Convert(converter=NullSafeBooleanConverter.class)
	@XmlAttribute
	public boolean getInvert() {
		return invert;
	}
	public void setInvert(boolean invert) {
		this.invert = invert;
	}
	
	// Transient and XmlTransient stop this derived value from being mapped as a column or XML
	// element. A null or empty set both give true.
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() {
		return this.armingReadyStates == null || this.armingReadyStates.isEmpty();
	}
}
