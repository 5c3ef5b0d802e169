/*
 * Builds the objects inserted for an MDI install on the cloud server: supervisions, node-bound app
 * privileges, the admin login, a global-out controlled area, standard reports, location types and
 * event-coloring policies. generateData appends everything to one list in creation order and
 * returns it. Objects made earlier are referenced by later ones: the admin Cred uses the template
 * and admin privilege, and the holder wraps that Cred. So a dependency always appears in the list
 * before the objects that use it.
 */
package z9.brand.mdi;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.db.commondata.CommonAppPrivs;
import z9.db.commondata.CommonCredHolders;
import z9.db.commondata.CommonCredTemplates;
import z9.db.commondata.CommonCreds;
import z9.db.commondata.CommonDevs;
import z9.db.commondata.CommonLocTypes;
import z9.db.commondata.CommonPolicies;
import z9.db.commondata.CommonReports;
import z9.db.commondata.CommonSupervisions;
import z9.db.importexport.demodata.SingleNodeDemoData;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.Color;
import z9.om.Node;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.priv.AppPriv;
import z9.om.credholder.CredHolder;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.Supervision;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.NodeDev;
import z9.om.evt.EvtCode;
import z9.om.loc.LocType;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.Policy;
import z9.presentation.StringFormatter;

/**
 * Creates MDI fixture objects to insert into the Cloud server.
 *
 */
@NoObfuscate(reason=NoObfuscateReason.UNSPECIFIED)
public class MdiInstallData02_Cloud extends SingleNodeDemoData {
	private static final int            DEFAULT_PIN_LENGTH = 4;

	/**
	 * First and last name given to the admin credential holder built in generateData.
	 */
	private static final String ADMIN_FIRST_NAME = "Admin";
	private static final String ADMIN_LAST_NAME = "Admin";
	static final boolean GENERATE_DDC1_SUPERVISIONS = true;

	private static final Logger logger = LogManager.getLogger(MdiInstallData02_Cloud.class);

	public MdiInstallData02_Cloud(Long nodeId, String nodeName) {
		super(nodeId, nodeName, true);
	}

	@Override
	public List<Object> generateData(Node node, NodeDev nodeDev) throws Exception {
		List<Object> result = new ArrayList<>();

		// Runs before any fixture is built and passes the inherited language, the same value later
		// set on the admin holder.
		StringFormatter.INSTANCE(language);

		// DDC2 supervisions for three ranges (1K, 1K–3K, 3K–7K), added in that order.
		Supervision supervision_1K = CommonSupervisions.Z9_MDI_DDC2_1K();
		result.add(supervision_1K);
		Supervision supervision_1K_3K = CommonSupervisions.Z9_MDI_DDC2_1K_3K();
		result.add(supervision_1K_3K);
		Supervision supervision_3K_7K = CommonSupervisions.Z9_MDI_DDC2_3K_7K();
		result.add(supervision_3K_7K);

		// The matching DDC1 supervisions are added every time generateData runs.
		Supervision supervision_1K_DDC1 = CommonSupervisions.Z9_MDI_DDC1_1K();
		result.add(supervision_1K_DDC1);
		Supervision supervision_1K_3K_DDC1 = CommonSupervisions.Z9_MDI_DDC1_1K_3K();
		result.add(supervision_1K_3K_DDC1);
		Supervision supervision_3K_7K_DDC1 = CommonSupervisions.Z9_MDI_DDC1_3K_7K();
		result.add(supervision_3K_7K_DDC1);

		// if no accounts are installed, null is added for adhoc creation
		List<Account> accounts = new ArrayList<>();
		List<Account> accountsForDataCreation = new ArrayList<>();
		// With accounts always empty here, accountsForDataCreation ends up holding exactly one
		// null entry.
		if(accounts.isEmpty()) {
			accountsForDataCreation.add(null);
		}else {
			accountsForDataCreation.addAll(accounts);
		}
		// Each of the three privileges is bound to the node before it is added; the admin one is
		// reused for the admin credential below.
		AppPriv monitorAppPriv = CommonAppPrivs.MONITOR();
		monitorAppPriv.setNode(node);
		result.add(monitorAppPriv);

		AppPriv managementAppPriv = CommonAppPrivs.MANAGEMENT();
		managementAppPriv.setNode(node);
		result.add(managementAppPriv);

		AppPriv adminAppPriv = CommonAppPrivs.ADMIN();
		adminAppPriv.setNode(node);
		result.add(adminAppPriv);

		// The template is added ahead of the Cred built from it and the admin privilege, and the
		// Cred is added ahead of the holder that wraps it.
		CredTemplate userPassCredTemplate =  CommonCredTemplates.APP_USER_PASS();
		result.add(userPassCredTemplate);
		Cred cred = CommonCreds.ADMIN(userPassCredTemplate, adminAppPriv, node);
		result.add(cred);
		CredHolder credHolder = CommonCredHolders.APP_CREDHOLDER(cred);
		credHolder.setFirst(ADMIN_FIRST_NAME);
		credHolder.setLast(ADMIN_LAST_NAME);
		// Name auto-setting is turned on after first and last are set, and the holder is allowed
		// door privilege types.
		credHolder.setAutoSetName(true);
		credHolder.setLanguage(language);
		credHolder.getAllowedPrivTypes().setDoor(true);
		result.add(credHolder);

		Cred adminCred = cred;

		ControlledArea globalOutControlledArea = CommonDevs.GLOBAL_OUT_CONTROLLED_AREA(node, nodeDev);
		result.add(globalOutControlledArea);

		result.add(CommonReports.EVT());
		result.add(CommonReports.APP_AUDIT());
		result.add(CommonReports.SYSTEM_STATUS());
		result.add(CommonReports.INCIDENT());

		result.add(CommonReports.DOOR_ACCESSIBLE_BY_CRED_HOLDER());
		result.add(CommonReports.CRED_HOLDER_WITH_ACCESS_TO_DOOR());
		result.add(CommonReports.DOOR_ACCESS_PRIV_WITH_ACCESS_TO_DOOR());
		result.add(CommonReports.DOOR_ACCESS_PRIV_ACCESSIBLE_BY_CRED_HOLDER());
		result.add(CommonReports.CRED_HOLDER_WITH_ACCESS_TO_DOOR_ACCESS_PRIV());

		result.add(CommonReports.DOOR());
		result.add(CommonReports.DOOR_ACCESS_PRIV());
		result.add(CommonReports.SCHED());
		result.add(CommonReports.CRED_HOLDER());
		result.add(CommonReports.ACCOUNT_STATUS());

		// Fills indices 0 to 5 from CommonLocTypes.TYPE(i) and adds each type to the result in
		// that order.
		LocType[] locTypes = new LocType[6];
		for(int i = 0; i < locTypes.length; i++) {
			LocType locType = CommonLocTypes.TYPE(i);
			locTypes[i] = locType;
			result.add(locType);
		}

		// Colors the default yellow event codes with #FFEE58, runs only on nodeDev, and uses eval
		// order -1 like the two policies after it.
		Policy policy = CommonPolicies.EVT_DELTA_COLOR(Color.parseHtmlColorString("#FFEE58"), null, CommonPolicies.DEFAULT_YELLOW_EVT_CODES());
		policy.setNode(node);
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(nodeDev));
		policy.setName("Yellow Events");
		policy.setEvalOrder(-1);
		result.add(policy);

		Policy policy1 = CommonPolicies.EVT_DELTA_COLOR(Color.parseHtmlColorString("#FFEE58"), null, EvtCode.SENSOR_ACTIVE);
		// Takes the first start trigger and casts it, so EVT_DELTA_COLOR must yield at least one
		// EvtPolicyTrigger. Setting armed limits this yellow rule to SENSOR_ACTIVE events raised
		// while armed.
		final EvtPolicyTrigger t = (EvtPolicyTrigger) policy1.getStartTriggers().iterator().next();
		t.getEvtRestriction().getEvtModifiersRestriction().getEvtModifiers().setArmed(true);
		policy1.setNode(node);
		policy1.setExecuteOnDevRestriction(new GeneralDevRestriction(nodeDev));
		policy1.setName("Yellow Events - Sensor Active (Armed)");
		policy1.setEvalOrder(-1);
		result.add(policy1);

		// Green (#81C784) covers granted door access, granted commands and momentary unlocks.
		Policy policy2 = CommonPolicies.EVT_DELTA_COLOR(Color.parseHtmlColorString("#81C784"), null, EvtCode.DOOR_ACCESS_GRANTED, EvtCode.COMMAND_GRANTED, EvtCode.MOMENTARY_UNLOCK);
		policy2.setNode(node);
		policy2.setExecuteOnDevRestriction(new GeneralDevRestriction(nodeDev));
		policy2.setName("Green Events");
		policy2.setEvalOrder(-1);
		result.add(policy2);

		// Each account gets four incident policies, one per listed code, all red (#E95D5D) with
		// the value 2. For example, two accounts would add eight policies. With the empty list
		// above, the loop adds none.
		for(Account account : accounts) {
			List<EvtCode> incidentEvtCodes = new ArrayList<>();
			incidentEvtCodes.add(EvtCode.NODE_DEV_DOOR_MODE_EMERGENCY_STATIC_STATE_UNLOCKED);
			incidentEvtCodes.add(EvtCode.NODE_DEV_DOOR_MODE_EMERGENCY_STATIC_STATE_LOCKED);
			incidentEvtCodes.add(EvtCode.DURESS);
			incidentEvtCodes.add(EvtCode.EMERGENCY_CRED);

			for(EvtCode evtCode : incidentEvtCodes) {
				Policy p = CommonPolicies.EVT_INCIDENT(2, null, Color.parseHtmlColorString("#E95D5D"), null, evtCode);
				p.setAccount(account);
				result.add(p);
			}
		}

		return result;
	}
}
