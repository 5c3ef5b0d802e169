/*
 * Returns a single value from a ping: the number of seconds left before the session expires. It is
 * embeddable, so it can be stored inside an owning entity, and it is serialized as a root element
 * with one attribute.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;

@ApiDocumentation("Information returned from a ping call.")
@SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
@XmlRootElement(name="PingResult", namespace="minotro.com")
@XmlType(name="PingResult", namespace="minotro.com", propOrder={
		"sessionRemainingSecs"
})
@SerializationOrder(propOrder={
		"sessionRemainingSecs"
})
@Embeddable
public class PingResult {
	// Boxed so it can be null; JAXB then writes no sessionRemainingSecs attribute.
	private Integer sessionRemainingSecs;
	
	// Needed by JAXB and the persistence provider, which create an instance before setting its
	// fields.
	public PingResult() {
		// intentionally blank
	}
	
	// Stores the given value as is, including null, zero or a negative number.
	public PingResult(Integer sessionRemainingSecs) {
		this.sessionRemainingSecs = sessionRemainingSecs;
	}
	
	/** How many seconds are remaining in the session before it expires (if not extended by any calls
	 * which extend it). */
	@ApiDocumentation("How many seconds are remaining in the session before it expires (if not extended by any calls "
			+ "which extend it).")
	@XmlAttribute
	public Integer getSessionRemainingSecs() {
		return sessionRemainingSecs;
	}
	public void setSessionRemainingSecs(Integer sessionRemainingSecs) {
		this.sessionRemainingSecs = sessionRemainingSecs;
	}
}
