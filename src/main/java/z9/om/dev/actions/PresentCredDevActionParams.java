/*
 * Parameters for presenting a credential to a CredReader or Door, built in one of two ways: a
 * CredExpression that identifies a stored Cred, an event cred reference or a lookup restriction,
 * or raw credential contents together with their technology. Optional biometric fields mark the
 * presentation as biometric and say whether it was verified outside the controller. credTechnology
 * and credContents are transient, so they travel in XML but are not persisted, while the
 * expression is embedded in the entity row. Every constructor fixes the kind to PRESENT_CRED,
 * which also covers the OUTPUT_CRED action type.
 */
package z9.om.dev.actions;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.om.cred.Cred;
import z9.om.cred.CredTechnology;
import z9.om.cred.LookupCredRestriction;
import z9.om.cred.bio.BioTechnology;
import z9.om.evt.EvtCredRef;
import z9.om.policy.expression.CredExpression;

@ApiDocumentation("Parameters for presenting a Cred to a CredReader or Door.")
@Entity
@ExplicitDiscriminatorValue("PRESENT_CRED")
@XmlType(name = "PresentCredDevActionParams", namespace = "vendor.example", propOrder = { "credExpression", "noLookup", "credTechnology", "credContents", "bioTechnology", "bioVerified" })
public class PresentCredDevActionParams extends DevActionParams {

	// Starts as an empty expression; the raw-contents constructor leaves it that way, so the
	// presentation is described only by credTechnology and credContents.
	private CredExpression credExpression = new CredExpression();

	// Null unless a constructor or setter supplies it; the raw-contents constructor sets it to
	// false explicitly.
	private Boolean noLookup;

	private CredTechnology credTechnology;

	// The constructor and setter keep the caller's array itself, so later changes to that array
	// show up here.
	private byte[] credContents;

	private BioTechnology bioTechnology;

	private Boolean bioVerified;

	public PresentCredDevActionParams() {
		setType(DevActionParamsType.PRESENT_CRED);
	}

	public PresentCredDevActionParams(Cred cred) {
		setType(DevActionParamsType.PRESENT_CRED);

		credExpression = new CredExpression(cred);
	}

	public PresentCredDevActionParams(EvtCredRef cred) {
		setType(DevActionParamsType.PRESENT_CRED);

		credExpression = new CredExpression(cred);
	}

	// The restriction becomes the credential expression, and the caller's noLookup value, which
	// may be null, is stored with it.
	public PresentCredDevActionParams(LookupCredRestriction lookupCredRestriction, Boolean noLookup) {
		setType(DevActionParamsType.PRESENT_CRED);

		credExpression = new CredExpression(lookupCredRestriction);
		this.noLookup = noLookup;
	}

	public PresentCredDevActionParams(CredTechnology credTechnology, byte[] credContents) {
		setType(DevActionParamsType.PRESENT_CRED);

		this.credTechnology = credTechnology;
		this.credContents = credContents;	
		// When raw contents are supplied, noLookup is always false, not left null.
		this.noLookup = false;
	}

	// Accepts only PRESENT_CRED, the kind shared by the present and output credential action
	// types.
	@Override
	protected boolean validateDiscriminator(DevActionParamsType type) {
		return type == DevActionParamsType.PRESENT_CRED;
	}

	@ApiDocumentation("Credential expression.")
	@Embedded
	public CredExpression getCredExpression() {
		return credExpression;
	}

	public void setCredExpression(CredExpression credExpression) {
		this.credExpression = credExpression;
	}
	
	@XmlAttribute
	public Boolean getNoLookup() {
		return noLookup;
	}

	public void setNoLookup(Boolean noLookup) {
		this.noLookup = noLookup;
	}

	// Transient: sent in XML but never stored with the entity.
	@ApiDocumentation("Credential technology - of credContents, if present.")
	@Transient
	@XmlAttribute
	public CredTechnology getCredTechnology() {
		return credTechnology;
	}

	public void setCredTechnology(CredTechnology credTechnology) {
		this.credTechnology = credTechnology;
	}

	// Transient, like credTechnology; as an XML element the byte array is written in base64 form
	// by the standard binding.
	@Transient
	@XmlElement
	public byte[] getCredContents() {
		return credContents;
	}

	public void setCredContents(byte[] credContents) {
		this.credContents = credContents;
	}

	// Left null for a non-biometric presentation.
	@ApiDocumentation("Biometric technology of a biometric presentation, if any. When set, the cred "
			+ "referenced by credExpression is expected to carry a BioSample of this technology. "
			+ "Pairs with bioVerified to signal external verification.")
	@XmlAttribute
	public BioTechnology getBioTechnology() {
		return bioTechnology;
	}

	public void setBioTechnology(BioTechnology bioTechnology) {
		this.bioTechnology = bioTechnology;
	}

	// The setters do not check that bioTechnology is set when this value is given.
	@ApiDocumentation("Whether the biometric of the indicated bioTechnology has been verified externally "
			+ "to the panel/controller. Valid only when bioTechnology is non-null.")
	@XmlAttribute
	public Boolean getBioVerified() {
		return bioVerified;
	}

	public void setBioVerified(Boolean bioVerified) {
		this.bioVerified = bioVerified;
	}
}
