/*
 * Builds the seed objects for a single node's cloud install as one ordered list: app privileges, a
 * user/password credential template with an admin credential and holder, supervision profiles for
 * several controller families, key maps, controlled areas, reports, a keypad command priv, a
 * muster door priv, threat-level presentations and event color policies. generateData creates each
 * object from shared factory classes, attaches the node or node device where the code asks for it,
 * and appends it to the list in creation order. Objects that others take as arguments, such as the
 * admin priv, the credential template and the two areas, are created before the objects that use
 * them. Lacking the multi-account license only produces a warning.
 */
package z9.brand.minotro;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import z9.brand.apollo.ApolloSupervisions;
import z9.db.commondata.CommonAppPrivs;
import z9.db.commondata.CommonCredHolders;
import z9.db.commondata.CommonCredTemplates;
import z9.db.commondata.CommonCreds;
import z9.db.commondata.CommonDevs;
import z9.db.commondata.CommonDoorAccessPrivs;
import z9.db.commondata.CommonKeyMaps;
import z9.db.commondata.CommonKeypadCommandPrivs;
import z9.db.commondata.CommonPolicies;
import z9.db.commondata.CommonReports;
import z9.db.commondata.CommonSupervisions;
import z9.db.commondata.CommonThreatLvlPresentations;
import z9.db.importexport.demodata.SingleNodeDemoData;
import z9.drivers.mercury.AeroSupervisions;
import z9.drivers.mercury.MercurySupervisions;
import z9.license.LicenseFacade;
import z9.license.Quantifiable;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Color;
import z9.om.Node;
import z9.om.ThreatLvl;
import z9.om.ThreatLvlPresentation;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.priv.AppPriv;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.KeypadCommandPriv;
import z9.om.credholder.CredHolder;
import z9.om.dev.BuiltInSupervision;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.KeyMap;
import z9.om.dev.Supervision;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.NodeDev;
import z9.om.evt.EvtCode;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.Policy;

@NoObfuscate(reason = NoObfuscateReason.UNSPECIFIED)
public class Z9InstallData03_Cloud extends SingleNodeDemoData {
	
	private static final String ADMIN_FIRST_NAME = "Admin";
	private static final String ADMIN_LAST_NAME = "Admin";

	private static final boolean SUPPORT_MERCURY = true;
	private static final boolean GENERATE_MERCURY_2K_4K_SUPERVISION = false;
	
	private static final boolean SUPPORT_HID_AERO = true;
	private static final boolean GENERATE_HID_AERO_2K_4K_SUPERVISION = false;
	
	private static final boolean SUPPORT_Z9_MDI = true;
	static final boolean GENERATE_Z9_MDI_DDC1_SUPERVISIONS = false;
	
	private static final boolean SUPPORT_Z9_APOLLO = true;
	private static final boolean SUPPORT_Z9_ZKC5 = true;
	private static final boolean SUPPORT_Z9_AC1 = true;
	
	private static final boolean GENERATE_LOC_TYPES = false;
	
	static final boolean USE_MUSTER = true;
	static final boolean USE_THREAT_LVL = true;
	static final boolean USE_PUBLIC_MONITOR = false;
	static final boolean USE_NON_AUTO_KEY_MAPS = true;
	static final boolean USE_KEYPAD_COMMAND = true;

	private static final Logger logger = LogManager.getLogger(Z9InstallData03_Cloud.class);
	
	public Z9InstallData03_Cloud(Long nodeId, String nodeName) {
		super(nodeId, nodeName, true);
	}
	
	@SuppressWarnings("boxing")
	@Override
	public List<Object> generateData(Node node, NodeDev nodeDev) throws Exception {
		// The license check does not stop generation; without MULTI_ACCOUNT a warning is logged
		// and the full list is still built and returned.
		if (!LicenseFacade.check(Quantifiable.MULTI_ACCOUNT)) {
			logger.warn("This install data requires a license for MULTI_ACCOUNT to function correctly");
		}

		// Holds objects of many unrelated types, so it is typed as Object; the caller receives
		// them in exactly the order they are added below.
		List<Object> result = new ArrayList<Object>();

		// -----------------------------------------------------------------
		// App privs
		// -----------------------------------------------------------------
		
		AppPriv minimalAppPriv = CommonAppPrivs.MINIMAL();
		// Each of the four app privs is bound to the given node before it is added.
		minimalAppPriv.setNode(node);
		result.add(minimalAppPriv);
		
		AppPriv monitorAppPriv = CommonAppPrivs.MONITOR();
		monitorAppPriv.setNode(node);
		result.add(monitorAppPriv);
		
		AppPriv managementAppPriv = CommonAppPrivs.MANAGEMENT();
		managementAppPriv.setNode(node);
		result.add(managementAppPriv);
		
		AppPriv adminAppPriv = CommonAppPrivs.ADMIN();
		adminAppPriv.setNode(node);
		result.add(adminAppPriv);
		
		// -----------------------------------------------------------------
		// Cred template and cred
		// -----------------------------------------------------------------

		CredTemplate userPassCredTemplate = CommonCredTemplates.APP_USER_PASS();
		result.add(userPassCredTemplate);

		// The admin credential takes the template and the admin priv created above, so both must
		// exist first, and both sit earlier in the list than the cred.
		Cred cred = CommonCreds.ADMIN(userPassCredTemplate, adminAppPriv, node);
		result.add(cred);
		
		// -----------------------------------------------------------------
		// Cred holder
		// -----------------------------------------------------------------
		
		CredHolder credHolder = CommonCredHolders.APP_CREDHOLDER(cred);
		// The holder wraps the admin cred, gets the fixed Admin/Admin name and the language field
		// inherited from the superclass, and has the door priv type enabled among its allowed
		// types.
		credHolder.setFirst(ADMIN_FIRST_NAME);
		credHolder.setLast(ADMIN_LAST_NAME);
		credHolder.setAutoSetName(true);
		credHolder.setLanguage(language);
		credHolder.getAllowedPrivTypes().setDoor(true);
		result.add(credHolder);
		
		// -----------------------------------------------------------------
		// Supervisions
		// -----------------------------------------------------------------
		
		BuiltInSupervision standard1K2KSupervision = MercurySupervisions.STANDARD_1K_2K_EOL();
		// Supervision profiles for each controller family come ready-made from their factories and
		// are added without any setNode call, unlike the privs and policies.
		result.add(standard1K2KSupervision);

		BuiltInSupervision aeroStandard1K2KSupervision = AeroSupervisions.STANDARD_1K_2K_EOL();
		result.add(aeroStandard1K2KSupervision);

		Supervision supervision_1K = CommonSupervisions.Z9_MDI_DDC2_1K();
		result.add(supervision_1K);
		
		Supervision supervision_1K_3K = CommonSupervisions.Z9_MDI_DDC2_1K_3K();
		result.add(supervision_1K_3K);
		
		Supervision supervision_3K_7K = CommonSupervisions.Z9_MDI_DDC2_3K_7K();
		result.add(supervision_3K_7K);

		Supervision supervision_300_10K = ApolloSupervisions.STANDARD_300_10K();
		result.add(supervision_300_10K);

		Supervision supervision_3K_4_5K = ApolloSupervisions.STANDARD_3K_4_5K();
		result.add(supervision_3K_4_5K);
		
		Supervision supervision_1K_2K = ApolloSupervisions.STANDARD_1K_2K();
		result.add(supervision_1K_2K);
		
		result.add(CommonSupervisions.Z9_ZKC5_1K_2K());
		
		result.add(CommonSupervisions.Z9_ZKC5_2K_4K());
		
		result.add(CommonSupervisions.Z9_ZKC5_5K_10K());
		
		result.add(CommonSupervisions.Z9_ZKC5_10K_20K());
		
		Supervision supervision = CommonSupervisions.Z9_AC1_1K_4STATE();
		result.add(supervision);

		// -----------------------------------------------------------------
		// Key maps
		// -----------------------------------------------------------------

		result.add(CommonKeyMaps.AUTO());

		KeyMap k = CommonKeyMaps.HID();
		result.add(k);
		
		KeyMap indalakey = CommonKeyMaps.INDALA();
		result.add(indalakey);

		// -----------------------------------------------------------------
		// Areas
		// -----------------------------------------------------------------

		ControlledArea globalOutControlledArea = CommonDevs.GLOBAL_OUT_CONTROLLED_AREA(node, nodeDev);
		// Both areas are built against the node and node device and kept in locals because the
		// muster report below takes them as arguments.
		result.add(globalOutControlledArea);
		
		ControlledArea musterControlledArea = CommonDevs.MUSTER_CONTROLLED_AREA(node, nodeDev);
		result.add(musterControlledArea);

		// -----------------------------------------------------------------
		// Reports
		// -----------------------------------------------------------------

		result.add(CommonReports.EVT());
		result.add(CommonReports.APP_AUDIT());
		// The holder muster report is given the global-out area first and the muster area second.
		result.add(CommonReports.CRED_HOLDER_MUSTER(globalOutControlledArea, musterControlledArea));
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
		result.add(CommonReports.DEV_STATE());
		result.add(CommonReports.DOOR_ERRORS());
		result.add(CommonReports.CONTROLLER_NON_SUB_ERRORS());
		result.add(CommonReports.CONTROLLER_SUB_ERRORS());
		result.add(CommonReports.DOOR_BATTERY_ISSUES());
		result.add(CommonReports.ACCOUNT_STATUS());
		
		// -----------------------------------------------------------------
		// Keypad commands
		// -----------------------------------------------------------------
		
		if (USE_KEYPAD_COMMAND) {
			KeypadCommandPriv keypadCommandPriv = CommonKeypadCommandPrivs.ANY_KEYPAD_COMMAND_ANY_TIME();
			// The number on the factory-built keypad command priv is set explicitly to 0 before it
			// is added.
			keypadCommandPriv.setNum(0);
			result.add(keypadCommandPriv);
		}
		
		// -----------------------------------------------------------------
		// Muster
		// -----------------------------------------------------------------
		
		if (USE_MUSTER) {
			// Only the muster door priv is added here; this method links it to neither the areas
			// nor the admin holder.
			DoorAccessPriv musterDoorAccessPriv = CommonDoorAccessPrivs.MUSTER();
			result.add(musterDoorAccessPriv);
		}
		
		// -----------------------------------------------------------------
		// Threat presentations, etc.
		// -----------------------------------------------------------------
		
		for (ThreatLvl threatLvl : ThreatLvl.values()) {
			Color color;

			// Maps each threat level to a color, from blue at LOWEST up to red at HIGHEST; for
			// example MEDIUM yields a yellow presentation. A level not named in the cases gets a
			// null color, and a presentation is still added for it.
			switch (threatLvl) {
				case LOWEST:
					color = new Color(Color.BLUE);
					break;
				case LOW:
					color = new Color(Color.CYAN);
					break;
				case MEDIUM:
					color = new Color(Color.YELLOW);
					break;
				case HIGH:
					color = new Color(Color.ORANGE);
					break;
				case HIGHEST:
					color = new Color(Color.RED);
					break;
				default:
					color = null;
					break;
			}
			
			// One presentation is added per ThreatLvl constant, each with the flag true, so their
			// count equals the number of enum constants.
			ThreatLvlPresentation threatLvlPresentation = CommonThreatLvlPresentations.THREAT_LVL(threatLvl, true, color);
			result.add(threatLvlPresentation);
		}
		
		// -----------------------------------------------------------------
		// Color policies
		// -----------------------------------------------------------------
		
		Policy policy = CommonPolicies.EVT_DELTA_COLOR(Color.parseHtmlColorString("#FFEE58"), null, CommonPolicies.DEFAULT_YELLOW_EVT_CODES());
		// Each color policy is bound to the node, limited to the node device through a device
		// restriction, named, and given eval order -1; all three policies share that order.
		policy.setNode(node);
		policy.setExecuteOnDevRestriction(new GeneralDevRestriction(nodeDev)); // TODO NODE RESTRICTION
		policy.setName("Yellow Events");
		policy.setEvalOrder(-1);
		result.add(policy);
		
		Policy policy1 = CommonPolicies.EVT_DELTA_COLOR(Color.parseHtmlColorString("#FFEE58"), null, EvtCode.SENSOR_ACTIVE);
		// Takes the first start trigger of the new policy and casts it, so this relies on
		// EVT_DELTA_COLOR producing at least one trigger and that one being an EvtPolicyTrigger.
		// Setting armed on its modifier restriction narrows the policy to sensor-active events
		// marked as armed.
		EvtPolicyTrigger t = (EvtPolicyTrigger) policy1.getStartTriggers().iterator().next();
		t.getEvtRestriction().getEvtModifiersRestriction().getEvtModifiers().setArmed(true);
		policy1.setNode(node);
		policy1.setExecuteOnDevRestriction(new GeneralDevRestriction(nodeDev)); // TODO NODE RESTRICTION
		policy1.setName("Yellow Events - Sensor Active (Armed)");
		policy1.setEvalOrder(-1);
		result.add(policy1);

		// The green policy covers three codes: door access granted, command granted and momentary
		// unlock; the second argument is passed null here as in the two policies above.
		Policy policy2 = CommonPolicies.EVT_DELTA_COLOR(Color.parseHtmlColorString("#81C784"), null, EvtCode.DOOR_ACCESS_GRANTED, EvtCode.COMMAND_GRANTED, EvtCode.MOMENTARY_UNLOCK);
		policy2.setNode(node);
		policy2.setExecuteOnDevRestriction(new GeneralDevRestriction(nodeDev)); // TODO NODE RESTRICTION
		policy2.setName("Green Events");
		policy2.setEvalOrder(-1);
		result.add(policy2);
		
		return result;
	}
	
}
