package z9.om;

import z9.obfuscation.NoObfuscate;

/**
 * Holds nested enums that map property identifiers to their property names,
 * with one enum per object type.
 */
@NoObfuscate
public class ObjPropertyAuto {

    /**
     * Property identifiers for KeypadCommandPriv.
     */
    @NoObfuscate
    public enum KeypadCommandPriv {
        version("version"),
        created("created"),
        createdBy("createdBy"),
        lastModified("lastModified"),
        lastModifiedBy("lastModifiedBy"),
        tag("tag"),
        uuid("uuid"),
        partition("partition"),
        account("account"),
        name("name"),
        node("node"),
        externalSystem("externalSystem"),
        externalId("externalId"),
        unid("unid"),
        comments("comments"),
        enabled("enabled"),
        effective("effective"),
        expires("expires"),
        schedRestriction("schedRestriction"),
        privType("privType"),
        threatLvlRestriction("threatLvlRestriction"),
        elements("elements"),
        num("num");

        public final String propertyName;

        private KeypadCommandPriv(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for KeypadCommandPrivElement.
     */
    @NoObfuscate
    public enum KeypadCommandPrivElement {
        unid("unid"),
        effective("effective"),
        expires("expires"),
        keypadCommand("keypadCommand"),
        keypadCommandGroup("keypadCommandGroup"),
        schedRestriction("schedRestriction"),
        generalDevRestriction("generalDevRestriction"),
        threatLvlRestriction("threatLvlRestriction");

        public final String propertyName;

        private KeypadCommandPrivElement(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for LookupPrivRestriction.
     */
    @NoObfuscate
    public enum LookupPrivRestriction {
        name("name"),
        nameLike("nameLike"),
        tag("tag"),
        uuid("uuid"),
        unid("unid");

        public final String propertyName;

        private LookupPrivRestriction(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for Priv.
     */
    @NoObfuscate
    public enum Priv {
        version("version"),
        created("created"),
        createdBy("createdBy"),
        lastModified("lastModified"),
        lastModifiedBy("lastModifiedBy"),
        tag("tag"),
        uuid("uuid"),
        partition("partition"),
        account("account"),
        name("name"),
        node("node"),
        externalSystem("externalSystem"),
        externalId("externalId"),
        unid("unid"),
        comments("comments"),
        enabled("enabled"),
        effective("effective"),
        expires("expires"),
        schedRestriction("schedRestriction"),
        privType("privType"),
        threatLvlRestriction("threatLvlRestriction");

        public final String propertyName;

        private Priv(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for PrivTypeRestriction.
     */
    @NoObfuscate
    public enum PrivTypeRestriction {
        privTypes("privTypes"),
        invert("invert");

        public final String propertyName;

        private PrivTypeRestriction(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for Role.
     */
    @NoObfuscate
    public enum Role {
        version("version"),
        created("created"),
        createdBy("createdBy"),
        lastModified("lastModified"),
        lastModifiedBy("lastModifiedBy"),
        tag("tag"),
        uuid("uuid"),
        partition("partition"),
        account("account"),
        name("name"),
        node("node"),
        externalSystem("externalSystem"),
        externalId("externalId"),
        unid("unid"),
        comments("comments"),
        enabled("enabled"),
        effective("effective"),
        expires("expires"),
        schedRestriction("schedRestriction"),
        privType("privType"),
        threatLvlRestriction("threatLvlRestriction"),
        privBindings("privBindings"),
        privExclusions("privExclusions");

        public final String propertyName;

        private Role(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for RolePrivBinding.
     */
    @NoObfuscate
    public enum RolePrivBinding {
        effective("effective"),
        expires("expires"),
        nodeRestriction("nodeRestriction"),
        partitionRestriction("partitionRestriction"),
        accountRestriction("accountRestriction"),
        locRestriction("locRestriction"),
        schedRestriction("schedRestriction"),
        priv("priv"),
        devAsDoorAccessPriv("devAsDoorAccessPriv"),
        doorAccessModifiers("doorAccessModifiers"),
        threatLvlRestriction("threatLvlRestriction"),
        appAccessModifiers("appAccessModifiers"),
        tag("tag"),
        uuid("uuid"),
        externalId("externalId"),
        unid("unid");

        public final String propertyName;

        private RolePrivBinding(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for RolePrivExclusion.
     */
    @NoObfuscate
    public enum RolePrivExclusion {
        effective("effective"),
        expires("expires"),
        devAsDoorAccessPriv("devAsDoorAccessPriv"),
        priv("priv"),
        unid("unid");

        public final String propertyName;

        private RolePrivExclusion(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for SpecificPrivRestriction.
     */
    @NoObfuscate
    public enum SpecificPrivRestriction {
        privs("privs"),
        invert("invert");

        public final String propertyName;

        private SpecificPrivRestriction(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for AdminPermission.
     */
    @NoObfuscate
    public enum AdminPermission {
        unid("unid"),
        permissionType("permissionType"),
        intValue("intValue"),
        allow("allow");

        public final String propertyName;

        private AdminPermission(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for AppPrivRolePermission.
     */
    @NoObfuscate
    public enum AppPrivRolePermission {
        unid("unid"),
        permissionType("permissionType"),
        intValue("intValue"),
        allow("allow");

        public final String propertyName;

        private AppPrivRolePermission(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for DataPermission.
     */
    @NoObfuscate
    public enum DataPermission {
        unid("unid"),
        permissionType("permissionType"),
        intValue("intValue"),
        allow("allow"),
        allowCreate("allowCreate"),
        allowRead("allowRead"),
        allowUpdate("allowUpdate"),
        allowDelete("allowDelete"),
        allowAssign("allowAssign");

        public final String propertyName;

        private DataPermission(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for DevActionPermission.
     */
    @NoObfuscate
    public enum DevActionPermission {
        unid("unid"),
        permissionType("permissionType"),
        intValue("intValue"),
        allow("allow");

        public final String propertyName;

        private DevActionPermission(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for DoorModePermission.
     */
    @NoObfuscate
    public enum DoorModePermission {
        unid("unid"),
        permissionType("permissionType"),
        intValue("intValue"),
        allow("allow");

        public final String propertyName;

        private DoorModePermission(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for ModulePermission.
     */
    @NoObfuscate
    public enum ModulePermission {
        unid("unid"),
        permissionType("permissionType"),
        intValue("intValue"),
        allow("allow");

        public final String propertyName;

        private ModulePermission(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for Permission.
     */
    @NoObfuscate
    public enum Permission {
        unid("unid"),
        permissionType("permissionType"),
        intValue("intValue"),
        allow("allow");

        public final String propertyName;

        private Permission(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for PolicyTemplatePermission.
     */
    @NoObfuscate
    public enum PolicyTemplatePermission {
        unid("unid"),
        permissionType("permissionType"),
        intValue("intValue"),
        allow("allow");

        public final String propertyName;

        private PolicyTemplatePermission(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for ReportTemplatePermission.
     */
    @NoObfuscate
    public enum ReportTemplatePermission {
        unid("unid"),
        permissionType("permissionType"),
        intValue("intValue"),
        allow("allow");

        public final String propertyName;

        private ReportTemplatePermission(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for VideoPermission.
     */
    @NoObfuscate
    public enum VideoPermission {
        unid("unid"),
        permissionType("permissionType"),
        intValue("intValue"),
        allow("allow");

        public final String propertyName;

        private VideoPermission(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for ControlledAreaState.
     */
    @NoObfuscate
    public enum ControlledAreaState {
        lastModified("lastModified"),
        occupancy("occupancy");

        public final String propertyName;

        private ControlledAreaState(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for ControlledAreaStateRecord.
     */
    @NoObfuscate
    public enum ControlledAreaStateRecord {
        unid("unid"),
        version("version"),
        controlledArea("controlledArea"),
        controlledAreaState("controlledAreaState");

        public final String propertyName;

        private ControlledAreaStateRecord(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for CredHolderStateRecord.
     */
    @NoObfuscate
    public enum CredHolderStateRecord {
        unid("unid"),
        version("version"),
        credHolder("credHolder"),
        credHolderState("credHolderState");

        public final String propertyName;

        private CredHolderStateRecord(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for CredState.
     */
    @NoObfuscate
    public enum CredState {
        lastModified("lastModified"),
        accessGrantedDate("accessGrantedDate"),
        accessGrantedDoor("accessGrantedDoor"),
        commandGrantedDate("commandGrantedDate"),
        commandGrantedDev("commandGrantedDev"),
        controlledArea("controlledArea"),
        inControlledArea("inControlledArea"),
        useCount("useCount"),
        freeApbPass("freeApbPass"),
        consecutivePinErrors("consecutivePinErrors"),
        consecutiveAccessDenieds("consecutiveAccessDenieds"),
        loginGrantedDate("loginGrantedDate"),
        loginDeniedDate("loginDeniedDate"),
        consecutiveLoginPasswordErrors("consecutiveLoginPasswordErrors"),
        consecutiveLoginDenieds("consecutiveLoginDenieds"),
        monotonicCounter("monotonicCounter"),
        deviceIdHash("deviceIdHash");

        public final String propertyName;

        private CredState(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for CredStateRecord.
     */
    @NoObfuscate
    public enum CredStateRecord {
        unid("unid"),
        version("version"),
        cred("cred"),
        credState("credState");

        public final String propertyName;

        private CredStateRecord(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for DoorPersistentState.
     */
    @NoObfuscate
    public enum DoorPersistentState {
        lastModified("lastModified"),
        storageLockerOccupiedBy("storageLockerOccupiedBy"),
        storageLockerOccupiedByCredNum("storageLockerOccupiedByCredNum"),
        storageLockerOccupiedByIdNum("storageLockerOccupiedByIdNum"),
        storageLockerOccupiedByFacilityCode("storageLockerOccupiedByFacilityCode"),
        mantrapOccupiedBy("mantrapOccupiedBy"),
        mantrapOccupiedByCredHolder("mantrapOccupiedByCredHolder"),
        bruteForceLockoutTier1Count("bruteForceLockoutTier1Count"),
        bruteForceLockoutTier1WindowStart("bruteForceLockoutTier1WindowStart"),
        bruteForceLockoutTier2Count("bruteForceLockoutTier2Count"),
        bruteForceLockoutTier2WindowStart("bruteForceLockoutTier2WindowStart"),
        bruteForceLockedUntil("bruteForceLockedUntil");

        public final String propertyName;

        private DoorPersistentState(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for DoorStateRecord.
     */
    @NoObfuscate
    public enum DoorStateRecord {
        unid("unid"),
        version("version"),
        door("door"),
        doorState("doorState");

        public final String propertyName;

        private DoorStateRecord(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for CredHolder.
     */
    @NoObfuscate
    public enum CredHolder {
        version("version"),
        created("created"),
        createdBy("createdBy"),
        lastModified("lastModified"),
        lastModifiedBy("lastModifiedBy"),
        tag("tag"),
        uuid("uuid"),
        partition("partition"),
        account("account"),
        node("node"),
        unid("unid"),
        comments("comments"),
        idNum("idNum"),
        first("first"),
        middle("middle"),
        last("last"),
        autoSetName("autoSetName"),
        credHolderType("credHolderType"),
        lifecycle("lifecycle"),
        enabled("enabled"),
        disabledReason("disabledReason"),
        title("title"),
        org("org"),
        dept("dept"),
        username("username"),
        emails("emails"),
        phones("phones"),
        streetAddrs("streetAddrs"),
        birthDate("birthDate"),
        effective("effective"),
        expires("expires"),
        driversLicenseNum("driversLicenseNum"),
        licensePlateNum("licensePlateNum"),
        ssn("ssn"),
        eyes("eyes"),
        hair("hair"),
        height("height"),
        sex("sex"),
        photo("photo"),
        signature("signature"),
        customData("customData"),
        doorAccessModifiers("doorAccessModifiers"),
        escortByRestriction("escortByRestriction"),
        privBindings("privBindings"),
        privExclusions("privExclusions"),
        name("name"),
        language("language"),
        pin("pin"),
        pinUnique("pinUnique"),
        credDesign("credDesign"),
        duressPinAlgorithm("duressPinAlgorithm"),
        duressPinAlgorithmInput("duressPinAlgorithmInput"),
        duressPin("duressPin"),
        allowedPrivTypes("allowedPrivTypes"),
        appAccessModifiers("appAccessModifiers"),
        creds("creds");

        public final String propertyName;

        private CredHolder(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for CredHolderEmail.
     */
    @NoObfuscate
    public enum CredHolderEmail {
        unid("unid"),
        type("type"),
        emailAddress("emailAddress");

        public final String propertyName;

        private CredHolderEmail(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for CredHolderPhone.
     */
    @NoObfuscate
    public enum CredHolderPhone {
        unid("unid"),
        type("type"),
        phoneNumber("phoneNumber"),
        mobileDeviceLink("mobileDeviceLink"),
        mobileDevice("mobileDevice");

        public final String propertyName;

        private CredHolderPhone(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for CredHolderPhoto.
     */
    @NoObfuscate
    public enum CredHolderPhoto {
        unid("unid"),
        tag("tag"),
        uuid("uuid"),
        version("version"),
        image("image"),
        account("account");

        public final String propertyName;

        private CredHolderPhoto(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for CredHolderPhotoConfig.
     */
    @NoObfuscate
    public enum CredHolderPhotoConfig {
        aspectRatio("aspectRatio");

        public final String propertyName;

        private CredHolderPhotoConfig(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for CredHolderPrivBinding.
     */
    @NoObfuscate
    public enum CredHolderPrivBinding {
        effective("effective"),
        expires("expires"),
        nodeRestriction("nodeRestriction"),
        partitionRestriction("partitionRestriction"),
        accountRestriction("accountRestriction"),
        locRestriction("locRestriction"),
        schedRestriction("schedRestriction"),
        priv("priv"),
        devAsDoorAccessPriv("devAsDoorAccessPriv"),
        doorAccessModifiers("doorAccessModifiers"),
        threatLvlRestriction("threatLvlRestriction"),
        appAccessModifiers("appAccessModifiers"),
        tag("tag"),
        uuid("uuid"),
        externalId("externalId"),
        unid("unid");

        public final String propertyName;

        private CredHolderPrivBinding(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for CredHolderPrivExclusion.
     */
    @NoObfuscate
    public enum CredHolderPrivExclusion {
        effective("effective"),
        expires("expires"),
        devAsDoorAccessPriv("devAsDoorAccessPriv"),
        priv("priv"),
        unid("unid");

        public final String propertyName;

        private CredHolderPrivExclusion(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for CredHolderSignature.
     */
    @NoObfuscate
    public enum CredHolderSignature {
        unid("unid"),
        tag("tag"),
        uuid("uuid"),
        version("version"),
        image("image"),
        account("account");

        public final String propertyName;

        private CredHolderSignature(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for CredHolderStreetAddr.
     */
    @NoObfuscate
    public enum CredHolderStreetAddr {
        unid("unid"),
        type("type"),
        streetAddr("streetAddr");

        public final String propertyName;

        private CredHolderStreetAddr(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for CredHolderType.
     */
    @NoObfuscate
    public enum CredHolderType {
        version("version"),
        created("created"),
        createdBy("createdBy"),
        lastModified("lastModified"),
        lastModifiedBy("lastModifiedBy"),
        tag("tag"),
        uuid("uuid"),
        partition("partition"),
        account("account"),
        name("name"),
        node("node"),
        unid("unid"),
        comments("comments"),
        doorAccessModifiers("doorAccessModifiers"),
        appAccessModifiers("appAccessModifiers");

        public final String propertyName;

        private CredHolderType(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for Dept.
     */
    @NoObfuscate
    public enum Dept {
        version("version"),
        created("created"),
        createdBy("createdBy"),
        lastModified("lastModified"),
        lastModifiedBy("lastModifiedBy"),
        tag("tag"),
        uuid("uuid"),
        partition("partition"),
        account("account"),
        name("name"),
        node("node"),
        unid("unid"),
        comments("comments"),
        parent("parent"),
        children("children");

        public final String propertyName;

        private Dept(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for GeneralCredHolderRestriction.
     */
    @NoObfuscate
    public enum GeneralCredHolderRestriction {
        specificCredHolderRestriction("specificCredHolderRestriction"),
        lookupCredHolderRestriction("lookupCredHolderRestriction"),
        privTypeRestriction("privTypeRestriction");

        public final String propertyName;

        private GeneralCredHolderRestriction(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for LookupCredHolderRestriction.
     */
    @NoObfuscate
    public enum LookupCredHolderRestriction {
        idNum("idNum"),
        name("name"),
        last("last"),
        first("first"),
        middle("middle"),
        tag("tag"),
        uuid("uuid"),
        unid("unid"),
        customDataRestriction("customDataRestriction"),
        credNum("credNum"),
        lastLike("lastLike"),
        firstLike("firstLike"),
        username("username");

        public final String propertyName;

        private LookupCredHolderRestriction(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for Org.
     */
    @NoObfuscate
    public enum Org {
        version("version"),
        created("created"),
        createdBy("createdBy"),
        lastModified("lastModified"),
        lastModifiedBy("lastModifiedBy"),
        tag("tag"),
        uuid("uuid"),
        partition("partition"),
        account("account"),
        name("name"),
        node("node"),
        unid("unid"),
        comments("comments"),
        parent("parent"),
        children("children");

        public final String propertyName;

        private Org(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for SpecificCredHolderRestriction.
     */
    @NoObfuscate
    public enum SpecificCredHolderRestriction {
        credHolders("credHolders"),
        invert("invert");

        public final String propertyName;

        private SpecificCredHolderRestriction(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for CustomData.
     */
    @NoObfuscate
    public enum CustomData {
        customText0("customText0"),
        customText1("customText1"),
        customText2("customText2"),
        customText3("customText3"),
        customText4("customText4"),
        customText5("customText5"),
        customText6("customText6"),
        customText7("customText7"),
        customDate0("customDate0"),
        customDate1("customDate1"),
        customDate2("customDate2"),
        customDate3("customDate3"),
        customDateTime0("customDateTime0"),
        customDateTime1("customDateTime1"),
        customDateTime2("customDateTime2"),
        customDateTime3("customDateTime3"),
        customBoolean0("customBoolean0"),
        customBoolean1("customBoolean1"),
        customBoolean2("customBoolean2"),
        customBoolean3("customBoolean3"),
        customInteger0("customInteger0"),
        customInteger1("customInteger1"),
        customInteger2("customInteger2"),
        customInteger3("customInteger3"),
        customType0("customType0"),
        customType1("customType1"),
        customType2("customType2"),
        customType3("customType3"),
        customType4("customType4"),
        customType5("customType5"),
        customType6("customType6"),
        customType7("customType7");

        public final String propertyName;

        private CustomData(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for CustomDataConfig.
     */
    @NoObfuscate
    public enum CustomDataConfig {
        version("version"),
        created("created"),
        createdBy("createdBy"),
        lastModified("lastModified"),
        lastModifiedBy("lastModifiedBy"),
        tag("tag"),
        uuid("uuid"),
        partition("partition"),
        account("account"),
        node("node"),
        unid("unid"),
        customizableType("customizableType"),
        elements("elements");

        public final String propertyName;

        private CustomDataConfig(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for CustomDataConfigElement.
     */
    @NoObfuscate
    public enum CustomDataConfigElement {
        unid("unid"),
        elementType("elementType"),
        indexWithinType("indexWithinType"),
        num("num"),
        enabled("enabled"),
        labelText("labelText"),
        pluralLabelText("pluralLabelText");

        public final String propertyName;

        private CustomDataConfigElement(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for CustomDataRestriction.
     */
    @NoObfuscate
    public enum CustomDataRestriction {
        customText0("customText0"),
        customText1("customText1"),
        customText2("customText2"),
        customText3("customText3"),
        customText4("customText4"),
        customText5("customText5"),
        customText6("customText6"),
        customText7("customText7");

        public final String propertyName;

        private CustomDataRestriction(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    /**
     * Property identifiers for CustomDataTemplateApplication.
     */
    @NoObfuscate
    public enum CustomDataTemplateApplication {
        applyCustomText0("applyCustomText0"),
        applyCustomText1("applyCustomText1"),
        applyCustomText2("applyCustomText2"),
        applyCustomText3("applyCustomText3"),
        applyCustomText4("applyCustomText4"),
        applyCustomText5("applyCustomText5"),
        applyCustomText6("applyCustomText6"),
        applyCustomText7("applyCustomText7"),
        applyCustomDate0("applyCustomDate0"),
        applyCustomDate1("applyCustomDate1"),
        applyCustomDate2("applyCustomDate2"),
        applyCustomDate3("applyCustomDate3"),
        applyCustomDateTime0("applyCustomDateTime0"),
        applyCustomDateTime1("applyCustomDateTime1"),
        applyCustomDateTime2("applyCustomDateTime2"),
        applyCustomDateTime3("applyCustomDateTime3"),
        applyCustomBoolean0("applyCustomBoolean0"),
        applyCustomBoolean1("applyCustomBoolean1"),
        applyCustomBoolean2("applyCustomBoolean2"),
        applyCustomBoolean3("applyCustomBoolean3"),
        applyCustomInteger0("applyCustomInteger0"),
        applyCustomInteger1("applyCustomInteger1"),
        applyCustomInteger2("applyCustomInteger2"),
        applyCustomInteger3("applyCustomInteger3"),
        applyCustomType0("applyCustomType0"),
        applyCustomType1("applyCustomType1"),
        applyCustomType2("applyCustomType2"),
        applyCustomType3("applyCustomType3"),
        applyCustomType4("applyCustomType4"),
        applyCustomType5("applyCustomType5"),
        applyCustomType6("applyCustomType6"),
        applyCustomType7("applyCustomType7");

        public final String propertyName;

        private CustomDataTemplateApplication(String propertyName) {
            this.propertyName = propertyName;
        }
    }
}
