package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.Map;
import z9.drivers.access.DerivedDoorAccessRestrictions;
import z9.drivers.policy.BoundKeypadCommandParameter;
import z9.drivers.policy.BoundKeypadCommandParameters;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.api.DevDiscoveryResult;
import z9.om.audit.Audit;
import z9.om.audit.DbChangeAudit;
import z9.om.audit.DevActionAudit;
import z9.om.audit.MailAudit;
import z9.om.command.KeypadCommandParameterType;
import z9.om.cred.priv.GeneralPrivRestriction;
import z9.om.dev.HostGrantConfig;
import z9.om.dev.RepeatingPulsePattern;
import z9.om.dev.actions.ActuatorPulseDevActionParams;
import z9.om.dev.actions.AssertionConditionsDevActionParams;
import z9.om.dev.actions.CredHolderStateResetDevActionParams;
import z9.om.dev.actions.CredStateResetDevActionParams;
import z9.om.dev.actions.DevActionAssertionConditions;
import z9.om.dev.actions.DevActionParams;
import z9.om.dev.actions.DoorModeDevActionParams;
import z9.om.dev.actions.PolicyTriggerDevActionParams;
import z9.om.dev.actions.SchedOverrideDevActionParams;
import z9.om.dev.actions.SetPolicyVariableDevActionParams;
import z9.om.dev.actions.ThreatLvlDevActionParams;
import z9.om.dev.types.ControllerConfig;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.policy.DevActionPolicyAction;
import z9.om.policy.EvtPolicyAction;
import z9.om.policy.SendToExternalSystemPolicyAction;
import z9.presentation.StringFormatter;
import z9.xml.DevRef;

/**
 * Utility methods to generate strings describing important objects in a format suitable for log files.
 *
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class Logging {

    /**
     * Builds one log line for an audit. A null audit gives "null" and never throws.
     */
    @NonNull
    public static String auditToString(@CheckForNull Audit audit) {
        if (audit == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        EvtCredRef evtCredRef = audit.getEvtCredRef();
        EvtCredHolderRef evtCredHolderRef = audit.getEvtCredHolderRef();
        EvtNodeRef evtNodeRef = audit.getEvtNodeRef();
        EvtPartitionRef evtPartitionRef = audit.getEvtPartitionRef();
        EvtAccountRef evtAccountRef = audit.getEvtAccountRef();

        // The type is always printed, even when the switch below adds nothing for it.
        String descriptionStr = " " + audit.getType();

        // Only DB_CHANGE, DEV_ACTION and MAIL add detail after the type. Every other type logs
        // just its name, and the cast in each case relies on getType() matching the subclass.
        switch (audit.getType()) {
        case DB_CHANGE:
            DbChangeAudit dbChangeAudit = ObjectModel.proxySafeCast(audit, DbChangeAudit.class);
            descriptionStr += " " + dbChangeAudit.getChangeType() + " " + dbChangeAudit.getObjRef();
            break;
        case DEV_ACTION:
            DevActionAudit devActionAudit = ObjectModel.proxySafeCast(audit, DevActionAudit.class);
            descriptionStr += " " + devActionAudit.getDevActionType() + " " + devActionAudit.getEvtDevRef();
            break;
        case MAIL:
            MailAudit mailAudit = ObjectModel.proxySafeCast(audit, MailAudit.class);
            descriptionStr += " " + mailAudit.getMailAuditCode() + " " + mailAudit.getSubject();
            break;
        default:
            break;
        }
        // Each optional reference becomes an empty string when absent, so the line holds only the
        // parts that exist. For example, an audit with only a node logs "Audit [unid=7 DB_CHANGE
        // ... node=[N] dbTime=[...]".
        String evtCredRefStr = evtCredRef == null ? "" : String.format(" cred=[%s]", evtCredRef.getNameOrDetails());
        // The holder is printed as last, first, middle and id number. Any null part shows as the
        // text "null" inside the brackets.
        String evtCredHolderRefStr = evtCredHolderRef == null ? "" : String.format(" credHolder=[%s %s %s %s]",
            evtCredHolderRef.getLast(), evtCredHolderRef.getFirst(), evtCredHolderRef.getMiddle(),
            evtCredHolderRef.getIdNum());
        String evtNodeRefStr = evtNodeRef == null ? "" : String.format(" node=[%s]", evtNodeRef.getName());
        String evtPartitionRefStr = evtPartitionRef == null ? "" :
            String.format(" partition=[%s]", evtPartitionRef.getName());
        String evtAccountRefStr = evtAccountRef == null ? "" : String.format(" account=[%s]", evtAccountRef.getName());
        StringFormatter stringFormatter = StringFormatter.INSTANCE;
        // The hardware date-time from the audit is passed to StringFormatter. Its label is
        // "dbTime", not "hwTime".
        String timeStr = String.format(" dbTime=[%s]", stringFormatter.formatDateTime(audit.getHwDateTime()));

        // The opening bracket after "Audit" is never closed in the output, and parsers of these
        // lines should not expect a trailing "]".
        b.append("Audit [unid=" + audit.getUnid());
        b.append(descriptionStr);
        b.append(evtNodeRefStr);
        b.append(evtPartitionRefStr);
        b.append(evtAccountRefStr);
        b.append(evtCredRefStr);
        b.append(evtCredHolderRefStr);
        b.append(timeStr);
        return b.toString();
    }

    /**
     * Only the enabled flag is always printed. Timeout, LDAP config and fallback mode appear only
     * when non-null, and each one but the last is followed by ", ".
     */
    @NonNull
    public static String hostGrantConfigToString(@CheckForNull HostGrantConfig c) {
        if (c == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("HostGrantConfig [");
        builder.append("enabled=");
        builder.append(c.isEnabled());
        builder.append(", ");
        if (c.getTimeout() != null) {
            builder.append("timeout=");
            builder.append(c.getTimeout());
            builder.append(", ");
        }
        if (c.getLdapHostGrantConfig() != null) {
            builder.append("ldapHostGrantConfig=");
            builder.append(c.getLdapHostGrantConfig());
            builder.append(", ");
        }
        if (c.getFallbackMode() != null) {
            builder.append("fallbackMode=");
            builder.append(c.getFallbackMode());
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Wraps the unid and the host grant config. A null host grant config prints "null" through the
     * nested call.
     */
    @NonNull
    public static String controllerConfigToString(@CheckForNull ControllerConfig c) {
        if (c == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("ControllerConfig[");
        b.append("unid=" + c.getUnid());
        b.append(" hostGrantConfig=");
        b.append(hostGrantConfigToString(c.getHostGrantConfig()));
        b.append("]");
        return b.toString();
    }

    /**
     * A null input gives "null". An empty one gives "empty" before any field is read, so empty
     * conditions never show the type name.
     */
    @NonNull
    public static String devActionAssertionConditionsToString(@CheckForNull DevActionAssertionConditions c) {
        if (c == null) {
            return "null";
        }
        // The isEmpty check comes before the field checks, so an object with no fields set is
        // reported as "empty" rather than as "DevActionAssertionConditions[]".
        if (c.isEmpty()) {
            return "empty";
        }
        StringBuilder b = new StringBuilder();
        b.append("DevActionAssertionConditions[");
        if (c.getDurationSecsExpression() != null) {
            b.append("durationSecs=" + intExpressionToString(c.getDurationSecsExpression()));
        }
        if (c.getPolicyPriority() != null) {
            b.append(" policyPriority=" + c.getPolicyPriority());
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String actuatorPulseDevActionParamsToString(@CheckForNull ActuatorPulseDevActionParams p) {
        if (p == null) {
            return "null";
        }
        return "ActuatorPulseDevActionParams[pulseMillis=" + p.getPulseMillis() + "]";
    }

    @NonNull
    public static String assertionConditionsDevActionParamsToString(@CheckForNull AssertionConditionsDevActionParams p) {
        if (p == null) {
            return "null";
        }
        return "AssertionConditionsDevActionParams[assertionConditions="
                + devActionAssertionConditionsToString(p.getAssertionConditions()) + "]";
    }

    @NonNull
    public static String credStateResetDevActionParamsToString(@CheckForNull CredStateResetDevActionParams p) {
        if (p == null) {
            return "null";
        }
        return "CredStateResetDevActionParams[credExpression=" + credExpressionToString(p.getCredExpression())
                + " resetDevsAndDates=" + p.isResetDevsAndDates() + " resetUseCount=" + p.isResetUseCount()
                + " freeApbPass=" + p.getFreeApbPass() + " resetConsecutivePinErrors="
                + p.isResetConsecutivePinErrors() + " resetConsecutiveAccessDenieds="
                + p.isResetConsecutiveAccessDenieds() + "]";
    }

    @NonNull
    public static String credHolderStateResetDevActionParamsToString(@CheckForNull CredHolderStateResetDevActionParams p) {
        if (p == null) {
            return "null";
        }
        return "CredHolderStateResetDevActionParams[credHolderExpression="
                + credHolderExpressionToString(p.getCredHolderExpression()) + " resetDevsAndDates="
                + p.isResetDevsAndDates() + " resetUseCount=" + p.isResetUseCount() + " freeApbPass="
                + p.getFreeApbPass() + " resetConsecutivePinErrors=" + p.isResetConsecutivePinErrors()
                + " resetConsecutiveAccessDenieds=" + p.isResetConsecutiveAccessDenieds() + "]";
    }

    @NonNull
    public static String doorModeDevActionParamsToString(@CheckForNull DoorModeDevActionParams p) {
        if (p == null) {
            return "null";
        }
        // The door mode and the conditions go through their own formatters. A null conditions
        // object prints as "null".
        return "DoorModeDevActionParams[resetToDefault=" + p.isResetToDefault() + " doorMode="
                + doorModeToString(p.getDoorMode()) + " assertionConditions="
                + devActionAssertionConditionsToString(p.getAssertionConditions()) + "]";
    }

    @NonNull
    public static String threatLvlDevActionParamsToString(@CheckForNull ThreatLvlDevActionParams p) {
        if (p == null) {
            return "null";
        }
        return "ThreatLvlDevActionParams[resetToDefault=" + p.isResetToDefault() + " threatLvl=" + p.getThreatLvl()
                + " assertionConditions=" + devActionAssertionConditionsToString(p.getAssertionConditions()) + "]";
    }

    @NonNull
    public static String schedOverrideDevActionParamsToString(@CheckForNull SchedOverrideDevActionParams p) {
        if (p == null) {
            return "null";
        }
        return "SchedOverrideDevActionParams[schedExpression=" + schedExpressionToString(p.getSchedExpression())
                + " indefinite=" + p.isIndefinite() + "]";
    }

    @NonNull
    public static String policyTriggerDevActionParamsToString(@CheckForNull PolicyTriggerDevActionParams p) {
        if (p == null) {
            return "null";
        }
        return "PolicyTriggerDevActionParams[policyExpression=" + policyExpressionToString(p.getPolicyExpression())
                + "]";
    }

    @NonNull
    public static String setPolicyVariableDevActionParamsToString(@CheckForNull SetPolicyVariableDevActionParams p) {
        if (p == null) {
            return "null";
        }
        return "SetPolicyVariableDevActionParams[variableName=" + p.getVariableName() + " variableValue="
                + p.getVariableValue() + "]";
    }

    @NonNull
    public static String devActionParamsToString(@CheckForNull DevActionParams p) {
        if (p == null) {
            return "null";
        }
        switch (p.getType()) {
        case ACTUATOR_PULSE:
            return actuatorPulseDevActionParamsToString(ObjectModel
                .proxySafeCast(p, ActuatorPulseDevActionParams.class));
        case DOOR_MODE:
            return doorModeDevActionParamsToString(ObjectModel.proxySafeCast(p, DoorModeDevActionParams.class));
        case THREAT_LVL:
            return threatLvlDevActionParamsToString(ObjectModel.proxySafeCast(p, ThreatLvlDevActionParams.class));
        case SCHED_OVERRIDE:
            return schedOverrideDevActionParamsToString(ObjectModel.proxySafeCast(p,
                SchedOverrideDevActionParams.class));
        case CRED_STATE_RESET:
            return credStateResetDevActionParamsToString(ObjectModel
                .proxySafeCast(p, CredStateResetDevActionParams.class));
        case CRED_HOLDER_STATE_RESET:
            return credHolderStateResetDevActionParamsToString(ObjectModel.proxySafeCast(p,
                CredHolderStateResetDevActionParams.class));
        case POLICY_TRIGGER:
            return policyTriggerDevActionParamsToString(ObjectModel.proxySafeCast(p,
                PolicyTriggerDevActionParams.class));
        case SET_POLICY_VARIABLE:
            return setPolicyVariableDevActionParamsToString(ObjectModel.proxySafeCast(p,
                SetPolicyVariableDevActionParams.class));
        case ASSERTION_CONDITIONS:
            return assertionConditionsDevActionParamsToString(ObjectModel.proxySafeCast(p,
                AssertionConditionsDevActionParams.class));
        default:
            return "DevActionParams[type=" + p.getType() + "]";
        }
    }

    /**
     * Nests the params and device expression through their own formatters, so null parts print
     * "null" rather than throwing.
     */
    @NonNull
    public static String devActionPolicyActionToString(@CheckForNull DevActionPolicyAction a) {
        if (a == null) {
            return "null";
        }
        return "DevActionPolicyAction[devActionType=" + a.getDevActionType() + " devActionParams="
                + devActionParamsToString(a.getDevActionParams()) + " devExpression="
                + devExpressionToString(a.getDevExpression()) + "]";
    }

    /**
     * All fields are printed, and absent values show as "null".
     */
    @NonNull
    public static String evtPolicyActionToString(@CheckForNull EvtPolicyAction a) {
        if (a == null) {
            return "null";
        }
        return "EvtPolicyAction[devExpression=" + devExpressionToString(a.getDevExpression()) + " evtCode="
                + a.getEvtCode() + " externalEvtCodeId=" + a.getExternalEvtCodeId() + " externalEvtCodeText="
                + a.getExternalEvtCodeText() + " evtSubCode=" + a.getEvtSubCode() + " externalSubCodeId="
                + a.getExternalSubCodeId() + " externalSubCodeText=" + a.getExternalSubCodeText() + " data="
                + a.getData() + "]";
    }

    /**
     * Reads the public fields directly. Null fields show as "null".
     */
    @NonNull
    public static String boundKeypadCommandParameterToString(@CheckForNull BoundKeypadCommandParameter p) {
        if (p == null) {
            return "null";
        }
        return "BoundKeypadCommandParameter[type=" + p.type + " units=" + p.units + " devType=" + p.devType
                + " keyString=" + p.keyString + " numericValue=" + p.numericValue + " variableBindingByRef="
                + p.variableBindingByRef + "]";
    }

    /**
     * Prints each map entry as "[key->param]" in the map's own iteration order. An empty map gives
     * "BoundKeypadCommandParameters[]".
     */
    @NonNull
    public static String boundKeypadCommandParametersToString(@CheckForNull BoundKeypadCommandParameters p) {
        if (p == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("BoundKeypadCommandParameters[");
        for (Map.Entry<KeypadCommandParameterType, BoundKeypadCommandParameter> e : p.map.entrySet()) {
            // String.valueOf makes a null key print as "null" instead of throwing.
            b.append("[" + String.valueOf(e.getKey()) + "->" + boundKeypadCommandParameterToString(e.getValue()) + "]");
        }
        b.append("]");
        return b.toString();
    }

    /**
     * Defaults the indent to one space.
     */
    public static String derivedDoorAccessRestrictionsToString(@CheckForNull DerivedDoorAccessRestrictions r) {
        return derivedDoorAccessRestrictionsToString(r, " ");
    }

    /**
     * Every result starts with a newline plus indent, including null and empty. This lets nested
     * restrictions stack as indented lines. Each level adds one space, so the third level is
     * indented by three spaces when the top uses " ".
     */
    @NonNull
    public static String derivedDoorAccessRestrictionsToString(@CheckForNull DerivedDoorAccessRestrictions r,
            String indent) {
        if (r == null) {
            return "\n" + indent + "null";
        }
        // An empty restriction prints "empty" and skips every field check.
        if (r.isEmpty()) {
            return "\n" + indent + "empty";
        }
        StringBuilder b = new StringBuilder();
        b.append("\n");
        b.append(indent);
        b.append("DerivedDoorAccessRestrictions[");
        if (r.schedRestriction != null && !r.schedRestriction.isEmpty()) {
            b.append("schedRestriction=" + schedRestrictionToString(r.schedRestriction));
        }
        if (r.effective != null) {
            b.append(" effective=" + r.effective);
        }
        if (r.expires != null) {
            b.append(" expires=" + r.expires);
        }
        if (r.exclusionEffective != null) {
            b.append(" exclusionEffective=" + r.exclusionEffective);
        }
        if (r.exclusionExpires != null) {
            b.append(" exclusionExpires=" + r.exclusionExpires);
        }
        if (r.doorAccessModifiers != null && !r.doorAccessModifiers.isEmpty()) {
            b.append(" doorAccessModifiers=" + doorAccessModifiersToString(r.doorAccessModifiers));
        }
        // orSubRestrictions is a primitive-style flag that is always printed. The sub-list follows
        // only when it is non-empty.
        b.append(" orSubRestrictions=" + r.orSubRestrictions);
        if (r.subRestrictions != null && !r.subRestrictions.isEmpty()) {
            b.append(" subRestrictions=[");
            for (DerivedDoorAccessRestrictions sub : r.subRestrictions) {
                // Recursion depth follows the nesting of subRestrictions. A cycle in that tree
                // would not end.
                b.append(derivedDoorAccessRestrictionsToString(sub, indent + " "));
                b.append(" ");
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String repeatingPulsePatternToString(@CheckForNull RepeatingPulsePattern p) {
        if (p == null) {
            return "null";
        }
        // An empty pattern prints "[Empty]" without the class name.
        if (p.isEmpty()) {
            return "[Empty]";
        }
        return "RepeatingPulsePattern [pulseSpacing=" + p.getPulseSpacing() + ", subPulsesPerPulse="
                + p.getSubPulsesPerPulse() + ", subPulseWidth=" + p.getSubPulseWidth() + ", subPulseSpacing="
                + p.getSubPulseSpacing() + "]";
    }

    /**
     * Each field is optional. When all are null the result is "SendToExternalSystemPolicyAction
     * []".
     */
    @NonNull
    public static String sendToExternalSystemPolicyActionToString(@CheckForNull SendToExternalSystemPolicyAction a) {
        if (a == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SendToExternalSystemPolicyAction [");
        if (a.getDestinationDev() != null) {
            // The destination is wrapped in a DevRef, so its text comes from DevRef rather than
            // from the raw device object.
            b.append(" destinationDev=" + new DevRef(a.getDestinationDev()));
        }
        if (a.getContentSpecifier() != null) {
            b.append(" contentSpecifier=" + a.getContentSpecifier());
        }
        if (a.getEvtFormat() != null) {
            b.append(" evtFormat=" + a.getEvtFormat());
        }
        if (a.getMessage() != null) {
            b.append(" message=" + a.getMessage());
        }
        b.append("]");
        return b.toString();
    }

    /**
     * Every present field but the last is followed by ", ". When dev is null, a trailing ", "
     * comes before the closing bracket.
     */
    @NonNull
    public static String devDiscoveryResultToString(@CheckForNull DevDiscoveryResult r) {
        if (r == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("DevDiscoveryResult [");
        if (r.getUnid() != null) {
            builder.append("unid=");
            builder.append(r.getUnid());
            builder.append(", ");
        }
        if (r.getName() != null) {
            builder.append("name=");
            builder.append(r.getName());
            builder.append(", ");
        }
        if (r.getDevType() != null) {
            builder.append("devType=");
            builder.append(r.getDevType());
            builder.append(", ");
        }
        if (r.getDevSubType() != null) {
            builder.append("devSubType=");
            builder.append(r.getDevSubType());
            builder.append(", ");
        }
        if (r.getDevMod() != null) {
            builder.append("devMod=");
            builder.append(r.getDevMod());
            builder.append(", ");
        }
        if (r.getDevPlatform() != null) {
            builder.append("devPlatform=");
            builder.append(r.getDevPlatform());
            builder.append(", ");
        }
        if (r.getDevUse() != null) {
            builder.append("devUse=");
            builder.append(r.getDevUse());
            builder.append(", ");
        }
        if (r.getHostAddresses() != null) {
            builder.append("hostAddresses=");
            builder.append(r.getHostAddresses());
            builder.append(", ");
        }
        if (r.getDev() != null) {
            builder.append("dev=");
            builder.append(evtDevRefToString(r.getDev()));
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * The space flag puts a single space only between present parts, never before the first. With
     * no parts set the result is "GeneralPrivRestriction[]".
     */
    @NonNull
    public static String generalPrivRestrictionToString(@CheckForNull GeneralPrivRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("GeneralPrivRestriction[");
        boolean space = false;
        // Restrictions that are null or empty are treated alike and left out.
        if (r.getPrivTypeRestriction() != null && !r.getPrivTypeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("privTypeRestriction=");
            b.append(privTypeRestrictionToString(r.getPrivTypeRestriction()));
            space = true;
        }
        if (r.getSpecificPrivRestriction() != null && !r.getSpecificPrivRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("specificPrivRestriction=");
            b.append(specificPrivRestrictionToString(r.getSpecificPrivRestriction()));
            space = true;
        }
        if (r.getLookupPrivRestriction() != null && !r.getLookupPrivRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("lookupPrivRestriction=");
            b.append(lookupPrivRestrictionToString(r.getLookupPrivRestriction()));
            space = true;
        }
        b.append("]");
        return b.toString();
    }
}
