/*
 * Reports where a shared Cred was actually sent, as two lists of destinations: email addresses and
 * phone numbers. Being embeddable, it is stored inside its owning entity, with each list kept in
 * its own collection table. Both lists start empty rather than null, so callers can add entries
 * through the getters without a null check. Each list carries its own exclusion tag, separate from
 * the one on the class.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.obfuscation.NoObfuscate;

/**
 * Result of sharing a cred.
 */

@ApiDocumentation(value = "A result of sharing a (mobile) Cred")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@NoObfuscate

@XmlRootElement(name = "CredShareResult", namespace = "minotro.com")
@XmlType(name = "CredShareResult", namespace = "minotro.com", propOrder = {"mailSentTo", "smsSentTo"})
@SerializationOrder(propOrder = {"mailSentTo", "smsSentTo"})

@Embeddable
public class CredShareResult {

	private List<String> mailSentTo = new ArrayList<>();
	private List<String> smsSentTo = new ArrayList<>();

	@ApiDocumentation(value = "List of email addresses that the Cred was shared with via email.")
	@SerializationConditional(exclude = "NO_MAIL")
	@ElementCollection
	public List<String> getMailSentTo() { return mailSentTo; }

	// Stores the caller's list itself, not a copy. It also accepts null, which replaces the empty
	// default; the SMS setter below behaves the same way.
	public void setMailSentTo(final List<String> mailSentTo) { this.mailSentTo = mailSentTo; }

	@ApiDocumentation(value = "List of phone numbers that the Cred was shared with via SMS/text.")
	@SerializationConditional(exclude = "NO_SMS")
	@ElementCollection
	public List<String> getSmsSentTo() { return smsSentTo; }

	public void setSmsSentTo(final List<String> smsSentTo) { this.smsSentTo = smsSentTo; }
}
