/*
 * Records one insert, update or delete of a database object as an Audit subclass, holding the
 * change type and an embedded summary of the object. Both constructors set the type to DB_CHANGE
 * so it matches the subclass, and validateDiscriminator accepts only that type.
 */
package z9.om.audit;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;

import org.joda.time.DateTime;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.om.api.ApiClientType;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtPartitionRef;

@ApiDocumentation("An Audit representing a change (to an object in the database).")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@Entity
@DiscriminatorValue("DbChangeAudit")
@ExplicitDiscriminatorValue("DB_CHANGE")
@XmlRootElement(name = "DbChangeAudit", namespace = "minotro.com")
@XmlType(name = "DbChangeAudit", namespace = "minotro.com", propOrder = { "changeType", "objRef"})
@SerializationOrder(propOrder = { "changeType", "objRef"} )
public class DbChangeAudit extends Audit {
	
	private AuditChangeType changeType;
	private DbChangeAuditObjRef objRef;

	public DbChangeAudit() {
		setType(AuditType.DB_CHANGE);
	}

	// hwDateTime is always set, while each of the five optional arguments is applied only when
	// non-null, so a null leaves whatever the Audit base already holds instead of overwriting it.
	public DbChangeAudit(AuditChangeType changeType, DbChangeAuditObjRef objRef, DateTime hwDateTime, @CheckForNull EvtCredRef evtCredRef, @CheckForNull EvtCredHolderRef evtCredHolderRef, @CheckForNull ApiClientType apiClientType, @CheckForNull EvtAccountRef evtAccountRef, @CheckForNull EvtPartitionRef evtPartitionRef) {
		setType(AuditType.DB_CHANGE);
		this.changeType = changeType;
		this.objRef = objRef;
		setHwDateTime(hwDateTime);
		if (evtCredRef != null) {
			setEvtCredRef(evtCredRef);
		}
		if (evtCredHolderRef != null) {
			setEvtCredHolderRef(evtCredHolderRef);
		}
		if (apiClientType != null) {
			setApiClientType(apiClientType);
		}
		if (evtAccountRef != null) {
			setEvtAccountRef(evtAccountRef);
		}
		if (evtPartitionRef != null) {
			setEvtPartitionRef(evtPartitionRef);
		}
	}
	
	@ApiDocumentation("What type of change (insert/update/delete).")
	@XmlAttribute
	public AuditChangeType getChangeType() {
		return changeType;
	}
	
	public void setChangeType(AuditChangeType changeType) {
		this.changeType = changeType;
	}
	
	// Embedded, so the summary's columns sit in the audit's own row and reporting needs no lookup
	// of the changed object.
	@ApiDocumentation("Reference/identifying information about the object changed.")
	@Embedded
	public DbChangeAuditObjRef getObjRef() {
		return objRef;
	}
	
	public void setObjRef(DbChangeAuditObjRef objRef) {
		this.objRef = objRef;
	}
	
	// Only DB_CHANGE passes; any other AuditType, including null, yields false.
	@Override
	protected boolean validateDiscriminator(AuditType type) {
		return type == AuditType.DB_CHANGE;
	}

}
