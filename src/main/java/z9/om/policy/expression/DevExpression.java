package z9.om.policy.expression;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;

import z9.meta.annotations.ApiDocumentation;
import z9.om.dev.Dev;
import z9.om.dev.GeneralDevRestriction;

/**
 * A specification of a fixed or variable Dev.
 */
@ApiDocumentation("A specification of a fixed or variable Dev.")
@Embeddable
@XmlType(namespace = "minotro.com", name = "DevExpression", propOrder = { "type", "generalDevRestriction" })
public class DevExpression {

	/**
	 * Expression type.
	 */
	private DevExpressionType type;

	/**
	 * Device restriction.
	 */
	private GeneralDevRestriction generalDevRestriction = new GeneralDevRestriction();

	/**
	 * Empty constructor.
	 */
	public DevExpression() {
	}

	/**
	 * Convenience constructor for a specific type device expression.
	 * 
	 * @param dev
	 *            device
	 */
	public DevExpression(final Dev dev) {
		// A single device is wrapped in a restriction and the type is set to SPECIFIC, the only
		// type that reads the restriction.
		this.type = DevExpressionType.SPECIFIC;
		this.generalDevRestriction = new GeneralDevRestriction(dev);
	}

	/**
	 * Constructor.
	 * 
	 * @param type
	 *            Type of device source.
	 */
	public DevExpression(final DevExpressionType type) {
		// generalDevRestriction keeps its empty default here.
		this.type = type;
	}

	/**
	 * Copy constructor.
	 * 
	 * @param src
	 *            DevExpression to copy
	 */
	public DevExpression(@NonNull final DevExpression src) {
		this.type = src.getType();
		// The restriction is copied rather than shared, so a later change to the copy does not
		// affect src; a null restriction stays null.
		this.generalDevRestriction = src.getGeneralDevRestriction() == null ? null : new GeneralDevRestriction(src.getGeneralDevRestriction());
	}

	/**
	 * Get the expression type.
	 * 
	 * @return type
	 */
	@ApiDocumentation("Expression type.")
	@Column(name = "devExpressionType")
	@XmlAttribute
	public DevExpressionType getType() {
		return this.type;
	}

	/**
	 * Set the expression type.
	 * 
	 * @param type
	 *            type
	 */
	public void setType(final DevExpressionType type) {
		this.type = type;
	}

	/**
	 * Get the device restriction.
	 * 
	 * @return restriction
	 */
	@ApiDocumentation("Device restriction.")
	@Embedded
	public GeneralDevRestriction getGeneralDevRestriction() {
		return this.generalDevRestriction;
	}

	/**
	 * Set the device restriction.
	 * 
	 * @param generalDevRestriction
	 *            restriction
	 */
	public void setGeneralDevRestriction(final GeneralDevRestriction generalDevRestriction) {
		this.generalDevRestriction = generalDevRestriction;
	}
}
