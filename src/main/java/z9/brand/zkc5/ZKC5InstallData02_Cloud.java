/*
 * Produces the starting rows for a ZKC5 cloud node as one list of unsaved objects. The list holds
 * a policy that colors controller-offline events yellow on this node's device, an app user/pass
 * CredTemplate, management and admin AppPrivs bound to the node, and an admin Cred with its
 * CredHolder. It ends with a fixed set of stock reports. Objects are added in creation order, so
 * each CredTemplate and AppPriv appears before the Cred that refers to it.
 */
package z9.brand.zkc5;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.db.commondata.CommonAppPrivs;
import z9.db.commondata.CommonCredHolders;
import z9.db.commondata.CommonCredTemplates;
import z9.db.commondata.CommonCreds;
import z9.db.commondata.CommonPolicies;
import z9.db.commondata.CommonReports;
import z9.db.importexport.demodata.SingleNodeDemoData;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Color;
import z9.om.Node;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.priv.AppPriv;
import z9.om.credholder.CredHolder;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.types.NodeDev;
import z9.om.evt.EvtCode;
import z9.om.policy.Policy;
import z9.om.sched.Sched;

/**
 * Installation data creator for ZKC5 cloud.
 */
@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class ZKC5InstallData02_Cloud extends SingleNodeDemoData {

  /** Logger. */
  private static final Logger logger = LogManager.getLogger(ZKC5InstallData02_Cloud.class);

  /** If true create multiflow data. */
  private static final boolean INCLUDE_MULTIFLOW_DATA = true;

  /** If true use an admin Cred/CredHolder. */
  private static final boolean USE_ADMIN_CRED_HOLDER = true;

  /**
   * New instance.
   *
   * @param nodeId node ID
   * @param nodeName node name
   */
  public ZKC5InstallData02_Cloud(Long nodeId, String nodeName) {
    super(nodeId, nodeName, true);
  }

  @Override
  public List<Object> generateData(Node node, NodeDev nodeDev) throws Exception {
    List<Object> result = new ArrayList<>();

    //<editor-fold desc="Stock">
    final Sched sched24_7 = Sched._24_7;
    //</editor-fold>

    //<editor-fold desc="Policies">
    final Policy policy = CommonPolicies.EVT_DELTA_COLOR(Color.parseHtmlColorString("#FFEE58"), null, EvtCode.CONTROLLER_OFFLINE);
    // The policy is tied to this node, and its execution is limited to the given NodeDev through a
    // GeneralDevRestriction.
    policy.setNode(node);
    policy.setExecuteOnDevRestriction(new GeneralDevRestriction(nodeDev));
    policy.setName("Yellow Events");
    policy.setEvalOrder(-1);
    result.add(policy);
    //</editor-fold>

    //<editor-fold desc="Cred">

    // generate cred template
    final CredTemplate userPassCredTemplate = CommonCredTemplates.APP_USER_PASS();
    result.add(userPassCredTemplate);

    // generate management AppPriv
    final AppPriv managementAppPriv = CommonAppPrivs.MANAGEMENT();
    // Both privs are bound to the node, but the CredTemplate added above is not given a node here.
    managementAppPriv.setNode(node);
    result.add(managementAppPriv);

    // generate admin AppPriv
    final AppPriv adminAppPriv = CommonAppPrivs.ADMIN();
    adminAppPriv.setNode(node);
    result.add(adminAppPriv);

    // create admin Cred
    final Cred cred = CommonCreds.ADMIN(userPassCredTemplate, adminAppPriv, node);
    // The admin Cred refers to the template and admin priv created above, so it must be listed
    // after them.
    result.add(cred);

    // create CredHolder for admin Cred
    final CredHolder credHolder = CommonCredHolders.APP_CREDHOLDER(cred);
    credHolder.setFirst("Admin");
    credHolder.setLast("Admin");
    // Auto name is on, and the name is built from first and last, both "Admin". Language comes
    // from the inherited language field.
    credHolder.setAutoSetName(true);
    credHolder.setLanguage(language);
    // Door privs are allowed for this holder, as for the admin holder made during account
    // creation.
    credHolder.getAllowedPrivTypes().setDoor(true);
    result.add(credHolder);
    //</editor-fold>

    //<editor-fold desc="Reports">
    result.add(CommonReports.EVT());
    result.add(CommonReports.APP_AUDIT());
    result.add(CommonReports.SYSTEM_STATUS());
    result.add(CommonReports.DOOR());
    result.add(CommonReports.CRED_HOLDER());
    result.add(CommonReports.DEV_STATE());
    result.add(CommonReports.DOOR_ERRORS());
    result.add(CommonReports.CONTROLLER_NON_SUB_ERRORS());
    result.add(CommonReports.ACCOUNT_STATUS());
    //</editor-fold>

    return result;
  }

}
