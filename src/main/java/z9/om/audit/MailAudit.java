/*
 * Records one attempt to send a mail message as an Audit subclass. It holds the MailAuditCode, the
 * recipient addresses, the subject and, when given, a failure message. Every constructor stamps
 * the MAIL audit type, the only type validateDiscriminator accepts. Recipients are kept in a
 * separate element-collection table joined back to the audit row.
 */
package z9.om.audit;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("An Audit representing a Mail message/notification being sent (or failure thereof).")
@SerializationConditional(exclude="NO_MAIL")
@Entity
@DiscriminatorValue("MailAudit")
@ExplicitDiscriminatorValue("MAIL")
@XmlRootElement(name="MailAudit", namespace="minotro.com")
@XmlType(name="MailAudit", namespace="minotro.com", propOrder={"mailAuditCode", "mailTo", "subject", "failureMessage"})
public class MailAudit extends Audit {

	// ========================================================
	// Constructors
	// ========================================================

	public MailAudit(){
		this.setType(AuditType.MAIL);
	}

	// Leaves failureMessage null; the four-argument overload below is the one that records an
	// error text.
	public MailAudit(MailAuditCode mailAuditCode,
				    List<String> mailTo,
				    String subject) {
		this.setType(AuditType.MAIL);
		this.mailAuditCode = mailAuditCode;
		// Keeps the caller's list itself rather than a copy, so later changes to that list show in
		// this audit. A null argument replaces the empty default with null.
		this.mailTo = mailTo;
		this.subject = subject;
	}

	public MailAudit(MailAuditCode mailAuditCode,
				    List<String> mailTo,
				    String subject,
				    String failureMessage) {
		this.setType(AuditType.MAIL);
		this.mailAuditCode = mailAuditCode;
		this.mailTo = mailTo;
		this.subject = subject;
		this.failureMessage = failureMessage;
	}

	// ========================================================
	// Common Properties
	// ========================================================

	@ApiDocumentation("Mail audit code.")
	@XmlAttribute
	public MailAuditCode getMailAuditCode(){
		return mailAuditCode;
	}
	public void setMailAuditCode(MailAuditCode mailAuditCode){
		this.mailAuditCode = mailAuditCode;
	}
	private MailAuditCode mailAuditCode;

	@ApiDocumentation("Who the mail was sent to, email addresses.  If a distribution list is used, then all addresses from the distribution list are copied into here.")
	@ElementCollection
	@JoinTable(name="MailAudit_mailTo", joinColumns=@JoinColumn(name="MailAudit_unid"))
	public List<String> getMailTo(){
		return mailTo;
	}
	public void setMailTo(List<String> mailTo){
		this.mailTo = mailTo;
	}
	// Addresses live in table MailAudit_mailTo, one row per address, linked by the MailAudit_unid
	// column. The empty ArrayList default gives the no-arg constructor a usable list.
	private List<String> mailTo = new ArrayList<>();

	@ApiDocumentation("The subject of the mail.")
	@XmlAttribute
	public String getSubject(){
		return subject;
	}
	public void setSubject(String subject){
		this.subject = subject;
	}
	private String subject;

	@ApiDocumentation("If mail failed to send, the error goes here.")
	@XmlAttribute
	public String getFailureMessage(){
		return failureMessage;
	}
	public void setFailureMessage(String failureMessage){
		this.failureMessage = failureMessage;
	}
	private String failureMessage;

	// ========================================================
	// Common methods
	// ========================================================

	@Override
	protected boolean validateDiscriminator(AuditType type) {
		// True only for MAIL, matching the type every constructor sets.
		return ((type == AuditType.MAIL));
	}

}
