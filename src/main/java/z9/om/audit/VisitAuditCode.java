/*
 * Enumerates the seven milestones a VisitAudit can record. They run from invitation and
 * pre-registration, through approval, decline or cancellation, to check-in when a card is issued
 * and check-out when it is returned to the pool.
 */
package z9.om.audit;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("The visitor-management lifecycle milestone recorded by a VisitAudit.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name="VisitAuditCode", namespace="minotro.com")
public enum VisitAuditCode {

	@ApiDocumentation("A visitor was invited (Visit created).")
	INVITATION_CREATED,

	@ApiDocumentation("A visitor completed pre-registration.")
	PRE_REGISTERED,

	@ApiDocumentation("A visit was approved.")
	APPROVED,

	@ApiDocumentation("A visit was declined.")
	DECLINED,

	@ApiDocumentation("A visit was cancelled.")
	CANCELLED,

	@ApiDocumentation("A visitor checked in (a card was issued for the visit).")
	CHECKED_IN,

	@ApiDocumentation("A visitor checked out (the card was returned to the pool).")
	CHECKED_OUT

}
