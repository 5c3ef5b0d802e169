/*
 * Holds a credential's validity time, site id, per-door info and schedules.
 */
package z9.oss

data class Credential(val validity: DateTime, val siteId: Int, val doorInfos: List<DoorInfo>, val schedules: List<DTSchedule>)
