package z9.oss

/**
 * Equality compares the periods list element by element, in order.
 */
data class DaySchedule(
    /** ID of the day */
    val dayId: Int,
    /** list of time periods */
    val periods: List<TimePeriod>
)
