/*
 * Declares one query, hasMore, reporting whether further results remain.
 */
package z9.drivers.apisync

interface ApiSyncPollEvtsIterator {
	fun hasMore(): Boolean
}
