/*
 * Pairs a set of BypassState values with an invert flag, mapped as a JPA embeddable and a JAXB
 * type. The set is kept in an element-collection table and the flag in a column named for this
 * class.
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

@ApiDocumentation("Restriction by BypassState.")
@SerializationConditional(exclude="NO_INTRUSION")
@Embeddable
@XmlType(name = "BypassStateRestriction", namespace = "minotro.com", propOrder = {"bypassStates", "invert"})
public class BypassStateRestriction {

	// Begins empty; the setter can later replace it with null.
	private Set<BypassState> bypassStates = new HashSet<>();
	private boolean invert = false;
	
	// Subselect fetching loads these sets for several owners together, with a batch size of 64.
	@ElementCollection
    @Fetch(org.hibernate.annotations.FetchMode.SUBSELECT)
	@BatchSize(size=64)
	public Set<BypassState> getBypassStates() {
		return bypassStates;
	}
	// Keeps the caller's set, not a copy, and null is accepted.
	public void setBypassStates(Set<BypassState> bypassStates) {
		this.bypassStates = bypassStates;
	}
	
	@ApiDocumentation("If true, invert the restriction.")
	@Column(name="invertBypassStates")
	@Convert(converter=NullSafeBooleanConverter.class)
	@XmlAttribute
	public boolean getInvert() {
		return invert;
	}
	public void setInvert(boolean invert) {
		this.invert = invert;
	}	
	
	// Transient and XmlTransient stop this derived check from being persisted or written to XML.
	// It is true for both a null and an empty set.
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() {
		return this.bypassStates == null || this.bypassStates.isEmpty();
	}
}
