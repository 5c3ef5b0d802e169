package z9.drivers.policy.executors.embeddedscript;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import org.luaj.vm2.LuaTable;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.cred.Cred;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivType;
import z9.om.cred.priv.PrivTypeRestriction;
import z9.om.cred.priv.RolePrivBinding;
import z9.om.cred.priv.RolePrivExclusion;
import z9.om.cred.priv.SpecificPrivRestriction;
import z9.om.cred.priv.app.permissions.DataPermission;
import z9.om.cred.priv.app.permissions.Permission;
import z9.om.cred.priv.app.permissions.PermissionType;
import z9.om.cred.state.ControlledAreaState;
import z9.om.cred.state.ControlledAreaStateRecord;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.cred.state.CredState;
import z9.om.cred.state.CredStateRecord;
import z9.om.cred.state.DoorPersistentState;
import z9.om.cred.state.DoorStateRecord;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderEmail;
import z9.om.credholder.CredHolderPhone;
import z9.om.credholder.CredHolderPhoto;
import z9.om.credholder.CredHolderPhotoConfig;
import z9.om.credholder.CredHolderPrivBinding;
import z9.om.credholder.CredHolderPrivExclusion;
import z9.om.credholder.CredHolderSignature;
import z9.om.credholder.CredHolderStreetAddr;
import z9.om.credholder.CredHolderType;
import z9.om.credholder.Dept;

/**
 * Converts domain objects into Lua tables.
 */
@Obfuscate public class Domain2LuaAuto {
    /**
     * Returns null for a null input. Every converter in this class follows this rule, so nested
     * calls can pass through possibly-null getters without checking first.
     */
    public static final LuaTable toLuaTable(@CheckForNull PrivTypeRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        // A null collection leaves the "privTypes" key out entirely. An empty collection still
        // sets it, to an empty table. Scripts can tell "not given" apart from "given but empty".
        if (o.getPrivTypes() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            // Lua sequences start at index 1, so the counter starts at 1 and goes up by one per
            // element. Scripts can then use the length operator and ipairs on the result. Three
            // entries land at keys 1, 2 and 3.
            for (PrivType e : o.getPrivTypes()) {
                set(a, i++, e);}
            set(t, "privTypes", a);}
        set(t, "invert", o.getInvert());
        return t;}

    /**
     * Timestamps are passed through String.valueOf. If a getter returns a null object, the key
     * holds the text "null" rather than being left out, and scripts need to check for that text.
     */
    public static final LuaTable toLuaTable(@CheckForNull RolePrivBinding o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "effective", String.valueOf(o.getEffective()));
        set(t, "expires", String.valueOf(o.getExpires()));
        set(t, "nodeRestriction", toLuaTable(o.getNodeRestriction()));
        set(t, "partitionRestriction", toLuaTable(o.getPartitionRestriction()));
        set(t, "accountRestriction", toLuaTable(o.getAccountRestriction()));
        set(t, "locRestriction", toLuaTable(o.getLocRestriction()));
        set(t, "schedRestriction", toLuaTable(o.getSchedRestriction()));
        set(t, "priv", toLuaTable_AsRef(o.getPriv(), "Priv"));
        set(t, "devAsDoorAccessPriv", toLuaTable_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
        set(t, "doorAccessModifiers", toLuaTable(o.getDoorAccessModifiers()));
        set(t, "threatLvlRestriction", toLuaTable(o.getThreatLvlRestriction()));
        set(t, "appAccessModifiers", toLuaTable(o.getAppAccessModifiers()));
        set(t, "tag", o.getTag());
        set(t, "uuid", o.getUuid());
        set(t, "externalId", o.getExternalId());
        set(t, "unid", o.getUnid());
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull RolePrivExclusion o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "effective", String.valueOf(o.getEffective()));
        set(t, "expires", String.valueOf(o.getExpires()));
        set(t, "devAsDoorAccessPriv", toLuaTable_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
        set(t, "priv", toLuaTable_AsRef(o.getPriv(), "Priv"));
        set(t, "unid", o.getUnid());
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull SpecificPrivRestriction o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        if (o.getPrivs() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            // Each privilege is written as a "Priv" reference rather than a full table, so the
            // restriction's size does not depend on how large each privilege is.
            for (Priv e : o.getPrivs()) {
                set(a, i++, toLuaTable_AsRef(e, "Priv"));}
            set(t, "privs", a);}
        set(t, "invert", o.getInvert());
        return t;}

    /**
     * Builds the table in two steps. First come the keys every Permission has, then any keys
     * specific to its permissionType. The subtype keys are added to the same table, so scripts see
     * one flat table rather than a nested one.
     */
    public static final LuaTable toLuaTable(@CheckForNull Permission o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "permissionType", o.getPermissionType());
        set(t, "intValue", o.getIntValue());
        set(t, "allow", o.getAllow());
        // ADMIN and APP_PRIV_ROLE permissions get only the four shared keys set above. The empty
        // branch makes it visible that these types were considered and have no extra fields here.
        if ((o.getPermissionType() == PermissionType.ADMIN) || (o.getPermissionType() == PermissionType.APP_PRIV_ROLE)) {
            ;}
        else if (o.getPermissionType() == PermissionType.DATA) {
            // Only DATA permissions carry the create, read, update, delete and assign flags, so
            // the cast happens only after the type check. Moving it outside this branch would try
            // to cast other permission kinds to DataPermission.
            DataPermission oCast = ObjectModel.proxySafeCast(o, DataPermission.class);
            set(t, "allowCreate", oCast.getAllowCreate());
            set(t, "allowRead", oCast.getAllowRead());
            set(t, "allowUpdate", oCast.getAllowUpdate());
            set(t, "allowDelete", oCast.getAllowDelete());
            set(t, "allowAssign", oCast.getAllowAssign());}
        else if ((o.getPermissionType() == PermissionType.DEV_ACTION) || (o.getPermissionType() == PermissionType.DOOR_MODE) || (o.getPermissionType() == PermissionType.MODULE) || (o.getPermissionType() == PermissionType.POLICY_TEMPLATE) || (o.getPermissionType() == PermissionType.REPORT_TEMPLATE) || (o.getPermissionType() == PermissionType.VIDEO)) {
            // These permission types also get only the shared keys. Any type not named in any
            // branch falls through the same way, so a new PermissionType adds no keys until a
            // branch is written for it.
            ;}
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull ControlledAreaState o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "lastModified", String.valueOf(o.getLastModified()));
        set(t, "occupancy", o.getOccupancy());
        return t;}

    /**
     * State records expose the version and a reference to the object they describe, with the state
     * itself expanded. A script can relate the state back to its owner without the owner being
     * loaded in full.
     */
    public static final LuaTable toLuaTable(@CheckForNull ControlledAreaStateRecord o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "version", o.getVersion());
        set(t, "controlledArea", toLuaTable_AsRef(o.getControlledArea(), "ControlledArea"));
        set(t, "controlledAreaState", toLuaTable(o.getControlledAreaState()));
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull CredHolderStateRecord o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "version", o.getVersion());
        set(t, "credHolder", toLuaTable_AsRef(o.getCredHolder(), "CredHolder"));
        set(t, "credHolderState", toLuaTable(o.getCredHolderState()));
        return t;}

    /**
     * Most timestamps go through String.valueOf, and the counters are passed directly. Referenced
     * door, device and area objects are written as references only.
     */
    public static final LuaTable toLuaTable(@CheckForNull CredState o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "lastModified", String.valueOf(o.getLastModified()));
        set(t, "accessGrantedDate", String.valueOf(o.getAccessGrantedDate()));
        set(t, "accessGrantedDoor", toLuaTable_AsRef(o.getAccessGrantedDoor(), "Door"));
        set(t, "commandGrantedDate", String.valueOf(o.getCommandGrantedDate()));
        set(t, "commandGrantedDev", toLuaTable_AsRef(o.getCommandGrantedDev(), "Dev"));
        set(t, "controlledArea", toLuaTable_AsRef(o.getControlledArea(), "ControlledArea"));
        set(t, "inControlledArea", o.getInControlledArea());
        set(t, "useCount", o.getUseCount());
        set(t, "freeApbPass", o.getFreeApbPass());
        set(t, "consecutivePinErrors", o.getConsecutivePinErrors());
        set(t, "consecutiveAccessDenieds", o.getConsecutiveAccessDenieds());
        set(t, "loginGrantedDate", String.valueOf(o.getLoginGrantedDate()));
        set(t, "loginDeniedDate", String.valueOf(o.getLoginDeniedDate()));
        set(t, "consecutiveLoginPasswordErrors", o.getConsecutiveLoginPasswordErrors());
        set(t, "consecutiveLoginDenieds", o.getConsecutiveLoginDenieds());
        set(t, "monotonicCounter", o.getMonotonicCounter());
        set(t, "deviceIdHash", o.getDeviceIdHash());
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull CredStateRecord o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "version", o.getVersion());
        set(t, "cred", toLuaTable_AsRef(o.getCred(), "Cred"));
        set(t, "credState", toLuaTable(o.getCredState()));
        return t;}

    /**
     * The locker and mantrap occupants are written as references. The credential number is turned
     * into text through String.valueOf, while the id number and facility code are passed as they
     * are.
     */
    public static final LuaTable toLuaTable(@CheckForNull DoorPersistentState o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "lastModified", String.valueOf(o.getLastModified()));
        set(t, "storageLockerOccupiedBy", toLuaTable_AsRef(o.getStorageLockerOccupiedBy(), "Cred"));
        set(t, "storageLockerOccupiedByCredNum", String.valueOf(o.getStorageLockerOccupiedByCredNum()));
        set(t, "storageLockerOccupiedByIdNum", o.getStorageLockerOccupiedByIdNum());
        set(t, "storageLockerOccupiedByFacilityCode", o.getStorageLockerOccupiedByFacilityCode());
        set(t, "mantrapOccupiedBy", toLuaTable_AsRef(o.getMantrapOccupiedBy(), "Cred"));
        set(t, "mantrapOccupiedByCredHolder", toLuaTable_AsRef(o.getMantrapOccupiedByCredHolder(), "CredHolder"));
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull DoorStateRecord o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "version", o.getVersion());
        set(t, "door", toLuaTable_AsRef(o.getDoor(), "Door"));
        set(t, "doorState", toLuaTable(o.getDoorState()));
        return t;}

    /**
     * Covers the holder's own fields, its owned sub-records and references to related objects.
     * Related top-level objects such as partition, account, node, type, org, department, photo,
     * signature, credential design and creds become references. Owned records such as emails,
     * phones, addresses, privilege bindings and exclusions are expanded.
     */
    public static final LuaTable toLuaTable(@CheckForNull CredHolder o) {
        if (o == null) return null;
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
        set(t, "node", toLuaTable_AsRef(o.getNode(), "Node"));
        set(t, "unid", o.getUnid());
        set(t, "comments", o.getComments());
        set(t, "idNum", o.getIdNum());
        set(t, "first", o.getFirst());
        set(t, "middle", o.getMiddle());
        set(t, "last", o.getLast());
        set(t, "autoSetName", o.getAutoSetName());
        set(t, "credHolderType", toLuaTable_AsRef(o.getCredHolderType(), "CredHolderType"));
        set(t, "lifecycle", o.getLifecycle());
        set(t, "enabled", o.getEnabled());
        set(t, "disabledReason", o.getDisabledReason());
        set(t, "title", o.getTitle());
        set(t, "org", toLuaTable_AsRef(o.getOrg(), "Org"));
        set(t, "dept", toLuaTable_AsRef(o.getDept(), "Dept"));
        set(t, "username", o.getUsername());
        // Emails, phones and street addresses are owned by the holder, so each one is expanded in
        // full. A null list omits its key, and an empty list yields an empty table.
        if (o.getEmails() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            for (CredHolderEmail e : o.getEmails()) {
                set(a, i++, toLuaTable(e));}
            set(t, "emails", a);}
        if (o.getPhones() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            for (CredHolderPhone e : o.getPhones()) {
                set(a, i++, toLuaTable(e));}
            set(t, "phones", a);}
        if (o.getStreetAddrs() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            for (CredHolderStreetAddr e : o.getStreetAddrs()) {
                set(a, i++, toLuaTable(e));}
            set(t, "streetAddrs", a);}
        set(t, "birthDate", String.valueOf(o.getBirthDate()));
        set(t, "effective", String.valueOf(o.getEffective()));
        set(t, "expires", String.valueOf(o.getExpires()));
        set(t, "driversLicenseNum", o.getDriversLicenseNum());
        set(t, "licensePlateNum", o.getLicensePlateNum());
        set(t, "ssn", o.getSsn());
        set(t, "eyes", o.getEyes());
        set(t, "hair", o.getHair());
        set(t, "height", o.getHeight());
        set(t, "sex", o.getSex());
        set(t, "photo", toLuaTable_AsRef(o.getPhoto(), "CredHolderPhoto"));
        set(t, "signature", toLuaTable_AsRef(o.getSignature(), "CredHolderSignature"));
        set(t, "customData", toLuaTable(o.getCustomData()));
        set(t, "doorAccessModifiers", toLuaTable(o.getDoorAccessModifiers()));
        set(t, "escortByRestriction", toLuaTable(o.getEscortByRestriction()));
        // Bindings and exclusions are converted with their own overloads, which give the same keys
        // as the role variants. Scripts can read holder and role privileges the same way.
        if (o.getPrivBindings() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            for (CredHolderPrivBinding e : o.getPrivBindings()) {
                set(a, i++, toLuaTable(e));}
            set(t, "privBindings", a);}
        if (o.getPrivExclusions() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            for (CredHolderPrivExclusion e : o.getPrivExclusions()) {
                set(a, i++, toLuaTable(e));}
            set(t, "privExclusions", a);}
        set(t, "name", o.getName());
        set(t, "language", o.getLanguage());
        set(t, "pin", o.getPin());
        set(t, "pinUnique", o.getPinUnique());
        set(t, "credDesign", toLuaTable_AsRef(o.getCredDesign(), "CredDesign"));
        set(t, "duressPinAlgorithm", o.getDuressPinAlgorithm());
        set(t, "duressPinAlgorithmInput", o.getDuressPinAlgorithmInput());
        set(t, "duressPin", o.getDuressPin());
        set(t, "allowedPrivTypes", toLuaTable(o.getAllowedPrivTypes()));
        set(t, "appAccessModifiers", toLuaTable(o.getAppAccessModifiers()));
        if (o.getCreds() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            // Creds are written as references with the type name "Cred", not expanded. The
            // holder's table stays bounded in size, and a cred that points back to its holder does
            // not recurse.
            for (Cred e : o.getCreds()) {
                set(a, i++, toLuaTable_AsRef(e, "Cred"));}
            set(t, "creds", a);}
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull CredHolderEmail o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "type", o.getType());
        set(t, "emailAddress", o.getEmailAddress());
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull CredHolderPhone o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "type", o.getType());
        set(t, "phoneNumber", o.getPhoneNumber());
        set(t, "mobileDeviceLink", o.getMobileDeviceLink());
        set(t, "mobileDevice", toLuaTable_AsRef(o.getMobileDevice(), "MobileDevice"));
        return t;}

    /**
     * Uses the same key set as CredHolderSignature, so photo and signature tables can be handled
     * by the same script code. The image is expanded, while the account is only referenced.
     */
    public static final LuaTable toLuaTable(@CheckForNull CredHolderPhoto o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "tag", o.getTag());
        set(t, "uuid", o.getUuid());
        set(t, "version", o.getVersion());
        set(t, "image", toLuaTable(o.getImage()));
        set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull CredHolderPhotoConfig o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "aspectRatio", o.getAspectRatio());
        return t;}

    /**
     * Uses the same key set as the RolePrivBinding conversion. A change to one should be mirrored
     * in the other, or scripts that handle both will see different shapes.
     */
    public static final LuaTable toLuaTable(@CheckForNull CredHolderPrivBinding o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "effective", String.valueOf(o.getEffective()));
        set(t, "expires", String.valueOf(o.getExpires()));
        set(t, "nodeRestriction", toLuaTable(o.getNodeRestriction()));
        set(t, "partitionRestriction", toLuaTable(o.getPartitionRestriction()));
        set(t, "accountRestriction", toLuaTable(o.getAccountRestriction()));
        set(t, "locRestriction", toLuaTable(o.getLocRestriction()));
        set(t, "schedRestriction", toLuaTable(o.getSchedRestriction()));
        set(t, "priv", toLuaTable_AsRef(o.getPriv(), "Priv"));
        set(t, "devAsDoorAccessPriv", toLuaTable_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
        set(t, "doorAccessModifiers", toLuaTable(o.getDoorAccessModifiers()));
        set(t, "threatLvlRestriction", toLuaTable(o.getThreatLvlRestriction()));
        set(t, "appAccessModifiers", toLuaTable(o.getAppAccessModifiers()));
        set(t, "tag", o.getTag());
        set(t, "uuid", o.getUuid());
        set(t, "externalId", o.getExternalId());
        set(t, "unid", o.getUnid());
        return t;}

    /**
     * Uses the same key set as the RolePrivExclusion conversion, and the two should be changed
     * together.
     */
    public static final LuaTable toLuaTable(@CheckForNull CredHolderPrivExclusion o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "effective", String.valueOf(o.getEffective()));
        set(t, "expires", String.valueOf(o.getExpires()));
        set(t, "devAsDoorAccessPriv", toLuaTable_AsRef(o.getDevAsDoorAccessPriv(), "Dev"));
        set(t, "priv", toLuaTable_AsRef(o.getPriv(), "Priv"));
        set(t, "unid", o.getUnid());
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull CredHolderSignature o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "tag", o.getTag());
        set(t, "uuid", o.getUuid());
        set(t, "version", o.getVersion());
        set(t, "image", toLuaTable(o.getImage()));
        set(t, "account", toLuaTable_AsRef(o.getAccount(), "Account"));
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull CredHolderStreetAddr o) {
        if (o == null) return null;
        LuaTable t = new LuaTable();
        set(t, "unid", o.getUnid());
        set(t, "type", o.getType());
        set(t, "streetAddr", toLuaTable(o.getStreetAddr()));
        return t;}

    public static final LuaTable toLuaTable(@CheckForNull CredHolderType o) {
        if (o == null) return null;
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
        set(t, "comments", o.getComments());
        set(t, "doorAccessModifiers", toLuaTable(o.getDoorAccessModifiers()));
        set(t, "appAccessModifiers", toLuaTable(o.getAppAccessModifiers()));
        return t;}

    /**
     * A department table holds the audit fields, the owner references, and its place in the
     * hierarchy through the parent and children references.
     */
    public static final LuaTable toLuaTable(@CheckForNull Dept o) {
        if (o == null) return null;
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
        set(t, "comments", o.getComments());
        set(t, "parent", toLuaTable_AsRef(o.getParent(), "Dept"));
        if (o.getChildren() != null) {
            LuaTable a = new LuaTable();
            int i = 1;
            // Children and the parent are written as "Dept" references rather than full tables.
            // Converting one department therefore never walks the rest of the department tree.
            for (Dept e : o.getChildren()) {
                set(a, i++, toLuaTable_AsRef(e, "Dept"));}
            set(t, "children", a);}
        return t;}
}
