package z9.om.policy.expression;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.credholder.CredHolder;
import z9.om.credholder.GeneralCredHolderRestriction;
import z9.om.credholder.LookupCredHolderRestriction;
import z9.om.credholder.SpecificCredHolderRestriction;

/**
 * A specification of a fixed or variable CredHolder.
 */
@ApiDocumentation("A specification of a fixed or variable CredHolder.")
@SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
@Embeddable
@XmlType(namespace = "minotro.com", name = "CredHolderExpression", propOrder = { "type", "credHolderRestriction" })
public class CredHolderExpression {

	/**
	 * Expression type.
	 */
	private CredHolderExpressionType type;

	/**
	 * Restriction on the CredHolder.
	 */
	private GeneralCredHolderRestriction credHolderRestriction = new GeneralCredHolderRestriction();

	/**
	 * Empty constructor.
	 */
	public CredHolderExpression() {
	}

	/**
	 * Convenience constructor for a specific type CredHolder expression.
	 * 
	 * @param credHolders
	 *            CredHolders
	 */
	public CredHolderExpression(final CredHolder... credHolders) {
		// Sets SPECIFIC, because credHolderRestriction is only used for that type.
		this.type = CredHolderExpressionType.SPECIFIC;
		this.credHolderRestriction = new GeneralCredHolderRestriction(new SpecificCredHolderRestriction(credHolders));
	}

	/**
	 * Convenience constructor for a specific type CredHolder expression.
	 * 
	 * @param credHolders
	 *            CredHolders
	 */
	public CredHolderExpression(@NonNull final Set<CredHolder> credHolders) {
		// The set must not be null, as the NonNull annotation states.
		this.type = CredHolderExpressionType.SPECIFIC;
		this.credHolderRestriction = new GeneralCredHolderRestriction(new SpecificCredHolderRestriction(credHolders));
	}

	/**
	 * Convenience constructor for a specific type CredHolder expression with a lookup restriction.
	 * 
	 * @param lookupCredHolderRestriction
	 *            lookup information
	 */
	public CredHolderExpression(final LookupCredHolderRestriction lookupCredHolderRestriction) {
		// A lookup restriction is still SPECIFIC; the holder is resolved through the lookup rather
		// than listed.
		this.type = CredHolderExpressionType.SPECIFIC;
		this.credHolderRestriction = new GeneralCredHolderRestriction(lookupCredHolderRestriction);
	}

	/**
	 * Constructor.
	 * 
	 * @param type
	 *            Type of CredHolder source.
	 */
	public CredHolderExpression(final CredHolderExpressionType type) {
		// credHolderRestriction keeps its empty default, which EVT_TRIGGER does not use.
		this.type = type;
	}

	/**
	 * Get the expression type.
	 * 
	 * @return type
	 */
	@ApiDocumentation("Expression type.")
	@Column(name = "credHolderExpressionType")
	@XmlAttribute
	public CredHolderExpressionType getType() {
		return this.type;
	}

	/**
	 * Set the expression type.
	 * 
	 * @param type
	 *            type
	 */
	public void setType(final CredHolderExpressionType type) {
		this.type = type;
	}

	/**
	 * Get the restriction on the CredHolder.
	 * 
	 * @return restriction
	 */
	@ApiDocumentation("Restriction on the CredHolder.")
	@Embedded
	public GeneralCredHolderRestriction getCredHolderRestriction() {
		return this.credHolderRestriction;
	}

	/**
	 * Set the restriction on the CredHolder.
	 * 
	 * @param credHolderRestriction
	 *            Restriction
	 */
	public void setCredHolderRestriction(final GeneralCredHolderRestriction credHolderRestriction) {
		// Null is accepted and replaces the empty default restriction.
		this.credHolderRestriction = credHolderRestriction;
	}
}
