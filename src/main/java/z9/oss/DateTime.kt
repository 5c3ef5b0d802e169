package z9.oss

/**
 * A calendar date and time to the minute, as stored in 6 BCD bytes: full year, month 1..12,
 * day of month, hour 0..23 and minute. No seconds.
 */
data class DateTime(
    val year: Int,
    val month: Int,
    val day: Int,
    val hour: Int,
    val minute: Int
)
