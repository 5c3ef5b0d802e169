package z9.om;

import z9.obfuscation.NoObfuscate;

@SuppressWarnings("unused")
@NoObfuscate
public class ObjPropertyAuto {



	@NoObfuscate
	public enum ThreatLvlDoorModePolicy {
		unid("unid"),
		type("type"),
		ownerDev("ownerDev"),
		restrictToSched("restrictToSched"),
		doorModeType("doorModeType"),
		threatLvl("threatLvl");

		public final String propertyName;

		ThreatLvlDoorModePolicy(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum ThreatLvlDoorModePolicyDataTemplate {
		unid("unid"),
		type("type"),
		ownerDev("ownerDev"),
		restrictToSched("restrictToSched"),
		doorModeType("doorModeType"),
		threatLvl("threatLvl");

		public final String propertyName;

		ThreatLvlDoorModePolicyDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum ThreatLvlDoorSecondaryLedPolicy {
		unid("unid"),
		type("type"),
		ownerDev("ownerDev"),
		restrictToSched("restrictToSched"),
		followPrimary("followPrimary"),
		color("color"),
		threatLvl("threatLvl");

		public final String propertyName;

		ThreatLvlDoorSecondaryLedPolicy(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum ThreatLvlDoorSecondaryLedPolicyDataTemplate {
		unid("unid"),
		type("type"),
		ownerDev("ownerDev"),
		restrictToSched("restrictToSched"),
		followPrimary("followPrimary"),
		color("color"),
		threatLvl("threatLvl");

		public final String propertyName;

		ThreatLvlDoorSecondaryLedPolicyDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum AccountStatusReportParams {
		unid("unid"),
		version("version"),
		type("type"),

		groupBy("groupBy"),

		accountRestriction("accountRestriction");

		public final String propertyName;

		AccountStatusReportParams(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum AuditReportParams {
		unid("unid"),
		version("version"),
		type("type"),

		groupBy("groupBy"),

		auditRestriction("auditRestriction");

		public final String propertyName;

		AuditReportParams(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum CredHolderMusterReportParams {
		unid("unid"),
		version("version"),
		type("type"),

		groupBy("groupBy"),

		generalCredHolderRestriction("generalCredHolderRestriction"),
		controlledAreaRestriction("controlledAreaRestriction");

		public final String propertyName;

		CredHolderMusterReportParams(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum CredHolderReportParams {
		unid("unid"),
		version("version"),
		type("type"),

		groupBy("groupBy"),

		generalCredHolderRestriction("generalCredHolderRestriction");

		public final String propertyName;

		CredHolderReportParams(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum CredMusterReportParams {
		unid("unid"),
		version("version"),
		type("type"),

		groupBy("groupBy"),

		generalCredRestriction("generalCredRestriction"),
		controlledAreaRestriction("controlledAreaRestriction");

		public final String propertyName;

		CredMusterReportParams(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum CredReportParams {
		unid("unid"),
		version("version"),
		type("type"),

		groupBy("groupBy"),

		generalCredRestriction("generalCredRestriction");

		public final String propertyName;

		CredReportParams(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum DevCredReportParams {
		unid("unid"),
		version("version"),
		type("type"),

		groupBy("groupBy"),

		generalDevRestriction("generalDevRestriction"),
		generalCredRestriction("generalCredRestriction");

		public final String propertyName;

		DevCredReportParams(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum DevReportParams {
		unid("unid"),
		version("version"),
		type("type"),

		groupBy("groupBy"),

		generalDevRestriction("generalDevRestriction");

		public final String propertyName;

		DevReportParams(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum DevStateReportParams {
		unid("unid"),
		version("version"),
		type("type"),

		groupBy("groupBy"),

		generalDevRestriction("generalDevRestriction"),
		compoundDevStateRestriction("compoundDevStateRestriction");

		public final String propertyName;

		DevStateReportParams(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum EvtReportParams {
		unid("unid"),
		version("version"),
		type("type"),

		groupBy("groupBy"),

		evtRestriction("evtRestriction");

		public final String propertyName;

		EvtReportParams(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum IncidentReportParams {
		unid("unid"),
		version("version"),
		type("type"),

		groupBy("groupBy"),

		incidentRestriction("incidentRestriction");

		public final String propertyName;

		IncidentReportParams(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum PrivReportParams {
		unid("unid"),
		version("version"),
		type("type"),

		groupBy("groupBy"),

		generalPrivRestriction("generalPrivRestriction");

		public final String propertyName;

		PrivReportParams(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum Report {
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
		templateType("templateType"),
		params("params"),
		language("language"),
		saveOutput("saveOutput"),
		policies("policies");

		public final String propertyName;

		Report(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum ReportParams {
		unid("unid"),
		version("version"),
		type("type"),
		groupBy("groupBy");

		public final String propertyName;

		ReportParams(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum ReportRun {
		unid("unid"),
		report("report"),
		account("account"),
		runAt("runAt"),
		runBy("runBy"),
		triggerType("triggerType"),
		status("status"),
		errorMessage("errorMessage"),
		outputFormat("outputFormat"),
		numRows("numRows"),
		paramsSnapshotJson("paramsSnapshotJson"),
		paramsSnapshotText("paramsSnapshotText"),
		restrictionParamsSnapshot("restrictionParamsSnapshot"),
		contentLocation("contentLocation"),
		contentByteSize("contentByteSize"),
		contentMd5("contentMd5");

		public final String propertyName;

		ReportRun(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum StorageLockerUsageReportParams {
		unid("unid"),
		version("version"),
		type("type"),

		groupBy("groupBy"),

		generalDevRestriction("generalDevRestriction"),
		hwTimeRestriction("hwTimeRestriction");

		public final String propertyName;

		StorageLockerUsageReportParams(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum SystemStatusReportParams {
		unid("unid"),
		version("version"),
		type("type"),

		groupBy("groupBy"),

		accountRestriction("accountRestriction"),
		partitionRestriction("partitionRestriction");

		public final String propertyName;

		SystemStatusReportParams(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum Hol {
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
		holTypes("holTypes"),
		allHolTypes("allHolTypes"),
		date("date"),
		numDays("numDays"),
		repeat("repeat"),
		numYearsRepeat("numYearsRepeat"),
		preserveSchedDay("preserveSchedDay"),
		holCal("holCal"),
		start("start"),
		stop("stop");

		public final String propertyName;

		Hol(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum HolCal {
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
		comments("comments");

		public final String propertyName;

		HolCal(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum HolType {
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
		color("color");

		public final String propertyName;

		HolType(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum Sched {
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
		elements("elements"),
		uses("uses"),
		multiLevel("multiLevel"),
		levelMappings("levelMappings"),
		validFromDate("validFromDate"),
		validThroughDate("validThroughDate"),
		ownerPolicy("ownerPolicy");

		public final String propertyName;

		Sched(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum SchedCalendarCycle {
		freq("freq"),
		interval("interval"),
		ordinal("ordinal"),
		month("month");

		public final String propertyName;

		SchedCalendarCycle(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum SchedCustomCycle {
		enabled("enabled"),
		start("start"),
		period("period");

		public final String propertyName;

		SchedCustomCycle(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum SchedElement {
		unid("unid"),
		schedDays("schedDays"),
		holidays("holidays"),
		holTypes("holTypes"),
		start("start"),
		stop("stop"),
		plusDays("plusDays"),
		level("level"),
		customCycle("customCycle"),
		customCycleDays("customCycleDays"),
		calendarCycle("calendarCycle"),
		monthDays("monthDays");

		public final String propertyName;

		SchedElement(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum SchedLevel {
		doorModeType("doorModeType");

		public final String propertyName;

		SchedLevel(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum SchedRestriction {
		sched("sched"),
		invert("invert"),
		level("level");

		public final String propertyName;

		SchedRestriction(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum SchedUses {
		config("config"),
		access("access"),
		doorMode("doorMode");

		public final String propertyName;

		SchedUses(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum Script {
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
		usage("usage"),
		scriptType("scriptType"),
		script("script"),
		comments("comments");

		public final String propertyName;

		Script(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum SoftwareUpdate {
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
		versionNumber("versionNumber"),
		versionTime("versionTime"),
		path("path"),
		filename("filename"),
		fileSize("fileSize"),
		comments("comments"),
		arch("arch"),
		contentHash("contentHash");

		public final String propertyName;

		SoftwareUpdate(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum SystemNotification {
		version("version"),
		created("created"),
		createdBy("createdBy"),
		lastModified("lastModified"),
		lastModifiedBy("lastModifiedBy"),
		tag("tag"),
		uuid("uuid"),
		unid("unid"),
		name("name"),
		comments("comments"),
		enabled("enabled"),
		content("content");

		public final String propertyName;

		SystemNotification(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum SystemNotificationContent {
		effective("effective"),
		expires("expires"),
		notificationText("notificationText");

		public final String propertyName;

		SystemNotificationContent(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum AppCredFavorite {
		unid("unid"),
		version("version"),
		ownerCred("ownerCred"),
		objType("objType"),
		objSubType("objSubType"),
		objUnid("objUnid"),
		created("created");

		public final String propertyName;

		AppCredFavorite(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum AppCredPrefs {
		unid("unid"),
		version("version"),
		ownerCred("ownerCred"),
		keyValuePairs("keyValuePairs"),
		language("language"),
		evtModulePrefs("evtModulePrefs"),
		credEnrollmentDev("credEnrollmentDev"),
		itemsPerPage("itemsPerPage"),
		darkMode("darkMode"),
		acceptedEulaVersion("acceptedEulaVersion");

		public final String propertyName;

		AppCredPrefs(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum AppCredPrefsCredRef {
		unid("unid"),
		idNum("idNum"),
		name("name"),
		username("username"),
		tag("tag"),
		uuid("uuid");

		public final String propertyName;

		AppCredPrefsCredRef(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum EvtModulePrefs {
		evtRestriction("evtRestriction"),
		mostRecentAtTop("mostRecentAtTop");

		public final String propertyName;

		EvtModulePrefs(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum VideoGrid {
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
		loc("loc"),
		format("format"),
		elements("elements");

		public final String propertyName;

		VideoGrid(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum VideoGridElement {
		unid("unid"),
		row("row"),
		column("column"),
		camera("camera");

		public final String propertyName;

		VideoGridElement(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum Visit {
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
		status("status"),
		scheduledArrival("scheduledArrival"),
		scheduledDeparture("scheduledDeparture"),
		name("name"),
		visitorType("visitorType"),
		requestedAccess("requestedAccess"),
		requestedBy("requestedBy"),
		host("host"),
		approvedBy("approvedBy"),
		approvedAt("approvedAt"),
		checkedInAt("checkedInAt"),
		checkedOutAt("checkedOutAt"),
		visitorContact("visitorContact"),
		stagedPhoto("stagedPhoto"),
		token("token"),
		notifyInviter("notifyInviter"),
		notifyApprover("notifyApprover"),
		credHolder("credHolder");

		public final String propertyName;

		Visit(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum VisitContact {
		first("first"),
		last("last"),
		email("email"),
		phone("phone"),
		company("company"),
		vehicleMake("vehicleMake"),
		vehicleModel("vehicleModel"),
		vehiclePlate("vehiclePlate");

		public final String propertyName;

		VisitContact(String propertyName) {
			this.propertyName = propertyName;
		}
	}


	@NoObfuscate
	public enum VisitStagedPhoto {
		unid("unid"),
		tag("tag"),
		uuid("uuid"),
		version("version"),
		image("image"),
		account("account");

		public final String propertyName;

		VisitStagedPhoto(String propertyName) {
			this.propertyName = propertyName;
		}
	}

}
