/*
 * Builds one enabled Milestone VMS device under a node or I/O controller parent. The nested
 * Factory checks the optional physical parent taken from the params and creates the template.
 * generateData later creates the device with a fixed name, the template type and its module, links
 * it to the given parent and returns it as the sole result entry.
 */
package z9.drivers.video.milestone;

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
import z9.om.dev.DevType;
import z9.om.dev.types.VMS;
import z9.om.evt.EvtDevRef;

@Obfuscate
public class DevCreationTemplateData_VMS_MILESTONE extends DevCreationTemplateData {

  public static class Factory implements DevCreationTemplateDataFactory {

    @Override
    public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type) {
      DevCreationTemplateParams result = new DevCreationTemplateParams(type);
      return result;
    }

    @Override
    public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
      @CheckForNull EvtDevRef parent = devCreationTemplateParams.getPhysicalParent();
      // A missing physical parent is accepted at this stage. A parent that is present must be
      // NODE_DEV or IO_CONTROLLER, otherwise creation fails with IllegalArgumentException.
      if(parent != null) {
        if(parent.getDevType() != DevType.NODE_DEV && parent.getDevType() != DevType.IO_CONTROLLER) {
          throw new IllegalArgumentException("Parent must be NODE_DEV or IO_CONTROLLER");
        }
      }
      return new DevCreationTemplateData_VMS_MILESTONE(nodeId, devCreationTemplateParams, parent);
    }

  }

  /**
   * The parent reference as checked by the factory; it may be null.
   */
  private final EvtDevRef parentRef;

  public DevCreationTemplateData_VMS_MILESTONE(Long nodeId, DevCreationTemplateParams devCreationTemplateParams, EvtDevRef parentRef) {
    super(nodeId, null, devCreationTemplateParams);
    this.parentRef = parentRef;
  }

  @Override
  public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {
    // Unlike the factory, this step requires a parent and checks its type again, because parentDev
    // is passed in separately from parentRef.
    if(parentDev == null) throw new IllegalArgumentException("Missing parentDev");
    if(parentDev.getDevType() != DevType.NODE_DEV && parentDev.getDevType() != DevType.IO_CONTROLLER) {
      throw new IllegalArgumentException("Parent must be NODE_DEV or IO_CONTROLLER");
    }

    List<Object> result = new ArrayList<Object>();

    VMS vms = new VMS();

    vms.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
    vms.setName("Milestone Video");
    vms.setAutoSetName(false);
    // Name and autoSetName are set before applyTo, while enabled, module and parent are set after
    // it, so those later values replace whatever the params applied.
    devCreationTemplateParams.applyTo(vms, session);
    vms.setEnabled(true);

    vms.setDevMod(devCreationTemplateParams.getType().devMod);
    vms.setPhysicalParent(parentDev);
    // Both sides of the parent-child link are set, so the parent's children collection also holds
    // the new device.
    parentDev.getPhysicalChildren().add(vms);

    DbFacade.setDevPlatformAuto(vms);
    vms.setNode(node);
    vms.setAccount(account);

    // Name uniqueness is settled last, after node and account are assigned.
    UniqueNameHelper.ensureNameUnique_Dev(vms, session);
    result.add(vms);

    return new DevCreationTemplateDataResult(result);
  }
}
