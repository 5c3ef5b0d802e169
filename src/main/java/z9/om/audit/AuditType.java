/*
 * Enumerates the kinds of audit and ties each to the Audit subclass that represents it, so code
 * holding a type can reach the matching class through getAuditClass.
 */
package z9.om.audit;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Type (subclass) of Audit.")
@SerializationConditional(exclude = "NO_AUDIT")
@XmlType(name = "AuditType", namespace = "minotro.com")
public enum AuditType {
	
	@ApiDocumentation("Database change (insert/update/delete object).")
	DB_CHANGE(DbChangeAudit.class),

	@ApiDocumentation("A device action.")
	DEV_ACTION(DevActionAudit.class),

	@ApiDocumentation("Mail notifications.")
	MAIL(MailAudit.class),

	@ApiDocumentation("A visitor-management lifecycle milestone.")
	VISIT(VisitAudit.class);
	
	/**
	 * Fixed per constant at construction; for example DB_CHANGE always yields DbChangeAudit.class.
	 */
	private final Class<? extends Audit> auditClass;
	
	private AuditType(Class<? extends Audit> auditClass) {
		this.auditClass = auditClass;
	}
	
	public Class<? extends Audit> getAuditClass() {
		return auditClass;
	}

}
