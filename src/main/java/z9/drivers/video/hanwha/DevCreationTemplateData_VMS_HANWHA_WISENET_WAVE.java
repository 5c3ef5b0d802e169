/*
 * Builds the template data that creates a Hanwha Wisenet WAVE VMS device under a node or IO
 * controller. The nested Factory checks the optional physical parent from the template params and
 * constructs the data object. generateData then builds one enabled VMS, links it to the given
 * parent device, chooses its device module, assigns platform, node and account, makes its name
 * unique and returns it as the only result entry.
 */
package z9.drivers.video.hanwha;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.jetbrains.annotations.NotNull;

import z9.db.DbFacade;
import z9.db.UniqueNameHelper;
import z9.db.importexport.demodata.DevCreationTemplateData;
import z9.db.importexport.demodata.DevCreationTemplateDataFactory;
import z9.db.importexport.demodata.DevCreationTemplateDataResult;
import z9.obfuscation.Obfuscate;
import z9.om.Account;
import z9.om.Node;
import z9.om.api.DevCreationTemplateParams;
import z9.om.api.DevCreationTemplateType;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.Dev;
import z9.om.dev.DevMod;
import z9.om.dev.DevType;
import z9.om.dev.types.VMS;
import z9.om.evt.EvtDevRef;

@Obfuscate
public class DevCreationTemplateData_VMS_HANWHA_WISENET_WAVE extends DevCreationTemplateData {

    /**
     * Physical parent taken from the params by the factory; null when the params carry none.
     */
    private final EvtDevRef parentRef;

    public static class Factory implements DevCreationTemplateDataFactory {

        /**
         * Returns params of the requested type with no further defaults filled in.
         */
        @Override
        public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type) {
            DevCreationTemplateParams result = new DevCreationTemplateParams(type);

            return result;
        }

        @Override
        public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
            EvtDevRef parent = devCreationTemplateParams.getPhysicalParent();

            // A parent is optional at this stage; only a supplied one must be a node or IO
            // controller, and the actual parent device is checked again in generateData.
            if (parent != null) {
                if (parent.getDevType() != DevType.NODE_DEV && parent.getDevType() != DevType.IO_CONTROLLER) {
                    throw new IllegalArgumentException("Parent must be NODE_DEV or IO_CONTROLLER");
                }
            }
            return new DevCreationTemplateData_VMS_HANWHA_WISENET_WAVE(nodeId, devCreationTemplateParams, parent);
        }
    }

    public DevCreationTemplateData_VMS_HANWHA_WISENET_WAVE(Long nodeId, DevCreationTemplateParams devCreationTemplateParams, EvtDevRef parentRef) {
        super(nodeId, null, devCreationTemplateParams);
        this.parentRef = parentRef;
    }

    @Override
    public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {

        // Argument checking
        if (parentDev == null) {
            throw new IllegalArgumentException("Missing parentDev");
        }

        // Same type rule as the factory, applied to the device the VMS will really hang under.
        if (parentDev.getDevType() != DevType.NODE_DEV && parentDev.getDevType() != DevType.IO_CONTROLLER) {
            throw new IllegalArgumentException("Parent must be NODE_DEV or IO_CONTROLLER");
        }

        List<Object> result = new ArrayList<>();

        VMS vms = new VMS();
        vms.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
        vms.setName("Hanwha Wisenet WAVE Video");
        vms.setAutoSetName(false);

        devCreationTemplateParams.applyTo(vms, session);

        vms.setEnabled(true);

        // Module order is the params' module, then the template type's default, then Wisenet WAVE;
        // for example, a type with no module and params with none give VMS_HANWHA_WISENET_WAVE.
        if (devCreationTemplateParams.getDevMod() != null) {
            vms.setDevMod(devCreationTemplateParams.getDevMod());
        } else if (devCreationTemplateParams.getType().devMod != null) {
            vms.setDevMod(devCreationTemplateParams.getType().devMod);
        } else {
            vms.setDevMod(DevMod.VMS_HANWHA_WISENET_WAVE);
        }

        // Linked in both directions, so the parent's child collection also holds the new VMS.
        vms.setPhysicalParent(parentDev);
        parentDev.getPhysicalChildren().add(vms);

        DbFacade.setDevPlatformAuto(vms);

        vms.setNode(node);
        vms.setAccount(account);

        UniqueNameHelper.ensureNameUnique_Dev(vms, session);

        result.add(vms);

        // The result list holds only the VMS; the parent device is changed in place rather than
        // returned.
        return new DevCreationTemplateDataResult(result);
    }
}
