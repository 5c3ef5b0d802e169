package z9.drivers.apisync

/**
 * Null-variant of the [ApiSyncSelectiveDeleteIterator] interface.
 */
class UnusedApiSyncSelectiveDeleteIterator : ApiSyncSelectiveDeleteIterator {
    /**
     * Always false, so a caller's delete loop ends at once.
     */
    override fun hasMore(): Boolean = false
}
