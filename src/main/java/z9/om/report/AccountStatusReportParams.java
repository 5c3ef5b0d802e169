/*
 * Holds the filter settings for an account status report, as a persisted entity and as XML. It
 * carries one AccountRestriction whose fields are stored in this entity's own row, with two of its
 * columns renamed.
 */
package z9.om.report;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.SerializationConditional;
import z9.om.AccountRestriction;

@ApiDocumentation("ReportParams for account status.")
@SerializationConditional(exclude = { "NO_DATA_UNUSED" })
@Entity
@ExplicitDiscriminatorValue("ACCOUNT_STATUS")
@XmlType(name = "AccountStatusReportParams", namespace = "minotro.com", propOrder = { "accountRestriction" })
public class AccountStatusReportParams extends ReportParams {
	
	// Starts as an empty restriction, so the getter has an object to return before any setter
	// call. A setter given null replaces it with null.
	private AccountRestriction accountRestriction = new AccountRestriction();
	
	public AccountStatusReportParams() {
		setType(ReportParamsType.ACCOUNT_STATUS);
	}
	
	// The overrides store the embedded invert and includeChildren properties in columns named
	// accountInvert and accountIncludeChildren instead of their default names.
	@ApiDocumentation("Account restriction.")
	@Embedded@AttributeOverrides({ @AttributeOverride(name = "invert", column = @Column(name = "accountInvert")), @AttributeOverride(name = "includeChildren", column = @Column(name = "accountIncludeChildren")) })
	public AccountRestriction getAccountRestriction() {
		return accountRestriction;
	}

	public void setAccountRestriction(AccountRestriction accountRestriction) {
		this.accountRestriction = accountRestriction;
	}

	@Override
	protected boolean validateDiscriminator(ReportParamsType type) {
		// Accepts only ACCOUNT_STATUS, the same type the constructor sets.
		return type == ReportParamsType.ACCOUNT_STATUS;
	}
}
