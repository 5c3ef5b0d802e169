/*
 * Writes connection-pool and memory stats to a log4j logger as info messages and skips whichever
 * argument is null. Without jstat output, the memory stats form one line prefixed "[Memory Stats]
 * ". With jstat output, they become a multi-line block under a banner, in which each command label
 * is followed by its output lines, all indented by two spaces.
 */
package z9.drivers.diagnostics

import org.apache.logging.log4j.Logger
import z9.db.ConnectionPoolStats
import z9.presentation.StringFormatter

class Log4jStatsLogger(private val logger: Logger) : StatsLogger {

    override fun logStats(connectionPoolStats: ConnectionPoolStats?, memoryStats: MemoryStats?) {
        if (null != connectionPoolStats) {
            logConnectionPoolStats(connectionPoolStats)
        }

        if (null != memoryStats) {
            logMemoryStats(memoryStats)
        }
    }

    private fun logConnectionPoolStats(cpStats: ConnectionPoolStats) {
        logger.info("Database connection pool stats: $cpStats")
    }

    private fun logMemoryStats(memStats: MemoryStats) {
        // The single-line form is used exactly when no jstat stats were gathered.
        val isSinglieLine = (null == memStats.jStatStats)
        val logPrefix = "  "  // Indentation for multi-line output
        var logMsg = if (isSinglieLine) ""
        else "\n" + logPrefix + "------------------------------------------------------------------------------ [Memory Stats] ------------------------------------------------------------------------------\n"
        // Each size appears twice: once formatted with units by StringFormatter and once as the
        // raw byte count.
        logMsg = logMsg +
                "%s(gc=%s) | Max memory: %s (%d bytes) | Total Memory: %s  (%d bytes) | Free Memory: %s (%d bytes)"
                        .format(
                                if (isSinglieLine) "[Memory Stats] " else logPrefix,
                                memStats.gcBeforeStats,
                                StringFormatter.INSTANCE.toBytesWithUnitsStr(memStats.maxMemory), memStats.maxMemory,
                                StringFormatter.INSTANCE.toBytesWithUnitsStr(memStats.totalMemory), memStats.totalMemory,
                                StringFormatter.INSTANCE.toBytesWithUnitsStr(memStats.freeMemory), memStats.freeMemory
                        )
        memStats.jStatStats?.let { jStatStats ->
            for (i in 0 until jStatStats.commandSummaries.size) {
                val commandSummary = jStatStats.commandSummaries[i]
                val resultLines = jStatStats.resultLines[i]
                // After trimIndent this piece reduces to two newlines plus the label, e.g. "\n\n
                // jstat -gc", which leaves a blank line before each command; the output-line piece
                // below similarly reduces to one newline plus the indented line.
                logMsg += """
                    
                    
                    ${logPrefix}${commandSummary}
                    """.trimIndent()
                for (resultLine in resultLines) {
                    var resLine = resultLine
                    // Removes a trailing carriage return left behind when CRLF output is split on
                    // \n.
                    if (resLine.endsWith("\r")) {
                        resLine = resLine.substring(0, resLine.length - 1)
                    }
                    logMsg += """
                        
                        ${logPrefix}${resLine}
                        """.trimIndent()
                }
            }
            // Ends the jstat block with a blank line.
            logMsg += "\n\n"
        }
        logger.info(logMsg)
    }

}
