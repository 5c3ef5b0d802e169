/*
 * Filters Incidents by membership in a set of IncidentState values, embedded in the owning
 * entity's table, with the states kept in a separate element collection. isEmpty and isNone both
 * look only at whether the set is null or empty and at emptyIsNone. With no states, a TRUE flag
 * makes the restriction report none; otherwise it reports empty. The invert flag is stored and
 * serialized but is read by neither check.
 */
package z9.om.incident;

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
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;
import z9.util.NullSafe;

@ApiDocumentation("Restriction by IncidentState.")
@SerializationConditional(exclude = "NO_INCIDENT")
@Embeddable
@XmlType(namespace = "minotro.com", name = "IncidentStateRestriction", propOrder={
	"incidentStates",
	"invert",
	"emptyIsNone"
})
public class IncidentStateRestriction {
	private Set<IncidentState> incidentStates;
	private boolean invert;
	private Boolean emptyIsNone;

	public IncidentStateRestriction() {
		incidentStates = new HashSet<>();
		invert = false;
	}

	// Keeps the caller's set object itself, so later changes to that set show through here. A null
	// set is accepted and counts as no states.
	public IncidentStateRestriction(Set<IncidentState> incidentStates, boolean invert){
		this.incidentStates = incidentStates;
		this.invert = invert;
	}

	// Duplicate arguments collapse in the HashSet, so (false, NEW, NEW) yields a one-element set.
	public IncidentStateRestriction(boolean invert, IncidentState ...incidentStates){
		this.incidentStates = new HashSet<IncidentState>();
		this.invert = invert;
		for (IncidentState c : incidentStates) {
			this.incidentStates.add(c);
		}
	}

	// Leaves invert at its default false and emptyIsNone null.
	public IncidentStateRestriction(IncidentState ...incidentStates){
		this.incidentStates = new HashSet<IncidentState>();
		for (IncidentState c : incidentStates) {
			this.incidentStates.add(c);
		}
	}

	@ApiDocumentation("Restrict to these IncidentState values.")
	@ElementCollection
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size=64)
	public Set<IncidentState> getIncidentStates() {
		return incidentStates;
	}

	public void setIncidentStates(Set<IncidentState> incidentStates) {
		this.incidentStates = incidentStates;
	}

	@ApiDocumentation("If true, invert the restriction.")
	@Column(name = "invertIncidentStates")
	@Convert(converter = NullSafeBooleanConverter.class)
	@XmlAttribute
	public boolean getInvert() {
		return invert;
	}

	public void setInvert(boolean invert) {
		this.invert = invert;
	}

	@Column(name = "emptyIsNoneIncidentStates")
	@XmlAttribute
	public Boolean getEmptyIsNone() {
		return emptyIsNone;
	}

	public void setEmptyIsNone(Boolean emptyIsNone) {
		this.emptyIsNone = emptyIsNone;
	}

	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() {
		// For example, no states with emptyIsNone null or false gives true, while no states with
		// TRUE gives false. Any non-empty set gives false regardless of the flag.
		return (incidentStates == null || incidentStates.isEmpty()) && !NullSafe.equals(emptyIsNone, true);
	}

	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isNone() {
		// This is the opposite of isEmpty only for a null or empty set; with at least one state,
		// both checks return false.
		return (incidentStates == null || incidentStates.isEmpty()) && NullSafe.equals(emptyIsNone, true);
	}
}
