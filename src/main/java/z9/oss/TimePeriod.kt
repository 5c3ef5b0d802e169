/*
 * Holds a start and an end time of day, each as separate hour and minute values.
 */
package z9.oss

data class TimePeriod(
        val startHour: Int,
        val startMin: Int,
        val endHour: Int,
        val endMin: Int
)
