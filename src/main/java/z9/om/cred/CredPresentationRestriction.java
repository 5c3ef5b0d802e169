/*
 * Embeddable JPA value pairing a set of CredPresentation values with an invert flag, bound to XML
 * with the set first and the flag as an attribute. The set persists as an element collection
 * loaded by subselect in batches of 64, and the flag maps to the invertCredPresentations column
 * through a converter. Constructors adopt a given set or fill the default HashSet from varargs,
 * and isEmpty treats a null set as empty.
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

@ApiDocumentation("Restriction by CredPresentation.")
@SerializationConditional(exclude = "NO_COMMAND_CRED")
@Embeddable
@XmlType(name="CredPresentationRestriction", namespace="vendor.example", propOrder={"credPresentations", "invert"})
public class CredPresentationRestriction {
	// Begins empty so the varargs constructors can add to it; because it is a set over a
	// three-constant enum, passing SINGLE twice stores it once and at most three values are held.
	private Set<CredPresentation> credPresentations = new HashSet<CredPresentation>();
	private boolean invert = false;

	public CredPresentationRestriction() {
	}
	public CredPresentationRestriction(Set<CredPresentation> credPresentations, boolean invert) {
		// Stores the caller's set itself, so the caller's later changes show here, and a null set
		// is accepted; isEmpty then returns true.
		this.credPresentations = credPresentations;
		this.invert = invert;
	}
	public CredPresentationRestriction(boolean invert, CredPresentation ... credPresentations) {
		this.invert = invert;
		for(CredPresentation c:credPresentations) {
			this.credPresentations.add(c);
		}
	}
	public CredPresentationRestriction(CredPresentation ... credPresentations) {
		for(CredPresentation c:credPresentations) {
			this.credPresentations.add(c);
		}
	}

	@ApiDocumentation("Restrict to the given CredPresentation values.")
	@ElementCollection
	@Fetch(FetchMode.SUBSELECT)
	@BatchSize(size=64)
	public Set<CredPresentation> getCredPresentations() {
		return credPresentations;
	}
	public void setCredPresentations(Set<CredPresentation> credPresentations) {
		this.credPresentations = credPresentations;
	}
	
	@ApiDocumentation("If true, invert the restriction.")
	@Column(name="invertCredPresentations")
	@Convert(converter=NullSafeBooleanConverter.class)
	@XmlAttribute
	public boolean getInvert() { return invert; }
	public void setInvert(boolean val) { invert = val; }
	
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() { return credPresentations == null || credPresentations.isEmpty(); }
}
