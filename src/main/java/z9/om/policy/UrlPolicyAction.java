package z9.om.policy;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationPassword;

/**
 * A PolicyAction to invoke a URL.
 */
@ApiDocumentation("A PolicyAction to invoke a URL.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("URL")
@XmlType(namespace = "minotro.com", name = "UrlPolicyAction", propOrder = { "url", "username", "password" })
public class UrlPolicyAction extends PolicyAction {

	/**
	 * URL to invoke.
	 */
	private String url;

	/**
	 * Username to use for authentication.
	 */
	private String username;

	/**
	 * Password to use for authentication.
	 */
	private String password;

	/**
	 * Constructor.
	 */
	public UrlPolicyAction() {
		// Fixes the type to URL so that new instances pass validateDiscriminator, which accepts
		// only URL.
		this.setType(PolicyActionType.URL);
	}

	/**
	 * Get URL to invoke.
	 * 
	 * @return URL
	 */
	@ApiDocumentation("URL to invoke.")
	@XmlAttribute()
	@NotBlank()
	@Column(nullable = false)
	@NotNull
	public String getUrl() {
		// Both NotNull and NotBlank apply, so null, empty and whitespace-only URLs all fail
		// validation.
		return this.url;
	}

	/**
	 * Set URL to invoke.
	 * 
	 * @param url
	 *            URL
	 */
	public void setUrl(final String url) {
		this.url = url;
	}

	/**
	 * Get username to use for authentication.
	 * 
	 * @return username
	 */
	@ApiDocumentation("Username to use for authentication.")
	@XmlAttribute
	public String getUsername() {
		return this.username;
	}

	/**
	 * Set username to use for authentication.
	 * 
	 * @param username
	 *            username
	 */
	public void setUsername(final String username) {
		// Optional; no check ties it to password, so either may be set without the other.
		this.username = username;
	}

	/**
	 * Get password to use for authentication.
	 * 
	 * @return password
	 */
	@ApiDocumentation("Password to use for authentication.")
	@XmlAttribute
	@SerializationPassword
	public String getPassword() {
		return this.password;
	}

	/**
	 * Set password to use for authentication.
	 * 
	 * @param password
	 *            password
	 */
	public void setPassword(final String password) {
		// The getter carries SerializationPassword, so serialized output handles this field
		// differently from plain attributes.
		this.password = password;
	}

	// Must agree with the constructor's type and the URL discriminator value on the class.
	@Override
	protected boolean validateDiscriminator(final PolicyActionType subTypeValue) {
		return subTypeValue == PolicyActionType.URL;
	}
}
