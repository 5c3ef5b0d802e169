package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.math.BigDecimal;
import java.util.Set;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Color;
import z9.om.ThreatLvl;
import z9.om.cred.state.ControlledAreaStateRecord;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.cred.state.CredStateRecord;
import z9.om.cred.state.DoorStateRecord;
import z9.om.dev.state.BatteryStateRestriction;
import z9.om.dev.state.DelayStateRestriction;
import z9.om.dev.state.DoorModeTypeRestriction;
import z9.om.dev.state.LicenseStateRestriction;
import z9.om.dev.state.MaintenanceStateRestriction;
import z9.om.dev.state.MaskingStateRestriction;
import z9.om.dev.state.PowerStateRestriction;
import z9.om.dev.state.SecurityStateRestriction;
import z9.om.dev.state.SupervisionStateRestriction;
import z9.om.dev.state.TamperStateRestriction;
import z9.om.dev.state.ThreatLvlRestriction;
import z9.om.dev.state.TroubleStateRestriction;
import z9.om.dev.state.ValueRestriction;
import z9.om.dev.types.DoorModeType;
import z9.om.evt.Evt;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtExternalSystemRef;
import z9.om.evt.EvtHolRef;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtModifier;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.evt.EvtPolicyRef;
import z9.om.evt.EvtPrivRef;
import z9.om.evt.EvtSchedRef;
import z9.om.evt.EvtVideoClipRef;
import z9.presentation.StringFormatter;
import z9.xml.ControlledAreaRef;
import z9.xml.CredHolderRef;
import z9.xml.CredRef;
import z9.xml.DoorRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class Logging {

    // DEBUG METHODS

    // Restriction Classes

    /*
        MaintenanceStateRestriction
    */

    @NonNull
    public static String maintenanceStateRestrictionToString (@CheckForNull MaintenanceStateRestriction maintenanceStateRestriction) {

        // Every formatter below maps a null argument to the literal text "null", so callers can
        // log an optional value without checking it first.
        if (maintenanceStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("MaintenanceStateRestriction [");

        // An empty restriction prints only its name and brackets, "MaintenanceStateRestriction
        // []". The invert flag is left out too, because it means nothing without states.
        if (!maintenanceStateRestriction.isEmpty()) {

            if (maintenanceStateRestriction.getMaintenanceStates() != null) {
                b.append("maintenanceStates=");
                b.append(maintenanceStateRestriction.getMaintenanceStates());
                // The separator is added only when a state list follows, so a restriction with
                // null states and invert set prints as "[invert=true]", not "[, invert=true]".
                b.append(", ");
            }

            // Whenever the restriction is non-empty, invert is always printed, even if it is
            // false. Example: "[maintenanceStates=<list>, invert=false]".
            b.append("invert=");
            b.append(maintenanceStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        LicenseStateRestriction
    */

    @NonNull
    public static String licenseStateRestrictionToString (@CheckForNull LicenseStateRestriction licenseStateRestriction) {

        if (licenseStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("LicenseStateRestriction [");

        if (!licenseStateRestriction.isEmpty()) {

            if (licenseStateRestriction.getLicenseStates() != null) {
                b.append("licenseStates=");
                b.append(licenseStateRestriction.getLicenseStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(licenseStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        DelayStateRestriction
    */

    @NonNull
    public static String delayStateRestrictionToString (@CheckForNull DelayStateRestriction delayStateRestriction) {

        if (delayStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("DelayStateRestriction [");

        if (!delayStateRestriction.isEmpty()) {

            if (delayStateRestriction.getDelayStates() != null) {
                b.append("delayStates=");
                b.append(delayStateRestriction.getDelayStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(delayStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        MaskingStateRestriction
    */

    @NonNull
    public static String maskingStateRestrictionToString (@CheckForNull MaskingStateRestriction maskingStateRestriction) {

        if (maskingStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("MaskingStateRestriction [");

        if (!maskingStateRestriction.isEmpty()) {

            if (maskingStateRestriction.getMaskingStates() != null) {
                b.append("maskingStates=");
                b.append(maskingStateRestriction.getMaskingStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(maskingStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        PowerStateRestriction
    */

    @NonNull
    public static String powerStateRestrictionToString (@CheckForNull PowerStateRestriction powerStateRestriction) {

        if (powerStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("PowerStateRestriction [");

        if (!powerStateRestriction.isEmpty()) {

            if (powerStateRestriction.getPowerStates() != null) {
                b.append("powerStates=");
                b.append(powerStateRestriction.getPowerStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(powerStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        BatteryStateRestriction
    */

    @NonNull
    public static String batteryStateRestrictionToString (@CheckForNull BatteryStateRestriction batteryStateRestriction) {

        if (batteryStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("BatteryStateRestriction [");

        if (!batteryStateRestriction.isEmpty()) {

            if (batteryStateRestriction.getBatteryStates() != null) {
                b.append("batteryStates=");
                b.append(batteryStateRestriction.getBatteryStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(batteryStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        SecurityStateRestriction
    */

    @NonNull
    public static String securityStateRestrictionToString (@CheckForNull SecurityStateRestriction securityStateRestriction) {

        if (securityStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("SecurityStateRestriction [");

        if (!securityStateRestriction.isEmpty()) {

            if (securityStateRestriction.getSecurityStates() != null) {
                b.append("securityStates=");
                b.append(securityStateRestriction.getSecurityStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(securityStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        (Device) TroubleStateRestriction
    */

    @NonNull
    public static String troubleStateRestrictionToString (@CheckForNull TroubleStateRestriction troubleStateRestriction) {

        if (troubleStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("TroubleStateRestriction [");

        if (!troubleStateRestriction.isEmpty()) {

            if (troubleStateRestriction.getTroubleStates() != null) {
                b.append("troubleStates=");
                b.append(troubleStateRestriction.getTroubleStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(troubleStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        SupervisionStateRestriction
    */

    @NonNull
    public static String supervisionStateRestrictionToString (@CheckForNull SupervisionStateRestriction supervisionStateRestriction) {

        if (supervisionStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("SupervisionStateRestriction [");

        if (!supervisionStateRestriction.isEmpty()) {

            if (supervisionStateRestriction.getSupervisionStates() != null) {
                b.append("supervisionStates=");
                b.append(supervisionStateRestriction.getSupervisionStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(supervisionStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        TamperStateRestriction
    */

    @NonNull
    public static String tamperStateRestrictionToString (@CheckForNull TamperStateRestriction tamperStateRestriction) {

        if (tamperStateRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("TamperStateRestriction [");

        if (!tamperStateRestriction.isEmpty()) {

            if (tamperStateRestriction.getTamperStates() != null) {
                b.append("tamperStates=");
                b.append(tamperStateRestriction.getTamperStates());
                b.append(", ");
            }

            b.append("invert=");
            b.append(tamperStateRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        DoorModeTypeRestriction
    */

    @NonNull
    public static String doorModeTypeRestrictionToString (@CheckForNull DoorModeTypeRestriction doorModeTypeRestriction) {

        if (doorModeTypeRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("DoorModeTypeRestriction [");

        if (!doorModeTypeRestriction.isEmpty()) {

            if (doorModeTypeRestriction.getDoorModeTypes() != null) {
                b.append("doorModeTypes=");
                b.append(doorModeTypeRestriction.getDoorModeTypes());
                b.append(", ");
            }

            b.append("invert=");
            b.append(doorModeTypeRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    /*
        ValueRestriction
    */

    @NonNull
    public static String valueRestrictionToString (@CheckForNull ValueRestriction valueRestriction) {

        if (valueRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("ValueRestriction [");

        // Unlike the state restrictions, this one has no invert field. It prints an operator and a
        // value, each only when non-null.
        if (!valueRestriction.isEmpty()) {

            if (valueRestriction.getOp() != null) {
                b.append("op=");
                b.append(valueRestriction.getOp());
                // The separator goes in whenever op is present. If value is null, the output
                // therefore ends in ", ]".
                b.append(", ");
            }

            if (valueRestriction.getValue() != null) {
                b.append("value=");
                b.append(valueRestriction.getValue());
            }
        }

        b.append("]");

        return b.toString();
    }

    /*
        ThreatLvlRestriction
    */

    @NonNull
    public static String threatLvlRestrictionToString (@CheckForNull ThreatLvlRestriction threatLvlRestriction) {

        if (threatLvlRestriction == null) {
            return "null";
        }

        final StringBuilder b = new StringBuilder();

        b.append("ThreatLvlRestriction [");

        if (!threatLvlRestriction.isEmpty()) {

            if (threatLvlRestriction.getThreatLvls() != null) {
                b.append("threatLvls=");
                b.append(threatLvlRestriction.getThreatLvls());
                b.append(", ");
            }

            b.append("invert=");
            b.append(threatLvlRestriction.getInvert());
        }

        b.append("]");

        return b.toString();
    }

    // State Record Classes

    /*
        CredStateRecord
    */

    @NonNull
    public static String credStateRecordToString (@CheckForNull CredStateRecord credStateRecord) {

        if (credStateRecord == null) {
            return "null";
        } else {

            final StringBuilder b = new StringBuilder();

            b.append("CredStateRecord[");

            // Unid and version are always printed through string concatenation, so a null boxed
            // value shows as "null" rather than failing.
            b.append("unid=" + credStateRecord.getUnid());
            b.append(" version=" + credStateRecord.getVersion());

            // The label is written even when the credential is absent. A missing credential leaves
            // "cred=" followed directly by the next field.
            b.append(" cred=");

            if (credStateRecord.getCred() != null) {
                // Concatenating with "" forces the ref's toString into the builder as text.
                b.append("" + new CredRef(credStateRecord.getCred()));
            }

            b.append(" credState=");

            // As with cred, an absent state leaves the label with nothing after it instead of
            // printing "null".
            if (credStateRecord.getCredState() != null) {
                b.append(Logging.credStateToString(credStateRecord.getCredState()));
            }

            b.append("]");

            return b.toString();
        }
    }

    /*
        CredHolderStateRecord
    */

    @NonNull
    public static String credHolderStateRecordToString (@CheckForNull CredHolderStateRecord credHolderStateRecord) {

        if (credHolderStateRecord == null) {
            return "null";
        } else {

            final StringBuilder b = new StringBuilder();

            b.append("CredHolderStateRecord[");

            // Same record layout as credStateRecordToString: unid and version always, then
            // labelled parts that stay blank when null.
            b.append("unid=" + credHolderStateRecord.getUnid());
            b.append(" version=" + credHolderStateRecord.getVersion());

            b.append(" credHolder=");

            if (credHolderStateRecord.getCredHolder() != null) {
                b.append("" + new CredHolderRef(credHolderStateRecord.getCredHolder()));
            }

            b.append(" credHolderState=");

            if (credHolderStateRecord.getCredHolderState() != null) {
                b.append(Logging.credStateToString(credHolderStateRecord.getCredHolderState()));
            }

            b.append("]");

            return b.toString();
        }
    }

    /*
        ControlledAreaStateRecord
    */

    @NonNull
    public static String controlledAreaStateRecordToString (@CheckForNull ControlledAreaStateRecord controlledAreaStateRecord) {

        if (controlledAreaStateRecord == null) {
            return "null";
        } else {

            final StringBuilder b = new StringBuilder();

            b.append("ControlledAreaStateRecord[");

            // Same record layout as credStateRecordToString: unid and version always, then
            // labelled parts that stay blank when null.
            b.append("unid=" + controlledAreaStateRecord.getUnid());
            b.append(" version=" + controlledAreaStateRecord.getVersion());

            b.append(" controlledArea=");

            if (controlledAreaStateRecord.getControlledArea() != null) {
                b.append("" + new ControlledAreaRef(controlledAreaStateRecord.getControlledArea()));
            }

            b.append(" controlledAreaState=");

            if (controlledAreaStateRecord.getControlledAreaState() != null) {
                b.append(Logging.controlledAreaStateToString(controlledAreaStateRecord.getControlledAreaState()));
            }

            b.append("]");

            return b.toString();
        }
    }

    /*
        DoorStateRecord
    */

    @NonNull
    public static String doorStateRecordToString (@CheckForNull DoorStateRecord doorStateRecord) {

        if (doorStateRecord == null) {
            return "null";
        } else {

            final StringBuilder b = new StringBuilder();

            b.append("DoorStateRecord[");

            // Same record layout as credStateRecordToString: unid and version always, then
            // labelled parts that stay blank when null.
            b.append("unid=" + doorStateRecord.getUnid());
            b.append(" version=" + doorStateRecord.getVersion());

            b.append(" door=");

            if (doorStateRecord.getDoor() != null) {
                b.append("" + new DoorRef(doorStateRecord.getDoor()));
            }

            b.append(" doorState=");

            if (doorStateRecord.getDoorState() != null) {
                b.append(Logging.doorPersistentStateToString(doorStateRecord.getDoorState()));
            }

            b.append("]");

            return b.toString();
        }
    }

    // EVT CLASSES

    /*
        EvtModifiers
    */

    public static String evtModifiersToString (@CheckForNull EvtModifiers evtModifiers) {

        //-----
        // Check entry conditions.
        //-----

        if (evtModifiers == null) {
            return "null";
        }

        //-----
        // Add modifier flags.
        //-----

        final StringBuilder b = new StringBuilder();

        // The modifier set is dereferenced without a null check, so EvtModifiers must always
        // supply a non-null set.
        final Set<EvtModifier> evtModifierSet = evtModifiers.getModifierSet();

        b.append("[");

        // With an empty set, nothing goes between "[" and the optional fields. An escort-only
        // value then prints as "[ escort=x]", with a leading space.
        if (!evtModifierSet.isEmpty()) {

            boolean first = true;

            // Walking EvtModifier.values() rather than the set makes the output follow enum
            // declaration order, whatever order the set iterates in. Equal sets therefore always
            // log identically.
            for (EvtModifier evtModifier : EvtModifier.values()) {
                if (evtModifierSet.contains(evtModifier)) {
                    // A single space separates modifier names, with none before the first.
                    // Example: a set holding B and A, declared in that order, prints "[B A]".
                    if (first) {
                        first = false;
                    } else {
                        b.append(" ");
                    }
                    b.append(evtModifier);
                }
            }
        }

        //-----
        // Add escort.
        //-----

        if (evtModifiers.getEscort() != null) {
            b.append(" escort=" + evtModifiers.getEscort());
        }

        //-----
        // Add credPresentation.
        //-----

        if (evtModifiers.getCredPresentation() != null) {
            b.append(" credPresentation=" + evtModifiers.getCredPresentation());
        }

        //-----
        // Done.
        //-----

        b.append("]");

        return b.toString();
    }

    /*
        Color
    */

    public static String colorToString (@CheckForNull Color color) {

        // Null and empty are told apart, so "null" means no color object at all and "empty" means
        // an object with no color set.
        if (color == null) {
            return "null";
        } else if (color.isEmpty()) {
            return "empty";
        } else {
            return color.toHtmlColorString();
        }
    }

    /*
        Evt
    */

    @NonNull
    public static String evtToString (@CheckForNull Evt evt) {

        //-----
        // Check entry conditions.
        //-----

        if (evt == null) {
            return "null";
        }

        //-----
        // Fetch associations.
        //-----

        final EvtCredRef evtCredRef = evt.getEvtCredRef();
        final EvtCredHolderRef evtCredHolderRef = evt.getEvtCredHolderRef();
        final EvtKeypadCommandRef evtKeypadCommandRef = evt.getEvtKeypadCommandRef();
        final EvtPrivRef evtPrivRef = evt.getEvtPrivRef();
        final EvtSchedRef evtSchedRef = evt.getEvtSchedRef();
        final EvtHolRef evtHolRef = evt.getEvtHolRef();
        final EvtDevRef evtDevRef = evt.getEvtDevRef();
        // The controlled area, controller and elevator floor refs all share the EvtDevRef type.
        // They are printed through its toString, not by name like the other refs.
        final EvtDevRef evtControlledAreaRef = evt.getEvtControlledAreaRef();
        final EvtDevRef evtControllerRef = evt.getEvtControllerRef();
        final EvtDevRef evtElevatorFloorRef = evt.getEvtElevatorFloorRef();
        final EvtNodeRef evtNodeRef = evt.getEvtNodeRef();
        final EvtExternalSystemRef evtExternalSystemRef = evt.getEvtExternalSystemRef();
        final EvtPartitionRef evtPartitionRef = evt.getEvtPartitionRef();
        final EvtAccountRef evtAccountRef = evt.getEvtAccountRef();
        final EvtLocRef evtLocRef = evt.getEvtLocRef();

        final BigDecimal rawValue = evt.getRawValue();
        final BigDecimal cookedValue = evt.getCookedValue();
        final DoorModeType doorModeType = evt.getDoorModeType();
        final ThreatLvl threatLvl = evt.getThreatLvl();
        final EvtVideoClipRef evtVideoClipRef = evt.getEvtVideoClipRef();
        final EvtPolicyRef evtPolicyRef = evt.getEvtPolicyRef();

        //-----
        // Generate <event code> string.
        //-----

        String evtCodeStr = "";

        // The code is always printed, even when getEvtCode returns null, in which case it appears
        // as "code=null". Every other fragment starts with a space so the pieces can be joined
        // directly.
        evtCodeStr = String.format(" code=%s", evt.getEvtCode());

        if (evt.getExternalEvtCodeText() != null) {
            evtCodeStr = evtCodeStr + " [" + evt.getExternalEvtCodeText() + "]";
        }

        if (evt.getEvtSubCode() != null) {
            evtCodeStr = evtCodeStr + String.format(" subCode=%s", deEscalate(evt.getEvtSubCode()));
        }

        if (evt.getExternalSubCodeText() != null) {
            evtCodeStr = evtCodeStr + " [" + evt.getExternalSubCodeText() + "]";
        }

        // Modifiers are shown only when the set holds at least one flag. Escort or
        // credPresentation on their own are not logged here.
        if ((evt.getEvtModifiers() != null) && (!evt.getEvtModifiers().getModifierSet().isEmpty())) {
            evtCodeStr = evtCodeStr + " modifiers=" + Logging.evtModifiersToString(evt.getEvtModifiers());
        }

        //-----
        // Generate <event credential> string.
        //-----

        String evtCredRefStr = "";

        // Each optional fragment is an empty string when absent, so missing parts leave no label
        // and no extra spaces in the final text.
        if (evtCredRef == null) {
            evtCredRefStr = "";
        } else {
            evtCredRefStr = String.format(" cred=[%s]", evtCredRef.getNameOrDetails());
        }

        //-----
        // Generate <event credential holder> string.
        //-----

        String evtCredHolderRefStr = "";

        if (evtCredHolderRef == null) {
            evtCredHolderRefStr = "";
        } else {
            // Name parts print in last, first, middle, id order. Any null part appears as "null"
            // inside the brackets.
            evtCredHolderRefStr =
                String.format(
                        " credHolder=[%s %s %s %s]",
                        evtCredHolderRef.getLast(),
                        evtCredHolderRef.getFirst(),
                        evtCredHolderRef.getMiddle(),
                        evtCredHolderRef.getIdNum());
        }

        //-----
        // Generate <event keypad command> string.
        //-----

        String evtKeypadCommandRefStr = "";

        if (evtKeypadCommandRef == null) {
            evtKeypadCommandRefStr = "";
        } else {
            evtKeypadCommandRefStr = String.format(" keypadCommand=[%s]", evtKeypadCommandRef.getName());
        }

        //-----
        // Generate <event priv> string.
        //-----

        String evtPrivRefStr = "";

        if (evtPrivRef == null) {
            evtPrivRefStr = "";
        } else {
            evtPrivRefStr = String.format(" priv=[%s]", evtPrivRef.getName());
        }

        //-----
        // Generate <event sched> string.
        //-----

        String evtSchedRefStr = "";

        if (evtSchedRef == null) {
            evtSchedRefStr = "";
        } else {
            evtSchedRefStr = String.format(" sched=[%s]", evtSchedRef.getName());
        }

        //-----
        // Generate <event hol> string.
        //-----

        String evtHolRefStr = "";

        if (evtHolRef == null) {
            evtHolRefStr = "";
        } else {
            evtHolRefStr = String.format(" hol=[%s]", evtHolRef.getName());
        }

        //-----
        // Generate <event dev> string.
        //-----

        String evtDevRefStr = "";

        if (evtDevRef == null) {
            evtDevRefStr = "";
        } else {
            evtDevRefStr = String.format(" dev=%s", evtDevRef);
        }

        //-----
        // Generate <event controller> string.
        //-----

        String evtControllerRefStr = "";

        if (evtControllerRef == null) {
            evtControllerRefStr = "";
        } else {
            evtControllerRefStr = String.format(" controller=%s", evtControllerRef);
        }

        //-----
        // Generate <event controlled area> string.
        //-----

        String evtControlledAreaRefStr = "";

        if (evtControlledAreaRef == null) {
            evtControlledAreaRefStr = "";
        } else {
            evtControlledAreaRefStr = String.format(" controlledArea=%s", evtControlledAreaRef);
        }

        //-----
        // Generate <event elevator floor> string.
        //-----

        String evtElevatorFloorRefStr = "";

        if (evtElevatorFloorRef == null) {
            evtElevatorFloorRefStr = "";
        } else {
            evtElevatorFloorRefStr = String.format(" elevatorFloor=%s", evtElevatorFloorRef);
        }

        //-----
        // Generate <event node> string.
        //-----

        String evtNodeRefStr = "";

        if (evtNodeRef == null) {
            evtNodeRefStr = "";
        } else {
            evtNodeRefStr = String.format(" node=[%s]", evtNodeRef.getName());
        }

        //-----
        // Generate <event external system> string.
        //-----

        String evtExternalSystemRefStr = "";

        if (evtExternalSystemRef == null) {
            evtExternalSystemRefStr = "";
        } else {
            evtExternalSystemRefStr = String.format(" externalSystem=[%s]", evtExternalSystemRef.getName());
        }

        //-----
        // Generate <event partition> string.
        //-----

        String evtPartitionRefStr = "";

        if (evtPartitionRef == null) {
            evtPartitionRefStr = "";
        } else {
            evtPartitionRefStr = String.format(" partition=[%s]", evtPartitionRef.getName());
        }

        //-----
        // Generate <event account> string.
        //-----

        String evtAccountRefStr = "";

        if (evtAccountRef == null) {
            evtAccountRefStr = "";
        } else {
            evtAccountRefStr = String.format(" account=[%s]", evtAccountRef.getName());
        }

        //-----
        // Generate <location> string.
        //-----

        String evtLocRefStr = "";

        if (evtLocRef == null) {
            evtLocRefStr = "";
        } else {
            evtLocRefStr = String.format(" loc=[%s]", evtLocRef.getName());
        }

        //-----
        // Generate <event policy> string.
        //-----

        String evtPolicyRefStr = "";

        if (evtPolicyRef == null) {
            evtPolicyRefStr = "";
        } else {
            evtPolicyRefStr = String.format(" policy=[%s]", evtPolicyRef.getName());
        }

        //-----
        // Generate <hw/dbTime> string.
        //-----

        String timeStr = "";

        // One shared formatter instance is used for both timestamps.
        final StringFormatter stringFormatter = StringFormatter.INSTANCE;

        // Times are collapsed into a single field when both are null, or when both are present and
        // compareTo reports them equal. Equality is judged on getHwTime/getDbTime, but the text
        // comes from getHwDateTime/getDbDateTime. Example: equal times print " hw/dbTime=[t]"; if
        // only one is set, both are printed and the missing one is formatted however
        // formatDateTime renders null.
        if (((evt.getHwTime() == null) &&
            (evt.getDbTime() == null)) ||
            (((evt.getHwTime() != null) &&
                (evt.getDbTime() != null)) &&
                (evt.getHwTime().compareTo(evt.getDbTime()) == 0))) {
            timeStr = String.format(
                    " hw/dbTime=[%s]",
                    stringFormatter.formatDateTime(evt.getHwDateTime()));
        } else {
            timeStr = String.format(
                    " hwTime=[%s] dbTime=[%s]",
                    stringFormatter.formatDateTime(evt.getHwDateTime()),
                    stringFormatter.formatDateTime(evt.getDbDateTime()));
        }

        //-----
        // Generate <data> string.
        //-----

        String dataStr = "";

        if (evt.getData() == null) {
            dataStr = "";
        } else {
            dataStr = String.format(" data=[%s]", evt.getData());
        }

        //-----
        // Generate <seqNo> string.
        //-----

        String seqNoStr = "";

        if (evt.getSeqNo() == null) {
            seqNoStr = "";
        } else {
            // %d requires an integral boxed type, and the null case is handled before this line so
            // the value is never formatted as null.
            seqNoStr = String.format(" seqNo=%d", evt.getSeqNo());
        }

        //-----
        // Generate <rawValue> string.
        //-----

        String rawValueStr = "";

        if (rawValue == null) {
            rawValueStr = "";
        } else {
            // BigDecimal.toString may use exponent notation, for example 1E+3, instead of plain
            // digits.
            rawValueStr = String.format(" rawValue=%s", rawValue.toString());
        }

        //-----
        // Generate <cookedValue> string.
        //-----

        String cookedValueStr = "";

        if (cookedValue == null) {
            cookedValueStr = "";
        } else {
            cookedValueStr = String.format(" cookedValue=%s", cookedValue.toString());
        }

        //-----
        // Generate <doorModeType> string.
        //-----

        String doorModeTypeStr = "";

        if (doorModeType == null) {
            doorModeTypeStr = "";
        } else {
            doorModeTypeStr = String.format(" doorModeType=%s", doorModeType);
        }

        //-----
        // Generate <threatLvl> string.
        //-----

        String threatLvlStr = "";

        if (threatLvl == null) {
            threatLvlStr = "";
        } else {
            threatLvlStr = String.format(" threatLvl=%s", threatLvl);
        }

        //-----
        // Generate <videoClip> string.
        //-----

        String evtVideoClipRefStr = "";

        if (evtVideoClipRef == null) {
            evtVideoClipRefStr = "";
        } else {
            evtVideoClipRefStr =
                String.format(
                        " videoClipUnid=[%s] videoClipPath=[%s] videoClipClipId=[%s]",
                        evtVideoClipRef.getUnid(),
                        evtVideoClipRef.getPath(),
                        evtVideoClipRef.getClipId());
        }

        //-----
        // Generate <priority> string.
        //-----

        String priorityStr = "";

        // Priority is a primitive, so 0 is the "absent" marker and is omitted. A real priority of
        // 0 is therefore never shown.
        if (evt.getPriority() == 0) {
            priorityStr = "";
        } else {
            priorityStr = String.format(" priority=%d", evt.getPriority());
        }

        //-----
        // Generate <severity> string.
        //-----

        String severityStr = "";

        if (evt.getSeverity() == null) {
            severityStr = "";
        } else {
            severityStr = String.format(" severity=%s", evt.getSeverity());
        }

        //-----
        // Generate <evtGroup> string.
        //-----

        String evtGroupStr = "";

        if (evt.getEvtGroupRef() == null) {
            evtGroupStr = "";
        } else {
            evtGroupStr = String.format(" evtGroup=[%s]", evt.getEvtGroupRef().getName());
        }

        //-----
        // Generate <fgColor> string.
        //-----

        String fgColorStr = "";

        // Empty colors are filtered out here, so colorToString's "empty" text never shows up in
        // event output.
        if ((evt.getFgColor() == null) || (evt.getFgColor().isEmpty())) {
            fgColorStr = "";
        } else {
            fgColorStr = String.format(" fgColor=%s", Logging.colorToString(evt.getFgColor()));
        }

        //-----
        // Generate <bgColor> string.
        //-----

        String bgColorStr = "";

        if ((evt.getBgColor() == null) || (evt.getBgColor().isEmpty())) {
            bgColorStr = "";
        } else {
            bgColorStr = String.format(" bgColor=%s", Logging.colorToString(evt.getBgColor()));
        }

        //-----
        // Generate <externalId> string.
        //-----

        String externalIdStr = "";

        // This is the last fragment. The final format string pairs each %s with these variables by
        // position, so adding a field means adding both a placeholder and an argument in the same
        // place.
        if (evt.getExternalId() == null) {
            externalIdStr = "";
        } else {
            externalIdStr = String.format(" externalId=%s", evt.getExternalId());
        }

        //-----
        // Return result.
        //-----

        return String.format(
                "%s [unid=%d%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s]",
                "Evt",
                evt.getUnid(),
                priorityStr,
                severityStr,
                evtGroupStr,
                fgColorStr,
                bgColorStr,
                evtCodeStr,
                evtDevRefStr,
                evtControllerRefStr,
                evtControlledAreaRefStr,
                evtElevatorFloorRefStr,
                evtNodeRefStr,
                evtExternalSystemRefStr,
                evtPartitionRefStr,
                evtAccountRefStr,
                evtLocRefStr,
                evtCredRefStr,
                evtCredHolderRefStr,
                evtKeypadCommandRefStr,
                evtPrivRefStr,
                evtSchedRefStr,
                evtHolRefStr,
                evtPolicyRefStr,
                timeStr,
                dataStr,
                seqNoStr,
                rawValueStr,
                cookedValueStr,
                doorModeTypeStr,
                threatLvlStr,
                evtVideoClipRefStr,
                externalIdStr);
    }
}
