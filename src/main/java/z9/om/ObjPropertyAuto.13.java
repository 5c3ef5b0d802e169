package z9.om;

import z9.obfuscation.NoObfuscate;

/**
 * Holds nested enums that map each constant to its property name string.
 */
@NoObfuscate
public class ObjPropertyAuto {

    @NoObfuscate
    public enum CapExternalSync {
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
        enabled("enabled"),
        effective("effective"),
        expires("expires"),
        syncType("syncType"),
        syncDirection("syncDirection"),
        syncObjType("syncObjType"),
        externalSystemDev("externalSystemDev"),
        language("language"),
        https("https"),
        port("port"),
        uri("uri"),
        method("method"),
        ignoreSslErrors("ignoreSslErrors"),
        headerKeyValuePairs("headerKeyValuePairs"),
        excludeEvt("excludeEvt"),
        capSender("capSender"),
        capSenderName("capSenderName"),
        capTest("capTest"),
        capScope("capScope"),
        capRestriction("capRestriction"),
        capAddresses("capAddresses"),
        ;

        public final String propertyName;

        CapExternalSync(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum Directive {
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
        enabled("enabled"),
        priority("priority"),
        effective("effective"),
        expires("expires"),
        scope("scope"),
        body("body"),
        ;

        public final String propertyName;

        Directive(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum DirectiveEvaluation {
        unid("unid"),
        createdAt("createdAt"),
        account("account"),
        partition("partition"),
        reasoning("reasoning"),
        proseGiven("proseGiven"),
        versionedDirectives("versionedDirectives"),
        uuid("uuid"),
        ;

        public final String propertyName;

        DirectiveEvaluation(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum VersionedDirective {
        unid("unid"),
        name("name"),
        comments("comments"),
        enabled("enabled"),
        priority("priority"),
        effective("effective"),
        expires("expires"),
        body("body"),
        scopeJson("scopeJson"),
        account("account"),
        partition("partition"),
        directiveUnid("directiveUnid"),
        directiveVersion("directiveVersion"),
        snapshotAt("snapshotAt"),
        ;

        public final String propertyName;

        VersionedDirective(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum DirectiveScope {
        devRestriction("devRestriction"),
        schedRestriction("schedRestriction"),
        credRestriction("credRestriction"),
        credHolderRestriction("credHolderRestriction"),
        applicability("applicability"),
        ;

        public final String propertyName;

        DirectiveScope(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum DateTimeRestriction {
        beforeDate("beforeDate"),
        afterDate("afterDate"),
        slidingWindow("slidingWindow"),
        ;

        public final String propertyName;

        DateTimeRestriction(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum DirectiveApplicability {
        doorAccessTransaction("doorAccessTransaction"),
        ;

        public final String propertyName;

        DirectiveApplicability(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum DeviceFile {
        version("version"),
        created("created"),
        createdBy("createdBy"),
        lastModified("lastModified"),
        lastModifiedBy("lastModifiedBy"),
        tag("tag"),
        uuid("uuid"),
        unid("unid"),
        name("name"),
        devPlatform("devPlatform"),
        devType("devType"),
        devMod("devMod"),
        classification("classification"),
        externalFileType("externalFileType"),
        filename("filename"),
        fileSize("fileSize"),
        contentHash("contentHash"),
        comments("comments"),
        ;

        public final String propertyName;

        DeviceFile(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum VMSDataTemplate {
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
        applyComments("applyComments"),
        inheritPartition("inheritPartition"),
        applyInheritPartition("applyInheritPartition"),
        loc("loc"),
        applyLoc("applyLoc"),
        address("address"),
        applyAddress("applyAddress"),
        logicalAddress("logicalAddress"),
        applyLogicalAddress("applyLogicalAddress"),
        enabled("enabled"),
        applyEnabled("applyEnabled"),
        port("port"),
        applyPort("applyPort"),
        speed("speed"),
        applySpeed("applySpeed"),
        devType("devType"),
        devSubType("devSubType"),
        applyDevSubType("applyDevSubType"),
        devMod("devMod"),
        applyDevMod("applyDevMod"),
        devAddrSpace("devAddrSpace"),
        applyDevAddrSpace("applyDevAddrSpace"),
        commFamily("commFamily"),
        applyCommFamily("applyCommFamily"),
        devPlatform("devPlatform"),
        applyDevPlatform("applyDevPlatform"),
        devModConfig("devModConfig"),
        devUse("devUse"),
        applyDevUse("applyDevUse"),
        zoneType("zoneType"),
        applyZoneType("applyZoneType"),
        physicalParent("physicalParent"),
        logicalParent("logicalParent"),
        timeZone("timeZone"),
        applyTimeZone("applyTimeZone"),
        ignoreDaylightSavings("ignoreDaylightSavings"),
        applyIgnoreDaylightSavings("applyIgnoreDaylightSavings"),
        autoSetName("autoSetName"),
        applyAutoSetName("applyAutoSetName"),
        matchDevMod("matchDevMod"),
        matchDevSubType("matchDevSubType"),
        matchDevPlatform("matchDevPlatform"),
        matchAddress("matchAddress"),
        templatedPolicies("templatedPolicies"),
        type("type"),
        matchDevUse("matchDevUse"),
        applyTemplatedPolicies("applyTemplatedPolicies"),
        applyLogicalParent("applyLogicalParent"),
        internal("internal"),
        matchLogicalAddress("matchLogicalAddress"),
        logicalChildren("logicalChildren"),
        physicalChildren("physicalChildren"),
        VMSConfig("VMSConfig"),
        ;

        public final String propertyName;

        VMSDataTemplate(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum Evt {
        unid("unid"),
        hwTime("hwTime"),
        dbTime("dbTime"),
        hwTimeMillis("hwTimeMillis"),
        dbTimeMillis("dbTimeMillis"),
        hwTimeZone("hwTimeZone"),
        evtCode("evtCode"),
        externalEvtCodeText("externalEvtCodeText"),
        externalEvtCodeId("externalEvtCodeId"),
        evtSubCode("evtSubCode"),
        externalSubCodeText("externalSubCodeText"),
        externalSubCodeId("externalSubCodeId"),
        evtModifiers("evtModifiers"),
        priority("priority"),
        severity("severity"),
        evtGroupRef("evtGroupRef"),
        fgColor("fgColor"),
        bgColor("bgColor"),
        seqNo("seqNo"),
        data("data"),
        rawValue("rawValue"),
        cookedValue("cookedValue"),
        doorModeType("doorModeType"),
        threatLvl("threatLvl"),
        evtDevRef("evtDevRef"),
        evtControllerRef("evtControllerRef"),
        evtControlledAreaRef("evtControlledAreaRef"),
        evtElevatorFloorRef("evtElevatorFloorRef"),
        devAspect("devAspect"),
        evtCredRef("evtCredRef"),
        evtCredHolderRef("evtCredHolderRef"),
        evtKeypadCommandRef("evtKeypadCommandRef"),
        evtPrivRef("evtPrivRef"),
        evtSchedRef("evtSchedRef"),
        evtHolRef("evtHolRef"),
        evtLocRef("evtLocRef"),
        evtNodeRef("evtNodeRef"),
        evtExternalSystemRef("evtExternalSystemRef"),
        externalId("externalId"),
        evtPartitionRef("evtPartitionRef"),
        evtAccountRef("evtAccountRef"),
        evtVideoClipRef("evtVideoClipRef"),
        evtPolicyRef("evtPolicyRef"),
        evtIncidentRef("evtIncidentRef"),
        evtIncidentElementRef("evtIncidentElementRef"),
        consumed("consumed"),
        evtCodeAndSubCode("evtCodeAndSubCode"),
        evtCategory("evtCategory"),
        apiClientType("apiClientType"),
        uuid("uuid"),
        ;

        public final String propertyName;

        Evt(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtAccountRef {
        unid("unid"),
        name("name"),
        accountId("accountId"),
        tag("tag"),
        uuid("uuid"),
        parentUnid("parentUnid"),
        accountType("accountType"),
        grandparentUnid("grandparentUnid"),
        ;

        public final String propertyName;

        EvtAccountRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtCategoryRestriction {
        evtCategories("evtCategories"),
        invert("invert"),
        emptyIsNone("emptyIsNone"),
        ;

        public final String propertyName;

        EvtCategoryRestriction(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtCodeAndSubCodeRestriction {
        evtCodeAndSubCodes("evtCodeAndSubCodes"),
        invert("invert"),
        emptyIsNone("emptyIsNone"),
        ;

        public final String propertyName;

        EvtCodeAndSubCodeRestriction(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtCodeRestriction {
        evtCodes("evtCodes"),
        invert("invert"),
        emptyIsNone("emptyIsNone"),
        ;

        public final String propertyName;

        EvtCodeRestriction(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtCredHolderPhotoRef {
        unid("unid"),
        ;

        public final String propertyName;

        EvtCredHolderPhotoRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtCredHolderRef {

        unid("unid"),
        last("last"),
        first("first"),
        middle("middle"),
        idNum("idNum"),
        tag("tag"),
        uuid("uuid"),
        credHolderTypeRef("credHolderTypeRef"),
        lifecycle("lifecycle"),
        name("name"),
        photo("photo"),
        ;

        public final String propertyName;

        EvtCredHolderRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtCredHolderTypeRef {
        unid("unid"),
        name("name"),
        tag("tag"),
        uuid("uuid"),
        ;

        public final String propertyName;

        EvtCredHolderTypeRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtCredRef {
        unid("unid"),
        credTemplateRef("credTemplateRef"),
        credTypeRef("credTypeRef"),
        lifecycle("lifecycle"),
        idNum("idNum"),
        name("name"),
        credNum("credNum"),
        facilityCode("facilityCode"),
        issueCode("issueCode"),
        username("username"),
        tag("tag"),
        uuid("uuid"),
        last("last"),
        first("first"),
        middle("middle"),
        labels("labels"),
        ;

        public final String propertyName;

        EvtCredRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtCredTemplateRef {
        unid("unid"),
        name("name"),
        tag("tag"),
        uuid("uuid"),
        allowedPrivTypes("allowedPrivTypes"),
        ;

        public final String propertyName;

        EvtCredTemplateRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtCredTypeRef {
        unid("unid"),
        name("name"),
        tag("tag"),
        uuid("uuid"),
        ;

        public final String propertyName;

        EvtCredTypeRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtDelta {
        suppress("suppress"),
        priority("priority"),
        severity("severity"),
        evtGroup("evtGroup"),
        fgColor("fgColor"),
        bgColor("bgColor"),
        externalEvtCodeText("externalEvtCodeText"),
        externalSubCodeText("externalSubCodeText"),
        ;

        public final String propertyName;

        EvtDelta(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtDevRef {
        unid("unid"),
        name("name"),
        address("address"),
        logicalAddress("logicalAddress"),
        devPlatform("devPlatform"),
        devType("devType"),
        externalDevTypeText("externalDevTypeText"),
        externalDevTypeId("externalDevTypeId"),
        devSubType("devSubType"),
        devMod("devMod"),
        devAddrSpace("devAddrSpace"),
        externalDevModText("externalDevModText"),
        externalDevModId("externalDevModId"),
        devUse("devUse"),
        zoneType("zoneType"),
        tag("tag"),
        uuid("uuid"),
        externalId("externalId"),
        ;

        public final String propertyName;

        EvtDevRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtEvtGroupRef {
        unid("unid"),
        name("name"),
        tag("tag"),
        uuid("uuid"),
        ;

        public final String propertyName;

        EvtEvtGroupRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtExternalSystemRef {
        unid("unid"),
        name("name"),
        externalSystemType("externalSystemType"),
        externalSystemVersion("externalSystemVersion"),
        externalSystemId("externalSystemId"),
        tag("tag"),
        uuid("uuid"),
        ;

        public final String propertyName;

        EvtExternalSystemRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtGroup {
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
        ;

        public final String propertyName;

        EvtGroup(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtGroupRestriction {
        evtGroups("evtGroups"),
        invert("invert"),
        emptyIsNone("emptyIsNone"),
        ;

        public final String propertyName;

        EvtGroupRestriction(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtHolRef {
        unid("unid"),
        name("name"),
        tag("tag"),
        uuid("uuid"),
        ;

        public final String propertyName;

        EvtHolRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtIncidentElementRef {
        unid("unid"),
        ;

        public final String propertyName;

        EvtIncidentElementRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtIncidentRef {
        unid("unid"),
        name("name"),
        tag("tag"),
        uuid("uuid"),
        ;

        public final String propertyName;

        EvtIncidentRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtKeypadCommandRef {
        unid("unid"),
        name("name"),
        tag("tag"),
        uuid("uuid"),
        ;

        public final String propertyName;

        EvtKeypadCommandRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtLocRef {
        unid("unid"),
        name("name"),
        locTypeRef("locTypeRef"),
        tag("tag"),
        uuid("uuid"),
        GPSLoc("GPSLoc"),
        GPSExtent("GPSExtent"),
        streetAddr("streetAddr"),
        ;

        public final String propertyName;

        EvtLocRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtLocTypeRef {
        unid("unid"),
        name("name"),
        tag("tag"),
        uuid("uuid"),
        ;

        public final String propertyName;

        EvtLocTypeRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtMobileDeviceRef {
        unid("unid"),
        name("name"),
        os("os"),
        ;

        public final String propertyName;

        EvtMobileDeviceRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtModifiers {
        apb("apb"),
        hostGrant("hostGrant"),
        duress("duress"),
        watch("watch"),
        startup("startup"),
        defaultValue("defaultValue"),
        scheduled("scheduled"),
        triggered("triggered"),
        override("override"),
        armed("armed"),
        inaccurateHwTime("inaccurateHwTime"),
        nonRealTime("nonRealTime"),
        usedCard("usedCard"),
        usedPin("usedPin"),
        usedUsername("usedUsername"),
        usedPassword("usedPassword"),
        usedBio("usedBio"),
        credPresentation("credPresentation"),
        escort("escort"),
        bioTechnology("bioTechnology"),
        facilityCodeOnly("facilityCodeOnly"),
        usedIdNum("usedIdNum"),
        emergency("emergency"),
        offlineBehavior("offlineBehavior"),
        ;

        public final String propertyName;

        EvtModifiers(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtModifiersRestriction {
        evtModifiers("evtModifiers"),
        credPresentationRestriction("credPresentationRestriction"),
        ;

        public final String propertyName;

        EvtModifiersRestriction(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtNodeRef {
        unid("unid"),
        name("name"),
        nodeId("nodeId"),
        tag("tag"),
        uuid("uuid"),
        ;

        public final String propertyName;

        EvtNodeRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtPartitionRef {
        unid("unid"),
        name("name"),
        tag("tag"),
        uuid("uuid"),
        ;

        public final String propertyName;

        EvtPartitionRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtPolicyRef {
        unid("unid"),
        name("name"),
        tag("tag"),
        uuid("uuid"),
        ;

        public final String propertyName;

        EvtPolicyRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtPrivRef {
        unid("unid"),
        name("name"),
        privType("privType"),
        tag("tag"),
        uuid("uuid"),
        ;

        public final String propertyName;

        EvtPrivRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtReportRef {
        unid("unid"),
        name("name"),
        tag("tag"),
        uuid("uuid"),
        templateType("templateType"),
        ;

        public final String propertyName;

        EvtReportRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtRestriction {
        evtCodeRestriction("evtCodeRestriction"),
        evtSubCodeRestriction("evtSubCodeRestriction"),
        evtSeverityRestriction("evtSeverityRestriction"),
        evtPriorityRestriction("evtPriorityRestriction"),
        evtGroupRestriction("evtGroupRestriction"),
        evtModifiersRestriction("evtModifiersRestriction"),
        generalDevRestriction("generalDevRestriction"),
        generalCredRestriction("generalCredRestriction"),
        hwTimeRestriction("hwTimeRestriction"),
        generalCredHolderRestriction("generalCredHolderRestriction"),
        evtCodeAndSubCodeRestriction("evtCodeAndSubCodeRestriction"),
        evtCategoryRestriction("evtCategoryRestriction"),
        emptyIsNone("emptyIsNone"),
        locRestriction("locRestriction"),
        accountRestriction("accountRestriction"),
        partitionRestriction("partitionRestriction"),
        schedRestriction("schedRestriction"),
        ;

        public final String propertyName;

        EvtRestriction(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtSchedRef {
        unid("unid"),
        name("name"),
        invert("invert"),
        tag("tag"),
        uuid("uuid"),
        externalId("externalId"),
        ;

        public final String propertyName;

        EvtSchedRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtSchedRestriction {
        scheds("scheds"),
        invert("invert"),
        ;

        public final String propertyName;

        EvtSchedRestriction(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtSeverityRestriction {
        evtSeverities("evtSeverities"),
        invert("invert"),
        emptyIsNone("emptyIsNone"),
        ;

        public final String propertyName;

        EvtSeverityRestriction(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtSiteRef {
        unid("unid"),
        name("name"),
        externalId("externalId"),
        tag("tag"),
        uuid("uuid"),
        ;

        public final String propertyName;

        EvtSiteRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtSubCodeRestriction {
        evtSubCodes("evtSubCodes"),
        invert("invert"),
        emptyIsNone("emptyIsNone"),
        ;

        public final String propertyName;

        EvtSubCodeRestriction(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum EvtVideoClipRef {
        unid("unid"),
        path("path"),
        clipId("clipId"),
        ;

        public final String propertyName;

        EvtVideoClipRef(String propertyName) {
            this.propertyName = propertyName;
        }
    }
}
