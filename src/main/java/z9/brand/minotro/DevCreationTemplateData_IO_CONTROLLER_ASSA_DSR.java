/*
 * Builds a single unsaved ASSA DSR integration controller and returns it alone in a
 * DevCreationTemplateDataResult. The params are applied first; the name, port, time zone and
 * daylight-saving flag are then filled in only where the params left them null, while mod, use,
 * platform, parent, node, language and account are always set here. The factory passes the
 * existing data layouts to the constructor, which stores them.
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

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_ASSA_DSR extends DevCreationTemplateData
{
    private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_IO_CONTROLLER_ASSA_DSR.class);
    private final List<DataLayout> dataLayouts;

    /**
     * Default outbound ports for the controller connection; only the HTTPS one is applied below,
     * when the params give no port.
     */
    public static final int DEFAULT_OUTBOUND_PORT_HTTP = 8080;
    public static final int DEFAULT_OUTBOUND_PORT_HTTPS = 8443;

    /**
     * Creates params carrying only the template type and builds this template data from them.
     */
    public static class Factory implements DevCreationTemplateDataFactory
    {
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type)
        {
            final DevCreationTemplateParams result = new DevCreationTemplateParams(type);
            return result;
        }

        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
        {
            return new DevCreationTemplateData_IO_CONTROLLER_ASSA_DSR(nodeId, language, devCreationTemplateParams, dataLayouts);
        }
    }

    public DevCreationTemplateData_IO_CONTROLLER_ASSA_DSR(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
    {
        super(nodeId, language, devCreationTemplateParams);
        this.dataLayouts = dataLayouts;
    }

    /**
     * The template type is not checked, so any params passed here yield an ASSA DSR controller.
     */
    @Override
    public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception
    {
        final StringFormatter stringFormatter = StringFormatter.INSTANCE(language);
        final List<Object> result = new ArrayList<>();
        final DevNamer namer = new DevNamer(session);

        final Controller cParent = new Controller();
        cParent.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());

        // applyTo runs before the fixed settings below, so its values survive only for the fields
        // that are defaulted when null.
        devCreationTemplateParams.applyTo(cParent, session);
        cParent.setEnabled(true);

        if (cParent.getName() == null)
        {
            namer.setSimpleName(cParent);
        }

        // With no port from the params the controller gets 8443, the HTTPS default, never the HTTP
        // one.
        if (cParent.getPort() == null)
        {
            cParent.setPort(DEFAULT_OUTBOUND_PORT_HTTPS);
        }

        cParent.setDevMod(DevMod.IO_CONTROLLER_ASSA_DSR);
        cParent.setDevUse(DevUse.IO_CONTROLLER_SECONDARY);
        cParent.setDevPlatform(DevPlatform.ASSA_DSR);

        cParent.setPhysicalParent(parentDev);
        cParent.setNode(node);

        cParent.getControllerConfig().setLanguage(language);

        cParent.setAccount(account);

        // Runs after the name and account are set and before the time zone defaults are filled in.
        UniqueNameHelper.ensureNameUnique_Dev(cParent, session);

        // A missing time zone is looked up with the JVM default zone id as fallback, then mapped
        // to the controller's preferred id.
        if (cParent.getTimeZone() == null)
        {
            cParent.setTimeZone(SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(DbFacade.getTimeZone(cParent, DateTimeZone.getDefault().getID())));
        }

        if (cParent.getIgnoreDaylightSavings() == null)
        {
            cParent.setIgnoreDaylightSavings(false);
        }

        // The result holds only this controller; no credential objects are created here.
        result.add(cParent);
        return new DevCreationTemplateDataResult(result);
    }
}
