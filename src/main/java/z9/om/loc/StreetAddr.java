/*
 * Holds a postal address as six nullable text parts. Each part is limited to 255 characters by
 * validation and is written as an XML attribute, in the order line1, line2, city, state or
 * province, postal code, country. It is embeddable in persistence and Serializable. The copy
 * constructor duplicates another address one field at a time, and toString prints only the parts
 * that are set.
 */
package z9.om.loc;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.validation.constraints.Size;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("A street address (or mailing address).")
@Embeddable
@XmlRootElement(name = "StreetAddr", namespace = "minotro.com")
@XmlType(name = "StreetAddr", namespace = "minotro.com", propOrder = {
	"line1",
	"line2",
	"city",
	"stateProvince",
	"postalCode",
	"country"
})
public class StreetAddr implements Serializable {
	// Embedded in Serializable refs such as EvtLocRef, so it must be Serializable too.
	private static final long serialVersionUID = 1L;

	// Only non-null parts are printed, so an empty address prints "StreetAddr []".
	@Override
	public String toString() {
		// For example, line1 "A" and country "B" with every other part null print as "StreetAddr
		// [line1=A, country=B]".
		StringBuilder builder = new StringBuilder();
		builder.append("StreetAddr [");
		if (line1 != null) {
			builder.append("line1=");
			builder.append(line1);
			builder.append(", ");
		}
		if (line2 != null) {
			builder.append("line2=");
			builder.append(line2);
			builder.append(", ");
		}
		if (city != null) {
			builder.append("city=");
			builder.append(city);
			builder.append(", ");
		}
		if (stateProvince != null) {
			builder.append("stateProvince=");
			builder.append(stateProvince);
			builder.append(", ");
		}
		if (postalCode != null) {
			builder.append("postalCode=");
			builder.append(postalCode);
			builder.append(", ");
		}
		// Country is printed last with no trailing separator, because each earlier part ends its
		// own entry with ", ".
		if (country != null) {
			builder.append("country=");
			builder.append(country);
		}
		builder.append("]");
		return builder.toString();
	}

	// None of the parts has a default, so a new address has every part null.
	private String line1;
	private String line2;
	private String city;
	private String stateProvince;
	private String postalCode;
	private String country;

	public StreetAddr() {
	}

	// A null source gives an address with all parts null rather than throwing.
	public StreetAddr(@CheckForNull final StreetAddr src) {
		if (src == null) {
			return;
		}
		// Strings are immutable, so sharing the references gives an independent copy, and a later
		// setter call on either address does not affect the other.
		this.line1 = src.line1;
		this.line2 = src.line2;
		this.city = src.city;
		this.stateProvince = src.stateProvince;
		this.postalCode = src.postalCode;
		this.country = src.country;
	}

	/** Address line 1. */
	@ApiDocumentation("Address line 1.")
	@Size(min = 0, max = 255)
	@XmlAttribute
	public String getLine1() {
		return this.line1;
	}
	// The setters accept any length. The 255-character @Size limit applies only where Bean
	// Validation checks the object.
	public void setLine1(final String v) {
		this.line1 = v;
	}

	/** Address line 2. */
	@ApiDocumentation("Address line 2.")
	@Size(min = 0, max = 255)
	@XmlAttribute
	public String getLine2() {
		return this.line2;
	}
	public void setLine2(final String v) {
		this.line2 = v;
	}

	/** City. */
	@ApiDocumentation("City.")
	@Size(min = 0, max = 255)
	@XmlAttribute
	public String getCity() {
		return this.city;
	}
	public void setCity(final String v) {
		this.city = v;
	}

	/** State or province. */
	@ApiDocumentation("State or province.")
	@Size(min = 0, max = 255)
	@XmlAttribute
	public String getStateProvince() {
		return this.stateProvince;
	}
	public void setStateProvince(final String v) {
		this.stateProvince = v;
	}

	/** Postal code (ZIP code). */
	@ApiDocumentation("Postal code (ZIP code).")
	@Size(min = 0, max = 255)
	@XmlAttribute
	public String getPostalCode() {
		return this.postalCode;
	}
	public void setPostalCode(final String v) {
		this.postalCode = v;
	}

	/** Country. */
	@ApiDocumentation("Country.")
	@Size(min = 0, max = 255)
	@XmlAttribute
	public String getCountry() {
		return this.country;
	}
	public void setCountry(final String v) {
		this.country = v;
	}
}
