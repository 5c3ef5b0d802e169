package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import org.luaj.vm2.LuaTable;
import z9.obfuscation.Obfuscate;
import z9.om.evt.EvtCategory;
import z9.om.evt.EvtCategoryRestriction;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCodeAndSubCode;
import z9.om.evt.EvtCodeAndSubCodeRestriction;
import z9.om.evt.EvtCodeRestriction;
import z9.om.evt.EvtCredHolderPhotoRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredHolderTypeRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtCredTemplateRef;
import z9.om.evt.EvtCredTypeRef;
import z9.om.evt.EvtDelta;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtEvtGroupRef;
import z9.om.evt.EvtExternalSystemRef;
import z9.om.evt.EvtGroup;
import z9.om.evt.EvtGroupRestriction;
import z9.om.evt.EvtHolRef;
import z9.om.evt.EvtIncidentElementRef;
import z9.om.evt.EvtIncidentRef;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.evt.EvtLocRef;
import z9.om.evt.EvtLocTypeRef;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtModifiersRestriction;
import z9.om.evt.EvtNodeRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.evt.EvtPolicyRef;
import z9.om.evt.EvtPrivRef;
import z9.om.evt.EvtRestriction;
import z9.om.evt.EvtSchedRef;
import z9.om.evt.EvtSchedRestriction;
import z9.om.evt.EvtSeverity;
import z9.om.evt.EvtSeverityRestriction;
import z9.om.evt.EvtSiteRef;
import z9.om.evt.EvtSubCode;
import z9.om.evt.EvtSubCodeRestriction;
import z9.om.evt.EvtVideoClipRef;
import z9.om.sched.Sched;

/*
 * Converts event restriction, event group and event reference objects into Lua tables.
 */
@Obfuscate
public class Domain2LuaAuto {


    /**
     * Turns each event type into a Lua table for embedded scripts. Every overload returns null for
     * null input, so a nested getter that returns null goes to set as a null table. Which overload
     * runs is fixed at compile time by the getter's declared return type. If a getter's return
     * type changes, a nested call may pick a different overload, or stop compiling, without any
     * change here.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtCategoryRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        // A null list leaves "evtCategories" unset, while an empty list stores an empty table.
        // Scripts can therefore tell "not given" apart from "given but empty", which matters
        // alongside emptyIsNone.
        if(o. getEvtCategories() == null ) { }else{
            // Indices start at 1 so the table is a Lua sequence that ipairs and # can walk. Three
            // categories become keys 1, 2 and 3. Elements go in as-is, in iteration order, and
            // duplicates are kept.
            LuaTable a = new LuaTable(); int i = 1; for(EvtCategory e: o. getEvtCategories()) set(a, i ++, e);
            set(t,"evtCategories",a);
        }

        set(t,"invert",o. getInvert());

        set(t,"emptyIsNone",o. getEmptyIsNone());
        return t;
    }


    /**
     * Same shape as the category restriction: an optional sequence plus the invert and emptyIsNone
     * flags.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtCodeAndSubCodeRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        // Absent list means no key. Empty list means an empty table.
        if(o. getEvtCodeAndSubCodes() == null ) { }else{
            LuaTable a = new LuaTable(); int i = 1; for(EvtCodeAndSubCode e: o. getEvtCodeAndSubCodes()) set(a, i ++, e);
            set(t,"evtCodeAndSubCodes",a);
        }

        set(t,"invert",o. getInvert());

        set(t,"emptyIsNone",o. getEmptyIsNone());
        return t;
    }


    /**
     * Same shape as the category restriction, over event codes.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtCodeRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        // A null list leaves "evtCodes" out of the table entirely.
        if(o. getEvtCodes() == null ) { }else{
            LuaTable a = new LuaTable(); int i = 1; for(EvtCode e: o. getEvtCodes()) set(a, i ++, e);
            set(t,"evtCodes",a);
        }

        set(t,"invert",o. getInvert());

        set(t,"emptyIsNone",o. getEmptyIsNone());
        return t;
    }


    /**
     * Holds only the unid.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtCredHolderPhotoRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());
        return t;
    }


    /**
     * The nested type and photo references are converted through their own overloads, so each is a
     * sub-table, or null when absent.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtCredHolderRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"last",o. getLast());

        set(t,"first",o. getFirst());

        set(t,"middle",o. getMiddle());

        set(t,"idNum",o. getIdNum());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());

        set(t,"credHolderTypeRef",toLuaTable(o. getCredHolderTypeRef()));

        set(t,"lifecycle",o. getLifecycle());

        set(t,"name",o. getName());

        set(t,"photo",toLuaTable(o. getPhoto()));
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtCredHolderTypeRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    /**
     * Several fields are nested references converted by their own overloads. Two numeric fields
     * are passed as text.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtCredRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"credTemplateRef",toLuaTable(o. getCredTemplateRef()));

        set(t,"credTypeRef",toLuaTable(o. getCredTypeRef()));

        set(t,"lifecycle",o. getLifecycle());

        set(t,"idNum",o. getIdNum());

        set(t,"name",o. getName());

        set(t,"credNum",String.valueOf(o. getCredNum()));

        set(t,"facilityCode",o. getFacilityCode());

        set(t,"issueCode",String.valueOf(o. getIssueCode()));

        set(t,"username",o. getUsername());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());

        set(t,"last",o. getLast());

        set(t,"first",o. getFirst());

        set(t,"middle",o. getMiddle());
        // A null label list leaves "labels" unset. Otherwise labels fill a 1-based sequence in
        // iteration order.
        if(o. getLabels() == null ) { }else{
            LuaTable a = new LuaTable(); int i = 1; for(String e: o. getLabels()) set(a, i ++, e);
            set(t,"labels",a);
        }
        return t;
    }


    /**
     * "allowedPrivTypes" is converted by whichever overload matches the getter's declared type.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtCredTemplateRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());

        set(t,"allowedPrivTypes",toLuaTable(o. getAllowedPrivTypes()));
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtCredTypeRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    /**
     * The event group is passed through the reference form tagged "EvtGroup" rather than converted
     * as a full group. The colours are converted by their own overloads.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtDelta o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"suppress",o. getSuppress());

        set(t,"priority",o. getPriority());

        set(t,"severity",o. getSeverity());

        set(t,"evtGroup",toLuaTable_AsRef(o.getEvtGroup(), "EvtGroup"));

        set(t,"fgColor",toLuaTable(o. getFgColor()));

        set(t,"bgColor",toLuaTable(o. getBgColor()));

        set(t,"externalEvtCodeText",o. getExternalEvtCodeText());

        set(t,"externalSubCodeText",o. getExternalSubCodeText());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtDevRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"address",o. getAddress());

        set(t,"logicalAddress",o. getLogicalAddress());

        set(t,"devPlatform",o. getDevPlatform());

        set(t,"devType",o. getDevType());

        set(t,"externalDevTypeText",o. getExternalDevTypeText());

        set(t,"externalDevTypeId",o. getExternalDevTypeId());

        set(t,"devSubType",o. getDevSubType());

        set(t,"devMod",o. getDevMod());

        set(t,"devAddrSpace",o. getDevAddrSpace());

        set(t,"externalDevModText",o. getExternalDevModText());

        set(t,"externalDevModId",o. getExternalDevModId());

        set(t,"devUse",o. getDevUse());

        set(t,"zoneType",o. getZoneType());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());

        set(t,"externalId",o. getExternalId());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtEvtGroupRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtExternalSystemRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"externalSystemType",o. getExternalSystemType());

        set(t,"externalSystemVersion",o. getExternalSystemVersion());

        set(t,"externalSystemId",o. getExternalSystemId());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    /**
     * Converts a whole group. "created" and "lastModified" are stored through String.valueOf, so
     * scripts see text rather than a native value. Partition, account and node go through the
     * reference form, each tagged with its type name.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtGroup o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"version",o. getVersion());

        set(t,"created",String.valueOf(o. getCreated()));

        set(t,"createdBy",o. getCreatedBy());

        set(t,"lastModified",String.valueOf(o. getLastModified()));

        set(t,"lastModifiedBy",o. getLastModifiedBy());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());

        set(t,"partition",toLuaTable_AsRef(o.getPartition(), "Partition"));

        set(t,"account",toLuaTable_AsRef(o.getAccount(), "Account"));

        set(t,"name",o. getName());

        set(t,"node",toLuaTable_AsRef(o.getNode(), "Node"));

        set(t,"unid",o. getUnid());

        set(t,"comments",o. getComments());
        return t;
    }


    /**
     * Each group in the list is reduced to its reference form tagged "EvtGroup", not converted
     * with the full EvtGroup overload. Scripts therefore see only reference fields here.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtGroupRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        // A null list leaves "evtGroups" unset. An empty list gives an empty sequence.
        if(o. getEvtGroups() == null ) { }else{
            LuaTable a = new LuaTable(); int i = 1; for(EvtGroup e: o. getEvtGroups()) set(a, i ++, toLuaTable_AsRef(e, "EvtGroup"));
            set(t,"evtGroups",a);
        }

        set(t,"invert",o. getInvert());

        set(t,"emptyIsNone",o. getEmptyIsNone());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtHolRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    /**
     * Holds only the unid.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtIncidentElementRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtIncidentRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtKeypadCommandRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtLocRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"locTypeRef",toLuaTable(o. getLocTypeRef()));

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());

        set(t,"GPSLoc",toLuaTable(o. getGPSLoc()));

        set(t,"GPSExtent",toLuaTable(o. getGPSExtent()));

        set(t,"streetAddr",toLuaTable(o. getStreetAddr()));
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtLocTypeRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    /**
     * Each flag is copied one-to-one under the getter's name. A new modifier needs its own line
     * here, or scripts will not see it.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtModifiers o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"apb",o. getApb());

        set(t,"hostGrant",o. getHostGrant());

        set(t,"duress",o. getDuress());

        set(t,"watch",o. getWatch());

        set(t,"startup",o. getStartup());

        set(t,"defaultValue",o. getDefaultValue());

        set(t,"scheduled",o. getScheduled());

        set(t,"triggered",o. getTriggered());

        set(t,"override",o. getOverride());

        set(t,"armed",o. getArmed());

        set(t,"inaccurateHwTime",o. getInaccurateHwTime());

        set(t,"nonRealTime",o. getNonRealTime());

        set(t,"usedCard",o. getUsedCard());

        set(t,"usedPin",o. getUsedPin());

        set(t,"usedUsername",o. getUsedUsername());

        set(t,"usedPassword",o. getUsedPassword());

        set(t,"usedBio",o. getUsedBio());

        set(t,"credPresentation",o. getCredPresentation());

        set(t,"escort",o. getEscort());

        set(t,"bioTechnology",o. getBioTechnology());

        set(t,"facilityCodeOnly",o. getFacilityCodeOnly());

        set(t,"usedIdNum",o. getUsedIdNum());

        set(t,"emergency",o. getEmergency());

        set(t,"offlineBehavior",o. getOfflineBehavior());
        return t;
    }


    /**
     * Both parts are optional. A null part goes through its overload as null.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtModifiersRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"evtModifiers",toLuaTable(o.getEvtModifiers()));

        set(t,"credPresentationRestriction",toLuaTable(o.getCredPresentationRestriction()));
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtNodeRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"nodeId",o. getNodeId());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtPartitionRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtPolicyRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtPrivRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"privType",o. getPrivType());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    /**
     * Every sub-restriction is converted independently, and any of them may be null. Only
     * emptyIsNone is copied directly at this level. Sub-restrictions carry their own invert and
     * emptyIsNone values, which are not merged into this table.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"evtCodeRestriction",toLuaTable(o.getEvtCodeRestriction()));

        set(t,"evtSubCodeRestriction",toLuaTable(o.getEvtSubCodeRestriction()));

        set(t,"evtSeverityRestriction",toLuaTable(o.getEvtSeverityRestriction()));

        set(t,"evtPriorityRestriction",toLuaTable(o.getEvtPriorityRestriction()));

        set(t,"evtGroupRestriction",toLuaTable(o.getEvtGroupRestriction()));

        set(t,"evtModifiersRestriction",toLuaTable(o.getEvtModifiersRestriction()));

        set(t,"generalDevRestriction",toLuaTable(o.getGeneralDevRestriction()));

        set(t,"generalCredRestriction",toLuaTable(o.getGeneralCredRestriction()));

        set(t,"hwTimeRestriction",toLuaTable(o.getHwTimeRestriction()));

        set(t,"generalCredHolderRestriction",toLuaTable(o.getGeneralCredHolderRestriction()));

        set(t,"evtCodeAndSubCodeRestriction",toLuaTable(o.getEvtCodeAndSubCodeRestriction()));

        set(t,"evtCategoryRestriction",toLuaTable(o.getEvtCategoryRestriction()));

        set(t,"emptyIsNone",o. getEmptyIsNone());

        set(t,"locRestriction",toLuaTable(o.getLocRestriction()));

        set(t,"accountRestriction",toLuaTable(o.getAccountRestriction()));

        set(t,"partitionRestriction",toLuaTable(o.getPartitionRestriction()));

        set(t,"schedRestriction",toLuaTable(o.getSchedRestriction()));
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtSchedRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"invert",o. getInvert());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());

        set(t,"externalId",o. getExternalId());
        return t;
    }


    /**
     * Unlike most list restrictions here, this one carries only invert, with no emptyIsNone key.
     * Each schedule is reduced to its reference form tagged "Sched".
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtSchedRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        // A null schedule list leaves "scheds" unset.
        if(o. getScheds() == null ) { }else{
            LuaTable a = new LuaTable(); int i = 1; for(Sched e: o. getScheds()) set(a, i ++, toLuaTable_AsRef(e, "Sched"));
            set(t,"scheds",a);
        }

        set(t,"invert",o. getInvert());
        return t;
    }


    /**
     * Same shape as the category restriction, over severities.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtSeverityRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        // A null list leaves "evtSeverities" unset. Elements are stored as-is from index 1.
        if(o. getEvtSeverities() == null ) { }else{
            LuaTable a = new LuaTable(); int i = 1; for(EvtSeverity e: o. getEvtSeverities()) set(a, i ++, e);
            set(t,"evtSeverities",a);
        }

        set(t,"invert",o. getInvert());

        set(t,"emptyIsNone",o. getEmptyIsNone());
        return t;
    }


    public static final LuaTable toLuaTable(@CheckForNull EvtSiteRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"name",o. getName());

        set(t,"externalId",o. getExternalId());

        set(t,"tag",o. getTag());

        set(t,"uuid",o. getUuid());
        return t;
    }


    /**
     * Same shape as the category restriction, over sub-codes.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtSubCodeRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        // A null list leaves "evtSubCodes" unset. An empty list gives an empty table.
        if(o. getEvtSubCodes() == null ) { }else{
            LuaTable a = new LuaTable(); int i = 1; for(EvtSubCode e: o. getEvtSubCodes()) set(a, i ++, e);
            set(t,"evtSubCodes",a);
        }

        set(t,"invert",o. getInvert());

        set(t,"emptyIsNone",o. getEmptyIsNone());
        return t;
    }


    /**
     * Copies the unid, path and clip id. No other clip data is included.
     */
    public static final LuaTable toLuaTable(@CheckForNull EvtVideoClipRef o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t,"unid",o. getUnid());

        set(t,"path",o. getPath());

        set(t,"clipId",o. getClipId());
        return t;
    }


}
