/*
 * Two outcomes, DENY then GRANT, so DENY has ordinal zero.
 */
package z9.oss

enum class Decision {
    DENY,
    GRANT
}
