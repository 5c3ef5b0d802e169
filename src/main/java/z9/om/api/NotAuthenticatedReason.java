/*
 * Lists the reasons an authentication can fail and maps between them and AccessDeniedReason.
 * forAccessDeniedReason sends five reasons to the constant of the same name and every other reason
 * to UNSPECIFIED, and toAccessDeniedReason reverses that by searching all AccessDeniedReason
 * values.
 */
package z9.om.api;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.drivers.access.AccessDeniedReason;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;

@ApiDocumentation("If AuthenticateResult comes back with authenticated=false, this can be used to indicate the reason.")
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@XmlType(name = "NotAuthenticatedReason", namespace = "minotro.com")
public enum NotAuthenticatedReason {
    @ApiDocumentation("Nobody's business!  There are many reasons where we do not want to reveal to the user why the authentication failed.")
    UNSPECIFIED,
    @ApiDocumentation("Too many consecutive access denieds.")
    TOO_MANY_CONSECUTIVE_ACCESS_DENIEDS,
    @ApiDocumentation("Too many consecutive password errors.")
    TOO_MANY_CONSECUTIVE_PASSWORD_ERRORS,
    @ApiDocumentation("Password change required, due to expired or insecure password.")
    PASSWORD_CHANGE_REQUIRED,
    @ApiDocumentation("2FA required.")
    TWO_FACTOR_REQUIRED,
    @ApiDocumentation("Account inactive - payment due.")
    INACTIVE_ACCOUNT_PAYMENT_DUE,
    ;

    @NonNull
    public static NotAuthenticatedReason forAccessDeniedReason(@NonNull AccessDeniedReason r) {
        // A null argument makes the switch throw NullPointerException before any case is tried.
        switch (r) {
        case TOO_MANY_CONSECUTIVE_ACCESS_DENIEDS:
            return TOO_MANY_CONSECUTIVE_ACCESS_DENIEDS;
        case TOO_MANY_CONSECUTIVE_PASSWORD_ERRORS:
            return TOO_MANY_CONSECUTIVE_PASSWORD_ERRORS;
        case PASSWORD_CHANGE_REQUIRED:
            return PASSWORD_CHANGE_REQUIRED;
        case TWO_FACTOR_REQUIRED:
            return TWO_FACTOR_REQUIRED;
        case INACTIVE_ACCOUNT_PAYMENT_DUE:
            return INACTIVE_ACCOUNT_PAYMENT_DUE;
        // Every AccessDeniedReason outside the five named cases lands here, so several reasons can
        // share UNSPECIFIED and cannot be told apart afterwards.
        default:
            return UNSPECIFIED;
        }
    }

    /**
     * Returns the first AccessDeniedReason, in declaration order, that maps forward to the
     * argument; for PASSWORD_CHANGE_REQUIRED that is AccessDeniedReason.PASSWORD_CHANGE_REQUIRED,
     * and for UNSPECIFIED it is the first constant that falls to the default case, or null if
     * there is none. Since the forward mapping never yields null, a null argument also returns
     * null.
     */
    @CheckForNull
    public static AccessDeniedReason toAccessDeniedReason(NotAuthenticatedReason notAuthenticatedReason) {
        for (AccessDeniedReason r : AccessDeniedReason.values()) {
            if (forAccessDeniedReason(r) == notAuthenticatedReason) {
                return r;
            }
        }
        return null;
    }
}
