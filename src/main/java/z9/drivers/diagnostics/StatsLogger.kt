/*
 * Sink for periodic stats; each argument may be null and is then skipped.
 */
package z9.drivers.diagnostics

import z9.db.ConnectionPoolStats

interface StatsLogger {
    fun logStats(connectionPoolStats: ConnectionPoolStats?, memoryStats: MemoryStats?)
}
