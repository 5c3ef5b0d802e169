/*
 * Turns a main-DB schedule into the weekly OSS-SO form in a single pass. Each element is
 * validated, then contributes one time window under a DayID keyed by its weekday bitfield, so
 * elements sharing a weekday set merge into one DaySchedule. Capacity limits are checked only
 * after grouping. Any failure throws OssNotRepresentableException and returns no partial schedule.
 */
package z9.oss

import z9.om.sched.Sched
import z9.om.sched.SchedDay
import z9.om.sched.SchedElement

/**
 * Reduces a main-DB [Sched] to an OSS-SO weekly [DTSchedule], refusing any schedule that does not fit
 * the weekly form or its capacities.
 */
object OssScheduleReducer {

    /** Reduces [sched] to an OSS-SO weekly schedule, or throws [OssNotRepresentableException]. */
    fun reduce(sched: Sched): DTSchedule {
        if (sched.multiLevel == true) {
            throw OssNotRepresentableException(
                    "multi-level schedule is not representable in an OSS-SO weekly schedule")
        }

        // A null element set is treated as empty, so both cases end in the "no elements" refusal.
        val elements = sched.elements ?: emptySet()
        if (elements.isEmpty()) {
            throw OssNotRepresentableException("schedule has no elements")
        }

        // Elements with the same weekday set share one DayID holding all their windows. Order preserved.
        val byDayId = LinkedHashMap<Int, MutableList<TimePeriod>>()

        for (e in elements) {
            requireWeeklyRepresentable(e)

            // Elements on the same weekday set share a key; days with ordinals 0 and 2 give 0b101
            // = 5.
            val key = dayIdBitfield(e.schedDays)
            byDayId.getOrPut(key) { mutableListOf() }.add(timePeriod(e))
        }

        // Counted after grouping, so repeated day sets use only one of the 4 DayIDs.
        if (byDayId.size > 4) {
            throw OssNotRepresentableException("schedule needs ${byDayId.size} distinct day sets; "
                + "OSS-SO allows at most 4 DayIDs")
        }

        // DaySchedules follow the map's insertion order, which is the order each day set is first
        // seen.
        val days = byDayId.map { (dayId, periods) ->
            if (periods.size > 4) {
                throw OssNotRepresentableException("a day set has ${periods.size} time periods; "
                    + "OSS-SO allows at most 4 per DayID")
            }
            DaySchedule(dayId, periods)
        }

        return DTSchedule(days)
    }

    /** Refuses any element that a weekly schedule cannot show. */
    private fun requireWeeklyRepresentable(e: SchedElement) {
        // The first matching condition supplies the reason, so an element with several problems
        // reports only one.
        val why = when {
            e.schedDays.isNullOrEmpty() -> "no weekdays (holiday-only or empty)"
            e.isHolidays                -> "applies to holidays"
            !e.holTypes.isNullOrEmpty() -> "restricted to holiday types"
            !e.customCycleDays.isNullOrEmpty() -> "uses a custom cycle"
            e.customCycle?.enabled == true -> "uses a custom cycle"
            !e.monthDays.isNullOrEmpty() -> "uses month days"
            e.calendarCycle?.freq != null -> "uses a calendar cycle"
            e.plusDays != 0             -> "spans multiple days (plusDays=${e.plusDays})"
            e.level != null             -> "is multi-level"
            else -> null
        }

        if (why != null) {
            throw OssNotRepresentableException(
                    "schedule element $why -- not representable in an OSS-SO weekly schedule")
        }
    }

    private fun dayIdBitfield(days: Set<SchedDay>): Int {
        var bits = 0
        for (d in days) bits = bits or (1 shl d.ordinal)
        return bits
    }

    private fun timePeriod(e: SchedElement): TimePeriod {
        val start = e.start?.toLocalTime()
        val stop  = e.stop?.toLocalTime()

        // A missing start means 00:00 and a missing stop means 24:00, so an element with neither
        // covers the whole day.
        val sh = start?.hour ?: 0
        val sm = start?.minute ?: 0
        val eh = stop?.hour ?: 24
        val em = stop?.minute ?: 0

        // Compares minutes since midnight: 22:00 to 06:00 gives 360 <= 1320 and is refused, and a
        // window whose start equals its stop is refused as well.
        if (eh * 60 + em <= sh * 60 + sm) {
            throw OssNotRepresentableException("schedule element window $sh:$sm -> $eh:$em "
                + "does not advance within the day (stop <= start) -- not representable in an OSS-SO "
                + "weekly schedule")
        }

        return TimePeriod(startHour = sh, startMin = sm, endHour = eh, endMin = em)
    }
}
