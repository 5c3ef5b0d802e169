/*
 * Records one visitor-management milestone as an Audit subclass: the VisitAuditCode plus embedded
 * snapshots of the visit, the visitor, the host and the credential. The only constructor is the
 * no-arg one, which stamps the VISIT audit type that validateDiscriminator requires. All other
 * values are filled through setters, and any of them may stay null. Visitor and host share one
 * embeddable type, so each embedding renames its columns to keep them apart in the audit row.
 */
package z9.om.audit;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("An audit of a visitor-management lifecycle milestone.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Entity
@DiscriminatorValue("VisitAudit")
@ExplicitDiscriminatorValue("VISIT")
@XmlRootElement(name="VisitAudit", namespace="minotro.com")
@XmlType(name="VisitAudit", namespace="minotro.com", propOrder={"visitAuditCode", "visit", "visitor", "host", "cred"})
public class VisitAudit extends Audit {

	// ========================================================
	// Constructors
	// ========================================================

	public VisitAudit(){
		this.setType(AuditType.VISIT);
	}

	// ========================================================
	// Common Properties
	// ========================================================

	@ApiDocumentation("What visitor-management milestone this records.")
	@XmlAttribute
	public VisitAuditCode getVisitAuditCode(){
		return visitAuditCode;
	}
	public void setVisitAuditCode(VisitAuditCode visitAuditCode){
		this.visitAuditCode = visitAuditCode;
	}
	private VisitAuditCode visitAuditCode;

	@ApiDocumentation("The Visit this audit is about (lean denormalized snapshot; survives Visit deletion).")
	@Embedded
	public VisitAuditVisitRef getVisit(){
		return visit;
	}
	public void setVisit(VisitAuditVisitRef visit){
		this.visit = visit;
	}
	private VisitAuditVisitRef visit;

	@ApiDocumentation("The visitor (name-only until the visit is materialized into a CredHolder at check-in).")
	@Embedded
	@AttributeOverrides({
		// The visitor mapping sends unid, name, first and last to visitorCredHolder-prefixed
		// columns. Without these overrides, both VisitAuditCredHolderRef embeddings would claim
		// the same column names and the mapping would clash.
		@AttributeOverride(name="unid", column=@Column(name="visitorCredHolderUnid")),
		@AttributeOverride(name="name", column=@Column(name="visitorCredHolderName")),
		@AttributeOverride(name="first", column=@Column(name="visitorCredHolderFirst")),
		@AttributeOverride(name="last", column=@Column(name="visitorCredHolderLast"))
	})
	public VisitAuditCredHolderRef getVisitor(){
		return visitor;
	}
	public void setVisitor(VisitAuditCredHolderRef visitor){
		this.visitor = visitor;
	}
	private VisitAuditCredHolderRef visitor;

	@ApiDocumentation("The host being visited, if any.")
	@Embedded
	@AttributeOverrides({
		// The same four properties go to hostCredHolder-prefixed columns, so one row can hold a
		// visitor and a host side by side. A property added to VisitAuditCredHolderRef needs an
		// override in both lists.
		@AttributeOverride(name="unid", column=@Column(name="hostCredHolderUnid")),
		@AttributeOverride(name="name", column=@Column(name="hostCredHolderName")),
		@AttributeOverride(name="first", column=@Column(name="hostCredHolderFirst")),
		@AttributeOverride(name="last", column=@Column(name="hostCredHolderLast"))
	})
	public VisitAuditCredHolderRef getHost(){
		return host;
	}
	public void setHost(VisitAuditCredHolderRef host){
		this.host = host;
	}
	private VisitAuditCredHolderRef host;

	@ApiDocumentation("The credential issued or returned (set on check-in and check-out).")
	@Embedded
	public VisitAuditCredRef getCred(){
		return cred;
	}
	public void setCred(VisitAuditCredRef cred){
		this.cred = cred;
	}
	// Embedded without overrides, so its columns take the names defined in VisitAuditCredRef. A
	// second VisitAuditCredRef embedding in this class would need overrides like those on visitor
	// and host.
	private VisitAuditCredRef cred;

	// ========================================================
	// Common methods
	// ========================================================

	@Override
	protected boolean validateDiscriminator(AuditType type) {
		// True only for VISIT, the type the constructor sets.
		return (type == AuditType.VISIT);
	}

}
