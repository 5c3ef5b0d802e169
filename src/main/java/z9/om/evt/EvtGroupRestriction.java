/*
 * Embeddable filter that limits something to a set of EvtGroup, with an invert flag that turns the
 * set into an exclusion list. emptyIsNone decides how an empty or null set is read: isNone() is
 * true only when the set is empty and emptyIsNone is Boolean.TRUE, and isEmpty() covers the other
 * empty cases, null and false included. For a non-empty set both methods return false, whatever
 * the flags say. The groups are a many-to-many association, loaded by subselect and written to XML
 * through EvtGroupRefAdapter.
 */
package z9.om.evt;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embeddable;
import javax.persistence.ManyToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.util.NullSafeBooleanConverter;
import z9.util.NullSafe;
import z9.xml.EvtGroupRefAdapter;

@ApiDocumentation("Restriction by specific EvtGroup(s).")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Embeddable
@XmlType(name="EvtGroupRestriction",namespace="minotro.com",
propOrder={"evtGroups","invert","emptyIsNone"})
public class EvtGroupRestriction {
	
	// Starts as an empty HashSet, but setEvtGroups can set it to null, so isEmpty and isNone both
	// treat null the same way as empty.
	private Set<EvtGroup> evtGroups = new HashSet<>();
	private boolean invert = false;
	private Boolean emptyIsNone;
	
	@ApiDocumentation("Set of EvtGroup to restrict by.")
	@ManyToMany
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size=64)
	@XmlJavaTypeAdapter(EvtGroupRefAdapter.class)
	public Set<EvtGroup> getEvtGroups() {
		return evtGroups;
	}

	// Stores the caller's set itself rather than a copy, so changes the caller makes later to that
	// set show up here.
	public void setEvtGroups(Set<EvtGroup> devs) {
		this.evtGroups = devs;
	}


	// Column name carries the EvtGroups suffix so that it stays distinct when several restrictions
	// are embedded together.
	@ApiDocumentation("If true, restrict by all EvtGroup except those in evtGroups.")
	@Column(name="invertEvtGroups")
	@Convert(converter = NullSafeBooleanConverter.class)
	@XmlAttribute
	public boolean getInvert() {
		return invert;
	}

	public void setInvert(boolean invert) {
		this.invert = invert;
	}

	
	@ApiDocumentation("If true (or null), empty is treated as no restriction.  If false, empty is treated as restricting all values.")
	@Column(name="emptyIsNoneEvtGroups")
	@XmlAttribute
	public Boolean getEmptyIsNone() {
		return emptyIsNone;
	}

	public void setEmptyIsNone(Boolean emptyIsNone) {
		this.emptyIsNone = emptyIsNone;
	}

	
	// Examples: empty set with emptyIsNone null gives true, with false gives true, with TRUE gives
	// false (isNone is true instead). The derived value is kept out of JPA, JAXB and the
	// serialization layer.
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() {
		return (evtGroups==null || evtGroups.isEmpty()) && !NullSafe.equals(emptyIsNone,true);
	}

	// The exact complement of isEmpty for an empty set: true only when the set is null or empty
	// and emptyIsNone is Boolean.TRUE; a null flag gives false here.
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isNone() {
		return (evtGroups==null || evtGroups.isEmpty()) && NullSafe.equals(emptyIsNone,true);
	}

	
}
