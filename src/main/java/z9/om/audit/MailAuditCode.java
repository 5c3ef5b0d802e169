/*
 * Lists the two outcomes a MailAudit can record for a send attempt: SENT when the mail went out,
 * FAILED when it did not.
 */
package z9.om.audit;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("The code of what happened, as represented by a MailAudit.")
@SerializationConditional(exclude="NO_MAIL")
@XmlType(name="MailAuditCode", namespace="minotro.com")
public enum MailAuditCode {

	@ApiDocumentation("Mail sent.")
	SENT,

	@ApiDocumentation("Mail failed to send.")
	FAILED

}
