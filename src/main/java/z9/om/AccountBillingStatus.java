/*
 * Lists the three billing states that an AccountBilling's status field can take.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Coarse billing status for an Account billed through self-signup / Stripe.  Null means not billing-managed.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name = "AccountBillingStatus", namespace = "minotro.com")
public enum AccountBillingStatus {
    @ApiDocumentation("Billing is current; the account is active.") ACTIVE,
    @ApiDocumentation("Payment is overdue but the account is still active during a grace period (login banner shown).") WARNING,
    /**
     * Its doc ties this state to disabling the account with AccountDisabledReason.PAYMENT_DUE.
     * Nothing in this enum links the two, so keeping them in step is up to the code that sets
     * them.
     */
    @ApiDocumentation("The grace period has elapsed and the account is suspended (also disabled via AccountDisabledReason.PAYMENT_DUE).") SUSPENDED,
}
