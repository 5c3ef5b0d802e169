package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import org.luaj.vm2.LuaTable;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.cred.Cred;
import z9.om.policy.CameraSnapshotPolicyAction;
import z9.om.policy.CompoundPolicyCondition;
import z9.om.policy.CredReaderDisplayPolicyAssertion;
import z9.om.policy.DelayPolicyAction;
import z9.om.policy.DevActionPolicyAction;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.DevAspectStatePolicyCondition;
import z9.om.policy.ElevatorFloorAccessPolicyAssertion;
import z9.om.policy.EmbeddedScriptPolicyAction;
import z9.om.policy.EvtPolicyAction;
import z9.om.policy.IncidentPolicyAction;
import z9.om.policy.MailDistributionList;
import z9.om.policy.MailPolicyAction;
import z9.om.policy.NotificationPolicyAction;
import z9.om.policy.Policy;
import z9.om.policy.PolicyAction;
import z9.om.policy.PolicyActionType;
import z9.om.policy.PolicyAssertion;
import z9.om.policy.PolicyAssertionType;
import z9.om.policy.PolicyCondition;
import z9.om.policy.PolicyConditionType;
import z9.om.policy.PolicyTrigger;
import z9.om.policy.PolicyVariablePolicyAssertion;
import z9.om.policy.PolicyVariablePolicyCondition;
import z9.om.policy.ReportPolicyAction;
import z9.om.policy.SchedPolicyCondition;
import z9.om.policy.ScriptPolicyAction;
import z9.om.policy.SendToExternalSystemPolicyAction;
import z9.om.policy.SmsPolicyAction;
import z9.om.policy.SyslogPolicyAction;
import z9.om.policy.TcpPolicyAction;
import z9.om.policy.UrlPolicyAction;

/**
 * Converts policy domain objects (mail distribution lists, policies, actions,
 * assertions and conditions) into Lua tables, one conversion method per object type.
 */
@Obfuscate
public class Domain2LuaAuto {

	/**
	 * Builds a Lua table of the list's own fields; returns null for a null list. Partition and
	 * account go in through toLuaTable_AsRef with their type names, not expanded in full.
	 */
	public static final LuaTable toLuaTable(@CheckForNull MailDistributionList o) {
		if (o == null) {
			return null;
		}

		LuaTable t = new LuaTable();
		set(t, "version", o.getVersion());
		set(t, "created", String.valueOf(o.getCreated()));
		set(t, "createdBy", o.getCreatedBy());
		set(t, "lastModified", String.valueOf(o.getLastModified()));
		set(t, "lastModifiedBy", o.getLastModifiedBy());
		set(t, "tag", o.getTag());
		set(t, "uuid", o.getUuid());
		set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
		set(t, "name", o.getName());
		set(t, "unid", o.getUnid());
		set(t, "comments", o.getComments());
		// A null recipient list leaves "mailTo" unset, while an empty list gives an empty table,
		// so scripts can tell the two apart.
		if (o.getMailTo() != null) {
			LuaTable a = new LuaTable();
			// Lua sequences are 1-based: recipients a, b, c land at keys 1, 2, 3, so the #
			// operator and ipairs in Lua see all of them.
			int i = 1;
			for (String e: o.getMailTo()) {
				set(a, i++, e);
			}
			set(t, "mailTo", a);
		}
		
		return t;
	}
	
	/**
	 * Converts a policy with its nested conditions, triggers, actions and assertions, each in list
	 * order. Referenced entities such as node, owner credential, owner device and owner report go
	 * in through toLuaTable_AsRef with their type names.
	 */
	public static final LuaTable toLuaTable(@CheckForNull Policy o) {
		if (o == null) {
			return null;
		}

		LuaTable t = new LuaTable();
		
		set(t, "version", o.getVersion());
		set(t, "created", String.valueOf(o.getCreated()));
		set(t, "createdBy", o.getCreatedBy());
		set(t, "lastModified", String.valueOf(o.getLastModified()));
		set(t, "lastModifiedBy", o.getLastModifiedBy());
		set(t, "tag", o.getTag());
		set(t, "uuid", o.getUuid());		
		set(t, "partition", toLuaTable_AsRef(o.getPartition(), "Partition"));
		set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));		
		set(t, "name", o.getName());
		set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
		set(t, "unid", o.getUnid());
		set(t, "policyPriority", o.getPolicyPriority());
		set(t, "evalOrder", o.getEvalOrder());
		set(t, "templateType", o.getTemplateType());
		set(t, "comments", o.getComments());
		set(t, "enabled",Boolean.valueOf(o.getEnabled()));
		set(t, "effective", String.valueOf(o.getEffective()));
		set(t, "expires", String.valueOf(o.getExpires()));
		set(t, "orConditions", Boolean.valueOf(o.isOrConditions()));
		// Each nested list is written only when its getter returns non-null. The list order is
		// kept as index order, so a script reading conditions, actions or assertions sees them in
		// the policy's own order.
		if (o.getConditions() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			// A null element in the list maps to a null value at its index. That can leave a hole
			// in the Lua sequence and cut short what # and ipairs report.
			for (PolicyCondition e: o.getConditions()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "conditions", a);
		}
		if (o.getStartTriggers() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (PolicyTrigger e: o.getStartTriggers()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "startTriggers", a);
		}
		set(t, "evtDelta", toLuaTable(o.getEvtDelta()));
		if (o.getActions() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (PolicyAction e: o.getActions()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "actions", a);
		}
		if (o.getAssertions() != null) {
			LuaTable a = new LuaTable();
			int i = 1;
			for (PolicyAssertion e: o.getAssertions()) {
				set(a, i++, toLuaTable(e));
			}
			set(t, "assertions", a);
		}
		set(t, "executeOnDevRestriction", toLuaTable(o.getExecuteOnDevRestriction()));					
		set(t, "ownerCred", toLuaTable_AsRef(o.getOwnerCred(), "Cred"));
		set(t, "ownerDev", toLuaTable_AsRef(o.getOwnerDev(), "Dev"));
		set(t, "incidentDelta", toLuaTable(o.getIncidentDelta()));
		set(t, "ownerCredUsername", o.getOwnerCredUsername());
		set(t, "ownerReport", toLuaTable_AsRef(o.getOwnerReport(), "Report"));

		return t;
	}

	/**
	 * Writes the fields shared by every action, then the fields of the one subtype chosen by
	 * getType(). A type not named in the chain gets only unid, num and type.
	 */
	public static final LuaTable toLuaTable(@CheckForNull PolicyAction o) {
		if (o == null) {
			return null;
		}

		LuaTable t = new LuaTable();
		set(t, "unid", o.getUnid());
		set(t, "num", o.getNum());
		set(t, "type", o.getType());

		// The branch is chosen by the type code, not by instanceof. The cast goes through
		// ObjectModel.proxySafeCast because the object may be a proxy. A new PolicyActionType
		// needs its own branch here, or its specific fields are silently left out.
		if (o.getType() == PolicyActionType.CAMERA_SNAPSHOT) {
			CameraSnapshotPolicyAction oCast = ObjectModel.proxySafeCast(o, CameraSnapshotPolicyAction.class);
			set(t, "devExpression", toLuaTable(oCast.getDevExpression()));
		} else if (o.getType() == PolicyActionType.DELAY) {
			DelayPolicyAction oCast = ObjectModel.proxySafeCast(o, DelayPolicyAction.class);
			set(t, "delayMillis", oCast.getDelayMillis());
		} else if (o.getType() == PolicyActionType.DEV_ACTION) {
			DevActionPolicyAction oCast = ObjectModel.proxySafeCast(o, DevActionPolicyAction.class);
			set(t, "devActionType", oCast.getDevActionType());
			set(t, "devActionParams", toLuaTable(oCast.getDevActionParams()));
			set(t, "devExpression", toLuaTable(oCast.getDevExpression()));
		} else if (o.getType() == PolicyActionType.EMBEDDED_SCRIPT) {
			EmbeddedScriptPolicyAction oCast = ObjectModel.proxySafeCast(o, EmbeddedScriptPolicyAction.class);
			set(t, "script", oCast.getScript());
			set(t, "scriptType", oCast.getScriptType());
			set(t, "scriptRef", toLuaTable_AsRef(oCast.getScriptRef(), "Script"));
		} else if (o.getType() == PolicyActionType.EVT) {
			EvtPolicyAction oCast = ObjectModel.proxySafeCast(o, EvtPolicyAction.class);
			set(t, "devExpression", toLuaTable(oCast.getDevExpression()));
			set(t, "evtCode", oCast.getEvtCode());
			set(t, "externalEvtCodeText", oCast.getExternalEvtCodeText());
			set(t, "externalEvtCodeId", oCast.getExternalEvtCodeId());
			set(t, "evtSubCode", oCast.getEvtSubCode());
			set(t, "externalSubCodeText", oCast.getExternalSubCodeText());
			set(t, "externalSubCodeId", oCast.getExternalSubCodeId());
			set(t, "data", oCast.getData());
		} else if (o.getType() == PolicyActionType.INCIDENT) {
			IncidentPolicyAction oCast = ObjectModel.proxySafeCast(o, IncidentPolicyAction.class);
			set(t, "incidentName", oCast.getIncidentName());
			set(t, "incidentPriority", oCast.getIncidentPriority());
			set(t, "incidentWorkflow", toLuaTable_AsRef(oCast.getIncidentWorkflow(), "IncidentWorkflow"));
			set(t, "autoAck", oCast.getAutoAck());
		} else if (o.getType() == PolicyActionType.MAIL) {
			MailPolicyAction oCast = ObjectModel.proxySafeCast(o, MailPolicyAction.class);
			set(t, "mailToDefaultRecipients", Boolean.valueOf(oCast.isMailToDefaultRecipients()));
			// "mailTo" is written only when the list is non-null, in the same way as on
			// MailDistributionList.
			if (oCast.getMailTo() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (String e: oCast.getMailTo()) {
					set(a, i++, e);
				}
				set(t, "mailTo", a);
			}
			set(t, "mailDistributionList", toLuaTable_AsRef(oCast.getMailDistributionList(), "MailDistributionList"));
			set(t, "attachVideo", oCast.getAttachVideo());
			set(t, "videoFormat", oCast.getVideoFormat());
			set(t, "videoSize", oCast.getVideoSize());
			set(t, "language", oCast.getLanguage());
			set(t, "mailToPolicyOwner", oCast.getMailToPolicyOwner());
		} else if (o.getType() == PolicyActionType.NOTIFICATION) {
			NotificationPolicyAction oCast = ObjectModel.proxySafeCast(o, NotificationPolicyAction.class);
			if (oCast.getNotifyTo() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				// Notification targets are written as references with type "Cred", not as full
				// credential tables.
				for (Cred e: oCast.getNotifyTo()) {
					set(a, i++, toLuaTable_AsRef(e, "Cred"));
				}
				set(t, "notifyTo", a);
			}
			set(t, "attachVideo", oCast.getAttachVideo());
			set(t, "videoFormat", oCast.getVideoFormat());
			set(t, "videoSize", oCast.getVideoSize());
			set(t, "language", oCast.getLanguage());
			set(t, "notificationPriority", oCast.getNotificationPriority());
			if (oCast.getNotifyToUsernames() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (String e: oCast.getNotifyToUsernames()) {
					set(a, i++, e);
				}
				set(t, "notifyToUsernames", a);
			}
		} else if (o.getType() == PolicyActionType.REPORT) {
			ReportPolicyAction oCast = ObjectModel.proxySafeCast(o, ReportPolicyAction.class);
			set(t, "report", toLuaTable_AsRef(oCast.getReport(), "Report"));
			set(t, "outputFormat", oCast.getOutputFormat());
		} else if (o.getType() == PolicyActionType.SCRIPT) {
			ScriptPolicyAction oCast = ObjectModel.proxySafeCast(o, ScriptPolicyAction.class);
			set(t, "commandLine", oCast.getCommandLine());
			set(t, "workingDir", oCast.getWorkingDir());
		} else if (o.getType() == PolicyActionType.SEND_TO_EXTERNAL_SYSTEM) {
			SendToExternalSystemPolicyAction oCast = ObjectModel.proxySafeCast(o, SendToExternalSystemPolicyAction.class);
			set(t, "destinationDev", toLuaTable_AsRef(oCast.getDestinationDev(), "Dev"));
			set(t, "contentSpecifier", oCast.getContentSpecifier());
			set(t, "evtFormat", oCast.getEvtFormat());
			set(t, "message", oCast.getMessage());
		} else if (o.getType() == PolicyActionType.SMS) {
			SmsPolicyAction oCast = ObjectModel.proxySafeCast(o, SmsPolicyAction.class);
			set(t, "sendToDefaultRecipients", Boolean.valueOf(oCast.isSendToDefaultRecipients()));
			if (oCast.getSendTo() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (String e: oCast.getSendTo()) {
					set(a, i++, e);
				}
				set(t, "sendTo", a);
			}
			set(t, "language", oCast.getLanguage());
			set(t, "sendToPolicyOwner", oCast.getSendToPolicyOwner());
		} else if (o.getType() == PolicyActionType.SYSLOG) {
			SyslogPolicyAction oCast = ObjectModel.proxySafeCast(o, SyslogPolicyAction.class);
			set(t, "server", oCast.getServer());
			set(t, "port", oCast.getPort());
			set(t, "protocol", oCast.getProtocol());
			set(t, "facility", oCast.getFacility());
			set(t, "level", oCast.getLevel());
		} else if (o.getType() == PolicyActionType.TCP) {
			TcpPolicyAction oCast = ObjectModel.proxySafeCast(o, TcpPolicyAction.class);
			set(t, "destinationHost", oCast.getDestinationHost());
			set(t, "destinationPort", oCast.getDestinationPort());
			set(t, "contentSpecifier", oCast.getContentSpecifier());
			set(t, "evtFormat", oCast.getEvtFormat());
			set(t, "message", oCast.getMessage());
		} else if (o.getType() == PolicyActionType.URL) {
			// The URL action's username and password are copied into the table as they are.
			UrlPolicyAction oCast = ObjectModel.proxySafeCast(o, UrlPolicyAction.class);
			set(t, "url", oCast.getUrl());
			set(t, "username", oCast.getUsername());
			set(t, "password", oCast.getPassword());
		}

		return t;
	}
	
	/**
	 * Same layout as the action converter: common fields first, then the fields of the one
	 * assertion subtype picked by getType(). An unlisted assertion type yields only unid, num and
	 * type.
	 */
	public static final LuaTable toLuaTable(@CheckForNull PolicyAssertion o) {
		if (o == null) {
			return null;
		}

		LuaTable t = new LuaTable();
		set(t, "unid", o.getUnid());
		set(t, "num", o.getNum());
		set(t, "type", o.getType());

		if (o.getType() == PolicyAssertionType.CRED_READER_DISPLAY) {
			// Both devExpression and pattern are converted by the overloaded toLuaTable picked at
			// compile time from their declared types.
			CredReaderDisplayPolicyAssertion oCast = ObjectModel.proxySafeCast(o, CredReaderDisplayPolicyAssertion.class);
			set(t, "devExpression", toLuaTable(oCast.getDevExpression()));
			set(t, "patternReset", oCast.getPatternReset());
			set(t, "pattern", toLuaTable(oCast.getPattern()));
		} else if (o.getType() == PolicyAssertionType.DEV_ASPECT_STATE) {
			// Most "...Reset" flags are boxed with Boolean.valueOf from primitive getters.
			// doorLocalStateReset uses a plain getter, so its Lua value follows whatever that
			// getter returns.
			DevAspectStatePolicyAssertion oCast = ObjectModel.proxySafeCast(o, DevAspectStatePolicyAssertion.class);
			set(t, "devExpression", toLuaTable(oCast.getDevExpression()));
			set(t, "devAspect", oCast.getDevAspect());
			set(t, "activityStateReset", Boolean.valueOf(oCast.isActivityStateReset()));
			set(t, "activityState", oCast.getActivityState());
			set(t, "repeatingPulseConfig", toLuaTable_AsRef(oCast.getRepeatingPulseConfig(), "RepeatingPulseConfig"));
			set(t, "configStateReset", Boolean.valueOf(oCast.isConfigStateReset()));
			set(t, "configState", oCast.getConfigState());
			set(t, "doorModeReset", Boolean.valueOf(oCast.isDoorModeReset()));
			set(t, "doorMode", toLuaTable(oCast.getDoorMode()));
			set(t, "armingStateReset", Boolean.valueOf(oCast.isArmingStateReset()));
			set(t, "armingState", oCast.getArmingState());
			set(t, "armingTypeState", oCast.getArmingTypeState());
			set(t, "bypassStateReset", Boolean.valueOf(oCast.isBypassStateReset()));
			set(t, "bypassState", oCast.getBypassState());
			set(t, "maskingStateReset", Boolean.valueOf(oCast.isMaskingStateReset()));
			set(t, "maskingState", oCast.getMaskingState());
			set(t, "threatLvlReset", Boolean.valueOf(oCast.isThreatLvlReset()));
			set(t, "threatLvl", oCast.getThreatLvl());
			set(t, "maintenanceStateReset", Boolean.valueOf(oCast.isMaintenanceStateReset()));
			set(t, "maintenanceState", oCast.getMaintenanceState());
			set(t, "doorLocalStateReset", oCast.getDoorLocalStateReset());
			set(t, "doorLocalState", oCast.getDoorLocalState());
			set(t, "doorModeFromSchedLevel", oCast.getDoorModeFromSchedLevel());
		} else if (o.getType() == PolicyAssertionType.ELEVATOR_FLOOR_ACCESS) {
			// The four floor sets are written as "DevGroup" references, not expanded.
			ElevatorFloorAccessPolicyAssertion oCast = ObjectModel.proxySafeCast(o, ElevatorFloorAccessPolicyAssertion.class);
			set(t, "devExpression", toLuaTable(oCast.getDevExpression()));
			set(t, "freeAccessFloors", toLuaTable_AsRef(oCast.getFreeAccessFloors(), "DevGroup"));
			set(t, "controlledAccessFloors", toLuaTable_AsRef(oCast.getControlledAccessFloors(), "DevGroup"));
			set(t, "noAccessFloors", toLuaTable_AsRef(oCast.getNoAccessFloors(), "DevGroup"));
			set(t, "facilityCodeFloors", toLuaTable_AsRef(oCast.getFacilityCodeFloors(), "DevGroup"));
		} else if (o.getType() == PolicyAssertionType.POLICY_VARIABLE) {
			PolicyVariablePolicyAssertion oCast = ObjectModel.proxySafeCast(o, PolicyVariablePolicyAssertion.class);
			set(t, "variableName", oCast.getVariableName());
			set(t, "assertedValue", oCast.getAssertedValue());
			set(t, "unassertedValue", oCast.getUnassertedValue());
		}

		return t;
	}
	
	/**
	 * Converts a condition. Compound conditions recurse into their children, so the depth of the
	 * Lua table matches the depth of the condition tree.
	 */
	public static final LuaTable toLuaTable(@CheckForNull PolicyCondition o) {
		if (o == null) {
			return null;
		}

		LuaTable t = new LuaTable();
		set(t, "unid", o.getUnid());
		set(t, "num", o.getNum());
		set(t, "type", o.getType());

		// For compound conditions, invert and op go with the child list. Child order is kept at
		// indices 1..n, and a null child list leaves "conditions" unset.
		if (o.getType() == PolicyConditionType.COMPOUND) {
			CompoundPolicyCondition oCast = ObjectModel.proxySafeCast(o, CompoundPolicyCondition.class);
			set(t, "invert", Boolean.valueOf(oCast.isInvert()));
			set(t, "op", oCast.getOp());
			if (oCast.getConditions() != null) {
				LuaTable a = new LuaTable();
				int i = 1;
				for (PolicyCondition e: oCast.getConditions()) {
					set(a, i++, toLuaTable(e));
				}
				set(t, "conditions", a);
			}
		} else if (o.getType() == PolicyConditionType.DEV_ASPECT_STATE) {
			// Every restriction field goes through an overloaded toLuaTable; which overload is
			// used comes from each getter's declared type.
			DevAspectStatePolicyCondition oCast = ObjectModel.proxySafeCast(o, DevAspectStatePolicyCondition.class);
			set(t, "devExpression", toLuaTable(oCast.getDevExpression()));
			set(t, "devAspect", oCast.getDevAspect());
			set(t, "activityStateRestriction", toLuaTable(oCast.getActivityStateRestriction()));
			set(t, "armingStateRestriction", toLuaTable(oCast.getArmingStateRestriction()));
			set(t, "armingTypeStateRestriction", toLuaTable(oCast.getArmingTypeStateRestriction()));
			set(t, "bypassStateRestriction", toLuaTable(oCast.getBypassStateRestriction()));
			set(t, "armingReadyStateRestriction", toLuaTable(oCast.getArmingReadyStateRestriction()));
			set(t, "commStateRestriction", toLuaTable(oCast.getCommStateRestriction()));
			set(t, "configStateRestriction", toLuaTable(oCast.getConfigStateRestriction()));
			set(t, "maintenanceStateRestriction", toLuaTable(oCast.getMaintenanceStateRestriction()));
			set(t, "licenseStateRestriction", toLuaTable(oCast.getLicenseStateRestriction()));
			set(t, "delayStateRestriction", toLuaTable(oCast.getDelayStateRestriction()));
			set(t, "maskingStateRestriction", toLuaTable(oCast.getMaskingStateRestriction()));
			set(t, "powerStateRestriction", toLuaTable(oCast.getPowerStateRestriction()));
			set(t, "batteryStateRestriction", toLuaTable(oCast.getBatteryStateRestriction()));
			set(t, "securityStateRestriction", toLuaTable(oCast.getSecurityStateRestriction()));
			set(t, "troubleStateRestriction", toLuaTable(oCast.getTroubleStateRestriction()));
			set(t, "supervisionStateRestriction", toLuaTable(oCast.getSupervisionStateRestriction()));
			set(t, "tamperStateRestriction", toLuaTable(oCast.getTamperStateRestriction()));
			set(t, "doorModeTypeRestriction", toLuaTable(oCast.getDoorModeTypeRestriction()));
			set(t, "rawValueRestriction", toLuaTable(oCast.getRawValueRestriction()));
			set(t, "cookedValueRestriction", toLuaTable(oCast.getCookedValueRestriction()));
			set(t, "threatLvlRestriction", toLuaTable(oCast.getThreatLvlRestriction()));
		} else if (o.getType() == PolicyConditionType.POLICY_VARIABLE) {
			PolicyVariablePolicyCondition oCast = ObjectModel.proxySafeCast(o, PolicyVariablePolicyCondition.class);
			set(t, "variableName", oCast.getVariableName());
			set(t, "valueRestriction", toLuaTable(oCast.getValueRestriction()));
		} else if (o.getType() == PolicyConditionType.SCHED) {
			// A schedule condition carries only its restriction. Other unlisted condition types
			// keep just the common fields.
			SchedPolicyCondition oCast = ObjectModel.proxySafeCast(o, SchedPolicyCondition.class);
			set(t, "schedRestriction", toLuaTable(oCast.getSchedRestriction()));
		}

		return t;
	}

}
