/*
 * Produces a database analysis report from the command line. main loads the daemon configuration
 * from a resource, applies command-line options to it, and calls runAnalysis, which opens the
 * database manager and closes it in a finally block. performAnalysis works inside one Hibernate
 * session: it can look up a controller by MAC address, counts rows for a fixed list of entity
 * classes, and asks an extension, found by reflection, for an extra HTML section. The counts are
 * written both to the log and into a self-contained HTML page on disk, with a temp-directory
 * fallback if that write fails. Any failure that reaches main ends the process with exit code 1.
 */
package z9.tools

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.apache.commons.cli.CommandLineParser
import org.apache.commons.cli.GnuParser
import org.apache.commons.cli.HelpFormatter
import org.apache.commons.cli.Options
import org.apache.commons.cli.UnrecognizedOptionException
import kotlin.jvm.JvmStatic
import z9.brand.BrandedHooksSingleton
import z9.config.Z9DaemonConfig
import z9.config.Z9DaemonConfigIO
import z9.db.DbFacade
import z9.db.DbMgr
import z9.obfuscation.NoObfuscate
import z9.obfuscation.NoObfuscateReason
import z9.om.cred.Cred
import z9.om.cred.dataformat.DataFormat
import z9.om.cred.datalayout.DataLayout
import z9.om.cred.priv.Priv
import z9.om.credholder.CredHolder
import z9.om.dev.Dev
import z9.om.evt.Evt
import z9.om.report.Report
import z9.om.sched.Hol
import z9.om.sched.Sched
import z9.presentation.SoftwareVersion
import z9.util.Logging

/**
 * Top-level logger used by every function in the object; it is also handed to DbFacade, so
 * database-layer messages use the same category.
 */
private val logger: Logger = LogManager.getLogger(Z9DbAnalysis::class.java)

/**
 * Database Analysis Utility
 *
 * Performs analysis of Z9 database tables including entity counts.
 * Outputs results as formatted HTML report.
 *
 * Options:
 *   --output <file>                  Output file path for HTML report (default: z9-db-analysis.html)
 *   --controllerMacAddress <mac>     Optional MAC address of a specific controller to analyze
 */
@NoObfuscate(
    reason = NoObfuscateReason.ENTRYPOINT
)
/**
 * Holds no mutable state besides this logger, so every value is passed along from call to call.
 */
object Z9DbAnalysis {

    // Program name shown in the usage text, both for an unknown option and for the help option.
    private const val APP_NAME = "Z9DbAnalysis"

    /**
     * Data class to hold table count results
     */
    data class EntityCount(
        val entityName: String,
        val count: Long,
        val entityClass: Class<*>
    )

    // Exposed as a static method so the JVM can launch the object directly. Steps run in a fixed
    // order: all options are registered before parsing, help is checked before the configuration
    // is touched, and the analysis runs last. Any Throwable from these steps is logged as fatal,
    // printed and turned into exit code 1, while a help request returns without calling exit.
    @JvmStatic
    fun main(args: Array<String>) {
        try {
            // Redirect JUL logging
            Logging.redirectJulLogging()

            // Log command-line arguments
            if (args.isNotEmpty()) {
                logger.info("main: Command-line arguments: ${Logging.argsToLoggableString(args)}")
            }

            val start = System.currentTimeMillis()

            // Initialize branded hooks before any config loading
            BrandedHooksSingleton.initInstance()

            SoftwareVersion.log(logger)
            logger.info("DbAnalysis Starting...")

            // Load configuration - resource first, then command line
            val configIO = Z9DaemonConfigIO()
            // The command line is applied to this same object later by applyCommandLine, after
            // parsing and after the help check.
            val config = configIO.loadFromResource()  // Try resource first

            // Add command line options for all config sections
            val options = Options()
            Z9DaemonConfigIO.addHelpOptions(options)
            Z9DaemonConfigIO.addDbConfigOptions(options)  // Database options can override resource
            Z9DaemonConfigIO.addNodeConfigOptions(options)
            Z9DaemonConfigIO.addLicenseOptions(options)

            // Add analysis-specific options
            options.addOption("output", true, "Output file path for HTML report (default: z9-db-analysis.html)")
            // Without this option the MAC stays null and the report covers all controllers; with
            // an unknown MAC, performAnalysis throws and the run ends with exit code 1.
            options.addOption("controllerMacAddress", true, "Optional MAC address of specific controller to analyze (if not specified, analyzes all controllers)")

            val parser: CommandLineParser = GnuParser()
            // An unknown option prints the usage text and is then rethrown, so the outer catch
            // still logs it and exits with code 1.
            val cmd = try {
                parser.parse(options, args)
            } catch (e: UnrecognizedOptionException) {
                HelpFormatter().printHelp(APP_NAME, options)
                throw e
            }

            // Help takes precedence over every other option: usage is printed and main returns
            // before any configuration override or database work.
            if (Z9DaemonConfigIO.hasHelpOption(cmd)) {
                HelpFormatter().printHelp(APP_NAME, options)
                return
            }

            // Apply command-line overrides to configuration
            configIO.applyCommandLine(cmd, config)

            // Get output file and controller MAC filter from command line
            val outputFile = cmd.getOptionValue("output", "z9-db-analysis.html")
            // getOptionValue without a default returns null when the option is absent, which the
            // later steps treat as all controllers.
            val controllerMacAddress = cmd.getOptionValue("controllerMacAddress")

            // Perform analysis
            runAnalysis(config, outputFile, controllerMacAddress)

            val end = System.currentTimeMillis()
            // Measures from before the branded hooks and configuration load to the end of the
            // analysis, e.g. start 1000 and end 3500 log 2500ms; nothing is logged here if a step
            // throws.
            val elapsed = end - start
            logger.info("DbAnalysis completed in ${elapsed}ms")
        } catch (t: Throwable) {
            // Catching Throwable also covers Error subclasses, so those are logged, printed to
            // stderr and end the JVM with status 1.
            logger.fatal(t, t)
            t.printStackTrace()
            System.exit(1)
        }
    }

    /**
     * Runs the database analysis with the given configuration
     *
     * @param config The Z9DaemonConfig containing database and node configuration
     * @param outputFile The output file path for the HTML report
     * @param controllerMacAddress Optional MAC address to filter analysis to specific controller
     */
    fun runAnalysis(config: Z9DaemonConfig, outputFile: String, controllerMacAddress: String? = null) {
        logger.info("Starting database analysis...")
        if (controllerMacAddress != null) {
            logger.info("Filtering analysis to controller with MAC address: $controllerMacAddress")
        }

        // Created outside the try, so a failing constructor skips close, while a failure in init
        // or configure still reaches close in the finally block.
        val dbMgr = DbMgr(config.dbConfig)

        try {
            // init and configure run in this order before the facade is built and any session is
            // opened through it.
            dbMgr.init()
            dbMgr.configure()

            val dbFacade = DbFacade(logger, dbMgr)

            // Perform analysis
            performAnalysis(config, dbFacade, outputFile, controllerMacAddress)

        } finally {
            dbMgr.close()
        }

        logger.info("Database analysis completed")
    }

    /**
     * Performs the actual database analysis
     */
    private fun performAnalysis(config: Z9DaemonConfig, dbFacade: DbFacade, outputFile: String, controllerMacAddress: String? = null) {
        // Opened outside the try, so closeSession runs only for a session that exists; every query
        // below, including the reflective extension call, uses this one session.
        val session = dbFacade.openSession()

        try {
            // Runs before the first query, so the lookup, the counts and the extension all run
            // after the transaction is set up.
            DbFacade.beginTransactionIfNotActive(session)

            // Look up specific controller if MAC address provided
            val targetController = if (controllerMacAddress != null) {
                val controller = lookupControllerByMacAddress(session, controllerMacAddress)
                // The lookup returns null both for no match and for a query error, so either case
                // ends here with this exception, and no report is written.
                if (controller == null) {
                    throw RuntimeException("Controller with MAC address $controllerMacAddress not found. Analysis cannot continue.")
                }
                controller
            } else {
                // A null target means all controllers: it reaches the extension as a null Dev
                // argument, and the report header shows the all-controllers scope.
                null
            }

            // Perform entity counts (always includes total counts across all controllers)
            val analysisResults = performEntityCounts(session)

            // Perform SpCore-specific analysis if available
            // Returns HTML section to be inserted into main analysis report
            val spCoreAnalysis = performSpCoreAnalysis(config, dbFacade, session, targetController)

            // Output results to logger
            logResults(analysisResults)

            // Generate HTML report with optional SpCore section
            generateHtmlReport(analysisResults, config, outputFile, spCoreAnalysis, targetController)

        } finally {
            dbFacade.closeSession(session)
        }
    }

    /**
     * Performs entity count analysis across all major Z9 entities
     */
    private fun performEntityCounts(session: org.hibernate.Session): List<EntityCount> {
        // The counts ignore any target controller and always cover whole tables.
        logger.info("Performing entity counts...")

        // List of all major Z9 entities to count
        val entityClasses = listOf(
            Dev::class.java,
            Cred::class.java,
            CredHolder::class.java,
            Sched::class.java,
            Priv::class.java,
            Hol::class.java,
            Report::class.java,
            DataFormat::class.java,
            DataLayout::class.java,
            Evt::class.java,
        )

        val results = mutableListOf<EntityCount>()

        // Results keep the order of entityClasses, which is also the order of the log lines and of
        // the HTML table rows.
        for (entityClass in entityClasses) {
            try {
                val criteria = session.createCriteria(entityClass)
                // The count is the length of the list the criteria query returns, converted to
                // Long for EntityCount, e.g. 42 Dev entities give 42.
                val count = criteria.list().size.toLong()

                val entityName = entityClass.simpleName
                results.add(EntityCount(entityName, count, entityClass))

                logger.debug("${entityClass.simpleName}: $count")
            } catch (e: Exception) {
                // A failing class is recorded instead of rethrown, so the other nine classes are
                // still counted.
                logger.error("Error counting ${entityClass.simpleName}: $e", e)
                val entityName = entityClass.simpleName
                results.add(EntityCount(entityName, -1, entityClass)) // -1 indicates error
            }
        }

        return results
    }

    /**
     * Logs analysis results to the logger
     */
    private fun logResults(results: List<EntityCount>) {
        // Each class gets its own line, with negative counts logged at warn level as ERROR.
        logger.info("=== Database Entity Counts ===")

        for (result in results) {
            if (result.count >= 0) {
                logger.info("${result.entityName}: ${result.count}")
            } else {
                logger.warn("${result.entityName}: ERROR")
            }
        }

        // Negative markers are left out, so a failed class never lowers the total.
        val totalCount = results.filter { it.count >= 0 }.sumOf { it.count }
        logger.info("Total counted entities: $totalCount")
        logger.info("==============================")
    }

    /**
     * Looks up a controller (Dev entity) by MAC address
     *
     * @param session Hibernate session
     * @param macAddress The MAC address to search for
     * @return The Dev entity if found, null otherwise
     */
    private fun lookupControllerByMacAddress(session: org.hibernate.Session, macAddress: String): Dev? {
        // Any exception during the query is logged and turned into null, the same result as no
        // match, so the caller cannot tell the two apart.
        logger.info("Looking up controller with MAC address: $macAddress")

        return try {
            val criteria = session.createCriteria(Dev::class.java)
            // Matches the macAddress property exactly as given; the string is not normalised for
            // case or separators here.
            criteria.add(org.hibernate.criterion.Restrictions.eq("macAddress", macAddress))

            // criteria.list() returns an untyped list, so the cast only asserts the element type
            // for the code below.
            @Suppress("UNCHECKED_CAST")
            val controllers = criteria.list() as List<Dev>

            // Zero matches give null, one match is returned, and two or more return the first
            // element with a warning; no ordering is set on the query, so which element comes
            // first depends on the database.
            when {
                controllers.isEmpty() -> {
                    logger.error("No controller found with MAC address: $macAddress")
                    null
                }
                controllers.size == 1 -> {
                    val controller = controllers[0]
                    // A null name is shown as Unnamed, the same fallback the report header uses.
                    val deviceName = controller.name ?: "Unnamed"
                    logger.info("Found controller: $deviceName (unid=${controller.unid}, type=${controller.devType})")
                    logger.info("Controller details: MAC=$macAddress, DevMod=${controller.devMod}, DevUse=${controller.devUse}")
                    controller
                }
                else -> {
                    logger.warn("Multiple controllers found with MAC address $macAddress: ${controllers.size}")
                    val firstController = controllers[0]
                    val deviceName = firstController.name ?: "Unnamed"
                    logger.warn("Using first match: $deviceName (unid=${firstController.unid})")
                    firstController
                }
            }
        } catch (e: Exception) {
            logger.error("Error looking up controller by MAC address $macAddress: $e", e)
            null
        }
    }

    /**
     * Performs SpCore-specific analysis if available
     *
     * Uses reflection to run SpCore sync-table analysis if the extension is on the classpath.
     *
     * @return HTML section with SpCore analysis results, or null if not available/not run
     */
    private fun performSpCoreAnalysis(config: Z9DaemonConfig, dbFacade: DbFacade, session: org.hibernate.Session, targetController: Dev? = null): String? {
        // The extension is reached only through reflection: its INSTANCE field gives the receiver,
        // then two methods are looked up by exact name and parameter types and called in order,
        // the result list of the first feeding the second.
        return try {
            logger.info("Performing SpCore platform-specific analysis...")

            // Use reflection to check if the SpCore extension is available
            val extensionClass = Class.forName("z9.tools.Z9DbAnalysisSpCoreExtension")
            val instanceField = extensionClass.getDeclaredField("INSTANCE")
            // get(null) reads a static field, which is how a Kotlin object exposes its single
            // instance as INSTANCE.
            val instance = instanceField.get(null)

            // Call performSpCoreSyncAnalysis via reflection
            val performMethod = extensionClass.getDeclaredMethod(
                "performSpCoreSyncAnalysis",
                Z9DaemonConfig::class.java,
                DbFacade::class.java,
                org.hibernate.Session::class.java,
                Dev::class.java
            )
            // For the all-controllers case, null is passed for the Dev parameter.
            val analyses = performMethod.invoke(instance, config, dbFacade, session, targetController) as List<*>

            // Generate SpCore analysis report
            val generateMethod = extensionClass.getDeclaredMethod(
                "generateSpCoreAnalysisReport",
                List::class.java
            )
            // The report method gets the list exactly as the analysis returned it and must return
            // a String, or the cast throws and the generic catch below returns null.
            val report = generateMethod.invoke(instance, analyses) as String

            logger.info("SpCore analysis completed successfully")
            report
        } catch (e: ClassNotFoundException) {
            // Extension not available - that's okay, just skip this analysis
            logger.warn("SpCore extension not available (z9-platform-z9-open not on classpath)")
            // Only a missing class is treated as expected: it is logged at warn level, and the
            // report is written without this section.
            null
        } catch (e: Exception) {
            // Any other failure, such as NoSuchMethodException, an exception from inside the
            // extension wrapped in InvocationTargetException, or a failed cast, is logged as an
            // error and also gives null, so the main report is still produced.
            logger.error("Error during SpCore analysis: $e", e)
            null
        }
    }

    /**
     * Generates an HTML report from the analysis results
     */
    private fun generateHtmlReport(
        results: List<EntityCount>,
        config: Z9DaemonConfig,
        outputFile: String,
        spCoreAnalysis: String? = null,
        targetController: Dev? = null
    ) {
        // The whole page is built in memory first and then written with one writeText call, with
        // one fallback attempt if that call fails.
        logger.info("Generating HTML report: $outputFile")

        // Uses the JVM's default time zone and a 24-hour clock; the report does not show the zone.
        val timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        // Read after main has applied the command-line overrides to this configuration.
        val nodeId = config.nodeConfig.nodeId
        val nodeUuid = config.nodeConfig.nodeUuid

        // Generate HTML content as a single string
        val html = buildString {
            append("""<!DOCTYPE html>""").append('\n')
            append("""<html lang="en">""").append('\n')
            append("""<head>""").append('\n')
            append("""    <meta charset="UTF-8">""").append('\n')
            append("""    <meta name="viewport" content="width=device-width, initial-scale=1.0">""").append('\n')
            append("""    <title>Z9 Database Analysis Report</title>""").append('\n')
            append("""    <style>""").append('\n')
            append("""        body { font-family: Arial, sans-serif; margin: 40px; background-color: #f5f5f5; }""").append('\n')
            append("""        .container { max-width: 1000px; margin: 0 auto; background: white; padding: 30px; border-radius: 8px; box-shadow: 0 2px 10px rgba(0,0,0,0.1); }""").append('\n')
            append("""        h1 { color: #2c3e50; border-bottom: 3px solid #3498db; padding-bottom: 10px; }""").append('\n')
            append("""        h2 { color: #34495e; margin-top: 30px; }""").append('\n')
            append("""        .info-section { background: #ecf0f1; padding: 15px; border-radius: 5px; margin: 20px 0; }""").append('\n')
            append("""        .info-section strong { color: #2c3e50; }""").append('\n')
            append("""        table { width: 100%; border-collapse: collapse; margin: 20px 0; }""").append('\n')
            append("""        th { background: #3498db; color: white; padding: 12px; text-align: left; }""").append('\n')
            append("""        td { padding: 10px; border-bottom: 1px solid #bdc3c7; }""").append('\n')
            append("""        tr:nth-child(even) { background: #f8f9fa; }""").append('\n')
            append("""        tr:hover { background: #e8f4f8; }""").append('\n')
            append("""        .count { font-weight: bold; text-align: right; }""").append('\n')
            append("""        .error { color: #e74c3c; font-weight: bold; }""").append('\n')
            append("""        .summary { background: #d5f4e6; padding: 15px; border-radius: 5px; margin: 20px 0; }""").append('\n')
            append("""        .footer { margin-top: 30px; padding-top: 20px; border-top: 1px solid #bdc3c7; color: #7f8c8d; font-size: 12px; }""").append('\n')
            append("""    </style>""").append('\n')
            append("""</head>""").append('\n')
            append("""<body>""").append('\n')
            append("""    <div class="container">""").append('\n')
            append("""        <h1>Z9 Database Analysis Report</h1>""").append('\n')
            append("""        <div class="info-section">""").append('\n')
            append("""            <strong>Generated:</strong> $timestamp<br>""").append('\n')
            append("""            <strong>Software Version:</strong> ${SoftwareVersion.PRODUCT} ${SoftwareVersion.BRAND}<br>""").append('\n')
            append("""            <strong>Node ID:</strong> $nodeId<br>""").append('\n')
            append("""            <strong>Node UUID:</strong> $nodeUuid<br>""").append('\n')
            // With a target controller the header shows its name, unid, MAC, type and model;
            // otherwise a single line states that all controllers are in scope.
            if (targetController != null) {
                val deviceName = targetController.name ?: "Unnamed"
                append("""            <strong>Target Controller:</strong> $deviceName (unid=${targetController.unid})<br>""").append('\n')
                append("""            <strong>Controller MAC:</strong> ${targetController.macAddress ?: "N/A"}<br>""").append('\n')
                append("""            <strong>Controller Type:</strong> ${targetController.devType} (${targetController.devMod})""").append('\n')
            } else {
                append("""            <strong>Analysis Scope:</strong> All controllers""").append('\n')
            }
            append("""        </div>""").append('\n')

            // Entity Counts Table
            append("""        <h2>Entity Counts</h2>""").append('\n')
            append("""        <table>""").append('\n')
            append("""            <thead>""").append('\n')
            append("""                <tr>""").append('\n')
            append("""                    <th>Entity Type</th>""").append('\n')
            append("""                    <th>Count</th>""").append('\n')
            append("""                </tr>""").append('\n')
            append("""            </thead>""").append('\n')
            append("""            <tbody>""").append('\n')

            // One table row per result, in list order; a negative count becomes an ERROR cell with
            // both the count and error classes.
            for (result in results) {
                append("""                <tr>""").append('\n')
                append("""                    <td>${result.entityName}</td>""").append('\n')
                if (result.count >= 0) {
                    // Digits are grouped with the default locale's separator, e.g. 1234567 becomes
                    // 1,234,567 under an English locale.
                    val countValue = String.format("%,d", result.count)
                    append("""                    <td class="count">$countValue</td>""").append('\n')
                } else {
                    append("""                    <td class="count error">ERROR</td>""").append('\n')
                }
                append("""                </tr>""").append('\n')
            }

            append("""            </tbody>""").append('\n')
            append("""        </table>""").append('\n')

            // Calculate summary statistics
            val totalCount = results.filter { it.count >= 0 }.sumOf { it.count }
            // The total uses the same rule as the log: negatives are excluded from it and counted
            // as errors, e.g. counts 5, -1 and 10 show a total of 15, 3 entity types and 1 error.
            val errorCount = results.count { it.count < 0 }

            append("""        <div class="summary">""").append('\n')
            append("""            <strong>Summary:</strong><br>""").append('\n')
            val totalCountValue = String.format("%,d", totalCount)
            append("""            Total entities counted: $totalCountValue<br>""").append('\n')
            append("""            Entity types analyzed: ${results.size}<br>""").append('\n')
            // The error line appears only when at least one class failed; otherwise the summary
            // shows just the total and the number of types.
            if (errorCount > 0) {
                append("""            <span class="error">Errors encountered: $errorCount</span>""").append('\n')
            }
            append("""        </div>""").append('\n')

            // SpCore platform-specific analysis (if available)
            if (!spCoreAnalysis.isNullOrBlank()) {
                // The extension's HTML is inserted unchanged between the summary and the footer,
                // and only when it is neither null nor blank.
                append(spCoreAnalysis).append('\n')
            }

            // Footer
            append("""        <div class="footer">""").append('\n')
            append("""            Report generated by Z9DbAnalysis tool<br>""").append('\n')
            append("""            Z9 Security - Database Analysis""").append('\n')
            append("""        </div>""").append('\n')
            append("""    </div>""").append('\n')
            append("""</body>""").append('\n')
            append("""</html>""").append('\n')
        }

        // Write HTML report to file
        try {
            val outputPath = File(outputFile)
            // Absolute paths are used as given; relative ones are resolved against user.dir, e.g.
            // report.html with user.dir /opt/app becomes /opt/app/report.html.
            val finalOutputFile = if (outputPath.isAbsolute) {
                outputPath  // Use absolute path as-is
            } else {
                File(System.getProperty("user.dir"), outputFile)  // Relative to working directory
            }

            // writeText encodes as UTF-8 by default, matching the page's meta charset, and
            // replaces any existing file; missing parent directories are not created, so a path in
            // a missing directory falls through to the catch below.
            finalOutputFile.writeText(html)
            logger.info("HTML report written to: ${finalOutputFile.absolutePath}")

        } catch (e: Exception) {
            logger.error("Failed to write HTML report: $e", e)

            // Fallback: try to write to temp directory
            try {
                // The fallback keeps only the file name and places it in java.io.tmpdir, e.g.
                // reports/out.html becomes out.html inside the temp directory.
                val fallbackFile = File(System.getProperty("java.io.tmpdir"), File(outputFile).name)
                fallbackFile.writeText(html)
                logger.info("HTML report written to fallback location: ${fallbackFile.absolutePath}")
            } catch (fallbackException: Exception) {
                // A second failure is only logged; the method returns normally, so the run still
                // completes without exit code 1.
                logger.error("Failed to write to fallback location: ${fallbackException.message}", fallbackException)
            }
        }
    }
}
