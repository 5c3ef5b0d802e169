/*
 * Lists account levels in a customer, dealer, OEM hierarchy; the parent rules in each doc are
 * stated, not enforced here.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("Account type.")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name = "AccountType", namespace = "minotro.com")
public enum AccountType {
    /**
     * The constants are declared in hierarchy order, from bottom to top.
     */
    @ApiDocumentation("Customer - bottom of hierarchy.  Parent account should be DEALER.") CUSTOMER,
    @ApiDocumentation("Dealer - middle of hierarchy.  Parent account should be OEM.") DEALER,
    @ApiDocumentation("OEM - top of hierarchy.  Should not have a parent account.") OEM,
}
