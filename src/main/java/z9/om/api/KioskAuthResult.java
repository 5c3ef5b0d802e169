/*
 * Reports a finished kiosk authentication as two XML attributes, the session token and the kiosk's
 * unid, each set and read through its own setter and getter with no checks or derived values.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.obfuscation.NoObfuscate;

@ApiDocumentation("Result of a successful kiosk device authentication: a session whose principal is the kiosk device.")
@SerializationConditional(exclude = "NO_KIOSK")
@NoObfuscate
@XmlRootElement(name = "KioskAuthResult", namespace = "minotro.com")
@XmlType(name = "KioskAuthResult", namespace = "minotro.com", propOrder = {
		"sessionToken",
		"kioskUnid"
})
@SerializationOrder(propOrder = {	// order of elements in XML representation
		"sessionToken",
		"kioskUnid"
})
@Embeddable
public class KioskAuthResult {
	
	// Opaque token string; the class stores it as given and never parses or validates it.
	private String sessionToken;
	// Boxed Integer, so it can be null when unset, and JAXB then omits the attribute rather than
	// writing zero.
	private Integer kioskUnid;

    /**
     * Gets the value of sessionToken.
     */
	@ApiDocumentation("The session token for subsequent kiosk API calls.")
	@XmlAttribute
	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String value) {
		this.sessionToken = value;
	}

    /**
     * Gets the value of kioskUnid.
     */
	@ApiDocumentation("Unid of the authenticated Kiosk dev.")
	@XmlAttribute
	public Integer getKioskUnid() {
		return kioskUnid;
	}

	public void setKioskUnid(Integer value) {
		this.kioskUnid = value;
	}

}
