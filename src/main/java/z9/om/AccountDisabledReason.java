/*
 * Enumerates the reasons an Account can be disabled, with PAYMENT_DUE as the only constant,
 * serialized under the AccountDisabledReason XML type.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("The reason an Account is disabled (enabled=false).")
@SerializationConditional(exclude="NO_DATA_UNUSED")
@XmlType(name = "AccountDisabledReason", namespace = "minotro.com")
public enum AccountDisabledReason {
    @ApiDocumentation("Payment due.") PAYMENT_DUE,
}
