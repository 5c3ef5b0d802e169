/*
 * Per-brand extension points: node registration, import/export formatting, permissions, licensing,
 * the default license server URL and account creation templates. BrandedHooksSingleton loads the
 * implementation named by the active Brand, and BrandedHooksBase supplies the defaults.
 */
package z9.brand;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.db.importexport.demodata.AccountCreationTemplateDataFactory;
import z9.license.LicenseHandler;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.api.AccountCreationTemplateType;
import z9.om.evt.EvtAccountRef;
import z9.presentation.StringFormatter;
import z9.report.ImportExportFormatMgr;

@Obfuscate
public interface BrandedHooks {
	/**
	 * May return null; the base implementation has no handler.
	 */
	BrandedNodeRegistrationHandler getNodeRegistrationHandler();
	ImportExportFormatMgr getImportExportFormatMgr(@NonNull StringFormatter sf, @CheckForNull String language, @CheckForNull ObjectModel objectModel, @CheckForNull EvtAccountRef evtAccountRef);
	PermissionMgr getPermissionMgr();
	LicenseHandler getLicenseHandler();
	String getDefaultLicenseServerUrl();
	AccountCreationTemplateDataFactory getAccountCreationTemplateDataFactory(AccountCreationTemplateType accountCreationTemplateType);
}
