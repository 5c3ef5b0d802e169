/*
 * An enum of six output format choices, holding only its constants, with no fields or methods.
 */
package z9.presentation;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@NoObfuscate(reason= NoObfuscateReason.EXTERNAL)
public enum EvtStringFormat {
    EMAIL_SUBJECT,
    EMAIL_BODY,
    EMAIL_BODY_NO_DATA,
    SMS,
    SYSLOG,
    INCIDENT_NAME,
}
