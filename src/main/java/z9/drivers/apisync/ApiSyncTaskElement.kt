package z9.drivers.apisync

import z9.drivers.sync.SyncUpdateSpec
import z9.om.sync.SyncObjType
import z9.om.sync.SyncStateElement

/**
 * Groups one sync state element with its object type, class, unid, optional object and update
 * spec. apiUpdate and apiDelete are mutable and start as null.
 */
data class ApiSyncTaskElement(
    val syncStateElement: SyncStateElement,
    val syncObjType: SyncObjType,
    val clazz: Class<Any>,
    val objUnid: Int,
    val obj: Any?,
    val syncUpdateSpec: SyncUpdateSpec? = null,
    var apiUpdate: Any? = null,
    var apiDelete: Any? = null
)
