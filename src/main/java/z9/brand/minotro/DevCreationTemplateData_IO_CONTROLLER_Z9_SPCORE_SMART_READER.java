/*
 * Turns the devices built by the secondary SPCore controller template into a smart reader setup.
 * generateData first lets the parent class build its devices, then walks the objects to insert.
 * The secondary-use controller becomes the top controller with the smart-reader module.
 * Controllers of the sub subtype get the onboard smart-reader module, and each door gets the Z9
 * platform and smart-reader door module. If a top controller was found, one intercom named after
 * it is added beneath it. The Factory returns plain params and new instances of this class.
 */
package z9.brand.minotro;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.List;

import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;

import z9.db.UniqueNameHelper;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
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
import z9.om.dev.DevSubType;
import z9.om.dev.DevUse;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Door;
import z9.om.dev.types.Intercom;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_SMART_READER extends DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_SECONDARY
{
    public static class Factory implements DevCreationTemplateDataFactory
    {
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type)
        {
            return new DevCreationTemplateParams(type);
        }

        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
        {
            return new DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_SMART_READER(nodeId, language, devCreationTemplateParams, dataLayouts);
        }
    }

    public DevCreationTemplateData_IO_CONTROLLER_Z9_SPCORE_SMART_READER(Long nodeId, String language, DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts)
    {
        super(nodeId, language, devCreationTemplateParams, dataLayouts);
    }

    @Override
    public DevCreationTemplateDataResult generateData(final Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception
    {
        // The parent's result is changed in place; the same object is returned, with the intercom
        // appended when one is made.
        DevCreationTemplateDataResult result = super.generateData(session, node, parentDev, account);
        Controller topController = null;
        for (Object o : result.toInsert)
        {
            if (o instanceof Controller c)
            {
                // Only a secondary-use controller counts as the top one; if several are present,
                // the last one visited is kept in topController.
                if (c.getDevUse() == DevUse.IO_CONTROLLER_SECONDARY)
                {
                    // top Controller
                    c.setDevMod(DevMod.IO_CONTROLLER_Z9_SPCORE_SMART_READER);
                    topController = c;
                }
                else
                {
                    // Controllers that are neither secondary-use nor of the sub subtype keep the
                    // module the parent template gave them.
                    if (c.getDevSubType() == DevSubType.IO_CONTROLLER_SUB)
                    {
                        c.setDevMod(DevMod.IO_CONTROLLER_Z9_SMART_READER_ONBOARD);
                    }
                }
            }
            else if (o instanceof Door door)
            {
                door.setDevPlatform(DevPlatform.Z9_SECURITY);
                door.setDevMod(DevMod.DOOR_Z9_SMART_READER);
            }
        }

        // With no secondary-use controller, no intercom is made and only the module and platform
        // changes above apply.
        if (topController != null)
        {
            Intercom intercom = new Intercom();
            intercom.setEnabled(true);
            intercom.setDevPlatform(DevPlatform.Z9_SECURITY);
            intercom.setDevMod(DevMod.INTERCOM_Z9_SMART_READER);
            // For example, a top controller named "Lobby" yields "Lobby Intercom" before the
            // uniqueness pass below.
            intercom.setName(topController.getName() + " Intercom");
            intercom.setPhysicalParent(topController);
            // The node comes from the top controller rather than the node argument, so the
            // intercom sits where the parent template placed that controller.
            intercom.setNode(topController.getNode());
            intercom.setAccount(account);

            UniqueNameHelper.ensureNameUnique_Dev(intercom, session);
            result.toInsert.add(intercom);
        }
        return result;
    }
}
