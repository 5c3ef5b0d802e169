/*
 * Pairs a set of CommEncryptionState values with an invert flag, mapped as a JPA embeddable and a
 * JAXB type. Mapping annotations sit on the getters, with the set in an element-collection table
 * and the flag in a column of the owner.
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

@ApiDocumentation("Restriction by CommEncryptionState.")
@Embeddable
@XmlType(name = "CommEncryptionStateRestriction", namespace = "minotro.com", propOrder = {"commEncryptionStates",
        "invert"})
public class CommEncryptionStateRestriction {

	// Initialised empty; the setter may still assign null.
	private Set<CommEncryptionState> commEncryptionStates = new HashSet<>();
	private boolean invert = false;

	@ApiDocumentation("The CommEncryptionState values to restrict by.")
	@ElementCollection
    @Fetch(FetchMode.SUBSELECT)
	@BatchSize(size=64)
	public Set<CommEncryptionState> getCommEncryptionStates() {
		return commEncryptionStates;
	}
	// Keeps the passed set itself, not a copy, and allows null.
	public void setCommEncryptionStates(Set<CommEncryptionState> commEncryptionStates) {
		this.commEncryptionStates = commEncryptionStates;
	}

	// The column name is unique to this class, so its flag does not collide with other restriction
	// embeddables stored in the same table.
	@ApiDocumentation("If true, invert the restriction.")
	@Column(name="invertCommEncryptionStates")
	@Convert(converter=NullSafeBooleanConverter.class)
	@XmlAttribute
	public boolean getInvert() {
		return invert;
	}
	public void setInvert(boolean invert) {
		this.invert = invert;
	}	
	
	// Transient and XmlTransient exclude this derived check from columns and XML. Both a null and
	// an empty set return true.
	@SerializationTransient
	@Transient
	@XmlTransient
	public boolean isEmpty() {
		return this.commEncryptionStates == null 
				|| this.commEncryptionStates.isEmpty();
	}	
}
