/*
 * Combines an EvtModifiers and a CredPresentationRestriction into one embeddable restriction, with
 * both parts starting as fresh default instances and counted as empty when null or when their own
 * isEmpty says so.
 */
package z9.om.evt;

import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.om.cred.CredPresentationRestriction;

@ApiDocumentation("Restriction by EvtModifiers.")
@Embeddable
@XmlType(namespace = "minotro.com", name = "EvtModifiersRestriction", propOrder = {
		"evtModifiers",
		"credPresentationRestriction",
})
public class EvtModifiersRestriction {
	// Starting with instances rather than null lets callers set values on the getters' results
	// without a null check.
	private EvtModifiers evtModifiers = new EvtModifiers();
	private CredPresentationRestriction credPresentationRestriction = new CredPresentationRestriction();

	@ApiDocumentation("EvtModifiers to restrict by.")
	@Embedded
	public EvtModifiers getEvtModifiers() {
		return evtModifiers;
	}

	// Accepts null; isEmpty treats a null part as empty.
	public void setEvtModifiers(EvtModifiers evtModifiers) {
		this.evtModifiers = evtModifiers;
	}

	@ApiDocumentation("Restriction by CredPresentation.")
	@Embedded
	public CredPresentationRestriction getCredPresentationRestriction() {
		return credPresentationRestriction;
	}

	public void setCredPresentationRestriction(CredPresentationRestriction credPresentationRestriction) {
		this.credPresentationRestriction = credPresentationRestriction;
	}

	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() {
		// Both parts must be empty; for the EvtModifiers part this means no flag is non-null, so a
		// flag set to false already makes the restriction non-empty.
		return (evtModifiers == null || evtModifiers.isEmpty()) &&
				(credPresentationRestriction == null || credPresentationRestriction.isEmpty());
	}
}
