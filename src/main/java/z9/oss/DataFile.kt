/*
 * Carries the same fields as Credential, plus a DataFileHeader.
 */
package z9.oss

data class DataFile(val validity: DateTime, val siteId: Int, val header: DataFileHeader, val doorInfos: List<DoorInfo>, val schedules: List<DTSchedule>)
