/*
 * Embeddable filter that selects device actions by DevActionType, with a flag to invert the
 * selection. The set is mapped as a JPA element collection, which Hibernate loads with a subselect
 * in batches of 64. The invert flag lives in the invertDevActionTypes column through a null-safe
 * boolean converter, and isEmpty() looks only at the set.
 */
package z9.om.audit;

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
import z9.om.dev.actions.DevActionType;
import z9.om.util.NullSafeBooleanConverter;

@ApiDocumentation("Restriction by DevActionType")
@Embeddable
@XmlType(name="DevActionTypeRestriction", namespace="minotro.com", propOrder={"devActionTypes", "invert"})
public class DevActionTypeRestriction {

	// ========================================================
	// Constructors
	// ========================================================

	public DevActionTypeRestriction(){}

	// ========================================================
	// Common Properties
	// ========================================================

	@ApiDocumentation("Set of DevActionType values to restrict by")
	@ElementCollection
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size=64)
	public Set<DevActionType> getDevActionTypes() {
		return devActionTypes;
	}
	// Stores the given set itself, not a copy; passing null is allowed and makes isEmpty() report
	// true.
	public void setDevActionTypes(Set<DevActionType> auditChangeTypes) {
		this.devActionTypes = auditChangeTypes;
	}
	private Set<DevActionType> devActionTypes = new HashSet<>();

	@ApiDocumentation("If true, invert the restriction.")
	@Column(name="invertDevActionTypes")
    @Convert(converter=NullSafeBooleanConverter.class)
	@XmlAttribute
	public boolean getInvert() {
		return invert;
	}
	public void setInvert(boolean invert) {
		this.invert = invert;
	}
	private boolean invert = false;

	// ========================================================
	// Common methods
	// ========================================================

	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty(){
		// The invert flag plays no part here. An empty set with invert true still gives true, and
		// a set holding one type gives false whatever the flag.
		return ((this.devActionTypes == null) || this.devActionTypes.isEmpty());
	}

}
