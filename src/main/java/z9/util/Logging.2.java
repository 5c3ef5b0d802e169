package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.List;
import java.util.Set;
import z9.db.DbChange;
import z9.drivers.access.DataLayoutRef;
import z9.drivers.sync.SyncUpdateSpec;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.Account;
import z9.om.AccountRestriction;
import z9.om.Node;
import z9.om.NodeRestriction;
import z9.om.Partition;
import z9.om.PartitionRestriction;
import z9.om.cred.LookupCredTemplateRestriction;
import z9.om.cred.priv.AppPrivRole;
import z9.om.dev.DevType;
import z9.om.dev.LookupDevRestriction;
import z9.om.evt.DateTimeRestriction;
import z9.om.evt.EvtCategory;
import z9.om.evt.EvtCategoryRestriction;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.evt.EvtCodeAndSubCodeRestriction;
import z9.om.evt.EvtCodeRestriction;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtGroup;
import z9.om.evt.EvtGroupRestriction;
import z9.om.evt.EvtHolRef;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.evt.EvtModifiersRestriction;
import z9.om.evt.EvtPrivRef;
import z9.om.evt.EvtRestriction;
import z9.om.evt.EvtSchedRef;
import z9.om.evt.EvtSeverity;
import z9.om.evt.EvtSeverityRestriction;
import z9.om.evt.EvtSubCode;
import z9.om.evt.EvtSubCodeRestriction;
import z9.om.sync.SyncStateElement;

/**
 * The annotation keeps this class's name and members unchanged, with the reason marked as
 * external.
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class Logging {

    /**
     * Helpers that use String.format pass each getter through %s, so a null field prints as
     * "null". The whole object is null-checked first.
     */
    public static String lookupCredTemplateRestrictionToString(@CheckForNull LookupCredTemplateRestriction r) {
        if (r == null) {
            return "null";
        }

        return String.format("LookupCredTemplateRestriction[unid=%s name=%s tag=%s uuid=%s]",
                r.getUnid(),
                r.getName(),
                r.getTag(),
                r.getUuid());
    }

    public static String lookupDevRestrictionToString(@CheckForNull LookupDevRestriction r) {
        if (r == null) {
            return "null";
        }

        return String.format("LookupDevRestriction[unid=%s name=%s tag=%s uuid=%s nameLike=%s externalId=%s]",
                r.getUnid(),
                r.getName(),
                r.getTag(),
                r.getUuid(),
                r.getNameLike(),
                r.getExternalId());
    }

    @NonNull
    public static String accountRestrictionToString(@CheckForNull AccountRestriction r) {
        if (r == null) {
            return "null";
        }

        StringBuilder b = new StringBuilder();
        b.append("AccountRestriction[");
        b.append(" accounts=[");
        boolean first = true;
        // Accounts are printed by unid alone, joined with commas and no spaces. No isEmpty check
        // comes first, so an empty list shows as "accounts=[]".
        for (Account c : r.getAccounts()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c.getUnid());
        }
        b.append("]");
        // The invert flag follows the list here, while the event-type restrictions below print it
        // first.
        b.append(" invert=" + r.getInvert());
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String partitionRestrictionToString(@CheckForNull PartitionRestriction r) {
        if (r == null) {
            return "null";
        }

        StringBuilder b = new StringBuilder();
        b.append("PartitionRestriction[");
        b.append(" partitions=[");
        boolean first = true;
        // Partitions are printed by unid only. This method has no isEmpty shortcut and prints no
        // invert flag.
        for (Partition c : r.getPartitions()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c.getUnid());
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String nodeRestrictionToString(@CheckForNull NodeRestriction r) {
        if (r == null) {
            return "null";
        }

        StringBuilder b = new StringBuilder();
        b.append("NodeRestriction[");
        b.append(" nodes=[");
        boolean first = true;
        // Nodes are printed by unid only, in the same layout as partitions.
        for (Node c : r.getNodes()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            b.append(c.getUnid());
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    public static String evtCredHolderRefToString(@CheckForNull EvtCredHolderRef evtCredHolderRef) {
        if (evtCredHolderRef == null) {
            return "null";
        }

        return String.format("EvtCredHolderRef[credHolderType=%s lifecycle=%s last=%s first=%s middle=%s idNum=%s unid=%s tag=%s uuid=%s]",
                evtCredHolderTypeRefToString(evtCredHolderRef.getCredHolderTypeRef()),
                evtCredHolderRef.getLifecycle(),
                evtCredHolderRef.getLast(),
                evtCredHolderRef.getFirst(),
                evtCredHolderRef.getMiddle(),
                evtCredHolderRef.getIdNum(),
                evtCredHolderRef.getUnid(),
                evtCredHolderRef.getTag(),
                evtCredHolderRef.getUuid());
    }

    public static String evtKeypadCommandRefToString(@CheckForNull EvtKeypadCommandRef evtKeypadCommandRef) {
        if (evtKeypadCommandRef == null) {
            return "null";
        }

        return String.format("EvtKeypadCommandRef[name=%s unid=%s tag=%s uuid=%s]",
                evtKeypadCommandRef.getName(),
                evtKeypadCommandRef.getUnid(),
                evtKeypadCommandRef.getTag(),
                evtKeypadCommandRef.getUuid());
    }

    public static String evtPrivRefToString(@CheckForNull EvtPrivRef evtPrivRef) {
        if (evtPrivRef == null) {
            return "null";
        }

        return String.format("EvtPrivRef[name=%s privType=%s unid=%s tag=%s uuid=%s]",
                evtPrivRef.getName(),
                evtPrivRef.getPrivType(),
                evtPrivRef.getUnid(),
                evtPrivRef.getTag(),
                evtPrivRef.getUuid());
    }

    public static String evtSchedRefToString(@CheckForNull EvtSchedRef evtSchedRef) {
        if (evtSchedRef == null) {
            return "null";
        }

        return String.format("EvtSchedRef[name=%s invert=%s unid=%s tag=%s uuid=%s]",
                evtSchedRef.getName(),
                evtSchedRef.getInvert(),
                evtSchedRef.getUnid(),
                evtSchedRef.getTag(),
                evtSchedRef.getUuid());
    }

    public static String evtHolRefToString(@CheckForNull EvtHolRef evtHolRef) {
        if (evtHolRef == null) {
            return "null";
        }

        return String.format("EvtHolRef[name=%s unid=%s tag=%s uuid=%s]",
                evtHolRef.getName(),
                evtHolRef.getUnid(),
                evtHolRef.getTag(),
                evtHolRef.getUuid());
    }

    public static String dataLayoutRefToString(@CheckForNull DataLayoutRef dataLayoutRef) {
        if (dataLayoutRef == null) {
            return "null";
        }

        return String.format("DataLayoutRef[name=%s layoutType=%s unid=%s tag=%s uuid=%s]",
                dataLayoutRef.getName(),
                dataLayoutRef.getLayoutType(),
                dataLayoutRef.getUnid(),
                dataLayoutRef.getTag(),
                dataLayoutRef.getUuid());
    }

    public static String syncStateElementToString(@CheckForNull SyncStateElement s) {
        if (s == null) {
            return "null";
        }

        StringBuilder b = new StringBuilder();
        // The children part, with its leading space, is built only when there is at least one
        // child. A null or empty list adds nothing, so the closing bracket follows remoteExtra
        // directly.
        if (s.getChildren() != null && !s.getChildren().isEmpty()) {
            b.append(" children=[");
            boolean first = true;
            for (SyncStateElement child : s.getChildren()) {
                if (first) {
                    first = false;
                } else {
                    b.append(", ");
                }
                // Children are printed by recursion, so a deep tree gives a long string. A child
                // list that leads back to an ancestor would recurse until the stack overflows.
                b.append(syncStateElementToString(child));
            }
            b.append("]");
        }

        // The trailing %s takes the children text built above. It already carries its own leading
        // space, or it is empty.
        return String.format("[%s unid=%s syncState=%s objType=%s objUnid=%s objVersion=%s remoteTag=%s remoteExtra=%s%s]",
                SyncStateElement.class.getSimpleName(),
                s.getUnid(),
                s.getSyncState() == null ? null : s.getSyncState().getUnid(),
                s.getObjType(),
                s.getObjUnid(),
                s.getObjVersion(),
                s.getRemoteTag(),
                s.getRemoteExtra(),
                b);
    }

    public static String devTypesToString(@CheckForNull DevType[] devTypes) {
        if (devTypes == null) {
            return "null";
        }

        StringBuilder b = new StringBuilder();
        for (DevType t : devTypes) {
            // An empty builder is taken to mean nothing has been appended yet. If the first
            // element prints as an empty string, the second gets no leading separator.
            if (b.length() != 0) {
                b.append(", ");
            }

            b.append(t);
        }

        return "[" + b + "]";
    }

    public static String dbChangesToString(@CheckForNull List<DbChange> changes) {
        if (changes == null) {
            return "null";
        }

        StringBuilder b = new StringBuilder();
        for (DbChange c : changes) {
            // As in devTypesToString, an empty builder marks the first element, so an element that
            // prints as empty text suppresses the next comma.
            if (b.length() != 0) {
                b.append(", ");
            }

            b.append(c);
        }

        return "[" + b + "]";
    }

    public static String syncUpdateSpecsToString(@CheckForNull Set<SyncUpdateSpec> specs) {
        if (specs == null) {
            return "null";
        }

        StringBuilder b = new StringBuilder();
        // The counter serves as the separator test and also as the cap. The emptiness of the
        // builder is not checked here, so an element whose string is empty still counts toward the
        // ten.
        int i = 0;
        for (SyncUpdateSpec s : specs) {
            // Past the tenth element the rest of the set is left out and replaced by a count. With
            // 25 specs, ten are joined and then "[and 15 more SyncUpdateSpec]" is added. This
            // count is reached only when the set has more than ten elements.
            if (i >= 10) {
                b.append(String.format("[and %s more %s]", specs.size() - 10, SyncUpdateSpec.class.getSimpleName()));
                break;
            }
            
            if (i > 0) {
                b.append(", ");
            }

            b.append(s);
            i++;
        }

        return "[" + b + "]";
    }

    public static String appPrivRolesToString(@CheckForNull Set<AppPrivRole> roles) {
        if (roles == null) {
            return "null";
        }

        StringBuilder b = new StringBuilder();
        for (AppPrivRole r : roles) {
            // As in devTypesToString, an empty builder marks the first element, so an element that
            // prints as empty text suppresses the next comma.
            if (b.length() != 0) {
                b.append(", ");
            }

            b.append(r);
        }

        return "[" + b + "]";
    }

    @NonNull
    public static String evtRestrictionToString(@CheckForNull EvtRestriction r) {
        if (r == null) {
            return "null";
        }

        // A restriction that reports itself empty prints as "empty" rather than as a bracketed
        // list, so callers must not expect the "EvtRestriction[" form.
        if (r.isEmpty()) {
            return "empty";
        }

        StringBuilder b = new StringBuilder();
        b.append("EvtRestriction[");
        // The flag makes sure a space goes only between printed parts, never before the first one.
        // Each part below sets it after appending. If a new part is added, it must keep this
        // pattern.
        boolean space = false;
        // Each part is printed only when it is present and not empty, so the output lists just the
        // parts that restrict anything. The parts always appear in the fixed order of this method.
        if (r.getEvtCodeRestriction() != null && !r.getEvtCodeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("evtCodeRestriction=");
            b.append(evtCodeRestrictionToString(r.getEvtCodeRestriction()));
            space = true;
        }
        if (r.getEvtSubCodeRestriction() != null && !r.getEvtSubCodeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("evtSubCodeRestriction=");
            b.append(evtSubCodeRestrictionToString(r.getEvtSubCodeRestriction()));
            space = true;
        }
        if (r.getEvtCodeAndSubCodeRestriction() != null && !r.getEvtCodeAndSubCodeRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("evtCodeAndSubCodeRestriction=");
            b.append(evtCodeAndSubCodeRestrictionToString(r.getEvtCodeAndSubCodeRestriction()));
            space = true;
        }
        if (r.getEvtCategoryRestriction() != null && !r.getEvtCategoryRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("evtCategoryRestriction=");
            b.append(evtCategoryRestrictionToString(r.getEvtCategoryRestriction()));
            space = true;
        }
        if (r.getEvtSeverityRestriction() != null && !r.getEvtSeverityRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("evtSeverityRestriction=");
            b.append(evtSeverityRestrictionToString(r.getEvtSeverityRestriction()));
            space = true;
        }
        if (r.getEvtPriorityRestriction() != null && !r.getEvtPriorityRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("evtPriorityRestriction=");
            // The priority part goes through valueRestrictionToString, not a method named for its
            // own type as the other parts do.
            b.append(valueRestrictionToString(r.getEvtPriorityRestriction()));
            space = true;
        }
        if (r.getEvtGroupRestriction() != null && !r.getEvtGroupRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("evtGroupRestriction=");
            b.append(evtGroupRestrictionToString(r.getEvtGroupRestriction()));
            space = true;
        }
        if (r.getEvtModifiersRestriction() != null && !r.getEvtModifiersRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("evtModifiersRestriction=");
            b.append(evtModifiersRestrictionToString(r.getEvtModifiersRestriction()));
            space = true;
        }
        if (r.getGeneralDevRestriction() != null && !r.getGeneralDevRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("generalDevRestriction=");
            b.append(generalDevRestrictionToString(r.getGeneralDevRestriction()));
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
        if (r.getLocRestriction() != null && !r.getLocRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("locRestriction=");
            b.append(locRestrictionToString(r.getLocRestriction()));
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
        if (r.getPartitionRestriction() != null && !r.getPartitionRestriction().isEmpty()) {
            if (space) {
                b.append(" ");
            }
            b.append("partitionRestriction=");
            b.append(partitionRestrictionToString(r.getPartitionRestriction()));
            space = true;
        }
        // If every part is null or empty even though the whole was not reported empty, this yields
        // "EvtRestriction[]".
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String evtCodeRestrictionToString(@CheckForNull EvtCodeRestriction r) {
        if (r == null) {
            return "null";
        }

        if (r.isEmpty()) {
            return "empty";
        }

        StringBuilder b = new StringBuilder();
        b.append("EvtCodeRestriction[");
        b.append("invert=" + r.getInvert());
        b.append(" evtCodes=[");
        boolean first = true;
        // Codes are appended with their own toString. Groups, accounts, partitions and nodes print
        // only their unid.
        for (EvtCode c : r.getEvtCodes()) {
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

    @NonNull
    public static String evtSubCodeRestrictionToString(@CheckForNull EvtSubCodeRestriction r) {
        if (r == null) {
            return "null";
        }

        if (r.isEmpty()) {
            return "empty";
        }

        StringBuilder b = new StringBuilder();
        b.append("EvtSubCodeRestriction[");
        b.append("invert=" + r.getInvert());
        b.append(" evtSubCodes=[");
        boolean first = true;
        for (EvtSubCode c : r.getEvtSubCodes()) {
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

    @NonNull
    public static String evtCodeAndSubCodeRestrictionToString(@CheckForNull EvtCodeAndSubCodeRestriction r) {
        if (r == null) {
            return "null";
        }

        if (r.isEmpty()) {
            return "empty";
        }

        StringBuilder b = new StringBuilder();
        b.append("EvtCodeAndSubCodeRestriction[");
        b.append("invert=" + r.getInvert());
        b.append(" evtCodeAndSubCodes=[");
        boolean first = true;
        for (EvtCodeAndSubCode c : r.getEvtCodeAndSubCodes()) {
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

    @NonNull
    public static String evtCategoryRestrictionToString(@CheckForNull EvtCategoryRestriction r) {
        if (r == null) {
            return "null";
        }

        if (r.isEmpty()) {
            return "empty";
        }

        StringBuilder b = new StringBuilder();
        b.append("EvtCategoryRestriction[");
        b.append("invert=" + r.getInvert());
        // The label text "evtCategorys" is part of the output as it stands, and anything that
        // parses these lines matches on it.
        b.append(" evtCategorys=[");
        boolean first = true;
        for (EvtCategory c : r.getEvtCategories()) {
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

    @NonNull
    public static String evtSeverityRestrictionToString(@CheckForNull EvtSeverityRestriction r) {
        if (r == null) {
            return "null";
        }

        if (r.isEmpty()) {
            return "empty";
        }

        StringBuilder b = new StringBuilder();
        b.append("EvtSeverityRestriction[");
        b.append("invert=" + r.getInvert());
        b.append(" evtSeverities=[");
        boolean first = true;
        for (EvtSeverity c : r.getEvtSeverities()) {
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

    @NonNull
    public static String dateTimeRestrictionToString(@CheckForNull DateTimeRestriction r) {
        if (r == null) {
            return "null";
        }

        if (r.isEmpty()) {
            return "empty";
        }

        StringBuilder b = new StringBuilder();
        b.append("DateTimeRestriction[");
        // Only the bounds that are set are printed, each with a leading space. When all three are
        // null, the output is "DateTimeRestriction[]".
        if (r.getAfterDate() != null) {
            b.append(" after=" + r.getAfterDate());
        }
        if (r.getBeforeDate() != null) {
            b.append(" before=" + r.getBeforeDate());
        }
        if (r.getSlidingWindow() != null) {
            b.append(" slidingWindow=" + r.getSlidingWindow());
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String evtGroupRestrictionToString(@CheckForNull EvtGroupRestriction r) {
        if (r == null) {
            return "null";
        }

        if (r.isEmpty()) {
            return "empty";
        }

        StringBuilder b = new StringBuilder();
        b.append("EvtGroupRestriction[");
        b.append("invert=" + r.getInvert());
        b.append(" evtGroups=[");
        boolean first = true;
        for (EvtGroup c : r.getEvtGroups()) {
            if (!first) {
                b.append(",");
            } else {
                first = false;
            }
            // Groups are printed by unid rather than by their full toString.
            b.append(c.getUnid());
        }
        b.append("]");
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String evtModifiersRestrictionToString(@CheckForNull EvtModifiersRestriction r) {
        if (r == null) {
            return "null";
        }

        if (r.isEmpty()) {
            return "empty";
        }

        StringBuilder b = new StringBuilder();
        b.append("EvtModifiersRestriction[");
        // The modifiers are formatted by evtModifiersToString and wrapped in brackets, with no
        // invert flag.
        b.append(evtModifiersToString(r.getEvtModifiers()));
        b.append("]");
        return b.toString();
    }

}
