/*
 * Gives a kiosk a small view of a visit: its unid, status name, visitor name, scheduled arrival
 * and departure, and an optional check-in token, each a separate XML attribute written in the
 * propOrder sequence. Status is kept as a plain string rather than an enum, so this type does not
 * limit which values appear. Every field is set and read through plain accessors with no logic
 * between them.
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

@ApiDocumentation("Minimal visit summary returned to a kiosk device; deliberately not the full Visit.")
@SerializationConditional(exclude = "NO_KIOSK")
@NoObfuscate
@XmlRootElement(name = "KioskVisitResult", namespace = "minotro.com")
@XmlType(name = "KioskVisitResult", namespace = "minotro.com", propOrder = {
		"visitUnid",
		"status",
		"visitorName",
		"scheduledArrival",
		"scheduledDeparture",
		"token"
})
@SerializationOrder(propOrder = {	// order of elements in XML representation
		"visitUnid",
		"status",
		"visitorName",
		"scheduledArrival",
		"scheduledDeparture",
		"token"
})
@Embeddable
public class KioskVisitResult {
	
	private Integer visitUnid;
	// Accepts any string, including null; nothing in this class ties it to the VisitStatus names
	// listed in its documentation.
	private String status;
	private String visitorName;
	// Both schedule dates are held by reference as mutable java.util.Date objects, and nothing
	// here checks that arrival comes before departure.
	private Date scheduledArrival;
	private Date scheduledDeparture;
	// Defaults to null, so the token attribute is omitted from the XML unless setToken is called
	// with a value.
	private String token;

    /**
     * Gets the value of visitUnid.
     */
	@ApiDocumentation("Unid of the Visit.")
	@XmlAttribute
	public Integer getVisitUnid() {
		return visitUnid;
	}

	public void setVisitUnid(Integer value) {
		this.visitUnid = value;
	}

    /**
     * Gets the value of status.
     */
	@ApiDocumentation("VisitStatus name (e.g. PRE_REGISTERED, APPROVED, CHECKED_IN, CHECKED_OUT).")
	@XmlAttribute
	public String getStatus() {
		return status;
	}

	public void setStatus(String value) {
		this.status = value;
	}

    /**
     * Gets the value of visitorName.
     */
	@ApiDocumentation("Visitor display name.")
	@XmlAttribute
	public String getVisitorName() {
		return visitorName;
	}

	public void setVisitorName(String value) {
		this.visitorName = value;
	}

    /**
     * Gets the value of scheduledArrival.
     */
	@ApiDocumentation("Scheduled arrival.")
	@XmlAttribute
	public Date getScheduledArrival() {
		return scheduledArrival;
	}

	public void setScheduledArrival(Date value) {
		this.scheduledArrival = value;
	}

    /**
     * Gets the value of scheduledDeparture.
     */
	@ApiDocumentation("Scheduled departure.")
	@XmlAttribute
	public Date getScheduledDeparture() {
		return scheduledDeparture;
	}

	public void setScheduledDeparture(Date value) {
		this.scheduledDeparture = value;
	}

    /**
     * Gets the value of token.  The visit's opaque check-in token, returned here only for a
     * kiosk-created walk-in; null otherwise.
     */
	@ApiDocumentation("The visit's opaque check-in token. Returned ONLY for a kiosk-created walk-in; null otherwise.")
	@XmlAttribute
	public String getToken() {
		return token;
	}

	// Passing null clears the token, which drops the attribute from the XML again.
	public void setToken(String value) {
		this.token = value;
	}

}
