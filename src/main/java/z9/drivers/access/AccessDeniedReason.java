/*
 * Enumerates the reasons an access or keypad-command attempt is refused, and converts between
 * those reasons and neighbouring types. toEvtSubCode maps each reason to an EvtSubCode through one
 * switch. Three package-private factories turn credential, credential-holder and account disabled
 * reasons into a denial reason. Each factory falls back to a generic inactive constant on null or
 * on an input it does not list. isCountedTowardDoorBruteForceLockout picks out the denials that
 * add to a lockout count. None of the methods keeps state, so they can be called in any order.
 */
package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AccountDisabledReason;
import z9.om.cred.CredDisabledReason;
import z9.om.cred.CredHolderDisabledReason;
import z9.om.evt.EvtSubCode;

/**
 * reason for an access denial.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public enum AccessDeniedReason {
    /**
     * Generic inactive-credential reason. forCredDisabledReason returns it for a null reason and
     * for any CredDisabledReason it has no case for, so it also covers causes that have no
     * dedicated constant here.
     */
    INACTIVE,
    /**
     * The INACTIVE_ variants from here down to INACTIVE_DESTROYED come from forCredDisabledReason
     * (LOST, STOLEN, DAMAGED, DESTROYED). toEvtSubCode gives each its own ACCESS_DENIED_ sub-code
     * rather than folding it into the plain INACTIVE one.
     */
    INACTIVE_LOST,
    INACTIVE_STOLEN,
    INACTIVE_DAMAGED,
    INACTIVE_DESTROYED,
    /**
     * Holder-level constants carry the NO_DATA_CRED_HOLDER exclude tag, unlike the
     * credential-level ones around them. INACTIVE_CRED_HOLDER is reached two ways: from a
     * credential disabled for DISABLED_CRED_HOLDER, and from a null holder reason or any holder
     * disabled reason except EXPIRED.
     */
    @SerializationConditional(exclude="NO_DATA_CRED_HOLDER")
    INACTIVE_CRED_HOLDER,
    /**
     * forCredDisabledReason returns this when the credential's own disabled reason is
     * NO_CRED_HOLDER.
     */
    @SerializationConditional(exclude="NO_DATA_CRED_HOLDER")
    NO_CRED_HOLDER,
    NOT_EFFECTIVE, // credential not yet in effective period
    EXPIRED, // credential has expired
    /**
     * None of the factory methods below returns this constant; forCredHolderDisabledReason yields
     * only EXPIRED_CRED_HOLDER or INACTIVE_CRED_HOLDER.
     */
    @SerializationConditional(exclude="NO_DATA_CRED_HOLDER")
    NOT_EFFECTIVE_CRED_HOLDER, // credential holder not yet in effective period
    @SerializationConditional(exclude="NO_DATA_CRED_HOLDER")
    EXPIRED_CRED_HOLDER, // credential holder effective period has expired
    NO_MATCHING_PRIV_BINDING,
    OUTSIDE_SCHED,
    /**
     * Credential-number lookup failures. Each maps to a same-named ACCESS_DENIED_ sub-code, and
     * none of them counts toward a door brute-force lockout.
     */
    UNKNOWN_CRED_NUM,
    MISMATCH_CRED_NUM_FORMAT,
    UNKNOWN_CRED_NUM_FORMAT,
    /**
     * UNKNOWN_CRED_UNIQUE_PIN is the only constant for which isCountedTowardDoorBruteForceLockout
     * returns true.
     */
    UNKNOWN_CRED_UNIQUE_PIN,
    INCORRECT_FACILITY_CODE,
    INCORRECT_ISSUE_CODE,
    NONUNIQUE_CRED_NUM, //matches multiple creds
    NONUNIQUE_CRED_UNIQUE_PIN, //matches multiple creds
    DOOR_MODE_STATIC_LOCKED,
    DOOR_MODE_EMERGENCY_STATIC_LOCKED,
    DOOR_MODE_BLOCKED,
    DOOR_MODE_DOESNT_ALLOW_CARD,
    DOOR_MODE_DOESNT_ALLOW_UNIQUE_PIN,
    NO_CONFIRMING_PIN_FOR_CRED,

    /**
     * Biometric constants here and further down share the NO_BIOMETRICS exclude tag. Each still
     * has its own case in toEvtSubCode.
     */
    @SerializationConditional(exclude="NO_BIOMETRICS")
    NO_BIO_FOR_CRED,

    INCORRECT_CONFIRMING_PIN,

    @SerializationConditional(exclude="NO_BIOMETRICS")
    DOOR_MODE_DOESNT_ALLOW_BIO,

    @SerializationConditional(exclude="NO_BIOMETRICS")
    UNKNOWN_BIO,

    @SerializationConditional(exclude="NO_BIOMETRICS")
    INCORRECT_BIO,

    @SerializationConditional(exclude="NO_BIOMETRICS")
    BAD_BIO_READ,

    DOOR_UNKNOWN,
    DOOR_NONUNIQUE,
    DOOR_DISABLED,

    CONTROLLED_AREA_DISABLED,

    USE_LIMIT_EXCEEDED,
    /**
     * Despite its name, this reason is not counted by isCountedTowardDoorBruteForceLockout; that
     * method matches UNKNOWN_CRED_UNIQUE_PIN alone.
     */
    TOO_MANY_CONSECUTIVE_PIN_ERRORS,

    @SerializationConditional(exclude="NO_APB")
    APB,

    @SerializationConditional(exclude="NO_OCCUPANCY")
    OCCUPANCY_COUNT_HI,

    @SerializationConditional(exclude="NO_OCCUPANCY")
    OCCUPANCY_COUNT_LO,

    /**
     * toEvtSubCode maps this to COMMAND_DENIED_COMMANDS_DISALLOWED. It belongs with the
     * KEYPAD_COMMAND_ constants in the command-denied family rather than the access-denied one.
     */
    @SerializationConditional(exclude="NO_KEYPAD_COMMAND")
    COMMANDS_DISALLOWED,

    /**
     * DURESS is the one non-null constant for which toEvtSubCode returns null, so a caller gets
     * null for both a null reason and DURESS.
     */
    @SerializationConditional(exclude="NO_DURESS")
    DURESS,

    TOO_MANY_CONSECUTIVE_ACCESS_DENIEDS,

    NO_PIN_PRESENTED,
    @SerializationConditional(exclude="NO_ESCORT")
    NO_ESCORT_CRED_PRESENTED,

    @SerializationConditional(exclude="NO_KEYPAD_COMMAND")
    NO_KEYPAD_COMMAND_CRED_PRESENTED,

    INCOMPLETE,
    @SerializationConditional(exclude="NO_ELEVATOR")
    NO_MATCHING_ELEVATOR_FLOOR,
    @SerializationConditional(exclude="NO_ELEVATOR")
    NO_ELEVATOR_FLOOR_SELECTED,
    /**
     * RESERVED51 has no case in toEvtSubCode, so passing it there throws IllegalArgumentException
     * from the default branch; no other constant does.
     */
    @SerializationConditional(exclude="NO_DATA_UNUSED")
    RESERVED51,

    /**
     * Every KEYPAD_COMMAND_ constant maps to a COMMAND_DENIED_ sub-code of the same suffix, and
     * all carry the NO_KEYPAD_COMMAND exclude tag.
     */
    @SerializationConditional(exclude="NO_KEYPAD_COMMAND")
    KEYPAD_COMMAND_NONUNIQUE,
    @SerializationConditional(exclude="NO_KEYPAD_COMMAND")
    KEYPAD_COMMAND_UNKNOWN,
    @SerializationConditional(exclude="NO_KEYPAD_COMMAND")
    KEYPAD_COMMAND_INACTIVE,
    @SerializationConditional(exclude="NO_KEYPAD_COMMAND")
    KEYPAD_COMMAND_DISALLOWED_AT_DOOR,
    @SerializationConditional(exclude="NO_KEYPAD_COMMAND")
    KEYPAD_COMMAND_NOT_EFFECTIVE,
    @SerializationConditional(exclude="NO_KEYPAD_COMMAND")
    KEYPAD_COMMAND_EXPIRED,
    @SerializationConditional(exclude="NO_KEYPAD_COMMAND")
    KEYPAD_COMMAND_OUTSIDE_SCHED,
    @SerializationConditional(exclude="NO_KEYPAD_COMMAND")
    KEYPAD_COMMAND_NO_RECENT_CRED,
    @SerializationConditional(exclude="NO_KEYPAD_COMMAND")
    KEYPAD_COMMAND_INVALID_PARAMETER,

    /**
     * Username, password and app-client reasons share the NO_WEB_APP_PUBLISHER exclude tag.
     */
    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    UNKNOWN_CRED_USERNAME,
    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    NONUNIQUE_CRED_USERNAME,
    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    INCORRECT_PASSWORD,
    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    APP_NO_ROLES,
    /**
     * Untagged, and produced by forCredDisabledReason for a credential disabled for PAYMENT_DUE.
     * It is distinct from INACTIVE_ACCOUNT_PAYMENT_DUE, which comes only from
     * forAccountDisabledReason.
     */
    INACTIVE_PAYMENT_DUE,

    @SerializationConditional(exclude="NO_THREAT_LVL")
    THREAT_LVL,

    @SerializationConditional(exclude="NO_KEYPAD_COMMAND")
    KEYPAD_COMMAND_THREAT_LVL,

    UNKNOWN_ID_NUM,
    NONUNIQUE_ID_NUM, //matches multiple creds
    @SerializationConditional(exclude="NO_BIOMETRICS")
    NO_BIO_PRESENTED,
    NO_CARD_PRESENTED,
    INCORRECT_CARD, // presented a card that doesn't match the expected card(s)
    DOOR_MODE_DOESNT_ALLOW_ID_NUM,
    DOOR_PRIVACY,

    @SerializationConditional(exclude="NO_STORAGE_LOCKER")
    STORAGE_LOCKER_OCCUPIED,

    @SerializationConditional(exclude="NO_AIRLOCK")
    AIRLOCK,
    /**
     * Maps to EvtSubCode.HOST_COMM_ERROR, which has no ACCESS_DENIED_ prefix.
     */
    HOST_COMM_ERROR,

    @SerializationConditional(exclude="NO_MULTI_CRED")
    NO_MULTI_CRED_PRESENTED,

    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    APP_CLIENT_INACTIVE,
    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    APP_CLIENT_NOT_EFFECTIVE,
    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    APP_CLIENT_EXPIRED,
    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    UNKNOWN_CLIENT_AUTHORIZATION_CODE,
    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    APP_CLIENT_CLIENT_ID_MISMATCH,
    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    MOBILE_APP_CLIENT_LICENSE_LIMIT_REACHED,

    @SerializationConditional(exclude="NO_MANTRAP")
    MANTRAP_TRANSACTION_ACTIVE,

    @SerializationConditional(exclude="NO_MANTRAP")
    MANTRAP_SECONDARY_CRED_MISMATCH,

    @SerializationConditional(exclude="NO_MANTRAP")
    MANTRAP_SECONDARY_CRED_UNEXPECTED,

    /**
     * Maps to EvtSubCode.EXTERNAL, again without the ACCESS_DENIED_ prefix.
     */
    EXTERNAL,

    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    TOO_MANY_CONSECUTIVE_PASSWORD_ERRORS,

    @SerializationConditional(exclude="NO_LICENSE")
    UNLICENSED,

    @SerializationConditional(exclude="NO_QR_CODE")
    MONOTONIC_COUNTER_UNCHANGED,

    @SerializationConditional(exclude="NO_QR_CODE")
    DYNAMIC_CODE_MISMATCH,

    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    PASSWORD_CHANGE_REQUIRED,

    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    TWO_FACTOR_REQUIRED,

    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    INCORRECT_OTP,

    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    APP_CLIENT_OWNER_CRED_MISMATCH,

    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    MOBILE_APP_CLIENT_NOT_ALLOWED,

    /**
     * Result of forAccountDisabledReason for null and for every account reason other than
     * PAYMENT_DUE. It carries the same NO_DATA_UNUSED tag as RESERVED51 but, unlike it, has a
     * sub-code mapping.
     */
    @SerializationConditional(exclude="NO_DATA_UNUSED")
    INACTIVE_ACCOUNT,

    @SerializationConditional(exclude="NO_DATA_UNUSED")
    INACTIVE_ACCOUNT_PAYMENT_DUE,

    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    TEMPORARY_PASSWORD_EXPIRED,

    // a credential matched in multiple different formats
    UNKNOWN_CRED_MULTIPLE_FORMATS,

    // more than one credential matched
    MULTIPLE_MATCHING_CREDS,

    // mismatch in rebranding codes
    REBRANDING_CODE_MISMATCH,

    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    WEB_APP_CLIENT_NOT_ALLOWED,

    @SerializationConditional(exclude="NO_WEB_APP_PUBLISHER")
    MOBILE_APP_UPGRADE_REQUIRED,

    /**
     * Carries both the SkunkWorks marker and the NO_LLM exclude tag; toEvtSubCode maps it to
     * ACCESS_DENIED_DIRECTIVE_OVERRIDE.
     */
    @SkunkWorks
    @SerializationConditional(exclude="NO_LLM")
    DIRECTIVE_OVERRIDE,

    /**
     * Marked SkunkWorks but carries no exclude tag. isCountedTowardDoorBruteForceLockout returns
     * false for it.
     */
    @SkunkWorks
    TOO_MANY_ACCESS_DENIEDS_AT_DOOR,
    /**
     * Ends the constant list. A constant added above also needs a case in toEvtSubCode, or that
     * method throws for it through the default branch.
     */
    ;


    private static final boolean COUNT_BROAD_CREDENTIAL_GUESSING_DENIALS = false;

    /**
     * Converts a reason to its event sub-code with one explicit case per mapped constant; no table
     * or naming rule is used. Most results are the constant's name with an ACCESS_DENIED_ prefix,
     * but command denials use COMMAND_DENIED_ and a few differ entirely. The result is null for
     * null input and for DURESS.
     */
    @CheckForNull
    public static EvtSubCode toEvtSubCode(@CheckForNull AccessDeniedReason r) {
        // Checked before the switch because switching on a null enum reference throws
        // NullPointerException.
        if (r == null)
            return null;
        // Cases are grouped by topic rather than in declaration order. Each case returns directly,
        // so their order has no effect on the result.
        switch (r) {
        case INACTIVE:
            return EvtSubCode.ACCESS_DENIED_INACTIVE;

        case INACTIVE_LOST:
            return EvtSubCode.ACCESS_DENIED_INACTIVE_LOST;

        case INACTIVE_STOLEN:
            return EvtSubCode.ACCESS_DENIED_INACTIVE_STOLEN;

        case INACTIVE_DAMAGED:
            return EvtSubCode.ACCESS_DENIED_INACTIVE_DAMAGED;

        case INACTIVE_DESTROYED:
            return EvtSubCode.ACCESS_DENIED_INACTIVE_DESTROYED;

        case INACTIVE_CRED_HOLDER:
            return EvtSubCode.ACCESS_DENIED_INACTIVE_CRED_HOLDER;
        case INACTIVE_PAYMENT_DUE:
            return EvtSubCode.ACCESS_DENIED_INACTIVE_PAYMENT_DUE;

         case NO_CRED_HOLDER:
             return EvtSubCode.ACCESS_DENIED_NO_CRED_HOLDER;

        case NOT_EFFECTIVE:
            return EvtSubCode.ACCESS_DENIED_NOT_EFFECTIVE;

        case EXPIRED_CRED_HOLDER:
            return EvtSubCode.ACCESS_DENIED_EXPIRED_CRED_HOLDER;
            
        case NOT_EFFECTIVE_CRED_HOLDER:
            return EvtSubCode.ACCESS_DENIED_NOT_EFFECTIVE_CRED_HOLDER;

        case EXPIRED:
            return EvtSubCode.ACCESS_DENIED_EXPIRED;

        // Example of a renamed mapping: NO_MATCHING_PRIV_BINDING yields ACCESS_DENIED_NO_PRIV, not
        // a sub-code echoing the constant's name.
        case NO_MATCHING_PRIV_BINDING:
            return EvtSubCode.ACCESS_DENIED_NO_PRIV;

        case OUTSIDE_SCHED:
            return EvtSubCode.ACCESS_DENIED_OUTSIDE_SCHED;

        case THREAT_LVL:
            return EvtSubCode.ACCESS_DENIED_THREAT_LVL;

        case HOST_COMM_ERROR:
            return EvtSubCode.HOST_COMM_ERROR;

        case UNKNOWN_CRED_NUM:
            return EvtSubCode.ACCESS_DENIED_UNKNOWN_CRED_NUM;

        case UNKNOWN_CRED_NUM_FORMAT:
            return EvtSubCode.ACCESS_DENIED_UNKNOWN_CRED_NUM_FORMAT;
            
        case MISMATCH_CRED_NUM_FORMAT:
            return EvtSubCode.ACCESS_DENIED_MISMATCH_CRED_NUM_FORMAT;

        case UNKNOWN_CRED_UNIQUE_PIN:
            return EvtSubCode.ACCESS_DENIED_UNKNOWN_CRED_UNIQUE_PIN;

        case INCORRECT_FACILITY_CODE:
            return EvtSubCode.ACCESS_DENIED_INCORRECT_FACILITY_CODE;

        case INCORRECT_ISSUE_CODE:
            return EvtSubCode.ACCESS_DENIED_INCORRECT_ISSUE_CODE;

        case NONUNIQUE_CRED_UNIQUE_PIN:
            return EvtSubCode.ACCESS_DENIED_NONUNIQUE_CRED_UNIQUE_PIN;

        case NONUNIQUE_CRED_NUM:
            return EvtSubCode.ACCESS_DENIED_NONUNIQUE_CRED_NUM;

        case DOOR_MODE_STATIC_LOCKED:
            return EvtSubCode.ACCESS_DENIED_DOOR_MODE_STATIC_LOCKED;

        case DOOR_MODE_EMERGENCY_STATIC_LOCKED:
            return EvtSubCode.ACCESS_DENIED_DOOR_MODE_EMERGENCY_STATIC_LOCKED;

        case DOOR_MODE_BLOCKED:
            return EvtSubCode.ACCESS_DENIED_DOOR_MODE_BLOCKED;

        case DOOR_PRIVACY:
            return EvtSubCode.ACCESS_DENIED_DOOR_PRIVACY;

        case DOOR_MODE_DOESNT_ALLOW_CARD:
            return EvtSubCode.ACCESS_DENIED_DOOR_MODE_DOESNT_ALLOW_CARD;

        case DOOR_MODE_DOESNT_ALLOW_UNIQUE_PIN:
            return EvtSubCode.ACCESS_DENIED_DOOR_MODE_DOESNT_ALLOW_UNIQUE_PIN;

        case NO_CONFIRMING_PIN_FOR_CRED:
            return EvtSubCode.ACCESS_DENIED_NO_CONFIRMING_PIN_FOR_CRED;

        case NO_BIO_FOR_CRED:
            return EvtSubCode.ACCESS_DENIED_NO_BIO_FOR_CRED;

        case INCORRECT_CONFIRMING_PIN:
            return EvtSubCode.ACCESS_DENIED_INCORRECT_CONFIRMING_PIN;

        case DOOR_MODE_DOESNT_ALLOW_BIO:
            return EvtSubCode.ACCESS_DENIED_DOOR_MODE_DOESNT_ALLOW_BIO;

        case UNKNOWN_BIO:
            return EvtSubCode.ACCESS_DENIED_UNKNOWN_BIO;

        case INCORRECT_BIO:
            return EvtSubCode.ACCESS_DENIED_INCORRECT_BIO;

        case BAD_BIO_READ:
            return EvtSubCode.ACCESS_DENIED_BAD_BIO_READ;

        case DOOR_UNKNOWN:
            return EvtSubCode.ACCESS_DENIED_DOOR_UNKNOWN;

        case DOOR_NONUNIQUE:
            return EvtSubCode.ACCESS_DENIED_DOOR_NONUNIQUE;

        case DOOR_DISABLED:
            return EvtSubCode.ACCESS_DENIED_DOOR_DISABLED;

        case CONTROLLED_AREA_DISABLED:
            return EvtSubCode.ACCESS_DENIED_CONTROLLED_AREA_DISABLED;

        case USE_LIMIT_EXCEEDED:
            return EvtSubCode.ACCESS_DENIED_USE_LIMIT_EXCEEDED;

        case TOO_MANY_CONSECUTIVE_PIN_ERRORS:
            return EvtSubCode.ACCESS_DENIED_TOO_MANY_CONSECUTIVE_PIN_ERRORS;

        case TOO_MANY_CONSECUTIVE_ACCESS_DENIEDS:
            return EvtSubCode.ACCESS_DENIED_TOO_MANY_CONSECUTIVE_ACCESS_DENIEDS;

        // Both lockout-style reasons get their own sub-codes here even though
        // isCountedTowardDoorBruteForceLockout treats them as uncounted.
        case TOO_MANY_ACCESS_DENIEDS_AT_DOOR:
            return EvtSubCode.ACCESS_DENIED_TOO_MANY_ACCESS_DENIEDS_AT_DOOR;

        case APB:
            return EvtSubCode.ACCESS_DENIED_APB;

        case OCCUPANCY_COUNT_HI:
            return EvtSubCode.ACCESS_DENIED_OCCUPANCY_COUNT_HI;
        case OCCUPANCY_COUNT_LO:
            return EvtSubCode.ACCESS_DENIED_OCCUPANCY_COUNT_LO;

        case COMMANDS_DISALLOWED:
            return EvtSubCode.COMMAND_DENIED_COMMANDS_DISALLOWED;
            
        case DURESS:
            // Returns null rather than throwing, so DURESS is treated as valid input with no
            // sub-code. Callers that dereference the result must check for it.
            return null;

        case NO_PIN_PRESENTED:
            return EvtSubCode.ACCESS_DENIED_NO_PIN_PRESENTED;
            
        case NO_ESCORT_CRED_PRESENTED:
            return EvtSubCode.ACCESS_DENIED_NO_ESCORT_CRED_PRESENTED;
            
        case NO_KEYPAD_COMMAND_CRED_PRESENTED:
            return EvtSubCode.ACCESS_DENIED_NO_KEYPAD_COMMAND_CRED_PRESENTED;

        case INCOMPLETE:
            return EvtSubCode.ACCESS_DENIED_INCOMPLETE;

        case NO_MATCHING_ELEVATOR_FLOOR:
            return EvtSubCode.ACCESS_DENIED_NO_MATCHING_ELEVATOR_FLOOR;

        case NO_ELEVATOR_FLOOR_SELECTED:
            return EvtSubCode.ACCESS_DENIED_NO_ELEVATOR_FLOOR_SELECTED;

        case UNKNOWN_ID_NUM:
            return EvtSubCode.ACCESS_DENIED_UNKNOWN_ID_NUM;
            
        case NONUNIQUE_ID_NUM:
            return EvtSubCode.ACCESS_DENIED_NONUNIQUE_ID_NUM;

        case NO_BIO_PRESENTED:
            return EvtSubCode.ACCESS_DENIED_NO_BIO_PRESENTED;
            
        case NO_CARD_PRESENTED:
            return EvtSubCode.ACCESS_DENIED_NO_CARD_PRESENTED;
            
        case INCORRECT_CARD:
            return EvtSubCode.ACCESS_DENIED_INCORRECT_CARD;

        case DOOR_MODE_DOESNT_ALLOW_ID_NUM:
            return EvtSubCode.ACCESS_DENIED_DOOR_MODE_DOESNT_ALLOW_ID_NUM;

        case STORAGE_LOCKER_OCCUPIED:
            return EvtSubCode.ACCESS_DENIED_STORAGE_LOCKER_OCCUPIED;

        case AIRLOCK:
            return EvtSubCode.ACCESS_DENIED_AIRLOCK;

        case NO_MULTI_CRED_PRESENTED:
            return EvtSubCode.ACCESS_DENIED_NO_MULTI_CRED_PRESENTED;
            
        case UNKNOWN_CRED_MULTIPLE_FORMATS:
            return EvtSubCode.ACCESS_DENIED_UNKNOWN_CRED_MULTIPLE_FORMATS;

        case MULTIPLE_MATCHING_CREDS:
            return EvtSubCode.ACCESS_DENIED_MULTIPLE_MATCHING_CREDS;
            
        case KEYPAD_COMMAND_NONUNIQUE:
            // Keypad-command cases map one-to-one onto COMMAND_DENIED_KEYPAD_COMMAND_ sub-codes,
            // including KEYPAD_COMMAND_THREAT_LVL, which is declared apart from the rest.
            return EvtSubCode.COMMAND_DENIED_KEYPAD_COMMAND_NONUNIQUE;
        case KEYPAD_COMMAND_UNKNOWN:
            return EvtSubCode.COMMAND_DENIED_KEYPAD_COMMAND_UNKNOWN;
        case KEYPAD_COMMAND_INACTIVE:
            return EvtSubCode.COMMAND_DENIED_KEYPAD_COMMAND_INACTIVE;
        case KEYPAD_COMMAND_DISALLOWED_AT_DOOR:
            return EvtSubCode.COMMAND_DENIED_KEYPAD_COMMAND_DISALLOWED_AT_DOOR;
        case KEYPAD_COMMAND_NOT_EFFECTIVE:
            return EvtSubCode.COMMAND_DENIED_KEYPAD_COMMAND_NOT_EFFECTIVE;
        case KEYPAD_COMMAND_EXPIRED:
            return EvtSubCode.COMMAND_DENIED_KEYPAD_COMMAND_EXPIRED;
        case KEYPAD_COMMAND_OUTSIDE_SCHED:
            return EvtSubCode.COMMAND_DENIED_KEYPAD_COMMAND_OUTSIDE_SCHED;
        case KEYPAD_COMMAND_THREAT_LVL:
            return EvtSubCode.COMMAND_DENIED_KEYPAD_COMMAND_THREAT_LVL;
        case KEYPAD_COMMAND_NO_RECENT_CRED:
            return EvtSubCode.COMMAND_DENIED_KEYPAD_COMMAND_NO_RECENT_CRED;
        case KEYPAD_COMMAND_INVALID_PARAMETER:
            return EvtSubCode.COMMAND_DENIED_KEYPAD_COMMAND_INVALID_PARAMETER;

        case UNKNOWN_CRED_USERNAME:
            return EvtSubCode.ACCESS_DENIED_UNKNOWN_CRED_USERNAME;
            
        case NONUNIQUE_CRED_USERNAME:
            return EvtSubCode.ACCESS_DENIED_NONUNIQUE_CRED_USERNAME;
            
        case INCORRECT_PASSWORD:
            return EvtSubCode.ACCESS_DENIED_INCORRECT_PASSWORD;
            
        case APP_NO_ROLES:
            return EvtSubCode.ACCESS_DENIED_APP_NO_ROLES;
            
        case APP_CLIENT_INACTIVE:
            return EvtSubCode.ACCESS_DENIED_APP_CLIENT_INACTIVE;
            
        case APP_CLIENT_NOT_EFFECTIVE:
            return EvtSubCode.ACCESS_DENIED_APP_CLIENT_NOT_EFFECTIVE;
            
        case APP_CLIENT_EXPIRED:
            return EvtSubCode.ACCESS_DENIED_APP_CLIENT_EXPIRED;
            
        case UNKNOWN_CLIENT_AUTHORIZATION_CODE:
            return EvtSubCode.ACCESS_DENIED_UNKNOWN_CLIENT_AUTHORIZATION_CODE;
            
        case APP_CLIENT_CLIENT_ID_MISMATCH:
            return EvtSubCode.ACCESS_DENIED_APP_CLIENT_CLIENT_ID_MISMATCH;
            
        case MOBILE_APP_CLIENT_LICENSE_LIMIT_REACHED:
            return EvtSubCode.ACCESS_DENIED_MOBILE_APP_CLIENT_LICENSE_LIMIT_REACHED;
            
        case MANTRAP_TRANSACTION_ACTIVE:
            return EvtSubCode.ACCESS_DENIED_MANTRAP_TRANSACTION_ACTIVE;
            
        case MANTRAP_SECONDARY_CRED_MISMATCH:
            return EvtSubCode.ACCESS_DENIED_MANTRAP_SECONDARY_CRED_MISMATCH;
            
        case MANTRAP_SECONDARY_CRED_UNEXPECTED:
            return EvtSubCode.ACCESS_DENIED_MANTRAP_SECONDARY_CRED_UNEXPECTED;
            
        case EXTERNAL:
            return EvtSubCode.EXTERNAL;
            
        case TOO_MANY_CONSECUTIVE_PASSWORD_ERRORS:
            return EvtSubCode.ACCESS_DENIED_TOO_MANY_CONSECUTIVE_PASSWORD_ERRORS;

        case UNLICENSED:
            return EvtSubCode.ACCESS_DENIED_UNLICENSED;

        case MONOTONIC_COUNTER_UNCHANGED:
            return EvtSubCode.ACCESS_DENIED_MONOTONIC_COUNTER_UNCHANGED;

        case DYNAMIC_CODE_MISMATCH:
            return EvtSubCode.ACCESS_DENIED_DYNAMIC_CODE_MISMATCH;

        case PASSWORD_CHANGE_REQUIRED:
            return EvtSubCode.ACCESS_DENIED_PASSWORD_CHANGE_REQUIRED;

        case TWO_FACTOR_REQUIRED:
            return EvtSubCode.ACCESS_DENIED_TWO_FACTOR_REQUIRED;

        case INCORRECT_OTP:
            return EvtSubCode.ACCESS_DENIED_INCORRECT_OTP;

        case APP_CLIENT_OWNER_CRED_MISMATCH:
            return EvtSubCode.ACCESS_DENIED_APP_CLIENT_OWNER_CRED_MISMATCH;

        case MOBILE_APP_CLIENT_NOT_ALLOWED:
            return EvtSubCode.ACCESS_DENIED_MOBILE_APP_CLIENT_NOT_ALLOWED;

        case WEB_APP_CLIENT_NOT_ALLOWED:
            return EvtSubCode.ACCESS_DENIED_WEB_APP_CLIENT_NOT_ALLOWED;

        case INACTIVE_ACCOUNT:
            return EvtSubCode.ACCESS_DENIED_INACTIVE_ACCOUNT;

        case INACTIVE_ACCOUNT_PAYMENT_DUE:
            return EvtSubCode.ACCESS_DENIED_INACTIVE_ACCOUNT_PAYMENT_DUE;

        case TEMPORARY_PASSWORD_EXPIRED:
            return EvtSubCode.ACCESS_DENIED_TEMPORARY_PASSWORD_EXPIRED;

        case REBRANDING_CODE_MISMATCH:
            return EvtSubCode.ACCESS_DENIED_REBRANDING_CODE_MISMATCH;

        case MOBILE_APP_UPGRADE_REQUIRED:
            return EvtSubCode.ACCESS_DENIED_MOBILE_APP_UPGRADE_REQUIRED;

        case DIRECTIVE_OVERRIDE:
            return EvtSubCode.ACCESS_DENIED_DIRECTIVE_OVERRIDE;

        // no corresponding EvtSubCode (e.g. RESERVED51)
        default:
            // Reached only by constants without a case, which today means RESERVED51.
            // String.valueOf puts the constant's name in the message, so the exception reads
            // "RESERVED51".
            throw new IllegalArgumentException(String.valueOf(r));
        }
    }



    /**
     * @return true if this attempt result will be counted towards the number of
     *         attempts necessary to trigger a "too many" or "brute force"
     *         lockout.
     */
    public static boolean isCountedTowardDoorBruteForceLockout(@CheckForNull
                                                               AccessDeniedReason r) {
        // A null reason counts as not counted rather than raising an error.
        if (r == null)
            return false;

        // Only an unknown unique PIN counts. For example, UNKNOWN_CRED_UNIQUE_PIN returns true,
        // while UNKNOWN_CRED_NUM, INCORRECT_CONFIRMING_PIN and TOO_MANY_CONSECUTIVE_PIN_ERRORS all
        // fall through to false.
        if (r == UNKNOWN_CRED_UNIQUE_PIN)
            return true;

        // Every other constant, including the "too many" reasons, ends here.
        return false;
    }

    /**
     * Never returns null: a null input, a listed CredDisabledReason or an unlisted one each yield
     * a constant. Package-private, so only code in this package uses it.
     */
    @NonNull
    static AccessDeniedReason forCredDisabledReason(@CheckForNull CredDisabledReason r) {
        // A credential disabled without a recorded reason reports the generic INACTIVE.
        if (r == null)
            return INACTIVE;
        switch (r) {
            // A credential's EXPIRED disabled reason maps to the plain EXPIRED constant, the one
            // used for a credential past its effective period, not to an INACTIVE_ variant.
            case EXPIRED:
                return EXPIRED;

            case LOST:
                return INACTIVE_LOST;

            case STOLEN:
                return INACTIVE_STOLEN;

            case DAMAGED:
                return INACTIVE_DAMAGED;

            case DESTROYED:
                return INACTIVE_DESTROYED;

            // Maps to the credential-level INACTIVE_PAYMENT_DUE, not the account-level
            // INACTIVE_ACCOUNT_PAYMENT_DUE.
            case PAYMENT_DUE:
                return INACTIVE_PAYMENT_DUE;

            // These two cases turn holder problems seen through the credential into holder
            // reasons. A credential disabled for DISABLED_CRED_HOLDER reports
            // INACTIVE_CRED_HOLDER, the same result forCredHolderDisabledReason gives.
            case NO_CRED_HOLDER:
                return NO_CRED_HOLDER;

            case DISABLED_CRED_HOLDER:
                return INACTIVE_CRED_HOLDER;

            // Any other CredDisabledReason, including ones added to that enum later, reports
            // INACTIVE instead of throwing.
            default:
                return INACTIVE;
        }
    }
    
    /**
     * Maps a holder's disabled reason to a holder-level denial and never returns null. Only
     * EXPIRED is told apart; every other input, null included, gives INACTIVE_CRED_HOLDER.
     */
    @NonNull
    static AccessDeniedReason forCredHolderDisabledReason(@CheckForNull CredHolderDisabledReason r) {
        // A missing holder reason is treated as a generic inactive holder.
        if (r == null)
            return INACTIVE_CRED_HOLDER;
        switch (r) {
            // An expired holder becomes EXPIRED_CRED_HOLDER, the holder counterpart of the
            // credential-level EXPIRED.
            case EXPIRED:
                return EXPIRED_CRED_HOLDER;

            // Covers every other holder reason, so NOT_EFFECTIVE_CRED_HOLDER is never produced
            // here.
            default:
                return INACTIVE_CRED_HOLDER;
        }
    }

    /**
     * Maps an account's disabled reason to an account-level denial and never returns null.
     * PAYMENT_DUE is the only input given its own result.
     */
    @NonNull
    static AccessDeniedReason forAccountDisabledReason(@CheckForNull AccountDisabledReason r) {
        // A missing account reason gives the generic INACTIVE_ACCOUNT.
        if (r == null)
            return INACTIVE_ACCOUNT;
        switch (r) {
            // Account payment problems stay distinct from the credential-level
            // INACTIVE_PAYMENT_DUE that forCredDisabledReason produces.
            case PAYMENT_DUE:
                return INACTIVE_ACCOUNT_PAYMENT_DUE;

            // Every other account reason collapses to INACTIVE_ACCOUNT, so a new
            // AccountDisabledReason needs no change here to avoid an error.
            default:
                return INACTIVE_ACCOUNT;
        }
    }
}
