/*
 * Carries the settings for sending SMS messages as an XML-bound bean: an on/off flag required by
 * the EnableDisable interface, the provider, an account identifier, an authentication token and a
 * from value. Unlike the SAML settings, the flag is a primitive boolean, so it defaults to false
 * and can never be null, and the class carries no persistence annotations.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationPassword;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.EnableDisable;

@SerializationConditional( exclude = "NO_SMS" )
@XmlType(name = "SmsProviderConfig", namespace = "minotro.com", propOrder = {
	"enabled", "provider", "accountSid", "authToken", "from"
})
@NoObfuscate( reason = NoObfuscateReason.MULTIPLE )
public class SmsProviderConfig implements EnableDisable {

	private boolean enabled = false;
	private SmsProvider provider;
	private String accountSid;
	private String authToken;
	private String from;

	public SmsProviderConfig() {
		/* for JAXB */
	}

	// Copies through the setters rather than the fields; every value is a primitive, a String or
	// an enum constant, so the copy shares nothing that can change.
	public SmsProviderConfig(@NonNull SmsProviderConfig src) {
		this.setEnabled(src.getEnabled());
		this.setProvider(src.getProvider());
		this.setAccountSid(src.getAccountSid());
		this.setAuthToken(src.getAuthToken());
		this.setFrom(src.getFrom());
	}

	@Override
	@XmlAttribute
	public boolean getEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@XmlAttribute
	public SmsProvider getProvider() {
		return provider;
	}

	public void setProvider(SmsProvider provider) {
		this.provider = provider;
	}

	@XmlAttribute
	public String getAccountSid() {
		return accountSid;
	}

	public void setAccountSid(String accountSid) {
		this.accountSid = accountSid;
	}

	@SerializationPassword
	@XmlAttribute
	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	@XmlAttribute
	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
