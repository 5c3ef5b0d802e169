/*
 * Describes the length prefix of a variable-length sequence in a smart format. It records only how
 * long the encoded length value is, and its own element length stays null.
 */
package z9.om.cred.dataformat.smart;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.validation.constraints.Min;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Length SmartElement - encodes a variable length sequence of elements prefixed by the length itself.")
@SerializationConditional(exclude={"NO_SMART_CARD"})
@Entity
@ExplicitDiscriminatorValue("LENGTH")
@XmlType(name="LengthSmartElement",namespace="minotro.com",propOrder="lengthLen")
public class LengthSmartElement extends SmartElement {
	private int lengthLen;
	public LengthSmartElement() {
		super(SmartElementType.LENGTH);
	}
	// The base constructor gets null for len, and start may also be null. A no-arg instance leaves
	// lengthLen at 0, which fails its minimum of one until set.
	public LengthSmartElement(Integer start, int lengthLen) {
		super(SmartElementType.LENGTH,start,null);
		this.lengthLen = lengthLen;
	}
	@ApiDocumentation("The length of the encoded length value.")
	@Min(1)
	@XmlAttribute
	public int getLengthLen() {
		return lengthLen;
	}
	public void setLengthLen(int lengthLen) {
		this.lengthLen = lengthLen;
	}
	protected boolean validateDiscriminator(SmartElementType type) {
		return type==SmartElementType.LENGTH;
	}
}
