/*
 * Nine deny reasons, with DENY_NONE first at ordinal zero.
 */
package z9.oss

enum class DenyReason {
    DENY_NONE,
    DENY_WRONG_SITE,
    DENY_EXPIRED,
    DENY_NO_ACCESS,
    DENY_SCHEDULE,
    DENY_BLOCKLISTED,
    DENY_RTC_FAILURE,
    DENY_PENDING_VALIDITY,
    DENY_FILE_LEN
}
