/*
 * Snapshot of JVM heap sizes in bytes, with optional jstat output.
 */
package z9.drivers.diagnostics

data class MemoryStats(
    val gcBeforeStats: Boolean,
    val maxMemory: Long,
    val totalMemory: Long,
    val freeMemory: Long,
    val jStatStats: JStatStats? = null)
