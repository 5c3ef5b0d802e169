/*
 * Carries the outcome of a billing cancellation change back to the caller as a pair of values: the
 * account's integer unid and the date its service ends. Both are plain fields with no checks, and
 * both serialize as XML attributes in the fixed order account, then date. That order is declared
 * twice, once in XmlType and once in SerializationOrder, so the two lists must be edited together.
 */
package z9.om.api;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;

/**
 * Result of canceling billing for an account.
 */

@ApiDocumentation(value = "Result of an /account/cancelBilling call: the account and the date its service ends (null = cancellation cleared).")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)

@XmlRootElement(name = "CancelBillingResult", namespace = "minotro.com")
@XmlType(name = "CancelBillingResult", namespace = "minotro.com", propOrder = {"accountUnid", "cancelEffectiveDate"})
@SerializationOrder(propOrder = {"accountUnid", "cancelEffectiveDate"})

public class CancelBillingResult {

	private Integer accountUnid;
	// Left null to show that a pending cancellation was cleared rather than set; a null XML
	// attribute is simply left out of the output.
	private Date cancelEffectiveDate;

	@ApiDocumentation(value = "Unique id of the account whose billing/service cancellation was changed.")
	@XmlAttribute
	public Integer getAccountUnid() {
		return accountUnid;
	}

	public void setAccountUnid(final Integer accountUnid) {
		this.accountUnid = accountUnid;
	}

	@ApiDocumentation(value = "The date service ends and the account is suspended, or null when a pending cancellation was cleared.")
	@XmlAttribute
	public Date getCancelEffectiveDate() {
		return cancelEffectiveDate;
	}

	public void setCancelEffectiveDate(final Date cancelEffectiveDate) {
		this.cancelEffectiveDate = cancelEffectiveDate;
	}
}
