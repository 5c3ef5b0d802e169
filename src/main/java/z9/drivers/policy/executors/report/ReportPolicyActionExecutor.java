/*
 * Runs a report as a scheduled policy action and attaches the rendered output, CSV or PDF, to the
 * policy action context as a document. init builds an API-only object model alongside the database
 * one, and it must run before executePolicyAction. executePolicyAction starts a ReportRun,
 * generates the rows, marks the run succeeded, renders the rows and, when enabled, archives the
 * content as JSON. Errors after the run starts mark it failed and are logged rather than rethrown.
 * Temporary files are deleted in a finally block whatever the outcome.
 */
package z9.drivers.policy.executors.report;

import au.com.bytecode.opencsv.CSVWriter;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.json.JSONObject;

import z9.brand.BrandedHooksSingleton;
import z9.config.ArchiveConfig;
import z9.config.DbMaintenanceDriverConfig;
import z9.config.PolicyDriverConfig;
import z9.config.Z9DaemonConfig;
import z9.config.Z9DaemonConfigIO;
import z9.daemon.Z9DaemonGlobals;
import z9.db.DbFacade;
import z9.db.SessionHolder;
import z9.drivers.policy.PolicyActionContext;
import z9.drivers.policy.PolicyActionExecutor;
import z9.drivers.policy.executors.mail.DeleteFileRunnable;
import z9.meta.CsvObjectModelProjection;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.AllObjectModelClasses;
import z9.om.evt.EvtAccountRef;
import z9.om.policy.Policy;
import z9.om.policy.ReportPolicyAction;
import z9.om.report.Report;
import z9.om.report.ReportOutputFormat;
import z9.om.report.ReportRun;
import z9.om.report.ReportRunTriggerType;
import z9.presentation.StringFormatter;
import z9.presentation.csv.CSVImportExportFormat;
import z9.report.ImportExportFormatMgr;
import z9.report.ReportContentArchive;
import z9.report.ReportContentGenerator;
import z9.report.ReportRunWriter;
import z9.tools.Z9Export;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.Streams;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Generates a {@link Report}, records the run, and adds the rendered
 * output (CSV or PDF) as a document to the {@link PolicyActionContext}.
 */
@Obfuscate
public class ReportPolicyActionExecutor implements PolicyActionExecutor<ReportPolicyAction> {
	private static final Logger logger=UnobfuscatedLoggerFactory.getLogger(ReportPolicyActionExecutor.class,"z9.drivers.policy.executors.report","ReportPolicyActionExecutor");

	/**
	 * Used both when the run is started and when choosing how to render, so a null action format
	 * means CSV in both places.
	 */
	static final ReportOutputFormat DEFAULT_OUTPUT_FORMAT=ReportOutputFormat.CSV;
	
	private Z9DaemonGlobals daemonGlobals;
	private DbFacade dbFacade;
	private ThreadGroup threadGroup;
	private ObjectModel objectModel;
	/**
	 * Configured from AllObjectModelClasses.API_ONLY_WITH_SUPPORTING and used to record the run
	 * and generate content, while objectModel, from the database manager, drives the format
	 * manager and the driver config lookup.
	 */
	private ObjectModel objectModel_ApiOnly;

	@Override public void init(@NonNull Z9DaemonGlobals daemonGlobals, @NonNull DbFacade dbFacade, @NonNull PolicyDriverConfig policyDriverConfig, @NonNull ThreadGroup threadGroup) throws Exception {
		this.daemonGlobals=daemonGlobals;
		this.dbFacade=dbFacade;
		this.threadGroup=threadGroup;

		Z9DaemonConfig daemonConfig=daemonGlobals.daemonConfig;

		this.objectModel=dbFacade.getDbMgr().getObjectModel();
		this.objectModel_ApiOnly=new ObjectModel();
		this.objectModel_ApiOnly.configure(AllObjectModelClasses.API_ONLY_WITH_SUPPORTING);
	}
	/**
	 * Nothing to start or stop: all per-action state lives in local variables of
	 * executePolicyAction.
	 */
	@Override public void start() {}
	@Override public void stop() {}

	@Override public void executePolicyAction(Policy policy, PolicyActionContext context, ReportPolicyAction action, SessionHolder sessionHolder, String logPrefix) throws Exception {
		// Only the PDF branch adds entries here; the finally block runs each one even when
		// generation or rendering throws.
		List<Runnable> cleanupRunnables=new ArrayList<Runnable>();

		// The run is recorded and the report generated using the ApiOnly object model.
		ReportRunWriter reportRunWriter=new ReportRunWriter(objectModel_ApiOnly);
		Session session=sessionHolder.getOrOpenSession();

		// Stays null until start returns, so the catch block only fails a run that was actually
		// recorded.
		ReportRun reportRun=null;
		try {
			ReportContentGenerator reportContentGenerator=new ReportContentGenerator(daemonGlobals,objectModel_ApiOnly);
	
			Report report=session.load(Report.class,action.getReport().getUnid());

			// The run carries no account reference when the policy has no account.
			EvtAccountRef startAccountRef=policy.getAccount()!=null
					?new EvtAccountRef(policy.getAccount())
					:null;
			ReportOutputFormat startOutputFormat=action.getOutputFormat()!=null
					?action.getOutputFormat()
					:DEFAULT_OUTPUT_FORMAT;
			reportRun=reportRunWriter.start(session,report,null,startAccountRef,ReportRunTriggerType.SCHEDULED,startOutputFormat);

			List contents;
			// The raw list's size is the row count passed to succeed.
			contents=reportContentGenerator.generateReportContents(null,null,dbFacade,session,report,null,null);
	
			// succeed the run with the generated row count
			reportRunWriter.succeed(session,reportRun,contents.size());

			// Resolve the locale and import/export CSV format for the
			// document output.
			String language = action.getReport().getLanguage();
			// A language such as "de" gives a German locale formatter; a null or blank language
			// falls back to the daemon's default formatter.
			StringFormatter stringFormatter = !NullSafe.isNullOrBlank(language)
				? StringFormatter.INSTANCE(new Locale(language))
				: StringFormatter.INSTANCE(daemonGlobals); // use server default
			EvtAccountRef evtAccountRef = policy.getAccount() != null
				? new EvtAccountRef(policy.getAccount())
				: null;
			ImportExportFormatMgr importExportFormatMgr = BrandedHooksSingleton.INSTANCE.getImportExportFormatMgr(stringFormatter,language,objectModel,evtAccountRef);

			//######## BEGIN - add to policy action context as document
			ReportOutputFormat outputFormat=action.getOutputFormat();
			if(outputFormat==null) outputFormat=DEFAULT_OUTPUT_FORMAT;
			InputStream is;
			// Writes a header row, buffers the whole CSV in memory and converts it to bytes with
			// the platform default charset.
			if(outputFormat==ReportOutputFormat.CSV) {
				//WRITE CSV
				boolean withHeaderRow=true;
				StringWriter stringWriter=new StringWriter();
				CSVWriter w=CsvObjectModelProjection.createCSVWriter(stringWriter);
				CSVImportExportFormat csvImportExportFormat = importExportFormatMgr.getCsvFormat(report.getTemplateType().outputType);
				Z9Export.exportToPresentationCSV(contents,w,null,csvImportExportFormat,withHeaderRow);
				is=new ByteArrayInputStream(stringWriter.toString().getBytes());
			} else if(outputFormat==ReportOutputFormat.PDF){
				//WRITE PDF
				File f=File.createTempFile("report",outputFormat.fileSuffix);
				cleanupRunnables.add(new DeleteFileRunnable(f));
				CSVImportExportFormat csvImportExportFormat = importExportFormatMgr.getCsvFormat(report.getTemplateType().outputType);
				Z9Export.exportToPresentationPDF(contents, f,null, csvImportExportFormat);
				is=new FileInputStream(f);
			} else{
				// Thrown inside the try, so the catch below fails the run and logs the error.
				throw new RuntimeException("Unknown/unsupported ReportOutputFormat: "+outputFormat);
			}
			byte bytes[]=Streams.readAll(is);

			// Save the report content as canonical JSON via the archive
			// config from DbMaintenanceDriverConfig; failures are logged
			// and delivery continues.
			if (ReportContentArchive.isSaveOutputEnabled(report) && reportRun != null) {
				try {
					DbMaintenanceDriverConfig dbMaintenanceDriverConfig =
							Z9DaemonConfigIO.getDriverConfig(daemonGlobals.daemonConfig,daemonGlobals.commandLine,objectModel,session,DbMaintenanceDriverConfig.class);
					// A missing maintenance driver config and a missing archive config are handled
					// the same way: the save is skipped with a warning.
					ArchiveConfig archiveConfig = (dbMaintenanceDriverConfig == null)?null:dbMaintenanceDriverConfig.getReportRunArchiveConfig();
					if (archiveConfig == null) {
						logger.warn(logPrefix+"executePolicyAction: no reportRunArchiveConfig configured; skipping content save for ReportRun "+reportRun.getUnid());
					} else {
						JSONObject canonicalJson=reportContentGenerator.toJSONObject(null,report,contents,null,null);
						ReportContentArchive.persist(archiveConfig,reportRun,evtAccountRef,canonicalJson.toString());
						// After the content is persisted, reportRun is updated and flushed inside
						// a transaction that is opened only if none is already active.
						DbFacade.beginTransactionIfNotActive(session);
						session.update(reportRun);
						session.flush();
					}
				} catch (Exception contentSaveError) {
					logger.error(logPrefix+"executePolicyAction: failed to save report content for ReportRun "+reportRun.getUnid()+"; scheduled delivery continues",contentSaveError);
				}
			}

			// The file name is the report name followed by the format's suffix, and the MIME type
			// comes from the format; content encoding and charset are left null.
			PolicyActionContext.Document document=new PolicyActionContext.Document(report.getName()+outputFormat.fileSuffix,null/*content-encoding*/,null/*charset*/,outputFormat.contentType,bytes);

			logger.info(logPrefix+"executePolicyAction: adding document: "+document);
			context.documents.add(document);
		}catch(Exception e){
			// The exception is not rethrown, so the caller sees a normal return and no document is
			// added.
			if (reportRun!=null) {
				reportRunWriter.fail(session,reportRun,e);
			}
			String msg=String.format(logPrefix+"executeReportPolicyAction: Error applying %s to %s: %s",Logging.policyToString(policy),context.toString(),e);
			logger.error(logPrefix+msg,e);
		}finally{
			//cleanup files
			for(Runnable r:cleanupRunnables) {
				// Each cleanup is wrapped on its own, so one failed deletion does not stop the
				// others.
				try {r.run();}catch(Exception e2) {logger.error(logPrefix+e2,e2);}
			}
		}
	}
}
