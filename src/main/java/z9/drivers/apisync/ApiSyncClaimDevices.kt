/*
 * Adapts a registry of per-device states to ClaimKeeper.Devices. A state is current while it is,
 * by identity, the registered or pending-release entry for its unid. Its connection counts as open
 * only while it is registered, it settles once it is also connected, and dropping it removes it.
 * Claims are always kept.
 */
package z9.drivers.apisync

import z9.drivers.ClaimKeeper

abstract class ApiSyncClaimDevices<S : Any> : ClaimKeeper.Devices<S> {
    abstract fun registered(devUnid: Int): S?
    abstract fun pendingRelease(devUnid: Int): S?
    abstract fun devUnid(state: S): Int
    abstract fun connected(state: S): Boolean
    abstract fun remove(state: S)

    override fun keepsClaim(state: S): Boolean = true

    override fun current(state: S): Boolean {
        val unid = devUnid(state)
        // This compares identity, so an equal but separate object is not current.
        return registered(unid) === state || pendingRelease(unid) === state
    }

    override fun connectionOpen(state: S): Boolean =
        registered(devUnid(state)) === state

    override fun settles(state: S): Boolean =
        connectionOpen(state) && connected(state)

    override fun dropConnection(state: S) {
        remove(state)
    }

    override fun notifyOnline(state: S) {
        // no-op
    }

    companion object {
        const val RENEWAL_INTERVAL_SECONDS = 10L
    }
}
