package z9.util;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.List;
import z9.drivers.access.SerializableGeneralCredHolderRestriction;
import z9.drivers.access.SerializableGeneralCredRestriction;
import z9.drivers.access.SerializableMultiCredDoorAccessRestriction;
import z9.drivers.access.SerializableMultiCredDoorAccessRestrictionElement;
import z9.drivers.access.SerializableSpecificCredHolderRestriction;
import z9.drivers.access.SerializableSpecificCredRestriction;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.cred.Cred;
import z9.om.cred.GeneralCredRestriction;
import z9.om.cred.SpecificCredRestriction;
import z9.om.credholder.CredHolder;
import z9.om.credholder.GeneralCredHolderRestriction;
import z9.om.credholder.SpecificCredHolderRestriction;
import z9.om.dev.CredReaderCommTypeRestriction;
import z9.om.dev.Dev;
import z9.om.dev.DevAncestorRestriction;
import z9.om.dev.DevGroupRestriction;
import z9.om.dev.DevMod;
import z9.om.dev.DevModRestriction;
import z9.om.dev.DevSubType;
import z9.om.dev.DevSubTypeRestriction;
import z9.om.dev.DevType;
import z9.om.dev.DevTypeRestriction;
import z9.om.dev.DevUse;
import z9.om.dev.DevUseRestriction;
import z9.om.dev.EnabledRestriction;
import z9.om.dev.GeneralDevRestriction;
import z9.om.dev.SpecificDevRestriction;
import z9.om.dev.ZoneType;
import z9.om.dev.ZoneTypeRestriction;
import z9.om.dev.types.CredReaderCommType;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.sched.SchedRestriction;

/**
 * Utility class to provide string generator methods for useful logging of objects
 */
@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public final class Logging {

    /**
     * Renders a GeneralDevRestriction as a single line for logs. Parts appear in the fixed order
     * written below, for example
     * "GeneralDevRestriction[devTypeRestriction=DevTypeRestriction[invert=false devTypes=[A,B]]
     * enabledRestriction=...]". Returns "null" for a null argument, so callers can log without
     * checking first.
     */
    @NonNull
    public static String generalDevRestrictionToString(@CheckForNull GeneralDevRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("GeneralDevRestriction[");
        {
            // space turns true after the first part is written, so every later part is preceded by
            // exactly one space. A restriction whose parts are all null or empty prints as
            // "GeneralDevRestriction[]".
            boolean space = false;
            // Null and empty sub-restrictions are both skipped, so the log shows only the parts
            // that actually constrain something. The getter is called twice, once to test and once
            // to print, so it must return the same object each time.
            if (r.getDevModRestriction() != null && !r.getDevModRestriction().isEmpty()) {
                // space is always false at this point because this is the first part. The test is
                // kept so that every block has the same shape and parts can be reordered freely.
                if (space) {
                    b.append(" ");
                }
                b.append("devModRestriction=");
                b.append(devModRestrictionToString(r.getDevModRestriction()));
                space = true;
            }
            if (r.getDevSubTypeRestriction() != null && !r.getDevSubTypeRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("devSubTypeRestriction=");
                b.append(devSubTypeRestrictionToString(r.getDevSubTypeRestriction()));
                space = true;
            }
            if (r.getDevTypeRestriction() != null && !r.getDevTypeRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("devTypeRestriction=");
                b.append(devTypeRestrictionToString(r.getDevTypeRestriction()));
                space = true;
            }
            if (r.getDevUseRestriction() != null && !r.getDevUseRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("devUseRestriction=");
                b.append(devUseRestrictionToString(r.getDevUseRestriction()));
                space = true;
            }
            if (r.getZoneTypeRestriction() != null && !r.getZoneTypeRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("zoneTypeRestriction=");
                b.append(zoneTypeRestrictionToString(r.getZoneTypeRestriction()));
                space = true;
            }
            if (r.getSpecificDevRestriction() != null && !r.getSpecificDevRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("specificDevRestriction=");
                b.append(specificDevRestrictionToString(r.getSpecificDevRestriction()));
                space = true;
            }
            if (r.getDevGroupRestriction() != null && !r.getDevGroupRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("devGroupRestriction=");
                b.append(devGroupRestrictionToString(r.getDevGroupRestriction()));
                space = true;
            }
            if (r.getDevAncestorRestriction() != null && !r.getDevAncestorRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("devAncestorRestriction=");
                b.append(devAncestorRestrictionToString(r.getDevAncestorRestriction()));
                space = true;
            }
            // The lookup, account and partition formatters are called here but defined elsewhere.
            // Their output is inserted as is, after the label.
            if (r.getLookupDevRestriction() != null && !r.getLookupDevRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("lookupDevRestriction=");
                b.append(lookupDevRestrictionToString(r.getLookupDevRestriction()));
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
            if (r.getCredReaderCommTypeRestriction() != null && !r.getCredReaderCommTypeRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("credReaderCommTypeRestriction=");
                b.append(credReaderCommTypeRestrictionToString(r.getCredReaderCommTypeRestriction()));
                space = true;
            }
            if (r.getEnabledRestriction() != null && !r.getEnabledRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("enabledRestriction=");
                b.append(enabledRestrictionToString(r.getEnabledRestriction()));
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
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String devModRestrictionToString(@CheckForNull DevModRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DevModRestriction[");
        {
            // invert is printed first and always, so the same list of values can be read as either
            // allow or deny.
            b.append("invert=" + r.getInvert());
            b.append(" devMods=[");
            {
                // first keeps commas between items only. The list is joined with "," and no space,
                // so [A,B] is printed, and an empty list prints as "devMods=[]". Each value goes
                // through String.valueOf, so a null entry prints as "null".
                boolean first = true;
                // getDevMods() is iterated directly, so a null list here would throw a
                // NullPointerException. Only the restriction itself is null-checked.
                for (DevMod c : r.getDevMods()) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(c);
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String devSubTypeRestrictionToString(@CheckForNull DevSubTypeRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DevSubTypeRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" devSubTypes=[");
            {
                boolean first = true;
                for (DevSubType c : r.getDevSubTypes()) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(c);
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String devTypeRestrictionToString(@CheckForNull DevTypeRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DevTypeRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" devTypes=[");
            {
                boolean first = true;
                for (DevType c : r.getDevTypes()) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(c);
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String devUseRestrictionToString(@CheckForNull DevUseRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DevUseRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" devUses=[");
            {
                boolean first = true;
                for (DevUse c : r.getDevUses()) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(c);
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String zoneTypeRestrictionToString(@CheckForNull ZoneTypeRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("ZoneTypeRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" zoneTypes=[");
            {
                boolean first = true;
                for (ZoneType c : r.getZoneTypes()) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(c);
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    public static String credReaderCommTypeRestrictionToString(@CheckForNull CredReaderCommTypeRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("CredReaderCommTypeRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" credReaderCommTypes=[");
            {
                boolean first = true;
                for (CredReaderCommType c : r.getCredReaderCommTypes()) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(c);
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    public static String enabledRestrictionToString(@CheckForNull EnabledRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("EnabledRestriction[");
        {
            b.append("invert=" + r.getInvert());
            // enabledValue is left out entirely when null, so "EnabledRestriction[invert=false]"
            // means no value was set, not that the value was false.
            if (r.getEnabledValue() != null) {
                b.append(" enabledValue=" + r.getEnabledValue());
            }
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String specificDevRestrictionToString(@CheckForNull SpecificDevRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SpecificDevRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" devs=[");
            {
                boolean first = true;
                // Only each device's unid is printed, not the whole object, which keeps the line
                // short. A null entry in the list would throw a NullPointerException at getUnid().
                for (Dev c : r.getDevs()) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(c.getUnid());
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String devGroupRestrictionToString(@CheckForNull DevGroupRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DevGroupRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" devGroup=");
            // When there is no group, the text ends at "devGroup=" with nothing after it, so
            // "devGroup=]" in a log means the group was absent, not that it was printed as null.
            if (r.getDevGroup() != null) {
                b.append(r.getDevGroup().getUnid());
            }
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String devAncestorRestrictionToString(@CheckForNull DevAncestorRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("DevAncestorRestriction[");
        {
            // The leading space stays even though nothing comes before it, so the output always
            // begins "DevAncestorRestriction[ devAncestor=". Unlike the other restrictions, no
            // invert flag is printed.
            b.append(" devAncestor=");
            if (r.getDevAncestor() != null) {
                b.append(r.getDevAncestor().getUnid());
            }
        }
        b.append("]");
        return b.toString();
    }

    /**
     * Same layout rules as the device version, with three optional parts: specific, priv-type and
     * lookup, in that order.
     */
    @NonNull
    public static String generalCredRestrictionToString(@CheckForNull GeneralCredRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("GeneralCredRestriction[");
        {
            boolean space = false;
            if (r.getSpecificCredRestriction() != null && !r.getSpecificCredRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("specificCredRestriction=");
                b.append(specificCredRestrictionToString(r.getSpecificCredRestriction()));
                space = true;
            }
            if (r.getPrivTypeRestriction() != null && !r.getPrivTypeRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("privTypeRestriction=");
                b.append(privTypeRestrictionToString(r.getPrivTypeRestriction()));
                space = true;
            }
            if (r.getLookupCredRestriction() != null && !r.getLookupCredRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("lookupCredRestriction=");
                b.append(lookupCredRestrictionToString(r.getLookupCredRestriction()));
                space = true;
            }
        }
        b.append("]");
        return b.toString();
    }

    /**
     * Lists are joined with ", " (comma and space), while the items inside one restriction are
     * joined with "," alone. This makes the nesting levels easier to tell apart in a log. A null
     * list prints "null", and an empty list prints "[]".
     */
    @NonNull
    public static String serializableGeneralCredRestrictionsToString(@CheckForNull List<SerializableGeneralCredRestriction> list) {
        if (list == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("[");
        {
            boolean first = true;
            for (SerializableGeneralCredRestriction r : list) {
                if (first) {
                    first = false;
                } else {
                    b.append(", ");
                }
                // Each item goes through the single-item formatter, so a null entry becomes "null"
                // instead of throwing.
                b.append(serializableGeneralCredRestrictionToString(r));
            }
        }
        b.append("]");
        return b.toString();
    }

    /**
     * The serializable form has public fields rather than getters, and only two parts: specific
     * and priv-type. The priv-type part reuses the same formatter as the object-model version.
     */
    @NonNull
    public static String serializableGeneralCredRestrictionToString(@CheckForNull SerializableGeneralCredRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SerializableGeneralCredRestriction[");
        {
            boolean space = false;
            // Each field is read twice, once to test and once to print. If the object is shared
            // across threads, the value may change between the two reads.
            if (r.specificCredRestriction != null && !r.specificCredRestriction.isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("specificCredRestriction=");
                b.append(serializableSpecificCredRestrictionToString(r.specificCredRestriction));
                space = true;
            }
            if (r.privTypeRestriction != null && !r.privTypeRestriction.isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("privTypeRestriction=");
                b.append(privTypeRestrictionToString(r.privTypeRestriction));
                space = true;
            }
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String specificCredRestrictionToString(@CheckForNull SpecificCredRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SpecificCredRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" creds=[");
            {
                boolean first = true;
                for (Cred c : r.getCreds()) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(c.getUnid());
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String serializableSpecificCredRestrictionToString(@CheckForNull SerializableSpecificCredRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SerializableSpecificCredRestriction[");
        {
            // Each cred reference is formatted through evtCredRefToString rather than by unid,
            // because these entries are references, not Cred objects.
            b.append("invert=" + r.invert);
            b.append(" creds=[");
            {
                boolean first = true;
                for (EvtCredRef c : r.creds) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(evtCredRefToString(c));
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String generalCredHolderRestrictionToString(@CheckForNull GeneralCredHolderRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("GeneralCredHolderRestriction[");
        {
            boolean space = false;
            if (r.getSpecificCredHolderRestriction() != null && !r.getSpecificCredHolderRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("specificCredHolderRestriction=");
                b.append(specificCredHolderRestrictionToString(r.getSpecificCredHolderRestriction()));
                space = true;
            }
            if (r.getLookupCredHolderRestriction() != null && !r.getLookupCredHolderRestriction().isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("lookupCredHolderRestriction=");
                b.append(lookupCredHolderRestrictionToString(r.getLookupCredHolderRestriction()));
                space = true;
            }
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String serializableGeneralCredHolderRestrictionsToString(@CheckForNull List<SerializableGeneralCredHolderRestriction> list) {
        if (list == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("[");
        {
            boolean first = true;
            for (SerializableGeneralCredHolderRestriction r : list) {
                if (first) {
                    first = false;
                } else {
                    b.append(", ");
                }
                b.append(serializableGeneralCredHolderRestrictionToString(r));
            }
        }
        b.append("]");
        return b.toString();
    }

    /**
     * Only the specific-holder part exists in the serializable holder form. An object without it
     * prints as "SerializableGeneralCredHolderRestriction[]".
     */
    @NonNull
    public static String serializableGeneralCredHolderRestrictionToString(@CheckForNull SerializableGeneralCredHolderRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SerializableGeneralCredHolderRestriction[");
        {
            boolean space = false;
            if (r.specificCredHolderRestriction != null && !r.specificCredHolderRestriction.isEmpty()) {
                if (space) {
                    b.append(" ");
                }
                b.append("specificCredHolderRestriction=");
                b.append(serializableSpecificCredHolderRestrictionToString(r.specificCredHolderRestriction));
                space = true;
            }
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String specificCredHolderRestrictionToString(@CheckForNull SpecificCredHolderRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SpecificCredHolderRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" credHolders=[");
            {
                boolean first = true;
                for (CredHolder c : r.getCredHolders()) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(c.getUnid());
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String serializableSpecificCredHolderRestrictionToString(@CheckForNull SerializableSpecificCredHolderRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SerializableSpecificCredHolderRestriction[");
        {
            b.append("invert=" + r.invert);
            b.append(" credHolders=[");
            {
                boolean first = true;
                for (EvtCredHolderRef c : r.credHolders) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(evtCredHolderRefToString(c));
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    //z9.drivers.access.SerializableMultiCredDoorAccessRestriction

    @NonNull
    public static String serializableMultiCredDoorAccessRestrictionToString(@CheckForNull SerializableMultiCredDoorAccessRestriction r) {
        // Unlike most builders here, this one appends nothing before the elements list, so the
        // output reads "SerializableMultiCredDoorAccessRestriction[elements=[...]]" with no invert
        // flag.
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SerializableMultiCredDoorAccessRestriction[");
        {
            b.append("elements=[");
            {
                boolean first = true;
                // A null elements list would throw a NullPointerException here, but a null element
                // is printed as "null" by the element formatter.
                for (SerializableMultiCredDoorAccessRestrictionElement e : r.elements) {
                    if (!first) {
                        b.append(",");
                    } else {
                        first = false;
                    }
                    b.append(serializableMultiCredDoorAccessRestrictionElementToString(e));
                }
            }
            b.append("]");
        }
        b.append("]");
        return b.toString();
    }

    //z9.drivers.access.SerializableMultiCredDoorAccessRestrictionElement

    @NonNull
    public static String serializableMultiCredDoorAccessRestrictionElementToString(@CheckForNull SerializableMultiCredDoorAccessRestrictionElement e) {
        if (e == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SerializableMultiCredDoorAccessRestrictionElement[");
        {
            // Each optional part carries its own leading space, so an element with neither type
            // set prints as "SerializableMultiCredDoorAccessRestrictionElement[ credCount=2]",
            // with a space right after the bracket.
            if (e.credType != null) {
                b.append(" credType=" + evtCredTypeRefToString(e.credType));
            }
            if (e.credHolderType != null) {
                b.append(" credHolderType=" + evtCredHolderTypeRefToString(e.credHolderType));
            }
            // credCount is always printed, even when it is zero, because it is not a null-checked
            // reference.
            b.append(" credCount=" + e.credCount);
        }
        b.append("]");
        return b.toString();
    }

    @NonNull
    public static String schedRestrictionToString(@CheckForNull SchedRestriction r) {
        if (r == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        b.append("SchedRestriction[");
        {
            b.append("invert=" + r.getInvert());
            b.append(" sched=");
            // Unlike the group and ancestor forms, a missing schedule is printed as the word null,
            // so "sched=null" and a real unid stay easy to tell apart.
            if (r.getSched() != null) {
                b.append(r.getSched().getUnid());
            } else {
                b.append("null");
            }
            // level is shown only when present, so its absence from the output means getLevel()
            // returned null.
            if (r.getLevel() != null) {
                b.append(" level=" + r.getLevel());
            }
        }
        b.append("]");
        return b.toString();
    }
}
