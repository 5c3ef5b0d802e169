/*
 * Builds one enabled primary IO controller beneath a given parent device when a device-creation
 * template runs. The nested Factory returns plain params and new instances of this template.
 * generateData makes the controller and lets the caller's params fill it. It names the controller
 * only if the params gave no name, then fixes its module and use and attaches it to the parent,
 * node and account. Finally it makes the name unique in the session and returns the controller as
 * the only object to insert.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;

import z9.db.UniqueNameHelper;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.db.importexport.demodata.DevNamer;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevUse;
import z9.om.dev.types.Controller;
import z9.presentation.StringFormatter;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_PRIMARY extends DevCreationTemplateData
{
    private static final Logger logger = LogManager.getLogger(DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_PRIMARY.class);

    @SuppressWarnings("unused")
    private final List<DataLayout> dataLayouts;

    public static class Factory implements DevCreationTemplateDataFactory
    {
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type)
        {
            DevCreationTemplateParams result = new DevCreationTemplateParams(type);
            return result;
        }

        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
        {
            return new DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_PRIMARY(nodeId, language, devCreationTemplateParams, dataLayouts);
        }
    }

    public DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_PRIMARY(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
    {
        super(nodeId, language, devCreationTemplateParams);
        this.dataLayouts = dataLayouts;
    }

    @Override
    public DevCreationTemplateDataResult generateData(final Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception
    {
        StringFormatter stringFormatter = StringFormatter.INSTANCE(language);

        List<Object> result = new ArrayList<>();

        DevNamer namer = new DevNamer(session);

        Controller cParent = new Controller();
        // Records in the device config which template produced this controller.
        cParent.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
        devCreationTemplateParams.applyTo(cParent, session);
        cParent.setEnabled(true);
        // A name supplied through the params is kept; the namer only fills the gap when applyTo
        // left the name empty.
        if (cParent.getName() == null)
        {
            namer.setSimpleName(cParent);
        }
        // Module and use are written after applyTo, so these values replace anything the params
        // may have set for them.
        cParent.setDevMod(DevMod.IO_CONTROLLER_Z9_SPCORE);
        cParent.setDevUse(DevUse.IO_CONTROLLER_PRIMARY);
        cParent.setPhysicalParent(parentDev);
        cParent.setNode(node);
        cParent.setAccount(account);
        // Called once the name is settled, so the uniqueness pass sees the name the controller
        // will be saved with.
        UniqueNameHelper.ensureNameUnique_Dev(cParent, session);
        result.add(cParent);

        return new DevCreationTemplateDataResult(result);
    }
}
