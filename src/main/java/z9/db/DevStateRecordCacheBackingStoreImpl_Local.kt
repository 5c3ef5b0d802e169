/*
 * Keeps DevStateRecord entries in an in-memory map, with every access synchronized on the
 * instance. Reads return the stored objects themselves, while saveUpdateDelete stores newly built
 * records. Within one batch, all saves run before all deletes, so a record present in both sets
 * ends up removed.
 */
package z9.db

import net.jcip.annotations.GuardedBy
import z9.om.dev.state.DevAspectState
import z9.om.dev.state.DevStateRecord
import z9.util.Logging
import z9.util.UnobfuscatedLoggerFactory
import z9.xml.DevRef

private val logger = UnobfuscatedLoggerFactory.getLogger(DevStateRecordCacheBackingStoreImpl_Local::class.java, "z9.db", "DevStateRecordCacheBackingStoreImpl_Local")

class DevStateRecordCacheBackingStoreImpl_Local:DevStateRecordCacheBackingStore {
	@GuardedBy("this")
	private val devStateRecordMap = mutableMapOf<Int, DevStateRecord>()
	
	override fun get(devUnid:Int) = synchronized(this) { devStateRecordMap[devUnid] }
	
	override fun put(devUnid:Int, record:DevStateRecord) = synchronized(this) { devStateRecordMap[devUnid] = record }
	
	override fun getAll() = synchronized(this) { devStateRecordMap.values.toList() }
	
	// Matches on each record's dev.unid, not the map key; e.g. records for 1, 2 and 3 with
	// devUnids {2} give record 2, or records 1 and 3 when invert is true.
	override fun getAll(devUnids:Set<Int>, invert:Boolean) = synchronized(this) {
		if(invert) {
			devStateRecordMap.values.filter { !devUnids.contains(it.dev.unid) }
		} else {
			devStateRecordMap.values.filter { devUnids.contains(it.dev.unid) }
		}
	}
	
	private fun cacheSafeClone(s:DevAspectState):DevAspectState {
		val result = DevAspectState(s)
		result.unid = s.unid
		return result
	}
	
	// Builds a new record holding the unid, a device from DevStateRecordCache.createDev and a
	// constructed copy of each aspect state; a null devState leaves the aspect map as constructed.
	private fun cacheSafeClone(r:DevStateRecord):DevStateRecord {
		val result = DevStateRecord()
		result.unid = r.unid
		
		result.dev = DevStateRecordCache.createDev(r.dev)
		
		val ds = r.devState
		val resultMap = result.devState.devAspectStates
		if(ds!=null) {
			for((k, v) in ds.devAspectStates) {
				resultMap[k] = cacheSafeClone(v)
			}
		}
		
		return result
	}
	
	override fun saveUpdateDelete(toSaveOrUpdate:Set<DevStateRecord>, toDelete:Set<DevStateRecord>) {
		if(logger.isTraceEnabled) { logger.trace("saveUpdateDelete: saveOrUpdate: ${toSaveOrUpdate.size} delete: ${toDelete.size}") }
		synchronized(this) {
			for(r in toSaveOrUpdate) {
				if(logger.isTraceEnabled) { logger.trace("saveUpdateDelete: saveOrUpdate: ${DevRef(r.dev)}") }
				// Throwing and catching the exception logs a stack trace with the warning; the
				// save still proceeds.
				if(toDelete.contains(r)) {
					logger.warn("saveUpdateDelete: saveOrUpdate and toDelete both contain: ${DevRef(r.dev)}: ${Logging.devStateRecordToString(r)}")
					try {
						throw Exception("saveUpdateDelete: saveOrUpdate and toDelete both contain: ${DevRef(r.dev)}: ${Logging.devStateRecordToString(r)}")
					} catch(e:Exception) {
						logger.warn(e, e)
					}
				}
				devStateRecordMap[r.dev.unid] = cacheSafeClone(r)
			}
			for(r in toDelete) {
				if(logger.isTraceEnabled) { logger.trace("saveUpdateDelete: delete: ${DevRef(r.dev)}") }
				devStateRecordMap.remove(r.dev.unid)
			}
		}
	}
}
