/*
 * Holds one object queued for sync with its sync state and type; only apiUpdate and apiDelete can
 * be reassigned after construction.
 */
package z9.drivers.mqsync

import z9.drivers.sync.SyncUpdateSpec
import z9.om.sync.SyncObjType
import z9.om.sync.SyncStateElement

data class MqSyncTaskElement(
    val syncStateElement: SyncStateElement,
    val syncObjType: SyncObjType,
    val clazz: Class<Any>,
    val objUnid: Int,
    val obj: Any?,
    val syncUpdateSpec: SyncUpdateSpec? = null,
    var apiUpdate: Any? = null,
    var apiDelete: Any? = null,
) {
}
