/*
 * Coordinates per-device claims through a shared DistributedCache, so that claim, release, renew
 * and claimOrRenew on a DevRef, EvtDevRef or ControllerRef all act on one cache entry per device
 * unid. Each public overload turns its reference into a key string and passes it to a private
 * helper. The helper calls the matching cache operation, logs the result at debug level when
 * enabled, and returns the cache's Boolean unchanged. The instance keeps no state besides the
 * cache and prefix, so any order between claim, renew and release is whatever the cache enforces.
 */
package z9.drivers.apisync

import org.apache.logging.log4j.LogManager
import z9.drivers.redis.DistributedCache
import z9.om.evt.EvtDevRef
import z9.xml.ControllerRef
import z9.xml.DevRef

private val logger = LogManager.getLogger(DriverManagedStateDistributorImpl_DistributedCache::class.java)

class DriverManagedStateDistributorImpl_DistributedCache(private val distributedCache: DistributedCache, private val keyPrefix: String) : DriverManagedStateDistributor {

    // Builds the one key shared by every operation and by holder. For example, keyPrefix "app:"
    // with unid 42 gives "app:managedState:42". The prefix is joined with no separator, so it must
    // carry its own if one is wanted.
    private fun key(devUnid: Int) = "${keyPrefix}managedState:$devUnid"
    private fun key(devRef: DevRef) = key(devRef.unid)
    private fun key(devRef: EvtDevRef) = key(devRef.unid)
    private fun key(devRef: ControllerRef) = key(devRef.unid)
    override fun claim(devRef: DevRef, operation: String?) = claim(key(devRef), operation)
    override fun claim(devRef: EvtDevRef, operation: String?) = claim(key(devRef), operation)
    override fun claim(controllerRef: ControllerRef, operation: String?) = claim(key(controllerRef), operation)

    // Returns the lock result exactly as the cache gives it. The debug check means no log strings
    // are built when debug logging is off.
    private fun claim(key: String, operation: String?): Boolean {
        val result = distributedCache.lock(key)
        if (logger.isDebugEnabled) {
            if (operation != null) {
                logger.debug("$operation: claim $key: $operation: $result")
            } else {
                logger.debug("claim $key: $result")
            }
        }
        return result
    }

    override fun release(devRef: DevRef, operation: String?) = release(key(devRef), operation)
    override fun release(devRef: EvtDevRef, operation: String?) = release(key(devRef), operation)
    override fun release(controllerRef: ControllerRef, operation: String?) = release(key(controllerRef), operation)

    private fun release(key: String, operation: String?): Boolean {
        val result = distributedCache.release(key)
        if (logger.isDebugEnabled) {
            if (operation != null) {
                logger.debug("$operation: release $key: $operation: $result")
            } else {
                logger.debug("release $key: $result")
            }
        }
        return result
    }

    override fun renew(devRef: DevRef, operation: String?) = renew(key(devRef), operation)
    override fun renew(devRef: EvtDevRef, operation: String?) = renew(key(devRef), operation)
    override fun renew(controllerRef: ControllerRef, operation: String?) = renew(key(controllerRef), operation)

    private fun renew(key: String, operation: String?): Boolean {
        val result = distributedCache.renew(key)
        if (logger.isDebugEnabled) {
            if (operation != null) {
                logger.debug("$operation: renew $key: $operation: $result")
            } else {
                logger.debug("renew $key: $result")
            }
        }
        return result
    }

    override fun claimOrRenew(devRef: DevRef, operation: String?) = claimOrRenew(key(devRef), operation)
    override fun claimOrRenew(devRef: EvtDevRef, operation: String?) = claimOrRenew(key(devRef), operation)
    override fun claimOrRenew(controllerRef: ControllerRef, operation: String?) = claimOrRenew(key(controllerRef), operation)

    // Uses the same key as claim, so it reads the owner recorded for that device's entry. A null
    // comes straight from readOwner.
    override fun holder(devUnid: Int): String? = distributedCache.readOwner(key(devUnid))

    private fun claimOrRenew(key: String, operation: String?): Boolean {
        val result = distributedCache.lockOrRenew(key)
        if (logger.isDebugEnabled) {
            if (operation != null) {
                logger.debug("$operation: claimOrRenew $key: $operation: $result")
            } else {
                logger.debug("claimOrRenew $key: $result")
            }
        }
        return result
    }

}
