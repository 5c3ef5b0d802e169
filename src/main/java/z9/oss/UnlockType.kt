/*
 * Lists three unlock kinds: default, extended and toggle.
 */
package z9.oss

enum class UnlockType {
    UNLOCK_DEFAULT,
    UNLOCK_EXTENDED,
    UNLOCK_TOGGLE
}
