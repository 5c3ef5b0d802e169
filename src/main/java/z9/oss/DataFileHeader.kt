package z9.oss

/**
 * Header giving the sizes of the configuration data sections.
 */
data class DataFileHeader(
    val numDTSchedules: Int,
    val dayIdsPerSchedule: Int,
    val timePeriodsPerDayId: Int,
    val numDoorInfo: Int,
    val extensionsInfo: Int
)
