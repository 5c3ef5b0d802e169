/*
 * Returns a newly issued enrollment code for a kiosk together with the kiosk's unid and the code's
 * expiry time, all as XML attributes set and read through plain accessors. The class only carries
 * these values; nothing here makes the code one-time or enforces its expiry.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.obfuscation.NoObfuscate;

@ApiDocumentation("Result of generating a one-time enrollment code for a kiosk: shown as text / QR for the kiosk to present to /kiosk/pair before it expires.")
@SerializationConditional(exclude = "NO_KIOSK")
@NoObfuscate
@XmlRootElement(name = "KioskEnrollmentCodeResult", namespace = "minotro.com")
@XmlType(name = "KioskEnrollmentCodeResult", namespace = "minotro.com", propOrder = {
		"kioskUnid",
		"enrollmentCode",
		"enrollmentCodeExpires"
})
@SerializationOrder(propOrder = {	// order of elements in XML representation
		"kioskUnid",
		"enrollmentCode",
		"enrollmentCodeExpires"
})
@Embeddable
public class KioskEnrollmentCodeResult {
	
	private Integer kioskUnid;
	// Stored exactly as set; its format and length are not checked here.
	private String enrollmentCode;
	// A mutable java.util.Date held by reference, so changing the object passed to the setter or
	// returned by the getter also changes this result's expiry.
	private Date enrollmentCodeExpires;

    /**
     * Gets the value of kioskUnid.
     */
	@ApiDocumentation("Unid of the Kiosk dev.")
	@XmlAttribute
	public Integer getKioskUnid() {
		return kioskUnid;
	}

	public void setKioskUnid(Integer value) {
		this.kioskUnid = value;
	}

    /**
     * Gets the value of enrollmentCode.
     */
	@ApiDocumentation("The one-time enrollment code to present to the kiosk.")
	@XmlAttribute
	public String getEnrollmentCode() {
		return enrollmentCode;
	}

	public void setEnrollmentCode(String value) {
		this.enrollmentCode = value;
	}

    /**
     * Gets the value of enrollmentCodeExpires.
     */
	@ApiDocumentation("When the enrollment code expires.")
	@XmlAttribute
	public Date getEnrollmentCodeExpires() {
		return enrollmentCodeExpires;
	}

	public void setEnrollmentCodeExpires(Date value) {
		this.enrollmentCodeExpires = value;
	}

}
