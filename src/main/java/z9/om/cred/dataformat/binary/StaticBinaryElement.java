/*
 * Describes a binary element whose bits at its start and length always hold one constant,
 * non-negative value instead of data from a field. It stores only that value. Constructors set the
 * type to STATIC, and the copy constructor reuses the start, length and value of its source.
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

@ApiDocumentation("Static (fixed) BinaryElement.")
@Community
@Entity
@ExplicitDiscriminatorValue("STATIC")
@XmlRootElement(name="StaticBinaryElement",namespace="minotro.com")
@XmlType(name="StaticBinaryElement",namespace="minotro.com",propOrder={"value"})
public class StaticBinaryElement extends BinaryElement {
	// Required and non-negative. A no-arg instance leaves it null and fails validation until
	// setValue is called.
	private BigInteger value;

	public StaticBinaryElement() {
		super(BinaryElementType.STATIC);
	}
	public StaticBinaryElement(int start, int len, BigInteger value) {
		super(BinaryElementType.STATIC,start,len);
		this.value = value;
	}
	// The BigInteger is shared with src, which is harmless because it is immutable.
	public StaticBinaryElement(StaticBinaryElement src) {
		super(BinaryElementType.STATIC,src.getStart(),src.getLen());
		this.value = src.getValue();
	}
	
	@ApiDocumentation("The static value.")
	@Community
	@Min(0)
	@NotNull
	@Column(nullable=false)
	@XmlAttribute
	public BigInteger getValue() {
		return value;
	}
	public void setValue(BigInteger value) {
		this.value = value;
	}
	protected boolean validateDiscriminator(BinaryElementType type) {
		return type==BinaryElementType.STATIC;
	}
}
