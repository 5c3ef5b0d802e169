/*
 * Declares one query, hasMore, reporting whether further results remain.
 */
package z9.drivers.apisync

interface ApiSyncSelectiveDeleteIterator {
	fun hasMore(): Boolean
}
