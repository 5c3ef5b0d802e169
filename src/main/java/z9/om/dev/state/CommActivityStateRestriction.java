/*
 * Pairs a set of CommActivityState values with an invert flag as a JPA embeddable and JAXB type.
 * The set is stored as an element collection and the flag in its own column of the owning entity.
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
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;

@ApiDocumentation("Restriction by CommActivityState.")
@Embeddable
@XmlType(name = "CommActivityStateRestriction", namespace = "minotro.com", propOrder = {"commActivityStates",
        "invert"})
public class CommActivityStateRestriction {

	// Starts empty; only the setter can make it null.
	private Set<CommActivityState> commActivityStates = new HashSet<>();
	private boolean invert = false;

	@ApiDocumentation("The CommActivityState values to restrict by.")
	@ElementCollection
    @Fetch(FetchMode.SUBSELECT)
	@BatchSize(size=64)	
	public Set<CommActivityState> getCommActivityStates() {
		return commActivityStates;
	}
	// Stores the given set itself, so later outside changes to it affect this restriction.
	public void setCommActivityStates(Set<CommActivityState> commActivityStates) {
		this.commActivityStates = commActivityStates;
	}

	@ApiDocumentation("If true, invert the restriction.")
	@Column(name="invertCommActivityStates")
	@Convert(converter=NullSafeBooleanConverter.class)
	@XmlAttribute
	public boolean getInvert() {
		return invert;
	}
	public void setInvert(boolean invert) {
		this.invert = invert;
	}	
	
	// Transient and XmlTransient keep this derived value out of the mapping. A null set and an
	// empty one both give true.
	@SerializationTransient
	@Transient
	@XmlTransient
	public boolean isEmpty() {
		return this.commActivityStates == null || this.commActivityStates.isEmpty();
	}	
}
