/*
 * Holds an RGB color as three nullable Integer components that persist embedded in an owning
 * entity and serialize as XML attributes. A color counts as empty when any component is null, and
 * both the packed-integer and HTML-string conversions return null in that case.
 * parseHtmlColorString turns a '#'-prefixed hex string back into a Color, and static constants
 * supply common colors built with the int constructor.
 */
package z9.om;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;
import javax.persistence.Transient;
import javax.validation.constraints.Min;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.util.Bytes;

@ApiDocumentation("A color (red, green, blue).")
@Embeddable
@XmlType(name="Color", namespace="minotro.com", propOrder={
		"red",
		"green",
		"blue"
})
public class Color {
	
	// Each component is expected in 0-255; a null in any one of them makes the whole color empty.
	private Integer red;
	private Integer green;
	private Integer blue;
	
	public Color() {
	}
	
	// A null source leaves all three components null, giving an empty color instead of throwing.
	public Color(@CheckForNull Color src) {
		if (src==null) { return; }
		red = src.red;
		green = src.green;
		blue = src.blue;
	}
	
	public Color(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
	
	// @Min(0) constrains only the lower end; the 255 upper limit is stated in the documentation
	// and is not validated by these annotations.
	@ApiDocumentation("Red value of the color, 0-255.")
	@Min(0)
	@XmlAttribute
	public Integer getRed() {
		return red;
	}
	
	public void setRed(Integer val) {
		this.red = val;
	}
	
	@ApiDocumentation("Green value of the color, 0-255.")
	@Min(0)
	@XmlAttribute
	public Integer getGreen() {
		return green;
	}
	
	public void setGreen(Integer val) {
		this.green = val;
	}
	
	@ApiDocumentation("Blue value of the color, 0-255.")
	@Min(0)
	@XmlAttribute
	public Integer getBlue() {
		return blue;
	}
	
	public void setBlue(Integer val) {
		this.blue = val;
	}
	
	// True when any single component is null, not only when all are; the transient markers keep it
	// from being persisted or serialized as a property.
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() {
		return (
			(red==null) ||
			(green==null) ||
			(blue==null)
		);
	}
	
	@CheckForNull
	public Integer toIntegerValue() {
		if (isEmpty()) {
			return null;
		}
		// Packs the components as 0xRRGGBB; for ORANGE (255,165,0) this gives 255*65536 + 165*256
		// + 0 = 16753920.
		return (
			red * 65536 +
			green * 256 +
			blue
		);
	}
	
	@CheckForNull
	public String toHtmlColorString() {
		if (isEmpty()) {
			return null;
		}
		// byteValue keeps only the low 8 bits of each component, so this relies on values staying
		// in 0-255; the joined hex digits are upper-cased before the '#' is prepended.
		return "#" + (
			Bytes.toHexString(red.byteValue()) +
			Bytes.toHexString(green.byteValue()) +
			Bytes.toHexString(blue.byteValue())
		).toUpperCase();
	}
	
	/**
	 * Parse an HTML color string.
	 * The string can be either:
	 * 	- an octothorpe followed by a six-digit hex value (#AABBCC)
	 *  - an octothorpe followed by a three-digit hex value (#ABC), which is interpreted as #AABBCC
	 * @return the {@link Color}
	 * @throws NumberFormatException if the input string has an illegal format
	 */
	public static Color parseHtmlColorString(@NonNull String s) {
		// An empty string also fails here; the '#' is stripped next, so the length check sees only
		// the hex digits, e.g. 3 for '#ABC'.
		if (s.startsWith("#")==false) {
			throw new NumberFormatException("parseHtmlColorString: must start with #: " + s);
		}
		s = s.substring(1);
		Color result = new Color();
		// Example: '#F80' gives red 15*17=255, green 8*17=136, blue 0*17=0, the same color as
		// '#FF8800'.
		if (s.length()==3) {
			// 3-digit #ABC: each digit is doubled (0xA -> 0xAA)
			result.setRed(Bytes.unsignedByteToInt(Bytes.hexCharToNybble(s.charAt(0))) * 17);
			result.setGreen(Bytes.unsignedByteToInt(Bytes.hexCharToNybble(s.charAt(1))) * 17);
			result.setBlue(Bytes.unsignedByteToInt(Bytes.hexCharToNybble(s.charAt(2))) * 17);
		} else if (s.length()==6) {
			// 6-digit #AABBCC
			result.setRed(Bytes.unsignedByteToInt(Bytes.byteFromHexString(s.substring(0, 2))));
			result.setGreen(Bytes.unsignedByteToInt(Bytes.byteFromHexString(s.substring(2, 4))));
			result.setBlue(Bytes.unsignedByteToInt(Bytes.byteFromHexString(s.substring(4, 6))));
		} else {
			throw new NumberFormatException("parseHtmlColorString: hex component must have length of 3 or 6: " + s);
		}
		return result;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Color [");
		if (red!=null) {
			builder.append("red=");
			builder.append(red);
			builder.append(", ");
		}
		if (green!=null) {
			builder.append("green=");
			builder.append(green);
			builder.append(", ");
		}
		if (blue!=null) {
			builder.append("blue=");
			builder.append(blue);
		}
		builder.append("]");
		return builder.toString();
	}
	
	/*
	 * Standard HTML colors as "Color" objects:
	 */
	
	// red
	public static final Color RED = new Color(255,   0,   0);
	
	// green
	public static final Color GREEN = new Color(  0, 255,   0);
	
	// blue
	public static final Color BLUE = new Color(  0,   0, 255);

	// yellow
	public static final Color YELLOW = new Color(255, 255,   0);
	
	// cyan
	public static final Color CYAN = new Color(  0, 255, 255);
	
	// magenta
	public static final Color MAGENTA = new Color(255,   0, 255);
	
	// orange
	public static final Color ORANGE = new Color(255, 165,   0);
	
	// black
	public static final Color BLACK = new Color(  0,   0,   0);
	
	// white
	public static final Color WHITE = new Color(255, 255, 255);
	
}
