/*
 * Report parameters for audit reports, persisted as an entity and serialized as XML. They carry a
 * single AuditRestriction whose fields are embedded in this entity's row.
 */
package z9.om.report;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.audit.AuditRestriction;

@ApiDocumentation("ReportParams for Audit reports.")
@SerializationConditional(exclude = { "NO_REPORT" })
@Entity
@ExplicitDiscriminatorValue("AUDIT")
@XmlType(name = "AuditReportParams", namespace = "minotro.com", propOrder = { "auditRestriction" })
public class AuditReportParams extends ReportParams {
	
	// Defaults to an empty restriction; the one-argument constructor replaces it with the caller's
	// object.
	private AuditRestriction auditRestriction = new AuditRestriction();
	
	public AuditReportParams() {
		setType(ReportParamsType.AUDIT);
	}

	// Sets the type, then keeps a reference to the given restriction without copying it, so later
	// edits made by the caller show through this object.
	public AuditReportParams(AuditRestriction auditRestriction) {
		setType(ReportParamsType.AUDIT);
		this.auditRestriction = auditRestriction;
	}

	@ApiDocumentation("Audit restriction.")
	@Embedded
	public AuditRestriction getAuditRestriction() {
		return auditRestriction;
	}

	public void setAuditRestriction(AuditRestriction auditRestriction) {
		this.auditRestriction = auditRestriction;
	}

	@Override
	protected boolean validateDiscriminator(ReportParamsType type) {
		// True only for AUDIT, the type both constructors set.
		return type == ReportParamsType.AUDIT;
	}
}
