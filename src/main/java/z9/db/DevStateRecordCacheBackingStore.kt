/*
 * Defines a store for DevStateRecord entries keyed by an integer unid, with bulk reads and batched
 * save and delete.
 */
package z9.db

import z9.om.dev.state.DevStateRecord

interface DevStateRecordCacheBackingStore {
	fun get(devUnid:Int):DevStateRecord?
	
	fun put(devUnid:Int, record:DevStateRecord)
	
	fun getAll():List<DevStateRecord>
	
	fun getAll(devUnids:Set<Int>, invert:Boolean):List<DevStateRecord>
	
	fun saveUpdateDelete(toSaveOrUpdate:Set<DevStateRecord>, toDelete:Set<DevStateRecord>)
}
