/*
 * Reads entity objects from the database through Hibernate sessions and writes them as XML, JSON,
 * CSV, presentation CSV or a PDF table, and also runs as a command-line tool with one file option
 * and one standard-out option per table grouping. Data flows through buildExportList, which
 * queries each exportable class in insertion order with optional restriction and row caps, then
 * sortExportableObjects, which regroups the objects by class into that same order, and then an
 * object-model projection writes them. Overloads that take a Session use the caller's session and
 * leave it open; the others open one through DbFacade and close it in a finally block. Stream
 * overloads close the stream they are given, so callers that must keep a stream open wrap it
 * first.
 */
package z9.tools;

import au.com.bytecode.opencsv.CSVWriter;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.persistence.Entity;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.io.DocumentSource;
import org.dom4j.io.OutputFormat;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Property;

import z9.brand.BrandedHooksSingleton;
import z9.config.Z9DaemonConfig;
import z9.config.Z9DaemonConfigIO;
import z9.db.DbFacade;
import z9.db.DbMgr;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.meta.ClassMeta;
import z9.meta.CsvObjectModelProjection;
import z9.meta.ObjectModel;
import z9.meta.ObjectModelException;
import z9.meta.SerializedFormat;
import z9.meta.XmlObjectModelProjection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.auth.CriteriaNotSupportedException;
import z9.meta.auth.ObjectModelRestrictionEnforcer;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.AllObjectModelClasses;
import z9.om.acquisition.DataPoint;
import z9.om.evt.Evt;
import z9.om.video.VideoClip;
import z9.presentation.SoftwareVersion;
import z9.presentation.csv.CSVImportExportFormat;
import z9.util.HTML;
import z9.util.Logging;
import z9.util.Processes;
import z9.util.Strings;

/**
 * Z9Export is for exporting Z9 objects to XML, JSON, CSV and PDF.
 * Services include exporting entity objects from the database in insertion order,
 * and sorting a list of entity objects according to the same order.
 * 
 * Reporting services also exist.
 *
 * Main function:
 * - export table groupings with -X&lt;grouping&gt; to a file, or -S&lt;grouping&gt; &lt;format&gt; to standard out
 */
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class Z9Export {
    /**
     * Shared by the static and instance methods; trace and debug messages are guarded so their
     * strings are only built when that level is on.
     */
    private static final Logger logger = LogManager.getLogger(Z9Export.class);

    private static final String APP_NAME = "z9export";

    /**
     * Used both as the dom4j OutputFormat encoding and as the Java charset name when exported
     * bytes are decoded back into a String, so it must be a name that both accept.
     */
    public static final String DEFAULT_XML_ENCODING = "UTF8";
    /**
     * Charset of the OutputStreamWriter under every CSV and presentation CSV writer, so CSV bytes
     * do not depend on the platform default.
     */
    public static final Charset DEFAULT_CSV_ENCODING = StandardCharsets.UTF_8;

    // row limit applied to exports of large tables
    public static final int MAX_ROWS_FOR_LARGE_TABLES = 1000;

    /**
     * Source of the ObjectModel and of sessions for the instance methods; the static overloads
     * take the ObjectModel as a parameter instead.
     */
    private final DbMgr dbMgr;

    /**
     * main passes a manager that has already been through init and configure; the exporter does
     * not close it.
     */
    public Z9Export(DbMgr dbMgr) {
        this.dbMgr = dbMgr;
    }

    /**
     * @param tableGroupingId the table grouping id is the selector to the set of related entity objects
     * @return label for the command line option to export the table grouping's contents to a file
     */
    public static final String fileExportOption(String tableGroupingId) {
        // Lowercases the grouping id and prefixes X, so an id of "Abc" gives option "Xabc";
        // addExportOptions and every lookup of parsed values build names through this helper,
        // which keeps registration and lookup in step.
        return String.format("X%s", tableGroupingId.toLowerCase());
    }

    /**
     * @param tableGroupingId the table grouping id is the selector to the set of related entity objects
     * @return label for the command line option to export the table grouping's contents to standard out (stdout)
     */
    public static final String stdOutExportOption(String tableGroupingId) {
        // Same scheme with an S prefix, so "Abc" gives "Sabc"; this option's value is a format
        // name such as xml or csv, not a path.
        return String.format("S%s", tableGroupingId.toLowerCase());
    }

    /**
     * Runs in this order: logging setup, config load, option parsing, help handling, a check that
     * at least one export was requested, license checks, database init, the exports, then database
     * close. Any Throwable is logged as fatal and the JVM exits with status 1; a normal return
     * leaves status 0.
     */
    public static void main(String[] args) throws Exception {
        try {
            Logging.redirectJulLogging();

            // dump arguments for logging
            if (args.length > 0) {
                logger.info("main: Command-line arguments: " + Logging.argsToLoggableString(args));
            }

            Logging.banner(logger, Z9Export.class.getSimpleName());
            BrandedHooksSingleton.initInstance();

            SoftwareVersion.log(logger);

            final Z9DaemonConfigIO configIO = new Z9DaemonConfigIO();
            // The config comes from a resource first, so the command-line values applied after the
            // help check override what the resource set.
            Z9DaemonConfig config = configIO.loadFromResource();

            // command line parsing
            Options options = new Options();
            // Help, database and export options share one Options instance, so a single parse
            // handles them all and one help text lists them all.
            Z9DaemonConfigIO.addHelpOptions(options);
            Z9DaemonConfigIO.addDbConfigOptions(options);
            addExportOptions(options);

            // Each export option is registered as taking an argument, so for "-Xabc out.xml"
            // getOptionValue returns "out.xml", and an absent option returns null.
            CommandLineParser parser = new GnuParser();
            CommandLine cmd;
            try {
                cmd = parser.parse(options, args);
            }
            catch (UnrecognizedOptionException e) {
                // The help text is printed for the user, then the exception is rethrown so it
                // reaches the outer catch, which logs it and exits with status 1.
                new HelpFormatter().printHelp(APP_NAME, options);
                throw e;
            }

            // Help returns before licensing or the database are touched, so it works without a
            // license or a reachable database.
            if (Z9DaemonConfigIO.hasHelpOption(cmd)) {
                new HelpFormatter().printHelp(APP_NAME, options);
                return;
            }

            // apply the command line options to the configuration settings
            configIO.applyCommandLine(cmd, config);

            // just print a warning and exit if nothing specified
            int numFilesSpecified = 0;
            // The counts are only tested against zero; they decide whether any work was asked for,
            // not how much.
            int numStdOutSpecified = 0;
            for (String tableGroupingId: AllObjectModelClasses.ALL_IDS) {
                String exportPath = cmd.getOptionValue(fileExportOption(tableGroupingId));
                if (exportPath != null) {
                    numFilesSpecified++;
                }
                String stdOutExportFormat = cmd.getOptionValue(stdOutExportOption(tableGroupingId));
                if (stdOutExportFormat != null) {
                    numStdOutSpecified++;
                }
            }
            // With no -X or -S option the tool warns, prints help and returns normally, before any
            // license check or database connection.
            if (numFilesSpecified == 0 && numStdOutSpecified == 0) {
                logger.warn("No export files and no standard out exports specified.");
                new HelpFormatter().printHelp(APP_NAME, options);
                return;
            }

            // initialize licensing
            LicenseFacade.initialize(config.getLicenseConfig(), config.getNodeConfig().getNodeUuid());

            // verify feature permission and node id
            LicenseFacade.verifyBrand();
            // The license checks run before the database manager is built, so a license failure
            // aborts without opening a database connection.
            LicenseFacade.verify(Quantifiable.IS_NODE);
            LicenseFacade.verifyNodeId(config.getNodeConfig().getNodeId());

            // init and config dbMgr
            DbMgr dbMgr = new DbMgr(config.getDbConfig());
            // init runs before configure, and both finish before the exporter is created and asked
            // to open sessions.
            dbMgr.init();
            dbMgr.configure();

            {
                final Z9Export export = new Z9Export(dbMgr);
                // The braces limit the exporter to this block; dbMgr.close below runs only when
                // every export succeeds, because an exception jumps straight to the catch.
                export.exportAccordingToCommandLine(cmd);
            }

            // all done
            dbMgr.close();
        }
        catch (Throwable e) {
            // The throwable is passed as both the message and the cause so its stack trace is
            // logged; exit status 1 lets calling scripts detect the failure.
            logger.fatal(e, e);
            System.exit(1);
        }
    }

    /**
     * Add command options for export of each table grouping
     */
    public static void addExportOptions(Options options) {
        // Builds the lowercase format names shown in help text, leaving out ENVIRONMENT_VARIABLE;
        // users type these lowercase names and exportAccordingToCommandLine uppercases them again
        // before valueOf.
        final List<String> acceptableSerializedFormats = new ArrayList<String>();
        for (SerializedFormat f: SerializedFormat.values()) {
            if (f != SerializedFormat.ENVIRONMENT_VARIABLE) {
                acceptableSerializedFormats.add(f.toString().toLowerCase());
            }
        }
        final String acceptableSerailizedFormatsStr = Strings.collectionToString(acceptableSerializedFormats);

        // Two argument-taking options are registered for every grouping id: one for a file path
        // and one for a standard-out format.
        for (String tableGroupingId: AllObjectModelClasses.ALL_IDS) {
            options.addOption(fileExportOption(tableGroupingId), true, String.format("Export %s to file", tableGroupingId));
            options.addOption(stdOutExportOption(tableGroupingId), true, String.format("Export %s to standard output as format\n%s", tableGroupingId, acceptableSerailizedFormatsStr));
        }
    }

    /**
     * Export one or more table groupings according to the supplied command line options
     * @throws Exception
     */
    public void exportAccordingToCommandLine(CommandLine cmd) throws Exception {
        // Start time for the elapsed time in both summary log messages.
        final long start = System.currentTimeMillis();
        if (logger.isDebugEnabled()) {
            logger.debug("Export Starting...");
        }

        // precompute whether XML schema validation of exported XML is required. This is later used for file output.
        boolean  anyXml = false;
        // A first pass only decides whether any XML will be produced, so the XSD schema document
        // is built at most once and only when needed.
        for (String tableGroupingId: AllObjectModelClasses.ALL_IDS) {
            String exportPath = cmd.getOptionValue(fileExportOption(tableGroupingId));
            if (exportPath != null) {
                // The format comes from the file name, with the XML argument as the fallback
                // format, so a path with no recognized extension is exported and validated as XML.
                final SerializedFormat format = SerializedFormat.forFilename(exportPath, SerializedFormat.XML);
                if (format == SerializedFormat.XML) {
                    anyXml = true;
                }
            }
            String stdOutExportFormat = cmd.getOptionValue(stdOutExportOption(tableGroupingId));
            if (stdOutExportFormat != null) {
                // An unknown standard-out format name throws IllegalArgumentException here, during
                // the pre-pass and before any output is written.
                final SerializedFormat format = SerializedFormat.valueOf(stdOutExportFormat.toUpperCase());
                if (format == SerializedFormat.XML) {
                    anyXml = true;
                }
            }
        }
        final SchemaFactory factory;
        final Document schemaDocument;
        // The factory and the schema document are built once and reused for every XML file
        // validated below; when anyXml is false neither is used.
        if (anyXml) {
            factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            schemaDocument = dbMgr.getObjectModel().xml().createXsdDocument(NAMESPACE);
        }
        else {
            factory = null;  // just to keep the compiler happy about possibly uninitialized variables
            schemaDocument = null;
        }

        int numTableGroupingsExportedToFiles = 0;   // aggregated into one summary log message
        int totalNumObjectsExportedToFiles = 0;
        int numTableGroupingsExportedToStdOut = 0;
        int totalNumObjectsExportedToStdOut = 0;
        // One session serves every grouping in this run and is closed in the finally block,
        // including when an export or a validation throws.
        final Session session = DbFacade.openSession(logger, dbMgr);
        try {
            // All standard-out exports run before any file export, each in the order of ALL_IDS.
            for (String tableGroupingId: AllObjectModelClasses.ALL_IDS) {
                final String stdOutExportFormat = cmd.getOptionValue(stdOutExportOption(tableGroupingId));
                if (stdOutExportFormat != null) {
                    final SerializedFormat format;
                    try {
                        format = SerializedFormat.valueOf(stdOutExportFormat.toUpperCase());
                    }
                    catch (IllegalArgumentException e) {
                        throw new Exception("Unknown format: " + stdOutExportFormat);
                    }
                    // System.out is passed to the writers, which close it in their finally blocks,
                    // so it is wrapped in a stream whose close only flushes, keeping it open for later exports.
                    OutputStream os = new FilterOutputStream(System.out) {
                        // FilterOutputStream writes an array one byte at a time by default; this
                        // override forwards the whole range to System.out in a single call.
                        @Override
                        public void write(byte[] b, int off, int len) throws IOException {
                            out.write(b, off, len);
                        }

                        @Override
                        public void close() throws IOException {
                            // Closing only flushes, so when an export's writer closes this stream
                            // the bytes are pushed out and System.out stays usable for the next
                            // grouping and for the log.
                            flush();
                        }
                    };
                    // Standard-out exports are not checked against the XSD; only file exports are
                    // validated further down.
                    final int numObjectsExported = exportToAnyFormat(format,
                                                                     session,
                                                                     AllObjectModelClasses.forId(tableGroupingId),
                                                                     tableGroupingId,
                                                                     os,
                                                                     NAMESPACE,
                                                                     ObjectModelRestrictionEnforcer.NULL);
                    // Standard-out exports are logged at debug and file exports at info, which
                    // keeps default-level log lines away from the exported data on the console.
                    logger.debug(String.format("Exported %d %s objects as %s", numObjectsExported, tableGroupingId, format));

                    numTableGroupingsExportedToStdOut++;
                    totalNumObjectsExportedToStdOut += numObjectsExported;
                }
            }
            for (String tableGroupingId: AllObjectModelClasses.ALL_IDS) {
                final String exportPath = cmd.getOptionValue(fileExportOption(tableGroupingId));
                if (exportPath != null) {
                    final SerializedFormat format = SerializedFormat.forFilename(exportPath, SerializedFormat.XML);
                    // Opening the stream creates or truncates the file; the finally block closes
                    // it even if the export fails, and the file is complete before validation
                    // reads it back.
                    final FileOutputStream os = new FileOutputStream(exportPath);
                    final int numObjectsExported;
                    try {
                        numObjectsExported = exportToAnyFormat(format,
                                                               session,
                                                               AllObjectModelClasses.forId(tableGroupingId),
                                                               tableGroupingId,
                                                               os,
                                                               NAMESPACE,
                                                               ObjectModelRestrictionEnforcer.NULL);
                        logger.info(String.format("Exported %d %s objects as %s to %s", numObjectsExported, tableGroupingId, format, exportPath));
                        numTableGroupingsExportedToFiles++;
                        totalNumObjectsExportedToFiles += numObjectsExported;
                    }
                    finally {
                        os.close();
                    }

                    // Validation reads the finished file from disk through a StreamSource, so it
                    // checks exactly the bytes that were written, using the same encoding and
                    // namespace.
                    if (format == SerializedFormat.XML) {
                        try {
                            // validate the XML against the XSD
                            final Schema schema = factory.newSchema(new DocumentSource(schemaDocument));
                            final Validator validator = schema.newValidator();
                            final Source source = new StreamSource(new File(exportPath));
                            validator.validate(source);
                        }
                        catch (Exception e) {
                            // On any schema or validation error the schema document is written to
                            // a temp file for inspection, and the original exception is rethrown
                            // to main, which exits with status 1.
                            XmlObjectModelProjection.dumpSchemaDocumentToTempFile(schemaDocument);
                            throw e;  // RETHROW
                        }
                    }
                }
            }
            // The summaries are logged only when at least one grouping went to that destination;
            // file totals are logged at info and standard-out totals at debug.
            if (numTableGroupingsExportedToFiles > 0) {
                logger.info(String.format("%d table grouping(s) exported to files, consisting of %d objects total.  %s.", numTableGroupingsExportedToFiles, totalNumObjectsExportedToFiles, Logging.formatElapsedTime(start)));
            }
            if (numTableGroupingsExportedToStdOut > 0) {
                logger.debug(String.format("%d table groupings(s) exported to standard out, consisting of %d objects total.  %s.", numTableGroupingsExportedToStdOut, totalNumObjectsExportedToStdOut, Logging.formatElapsedTime(start)));
            }

        }
        finally {
            // Runs whether the loops finish or throw, so the shared session is released in either
            // case.
            DbFacade.closeSession(logger, session);
        }
    }

    // Caps the row count for high-volume tables to bound memory use; -1 means unlimited.
    static private final int maxResults(Class clazz) {
        // Evt, DataPoint and VideoClip are capped at MAX_ROWS_FOR_LARGE_TABLES, which is 1000;
        // buildExportList then sorts those by descending id, so the 1000 highest ids are kept.
        // Every other class gets -1, which buildExportList reads as no limit.
        if (clazz == Evt.class || clazz == DataPoint.class || clazz == VideoClip.class) {
            return MAX_ROWS_FOR_LARGE_TABLES;
        }
        else {
            return -1;  // infinity
        }
    }

    /**
     * XML uses the default encoding, JSON is always pretty printed and CSV always has a header
     * row. CSV also needs the classes to resolve to exactly one exportable class, or exportToCSV
     * throws IllegalArgumentException. Any other SerializedFormat constant, ENVIRONMENT_VARIABLE
     * among them, throws IllegalArgumentException carrying the constant's name.
     */
    public int exportToAnyFormat(SerializedFormat format, Session session, Class[] classes, String id, OutputStream os, String namespaceURI, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException {
        switch (format) {
            case XML: {
                return exportToXml(dbMgr.getObjectModel(), session, classes, id, os, namespaceURI, restrictionEnforcer);
            }
            case JSON: {
                return exportToJSON(session, classes, os, JSON_PRETTY, restrictionEnforcer);
            }
            case CSV: {
                return exportToCSV(session, classes, os, restrictionEnforcer, true);
            }
            default: throw new IllegalArgumentException("" + format);
        }
    }


    /**
     * The same namespace is passed to the XML export and to createXsdDocument, so exported
     * documents and the schema used to validate them agree.
     */
    public static final String NAMESPACE = "http://minotro.com";

    /**
     * Opens and closes its own session around the export, so callers need no session of their own.
     */
    public String exportToXmlString(Class[] classes, String id, String namespaceURI, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException {
        final Session session = DbFacade.openSession(logger, dbMgr);
        try {
            return exportToXmlString(session, classes, id, namespaceURI, restrictionEnforcer);
        }
        finally {
            DbFacade.closeSession(logger, session);
        }
    }

    /**
     * Buffers the whole document in memory, then decodes it with the same encoding it was written
     * in, so the String matches the XML declaration; that charset name is fixed and always
     * supported, so the wrapped exception is not expected.
     */
    public String exportToXmlString(Session session, Class[] classes, String id, String namespaceURI, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException {
        final ObjectModel om = dbMgr.getObjectModel();
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final String encoding = DEFAULT_XML_ENCODING;
        exportToXml(om, session, classes, id, baos, encoding, namespaceURI, restrictionEnforcer);
        try {
            return new String(baos.toByteArray(), encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return size, number of entity objects in the result
     */
    public int exportToXml(Class[] classes, String id, OutputStream os, String encoding, String namespaceURI, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException {
        // Same as the session overload below, but with a session opened here and closed in the
        // finally block.
        final ObjectModel om = dbMgr.getObjectModel();
        final Session session = DbFacade.openSession(logger, dbMgr);
        try {
            return exportToXml(om, session, classes, id, os, encoding, namespaceURI, restrictionEnforcer);
        }
        finally {
            DbFacade.closeSession(logger, session);
        }
    }

    /**
     * @param id what this export is called; to be written in the root tag of the XML document. Ex: id="helloWorld"
     * @param namespaceURI must not be null
     * @return size, number of entity objects in the result
     * @throws ObjectModelException
     */
    public static int exportToXml(ObjectModel om, Session session, Class[] classes, String id, OutputStream os, String namespaceURI, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException {
        // Fills in DEFAULT_XML_ENCODING and delegates.
        return exportToXml(om, session, classes, id, os, DEFAULT_XML_ENCODING, namespaceURI, restrictionEnforcer);
    }

    public static int exportToXml(ObjectModel om, Session session, Class[] classes, String id, OutputStream os, String encoding, String namespaceURI, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException {
        // The returned count is the size of the built list, computed after the restriction
        // enforcer filtered the query results in buildExportList.
        final List all = buildExportList(om, session, classes, restrictionEnforcer);
        exportToXml(om, all, id, os, encoding, namespaceURI, restrictionEnforcer);
        return all.size();
    }

    /**
     * @param session must not be null
     * @return size, number of objects exported to PrintWriter
     */
    public int exportToJSON(Session session, Class[] classes, OutputStream os, boolean pretty, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException {
        // Closing the PrintWriter also closes the given stream, which is why the command-line code
        // wraps System.out before passing it here; any failure during close is logged rather than
        // thrown.
        final PrintWriter pw = new PrintWriter(os);
        try {
            return exportToJSON(session, classes, pw, pretty, restrictionEnforcer);  // it will be flushed by finally block
        }
        finally {
            try {
                pw.close();
            }
            catch (Exception e) {
                logger.warn(e, e);
            }
        }
    }
    
    /**
     * @param session must not be null
     * @return size, number of objects exported to PrintWriter
     */
    public int exportToJSON(Session session, Class[] classes, PrintWriter pw, boolean pretty, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer)  throws ObjectModelException {
        // Writes one JSON object whose keys are the simple class names in insertion order, each
        // followed by what toJSON_PrintWriter writes for that class alone; for classes A then B
        // this gives {"A": ..., "B": ...}. A class that buildExportList skips still gets a key,
        // followed by the output for an empty list.
        final ObjectModel om = dbMgr.getObjectModel();
        int size = 0;
        pw.println("{");

        final List<Class> exportableClasses = om.entityClassesSortedInInsertionOrder(classes);
        boolean first = true;
        for (Class clazz: exportableClasses) {
            if (first) {
                first = false;
            }
            else {
                // A comma is written before every key except the first, so no trailing comma
                // precedes the closing brace.
                pw.println(",");
            }
            pw.println("\"" + clazz.getSimpleName() + "\":");
            final List all = buildExportList(om, session, new Class[] {clazz}, restrictionEnforcer);
            exportToJSON(all, pw, pretty, restrictionEnforcer);
            // The total is the sum of the per-class list sizes, so each object is counted once
            // under its own class.
            size += all.size();
        }

        pw.println("}");
        return size;
    }

    // SerializedFormat.CSV
    /**
     * @param session must not be null
     * @return size, number of objects exported to PrintWriter
     */
    public int exportToCSV(Session session, Class[] classes, OutputStream os, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer, boolean withHeaderRow)  throws ObjectModelException {
        final PrintWriter pw = new PrintWriter(new OutputStreamWriter(os, DEFAULT_CSV_ENCODING), true);  // autoflush true will call flush on println, printf, or format methods. But only on println, not print.

        // In the finally block the CSVWriter is closed before the PrintWriter, so buffered rows
        // pass into pw before pw closes the underlying stream; each close is guarded so a failure
        // in one is logged and does not skip the other.
        final CSVWriter writer = CsvObjectModelProjection.createCSVWriter(pw);
        try {
            return exportToCSV(session, classes, writer, restrictionEnforcer, withHeaderRow);
        }
        finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            }
            catch (Exception e) {
                logger.warn(e, e);
            }
            try {
                if (pw != null) {
                    pw.close();
                }
            }
            catch (Exception e) {
                logger.warn(e, e);
            }
        }
    }
    
    public int exportToCSV(Session session, Class[] classes, CSVWriter writer, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer, boolean withHeaderRow)  throws ObjectModelException {
        final ObjectModel om = dbMgr.getObjectModel();
        final List<Class> exportableClasses = om.entityClassesSortedInInsertionOrder(classes);
        // CSV has one column layout, so the classes must resolve to exactly one exportable entity
        // class; a grouping that resolves to two throws IllegalArgumentException with message "2".
        if (exportableClasses.size() != 1) {
            throw new IllegalArgumentException("" + exportableClasses.size());
        }
        final Class elementClass = exportableClasses.get(0);
        // The original classes array, not just elementClass, is given to buildExportList, so the
        // rows come from the same query path as the other formats.
        final List all = buildExportList(om, session, classes, restrictionEnforcer);
        exportToCSV(elementClass, all, writer, restrictionEnforcer, withHeaderRow);
        return all.size();
    }

    // SerializedFormat.INTERMEDIATE
    public List exportToIntermediate(Session session, Class[] classes, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException {
        // Lists the objects through buildExportList, then sorts them and converts them with
        // ObjectModel.toIntermediate, the same way as the static exportToIntermediate.
        final ObjectModel om = dbMgr.getObjectModel();
        final List all = buildExportList(om, session, classes, restrictionEnforcer);
        return exportToIntermediate(om, all, restrictionEnforcer);
    }

    /**
     * Compose the list of objects for a table grouping, from properly ordered entity classes, and according to the provided transactional session.
     * @param classes are not necessarily entity classes, they may be superclasses which will be converted to entity classes
     * @return entity objects
     */
    public static List buildExportList(ObjectModel om, Session session, Class[] classes, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException {
        // Accumulates objects class by class in insertion order; a class is skipped if it has no
        // Entity annotation, if its superclass is an entity, or if the model says it is never
        // referenced. Each remaining class is queried, optionally restricted and capped, and
        // appended. An object seen twice throws, so the result has no duplicates.
        final List all = new ArrayList();
        final List<Class> exportableClasses = om.entityClassesSortedInInsertionOrder(classes);
        for (Class clazz: exportableClasses) {
            if (logger.isTraceEnabled()) {
                logger.trace("buildExportList: exportableClass: " + clazz.getSimpleName());
            }
            
            final ClassMeta cm = om.getByPojoClass(clazz);
            final Entity entityAnnotation = cm.getEntityAnnotation();
            if (entityAnnotation == null) {
                // a non-entity class, maybe a superclass, or base class
                continue;
            }
            
            // A Hibernate criteria query on an entity class also returns instances of its mapped
            // subclasses, so querying the subclass too would load each object twice and trip the
            // duplicate check below.
            final ClassMeta cmSuper = om.findByPojoClass(clazz.getSuperclass());
            if (cmSuper != null  && cmSuper.getEntityAnnotation() != null) {
                // if this class has an entity annotation superclass, then this superclass will always be exported instead
                if (logger.isTraceEnabled()) {
                    logger.trace(String.format("buildExportList: Skipping direct export of %s because its superclass %s will be exported", cm.getPojoClass().getSimpleName(), cmSuper.getPojoClass().getSimpleName()));
                }
                continue;
            }

            // classes that are never referenced by reference are not exported on their own
            if (om.neverByRef(cm)) {
                if (logger.isTraceEnabled()) {
                    logger.trace(String.format("buildExportList: Not exporting class which is never by reference: %s", cm));
                }
                continue;
            }

            final Criteria criteria = session.createCriteria(cm.getPojoClass());
            boolean explicitlyCheckViewableForEachObject = false;
            // The enforcer first tries to add its viewability rule to the query itself; if it
            // throws CriteriaNotSupportedException, every loaded object is tested with viewable
            // instead. With a null enforcer nothing is filtered.
            if (restrictionEnforcer != null) {
                try {
                    restrictionEnforcer.viewableCriteria(criteria, cm.getPojoClass());
                }
                catch (CriteriaNotSupportedException e) {
                    explicitlyCheckViewableForEachObject = true;
                }
            }

            // limit max results for large tables
            final int maxResults = maxResults(cm.getPojoClass());
            // Capped classes sort by descending id so the limit keeps the newest rows; uncapped
            // classes sort by ascending id so repeated exports list objects in the same order.
            if (maxResults != -1) {
                criteria.setMaxResults(maxResults);
                logger.info(String.format("buildExportList: Using max results for class %s: %d", cm.getPojoClass().getSimpleName(), maxResults));
                // newest first, by descending id
                criteria.addOrder(Property.forName(cm.getIdProperty().getName()).desc());
            }
            else {
                // ascending id for a stable order
                criteria.addOrder(Property.forName(cm.getIdProperty().getName()).asc());
            }

            // compose list of objects including this class
            final List list = criteria.list();
            if (logger.isTraceEnabled()) {
                logger.trace("buildExportList: exportableClass: criteria.list returned count for " + clazz.getSimpleName() + ": " + list.size());
            }

            // sanity check
            for (Object o: list) {
                // contains compares with equals against everything gathered so far, and the check
                // runs before viewability filtering, so even an object that would be filtered out
                // causes the exception if it repeats.
                if (all.contains(o)) {
                    throw new RuntimeException(String.format("Duplicate object of type %s in export list", o.getClass().getSimpleName()));
                }
            }

            // This branch is taken only when the enforcer rejected the criteria, so
            // restrictionEnforcer is non-null inside it.
            if (explicitlyCheckViewableForEachObject) {
                // criteria could not express the restriction, so check each object
                for (Object o: list) {
                    if (restrictionEnforcer == null  ||  restrictionEnforcer.viewable(o)) {
                        all.add(o);
                    }
                }
            }
            else {
                all.addAll(list);
            }
        }
        return all;
    }

    /**
     * Used by exportToAnyFormat, so every JSON export through that path is pretty printed.
     */
    private final static boolean JSON_PRETTY = true;

    /**
     * Objects are sorted so that foreign keys exist before their associations
     */
    public static String exportToXmlString(ObjectModel om, List all, String id, String namespaceURI, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException {
        // Works on an already built list, so the caller chooses the objects and owns any session
        // they came from; the bytes are decoded with the same encoding they were written in.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final String encoding = DEFAULT_XML_ENCODING;
        exportToXml(om, all, id, baos, encoding, namespaceURI, restrictionEnforcer);
        try {
            return new String(baos.toByteArray(), encoding);
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Objects are sorted so that foreign keys exist before their associations
     */
    public void exportToXml(ObjectModel om, List all, String id, OutputStream os, String namespaceURI, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException {
        // Fills in DEFAULT_XML_ENCODING and delegates to the private static writer.
        exportToXml(om, all, id, os, DEFAULT_XML_ENCODING, namespaceURI, restrictionEnforcer);
    }

    /**
     * Objects are sorted so that foreign keys exist before their associations
     */
    private static void exportToXml(ObjectModel om, List all, String id, OutputStream os, String encoding, String namespaceURI, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException {
        final boolean pretty = true;
        final boolean declaration = true;
        // The pretty flag is only informational, since createPrettyPrint always indents;
        // declaration being true makes setSuppressDeclaration(false), so the output starts with an
        // XML declaration that names the encoding.
        final OutputFormat format = OutputFormat.createPrettyPrint();
        format.setSuppressDeclaration(!declaration);
        format.setEncoding(encoding);
        final Properties additionalRootElementAttributes = new Properties();
        // The id becomes an attribute of the root element, for example id="helloWorld".
        additionalRootElementAttributes.put("id", id);

        // The list is reordered by class before writing, so objects of classes earlier in
        // insertion order are written first.
        final List allSorted = sortExportableObjects(om, all);
        om.xml().toXml(allSorted, os, format, additionalRootElementAttributes, namespaceURI, restrictionEnforcer);
    }

    /**
     * Objects are sorted so that foreign keys exist before their associations
     */
    public void exportToJSON(List all, PrintWriter pw, boolean pretty, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException {
        // Sorts the list by class, then writes it through the model's JSON projection with no
        // property filter.
        final ObjectModel om = dbMgr.getObjectModel();
        final List allSorted = sortExportableObjects(om, all);
        om.json().toJSON_PrintWriter(allSorted, pw, pretty, restrictionEnforcer, PropertyFilter.NONE);
    }

    public void exportToCSV(Class elementClass, List all, CSVWriter writer, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer, boolean withHeaderRow) throws ObjectModelException {
        final ObjectModel om = dbMgr.getObjectModel();
        // Sorts the list by class, then lets the CSV projection write elementClass's columns, with
        // an optional header row.
        final List allSorted = sortExportableObjects(om, all);
        om.csv().toCSV(elementClass, allSorted, writer, restrictionEnforcer, withHeaderRow);
    }

    /**
     * @return number of objects exported
     * @throws ObjectModelException
     */
    public int exportToPresentationCSV(@NonNull Session session, @NonNull Class clazz, @NonNull OutputStream os, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer, @NonNull CSVImportExportFormat format, boolean withHeaderRow) throws ObjectModelException {
        // Same writer setup and close order as exportToCSV; the rows come from the caller's format
        // object rather than from the object model's columns.
        final PrintWriter pw = new PrintWriter(new OutputStreamWriter(os, DEFAULT_CSV_ENCODING), true);
        final CSVWriter writer = CsvObjectModelProjection.createCSVWriter(pw);
        try {
            return exportToPresentationCSV(session, clazz, writer, restrictionEnforcer, format, withHeaderRow);
        }
        finally {
            try {
                writer.close();
            }
            catch (Exception e) {
                logger.warn(e, e);
            }
            try {
                pw.close();
            }
            catch (Exception e) {
                logger.warn(e, e);
            }
        }
    }

    /**
     * @return number of objects exported
     * @throws ObjectModelException
     */
    static public <T> int exportToPresentationCSV(List<T> all,  @NonNull OutputStream os, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer, @NonNull CSVImportExportFormat<T> format, boolean withHeaderRow) throws ObjectModelException {
        // The returned count is the list size, so objects skipped as not viewable are still
        // counted even though no row is written for them.
        final PrintWriter pw = new PrintWriter(new OutputStreamWriter(os, DEFAULT_CSV_ENCODING), true);
        final CSVWriter writer = CsvObjectModelProjection.createCSVWriter(pw);
        try {
            exportToPresentationCSV(all, writer, restrictionEnforcer, format, withHeaderRow);
            return all.size();
        }
        finally {
            try {
                writer.close();
            }
            catch (Exception e) {
                logger.warn(e, e);
            }
            try {
                pw.close();
            }
            catch (Exception e) {
                logger.warn(e, e);
            }
        }
    }

    public <T> int exportToPresentationCSV(Session session, Class<T> clazz, CSVWriter writer, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer, @NonNull CSVImportExportFormat<T> format, boolean withHeaderRow) throws ObjectModelException {
        final ObjectModel om = dbMgr.getObjectModel();
        final Class[] classes = {clazz};
        // The cast to List<T> is unchecked: buildExportList returns a raw List of whatever it
        // loaded for clazz.
        final List<T> all = buildExportList(om, session, classes, restrictionEnforcer);
        exportToPresentationCSV(all, writer, restrictionEnforcer, format, withHeaderRow);
        return all.size();
    }

    /**
     * @throws ObjectModelException
     */
    static public <T> void exportToPresentationCSV(List<T> list, CSVWriter writer, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer, @NonNull CSVImportExportFormat<T> format, boolean withHeaderRow) throws ObjectModelException {
        // Cells follow getColumnIds order; a header missing from the headers map becomes a blank
        // cell, so every row has one cell per column id.
        if (withHeaderRow) {
            List<String> entries = new ArrayList<String>();
            final Map<String, String> headers = format.getColumnHeaders();
            for (String id: format.getColumnIds()) {
                final String header = substituteBlankForNull(headers.get(id));
                entries.add(header);
            }
            writer.writeNext(entries.toArray(new String[entries.size()]));
        }
        for (T o: list) {
            // Rows are written only for viewable objects, or for all of them when no enforcer is
            // given; missing values become blank cells.
            if (restrictionEnforcer == null  ||  restrictionEnforcer.viewable(o)) {
                List<String> entries = new ArrayList<String>();
                final Map<String, String> values = format.getColumnValues(o);
                for (String id: format.getColumnIds()) {
                    final String value = substituteBlankForNull(values.get(id));
                    entries.add(value);
                }
                writer.writeNext(entries.toArray(new String[entries.size()]));
            }
        }
    }

    /**
     * Create PDF file using wkhtmltopdf command-line tool.
     * @throws Exception
     */
    static public <T> void exportToPresentationPDF(List<T> list, File outputFile, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer, @NonNull CSVImportExportFormat<T> format) throws Exception {
        // Writes the rows as an HTML table to a temp file, closes it, runs the external converter
        // to produce outputFile, and deletes the temp file in the finally block whether or not
        // conversion succeeded.
        File htmlFile = null;
        FileOutputStream fos = null;
        PrintWriter pw = null;
        try {
            // The temp file has a "report" prefix and ".html" suffix and sits in the default temp
            // directory; it exists from here until the finally block deletes it.
            htmlFile = File.createTempFile("report", ".html");
            logger.debug("exportToPresentationPDF: creating temporary html file: " + htmlFile.getAbsolutePath());
            fos = new FileOutputStream(htmlFile);
            pw = new PrintWriter(fos);
            pw.println("<html><head>");
            pw.println("<style>");
            pw.println("body {");
            pw.println("\tcolor: black;");
            pw.println("\tbackground-color: white;");
            pw.println("\tfont-family: sans-serif;");
            pw.println("}");
            pw.println("table {");
            pw.println("\tempty-cells: show;");
            pw.println("\tborder: 1px solid black;");
            pw.println("\tborder-collapse: collapse;");
            pw.println("}");
            pw.println("th,td {");
            pw.println("\tpadding: 3px 5px 2px 5px;");
            pw.println("}");
            pw.println("td {");
            pw.println("\tborder: 1px solid #bfbfbf;");
            pw.println("\tborder-top: 1px solid #bfbfbf;");
            pw.println("\tborder-bottom: 1px solid #bfbfbf;");
            pw.println("}");
            pw.println("th {");
            pw.println("\tborder: 1px solid black;");
            pw.println("\tborder-left: 1px solid #bfbfbf;");
            pw.println("\tborder-right: 1px solid #bfbfbf;");
            pw.println("}");
            pw.println("tr.alt {");
            pw.println("\tbackground-color: #f5f5f5;");
            pw.println("}");
            pw.println("</style>");
            pw.println("</head><body>");
            pw.println("<table>");
            // Header cells are built the same way as in the CSV header row, with a null header
            // shown as an empty cell.
            List<String> entries = new ArrayList<String>();
            final Map<String, String> headers = format.getColumnHeaders();
            for (String id: format.getColumnIds()) {
                final String header = substituteBlankForNull(headers.get(id));
                entries.add(header);
            }
            pw.print("<tr>");
            for (String s: entries) {
                pw.print("<td><b>");
                // Escaping makes headers and values that contain markup characters show as text
                // instead of being read as HTML.
                pw.print(HTML.escapeHTML(s));
                pw.print("</b></td>");
            }
            pw.println("</tr>");
            int row = 0;
            for (T o: list) {
                if (restrictionEnforcer == null || restrictionEnforcer.viewable(o)) {
                    List<String> entries1 = new ArrayList<String>();
                    final Map<String, String> values = format.getColumnValues(o);
                    for (String id: format.getColumnIds()) {
                        final String value = substituteBlankForNull(values.get(id));
                        entries1.add(value);
                    }
                    // row counts only rows actually written, so shading alternates even when
                    // objects are skipped: the first visible row is plain, the second gets class
                    // alt, and so on.
                    if (row % 2 != 0) {
                        pw.print("<tr class=\"alt\">");
                    }
                    else {
                        pw.print("<tr>");
                    }
                    for (String s: entries1) {
                        pw.print("<td>");
                        pw.print(HTML.escapeHTML(s));
                        pw.print("</td>");
                    }
                    pw.println("</tr>");
                    row++;
                }
            }
            pw.println("</table>");
            pw.println("</body></html>");
            // The file is flushed and closed before the converter runs so it reads a complete
            // document; setting the references to null stops the finally block from closing them
            // again.
            pw.flush();
            fos.flush();
            pw.close();
            pw = null;
            fos.close();
            fos = null;
            // spawn the wkhtmltopdf process
            logger.info("converting wkhtmltopdf " + htmlFile.getAbsolutePath() + " " + outputFile.getAbsolutePath());
            // The command is passed as an argument array, so paths containing spaces stay single
            // arguments without a shell; -q quiets the converter, and its output lines are logged
            // with the given prefix.
            Processes.executeProcess(new String[]{"wkhtmltopdf", "-q", htmlFile.getAbsolutePath(), outputFile.getAbsolutePath()}, logger, "[wkhtmltopdf] ");
        }
        finally {
            try {
                if (pw != null) {
                    pw.close();
                }
            }
            catch (Exception e) {
                logger.warn(e, e);
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            }
            catch (Exception e) {
                logger.warn(e, e);
            }
            try {
                // A failed delete is only logged, so a leftover temp file never hides the result
                // or the exception of the export.
                if (htmlFile != null && !htmlFile.delete()) {
                    logger.warn("Failed to delete: " + htmlFile.getAbsolutePath());
                }
            }
            catch (Exception e) {
                logger.warn(e, e);
            }
        }
    }

    /**
     * Turns a missing header or value into an empty cell so CSV and HTML rows stay aligned with
     * the column ids.
     */
    static private String substituteBlankForNull(final String s) {
        if (s == null) {
            return "";
        }
        else {
            return s;
        }
    }

    /**
     * Objects are sorted so that foreign keys exist before their associations
     * @return intermediate representation of the sorted objects
     */
    public static List exportToIntermediate(ObjectModel om, List all, @CheckForNull ObjectModelRestrictionEnforcer restrictionEnforcer) throws ObjectModelException {
        // Sorts by class, then lets the object model convert the list, applying the enforcer; the
        // raw result is cast to List.
        final List allSorted = sortExportableObjects(om, all);
        return (List)om.toIntermediate(allSorted, restrictionEnforcer);
    }


    /**
     * @return list of objects ordered so that foreign keys exist before their associations
     */
    private static List sortExportableObjects(ObjectModel om, List all) throws ObjectModelException {
        // need to use object classes (instead of exportable classes) to exclude classes with no objects in the list
        final Set<Class> classes = new HashSet<Class>();
        // Groups objects by their real class, keeping the original order within each class; only
        // classes that actually have objects become keys.
        final Map<Class, List<Object>> classToObjListMap = new HashMap<Class, List<Object>>();
        for (Object o: all) {
            // an object loaded earlier as a lazy reference comes back as its proxy
            final Class clazz = ObjectModel.getClass_HandleProxy(o);
            classes.add(clazz);
            List<Object> list = classToObjListMap.get(clazz);
            if (list == null) {
                list = new ArrayList<Object>();
                classToObjListMap.put(clazz, list);
            }
            list.add(o);
        }

        // Only classes present in the list are ordered, so for items [b1, a1, b2] where class A
        // precedes B in insertion order the result is [a1, b1, b2], the same size as the input.
        final List<Class> exportableClasses = om.entityClassesSortedInInsertionOrder(new ArrayList(classes));
        final List allSorted = new ArrayList(all.size());
        for (Class clazz: exportableClasses) {
            if (logger.isTraceEnabled()) {
                logger.trace(String.format("Sorted: will export all objects of type %s", clazz.getSimpleName()));
            }
            for (Object o: classToObjListMap.get(clazz)) {
                allSorted.add(o);
            }
        }
        return allSorted;
    }

    
    static final boolean TEST_EMPTY_DELTAS = false;
}
