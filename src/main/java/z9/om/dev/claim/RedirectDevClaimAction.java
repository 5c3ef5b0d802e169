/*
 * Describes the claim action that sends a calling device to another server, given by host address,
 * optional port and a reference to that server's public key. The constructor fixes the type to
 * REDIRECT. The validateDiscriminator override makes the inherited setType reject any other
 * non-null type.
 */
package z9.om.dev.claim;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ManyToOne;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.validation.ValidHostAddress;
import z9.xml.EncryptionKeyRefRefAdapter;

/* DevClaimAction to (permanently) redirect the device to another Z9/Flex (or other Z9/Open compliant) server.
 *
 */

@ApiDocumentation("DevClaimAction to (permanently) redirect the device to another Z9/Flex (or other Z9/Open compliant) server.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@ExplicitDiscriminatorValue("REDIRECT")
@XmlType(name = "RedirectDevClaimAction", namespace = "minotro.com", propOrder = {
		"address",
		"port",
		"cert"
})
public class RedirectDevClaimAction extends DevClaimAction {
	private String address;
	private Integer port;
	private EncryptionKeyRef cert;


	/***** Lifecycle *****/

	public RedirectDevClaimAction() {
		setType(DevClaimActionType.REDIRECT);
	}



	/***** Accessors *****/

	@ApiDocumentation("Address of the new Z9/Flex (or other Z9/Open compliant) server.")
	@XmlAttribute
	@ValidHostAddress
	public String getAddress() {
		return address;
	}

	public void setAddress(String val) {
		// Null stays null; any other value loses leading and trailing whitespace first.
		// @ValidHostAddress reads it through the getter, so a padded host passes or fails as its
		// trimmed form.
		address = val == null ? val : val.trim();
	}

	@ApiDocumentation("port of the new Z9/Flex (or other Z9/Open compliant) server, null for the default port.")
	@XmlAttribute
	public Integer getPort() {
		return port;
	}

	// Stored without a range check, so zero or negative values reach persistence unchanged.
	public void setPort(Integer val) {
		port = val;
	}

	// A lazily fetched many-to-one, so several redirects may share one key, and the key is loaded
	// on first access. XML conversion goes through EncryptionKeyRefRefAdapter instead of the
	// default binding.
	@ApiDocumentation("(reference to) public key of the new Z9/Flex server.")
	@ManyToOne(fetch=FetchType.LAZY)
	@XmlJavaTypeAdapter(EncryptionKeyRefRefAdapter.class)
	public EncryptionKeyRef getCert() {
		return cert;
	}

	public void setCert(EncryptionKeyRef val) {
		cert = val;
	}



	/***** Helpers/Utilities (Subclasses Only) *****/

	@Override
	protected boolean validateDiscriminator(DevClaimActionType type) {
		return type == DevClaimActionType.REDIRECT;
	}
}
