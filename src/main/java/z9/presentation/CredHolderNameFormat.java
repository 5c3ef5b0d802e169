/*
 * An enum of four orderings of name parts, holding only its constants, with no fields or methods.
 */
package z9.presentation;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason= NoObfuscateReason.EXTERNAL)
public enum CredHolderNameFormat {
    LAST_COMMA_FIRST,

    FIRST_LAST,

    LAST_COMMA_FIRST_MIDDLE,

    FIRST_MIDDLE_LAST;
}
