package z9.om.policy.expression;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;

/**
 * An Integer expression, either a constant or from a parameter.
 */
@ApiDocumentation("An Integer expression, either a constant or from a parameter.")
@Embeddable
@XmlType(namespace = "minotro.com", name = "IntExpression", propOrder = { "type", "constantValue" })
public class IntExpression {

	/**
	 * Expression type.
	 */
	private IntExpressionType type = IntExpressionType.CONSTANT;

	/**
	 * Constant value for type = IntExpressionType.CONSTANT.
	 */
	private Integer constantValue;

	/**
	 * Constructor.
	 */
	public IntExpression() {
	}

	/**
	 * Constructor.
	 * 
	 * @param type
	 *            Type
	 */
	public IntExpression(final IntExpressionType type) {
		// constantValue is left null; for CONSTANT that makes isEmpty return true.
		this.type = type;
	}

	/**
	 * Constructor.
	 * 
	 * @param constantValue
	 *            Value.
	 */
	public IntExpression(final Integer constantValue) {
		// Null is allowed here; the result then counts as empty.
		this.constantValue = constantValue;
		this.type = IntExpressionType.CONSTANT;
	}

	/**
	 * Get the expression type.
	 * 
	 * @return type
	 */
	@ApiDocumentation("Expression type.")
	@XmlAttribute
	public IntExpressionType getType() {
		return this.type;
	}

	/**
	 * Set the expression type.
	 * 
	 * @param type
	 *            type
	 */
	public void setType(final IntExpressionType type) {
		this.type = type;
	}

	/**
	 * Get the constant value.
	 * 
	 * @return value
	 */
	@ApiDocumentation("Constant value for IntExpressionType.CONSTANT.")
	@XmlAttribute
	public Integer getConstantValue() {
		return this.constantValue;
	}

	/**
	 * Set the constant value.
	 * 
	 * @param constantValue
	 *            value
	 */
	public void setConstantValue(final Integer constantValue) {
		this.constantValue = constantValue;
	}

	/**
	 * Test expression is empty
	 * 
	 * @return True if empty
	 */
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() {
		// Empty when the type is null, or when it is CONSTANT with no value. A parameter-sourced
		// type is never empty: for example, KEYPAD_COMMAND_TRIGGER_PARAMETER with a null value
		// returns false.
		return this.type == null || this.type == IntExpressionType.CONSTANT && this.constantValue == null;
	}
}
