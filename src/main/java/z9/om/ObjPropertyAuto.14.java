package z9.om;

import z9.obfuscation.NoObfuscate;

@NoObfuscate
public class ObjPropertyAuto {
    @NoObfuscate
    public static enum CsvExternalSync {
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
        directoryPath("directoryPath");
        
        public final String propertyName;
        private CsvExternalSync(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum DbExternalSync {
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
        language("language");
        
        public final String propertyName;
        private DbExternalSync(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum EventBridgeExternalSync {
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
        awsRegion("awsRegion"),
        eventBusName("eventBusName"),
        source("source"),
        customerAwsAccountId("customerAwsAccountId"),
        endpointOverride("endpointOverride"),
        textFormat("textFormat");
        
        public final String propertyName;
        private EventBridgeExternalSync(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum ExternalSync {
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
        language("language");
        
        public final String propertyName;
        private ExternalSync(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum LdapExternalSync {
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
        language("language");
        
        public final String propertyName;
        private LdapExternalSync(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum LedgerExternalSync {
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
        ledgerType("ledgerType");
        
        public final String propertyName;
        private LedgerExternalSync(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum SparkplugExternalSync {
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
        port("port"),
        tls("tls"),
        ignoreSslErrors("ignoreSslErrors"),
        groupId("groupId"),
        edgeNodeId("edgeNodeId"),
        includeDevState("includeDevState"),
        includeSensorValues("includeSensorValues");

        public final String propertyName;
        private SparkplugExternalSync(String s) {
            this.propertyName = s;
        }
    }

    @NoObfuscate
    public static enum SplunkHecExternalSync {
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
        path("path"),
        ignoreSslErrors("ignoreSslErrors"),
        sourcetype("sourcetype"),
        index("index"),
        source("source"),
        textFormat("textFormat");
        
        public final String propertyName;
        private SplunkHecExternalSync(String s) {
            this.propertyName = s;
        }
    }
    
    
    @NoObfuscate
    public static enum WebHookExternalSync {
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
        includeDevState("includeDevState"),
        includeDbChange("includeDbChange"),
        includeSyncEvt("includeSyncEvt");
        
        public final String propertyName;
        private WebHookExternalSync(String s) {
            this.propertyName = s;
        }
    }

    @NoObfuscate
    public static enum AttachmentIncidentElement {
        unid("unid"),
        type("type"),
        credRef("credRef"),
        dbTime("dbTime"),
        dbTimeMillis("dbTimeMillis"),
        comments("comments"),
        evtDevRef("evtDevRef"),
        evtLocRef("evtLocRef"),
        timeZone("timeZone"),
        credHolderRef("credHolderRef"),
        attachmentChangeType("attachmentChangeType"),
        attachmentRef("attachmentRef");
        
        public final String propertyName;
        private AttachmentIncidentElement(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum ChangeIncidentElement {
        unid("unid"),
        type("type"),
        credRef("credRef"),
        dbTime("dbTime"),
        dbTimeMillis("dbTimeMillis"),
        comments("comments"),
        evtDevRef("evtDevRef"),
        evtLocRef("evtLocRef"),
        timeZone("timeZone"),
        credHolderRef("credHolderRef"),
        changeState("changeState"),
        prevState("prevState"),
        newState("newState"),
        changeResolution("changeResolution"),
        prevResolution("prevResolution"),
        newResolution("newResolution"),
        changePriority("changePriority"),
        prevPriority("prevPriority"),
        newPriority("newPriority"),
        changeAssignedToCredRef("changeAssignedToCredRef"),
        prevAssignedToCredRef("prevAssignedToCredRef"),
        newAssignedToCredRef("newAssignedToCredRef"),
        changeEvtLocRef("changeEvtLocRef"),
        prevEvtLocRef("prevEvtLocRef"),
        newEvtLocRef("newEvtLocRef"),
        changeName("changeName"),
        prevName("prevName"),
        newName("newName"),
        changeDuplicateOf("changeDuplicateOf"),
        prevDuplicateOf("prevDuplicateOf"),
        newDuplicateOf("newDuplicateOf");
        
        public final String propertyName;
        private ChangeIncidentElement(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum CommentIncidentElement {
        unid("unid"),
        type("type"),
        credRef("credRef"),
        dbTime("dbTime"),
        dbTimeMillis("dbTimeMillis"),
        comments("comments"),
        evtDevRef("evtDevRef"),
        evtLocRef("evtLocRef"),
        timeZone("timeZone"),
        credHolderRef("credHolderRef");
        
        public final String propertyName;
        private CommentIncidentElement(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum EvtIncidentElement {
        unid("unid"),
        type("type"),
        credRef("credRef"),
        dbTime("dbTime"),
        dbTimeMillis("dbTimeMillis"),
        comments("comments"),
        evtDevRef("evtDevRef"),
        evtLocRef("evtLocRef"),
        timeZone("timeZone"),
        credHolderRef("credHolderRef"),
        evtRef("evtRef"),
        duplicate("duplicate"),
        opposite("opposite");

        public final String propertyName;
        private EvtIncidentElement(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum Incident {
        version("version"),
        created("created"),
        createdBy("createdBy"),
        lastModified("lastModified"),
        lastModifiedBy("lastModifiedBy"),
        tag("tag"),
        uuid("uuid"),
        unid("unid"),
        dbTime("dbTime"),
        dbTimeMillis("dbTimeMillis"),
        priority("priority"),
        evtNodeRef("evtNodeRef"),
        evtPartitionRef("evtPartitionRef"),
        evtAccountRef("evtAccountRef"),
        evtLocRef("evtLocRef"),
        timeZone("timeZone"),
        name("name"),
        initiationSourceType("initiationSourceType"),
        evtRef("evtRef"),
        initiatedByCredRef("initiatedByCredRef"),
        assignedToCredRef("assignedToCredRef"),
        state("state"),
        resolution("resolution"),
        duplicateOf("duplicateOf"),
        elements("elements"),
        attachments("attachments"),
        workflow("workflow"),
        triggerCount("triggerCount"),
        requiresOpposite("requiresOpposite"),
        oppositeOccurred("oppositeOccurred");
        
        public final String propertyName;
        private Incident(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum IncidentAttachment {
        unid("unid"),
        name("name"),
        evtDevRef("evtDevRef"),
        evtLocRef("evtLocRef"),
        credRef("credRef"),
        dbTime("dbTime"),
        dbTimeMillis("dbTimeMillis"),
        comments("comments"),
        contentType("contentType"),
        bytesLen("bytesLen"),
        bytes("bytes"),
        credHolderRef("credHolderRef");
        
        public final String propertyName;
        private IncidentAttachment(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum IncidentAttachmentRef {
        unid("unid"),
        name("name");
        
        public final String propertyName;
        private IncidentAttachmentRef(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum IncidentCredHolderRef {
        unid("unid"),
        idNum("idNum"),
        name("name"),
        last("last"),
        first("first"),
        middle("middle"),
        tag("tag"),
        uuid("uuid");

        public final String propertyName;
        private IncidentCredHolderRef(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum IncidentCredRef {
        unid("unid"),
        idNum("idNum"),
        name("name"),
        username("username"),
        tag("tag"),
        uuid("uuid");
        
        public final String propertyName;
        private IncidentCredRef(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum IncidentDelta {
        suppress("suppress"),
        incidentName("incidentName"),
        incidentPriority("incidentPriority"),
        incidentWorkflow("incidentWorkflow"),
        incidentState("incidentState");
        
        public final String propertyName;
        private IncidentDelta(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum IncidentElement {
        unid("unid"),
        type("type"),
        credRef("credRef"),
        dbTime("dbTime"),
        dbTimeMillis("dbTimeMillis"),
        comments("comments"),
        evtDevRef("evtDevRef"),
        evtLocRef("evtLocRef"),
        timeZone("timeZone"),
        credHolderRef("credHolderRef");
        
        public final String propertyName;
        private IncidentElement(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum IncidentEvtRef {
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
        evtDevRef("evtDevRef"),
        evtCredRef("evtCredRef"),
        evtCredHolderRef("evtCredHolderRef"),
        evtLocRef("evtLocRef"),
        evtNodeRef("evtNodeRef"),
        evtExternalSystemRef("evtExternalSystemRef"),
        externalId("externalId"),
        evtPartitionRef("evtPartitionRef"),
        evtAccountRef("evtAccountRef"),
        description("description"),
        dataOrValue("dataOrValue"),
        evtCodeAndSubCode("evtCodeAndSubCode"),
        evtCategory("evtCategory"),
        evtGroupRef("evtGroupRef"),
        evtControlledAreaRef("evtControlledAreaRef"),
        evtControllerRef("evtControllerRef"),
        evtSchedRef("evtSchedRef");
        
        public final String propertyName;
        private IncidentEvtRef(String s) {
            this.propertyName = s;
        }
    }

    @NoObfuscate
    public static enum IncidentRestriction {
        incidentStateRestriction("incidentStateRestriction"),
        dbTimeRestriction("dbTimeRestriction"),
        evtRestriction("evtRestriction"),
        emptyIsNone("emptyIsNone");
        
        public final String propertyName;
        private IncidentRestriction(String s) {
            this.propertyName = s;
        }
    }

    @NoObfuscate
    public static enum IncidentStateRestriction {
        incidentStates("incidentStates"),
        invert("invert"),
        emptyIsNone("emptyIsNone");
        
        public final String propertyName;
        private IncidentStateRestriction(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum WorkflowIncidentElement {
        unid("unid"),
        type("type"),
        credRef("credRef"),
        dbTime("dbTime"),
        dbTimeMillis("dbTimeMillis"),
        comments("comments"),
        evtDevRef("evtDevRef"),
        evtLocRef("evtLocRef"),
        timeZone("timeZone"),
        credHolderRef("credHolderRef"),
        confirmed("confirmed"),
        workflowElement("workflowElement");
        
        public final String propertyName;
        private WorkflowIncidentElement(String s) {
            this.propertyName = s;
        }
    }

    @NoObfuscate
    public static enum BasicIncidentWorkflowElement {
        unid("unid"),
        num("num"),
        type("type"),
        name("name"),
        message("message"),
        requireConfirm("requireConfirm"),
        allowComments("allowComments"),
        requireComments("requireComments");
        
        public final String propertyName;
        private BasicIncidentWorkflowElement(String s) {
            this.propertyName = s;
        }
    }

    @NoObfuscate
    public static enum IncidentWorkflow {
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
        elements("elements");
        
        public final String propertyName;
        private IncidentWorkflow(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum IncidentWorkflowElement {
        unid("unid"),
        num("num"),
        type("type"),
        name("name");
        
        public final String propertyName;
        private IncidentWorkflowElement(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum VersionedBasicIncidentWorkflowElement {
        unid("unid"),
        num("num"),
        type("type"),
        name("name"),
        message("message"),
        requireConfirm("requireConfirm"),
        allowComments("allowComments"),
        requireComments("requireComments");
        
        public final String propertyName;
        private VersionedBasicIncidentWorkflowElement(String s) {
            this.propertyName = s;
        }
    }

    
    @NoObfuscate
    public static enum VersionedIncidentWorkflow {
        unid("unid"),
        name("name"),
        comments("comments"),
        enabled("enabled"),
        elements("elements"),
        incidentWorkflowUnid("incidentWorkflowUnid"),
        incidentWorkflowVersion("incidentWorkflowVersion");
        
        public final String propertyName;
        private VersionedIncidentWorkflow(String s) {
            this.propertyName = s;
        }
    }

    @NoObfuscate
    public static enum VersionedIncidentWorkflowElement {
        unid("unid"),
        num("num"),
        type("type"),
        name("name");
        
        public final String propertyName;
        private VersionedIncidentWorkflowElement(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum IntercomDirectory {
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
        entries("entries");
        
        public final String propertyName;
        private IntercomDirectory(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum IntercomDirectoryEntry {
        version("version"),
        created("created"),
        createdBy("createdBy"),
        lastModified("lastModified"),
        lastModifiedBy("lastModifiedBy"),
        tag("tag"),
        uuid("uuid"),
        unid("unid"),
        displayName("displayName"),
        orderIndex("orderIndex"),
        recipients("recipients");
        
        public final String propertyName;
        private IntercomDirectoryEntry(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum ChainRecord {
        unid("unid"),
        canonicalVersion("canonicalVersion"),
        recordType("recordType"),
        recordUuid("recordUuid"),
        chainIndex("chainIndex"),
        contentHash("contentHash"),
        prevHash("prevHash"),
        signature("signature"),
        controllerUuid("controllerUuid"),
        verificationStatus("verificationStatus"),
        verificationDetail("verificationDetail"),
        receivedTime("receivedTime"),
        accountUnid("accountUnid"),
        edgeControllerUuid("edgeControllerUuid"),
        edgeChainIndex("edgeChainIndex"),
        edgeRecordHash("edgeRecordHash"),
        sourceUnid("sourceUnid");

        public final String propertyName;
        private ChainRecord(String s) {
            propertyName = s;
        }
    }

    @NoObfuscate
    public static enum GPSExtent {
        width("width"),
        height("height");
        
        public final String propertyName;
        private GPSExtent(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum GPSLoc {
        longitude("longitude"),
        latitude("latitude"),
        altitude("altitude");

        public final String propertyName;
        private GPSLoc(String s) {
            this.propertyName = s;
        }
    }
    
    @NoObfuscate
    public static enum Loc {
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
        locType("locType"),
        parent("parent"),
        inheritPartition("inheritPartition"),
        GPSLoc("GPSLoc"),
        GPSExtent("GPSExtent"),
        streetAddr("streetAddr"),
        timeZone("timeZone"),
        phoneNumber("phoneNumber"),
        children("children");
        
        public final String propertyName;
        private Loc(String s) {
            this.propertyName = s;
        }
    }
    
}
