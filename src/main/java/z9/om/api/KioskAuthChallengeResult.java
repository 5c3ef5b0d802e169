/*
 * Holds the one challenge string sent to a kiosk during authentication, read and written through a
 * plain getter and setter and written as an XML attribute of a root element; the class has no
 * logic of its own.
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

@ApiDocumentation("Challenge issued to a kiosk device during authentication: the kiosk signs the challenge with its private key.")
@SerializationConditional(exclude = "NO_KIOSK")
@NoObfuscate
@XmlRootElement(name = "KioskAuthChallengeResult", namespace = "minotro.com")
@XmlType(name = "KioskAuthChallengeResult", namespace = "minotro.com", propOrder = {
		"challenge"
})
@SerializationOrder(propOrder = {	// order of elements in XML representation
		"challenge"
})
@Embeddable
public class KioskAuthChallengeResult {
	
	// Stays null until setChallenge runs, and while it is null JAXB leaves the challenge attribute
	// out of the XML.
	private String challenge;

    /**
     * Gets the value of challenge.
     */
	@ApiDocumentation("The challenge to sign (base64), ECDSA-SHA256, raw challenge bytes as the signed content.")
	@XmlAttribute
	public String getChallenge() {
		return challenge;
	}

	public void setChallenge(String value) {
		this.challenge = value;
	}

}
