package z9.om.policy.expression;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.meta.annotations.ApiDocumentation;
import z9.om.cred.Cred;
import z9.om.cred.GeneralCredRestriction;
import z9.om.cred.LookupCredRestriction;
import z9.om.cred.SpecificCredRestriction;
import z9.om.evt.EvtCredRef;

/**
 * A specification of a fixed or variable Cred.
 */
@ApiDocumentation("A specification of a fixed or variable Cred.")
@Embeddable
@XmlType(namespace = "minotro.com", name = "CredExpression", propOrder = { "type", "credRestriction" })
public class CredExpression {

	/**
	 * The type of cred expression.
	 */
	private CredExpressionType type;

	/**
	 * Credential restriction determining the credential, for CredExpressionType.SPECIFIC.
	 */
	private GeneralCredRestriction credRestriction = new GeneralCredRestriction();

	/**
	 * Empty constructor.
	 */
	public CredExpression() {
	}

	/**
	 * Convenience constructor for a specific type credential expression.
	 * 
	 * @param creds
	 *            credentials
	 */
	public CredExpression(final Cred... creds) {
		// Each convenience constructor sets SPECIFIC, because credRestriction is only used for
		// that type.
		this.type = CredExpressionType.SPECIFIC;
		this.credRestriction = new GeneralCredRestriction(new SpecificCredRestriction(creds));
	}

	/**
	 * Convenience constructor for a specific type credential expression.
	 * 
	 * @param creds
	 *            credential references
	 */
	public CredExpression(final EvtCredRef... creds) {
		// Same as the Cred varargs form, but built from event credential references instead of
		// Cred objects.
		this.type = CredExpressionType.SPECIFIC;
		this.credRestriction = new GeneralCredRestriction(new SpecificCredRestriction(creds));
	}

	/**
	 * Convenience constructor for a specific type credential expression.
	 * 
	 * @param creds
	 *            credentials
	 */
	public CredExpression(@NonNull final Set<Cred> creds) {
		// The set must not be null, as the NonNull annotation states.
		this.type = CredExpressionType.SPECIFIC;
		this.credRestriction = new GeneralCredRestriction(new SpecificCredRestriction(creds));
	}

	/**
	 * Convenience constructor for a specific type credential expression with a lookup restriction.
	 * 
	 * @param lookupCredRestriction
	 *            lookup information
	 */
	public CredExpression(final LookupCredRestriction lookupCredRestriction) {
		// A lookup restriction also counts as SPECIFIC; the credential is resolved through the
		// lookup rather than listed.
		this.type = CredExpressionType.SPECIFIC;
		this.credRestriction = new GeneralCredRestriction(lookupCredRestriction);
	}

	/**
	 * Constructor.
	 * 
	 * @param type
	 *            Type of cred source.
	 */
	public CredExpression(final CredExpressionType type) {
		// credRestriction keeps its empty default here; for trigger-sourced types it is ignored.
		this.type = type;
	}

	/**
	 * Get the type of cred expression
	 * 
	 * @return Type of cred expression
	 */
	@ApiDocumentation("The type of cred expression.")
	@Column(name = "credExpressionType")
	@XmlAttribute
	public CredExpressionType getType() {
		return this.type;
	}

	/**
	 * Set the type of cred expression.
	 * 
	 * @param type
	 *            Type of cred expression.
	 */
	public void setType(final CredExpressionType type) {
		this.type = type;
	}

	/**
	 * Get credential restriction determining the credential, for CredExpressionType.SPECIFIC.
	 * 
	 * @return cred restriction
	 */
	@ApiDocumentation("Credential restriction determining the credential, for CredExpressionType.SPECIFIC.")
	@Embedded
	public GeneralCredRestriction getCredRestriction() {
		return this.credRestriction;
	}

	/**
	 * Set credential restriction determining the credential, for CredExpressionType.SPECIFIC.
	 * 
	 * @param credRestriction
	 *            cred restriction
	 */
	public void setCredRestriction(final GeneralCredRestriction credRestriction) {
		// Null is accepted and replaces the empty default, so readers of this value must allow for
		// null.
		this.credRestriction = credRestriction;
	}
}
