/*
 * Immutable value pairing an access decision with its unlock type and deny reason.
 */
package z9.oss

data class AccessResult(val decision: Decision, val unlockType: UnlockType, val reason: z9.oss.DenyReason)
