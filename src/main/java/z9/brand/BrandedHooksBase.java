/*
 * Default hooks used when a brand names no hooks class, and the initial value of
 * BrandedHooksSingleton.INSTANCE. The permission manager and license handler are created once per
 * instance and shared by every call. The format manager and template factory are built fresh on
 * each call.
 */
package z9.brand;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import z9.db.importexport.demodata.AccountCreationTemplateDataFactory;
import z9.license.DefaultLicenseHandler;
import z9.license.LicenseHandler;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.api.AccountCreationTemplateType;
import z9.om.evt.EvtAccountRef;
import z9.presentation.StringFormatter;
import z9.report.DefaultImportExportFormatMgr;
import z9.report.ImportExportFormatMgr;

@Obfuscate
public class BrandedHooksBase implements BrandedHooks {
	/**
	 * The declared type is DefaultPermissionMgr, but the object is the multiflow subclass, so
	 * every caller of getPermissionMgr gets multiflow behaviour.
	 */
	private final DefaultPermissionMgr permissionMgr = new DefaultMultiflowPermissionMgr();
	private final DefaultLicenseHandler licenseHandler = new DefaultLicenseHandler();

	@Override
	public BrandedNodeRegistrationHandler getNodeRegistrationHandler() {
		// No brand-specific node registration here, so callers get null.
		return null;
	}
	@Override
	public ImportExportFormatMgr getImportExportFormatMgr(@NonNull StringFormatter sf, @CheckForNull String language, @CheckForNull ObjectModel objectModel, @CheckForNull EvtAccountRef evtAccountRef) {
		// A new manager on each call, because it binds the caller's formatter, language, object
		// model and account.
		return new DefaultImportExportFormatMgr(sf, language, objectModel, evtAccountRef);
	}
	@Override
	public PermissionMgr getPermissionMgr() {
		return permissionMgr;
	}
	@Override
	public LicenseHandler getLicenseHandler() {
		return licenseHandler;
	}
	@Override
	public String getDefaultLicenseServerUrl() {
		// Null means the default hooks supply no license server URL.
		return null;
	}

	@Override
	public AccountCreationTemplateDataFactory getAccountCreationTemplateDataFactory(AccountCreationTemplateType accountCreationTemplateType) {
		// Ignores the template type argument and always returns a new default factory.
		return new DefaultAccountCreationTemplateDataFactory();
	}
}
