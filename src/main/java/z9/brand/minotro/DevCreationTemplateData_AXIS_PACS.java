/*
 * Builds one Axis PACS controller from a template. The nested Factory creates the params and this
 * template data. generateData accepts only the IO_CONTROLLER_AXIS_PACS type and hands it to
 * generateData_Controller, which verifies the platform against the account's license, fills the
 * controller from the params and fixed defaults, and returns it as a one-item result. Persisting
 * the result is left to the caller.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTimeZone;

import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.license.LicenseFacade;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevUse;
import z9.om.dev.types.Controller;
import z9.presentation.StringFormatter;

@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_AXIS_PACS extends DevCreationTemplateData {

    private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_AXIS_PACS.class);

	/**
	 * Stateless factory: params start from the type alone, and each template data wraps the node,
	 * language, params and data layouts given.
	 */
	public static class Factory implements DevCreationTemplateDataFactory {
		@Override
		public DevCreationTemplateParams createDevCreationTemplateParams(
				DevCreationTemplateType type) {
			DevCreationTemplateParams result = new DevCreationTemplateParams(type);
			return result;
		}

        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
            return new DevCreationTemplateData_AXIS_PACS(nodeId, language, devCreationTemplateParams, dataLayouts);
        }
	}
	
	private final List<DataLayout> dataLayouts;
	
	public DevCreationTemplateData_AXIS_PACS(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
		super(nodeId, language, devCreationTemplateParams);
		this.dataLayouts = dataLayouts;
	}

	@Override
    public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {
	    // Any other template type throws, so a misrouted type produces an error rather than an
	    // empty result.
	    if (devCreationTemplateParams.getType() == DevCreationTemplateType.IO_CONTROLLER_AXIS_PACS) return generateData_Controller(session, node, parentDev, account);
	    throw new IllegalArgumentException("Unknown/unsupported DevCreationTemplateType: " + devCreationTemplateParams.getType());
	}

    private DevCreationTemplateDataResult generateData_Controller(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {
        // The license check is the first step, so nothing is built before it runs.
        LicenseFacade.verifyDevPlatform(DevPlatform.AXIS_PACS, account);

        StringFormatter.INSTANCE(language);
        List<Object> result = new ArrayList<>();
        DevNamer namer = new DevNamer(session);

        //generate controller
        Controller cParent = new Controller();
        cParent.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
        // applyTo runs first. Afterwards, the name and device mod are filled only if it left them
        // null, while use, parent, node and language are always overwritten.
        devCreationTemplateParams.applyTo(cParent, session);
        cParent.setEnabled(true);
        if (cParent.getName()==null) namer.setSimpleName(cParent);
        // Unlike the fixed values below, the device mod keeps any value set by the params.
        if (cParent.getDevMod()==null) cParent.setDevMod(DevMod.IO_CONTROLLER_AXIS_PACS);
        cParent.getControllerConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
        cParent.setDevUse(DevUse.IO_CONTROLLER_SECONDARY);
        cParent.setPhysicalParent(parentDev);
        cParent.setNode(node);
        cParent.getControllerConfig().setLanguage(language);
        // The controller is set up as the side that receives connections, not the one that opens
        // them.
        cParent.getControllerConfig().setDevInitiatesConnection(false);


        cParent.setAccount(account);

        // Runs after naming, so a generated or supplied name is adjusted against the names already
        // in the session.
        UniqueNameHelper.ensureNameUnique_Dev(cParent, session);
        result.add(cParent);

        // The time zone is filled only when the params left it unset. It is resolved through
        // DbFacade, with the JVM default zone id as the fallback argument, and then mapped by the
        // SpCore helper.
        if (cParent.getTimeZone()==null) cParent.setTimeZone(SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(DbFacade.getTimeZone(cParent, DateTimeZone.getDefault().getID())));
        if (cParent.getIgnoreDaylightSavings()==null) cParent.setIgnoreDaylightSavings(false);

        return new DevCreationTemplateDataResult(result);
    }
}
