package z9.om;

import z9.obfuscation.NoObfuscate;

@NoObfuscate
public class ObjPropertyAuto {

@NoObfuscate
public enum LookupCredTemplateRestriction
{
	name ("name"),
	tag ("tag"),
	uuid ("uuid"),
	unid ("unid")
	;

	public final String propertyName;

	private LookupCredTemplateRestriction(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum LookupCredTemplateRestriction

@NoObfuscate
public enum PrivTypes
{
	door ("door"),
	app ("app"),
	keypadCommand ("keypadCommand"),
	role ("role")
	;

	public final String propertyName;

	private PrivTypes(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum PrivTypes

@NoObfuscate
public enum SpecificCredRestriction
{
	creds ("creds"),
	invert ("invert")
	;

	public final String propertyName;

	private SpecificCredRestriction(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum SpecificCredRestriction

@NoObfuscate
public enum UserWithEncryptedPass
{
	username ("username"),
	encryptedPasswordHex ("encryptedPasswordHex"),
	passwordExpires ("passwordExpires"),
	passwordIsTemporary ("passwordIsTemporary"),
	totpSecret ("totpSecret")
	;

	public final String propertyName;

	private UserWithEncryptedPass(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum UserWithEncryptedPass

@NoObfuscate
public enum UserWithEncryptedPassTemplate
{
	credComponentPresence ("credComponentPresence")
	;

	public final String propertyName;

	private UserWithEncryptedPassTemplate(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum UserWithEncryptedPassTemplate

@NoObfuscate
public enum BioSample
{
	unid ("unid"),
	uuid ("uuid"),
	version ("version"),
	enabled ("enabled"),
	technology ("technology"),
	aspect ("aspect"),
	format ("format"),
	duress ("duress"),
	enrolled ("enrolled"),
	enrolledBy ("enrolledBy"),
	threshold ("threshold"),
	data ("data"),
	num ("num"),
	formatVersionMajor ("formatVersionMajor"),
	formatVersionMinor ("formatVersionMinor"),
	source ("source")
	;

	public final String propertyName;

	private BioSample(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum BioSample

@NoObfuscate
public enum BioSampleData
{
	unid ("unid"),
	version ("version"),
	bytesLen ("bytesLen"),
	bytes ("bytes"),
	account ("account")
	;

	public final String propertyName;

	private BioSampleData(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum BioSampleData

@NoObfuscate
public enum BioSampleTemplate
{
	unid ("unid"),
	credComponentPresence ("credComponentPresence"),
	technology ("technology"),
	aspects ("aspects"),
	format ("format")
	;

	public final String propertyName;

	private BioSampleTemplate(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum BioSampleTemplate

@NoObfuscate
public enum DataFormat
{
	version ("version"),
	created ("created"),
	createdBy ("createdBy"),
	lastModified ("lastModified"),
	lastModifiedBy ("lastModifiedBy"),
	tag ("tag"),
	uuid ("uuid"),
	partition ("partition"),
	account ("account"),
	name ("name"),
	node ("node"),
	unid ("unid"),
	comments ("comments"),
	dataFormatType ("dataFormatType"),
	externalId ("externalId")
	;

	public final String propertyName;

	private DataFormat(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum DataFormat

@NoObfuscate
public enum AnsiIsoBcdFormat
{
	version ("version"),
	created ("created"),
	createdBy ("createdBy"),
	lastModified ("lastModified"),
	lastModifiedBy ("lastModifiedBy"),
	tag ("tag"),
	uuid ("uuid"),
	partition ("partition"),
	account ("account"),
	name ("name"),
	node ("node"),
	unid ("unid"),
	comments ("comments"),
	dataFormatType ("dataFormatType"),
	externalId ("externalId"),
	minContentNybbles ("minContentNybbles"),
	maxContentNybbles ("maxContentNybbles"),
	elements ("elements")
	;

	public final String propertyName;

	private AnsiIsoBcdFormat(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum AnsiIsoBcdFormat

@NoObfuscate
public enum BcdElement
{
	unid ("unid"),
	num ("num"),
	type ("type"),
	start ("start"),
	len ("len")
	;

	public final String propertyName;

	private BcdElement(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum BcdElement

@NoObfuscate
public enum FieldBcdElement
{
	unid ("unid"),
	num ("num"),
	type ("type"),
	start ("start"),
	len ("len"),
	field ("field")
	;

	public final String propertyName;

	private FieldBcdElement(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum FieldBcdElement

@NoObfuscate
public enum StaticBcdElement
{
	unid ("unid"),
	num ("num"),
	type ("type"),
	start ("start"),
	len ("len"),
	value ("value")
	;

	public final String propertyName;

	private StaticBcdElement(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum StaticBcdElement

@NoObfuscate
public enum BinaryElement
{
	unid ("unid"),
	num ("num"),
	type ("type"),
	start ("start"),
	len ("len")
	;

	public final String propertyName;

	private BinaryElement(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum BinaryElement

@NoObfuscate
public enum BinaryFormat
{
	version ("version"),
	created ("created"),
	createdBy ("createdBy"),
	lastModified ("lastModified"),
	lastModifiedBy ("lastModifiedBy"),
	tag ("tag"),
	uuid ("uuid"),
	partition ("partition"),
	account ("account"),
	name ("name"),
	node ("node"),
	unid ("unid"),
	comments ("comments"),
	dataFormatType ("dataFormatType"),
	externalId ("externalId"),
	minBits ("minBits"),
	maxBits ("maxBits"),
	elements ("elements"),
	supportReverseRead ("supportReverseRead"),
	reverseBytes ("reverseBytes"),
	scrambleType ("scrambleType")
	;

	public final String propertyName;

	private BinaryFormat(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum BinaryFormat

@NoObfuscate
public enum FieldBinaryElement
{
	unid ("unid"),
	num ("num"),
	type ("type"),
	start ("start"),
	len ("len"),
	field ("field"),
	add ("add"),
	multiply ("multiply"),
	shift ("shift"),
	staticValue ("staticValue")
	;

	public final String propertyName;

	private FieldBinaryElement(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum FieldBinaryElement

@NoObfuscate
public enum ParityBinaryElement
{
	unid ("unid"),
	num ("num"),
	type ("type"),
	start ("start"),
	len ("len"),
	odd ("odd"),
	srcStart ("srcStart"),
	srcLen ("srcLen"),
	mask ("mask")
	;

	public final String propertyName;

	private ParityBinaryElement(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum ParityBinaryElement

@NoObfuscate
public enum StaticBinaryElement
{
	unid ("unid"),
	num ("num"),
	type ("type"),
	start ("start"),
	len ("len"),
	value ("value")
	;

	public final String propertyName;

	private StaticBinaryElement(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum StaticBinaryElement

@NoObfuscate
public enum EncryptedSmartElement
{
	unid ("unid"),
	num ("num"),
	type ("type"),
	start ("start"),
	len ("len"),
	parent ("parent"),
	keyRef ("keyRef"),
	elements ("elements")
	;

	public final String propertyName;

	private EncryptedSmartElement(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum EncryptedSmartElement

@NoObfuscate
public enum FieldSmartElement
{
	unid ("unid"),
	num ("num"),
	type ("type"),
	start ("start"),
	len ("len"),
	parent ("parent"),
	keyRef ("keyRef"),
	elements ("elements"),
	field ("field")
	;

	public final String propertyName;

	private FieldSmartElement(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum FieldSmartElement

@NoObfuscate
public enum LengthSmartElement
{
	unid ("unid"),
	num ("num"),
	type ("type"),
	start ("start"),
	len ("len"),
	parent ("parent"),
	keyRef ("keyRef"),
	elements ("elements"),
	lengthLen ("lengthLen")
	;

	public final String propertyName;

	private LengthSmartElement(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum LengthSmartElement

@NoObfuscate
public enum SignatureSmartElement
{
	unid ("unid"),
	num ("num"),
	type ("type"),
	start ("start"),
	len ("len"),
	parent ("parent"),
	keyRef ("keyRef"),
	elements ("elements"),
	signatureAlgorithm ("signatureAlgorithm")
	;

	public final String propertyName;

	private SignatureSmartElement(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum SignatureSmartElement

@NoObfuscate
public enum SmartElement
{
	unid ("unid"),
	num ("num"),
	type ("type"),
	start ("start"),
	len ("len"),
	parent ("parent"),
	keyRef ("keyRef"),
	elements ("elements")
	;

	public final String propertyName;

	private SmartElement(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum SmartElement

@NoObfuscate
public enum SmartFormat
{
	version ("version"),
	created ("created"),
	createdBy ("createdBy"),
	lastModified ("lastModified"),
	lastModifiedBy ("lastModifiedBy"),
	tag ("tag"),
	uuid ("uuid"),
	partition ("partition"),
	account ("account"),
	name ("name"),
	node ("node"),
	unid ("unid"),
	comments ("comments"),
	dataFormatType ("dataFormatType"),
	externalId ("externalId"),
	elements ("elements")
	;

	public final String propertyName;

	private SmartFormat(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum SmartFormat

@NoObfuscate
public enum DataLayout
{
	version ("version"),
	created ("created"),
	createdBy ("createdBy"),
	lastModified ("lastModified"),
	lastModifiedBy ("lastModifiedBy"),
	tag ("tag"),
	uuid ("uuid"),
	partition ("partition"),
	account ("account"),
	name ("name"),
	node ("node"),
	unid ("unid"),
	comments ("comments"),
	layoutType ("layoutType"),
	priority ("priority"),
	devModRestriction ("devModRestriction"),
	enabled ("enabled"),
	externalId ("externalId")
	;

	public final String propertyName;

	private DataLayout(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum DataLayout

@NoObfuscate
public enum BasicDataLayout
{
	version ("version"),
	created ("created"),
	createdBy ("createdBy"),
	lastModified ("lastModified"),
	lastModifiedBy ("lastModifiedBy"),
	tag ("tag"),
	uuid ("uuid"),
	partition ("partition"),
	account ("account"),
	name ("name"),
	node ("node"),
	unid ("unid"),
	comments ("comments"),
	layoutType ("layoutType"),
	priority ("priority"),
	devModRestriction ("devModRestriction"),
	enabled ("enabled"),
	externalId ("externalId"),
	dataFormat ("dataFormat")
	;

	public final String propertyName;

	private BasicDataLayout(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum BasicDataLayout

@NoObfuscate
public enum SmartDataAccessSpec
{
	block ("block"),
	len ("len"),
	readKeyRef ("readKeyRef"),
	writeKeyRef ("writeKeyRef")
	;

	public final String propertyName;

	private SmartDataAccessSpec(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum SmartDataAccessSpec

@NoObfuscate
public enum SmartDataLayout
{
	version ("version"),
	created ("created"),
	createdBy ("createdBy"),
	lastModified ("lastModified"),
	lastModifiedBy ("lastModifiedBy"),
	tag ("tag"),
	uuid ("uuid"),
	partition ("partition"),
	account ("account"),
	name ("name"),
	node ("node"),
	unid ("unid"),
	comments ("comments"),
	layoutType ("layoutType"),
	priority ("priority"),
	devModRestriction ("devModRestriction"),
	enabled ("enabled"),
	externalId ("externalId"),
	tagType ("tagType"),
	elements ("elements")
	;

	public final String propertyName;

	private SmartDataLayout(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum SmartDataLayout

@NoObfuscate
public enum SmartDataLayoutElement
{
	unid ("unid"),
	num ("num"),
	dataFormat ("dataFormat"),
	accessSpec ("accessSpec")
	;

	public final String propertyName;

	private SmartDataLayoutElement(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum SmartDataLayoutElement

@NoObfuscate
public enum CredDesign
{
	version ("version"),
	created ("created"),
	createdBy ("createdBy"),
	lastModified ("lastModified"),
	lastModifiedBy ("lastModifiedBy"),
	tag ("tag"),
	uuid ("uuid"),
	partition ("partition"),
	account ("account"),
	name ("name"),
	node ("node"),
	unid ("unid"),
	comments ("comments"),
	standardSize ("standardSize"),
	customSize ("customSize"),
	panels ("panels")
	;

	public final String propertyName;

	private CredDesign(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum CredDesign

@NoObfuscate
public enum CredDesignPanel
{
	unid ("unid"),
	panelType ("panelType"),
	image ("image"),
	staticImageReferences ("staticImageReferences"),
	account ("account")
	;

	public final String propertyName;

	private CredDesignPanel(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum CredDesignPanel

@NoObfuscate
public enum CredDesignStaticImage
{
	version ("version"),
	created ("created"),
	createdBy ("createdBy"),
	lastModified ("lastModified"),
	lastModifiedBy ("lastModifiedBy"),
	tag ("tag"),
	uuid ("uuid"),
	partition ("partition"),
	account ("account"),
	name ("name"),
	node ("node"),
	unid ("unid"),
	comments ("comments"),
	image ("image")
	;

	public final String propertyName;

	private CredDesignStaticImage(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum CredDesignStaticImage

@NoObfuscate
public enum CredDesignStaticImageReference
{
	unid ("unid"),
	svgId ("svgId"),
	staticImage ("staticImage")
	;

	public final String propertyName;

	private CredDesignStaticImageReference(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum CredDesignStaticImageReference

@NoObfuscate
public enum CustomCredDesignSize
{
	units ("units"),
	width ("width"),
	height ("height")
	;

	public final String propertyName;

	private CustomCredDesignSize(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum CustomCredDesignSize

@NoObfuscate
public enum DiversificationSpec
{
	algorithm ("algorithm"),
	diversifiers ("diversifiers")
	;

	public final String propertyName;

	private DiversificationSpec(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum DiversificationSpec

@NoObfuscate
public enum EncryptionKey
{
	unid ("unid"),
	tag ("tag"),
	uuid ("uuid"),
	version ("version"),
	algorithm ("algorithm"),
	size ("size"),
	keyIdentifier ("keyIdentifier"),
	bytes ("bytes"),
	account ("account")
	;

	public final String propertyName;

	private EncryptionKey(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum EncryptionKey

@NoObfuscate
public enum EncryptionKeyRef
{
	unid ("unid"),
	tag ("tag"),
	uuid ("uuid"),
	version ("version"),
	algorithm ("algorithm"),
	size ("size"),
	keystoreIdentifier ("keystoreIdentifier"),
	keyIdentifier ("keyIdentifier"),
	encryptWithType ("encryptWithType"),
	diversificationSpec ("diversificationSpec"),
	account ("account")
	;

	public final String propertyName;

	private EncryptionKeyRef(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum EncryptionKeyRef

@NoObfuscate
public enum AppAccessModifiers
{
	timeoutExempt ("timeoutExempt"),
	twoFactorRequired ("twoFactorRequired"),
	mobileAppClientAllowed ("mobileAppClientAllowed")
	;

	public final String propertyName;

	private AppAccessModifiers(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum AppAccessModifiers

@NoObfuscate
public enum AppPriv
{
	version ("version"),
	created ("created"),
	createdBy ("createdBy"),
	lastModified ("lastModified"),
	lastModifiedBy ("lastModifiedBy"),
	tag ("tag"),
	uuid ("uuid"),
	partition ("partition"),
	account ("account"),
	name ("name"),
	node ("node"),
	externalSystem ("externalSystem"),
	externalId ("externalId"),
	unid ("unid"),
	comments ("comments"),
	enabled ("enabled"),
	effective ("effective"),
	expires ("expires"),
	schedRestriction ("schedRestriction"),
	privType ("privType"),
	threatLvlRestriction ("threatLvlRestriction"),
	permissions ("permissions"),
	appAccessModifiers ("appAccessModifiers")
	;

	public final String propertyName;

	private AppPriv(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum AppPriv

@NoObfuscate
public enum CredPrivBinding
{
	effective ("effective"),
	expires ("expires"),
	nodeRestriction ("nodeRestriction"),
	partitionRestriction ("partitionRestriction"),
	accountRestriction ("accountRestriction"),
	locRestriction ("locRestriction"),
	schedRestriction ("schedRestriction"),
	priv ("priv"),
	devAsDoorAccessPriv ("devAsDoorAccessPriv"),
	doorAccessModifiers ("doorAccessModifiers"),
	threatLvlRestriction ("threatLvlRestriction"),
	appAccessModifiers ("appAccessModifiers"),
	tag ("tag"),
	uuid ("uuid"),
	externalId ("externalId"),
	unid ("unid")
	;

	public final String propertyName;

	private CredPrivBinding(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum CredPrivBinding

@NoObfuscate
public enum CredPrivBinding_CredDataTemplate
{
	unid ("unid"),
	effective ("effective"),
	expires ("expires"),
	nodeRestriction ("nodeRestriction"),
	partitionRestriction ("partitionRestriction"),
	accountRestriction ("accountRestriction"),
	locRestriction ("locRestriction"),
	schedRestriction ("schedRestriction"),
	priv ("priv"),
	devAsDoorAccessPriv ("devAsDoorAccessPriv"),
	doorAccessModifiers ("doorAccessModifiers"),
	threatLvlRestriction ("threatLvlRestriction")
	;

	public final String propertyName;

	private CredPrivBinding_CredDataTemplate(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum CredPrivBinding_CredDataTemplate

@NoObfuscate
public enum CredPrivExclusion
{
	effective ("effective"),
	expires ("expires"),
	devAsDoorAccessPriv ("devAsDoorAccessPriv"),
	priv ("priv"),
	unid ("unid")
	;

	public final String propertyName;

	private CredPrivExclusion(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum CredPrivExclusion

@NoObfuscate
public enum CredPrivExclusion_CredDataTemplate
{
	unid ("unid"),
	effective ("effective"),
	expires ("expires"),
	devAsDoorAccessPriv ("devAsDoorAccessPriv")
	;

	public final String propertyName;

	private CredPrivExclusion_CredDataTemplate(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum CredPrivExclusion_CredDataTemplate

@NoObfuscate
public enum DoorAccessModifiers
{
	watch ("watch"),
	duress ("duress"),
	extDoorTime ("extDoorTime"),
	useLimit ("useLimit"),
	apbExempt ("apbExempt"),
	blockedExempt ("blockedExempt"),
	confirmingPinExempt ("confirmingPinExempt"),
	owner ("owner"),
	escort ("escort"),
	overrideDoorMode ("overrideDoorMode"),
	privacyExempt ("privacyExempt"),
	storageLockerAdmin ("storageLockerAdmin"),
	multiCredExempt ("multiCredExempt"),
	staticStateLockedExempt ("staticStateLockedExempt"),
	staticStateLockedOverrideDoorMode ("staticStateLockedOverrideDoorMode"),
	emergencyStaticStateLockedExempt ("emergencyStaticStateLockedExempt"),
	emergencyStaticStateLockedOverrideDoorMode ("emergencyStaticStateLockedOverrideDoorMode"),
	emergency ("emergency"),
	firstCredUnlock ("firstCredUnlock"),
	administrator ("administrator"),
	remoteUnlock ("remoteUnlock")
	;

	public final String propertyName;

	private DoorAccessModifiers(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum DoorAccessModifiers

@NoObfuscate
public enum DoorAccessModifiers_DataTemplateApplication
{
	applyWatch ("applyWatch"),
	applyDuress ("applyDuress"),
	applyExtDoorTime ("applyExtDoorTime"),
	applyUseLimit ("applyUseLimit"),
	applyApbExempt ("applyApbExempt"),
	applyBlockedExempt ("applyBlockedExempt"),
	applyConfirmingPinExempt ("applyConfirmingPinExempt"),
	applyOwner ("applyOwner"),
	applyEscort ("applyEscort"),
	applyOverrideDoorMode ("applyOverrideDoorMode"),
	applyPrivacyExempt ("applyPrivacyExempt"),
	applyStorageLockerAdmin ("applyStorageLockerAdmin"),
	applyMultiCredExempt ("applyMultiCredExempt"),
	applyStaticStateLockedExempt ("applyStaticStateLockedExempt"),
	applyStaticStateLockedOverrideDoorMode ("applyStaticStateLockedOverrideDoorMode"),
	applyEmergencyStaticStateLockedExempt ("applyEmergencyStaticStateLockedExempt"),
	applyEmergencyStaticStateLockedOverrideDoorMode ("applyEmergencyStaticStateLockedOverrideDoorMode"),
	applyEmergency ("applyEmergency"),
	applyFirstCredUnlock ("applyFirstCredUnlock"),
	applyAdministrator ("applyAdministrator"),
	applyRemoteUnlock ("applyRemoteUnlock")
	;

	public final String propertyName;

	private DoorAccessModifiers_DataTemplateApplication(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum DoorAccessModifiers_DataTemplateApplication

@NoObfuscate
public enum DoorAccessPriv
{
	version ("version"),
	created ("created"),
	createdBy ("createdBy"),
	lastModified ("lastModified"),
	lastModifiedBy ("lastModifiedBy"),
	tag ("tag"),
	uuid ("uuid"),
	partition ("partition"),
	account ("account"),
	name ("name"),
	node ("node"),
	externalSystem ("externalSystem"),
	externalId ("externalId"),
	unid ("unid"),
	comments ("comments"),
	enabled ("enabled"),
	effective ("effective"),
	expires ("expires"),
	schedRestriction ("schedRestriction"),
	privType ("privType"),
	threatLvlRestriction ("threatLvlRestriction"),
	elements ("elements"),
	doorAccessModifiers ("doorAccessModifiers"),
	credLifecycleExclusions ("credLifecycleExclusions")
	;

	public final String propertyName;

	private DoorAccessPriv(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum DoorAccessPriv

@NoObfuscate
public enum DoorAccessPrivElement
{
	unid ("unid"),
	effective ("effective"),
	expires ("expires"),
	door ("door"),
	controlledArea ("controlledArea"),
	devGroup ("devGroup"),
	schedRestriction ("schedRestriction"),
	threatLvlRestriction ("threatLvlRestriction"),
	elevatorFloor ("elevatorFloor")
	;

	public final String propertyName;

	private DoorAccessPrivElement(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum DoorAccessPrivElement

@NoObfuscate
public enum GeneralPrivRestriction
{
	privTypeRestriction ("privTypeRestriction"),
	specificPrivRestriction ("specificPrivRestriction"),
	lookupPrivRestriction ("lookupPrivRestriction"),
	partitionRestriction ("partitionRestriction")
	;

	public final String propertyName;

	private GeneralPrivRestriction(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum GeneralPrivRestriction

}//end class ObjPropertyAuto
