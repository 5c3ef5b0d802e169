/*
 * Schedule built from a list of per-day schedules.
 */
package z9.oss

data class DTSchedule(val days: List<DaySchedule>)
