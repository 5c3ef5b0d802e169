/*
 * Carries the details of one password reset request: the username, the system identity fields, the
 * language and the request time. It is embeddable, so it is stored as columns inside an owning
 * entity rather than in its own table. It is serialized as a root element with a fixed attribute
 * order, mirrored in SerializationOrder. There is no explicit constructor, so callers fill every
 * field through the setters, and each field stays null until set.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Embeddable;
import javax.validation.constraints.Min;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;

@ApiDocumentation("Information exchanged in a prePasswordReset/passwordReset pair of calls.")
@SerializationConditional(exclude="NO_PASSWORD_RESET")
@XmlRootElement(name="PasswordResetContent", namespace="minotro.com")
@XmlType(name="PasswordResetContent", namespace="minotro.com", propOrder={"username","registrationId","productKey","brand",
		"devType","devMod","language","nodeId",
		"requestTime"})
@SerializationOrder(propOrder={"username","registrationId","productKey","brand",
		"devType","devMod","language","nodeId",
		"requestTime"})
@Embeddable
public class PasswordResetContent {
	// Any string is accepted here; this class does not check that the user exists.
	private String username;
	// Long wrapper so the value can be null, which JAXB then omits from the output.
	private Long registrationId;
	private String productKey;
	private String brand;
	// Written as attribute text; null leaves the attribute out.
	private DevType devType;
	private DevMod devMod;
	private String language;
	// Boxed and nullable; the Min(0) constraint on the getter only applies when Bean Validation
	// runs, and it treats null as valid, so only negative values such as -1 fail.
	private Long nodeId;
	// The getter returns, and the setter keeps, the same Date instance, so a caller who changes
	// the returned Date also changes this object's request time.
	private Date requestTime;
	
	/** The username that password reset was requested for. */
	@ApiDocumentation("The username that password reset was requested for.")
	@XmlAttribute
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	/** Same as corresponding field on NodeRegistration */
	@ApiDocumentation("Same as corresponding field on NodeRegistration")
	@XmlAttribute
	public Long getRegistrationId() {
		return registrationId;
	}
	public void setRegistrationId(Long registrationId) {
		this.registrationId = registrationId;
	}
	
	/** Same as corresponding field on NodeRegistration */
	@ApiDocumentation("Same as corresponding field on NodeRegistration")
	@XmlAttribute
	public String getProductKey() {
		return productKey;
	}
	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}
	
	/** Same as corresponding field on NodeRegistration */
	@ApiDocumentation("Same as corresponding field on NodeRegistration")
	@XmlAttribute
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	
	/** Same as corresponding field on NodeRegistration */
	@ApiDocumentation("Same as corresponding field on NodeRegistration")
	@XmlAttribute
	public DevType getDevType() {
		return devType;
	}
	public void setDevType(DevType devType) {
		this.devType = devType;
	}
	
	/** Same as corresponding field on NodeRegistration */
	@ApiDocumentation("Same as corresponding field on NodeRegistration")
	@XmlAttribute
	public DevMod getDevMod() {
		return devMod;
	}
	public void setDevMod(DevMod devMod) {
		this.devMod = devMod;
	}
	
	/** Language that the password reset is being requested in. */
	@ApiDocumentation("Language that the password reset is being requested in.")
	@XmlAttribute
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	
	/** Same as corresponding field on NodeRegistration */
	@ApiDocumentation("Same as corresponding field on NodeRegistration")
	@Min(0)
	@XmlAttribute
	public Long getNodeId() {
		return nodeId;
	}
	// This setter does no range check; the Min(0) rule is enforced only if the object is
	// validated.
	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}
	
	/** When the password reset was requested. */
	@ApiDocumentation("When the password reset was requested.")
	@XmlAttribute
	public Date getRequestTime() {
		return requestTime;
	}
	public void setRequestTime(Date requestTime) {
		this.requestTime = requestTime;
	}
}
