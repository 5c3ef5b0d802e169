package z9.drivers.apisync

/**
 * Null-variant of the [ApiSyncPollEvtsIterator] interface: it never has more to poll.
 */
class UnusedApiSyncPollEvtsIterator : ApiSyncPollEvtsIterator {
    /**
     * Always false, so a caller's polling loop ends at once.
     */
    override fun hasMore(): Boolean = false
}
