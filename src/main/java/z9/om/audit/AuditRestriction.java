/*
 * Bundles the nine filter criteria that can narrow a query over audits into one embeddable value,
 * so its columns live in the table of whatever entity embeds it. Each criterion is itself an
 * embedded sub-restriction, and XML and the project's serializer emit them in the same fixed
 * order. The whole restriction counts as no filter when every sub-restriction is absent or reports
 * itself empty, which isEmpty checks.
 */
package z9.om.audit;

import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Transient;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.AccountRestriction;
import z9.om.cred.GeneralCredRestriction;
import z9.om.credholder.GeneralCredHolderRestriction;
import z9.om.dev.GeneralDevRestriction;
import z9.om.evt.DateTimeRestriction;

@ApiDocumentation("Restriction of Audit by various properties.")
@SerializationConditional(exclude = "NO_AUDIT")
@Embeddable
@XmlType(name = "AuditRestriction", namespace = "minotro.com", propOrder = {
		"auditTypeRestriction",
		"auditChangeTypeRestriction",
		"generalSyncObjRestriction",
		"generalCredRestriction",
		"hwTimeRestriction",
		"generalCredHolderRestriction",
		"devActionTypeRestriction",
		"devActionDevRestriction",
		"accountRestriction" })
@SerializationOrder(propOrder = {
		"auditTypeRestriction",
		"auditChangeTypeRestriction",
		"generalSyncObjRestriction",
		"generalCredRestriction",
		"hwTimeRestriction",
		"generalCredHolderRestriction",
		"devActionTypeRestriction",
		"devActionDevRestriction",
		"accountRestriction" })
public class AuditRestriction {

	// Every field starts as a fresh, empty sub-restriction, so a default instance restricts
	// nothing and its getters return non-null until a setter stores null.
	private AuditTypeRestriction auditTypeRestriction = new AuditTypeRestriction();
	private AuditChangeTypeRestriction auditChangeTypeRestriction = new AuditChangeTypeRestriction();
	private GeneralSyncObjRestriction generalSyncObjRestriction = new GeneralSyncObjRestriction();
	private GeneralCredRestriction generalCredRestriction = new GeneralCredRestriction();
	private DateTimeRestriction hwTimeRestriction = new DateTimeRestriction();
	private GeneralCredHolderRestriction generalCredHolderRestriction = new GeneralCredHolderRestriction();
	private DevActionTypeRestriction devActionTypeRestriction = new DevActionTypeRestriction();
	// Restricts by the device a device action targeted; unlike the hardware-time and account
	// criteria, its columns keep the embedded class's own names.
	private GeneralDevRestriction devActionDevRestriction = new GeneralDevRestriction();
	private AccountRestriction accountRestriction = new AccountRestriction();

	// Leaves every criterion at its empty default.
	public AuditRestriction() {
	}

	// Sets only the audit-type criterion; the other eight keep their empty defaults, so this
	// builds a filter by audit type alone.
	public AuditRestriction(AuditTypeRestriction auditTypeRestriction) {
		this.auditTypeRestriction = auditTypeRestriction;
	}

	@ApiDocumentation("Audit type restriction.")
	@Embedded
	public AuditTypeRestriction getAuditTypeRestriction() {
		return auditTypeRestriction;
	}

	public void setAuditTypeRestriction(AuditTypeRestriction auditTypeRestriction) {
		this.auditTypeRestriction = auditTypeRestriction;
	}

	@ApiDocumentation("Audit change type restriction.")
	@Embedded
	public AuditChangeTypeRestriction getAuditChangeTypeRestriction() {
		return auditChangeTypeRestriction;
	}

	public void setAuditChangeTypeRestriction(AuditChangeTypeRestriction auditChangeTypeRestriction) {
		this.auditChangeTypeRestriction = auditChangeTypeRestriction;
	}

	@ApiDocumentation("Object type restriction.")
	@Embedded
	public GeneralSyncObjRestriction getGeneralSyncObjRestriction() {
		return generalSyncObjRestriction;
	}

	public void setGeneralSyncObjRestriction(GeneralSyncObjRestriction generalSyncObjRestriction) {
		this.generalSyncObjRestriction = generalSyncObjRestriction;
	}

	@ApiDocumentation("Credential restriction.")
	@Embedded
	public GeneralCredRestriction getGeneralCredRestriction() {
		return generalCredRestriction;
	}

	public void setGeneralCredRestriction(GeneralCredRestriction generalCredRestriction) {
		this.generalCredRestriction = generalCredRestriction;
	}

	// Each column of the embedded DateTimeRestriction gets an hwTime prefix, keeping after, before
	// and slidingWindow distinct from same-named columns of any other embedded date restriction in
	// the owning table.
	@ApiDocumentation("Hardware time restriction.")
	@Embedded
	@AttributeOverrides({
			@AttributeOverride(name = "after", column = @Column(name = "hwTimeAfter")),
			@AttributeOverride(name = "before", column = @Column(name = "hwTimeBefore")),
			@AttributeOverride(name = "slidingWindow", column = @Column(name = "hwTimeSlidingWindow")) })
	public DateTimeRestriction getHwTimeRestriction() {
		return hwTimeRestriction;
	}

	public void setHwTimeRestriction(DateTimeRestriction hwTimeRestriction) {
		this.hwTimeRestriction = hwTimeRestriction;
	}

	@ApiDocumentation("Credential holder restriction.")
	@Embedded
	public GeneralCredHolderRestriction getGeneralCredHolderRestriction() {
		return generalCredHolderRestriction;
	}

	public void setGeneralCredHolderRestriction(GeneralCredHolderRestriction generalCredHolderRestriction) {
		this.generalCredHolderRestriction = generalCredHolderRestriction;
	}

	@ApiDocumentation("Device action type restriction.")
	@Embedded
	public DevActionTypeRestriction getDevActionTypeRestriction() {
		return devActionTypeRestriction;
	}

	public void setDevActionTypeRestriction(DevActionTypeRestriction devActionTypeRestriction) {
		this.devActionTypeRestriction = devActionTypeRestriction;
	}

	@ApiDocumentation("Device action device restriction.")
	@Embedded
	public GeneralDevRestriction getDevActionDevRestriction() {
		return devActionDevRestriction;
	}

	public void setDevActionDevRestriction(GeneralDevRestriction devActionDevRestriction) {
		this.devActionDevRestriction = devActionDevRestriction;
	}

	// The account restriction's invert and includeChildren columns are renamed with an audit
	// prefix so they don't collide with same-named columns elsewhere in the owning table.
	@ApiDocumentation("Account restriction.")
	@Embedded
	@AttributeOverrides({
		@AttributeOverride(name = "invert", column = @Column(name = "auditAccountInvert")),
		@AttributeOverride(name = "includeChildren", column = @Column(name = "auditAccountIncludeChildren")) })
	public AccountRestriction getAccountRestriction() {
		return accountRestriction;
	}

	public void setAccountRestriction(AccountRestriction accountRestriction) {
		this.accountRestriction = accountRestriction;
	}

	// Marked transient for JPA, XML and the serializer, so it is computed only and never stored or
	// emitted. A null sub-restriction counts the same as an empty one. The result is true only
	// when all nine criteria are empty: a default instance yields true, but adding a single audit
	// type makes auditTypeRestriction non-empty and the whole result false.
	@Transient
	@XmlTransient
	@SerializationTransient
	public boolean isEmpty() {
		return (auditTypeRestriction == null || auditTypeRestriction.isEmpty()) &&
				(auditChangeTypeRestriction == null || auditChangeTypeRestriction.isEmpty()) &&
				(generalSyncObjRestriction == null || generalSyncObjRestriction.isEmpty()) &&
				(generalCredRestriction == null || generalCredRestriction.isEmpty()) &&
				(hwTimeRestriction == null || hwTimeRestriction.isEmpty()) &&
				(generalCredHolderRestriction == null || generalCredHolderRestriction.isEmpty()) &&
				(devActionTypeRestriction == null || devActionTypeRestriction.isEmpty()) &&
				(devActionDevRestriction == null || devActionDevRestriction.isEmpty()) &&
				(accountRestriction == null || accountRestriction.isEmpty());
	}
}
