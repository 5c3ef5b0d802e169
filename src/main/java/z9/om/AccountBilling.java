/*
 * Holds an account's billing fields as a JPA embeddable, stored in its owning entity's table
 * rather than as an entity of its own. It is serialized to XML as four attributes in the order set
 * by propOrder. Each getter and setter reads or writes one field directly with no checks, so any
 * combination of nulls is allowed. Keeping the status and the dates consistent with each other is
 * left to callers.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Date;

import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Billing component of an Account (self-signup / Stripe linkage and coarse status).")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@Embeddable
@XmlType(name = "AccountBilling", namespace = "minotro.com", propOrder = {
        "stripeCustomerId",
        "billingStatus",
        "billingCycleAnchor",
        "cancelEffectiveDate"
})
public class AccountBilling { // Do NOT make Versioned

    private String              stripeCustomerId;
    private AccountBillingStatus billingStatus;
    // This is java.util.Date, unlike the java.sql.Date used for AccountLicense's trial date, so
    // the value in memory carries a full timestamp.
    private Date                billingCycleAnchor;
    private Date                cancelEffectiveDate;

    @ApiDocumentation("The Stripe customer id linked to this account, if it is billed through Stripe.  Null if not linked.")
    @XmlAttribute
    public String getStripeCustomerId() {
        return stripeCustomerId;
    }

    public void setStripeCustomerId(final String val) {
        stripeCustomerId = val;
    }

    @ApiDocumentation("Coarse billing status for enforcement and the login banner.  Null means not billing-managed.")
    @XmlAttribute
    public AccountBillingStatus getBillingStatus() {
        return billingStatus;
    }

    public void setBillingStatus(final AccountBillingStatus val) {
        billingStatus = val;
    }

    @ApiDocumentation("The billing cycle anchor (signup date) from which billing periods are measured.  Null if not billing-managed.")
    @XmlAttribute
    public Date getBillingCycleAnchor() {
        return billingCycleAnchor;
    }

    public void setBillingCycleAnchor(final Date val) {
        billingCycleAnchor = val;
    }

    @ApiDocumentation("When cancellation is requested, the date service ends and the account is suspended (end of the current billing month).  Null means no pending cancellation.")
    @XmlAttribute
    public Date getCancelEffectiveDate() {
        return cancelEffectiveDate;
    }

    // Stores the caller's Date object itself, so changing that object later changes this field
    // too.
    public void setCancelEffectiveDate(final Date val) {
        cancelEffectiveDate = val;
    }
}
