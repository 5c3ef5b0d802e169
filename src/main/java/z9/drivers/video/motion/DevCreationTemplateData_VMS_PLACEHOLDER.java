/*
 * Builds one placeholder VMS device under a node or I/O controller parent. The Factory creates the
 * template without checking any parent. generateData checks the given parent, applies the params
 * and fills the name, auto-naming flag and address only where they were left null. It then forces
 * the device enabled with the placeholder module, links it to the parent and returns it as the
 * single result entry.
 */
package z9.drivers.video.motion;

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
import z9.presentation.Messages;

@Obfuscate
public class DevCreationTemplateData_VMS_PLACEHOLDER extends DevCreationTemplateData {

  public static class Factory implements DevCreationTemplateDataFactory {

    @Override
    public DevCreationTemplateParams createDevCreationTemplateParams(DevCreationTemplateType type) {
      DevCreationTemplateParams result = new DevCreationTemplateParams(type);
      return result;
    }

    @Override
    public DevCreationTemplateData createTemplateData(Long nodeId, String language, @NotNull DevCreationTemplateParams devCreationTemplateParams, List<DataLayout> dataLayouts) {
      // No parent validation happens at this stage; generateData does it.
      return new DevCreationTemplateData_VMS_PLACEHOLDER(nodeId, devCreationTemplateParams);
    }

  }


  public DevCreationTemplateData_VMS_PLACEHOLDER(Long nodeId, DevCreationTemplateParams devCreationTemplateParams) {
    super(nodeId, null, devCreationTemplateParams);
  }

  @Override
  public DevCreationTemplateDataResult generateData(Session session, Node node, Dev parentDev, @CheckForNull Account account) throws Exception {
    // A null parentDev, or one that is neither NODE_DEV nor IO_CONTROLLER, fails with
    // IllegalArgumentException before any device is created.
    if(parentDev == null) throw new IllegalArgumentException("Missing parentDev");
    if(parentDev.getDevType() != DevType.NODE_DEV && parentDev.getDevType() != DevType.IO_CONTROLLER) {
      throw new IllegalArgumentException("Parent must be NODE_DEV or IO_CONTROLLER");
    }

    List<Object> result = new ArrayList<Object>();

    VMS vms = new VMS();

    vms.getDevConfig().setDevCreationTemplateType(devCreationTemplateParams.getType());
    devCreationTemplateParams.applyTo(vms, session);
    // These defaults run after applyTo, so values supplied by the params are kept. For example, a
    // null name becomes the localized "DevTitles.vms" title and a null address becomes the
    // loopback address 127.0.0.1.
    if(vms.getName() == null) {
      vms.setName(Messages.getString("DevTitles.vms"));
    }

    if(vms.getAutoSetName() == null) {
      vms.setAutoSetName(false);
    }

    if(vms.getAddress() == null) {
      vms.setAddress("127.0.0.1");
    }
    vms.setEnabled(true);

    // The module is always VMS_PLACEHOLDER, whatever template type the params carry.
    vms.setDevMod(DevMod.VMS_PLACEHOLDER);
    vms.setPhysicalParent(parentDev);
    parentDev.getPhysicalChildren().add(vms);

    DbFacade.setDevPlatformAuto(vms);
    vms.setNode(node);
    vms.setAccount(account);

    // The uniqueness check comes after all fields are set, so it sees the final name, whether
    // applied or defaulted.
    UniqueNameHelper.ensureNameUnique_Dev(vms, session);
    result.add(vms);

    return new DevCreationTemplateDataResult(result);
  }

}
