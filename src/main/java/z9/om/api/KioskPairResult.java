/*
 * Confirms a kiosk pairing by returning the paired kiosk's unid and name as two XML attributes,
 * filled through setters and read through getters with no further logic.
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

@ApiDocumentation("Result of pairing a kiosk device via its one-time enrollment code: the kiosk's public key is now pinned.")
@SerializationConditional(exclude = "NO_KIOSK")
@NoObfuscate
@XmlRootElement(name = "KioskPairResult", namespace = "minotro.com")
@XmlType(name = "KioskPairResult", namespace = "minotro.com", propOrder = {
		"kioskUnid",
		"name"
})
@SerializationOrder(propOrder = {	// order of elements in XML representation
		"kioskUnid",
		"name"
})
@Embeddable
public class KioskPairResult {
	
	// Integer rather than int, so an unset unid stays null and is left out of the XML instead of
	// appearing as zero.
	private Integer kioskUnid;
	// Stored as given; it is not checked for null, blank or length here.
	private String name;

    /**
     * Gets the value of kioskUnid.
     */
	@ApiDocumentation("Unid of the paired Kiosk dev.")
	@XmlAttribute
	public Integer getKioskUnid() {
		return kioskUnid;
	}

	public void setKioskUnid(Integer value) {
		this.kioskUnid = value;
	}

    /**
     * Gets the value of name.
     */
	@ApiDocumentation("Name of the paired Kiosk dev.")
	@XmlAttribute
	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

}
