/*
 * Record pairing an event time with door ID, event ID and info value.
 */
package z9.oss

data class Event(
    val eventTime: DateTime,
    val doorId: Int,
    val eventId: Int,
    val eventInfo: Int
)
