/*
 * jstat output as two index-aligned lists: label i goes with output lines i.
 */
package z9.drivers.diagnostics

data class JStatStats(
        val commandSummaries: List<String>,
        val resultLines: List<Array<String>>
)
