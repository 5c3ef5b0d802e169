/*
 * Describes a one-bit parity element: the bit at its position is computed over a source bit range,
 * optionally narrowed by a mask, with odd or even parity. The position-based constructors always
 * give the element a length of 1, while the copy constructor takes the length from its source. A
 * class-level constraint checks the mask against the source range, and per-property constraints
 * bound the source start and length.
 */
package z9.om.cred.dataformat.binary;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.validation.BinaryValid;
import z9.validation.ParityBinaryElementMaskLengthValid;

@ApiDocumentation("Parity BinaryElement.")
@Community
@Entity
@ParityBinaryElementMaskLengthValid
@ExplicitDiscriminatorValue("PARITY")
@XmlRootElement(name="ParityBinaryElement",namespace="minotro.com")
@XmlType(name="ParityBinaryElement",namespace="minotro.com",propOrder={"odd","srcStart","srcLen","mask"})
public class ParityBinaryElement extends BinaryElement {
	// Primitive, so never null; a default-constructed element means even parity.
	private boolean odd;
	// srcStart and srcLen default to 0. A srcLen of 0 fails its minimum-of-one constraint, so a
	// no-arg instance needs setSrcLen before it validates.
	private int srcStart;
	private int srcLen;
	private String mask;
	
	public ParityBinaryElement() {
		super(BinaryElementType.PARITY);
	}
	// Example: pos 25, odd true, srcStart 13, srcLen 12 describes one odd-parity bit at zero-based
	// position 25, computed over bits 13 through 24 (13 + 12 - 1).
	public ParityBinaryElement(int pos, boolean odd, int srcStart, int srcLen) {
		super(BinaryElementType.PARITY,pos,1);
		this.odd = odd;
		this.srcStart = srcStart;
		this.srcLen = srcLen;
	}
	public ParityBinaryElement(int pos, boolean odd, int srcStart, int srcLen, String mask) {
		super(BinaryElementType.PARITY,pos,1);
		this.odd = odd;
		this.srcStart = srcStart;
		this.srcLen = srcLen;
		this.mask = mask;
	}
	// Copies src's length as it is, so a source whose length was changed from 1 keeps that length
	// in the copy.
	public ParityBinaryElement(ParityBinaryElement src) {
		super(BinaryElementType.PARITY,src.getStart(),src.getLen());
		this.odd = src.isOdd();
		this.srcStart = src.getSrcStart();
		this.srcLen = src.getSrcLen();
		this.mask = src.getMask();
	}

	@ApiDocumentation("true if odd parity, false if even parity.")
	@Community
	@NotNull
	@Column(nullable=false)
	@XmlAttribute
	public boolean isOdd() {
		return odd;
	}
	public void setOdd(boolean odd) {
		this.odd = odd;
	}
	@ApiDocumentation("Starting bit for the source of the parity, zero-based.  srcStart/srcLen does NOT include the parity bit itself.")
	@Community
	@NotNull
	@Column(nullable=false)
	@Min(0)
	@XmlAttribute
	public int getSrcStart() {
		return srcStart;
	}
	public void setSrcStart(int srcStart) {
		this.srcStart = srcStart;
	}
	@ApiDocumentation("Length of the source of the parity. srcStart/srcLen does NOT include the parity bit itself.")
	@Community
	@NotNull
	@Column(nullable=false)
	@Min(1)
	@XmlAttribute
	public int getSrcLen() {
		return srcLen;
	}
	public void setSrcLen(int srcLen) {
		this.srcLen = srcLen;
	}

	// Because its length equals srcLen, each character lines up with one bit of the source range,
	// not with a bit of the whole card.
	@ApiDocumentation("If null, then all bits included in parity calculation.  If not null, then this is a String of '0' and '1' ASCII characters representing the mask.  The mask must be the same length as srcLen.  It should not have 0s/1s for the other bits on the card.")
	@Community
	@BinaryValid
	@XmlAttribute
	public String getMask() {
		return mask;
	}
	public void setMask(String mask) {
		this.mask = mask;
	}
	// Returns true only for PARITY.
	protected boolean validateDiscriminator(BinaryElementType type) {
		return type==BinaryElementType.PARITY;
	}
}
