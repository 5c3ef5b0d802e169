/*
 * Describes a binary element that carries a data field's value in a bit range, using the inherited
 * start and length, with optional add, multiply and shift adjustments and an optional required
 * value. The class only stores these settings. Its constructors of growing arity fill successively
 * more of them and leave the rest null, and the copy constructor copies all of them from another
 * element. Annotations on each getter bind the value to a database column, an XML attribute and
 * validation rules, and the serialized attributes follow the listed property order.
 */
package z9.om.cred.dataformat.binary;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationOrder;
import z9.om.cred.dataformat.DataFormatField;

@ApiDocumentation("Data field BinaryElement.")
@Community
@Entity
@ExplicitDiscriminatorValue("FIELD")
@XmlRootElement(name="FieldBinaryElement",namespace="minotro.com")
@XmlType(name="FieldBinaryElement",namespace="minotro.com",propOrder={"field","add","multiply","shift","staticValue"})
@SerializationOrder(propOrder={"field","add","multiply","shift","staticValue"})
public class FieldBinaryElement extends BinaryElement {
	// Marked required on its getter, so an instance built with the no-arg constructor fails
	// validation until setField is called.
	private DataFormatField field;
	// add, multiply and shift are wrapper types because null is their "not used" value; a
	// primitive would always carry a number.
	private BigInteger add;
	private BigInteger multiply;
	private Integer shift;
	private BigInteger staticValue;
	
	public FieldBinaryElement() {
		super(BinaryElementType.FIELD);
	}
	// Leaves add, multiply, shift and staticValue null.
	public FieldBinaryElement(int start, int len, DataFormatField field) {
		super(BinaryElementType.FIELD,start,len);
		this.field = field;
	}
	// The null assignments to multiply and shift only restate the default.
	public FieldBinaryElement(int start, int len, DataFormatField field, BigInteger add) {
		super(BinaryElementType.FIELD,start,len);
		this.field = field;
		this.add = add;
		this.multiply = null;
		this.shift = null;
	}
	public FieldBinaryElement(int start, int len, DataFormatField field, BigInteger add, BigInteger multiply) {
		super(BinaryElementType.FIELD,start,len);
		this.field = field;
		this.add = add;
		this.multiply = multiply;
		this.shift = null;
	}
	public FieldBinaryElement(int start, int len, DataFormatField field, BigInteger add, BigInteger multiply, Integer shift) {
		super(BinaryElementType.FIELD,start,len);
		this.field = field;
		this.add = add;
		this.multiply = multiply;
		this.shift = shift;
	}
	// Only this constructor and the copy constructor set staticValue; every shorter constructor
	// leaves it null.
	public FieldBinaryElement(int start, int len, DataFormatField field, BigInteger add, BigInteger multiply, Integer shift, BigInteger staticValue) {
		super(BinaryElementType.FIELD,start,len);
		this.field = field;
		this.add = add;
		this.multiply = multiply;
		this.shift = shift;
		this.staticValue = staticValue;
	}
	// src must not be null. BigInteger values are immutable, so sharing them with src cannot let
	// one element's change reach the other.
	public FieldBinaryElement(FieldBinaryElement src) {
		super(BinaryElementType.FIELD,src.getStart(),src.getLen());
		this.field = src.getField();
		this.add = src.getAdd();
		this.multiply = src.getMultiply();
		this.shift = src.getShift();
		this.staticValue = src.getStaticValue();
	}
	
	@ApiDocumentation("Which field.")
	@Community
	@NotNull
	@Column(nullable=false)
	@XmlAttribute
	public DataFormatField getField() {
		return field;
	}
	public void setField(DataFormatField field) {
		this.field = field;
	}
	// Stored in a column named addValue rather than one named after the property.
	@ApiDocumentation("If not null, add this constant to the field to get the final value.  Applied before \"multiply\" and \"shift\".")
	@Column(name="addValue")
	@XmlAttribute
	public BigInteger getAdd() {
		return add;
	}
	public void setAdd(BigInteger add) {
		this.add = add;
	}
	@ApiDocumentation("If not null, multiply this constant by the field to get the final value.  Applied after \"add\" but before \"shift\".")
	@XmlAttribute
	public BigInteger getMultiply() {
		return multiply;
	}
	public void setMultiply(BigInteger multiply) {
		this.multiply = multiply;
	}
	// Being an Integer rather than an int, an absent shift stays null instead of becoming 0.
	@ApiDocumentation("If not null, shift the field value to the left by this amount to get the final value.  Applied after \"add\" and \"multiply\".")
	@XmlAttribute
	public Integer getShift() {
		return shift;
	}
	public void setShift(Integer shift) {
		this.shift = shift;
	}
	// Constrained to zero or more only when present; null is accepted.
	@ApiDocumentation("If the field value must be a certain value, (e.g. a fixed facility code), staticValue can be set to indicate that.  Note that for facility code, this can be left null, and the facility code can be specified in the CredTemplate, or Cred. ")
	@Community
	@Min(0)
	@XmlAttribute
	public BigInteger getStaticValue() {
		return staticValue;
	}
	public void setStaticValue(BigInteger staticValue) {
		this.staticValue = staticValue;
	}
	// Returns true only for FIELD, so any discriminator check that consults it rejects other
	// element types for this class.
	protected boolean validateDiscriminator(BinaryElementType type) {
		return type==BinaryElementType.FIELD;
	}
}
