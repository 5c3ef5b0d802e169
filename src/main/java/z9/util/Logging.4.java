package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import z9.drivers.access.DoorAccessTransaction;
import z9.drivers.access.DoorAccessTransactionSequence;
import z9.drivers.access.SerializableDoorAccessTransaction;
import z9.drivers.access.SerializableDoorAccessTransactionSequence;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.LocRestriction;
import z9.om.audit.AuditChangeType;
import z9.om.audit.AuditChangeTypeRestriction;
import z9.om.audit.AuditRestriction;
import z9.om.audit.AuditType;
import z9.om.audit.AuditTypeRestriction;
import z9.om.audit.DevActionTypeRestriction;
import z9.om.audit.GeneralSyncObjRestriction;
import z9.om.audit.SpecificSyncObjRestriction;
import z9.om.audit.SyncObjTypeRestriction;
import z9.om.cred.priv.AppAccessModifiers;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.cred.priv.LookupPrivRestriction;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivType;
import z9.om.cred.priv.PrivTypeRestriction;
import z9.om.cred.priv.SpecificPrivRestriction;
import z9.om.cred.state.ControlledAreaState;
import z9.om.cred.state.CredState;
import z9.om.cred.state.DoorPersistentState;
import z9.om.dev.actions.DevActionType;
import z9.om.loc.Loc;
import z9.om.sched.Sched;
import z9.om.sync.SyncObjType;
import z9.xml.CredRef;

/**
 * Formats various objects as readable text for logging code.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class Logging {

    // AuditRestriction

    @NonNull
    public static String auditRestrictionToString(@CheckForNull AuditRestriction r) {
        // Each method returns the literal "null" for a null argument instead of throwing, so any
        // object graph can be logged without a check at the call site.
        if (r == null) {
            return "null";
        }
        // An empty restriction collapses to the single word "empty" rather than an empty bracket
        // pair.
        if (r.isEmpty()) {
            return "empty";
        }
        // Only sub-restrictions that are non-null and non-empty get printed, so an
        // AuditRestriction that is not empty overall can still show as "AuditRestriction[]" when
        // none of these eight parts has content.
        StringBuilder b = new StringBuilder();
        b.append("AuditRestriction");
        b.append("[");
        // Set once the first field has been written, so a single space goes between fields and
        // none before the first; every later block must set it, or the next field runs into the
        // one before.
        boolean space = false; // in between space
        if (r.getAuditTypeRestriction() != null && !r.getAuditTypeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("auditTypeRestriction=");
            b.append(Logging.auditTypeRestrictionToString(r.getAuditTypeRestriction()));
            space = true;
        }
        if (r.getAuditChangeTypeRestriction() != null && !r.getAuditChangeTypeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("auditChangeTypeRestriction=");
            b.append(Logging.auditChangeTypeRestrictionToString(r.getAuditChangeTypeRestriction()));
            space = true;
        }
        if (r.getDevActionTypeRestriction() != null && !r.getDevActionTypeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("devActionTypeRestriction=");
            b.append(Logging.devActionTypeRestrictionToString(r.getDevActionTypeRestriction()));
            space = true;
        }
        if (r.getDevActionDevRestriction() != null && !r.getDevActionDevRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("devActionDevRestriction=");
            b.append(generalDevRestrictionToString(r.getDevActionDevRestriction()));
            space = true;
        }
        if (r.getGeneralSyncObjRestriction() != null && !r.getGeneralSyncObjRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("generalSyncObjRestriction=");
            b.append(generalSyncObjRestrictionToString(r.getGeneralSyncObjRestriction()));
            space = true;
        }
        if (r.getGeneralCredRestriction() != null && !r.getGeneralCredRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("generalCredRestriction=");
            b.append(generalCredRestrictionToString(r.getGeneralCredRestriction()));
            space = true;
        }
        if (r.getHwTimeRestriction() != null && !r.getHwTimeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("hwTimeRestriction=");
            b.append(dateTimeRestrictionToString(r.getHwTimeRestriction()));
            space = true;
        }
        if (r.getAccountRestriction() != null && !r.getAccountRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("accountRestriction=");
            b.append(accountRestrictionToString(r.getAccountRestriction()));
            space = true;
        }
        b.append("]");
        return b.toString();
    }

    // GeneralSyncObjRestriction

    @NonNull
    public static String generalSyncObjRestrictionToString(@CheckForNull GeneralSyncObjRestriction r) {
        if (r == null) {
            return "null";
        }
        // No isEmpty shortcut here, unlike auditRestrictionToString, so an empty restriction
        // prints as "GeneralSyncObjRestriction[]".
        StringBuilder b = new StringBuilder();
        b.append("GeneralSyncObjRestriction");
        b.append("[");
        boolean space = false; // in between space
        if (r.getSyncObjTypeRestriction() != null && !r.getSyncObjTypeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("syncObjTypeRestriction=");
            b.append(syncObjTypeRestrictionToString(r.getSyncObjTypeRestriction()));
            space = true;
        }
        if (r.getSpecificSyncObjRestriction() != null && !r.getSpecificSyncObjRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("specificSyncObjRestriction=");
            b.append(specificSyncObjRestrictionToString(r.getSpecificSyncObjRestriction()));
            space = true;
        }
        b.append("]");
        return b.toString();
    }

    // SpecificSyncObjRestriction

    @NonNull
    public static String specificSyncObjRestrictionToString(@CheckForNull SpecificSyncObjRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SpecificSyncObjRestriction");
        b.append("[");
        // The invert flag always comes first, even when the list is empty, so "invert=true
        // unids=[]" stays distinguishable from "invert=false unids=[]".
        b.append("invert=" + r.getInvert());
        b.append(" unids=[");
        boolean first = true;
        // Ids are joined with a bare comma and no space, e.g. 3, 7, 12 prints as "unids=[3,7,12]";
        // the enclosing bracket is closed separately after the list.
        for (Integer c : r.getUnids()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c);
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    // AuditTypeRestriction

    @NonNull
    public static String auditTypeRestrictionToString(@CheckForNull AuditTypeRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("AuditTypeRestriction");
        b.append("[");
        b.append("invert=" + r.getInvert());
        b.append(" auditTypes=[");
        boolean first = true;
        for (AuditType c : r.getAuditTypes()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c);
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    // AuditChangeTypeRestriction

    @NonNull
    public static String auditChangeTypeRestrictionToString(@CheckForNull AuditChangeTypeRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("AuditChangeTypeRestriction");
        b.append("[");
        b.append("invert=" + r.getInvert());
        b.append(" auditChangeTypes=[");
        boolean first = true;
        for (AuditChangeType c : r.getAuditChangeTypes()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c);
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    // DevActionTypeRestriction

    @NonNull
    public static String devActionTypeRestrictionToString(@CheckForNull DevActionTypeRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DevActionTypeRestriction");
        b.append("[");
        b.append("invert=" + r.getInvert());
        b.append(" devActionTypes=[");
        boolean first = true;
        for (DevActionType c : r.getDevActionTypes()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c);
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    // SyncObjTypeRestriction

    @NonNull
    public static String syncObjTypeRestrictionToString(@CheckForNull SyncObjTypeRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SyncObjTypeRestriction");
        b.append("[");
        b.append("invert=" + r.getInvert());
        b.append(" objTypes=[");
        boolean first = true;
        for (SyncObjType c : r.getObjTypes()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c);
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    // PrivTypeRestriction

    @NonNull
    public static String privTypeRestrictionToString(@CheckForNull PrivTypeRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("PrivTypeRestriction");
        b.append("[");
        b.append("invert=" + r.getInvert());
        b.append(" privTypes=[");
        boolean first = true;
        for (PrivType c : r.getPrivTypes()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c);
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    // SpecificPrivRestriction

    @NonNull
    public static String specificPrivRestrictionToString(@CheckForNull SpecificPrivRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SpecificPrivRestriction");
        b.append("[");
        b.append("invert=" + r.getInvert());
        b.append(" privs=[");
        boolean first = true;
        // Only each Priv's unid is printed, not the whole object, which keeps the line short; a
        // null element in the list would throw here.
        for (Priv priv : r.getPrivs()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(priv.getUnid());
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    // LookupPrivRestriction

    @NonNull
    public static String lookupPrivRestrictionToString(@CheckForNull LookupPrivRestriction r) {
        if (r == null) {
            return "null";
        }
        // All five lookup keys are printed every time, so an unset key appears as "null" in the
        // output.
        return String.format("LookupPrivRestriction[unid=%s name=%s tag=%s uuid=%s nameLike=%s]",
                r.getUnid(),
                r.getName(),
                r.getTag(),
                r.getUuid(),
                r.getNameLike()
        );
    }

    // LocRestriction

    @NonNull
    public static String locRestrictionToString(@CheckForNull LocRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("LocRestriction");
        b.append("[");
        // The leading space stays even though nothing comes before it, so the output reads
        // "LocRestriction[ locs=[...]".
        b.append(" locs=[");
        boolean first = true;
        for (Loc c : r.getLocs()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            // Locations are printed by unid only.
            b.append(c.getUnid());
        }
        b.append("]");
        // nonRecursive is left out when unset, so a missing value and an explicit false can be
        // told apart in the log.
        if (r.getNonRecursive() != null) {
            b.append(" nonRecursive=" + r.getNonRecursive());
        }
        b.append("]");
        return b.toString();
    }

    // DoorAccessTransaction

    @NonNull
    public static String doorAccessTransactionToString(@CheckForNull DoorAccessTransaction t) {
        if (t == null) {
            return "null";
        }
        // Only state, credNum and the event cred ref are printed; the simple class name stands in
        // for a hard-coded label.
        return String.format("%s[state=%s credNum=%s cred=%s]",
                DoorAccessTransaction.class.getSimpleName(),
                t.getState(),
                t.getCredNum(),
                t.getEvtCredRef()
        );
    }

    // DoorAccessTransactionSequence

    @NonNull
    public static String doorAccessTransactionSequenceToString(@CheckForNull DoorAccessTransactionSequence s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("[");
        boolean first = true;
        // Iteration follows getList_RecentLast, so the newest transaction is printed last and the
        // log reads in time order.
        for (DoorAccessTransaction t : s.getList_RecentLast()) {
            if (first) {
                first = false;
            } else {
                // The separator is comma plus space, unlike the bare commas in the id lists above.
                b.append(", ");
            }
            b.append(Logging.doorAccessTransactionToString(t));
        }
        b.append("]");
        return b.toString();
    }

    // SerializableDoorAccessTransaction

    @NonNull
    public static String serializableDoorAccessTransactionToString(@CheckForNull SerializableDoorAccessTransaction t) {
        if (t == null) {
            return "null";
        }
        // The format string and the argument list below must stay in step, one argument per %s in
        // the same order; adding a field to only one of them shifts every later label or makes
        // String.format throw.
        return String.format("%s[dateTime=%s state=%s dataLayoutRef=%s evtCredRef=%s evtAccountRef=%s evtPartitionRef=%s language=%s evtData=%s evtCredHolderRef=%s matchingSchedAndPrivs=%s evtModifiers=%s expectConfirmingPin=%s duressConfirmingPin=%s expectEscort=%s escortByCredRestriction=%s expectEscort_escortByCredRestriction=%s escortByCredHolderRestriction=%s expectEscort_escortByCredHolderRestriction=%s multiCredDoorAccessRestriction=%s keyBuffer=%s evtDevRef=%s evtControlledAreaRef=%s evtControllerRef=%s doorMode=%s threatLvl=%s controlledAreaAccessControlConfigState=%s softApbViolation=%s doorAccessModifiers=%s commandOnly=%s commandCredTemplateType=%s accessDeniedReasons=%s]",
                SerializableDoorAccessTransaction.class.getSimpleName(),
                t.dateTime,
                t.state,
                Logging.dataLayoutRefToString(t.dataLayoutRef),
                Logging.evtCredRefToString(t.evtCredRef),
                Logging.evtAccountRefToString(t.evtAccountRef),
                Logging.evtPartitionRefToString(t.evtPartitionRef),
                t.language,
                t.evtData,
                Logging.evtCredHolderRefToString(t.evtCredHolderRef),
                Logging.matchingSchedAndPrivsToString(t.matchingSchedAndPrivs),
                Logging.evtModifiersToString(t.evtModifiers),
                t.expectConfirmingPin,
                t.duressConfirmingPin,
                t.expectEscort,
                Logging.serializableGeneralCredRestrictionToString(t.escortByCredRestriction),
                Logging.serializableGeneralCredRestrictionsToString(t.expectEscort_escortByCredRestrictions),
                Logging.serializableGeneralCredHolderRestrictionToString(t.escortByCredHolderRestriction),
                Logging.serializableGeneralCredHolderRestrictionsToString(t.expectEscort_escortByCredHolderRestrictions),
                Logging.serializableMultiCredDoorAccessRestrictionToString(t.multiCredDoorAccessRestriction),
                t.keyBuffer,
                Logging.evtDevRefToString(t.evtDevRef),
                Logging.evtDevRefToString(t.evtControlledAreaRef),
                Logging.evtDevRefToString(t.evtControllerRef),
                Logging.doorModeToString(t.doorMode),
                t.threatLvl,
                t.controlledAreaAccessControlConfigState,
                t.softApbViolation,
                Logging.doorAccessModifiersToString(t.doorAccessModifiers),
                t.commandOnly,
                t.commandCredTemplateType,
                Logging.accessDeniedReasonsToString(t.accessDeniedReasons)
        );
    }

    // SerializableDoorAccessTransactionSequence

    @NonNull
    public static String serializableDoorAccessTransactionSequenceToString(@CheckForNull SerializableDoorAccessTransactionSequence s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("[");
        boolean first = true;
        // Fields are read directly from the serializable form rather than through getters.
        for (SerializableDoorAccessTransaction t : s.list) {
            if (first) {
                first = false;
            } else {
                b.append(", ");
            }
            b.append(Logging.serializableDoorAccessTransactionToString(t));
        }
        b.append("]");
        return b.toString();
    }

    // DoorAccessModifiers

    @NonNull
    public static String doorAccessModifiersToString(@CheckForNull DoorAccessModifiers m) {
        if (m == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DoorAccessModifiers");
        b.append("[");
        // Each modifier is printed only when set. Only watch lacks a leading space, so when watch
        // is null the output starts "DoorAccessModifiers[ duress=..." with a stray space.
        if (m.getWatch() != null) {
            b.append("watch=" + m.getWatch());
        }
        if (m.getDuress() != null) {
            b.append(" duress=" + m.getDuress());
        }
        if (m.getExtDoorTime() != null) {
            b.append(" extDoorTime=" + m.getExtDoorTime());
        }
        if (m.getUseLimit() != null) {
            b.append(" useLimit=" + m.getUseLimit());
        }
        if (m.getApbExempt() != null) {
            b.append(" apbExempt=" + m.getApbExempt());
        }
        if (m.getBlockedExempt() != null) {
            b.append(" blockedExempt=" + m.getBlockedExempt());
        }
        if (m.getConfirmingPinExempt() != null) {
            b.append(" confirmingPinExempt=" + m.getConfirmingPinExempt());
        }
        if (m.getOwner() != null) {
            b.append(" owner=" + m.getOwner());
        }
        if (m.getEscort() != null) {
            b.append(" escort=" + m.getEscort());
        }
        if (m.getEmergency() != null) {
            b.append(" emergency=" + m.getEmergency());
        }
        if (m.getOverrideDoorMode() != null) {
            b.append(" overrideDoorMode=" + m.getOverrideDoorMode());
        }
        if (m.getPrivacyExempt() != null) {
            b.append(" privacyExempt=" + m.getPrivacyExempt());
        }
        if (m.getStorageLockerAdmin() != null) {
            b.append(" storageLockerAdmin=" + m.getStorageLockerAdmin());
        }
        if (m.getMultiCredExempt() != null) {
            b.append(" multiCredExempt=" + m.getMultiCredExempt());
        }
        if (m.getStaticStateLockedExempt() != null) {
            b.append(" staticStateLockedExempt=" + m.getStaticStateLockedExempt());
        }
        if (m.getStaticStateLockedOverrideDoorMode() != null) {
            b.append(" staticStateLockedOverrideDoorMode=" + m.getStaticStateLockedOverrideDoorMode());
        }
        if (m.getEmergencyStaticStateLockedExempt() != null) {
            b.append(" emergencyStaticStateLockedExempt=" + m.getEmergencyStaticStateLockedExempt());
        }
        if (m.getEmergencyStaticStateLockedOverrideDoorMode() != null) {
            b.append(" emergencyStaticStateLockedOverrideDoorMode=" + m.getEmergencyStaticStateLockedOverrideDoorMode());
        }
        if (m.getFirstCredUnlock() != null) {
            b.append(" firstCredUnlock=" + m.getFirstCredUnlock());
        }
        if (m.getAdministrator() != null) {
            b.append(" administrator=" + m.getAdministrator());
        }
        b.append("]");
        return b.toString();
    }

    // AppAccessModifiers

    @NonNull
    public static String appAccessModifiersToString(@CheckForNull AppAccessModifiers m) {
        if (m == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("AppAccessModifiers");
        b.append("[");
        // Same layout as doorAccessModifiersToString: only the first field has no leading space.
        if (m.getTimeoutExempt() != null) {
            b.append("timeoutExempt=" + m.getTimeoutExempt());
        }
        if (m.getTwoFactorRequired() != null) {
            b.append(" twoFactorRequired=" + m.getTwoFactorRequired());
        }
        b.append("]");
        return b.toString();
    }

    // Sched

    @NonNull
    public static String schedToString(@CheckForNull Sched sched) {
        if (sched == null) {
            return "null";
        }
        // Only the schedule name is logged, not its time content.
        return String.format("%s[name=%s]",
                Sched.class.getSimpleName(),
                sched.getName()
        );
    }

    // CredState

    @NonNull
    public static String credStateToString(@CheckForNull CredState s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("CredState");
        b.append("[");
        b.append("lastModified=" + s.getLastModified());
        b.append(" consecutivePinErrors=" + s.getConsecutivePinErrors());
        b.append(" consecutiveAccessDenieds=" + s.getConsecutiveAccessDenieds());
        b.append(" useCount=" + s.getUseCount());
        // The label is always written; when no controlled area is set, the value after '=' is left
        // blank instead of printing "null".
        b.append(" controlledArea=");
        if (s.getControlledArea() != null) {
            // The empty-string prefix turns the unid into text for append whatever its type.
            b.append("" + s.getControlledArea().getUnid());
        }
        b.append(" accessGrantedDate=" + s.getAccessGrantedDate());
        // Same blank-value rule as controlledArea: an absent door prints "accessGrantedDoor=" with
        // nothing after it.
        b.append(" accessGrantedDoor=");
        if (s.getAccessGrantedDoor() != null) {
            b.append("" + s.getAccessGrantedDoor().getUnid());
        }
        b.append(" commandGrantedDate=" + s.getCommandGrantedDate());
        // Same blank-value rule for the device that received the command.
        b.append(" commandGrantedDev=");
        if (s.getCommandGrantedDev() != null) {
            b.append("" + s.getCommandGrantedDev().getUnid());
        }
        // The plain scalar fields are printed even when null, unlike the three reference fields
        // above.
        b.append(" freeApbPass=" + s.getFreeApbPass());
        b.append(" inControlledArea=" + s.getInControlledArea());
        b.append("]");
        return b.toString();
    }

    // ControlledAreaState

    @NonNull
    public static String controlledAreaStateToString(@CheckForNull ControlledAreaState s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("ControlledAreaState");
        b.append("[");
        b.append("lastModified=" + s.getLastModified());
        b.append(" occupancy=" + s.getOccupancy());
        b.append("]");
        return b.toString();
    }

    // DoorPersistentState

    @NonNull
    public static String doorPersistentStateToString(@CheckForNull DoorPersistentState s) {
        if (s == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DoorPersistentState");
        b.append("[");
        b.append("lastModified=" + s.getLastModified());
        if (s.getStorageLockerOccupiedBy() != null) {
            // The occupant value is wrapped in a CredRef before printing, so it appears in the
            // CredRef text form rather than raw.
            b.append(" storageLockerOccupiedBy=" + new CredRef(s.getStorageLockerOccupiedBy()));
        }
        // The occupant's credential number, facility code and id number are each printed only when
        // present.
        if (s.getStorageLockerOccupiedByCredNum() != null) {
            b.append(" storageLockerOccupiedByCredNum=" + s.getStorageLockerOccupiedByCredNum());
        }
        if (s.getStorageLockerOccupiedByFacilityCode() != null) {
            b.append(" storageLockerOccupiedByFacilityCode=" + s.getStorageLockerOccupiedByFacilityCode());
        }
        if (s.getStorageLockerOccupiedByIdNum() != null) {
            b.append(" storageLockerOccupiedByIdNum=" + s.getStorageLockerOccupiedByIdNum());
        }
        b.append("]");
        return b.toString();
    }
}
