/*
 * Maps each kind of synchronized domain object to one enum constant, so code holding either a
 * class or an instance can find its sync category. Each constant stores a single domain class.
 * forDomainClass and forObjectIfSyncObj walk the constants in declaration order and return the
 * first whose class is the given class or one of its supertypes. forObject wraps
 * forObjectIfSyncObj and turns a miss into an exception. Most constants also carry a
 * SerializationConditional exclude tag, and many constants share the same tag.
 */
package z9.om.sync;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlType;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SkunkWorks;
import z9.om.Account;
import z9.om.AccountLogo;
import z9.om.AppClient;
import z9.om.ExternalAccount;
import z9.om.ExternalSystem;
import z9.om.GeneralConfig;
import z9.om.LocalStorage;
import z9.om.Node;
import z9.om.Partition;
import z9.om.PartitionLogo;
import z9.om.Site;
import z9.om.ThreatLvlPresentation;
import z9.om.VisitorConfig;
import z9.om.command.KeypadCommand;
import z9.om.command.KeypadCommandGroup;
import z9.om.command.KeypadSequence;
import z9.om.command.VariableBindings;
import z9.om.cred.Cred;
import z9.om.cred.CredDataTemplate;
import z9.om.cred.CredPhoto;
import z9.om.cred.CredSignature;
import z9.om.cred.CredTemplate;
import z9.om.cred.CredType;
import z9.om.cred.bio.BioSampleData;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.design.CredDesign;
import z9.om.cred.design.CredDesignStaticImage;
import z9.om.cred.encryptionkeys.EncryptionKey;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.cred.priv.Priv;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.cred.state.CredStateRecord;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderPhoto;
import z9.om.credholder.CredHolderSignature;
import z9.om.credholder.CredHolderType;
import z9.om.credholder.Dept;
import z9.om.credholder.Org;
import z9.om.custom.CustomDataConfig;
import z9.om.custom.CustomType0;
import z9.om.custom.CustomType1;
import z9.om.custom.CustomType2;
import z9.om.custom.CustomType3;
import z9.om.custom.CustomType4;
import z9.om.custom.CustomType5;
import z9.om.custom.CustomType6;
import z9.om.custom.CustomType7;
import z9.om.customscreen.Screen;
import z9.om.dev.AnalogSensorRange;
import z9.om.dev.CredReaderDisplayConfig;
import z9.om.dev.Dev;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevLicense;
import z9.om.dev.KeyMap;
import z9.om.dev.MultiCredDoorAccessRestriction;
import z9.om.dev.RepeatingPulseConfig;
import z9.om.dev.Supervision;
import z9.om.dev.claim.DevClaim;
import z9.om.devicefile.DeviceFile;
import z9.om.directive.Directive;
import z9.om.directive.DirectiveEvaluation;
import z9.om.directive.VersionedDirective;
import z9.om.evt.Evt;
import z9.om.evt.EvtGroup;
import z9.om.externalsync.ExternalSync;
import z9.om.incident.workflow.IncidentWorkflow;
import z9.om.intercom.IntercomDirectory;
import z9.om.loc.Loc;
import z9.om.loc.LocType;
import z9.om.map.MapView;
import z9.om.mobile.MobileDevice;
import z9.om.network.NetworkInterface;
import z9.om.policy.MailDistributionList;
import z9.om.policy.Policy;
import z9.om.report.Report;
import z9.om.sched.Hol;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.om.sched.Sched;
import z9.om.script.Script;
import z9.om.softwareupdate.SoftwareUpdate;
import z9.om.ui.prefs.AppCredFavorite;
import z9.om.ui.prefs.AppCredPrefs;
import z9.om.video.VideoGrid;
import z9.om.visit.Visit;
import z9.om.visit.VisitStagedPhoto;

/**
 * JAXB binds this enum under the XML type name SyncObjType in its declared namespace. No constant
 * overrides its XML value, so each is written by its constant name, and renaming a constant
 * changes the serialized value.
 */
@ApiDocumentation("Corresponds to the class of domain object for a SyncStateElement.")
@XmlType(name = "SyncObjType", namespace = "minotro.com")
public enum SyncObjType {

	/**
	 * Declaration order is the search order for every lookup below. If one listed class is ever a
	 * supertype of another, the subtype's constant must come first, or lookups for the subtype
	 * resolve to the supertype's constant.
	 */
	@ApiDocumentation("Cred")
	CRED(Cred.class),

	@ApiDocumentation("CredTemplate")
	CRED_TEMPLATE(CredTemplate.class),

	@ApiDocumentation("Sched")
	SCHED(Sched.class),

	@ApiDocumentation("HolCal")
	HOLCAL(HolCal.class),

	@ApiDocumentation("Dev")
	DEV(Dev.class),

	@ApiDocumentation("DataFormat")
	DATA_FORMAT(DataFormat.class),

	@ApiDocumentation("DataLayout")
	DATA_LAYOUT(DataLayout.class),

	@ApiDocumentation("Loc")
	@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
	LOC(Loc.class),

	@ApiDocumentation("LocType")
	@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
	LOC_TYPE(LocType.class),

	@ApiDocumentation("Partition")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	PARTITION(Partition.class),

	@ApiDocumentation("Node")
	@SerializationConditional(exclude = "NO_DATA_NODE")
	NODE(Node.class),

	@ApiDocumentation("Supervision")
	@SerializationConditional(exclude = "NO_DATA_SUPERVISION")
	SUPERVISION(Supervision.class),

	@ApiDocumentation("KeyMap")
	KEY_MAP(KeyMap.class),

	@ApiDocumentation("Priv")
	PRIV(Priv.class),

	@ApiDocumentation("HolType")
	HOL_TYPE(HolType.class),

	@ApiDocumentation("CredHolder")
	@SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
	CRED_HOLDER(CredHolder.class),

	@ApiDocumentation("CredHolderType")
	@SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
	CRED_HOLDER_TYPE(CredHolderType.class),

	@ApiDocumentation("Policy")
	POLICY(Policy.class),

	@ApiDocumentation("AnalogSensorRange")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	ANALOG_SENSOR_RANGE(AnalogSensorRange.class),

	@ApiDocumentation("CredPhoto")
	@SerializationConditional(exclude = "NO_CRED_PHOTO")
	CRED_PHOTO(CredPhoto.class),

	@ApiDocumentation("CredHolderPhoto")
	@SerializationConditional(exclude = "NO_DATA_CRED_HOLDER")
	CRED_HOLDER_PHOTO(CredHolderPhoto.class),

	@ApiDocumentation("EncryptionKeyRef")
	ENCRYPTION_KEY_REF(EncryptionKeyRef.class),

	@ApiDocumentation("VideoGrid")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	VIDEO_GRID(VideoGrid.class),

	@ApiDocumentation("ExternalSystem")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	EXTERNAL_SYSTEM(ExternalSystem.class),

	@ApiDocumentation("EvtGroup")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	EVT_GROUP(EvtGroup.class),

	@ApiDocumentation("KeypadCommand")
	@SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
	KEYPAD_COMMAND(KeypadCommand.class),

	@ApiDocumentation("KeypadCommandGroup")
	@SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
	KEYPAD_COMMAND_GROUP(KeypadCommandGroup.class),

	@ApiDocumentation("KeypadSequence")
	@SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
	KEYPAD_SEQUENCE(KeypadSequence.class),

	@ApiDocumentation("VariableBindings")
	@SerializationConditional(exclude = "NO_KEYPAD_COMMAND")
	VARIABLE_BINDINGS(VariableBindings.class),

	@ApiDocumentation("CredType")
	@SerializationConditional(exclude = "NO_DATA_CRED_TYPE")
	CRED_TYPE(CredType.class),

	@ApiDocumentation("Org")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	ORG(Org.class),

	@ApiDocumentation("Dept")
	@SerializationConditional(exclude = "NO_DATA_DEPT")
	DEPT(Dept.class),

	/**
	 * CUSTOM_TYPE0 through CUSTOM_TYPE7 are eight parallel constants, each bound to its own class
	 * and all carrying the same NO_DATA_UNUSED exclude tag.
	 */
	@ApiDocumentation("CustomType0")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	CUSTOM_TYPE0(CustomType0.class),

	@ApiDocumentation("CustomType1")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	CUSTOM_TYPE1(CustomType1.class),

	@ApiDocumentation("CustomType2")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	CUSTOM_TYPE2(CustomType2.class),

	@ApiDocumentation("CustomType3")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	CUSTOM_TYPE3(CustomType3.class),

	@ApiDocumentation("CustomType4")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	CUSTOM_TYPE4(CustomType4.class),

	@ApiDocumentation("CustomType5")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	CUSTOM_TYPE5(CustomType5.class),

	@ApiDocumentation("CustomType6")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	CUSTOM_TYPE6(CustomType6.class),

	@ApiDocumentation("CustomType7")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	CUSTOM_TYPE7(CustomType7.class),

	@ApiDocumentation("CustomDataConfig")
	@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
	CUSTOM_DATA_CONFIG(CustomDataConfig.class),

	@ApiDocumentation("CredDataTemplate")
	@SerializationConditional(exclude = "NO_PSIA")
	CRED_DATA_TEMPLATE(CredDataTemplate.class),

	@ApiDocumentation("CredDesign")
	@SerializationConditional(exclude = "NO_DATA_CRED_DESIGN")
	CRED_DESIGN(CredDesign.class),

	@ApiDocumentation("CredDesignStaticImage")
	@SerializationConditional(exclude = "NO_DATA_CRED_DESIGN")
	CRED_DESIGN_STATIC_IMAGE(CredDesignStaticImage.class),

	@ApiDocumentation("CredSignature")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	CRED_SIGNATURE(CredSignature.class),

	@ApiDocumentation("CredHolderSignature")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	CRED_HOLDER_SIGNATURE(CredHolderSignature.class),

	@ApiDocumentation("RepeatingPulseConfig")
	REPEATING_PULSE_CONFIG(RepeatingPulseConfig.class),

	@ApiDocumentation("Account")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	ACCOUNT(Account.class),

	@ApiDocumentation("ExternalSync")
	@SerializationConditional(exclude = "NO_DATA_EXTERNAL_SYNC")
	EXTERNAL_SYNC(ExternalSync.class),

	@ApiDocumentation("MapView")
	@SerializationConditional(exclude = "NO_DATA_MAP_VIEW")
	MAP_VIEW(MapView.class),

	@ApiDocumentation("BioSampleData")
	@SerializationConditional(exclude = "NO_BIOMETRICS")
	BIO_SAMPLE_DATA(BioSampleData.class),

	@ApiDocumentation("Hol")
	HOL(Hol.class),

	@ApiDocumentation("NetworkInterface")
	@SerializationConditional(exclude = "NO_NETWORK_CONFIG")
	NETWORK_INTERFACE(NetworkInterface.class),

	@ApiDocumentation("Report")
	@SerializationConditional(exclude = "NO_REPORT")
	REPORT(Report.class),

	@ApiDocumentation("MailDistributionList")
	@SerializationConditional(exclude = "NO_MAIL_DISTRIBUTION_LIST")
	MAIL_DISTRIBUTION_LIST(MailDistributionList.class),

	@ApiDocumentation("SoftwareUpdate")
	SOFTWARE_UPDATE(SoftwareUpdate.class),

	@ApiDocumentation("CredReaderDisplayConfig")
	CRED_READER_DISPLAY_CONFIG(CredReaderDisplayConfig.class),

	@ApiDocumentation("DevDataTemplate")
	@SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE")
	DEV_DATA_TEMPLATE(DevDataTemplate.class),

	@ApiDocumentation("ThreatLvlPresentation")
	@SerializationConditional(exclude = "NO_THREAT_LVL")
	THREAT_LVL_PRESENTATION(ThreatLvlPresentation.class),

	@ApiDocumentation("LocalStorage")
	@SerializationConditional(exclude = "NO_LOCAL_STORAGE")
	LOCAL_STORAGE(LocalStorage.class),
	
	@ApiDocumentation("IncidentWorkflow")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	INCIDENT_WORKFLOW(IncidentWorkflow.class),
	
	@ApiDocumentation("Screen")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	SCREEN(Screen.class),
	
	@ApiDocumentation("AppCredPrefs")
	@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
	APP_CRED_PREFS(AppCredPrefs.class),
	
	@ApiDocumentation("MultiCredDoorAccessRestriction")
	@SerializationConditional(exclude = "NO_MULTI_CRED")
	MULTI_CRED_DOOR_ACCESS_RESTRICTION(MultiCredDoorAccessRestriction.class),
	
	@ApiDocumentation("CredStateRecord")
	@SerializationConditional(exclude = "NO_DATA_CRED_STATE_RECORD")
	CRED_STATE_RECORD(CredStateRecord.class),
	
	@ApiDocumentation("CredHolderStateRecord")
	@SerializationConditional(exclude = "NO_DATA_CRED_HOLDER_STATE_RECORD")
	CRED_HOLDER_STATE_RECORD(CredHolderStateRecord.class),
	
	@ApiDocumentation("AppClient")
	@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
	APP_CLIENT(AppClient.class),
	
	@ApiDocumentation("Site")
	@SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
	SITE(Site.class),
	
	@ApiDocumentation("ExternalAccount")
	@SerializationConditional(exclude = "NO_ALLEGION_ENGAGE")
	EXTERNAL_ACCOUNT(ExternalAccount.class),

	@ApiDocumentation("EncryptionKey")
	ENCRYPTION_KEY(EncryptionKey.class),
	
	@ApiDocumentation("MobileDevice")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	MOBILE_DEVICE(MobileDevice.class),

	@ApiDocumentation("DevClaim")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	DEV_CLAIM(DevClaim.class),

	@ApiDocumentation("DevLicense")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	DEV_LICENSE(DevLicense.class),

	@ApiDocumentation("GeneralConfig")
	@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
	GENERAL_CONFIG(GeneralConfig.class),

	@ApiDocumentation("Evt stream cursor")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	EVT(Evt.class),

	@ApiDocumentation("AccountLogo")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	ACCOUNT_LOGO(AccountLogo.class),

	@ApiDocumentation("PartitionLogo")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	PARTITION_LOGO(PartitionLogo.class),

	/**
	 * SCRIPT, DIRECTIVE, VERSIONED_DIRECTIVE and DIRECTIVE_EVALUATION are the only constants
	 * marked SkunkWorks. Each of them also has its own exclude tag: NO_LUA for scripts, and NO_LLM
	 * for the three directive constants.
	 */
	@ApiDocumentation("Script")
	@SkunkWorks
	@SerializationConditional(exclude = "NO_LUA")
	SCRIPT(Script.class),

	@ApiDocumentation("Directive")
	@SkunkWorks
	@SerializationConditional(exclude = "NO_LLM")
	DIRECTIVE(Directive.class),

	@ApiDocumentation("VersionedDirective (immutable snapshot of a Directive, audit-only).")
	@SkunkWorks
	@SerializationConditional(exclude = "NO_LLM")
	VERSIONED_DIRECTIVE(VersionedDirective.class),

	@ApiDocumentation("DirectiveEvaluation (audit record of the evaluator considering a directive, whether the directive materially influenced the decision or not).")
	@SkunkWorks
	@SerializationConditional(exclude = "NO_LLM")
	DIRECTIVE_EVALUATION(DirectiveEvaluation.class),

	@ApiDocumentation("AppCredFavorite (per-operator favorite pointer at an arbitrary persisted object).")
	@SerializationConditional(exclude = "NO_DATA_MULTIFLOW")
	APP_CRED_FAVORITE(AppCredFavorite.class),

	@ApiDocumentation("DeviceFile")
	DEVICE_FILE(DeviceFile.class),

	@ApiDocumentation("Visit (visitor visit workflow record; cloud-only, not synced to controllers).")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	VISIT(Visit.class),

	@ApiDocumentation("VisitStagedPhoto")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	VISIT_STAGED_PHOTO(VisitStagedPhoto.class),

	@ApiDocumentation("VisitorConfig (account-scoped visitor-management config; cloud-only, not synced to controllers).")
	@SerializationConditional(exclude = "NO_DATA_UNUSED")
	VISITOR_CONFIG(VisitorConfig.class),

	/**
	 * The semicolon after this constant ends the constant list, so new constants go before it.
	 * Where a new constant sits also sets where it falls in the lookup scan.
	 */
	@ApiDocumentation("IntercomDirectory")
	INTERCOM_DIRECTORY(IntercomDirectory.class);
	
	/**
	 * Fixed once per constant at construction and read directly by callers. It is kept as a raw
	 * Class, which is why the members here suppress rawtypes and unchecked warnings. NonNull is
	 * only a static-analysis marker and is not checked at run time.
	 */
	@SuppressWarnings("rawtypes") @NonNull
	public final Class domainClass;
	
	@SuppressWarnings("rawtypes")
	SyncObjType(@NonNull Class domainClass) {
		this.domainClass = domainClass;		
	}
	
	/**
	 * Returns the first constant whose domainClass equals the argument or is a supertype of it,
	 * scanning in declaration order. For example, Cred.class yields CRED because
	 * Cred.class.isAssignableFrom(Cred.class) is true. A subclass of Cred also yields CRED, unless
	 * an earlier constant's class is a supertype of it as well. A class above every listed class,
	 * such as Object, matches no constant and throws.
	 */
	@SuppressWarnings("rawtypes")
	public static @NonNull SyncObjType forDomainClass(@NonNull Class domainClass) {
		// values() returns a fresh array on each call, so each lookup costs a copy plus a linear
		// scan over all constants. This loop must match the one in forObjectIfSyncObj, or
		// class-based and object-based lookups will disagree.
		for(SyncObjType t : SyncObjType.values()) {
			if(t.domainClass.isAssignableFrom(domainClass))
				return t;
		}
		// A miss throws rather than returning null. The message is Class.toString, for example
		// "class java.lang.String". A null argument fails earlier, with a NullPointerException
		// from isAssignableFrom.
		throw new IllegalArgumentException(""+domainClass);
	}
	
	/** @throws IllegalArgumentException if the object's class has no {@link SyncObjType}. */
	@SuppressWarnings("unchecked")
	public static @NonNull SyncObjType forObject(@NonNull Object obj) {		
		// Delegates the scan to forObjectIfSyncObj, so instance lookups use a single matching
		// rule. A null result is the only way a miss is signalled.
		@CheckForNull SyncObjType result = forObjectIfSyncObj(obj);
		if(result!=null) {
			return result;
		}
		// The message names the runtime class of obj, which can be a subclass of whatever type the
		// caller declared.
		throw new IllegalArgumentException(""+obj.getClass());		
	}
	
	/**
	 * Non-throwing variant for callers that only need to test whether an instance belongs to a
	 * sync category. It matches on the runtime class, so an instance of a subclass of a listed
	 * class resolves to that class's constant. A null obj throws NullPointerException at
	 * obj.getClass(), because the constant list is never empty.
	 */
	@SuppressWarnings("unchecked")
	public static @CheckForNull SyncObjType forObjectIfSyncObj(@NonNull Object obj) {		
		for(SyncObjType t : SyncObjType.values()) {
			if(t.domainClass.isAssignableFrom(obj.getClass()))
				return t;
		}
		// Null here means no constant's class is the instance's class or any of its supertypes.
		return null;
	}
	
}
