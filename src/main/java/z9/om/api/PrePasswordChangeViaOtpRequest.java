/*
 * Request body for the prePasswordChangeViaOtp call that holds only a username. It is embeddable
 * and is also an XML root element.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;

@ApiDocumentation("Request body for: /prePasswordChangeViaOtp")
@Embeddable
@XmlRootElement(name="PrePasswordChangeViaOtpRequest", namespace="minotro.com")
@XmlType(name="PrePasswordChangeViaOtpRequest", namespace="minotro.com", propOrder={"username"})
public class PrePasswordChangeViaOtpRequest {
	private String username;
	
	// Without XmlAttribute, JAXB's default mapping writes username as a child element rather than
	// an attribute.
	@ApiDocumentation("username")
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
