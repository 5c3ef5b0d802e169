/*
 * Embeddable JPA value pairing a set of CredLifecycle values with an invert flag, also bound to
 * XML with the set before the flag. The set persists as an element collection loaded by subselect
 * in batches of 64, and the flag maps to the invertCredLifecycles column through a converter.
 * Constructors adopt a given set, fill the default HashSet from varargs, or copy another
 * restriction. isEmpty treats a null set as empty.
 */
package z9.om.cred;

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

@ApiDocumentation("Restriction by CredLifecycle.")
@SerializationConditional(exclude = "NO_CRED_LIFECYCLE")
@Embeddable
@XmlType(name="CredLifecycleRestriction", namespace="vendor.example", propOrder={"credLifecycles", "invert"})
public class CredLifecycleRestriction {
	// Starts as an empty HashSet so the varargs and copy constructors can add to it; a value
	// passed twice is stored once.
	private Set<CredLifecycle> credLifecycles = new HashSet<CredLifecycle>();
	private boolean invert = false;

	public CredLifecycleRestriction() {
	}
	public CredLifecycleRestriction(Set<CredLifecycle> credLifecycles, boolean invert) {
		// Keeps the caller's set object itself rather than a copy, so the caller's later changes
		// show here, and a null set is accepted; isEmpty then returns true.
		this.credLifecycles = credLifecycles;
		this.invert = invert;
	}
	public CredLifecycleRestriction(boolean invert, CredLifecycle ... credLifecycles) {
		this.invert = invert;
		for(CredLifecycle t:credLifecycles) {
			this.credLifecycles.add(t);
		}
	}
	public CredLifecycleRestriction(CredLifecycle ... credLifecycles) {
		for(CredLifecycle t:credLifecycles) {
			this.credLifecycles.add(t);
		}
	}
	public CredLifecycleRestriction(CredLifecycleRestriction src) {
		invert = src.invert;
		// Adds the elements to this instance's own fresh set, so later edits to either
		// restriction's set do not affect the other.
		for(CredLifecycle t:src.credLifecycles) this.credLifecycles.add(t);
	}

	@ApiDocumentation("Restrict to the given CredLifecycle values.")
	@ElementCollection
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size=64)
	public Set<CredLifecycle> getCredLifecycles() {
		return credLifecycles;
	}
	public void setCredLifecycles(Set<CredLifecycle> credLifecycles) {
		this.credLifecycles = credLifecycles;
	}
	
	@ApiDocumentation("If true, invert the restriction.")
	@Column(name="invertCredLifecycles")
	@Convert(converter=NullSafeBooleanConverter.class)
	@XmlAttribute
	public boolean getInvert() { return invert; }
	public void setInvert(boolean val) { invert = val; }
	
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() { return credLifecycles == null || credLifecycles.isEmpty(); }
}
