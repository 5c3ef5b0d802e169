/*
 * Declares how CSV import/export formats and import instantiators are supplied. It has two import
 * header flags, a dispatcher that picks a format by entity class, one builder per supported
 * entity, and a factory for the object that creates entities during import.
 */
package z9.report;

import edu.umd.cs.findbugs.annotations.NonNull;

import org.hibernate.Session;

import z9.config.Z9DaemonConfig;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.presentation.csv.CSVImportExportFormat;
import z9.presentation.csv.ObjInstantiator;
import z9.webapp.auth.WebAppRestrictionEnforcer;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public interface ImportExportFormatMgr {
	public boolean withDynamicHeaderRow_Import();
	public boolean autoFixedHeaderRow_Import();
	
	@NonNull 
	public CSVImportExportFormat getCsvFormat(@NonNull Class clazz);
	
	/**
	 * The result must not be null. The daemon config, restriction enforcer and session carry no
	 * null annotations and are handed on to the instantiator.
	 */
	@NonNull
	public <T> ObjInstantiator<T> createObjInstantiator(@NonNull Class<T> clazz, Z9DaemonConfig daemonConfig, WebAppRestrictionEnforcer webAppRestrictionEnforcer, Session session);

	@NonNull
	public CSVImportExportFormat buildCsvFormat_Evt();
	@NonNull
	public CSVImportExportFormat buildCsvFormat_Incident();
	@NonNull
	public CSVImportExportFormat buildCsvFormat_Audit();
	@NonNull
	public CSVImportExportFormat buildCsvFormat_MailAudit();
	@NonNull
	public CSVImportExportFormat buildCsvFormat_Cred();
	@NonNull
	public CSVImportExportFormat buildCsvFormat_CredHolder();
	@NonNull
	public CSVImportExportFormat buildCsvFormat_Dev();
	@NonNull
	public CSVImportExportFormat buildCsvFormat_DoorAccessPriv();

}
