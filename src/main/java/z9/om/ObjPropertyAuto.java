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

   
   @NoObfuscate
   public enum CustomType0
   {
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
      comments("comments"),
      unid("unid"),
      ;
      
      public final String propertyName;
      
      CustomType0(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CustomType1
   {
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
      comments("comments"),
      unid("unid"),
      ;
      
      public final String propertyName;
      
      CustomType1(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CustomType2
   {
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
      comments("comments"),
      unid("unid"),
      ;
      
      public final String propertyName;
      
      CustomType2(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CustomType3
   {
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
      comments("comments"),
      unid("unid"),
      ;
      
      public final String propertyName;
      
      CustomType3(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CustomType4
   {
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
      comments("comments"),
      unid("unid"),
      ;
      
      public final String propertyName;
      
      CustomType4(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CustomType5
   {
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
      comments("comments"),
      unid("unid"),
      ;
      
      public final String propertyName;
      
      CustomType5(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CustomType6
   {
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
      comments("comments"),
      unid("unid"),
      ;
      
      public final String propertyName;
      
      CustomType6(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CustomType7
   {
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
      comments("comments"),
      unid("unid"),
      ;
      
      public final String propertyName;
      
      CustomType7(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum ImageWidget
   {
      unid("unid"),
      tag("tag"),
      type("type"),
      num("num"),
      uuid("uuid"),
      markupId("markupId"),
      image("image"),
      ;
      
      public final String propertyName;
      
      ImageWidget(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum Screen
   {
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
      image("image"),
      widgets("widgets"),
      ;
      
      public final String propertyName;
      
      Screen(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum ScreenWidget
   {
      unid("unid"),
      tag("tag"),
      type("type"),
      num("num"),
      uuid("uuid"),
      markupId("markupId"),
      ;
      
      public final String propertyName;
      
      ScreenWidget(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum StorageLockerStatusWidget
   {
      unid("unid"),
      tag("tag"),
      type("type"),
      num("num"),
      uuid("uuid"),
      markupId("markupId"),
      dev("dev"),
      text("text"),
      ;
      
      public final String propertyName;
      
      StorageLockerStatusWidget(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum TextWidget
   {
      unid("unid"),
      tag("tag"),
      type("type"),
      num("num"),
      uuid("uuid"),
      markupId("markupId"),
      text("text"),
      ;
      
      public final String propertyName;
      
      TextWidget(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum AirlockConfig
   {
      airlockMode("airlockMode"),
      ;
      
      public final String propertyName;
      
      AirlockConfig(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum AirlockConfig_DataTemplateApplication
   {
      applyAirlockMode("applyAirlockMode"),
      ;
      
      public final String propertyName;
      
      AirlockConfig_DataTemplateApplication(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum AliroReaderGroupConfig
   {
      aliroIdentifier("aliroIdentifier"),
      aliroEncryptionKeyRef("aliroEncryptionKeyRef"),
      ;
      
      public final String propertyName;
      
      AliroReaderGroupConfig(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum AnalogSensorRange
   {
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
      criticalLo("criticalLo"),
      warnLo("warnLo"),
      warnHi("warnHi"),
      criticalHi("criticalHi"),
      comments("comments"),
      units("units"),
      ;
      
      public final String propertyName;
      
      AnalogSensorRange(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum ApbConfig
   {
      apbMethod("apbMethod"),
      apbMode("apbMode"),
      apbTimed("apbTimed"),
      apbTimedDuration("apbTimedDuration"),
      ;
      
      public final String propertyName;
      
      ApbConfig(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum ApbConfig_DataTemplateApplication
   {
      applyApbMethod("applyApbMethod"),
      applyApbMode("applyApbMode"),
      applyApbTimed("applyApbTimed"),
      applyApbTimedDuration("applyApbTimedDuration"),
      ;
      
      public final String propertyName;
      
      ApbConfig_DataTemplateApplication(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum BacnetDevConfig
   {
      readEnabled("readEnabled"),
      writeEnabled("writeEnabled"),
      instance("instance"),
      ;
      
      public final String propertyName;
      
      BacnetDevConfig(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum BuiltInSupervision
   {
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
      type("type"),
      devPlatform("devPlatform"),
      num("num"),
      invertedNum("invertedNum"),
      ;
      
      public final String propertyName;
      
      BuiltInSupervision(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CredReaderCommTypeRestriction
   {
      credReaderCommTypes("credReaderCommTypes"),
      invert("invert"),
      ;
      
      public final String propertyName;
      
      CredReaderCommTypeRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CredReaderDisplayConfig
   {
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
      elements("elements"),
      num("num"),
      ;
      
      public final String propertyName;
      
      CredReaderDisplayConfig(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CredReaderDisplayConfigElement
   {
      unid("unid"),
      doorModeType("doorModeType"),
      state("state"),
      pattern("pattern"),
      config("config"),
      ;
      
      public final String propertyName;
      
      CredReaderDisplayConfigElement(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CredReaderDisplayPattern
   {
      ledPatterns("ledPatterns"),
      beeperActivityState("beeperActivityState"),
      beeperPattern("beeperPattern"),
      textLine0("textLine0"),
      textLine1("textLine1"),
      textDuration("textDuration"),
      ;
      
      public final String propertyName;
      
      CredReaderDisplayPattern(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum CredReaderLedDisplayPattern
   {
      ledActivityState("ledActivityState"),
      ledPattern("ledPattern"),
      activeLedColor("activeLedColor"),
      inactiveLedColor("inactiveLedColor"),
      followIndex("followIndex"),
      activeLedColorRgb("activeLedColorRgb"),
      inactiveLedColorRgb("inactiveLedColorRgb"),
      ;
      
      public final String propertyName;
      
      CredReaderLedDisplayPattern(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum Dev
   {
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
      inheritPartition("inheritPartition"),
      loc("loc"),
      GPSLoc("GPSLoc"),
      GPSExtent("GPSExtent"),
      streetAddr("streetAddr"),
      address("address"),
      logicalAddress("logicalAddress"),
      macAddress("macAddress"),
      serialNum("serialNum"),
      enabled("enabled"),
      port("port"),
      speed("speed"),
      devType("devType"),
      externalDevTypeText("externalDevTypeText"),
      externalDevTypeId("externalDevTypeId"),
      devSubType("devSubType"),
      devMod("devMod"),
      devAddrSpace("devAddrSpace"),
      commFamily("commFamily"),
      devPlatform("devPlatform"),
      externalDevModText("externalDevModText"),
      externalDevModId("externalDevModId"),
      devModConfig("devModConfig"),
      devUse("devUse"),
      zoneType("zoneType"),
      physicalParent("physicalParent"),
      logicalParent("logicalParent"),
      controlledArea("controlledArea"),
      inheritanceType_Loc("inheritanceType_Loc"),
      inheritanceType_Partition("inheritanceType_Partition"),
      inheritanceType_GPS("inheritanceType_GPS"),
      inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
      inheritanceType_TimeZone("inheritanceType_TimeZone"),
      timeZone("timeZone"),
      ignoreDaylightSavings("ignoreDaylightSavings"),
      autoSetName("autoSetName"),
      devDataTemplate("devDataTemplate"),
      secondaryDevDataTemplate("secondaryDevDataTemplate"),
      templatedPolicies("templatedPolicies"),
      applyDevDataTemplate("applyDevDataTemplate"),
      applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
      site("site"),
      labels("labels"),
      comPorts("comPorts"),
      logicalChildren("logicalChildren"),
      physicalChildren("physicalChildren"),
      policies("policies"),
      ;
      
      public final String propertyName;
      
      Dev(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevAncestorRestriction
   {
      devAncestor("devAncestor"),
      ;
      
      public final String propertyName;
      
      DevAncestorRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevComPort
   {
      unid("unid"),
      serialPortAddress("serialPortAddress"),
      speed("speed"),
      version("version"),
      ;
      
      public final String propertyName;
      
      DevComPort(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevDataTemplate
   {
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
      ;
      
      public final String propertyName;
      
      DevDataTemplate(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevGroupRestriction
   {
      devGroup("devGroup"),
      invert("invert"),
      ;
      
      public final String propertyName;
      
      DevGroupRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevLicense
   {
      unid("unid"),
      rawLicenseBytes("rawLicenseBytes"),
      ownerDev("ownerDev"),
      ;
      
      public final String propertyName;
      
      DevLicense(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevModConfig
   {
      unid("unid"),
      version("version"),
      type("type"),
      ;
      
      public final String propertyName;
      
      DevModConfig(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevModConfigDataTemplate
   {
      unid("unid"),
      version("version"),
      type("type"),
      ;
      
      public final String propertyName;
      
      DevModConfigDataTemplate(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevModRestriction
   {
      devMods("devMods"),
      invert("invert"),
      ;
      
      public final String propertyName;
      
      DevModRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevPlatformRestriction
   {
      devPlatforms("devPlatforms"),
      invert("invert"),
      ;
      
      public final String propertyName;
      
      DevPlatformRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevSubTypeRestriction
   {
      devSubTypes("devSubTypes"),
      invert("invert"),
      ;
      
      public final String propertyName;
      
      DevSubTypeRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevTypeRestriction
   {
      devTypes("devTypes"),
      invert("invert"),
      ;
      
      public final String propertyName;
      
      DevTypeRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DevUseRestriction
   {
      devUses("devUses"),
      invert("invert"),
      ;
      
      public final String propertyName;
      
      DevUseRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DirectiveGrantConfig
   {
      enabled("enabled"),
      maxMillis("maxMillis"),
      fallbackMode("fallbackMode"),
      ;
      
      public final String propertyName;
      
      DirectiveGrantConfig(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum DirectiveGrantConfig_DataTemplateApplication
   {
      applyEnabled("applyEnabled"),
      applyMaxMillis("applyMaxMillis"),
      applyFallbackMode("applyFallbackMode"),
      ;
      
      public final String propertyName;
      
      DirectiveGrantConfig_DataTemplateApplication(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum EnabledRestriction
   {
      enabledValue("enabledValue"),
      invert("invert"),
      ;
      
      public final String propertyName;
      
      EnabledRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum ExplicitSupervision
   {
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
      type("type"),
      devPlatform("devPlatform"),
      loStart("loStart"),
      loStop("loStop"),
      hiStart("hiStart"),
      hiStop("hiStop"),
      invertedLoStart("invertedLoStart"),
      invertedLoStop("invertedLoStop"),
      invertedHiStart("invertedHiStart"),
      invertedHiStop("invertedHiStop"),
      ;
      
      public final String propertyName;
      
      ExplicitSupervision(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum GeneralDevRestriction
   {
      devModRestriction("devModRestriction"),
      devSubTypeRestriction("devSubTypeRestriction"),
      devTypeRestriction("devTypeRestriction"),
      devUseRestriction("devUseRestriction"),
      zoneTypeRestriction("zoneTypeRestriction"),
      specificDevRestriction("specificDevRestriction"),
      devGroupRestriction("devGroupRestriction"),
      devAncestorRestriction("devAncestorRestriction"),
      specificControlledAreaRestriction("specificControlledAreaRestriction"),
      specificControllerRestriction("specificControllerRestriction"),
      lookupDevRestriction("lookupDevRestriction"),
      accountRestriction("accountRestriction"),
      credReaderCommTypeRestriction("credReaderCommTypeRestriction"),
      enabledRestriction("enabledRestriction"),
      partitionRestriction("partitionRestriction"),
      ;
      
      public final String propertyName;
      
      GeneralDevRestriction(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum HostGrantConfig
   {
      enabled("enabled"),
      timeout("timeout"),
      ldapHostGrantConfig("ldapHostGrantConfig"),
      fallbackMode("fallbackMode"),
      initiationMode("initiationMode"),
      ;
      
      public final String propertyName;
      
      HostGrantConfig(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum HostGrantConfig_DataTemplateApplication
   {
      applyEnabled("applyEnabled"),
      applyTimeout("applyTimeout"),
      ;
      
      public final String propertyName;
      
      HostGrantConfig_DataTemplateApplication(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum KeyMap
   {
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
      elements("elements"),
      ;
      
      public final String propertyName;
      
      KeyMap(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }
   
   @NoObfuscate
   public enum KeyMapElement
   {
      unid("unid"),
      rawKeyCode("rawKeyCode"),
      numBits("numBits"),
      keyChar("keyChar"),
      ;
      
      public final String propertyName;
      
      KeyMapElement(String propertyName)
      {
         this.propertyName = propertyName;
      }
   }

   @NoObfuscate
   public enum LdapHostGrantConfig
   {
      enabled("enabled"),
      host("host"),
      port("port"),
      useSSL("useSSL"),
      useLDAPS("useLDAPS"),
      principal("principal"),
      credentials("credentials"),
      root("root"),
      credNumAttribute("credNumAttribute"),
      timeout("timeout"),
      storageLockerAdminRoles("storageLockerAdminRoles"),
      padCredNumToLength("padCredNumToLength"),
      idNumAttribute("idNumAttribute"),
      facilityCodeAttribute("facilityCodeAttribute");

      public final String propertyName;
      LdapHostGrantConfig(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum LookupDevRestriction
   {
      name("name"),
      tag("tag"),
      uuid("uuid"),
      unid("unid"),
      nameLike("nameLike"),
      externalId("externalId");

      public final String propertyName;
      LookupDevRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum MultiCredDoorAccessRestriction
   {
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
      elements("elements");

      public final String propertyName;
      MultiCredDoorAccessRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum MultiCredDoorAccessRestrictionElement
   {
      unid("unid"),
      credType("credType"),
      credHolderType("credHolderType"),
      credCount("credCount"),
      noTypeRestriction("noTypeRestriction"),
      restriction("restriction");

      public final String propertyName;
      MultiCredDoorAccessRestrictionElement(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum OssDevConfig
   {
      ossId("ossId"),
      ossEnabled("ossEnabled");

      public final String propertyName;
      OssDevConfig(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum RepeatingPulseConfig
   {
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
      pattern("pattern");

      public final String propertyName;
      RepeatingPulseConfig(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum RepeatingPulsePattern
   {
      pulseSpacing("pulseSpacing"),
      subPulsesPerPulse("subPulsesPerPulse"),
      subPulseWidth("subPulseWidth"),
      subPulseSpacing("subPulseSpacing"),
      pulseLimit("pulseLimit");

      public final String propertyName;
      RepeatingPulsePattern(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ScriptGrantConfig
   {
      enabled("enabled"),
      script("script"),
      maxInstructions("maxInstructions"),
      maxMillis("maxMillis"),
      fallbackMode("fallbackMode");

      public final String propertyName;
      ScriptGrantConfig(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ScriptGrantConfig_DataTemplateApplication
   {
      applyEnabled("applyEnabled"),
      applyScript("applyScript"),
      applyMaxInstructions("applyMaxInstructions"),
      applyMaxMillis("applyMaxMillis"),
      applyFallbackMode("applyFallbackMode");

      public final String propertyName;
      ScriptGrantConfig_DataTemplateApplication(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum SpecificDevRestriction
   {
      devs("devs"),
      invert("invert");

      public final String propertyName;
      SpecificDevRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum Supervision
   {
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
      type("type"),
      devPlatform("devPlatform");

      public final String propertyName;
      Supervision(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ZoneTypeRestriction
   {
      zoneTypes("zoneTypes"),
      invert("invert");

      public final String propertyName;
      ZoneTypeRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ActuatorMultiStateDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      multiStateLevel("multiStateLevel");

      public final String propertyName;
      ActuatorMultiStateDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ActuatorPulseDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      pulseMillis("pulseMillis");

      public final String propertyName;
      ActuatorPulseDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ActuatorRepeatingPulseDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      assertionConditions("assertionConditions"),
      repeatingPulseConfig("repeatingPulseConfig");

      public final String propertyName;
      ActuatorRepeatingPulseDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum AssertionConditionsDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      assertionConditions("assertionConditions");

      public final String propertyName;
      AssertionConditionsDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum CameraPtzGoToPresetDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      presetName("presetName"),
      presetExternalId("presetExternalId");

      public final String propertyName;
      CameraPtzGoToPresetDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ControlledAreaResetOccupancyDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      occupancy("occupancy");

      public final String propertyName;
      ControlledAreaResetOccupancyDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ControllerFactoryResetDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      devUse("devUse");

      public final String propertyName;
      ControllerFactoryResetDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum CredHolderStateResetDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      credHolderExpression("credHolderExpression"),
      resetDevsAndDates("resetDevsAndDates"),
      resetUseCount("resetUseCount"),
      freeApbPass("freeApbPass"),
      resetConsecutivePinErrors("resetConsecutivePinErrors"),
      resetConsecutiveAccessDenieds("resetConsecutiveAccessDenieds"),
      resetConsecutiveLoginPasswordErrors("resetConsecutiveLoginPasswordErrors"),
      resetConsecutiveLoginDenieds("resetConsecutiveLoginDenieds");

      public final String propertyName;
      CredHolderStateResetDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum CredReaderCommConfigDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      port("port"),
      speed("speed");

      public final String propertyName;
      CredReaderCommConfigDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum CredReaderDisplayDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      assertionConditions("assertionConditions"),
      pattern("pattern");

      public final String propertyName;
      CredReaderDisplayDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum CredStateResetDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      credExpression("credExpression"),
      resetDevsAndDates("resetDevsAndDates"),
      resetUseCount("resetUseCount"),
      freeApbPass("freeApbPass"),
      resetConsecutivePinErrors("resetConsecutivePinErrors"),
      resetConsecutiveAccessDenieds("resetConsecutiveAccessDenieds"),
      resetConsecutiveLoginPasswordErrors("resetConsecutiveLoginPasswordErrors"),
      resetConsecutiveLoginDenieds("resetConsecutiveLoginDenieds");

      public final String propertyName;
      CredStateResetDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DevActionAssertionConditions
   {
      durationSecsExpression("durationSecsExpression"),
      policyPriority("policyPriority");

      public final String propertyName;
      DevActionAssertionConditions(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DevActionParams
   {
      unid("unid"),
      version("version"),
      type("type");

      public final String propertyName;
      DevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DeviceFileTransferDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      deviceFile("deviceFile");

      public final String propertyName;
      DeviceFileTransferDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DoorModeDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      resetToDefault("resetToDefault"),
      doorMode("doorMode"),
      assertionConditions("assertionConditions");

      public final String propertyName;
      DoorModeDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DoorMomentaryUnlockDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      extDoorTime("extDoorTime"),
      strikeTime("strikeTime"),
      heldTime("heldTime"),
      heldPreAlarmWarnTime("heldPreAlarmWarnTime"),
      elevatorFloors("elevatorFloors");

      public final String propertyName;
      DoorMomentaryUnlockDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum PolicyTriggerDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      policyExpression("policyExpression");

      public final String propertyName;
      PolicyTriggerDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum PresentCredDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      credExpression("credExpression"),
      noLookup("noLookup"),
      credTechnology("credTechnology"),
      credContents("credContents"),
      bioTechnology("bioTechnology"),
      bioVerified("bioVerified");

      public final String propertyName;
      PresentCredDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum RestoreBackupDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      path("path");

      public final String propertyName;
      RestoreBackupDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum SchedOverrideDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      schedExpression("schedExpression"),
      indefinite("indefinite"),
      level("level");

      public final String propertyName;
      SchedOverrideDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum SensorSetValueDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      value("value");

      public final String propertyName;
      SensorSetValueDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum SetPolicyVariableDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      variableName("variableName"),
      variableValue("variableValue");

      public final String propertyName;
      SetPolicyVariableDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum SoftwareUpdateDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      softwareUpdate("softwareUpdate");

      public final String propertyName;
      SoftwareUpdateDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ThreatLvlDevActionParams
   {
      unid("unid"),
      version("version"),
      type("type"),
      resetToDefault("resetToDefault"),
      threatLvl("threatLvl"),
      assertionConditions("assertionConditions");

      public final String propertyName;
      ThreatLvlDevActionParams(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum AddDevClaimAction
   {
      unid("unid"),
      type("type"),
      devCreationTemplateType("devCreationTemplateType"),
      name("name"),
      account("account"),
      encryptionKeyRefUnid("encryptionKeyRefUnid");

      public final String propertyName;
      AddDevClaimAction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DevClaim
   {
      version("version"),
      created("created"),
      createdBy("createdBy"),
      lastModified("lastModified"),
      lastModifiedBy("lastModifiedBy"),
      tag("tag"),
      uuid("uuid"),
      partition("partition"),
      account("account"),
      unid("unid"),
      devInfo("devInfo"),
      expires("expires"),
      action("action");

      public final String propertyName;
      DevClaim(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DevClaimAction
   {
      unid("unid"),
      type("type");

      public final String propertyName;
      DevClaimAction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DevClaimDevInfo
   {
      devPlatform("devPlatform"),
      devType("devType"),
      devSubType("devSubType"),
      devMod("devMod"),
      tag("tag"),
      uuid("uuid"),
      externalId("externalId"),
      macAddress("macAddress"),
      serialNum("serialNum"),
      registrationCode("registrationCode");

      public final String propertyName;
      DevClaimDevInfo(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum RedirectDevClaimAction
   {
      unid("unid"),
      type("type"),
      address("address"),
      port("port"),
      cert("cert");

      public final String propertyName;
      RedirectDevClaimAction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ActivityStateRestriction
   {
      activityStates("activityStates"),
      invert("invert");

      public final String propertyName;
      ActivityStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ArmingReadyStateRestriction
   {
      armingReadyStates("armingReadyStates"),
      invert("invert");

      public final String propertyName;
      ArmingReadyStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ArmingStateRestriction
   {
      armingStates("armingStates"),
      invert("invert");

      public final String propertyName;
      ArmingStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ArmingTypeStateRestriction
   {
      armingTypeStates("armingTypeStates"),
      invert("invert");

      public final String propertyName;
      ArmingTypeStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum BatteryStateRestriction
   {
      batteryStates("batteryStates"),
      invert("invert");

      public final String propertyName;
      BatteryStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum BypassStateRestriction
   {
      bypassStates("bypassStates"),
      invert("invert");

      public final String propertyName;
      BypassStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum CommActivityStateRestriction
   {
      commActivityStates("commActivityStates"),
      invert("invert");

      public final String propertyName;
      CommActivityStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum CommEncryptionStateRestriction
   {
      commEncryptionStates("commEncryptionStates"),
      invert("invert");

      public final String propertyName;
      CommEncryptionStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum CommStateRestriction
   {
      commStates("commStates"),
      invert("invert");

      public final String propertyName;
      CommStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum CompoundDevStateRestriction
   {
      invert("invert"),
      op("op"),
      compoundDevStateRestrictions("compoundDevStateRestrictions"),
      devAspectStateRestrictions("devAspectStateRestrictions"),
      unid("unid");

      public final String propertyName;
      CompoundDevStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum ConfigStateRestriction
   {
      configStates("configStates"),
      invert("invert");

      public final String propertyName;
      ConfigStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DelayStateRestriction
   {
      delayStates("delayStates"),
      invert("invert");

      public final String propertyName;
      DelayStateRestriction(String pn) { this.propertyName = pn; }
   }

   @NoObfuscate
   public enum DevAspectState
   {
      unid("unid"),
      devAspect("devAspect"),
      hwTime("hwTime"),
      dbTime("dbTime"),
      hwTimeMillis("hwTimeMillis"),
      dbTimeMillis("dbTimeMillis"),
      hwTimeZone("hwTimeZone"),
      configState("configState"),
      configStateStale("configStateStale"),
      maintenanceState("maintenanceState"),
      maintenanceStateStale("maintenanceStateStale"),
      licenseState("licenseState"),
      licenseStateStale("licenseStateStale"),
      delayState("delayState"),
      delayStateStale("delayStateStale"),
      commState("commState"),
      commStateStale("commStateStale"),
      commActivityState("commActivityState"),
      commActivityStateStale("commActivityStateStale"),
      supervisionState("supervisionState"),
      supervisionStateStale("supervisionStateStale"),
      powerState("powerState"),
      powerStateStale("powerStateStale"),
      batteryState("batteryState"),
      batteryStateStale("batteryStateStale"),
      tamperState("tamperState"),
      tamperStateStale("tamperStateStale"),
      securityState("securityState"),
      securityStateStale("securityStateStale"),
      troubleState("troubleState"),
      troubleStateStale("troubleStateStale"),
      armingState("armingState"),
      armingStateStale("armingStateStale"),
      armingTypeState("armingTypeState"),
      armingTypeStateStale("armingTypeStateStale"),
      armingReadyState("armingReadyState"),
      armingReadyStateStale("armingReadyStateStale"),
      bypassState("bypassState"),
      bypassStateStale("bypassStateStale"),
      maskingState("maskingState"),
      maskingStateStale("maskingStateStale"),
      activityState("activityState"),
      activityStateStale("activityStateStale"),
      doorMode("doorMode"),
      doorModeStale("doorModeStale"),
      rawValue("rawValue"),
      rawValueStale("rawValueStale"),
      cookedValue("cookedValue"),
      cookedValueStale("cookedValueStale"),
      data("data"),
      dataStale("dataStale"),
      externalState("externalState"),
      externalStateStale("externalStateStale"),
      threatLvl("threatLvl"),
      threatLvlStale("threatLvlStale"),
      repeatingPulsePattern("repeatingPulsePattern"),
      commEncryptionState("commEncryptionState"),
      commEncryptionStateStale("commEncryptionStateStale"),
      doorLocalState("doorLocalState"),
      doorLocalStateStale("doorLocalStateStale"),
      commOfflineReason("commOfflineReason"),
      commOfflineReasonStale("commOfflineReasonStale"),
      pairingState("pairingState"),
      pairingStateStale("pairingStateStale"),
      valueQuality("valueQuality");

      public final String propertyName;
      DevAspectState(String pn) { this.propertyName = pn; }
   }


	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum DevAspectStateRestriction {
		devAspect("devAspect"),
		activityStateRestriction("activityStateRestriction"),
		armingStateRestriction("armingStateRestriction"),
		armingTypeStateRestriction("armingTypeStateRestriction"),
		bypassStateRestriction("bypassStateRestriction"),
		armingReadyStateRestriction("armingReadyStateRestriction"),
		commStateRestriction("commStateRestriction"),
		configStateRestriction("configStateRestriction"),
		maintenanceStateRestriction("maintenanceStateRestriction"),
		licenseStateRestriction("licenseStateRestriction"),
		delayStateRestriction("delayStateRestriction"),
		maskingStateRestriction("maskingStateRestriction"),
		powerStateRestriction("powerStateRestriction"),
		batteryStateRestriction("batteryStateRestriction"),
		securityStateRestriction("securityStateRestriction"),
		troubleStateRestriction("troubleStateRestriction"),
		supervisionStateRestriction("supervisionStateRestriction"),
		tamperStateRestriction("tamperStateRestriction"),
		doorModeTypeRestriction("doorModeTypeRestriction"),
		rawValueRestriction("rawValueRestriction"),
		cookedValueRestriction("cookedValueRestriction"),
		threatLvlRestriction("threatLvlRestriction"),
		parent("parent"),
		unid("unid");

		public final String propertyName;
		DevAspectStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum DevState {
		devAspectStates("devAspectStates");

		public final String propertyName;
		DevState(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum DevStateRecord {
		unid("unid"),
		dev("dev"),
		devState("devState");

		public final String propertyName;
		DevStateRecord(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum DoorLocalStateRestriction {
		doorLocalStates("doorLocalStates"),
		invert("invert");

		public final String propertyName;
		DoorLocalStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum DoorModeTypeRestriction {
		doorModeTypes("doorModeTypes"),
		invert("invert");

		public final String propertyName;
		DoorModeTypeRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum LicenseStateRestriction {
		licenseStates("licenseStates"),
		invert("invert");

		public final String propertyName;
		LicenseStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum MaintenanceStateRestriction {
		maintenanceStates("maintenanceStates"),
		invert("invert");

		public final String propertyName;
		MaintenanceStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum MaskingStateRestriction {
		maskingStates("maskingStates"),
		invert("invert");

		public final String propertyName;
		MaskingStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum PowerStateRestriction {
		powerStates("powerStates"),
		invert("invert");

		public final String propertyName;
		PowerStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum SecurityStateRestriction {
		securityStates("securityStates"),
		invert("invert");

		public final String propertyName;
		SecurityStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum SupervisionStateRestriction {
		supervisionStates("supervisionStates"),
		invert("invert");

		public final String propertyName;
		SupervisionStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum TamperStateRestriction {
		tamperStates("tamperStates"),
		invert("invert");

		public final String propertyName;
		TamperStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum ThreatLvlRestriction {
		threatLvls("threatLvls"),
		invert("invert");

		public final String propertyName;
		ThreatLvlRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum TroubleStateRestriction {
		troubleStates("troubleStates"),
		invert("invert");

		public final String propertyName;
		TroubleStateRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum ValueRestriction {
		op("op"),
		value("value");

		public final String propertyName;
		ValueRestriction(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum Actuator {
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
		inheritPartition("inheritPartition"),
		loc("loc"),
		GPSLoc("GPSLoc"),
		GPSExtent("GPSExtent"),
		streetAddr("streetAddr"),
		address("address"),
		logicalAddress("logicalAddress"),
		macAddress("macAddress"),
		serialNum("serialNum"),
		enabled("enabled"),
		port("port"),
		speed("speed"),
		devType("devType"),
		externalDevTypeText("externalDevTypeText"),
		externalDevTypeId("externalDevTypeId"),
		devSubType("devSubType"),
		devMod("devMod"),
		devAddrSpace("devAddrSpace"),
		commFamily("commFamily"),
		devPlatform("devPlatform"),
		externalDevModText("externalDevModText"),
		externalDevModId("externalDevModId"),
		devModConfig("devModConfig"),
		devUse("devUse"),
		zoneType("zoneType"),
		physicalParent("physicalParent"),
		logicalParent("logicalParent"),
		controlledArea("controlledArea"),
		inheritanceType_Loc("inheritanceType_Loc"),
		inheritanceType_Partition("inheritanceType_Partition"),
		inheritanceType_GPS("inheritanceType_GPS"),
		inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
		inheritanceType_TimeZone("inheritanceType_TimeZone"),
		timeZone("timeZone"),
		ignoreDaylightSavings("ignoreDaylightSavings"),
		autoSetName("autoSetName"),
		devDataTemplate("devDataTemplate"),
		secondaryDevDataTemplate("secondaryDevDataTemplate"),
		templatedPolicies("templatedPolicies"),
		applyDevDataTemplate("applyDevDataTemplate"),
		applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
		site("site"),
		labels("labels"),
		comPorts("comPorts"),
		logicalChildren("logicalChildren"),
		physicalChildren("physicalChildren"),
		policies("policies"),
		actuatorConfig("actuatorConfig"),
		actuatorCapabilities("actuatorCapabilities");

		public final String propertyName;
		Actuator(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum ActuatorCapabilities {
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid");

		public final String propertyName;
		ActuatorCapabilities(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum ActuatorConfig {
		version("version"),
		username("username"),
		password("password"),
		devInitiatesConnection("devInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		language("language"),
		devActionsDisabled("devActionsDisabled"),
		devCreationTemplateType("devCreationTemplateType"),
		encryptionKeyRef("encryptionKeyRef"),
		encryptionKeyRefNext("encryptionKeyRefNext"),
		disableEncryption("disableEncryption"),
		authenticationType("authenticationType"),
		arch("arch"),
		bacnetDevConfig("bacnetDevConfig"),
		ossDevConfig("ossDevConfig"),
		unid("unid"),
		invert("invert"),
		defaultActive("defaultActive"),
		defaultPulse("defaultPulse"),
		defaultRepeatingPulseConfig("defaultRepeatingPulseConfig"),
		activeStateIndex("activeStateIndex"),
		inactiveStateIndex("inactiveStateIndex");

		public final String propertyName;
		ActuatorConfig(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum ActuatorConfigDataTemplate {
		version("version"),
		username("username"),
		applyUsername("applyUsername"),
		password("password"),
		applyPassword("applyPassword"),
		devInitiatesConnection("devInitiatesConnection"),
		applyDevInitiatesConnection("applyDevInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		applyKeyValuePairs("applyKeyValuePairs"),
		language("language"),
		applyLanguage("applyLanguage"),
		devActionsDisabled("devActionsDisabled"),
		applyDevActionsDisabled("applyDevActionsDisabled"),
		unid("unid"),
		invert("invert"),
		applyInvert("applyInvert"),
		defaultActive("defaultActive"),
		applyDefaultActive("applyDefaultActive"),
		defaultPulse("defaultPulse"),
		applyDefaultPulse("applyDefaultPulse"),
		defaultRepeatingPulseConfig("defaultRepeatingPulseConfig"),
		applyDefaultRepeatingPulseConfig("applyDefaultRepeatingPulseConfig");

		public final String propertyName;
		ActuatorConfigDataTemplate(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum ActuatorDataTemplate {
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
		actuatorConfig("actuatorConfig");

		public final String propertyName;
		ActuatorDataTemplate(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum Camera {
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
		inheritPartition("inheritPartition"),
		loc("loc"),
		GPSLoc("GPSLoc"),
		GPSExtent("GPSExtent"),
		streetAddr("streetAddr"),
		address("address"),
		logicalAddress("logicalAddress"),
		macAddress("macAddress"),
		serialNum("serialNum"),
		enabled("enabled"),
		port("port"),
		speed("speed"),
		devType("devType"),
		externalDevTypeText("externalDevTypeText"),
		externalDevTypeId("externalDevTypeId"),
		devSubType("devSubType"),
		devMod("devMod"),
		devAddrSpace("devAddrSpace"),
		commFamily("commFamily"),
		devPlatform("devPlatform"),
		externalDevModText("externalDevModText"),
		externalDevModId("externalDevModId"),
		devModConfig("devModConfig"),
		devUse("devUse"),
		zoneType("zoneType"),
		physicalParent("physicalParent"),
		logicalParent("logicalParent"),
		controlledArea("controlledArea"),
		inheritanceType_Loc("inheritanceType_Loc"),
		inheritanceType_Partition("inheritanceType_Partition"),
		inheritanceType_GPS("inheritanceType_GPS"),
		inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
		inheritanceType_TimeZone("inheritanceType_TimeZone"),
		timeZone("timeZone"),
		ignoreDaylightSavings("ignoreDaylightSavings"),
		autoSetName("autoSetName"),
		devDataTemplate("devDataTemplate"),
		secondaryDevDataTemplate("secondaryDevDataTemplate"),
		templatedPolicies("templatedPolicies"),
		applyDevDataTemplate("applyDevDataTemplate"),
		applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
		site("site"),
		labels("labels"),
		comPorts("comPorts"),
		logicalChildren("logicalChildren"),
		physicalChildren("physicalChildren"),
		policies("policies"),
		cameraConfig("cameraConfig"),
		cameraCapabilities("cameraCapabilities"),
		subjects("subjects"),
		ptzPresets("ptzPresets");

		public final String propertyName;
		Camera(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum CameraCapabilities {
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid"),
		videoSizes("videoSizes"),
		ptz("ptz"),
		ptzCapabilities("ptzCapabilities"),
		startRecording("startRecording");

		public final String propertyName;
		CameraCapabilities(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum CameraConfig {
		version("version"),
		username("username"),
		password("password"),
		devInitiatesConnection("devInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		language("language"),
		devActionsDisabled("devActionsDisabled"),
		devCreationTemplateType("devCreationTemplateType"),
		encryptionKeyRef("encryptionKeyRef"),
		encryptionKeyRefNext("encryptionKeyRefNext"),
		disableEncryption("disableEncryption"),
		authenticationType("authenticationType"),
		arch("arch"),
		bacnetDevConfig("bacnetDevConfig"),
		ossDevConfig("ossDevConfig"),
		unid("unid"),
		ipCamera("ipCamera"),
		captureUrl("captureUrl"),
		defaultVmd("defaultVmd"),
		nonVmsOnly("nonVmsOnly"),
		captureSize("captureSize"),
		captureFps("captureFps");

		public final String propertyName;
		CameraConfig(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum CameraConfigDataTemplate {
		version("version"),
		username("username"),
		applyUsername("applyUsername"),
		password("password"),
		applyPassword("applyPassword"),
		devInitiatesConnection("devInitiatesConnection"),
		applyDevInitiatesConnection("applyDevInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		applyKeyValuePairs("applyKeyValuePairs"),
		language("language"),
		applyLanguage("applyLanguage"),
		devActionsDisabled("devActionsDisabled"),
		applyDevActionsDisabled("applyDevActionsDisabled"),
		unid("unid"),
		ipCamera("ipCamera"),
		applyIpCamera("applyIpCamera"),
		captureUrl("captureUrl"),
		applyCaptureUrl("applyCaptureUrl"),
		defaultVmd("defaultVmd"),
		applyDefaultVmd("applyDefaultVmd"),
		nonVmsOnly("nonVmsOnly"),
		applyNonVmsOnly("applyNonVmsOnly"),
		captureSize("captureSize"),
		applyCaptureSize("applyCaptureSize"),
		captureFps("captureFps"),
		applyCaptureFps("applyCaptureFps");

		public final String propertyName;
		CameraConfigDataTemplate(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum CameraDataTemplate {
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
		cameraConfig("cameraConfig");

		public final String propertyName;
		CameraDataTemplate(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum CameraPtzCapabilities {
		pan("pan"),
		tilt("tilt"),
		zoom("zoom"),
		home("home"),
		iris("iris"),
		focus("focus"),
		light("light");

		public final String propertyName;
		CameraPtzCapabilities(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum CameraPtzPreset {
		unid("unid"),
		name("name"),
		num("num"),
		externalId("externalId"),
		type("type"),
		ptzTuple("ptzTuple");

		public final String propertyName;
		CameraPtzPreset(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum CameraPtzTuple {
		pan("pan"),
		tilt("tilt"),
		zoom("zoom");

		public final String propertyName;
		CameraPtzTuple(String propertyName) { this.propertyName = propertyName; }
	}
	@SuppressWarnings("javadoc")
	@NoObfuscate
	public enum CameraSubject {
		unid("unid"),
		dev("dev");

		public final String propertyName;
		CameraSubject(String propertyName) { this.propertyName = propertyName; }
	}

	/**
	 * Supported properties of ControlledArea.
	 */
	@NoObfuscate
	public static enum ControlledArea {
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
		inheritPartition("inheritPartition"),
		loc("loc"),
		GPSLoc("GPSLoc"),
		GPSExtent("GPSExtent"),
		streetAddr("streetAddr"),
		address("address"),
		logicalAddress("logicalAddress"),
		macAddress("macAddress"),
		serialNum("serialNum"),
		enabled("enabled"),
		port("port"),
		speed("speed"),
		devType("devType"),
		externalDevTypeText("externalDevTypeText"),
		externalDevTypeId("externalDevTypeId"),
		devSubType("devSubType"),
		devMod("devMod"),
		devAddrSpace("devAddrSpace"),
		commFamily("commFamily"),
		devPlatform("devPlatform"),
		externalDevModText("externalDevModText"),
		externalDevModId("externalDevModId"),
		devModConfig("devModConfig"),
		devUse("devUse"),
		zoneType("zoneType"),
		physicalParent("physicalParent"),
		logicalParent("logicalParent"),
		controlledArea("controlledArea"),
		inheritanceType_Loc("inheritanceType_Loc"),
		inheritanceType_Partition("inheritanceType_Partition"),
		inheritanceType_GPS("inheritanceType_GPS"),
		inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
		inheritanceType_TimeZone("inheritanceType_TimeZone"),
		timeZone("timeZone"),
		ignoreDaylightSavings("ignoreDaylightSavings"),
		autoSetName("autoSetName"),
		devDataTemplate("devDataTemplate"),
		secondaryDevDataTemplate("secondaryDevDataTemplate"),
		templatedPolicies("templatedPolicies"),
		applyDevDataTemplate("applyDevDataTemplate"),
		applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
		site("site"),
		labels("labels"),
		comPorts("comPorts"),
		logicalChildren("logicalChildren"),
		physicalChildren("physicalChildren"),
		policies("policies"),
		controlledAreaConfig("controlledAreaConfig"),
		controlledAreaCapabilities("controlledAreaCapabilities"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledArea(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	/**
	 * Supported properties of ControlledAreaDataTemplate.
	 */
	@NoObfuscate
	public static enum ControlledAreaDataTemplate {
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
		controlledAreaConfig("controlledAreaConfig"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControlledAreaCapabilities {
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid"),
		accessControlCapabilities("accessControlCapabilities"),
		intrusionCapabilities("intrusionCapabilities"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaCapabilities(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	/**
	 * Supported properties of ControlledAreaConfig.
	 */
	@NoObfuscate
	public static enum ControlledAreaConfig {
		version("version"),
		username("username"),
		password("password"),
		devInitiatesConnection("devInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		language("language"),
		devActionsDisabled("devActionsDisabled"),
		devCreationTemplateType("devCreationTemplateType"),
		encryptionKeyRef("encryptionKeyRef"),
		encryptionKeyRefNext("encryptionKeyRefNext"),
		disableEncryption("disableEncryption"),
		authenticationType("authenticationType"),
		arch("arch"),
		bacnetDevConfig("bacnetDevConfig"),
		ossDevConfig("ossDevConfig"),
		unid("unid"),
		accessControlConfig("accessControlConfig"),
		intrusionConfig("intrusionConfig"),
		externalIntrusionConfig("externalIntrusionConfig"),
		aliroReaderGroupConfig("aliroReaderGroupConfig"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaConfig(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControlledAreaAccessControlConfig {
		apbConfig("apbConfig"),
		trackOccupancy("trackOccupancy"),
		minOccupancy("minOccupancy"),
		maxOccupancy("maxOccupancy"),
		defaultAccessControlEnabled("defaultAccessControlEnabled"),
		softMinOccupancy("softMinOccupancy"),
		softMaxOccupancy("softMaxOccupancy"),
		airlockConfig("airlockConfig"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaAccessControlConfig(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControlledAreaAccessControlConfig_DataTemplateApplication {
		apbConfig_DataTemplateApplication("apbConfig_DataTemplateApplication"),
		applyTrackOccupancy("applyTrackOccupancy"),
		applyMinOccupancy("applyMinOccupancy"),
		applyMaxOccupancy("applyMaxOccupancy"),
		applyDefaultAccessControlEnabled("applyDefaultAccessControlEnabled"),
		applySoftMinOccupancy("applySoftMinOccupancy"),
		applySoftMaxOccupancy("applySoftMaxOccupancy"),
		airlockConfig_DataTemplateApplication("airlockConfig_DataTemplateApplication"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaAccessControlConfig_DataTemplateApplication(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControlledAreaAccessControlCapabilities {
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaAccessControlCapabilities(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControlledAreaIntrusionConfig {
		entryDelay("entryDelay"),
		exitDelay("exitDelay"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaIntrusionConfig(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControlledAreaIntrusionConfig_DataTemplateApplication {
		applyEntryDelay("applyEntryDelay"),
		applyExitDelay("applyExitDelay"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaIntrusionConfig_DataTemplateApplication(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControlledAreaIntrusionCapabilities {
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaIntrusionCapabilities(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControlledAreaExternalIntrusionConfig {
		armPulse("armPulse"),
		armPulseMillis("armPulseMillis"),
		armingTimeout("armingTimeout"),
		preArmTime("preArmTime"),
		extendPreArmTime("extendPreArmTime"),
		armRetryCount("armRetryCount"),
		armRetryDelay("armRetryDelay"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaExternalIntrusionConfig(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControlledAreaExternalIntrusionConfig_DataTemplateApplication {
		applyArmPulse("applyArmPulse"),
		applyArmPulseMillis("applyArmPulseMillis"),
		applyArmingTimeout("applyArmingTimeout"),
		applyPreArmTime("applyPreArmTime"),
		applyExtendPreArmTime("applyExtendPreArmTime"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaExternalIntrusionConfig_DataTemplateApplication(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	/**
	 * Supported properties of ControlledAreaConfigDataTemplate.
	 */
	@NoObfuscate
	public static enum ControlledAreaConfigDataTemplate {
		version("version"),
		username("username"),
		applyUsername("applyUsername"),
		password("password"),
		applyPassword("applyPassword"),
		devInitiatesConnection("devInitiatesConnection"),
		applyDevInitiatesConnection("applyDevInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		applyKeyValuePairs("applyKeyValuePairs"),
		language("language"),
		applyLanguage("applyLanguage"),
		devActionsDisabled("devActionsDisabled"),
		applyDevActionsDisabled("applyDevActionsDisabled"),
		unid("unid"),
		accessControlConfig("accessControlConfig"),
		accessControlConfig_DataTemplateApplication("accessControlConfig_DataTemplateApplication"),
		intrusionConfig("intrusionConfig"),
		intrusionConfig_DataTemplateApplication("intrusionConfig_DataTemplateApplication"),
		externalIntrusionConfig("externalIntrusionConfig"),
		externalIntrusionConfig_DataTemplateApplication("externalIntrusionConfig_DataTemplateApplication"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControlledAreaConfigDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum Controller {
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
		inheritPartition("inheritPartition"),
		loc("loc"),
		GPSLoc("GPSLoc"),
		GPSExtent("GPSExtent"),
		streetAddr("streetAddr"),
		address("address"),
		logicalAddress("logicalAddress"),
		macAddress("macAddress"),
		serialNum("serialNum"),
		enabled("enabled"),
		port("port"),
		speed("speed"),
		devType("devType"),
		externalDevTypeText("externalDevTypeText"),
		externalDevTypeId("externalDevTypeId"),
		devSubType("devSubType"),
		devMod("devMod"),
		devAddrSpace("devAddrSpace"),
		commFamily("commFamily"),
		devPlatform("devPlatform"),
		externalDevModText("externalDevModText"),
		externalDevModId("externalDevModId"),
		devModConfig("devModConfig"),
		devUse("devUse"),
		zoneType("zoneType"),
		physicalParent("physicalParent"),
		logicalParent("logicalParent"),
		controlledArea("controlledArea"),
		inheritanceType_Loc("inheritanceType_Loc"),
		inheritanceType_Partition("inheritanceType_Partition"),
		inheritanceType_GPS("inheritanceType_GPS"),
		inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
		inheritanceType_TimeZone("inheritanceType_TimeZone"),
		timeZone("timeZone"),
		ignoreDaylightSavings("ignoreDaylightSavings"),
		autoSetName("autoSetName"),
		devDataTemplate("devDataTemplate"),
		secondaryDevDataTemplate("secondaryDevDataTemplate"),
		templatedPolicies("templatedPolicies"),
		applyDevDataTemplate("applyDevDataTemplate"),
		applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
		site("site"),
		labels("labels"),
		comPorts("comPorts"),
		logicalChildren("logicalChildren"),
		physicalChildren("physicalChildren"),
		policies("policies"),
		controllerConfig("controllerConfig"),
		controllerCapabilities("controllerCapabilities"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private Controller(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	/**
	 * Supported properties of ControllerDataTemplate.
	 */
	@NoObfuscate
	public static enum ControllerDataTemplate {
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
		controllerConfig("controllerConfig"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControllerDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum ControllerCapabilities {
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControllerCapabilities(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	/**
	 * Supported properties of ControllerConfig.
	 */
	@NoObfuscate
	public static enum ControllerConfig {
		version("version"),
		username("username"),
		password("password"),
		devInitiatesConnection("devInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		language("language"),
		devActionsDisabled("devActionsDisabled"),
		devCreationTemplateType("devCreationTemplateType"),
		encryptionKeyRef("encryptionKeyRef"),
		encryptionKeyRefNext("encryptionKeyRefNext"),
		disableEncryption("disableEncryption"),
		authenticationType("authenticationType"),
		arch("arch"),
		bacnetDevConfig("bacnetDevConfig"),
		ossDevConfig("ossDevConfig"),
		unid("unid"),
		hostGrantConfig("hostGrantConfig"),
		scriptGrantConfig("scriptGrantConfig"),
		directiveGrantConfig("directiveGrantConfig"),
		syncEvtTracking("syncEvtTracking"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControllerConfig(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	/**
	 * Supported properties of ControllerConfigDataTemplate.
	 */
	@NoObfuscate
	public static enum ControllerConfigDataTemplate {
		version("version"),
		username("username"),
		applyUsername("applyUsername"),
		password("password"),
		applyPassword("applyPassword"),
		devInitiatesConnection("devInitiatesConnection"),
		applyDevInitiatesConnection("applyDevInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		applyKeyValuePairs("applyKeyValuePairs"),
		language("language"),
		applyLanguage("applyLanguage"),
		devActionsDisabled("devActionsDisabled"),
		applyDevActionsDisabled("applyDevActionsDisabled"),
		unid("unid"),
		hostGrantConfig("hostGrantConfig"),
		hostGrantConfig_DataTemplateApplication("hostGrantConfig_DataTemplateApplication"),
		scriptGrantConfig("scriptGrantConfig"),
		scriptGrantConfig_DataTemplateApplication("scriptGrantConfig_DataTemplateApplication"),
		directiveGrantConfig("directiveGrantConfig"),
		directiveGrantConfig_DataTemplateApplication("directiveGrantConfig_DataTemplateApplication"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private ControllerConfigDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum CredReader {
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
		inheritPartition("inheritPartition"),
		loc("loc"),
		GPSLoc("GPSLoc"),
		GPSExtent("GPSExtent"),
		streetAddr("streetAddr"),
		address("address"),
		logicalAddress("logicalAddress"),
		macAddress("macAddress"),
		serialNum("serialNum"),
		enabled("enabled"),
		port("port"),
		speed("speed"),
		devType("devType"),
		externalDevTypeText("externalDevTypeText"),
		externalDevTypeId("externalDevTypeId"),
		devSubType("devSubType"),
		devMod("devMod"),
		devAddrSpace("devAddrSpace"),
		commFamily("commFamily"),
		devPlatform("devPlatform"),
		externalDevModText("externalDevModText"),
		externalDevModId("externalDevModId"),
		devModConfig("devModConfig"),
		devUse("devUse"),
		zoneType("zoneType"),
		physicalParent("physicalParent"),
		logicalParent("logicalParent"),
		controlledArea("controlledArea"),
		inheritanceType_Loc("inheritanceType_Loc"),
		inheritanceType_Partition("inheritanceType_Partition"),
		inheritanceType_GPS("inheritanceType_GPS"),
		inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
		inheritanceType_TimeZone("inheritanceType_TimeZone"),
		timeZone("timeZone"),
		ignoreDaylightSavings("ignoreDaylightSavings"),
		autoSetName("autoSetName"),
		devDataTemplate("devDataTemplate"),
		secondaryDevDataTemplate("secondaryDevDataTemplate"),
		templatedPolicies("templatedPolicies"),
		applyDevDataTemplate("applyDevDataTemplate"),
		applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
		site("site"),
		labels("labels"),
		comPorts("comPorts"),
		logicalChildren("logicalChildren"),
		physicalChildren("physicalChildren"),
		policies("policies"),
		credReaderConfig("credReaderConfig"),
		credReaderCapabilities("credReaderCapabilities"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private CredReader(String propertyName) {
			this.propertyName = propertyName;
		}
	}

	@NoObfuscate
	public static enum CredReaderCapabilities {
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid"),
		;
		
		/**
		 * Property name is the same as the name of the enum
		 * constant. When adding new fields make sure to
		 * follow this naming convention.
		 */
		public final String propertyName;
		
		private CredReaderCapabilities(String propertyName) {
			this.propertyName = propertyName;
		}
	}



	@NoObfuscate public enum DevGroupConfig {

		version("version"),

		username("username"),

		password("password"),

		devInitiatesConnection("devInitiatesConnection"),

		keyValuePairs("keyValuePairs"),

		language("language"),

		devActionsDisabled("devActionsDisabled"),

		devCreationTemplateType("devCreationTemplateType"),

		encryptionKeyRef("encryptionKeyRef"),

		encryptionKeyRefNext("encryptionKeyRefNext"),

		disableEncryption("disableEncryption"),

		authenticationType("authenticationType"),

		arch("arch"),

		bacnetDevConfig("bacnetDevConfig"),

		ossDevConfig("ossDevConfig"),

		unid("unid");

		public final String propertyName;

		DevGroupConfig(String propertyName) {
			this.propertyName = propertyName;
		}

	}

	/**
	 * Property names of DevGroupConfigDataTemplate. Most of the fields of
	 * DevGroupConfig are paired here with an "apply" flag of the same name.
	 */
	@NoObfuscate public enum DevGroupConfigDataTemplate {
		
		version("version"),
		
		username("username"),
		
		applyUsername("applyUsername"),
		
		password("password"),
		
		applyPassword("applyPassword"),
		
		devInitiatesConnection("devInitiatesConnection"),
		
		applyDevInitiatesConnection("applyDevInitiatesConnection"),
		
		keyValuePairs("keyValuePairs"),
		
		applyKeyValuePairs("applyKeyValuePairs"),
		
		language("language"),
		
		applyLanguage("applyLanguage"),
		
		devActionsDisabled("devActionsDisabled"),
		
		applyDevActionsDisabled("applyDevActionsDisabled"),
		
		unid("unid");
		
		public final String propertyName;

		DevGroupConfigDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}
		
	}
	
	@NoObfuscate public enum DevGroupDataTemplate {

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

		devGroupConfig("devGroupConfig");

		public final String propertyName;

		DevGroupDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}

	}

	@NoObfuscate public enum DevGroupCapabilities {

		version("version"),

		includeDevActionTypes("includeDevActionTypes"),

		excludeDevActionTypes("excludeDevActionTypes"),

		unid("unid");

		public final String propertyName;

		DevGroupCapabilities(String propertyName) {
			this.propertyName = propertyName;
		}

	}
	
	@NoObfuscate public enum CredReaderConfig {

		version("version"),

		username("username"),

		password("password"),

		devInitiatesConnection("devInitiatesConnection"),

		keyValuePairs("keyValuePairs"),

		language("language"),

		devActionsDisabled("devActionsDisabled"),

		devCreationTemplateType("devCreationTemplateType"),

		encryptionKeyRef("encryptionKeyRef"),

		encryptionKeyRefNext("encryptionKeyRefNext"),

		disableEncryption("disableEncryption"),

		authenticationType("authenticationType"),

		arch("arch"),

		bacnetDevConfig("bacnetDevConfig"),

		ossDevConfig("ossDevConfig"),

		unid("unid"),

		commType("commType"),

		tamperType("tamperType"),

		tamperInterval("tamperInterval"),

		keyMap("keyMap"),

		dataLayouts("dataLayouts"),

		ledType("ledType"),

		displayConfig("displayConfig"),

		allDataLayouts("allDataLayouts"),

		defaultCredReaderDisplayPattern("defaultCredReaderDisplayPattern"),

		serialPortAddress("serialPortAddress"),

		aliroReaderGroupConfig("aliroReaderGroupConfig");

		public final String propertyName;

		CredReaderConfig(String propertyName) {
			this.propertyName = propertyName;
		}

	}
	/**
	 * Property names of CredReaderConfigDataTemplate. Most of the fields of
	 * CredReaderConfig are paired here with an "apply" flag of the same name.
	 */
	@NoObfuscate public enum CredReaderConfigDataTemplate {

		version("version"),

		username("username"),

		applyUsername("applyUsername"),

		password("password"),

		applyPassword("applyPassword"),

		devInitiatesConnection("devInitiatesConnection"),

		applyDevInitiatesConnection("applyDevInitiatesConnection"),

		keyValuePairs("keyValuePairs"),

		applyKeyValuePairs("applyKeyValuePairs"),

		language("language"),

		applyLanguage("applyLanguage"),

		devActionsDisabled("devActionsDisabled"),

		applyDevActionsDisabled("applyDevActionsDisabled"),

		unid("unid"),

		commType("commType"),

		applyCommType("applyCommType"),

		tamperType("tamperType"),

		applyTamperType("applyTamperType"),

		tamperInterval("tamperInterval"),

		applyTamperInterval("applyTamperInterval"),

		keyMap("keyMap"),

		applyKeyMap("applyKeyMap"),

		dataLayouts("dataLayouts"),

		applyDataLayouts("applyDataLayouts"),

		ledType("ledType"),

		applyLedType("applyLedType"),

		displayConfig("displayConfig"),

		applyDisplayConfig("applyDisplayConfig"),

		allDataLayouts("allDataLayouts"),

		applyAllDataLayouts("applyAllDataLayouts"),

		defaultCredReaderDisplayPattern("defaultCredReaderDisplayPattern"),

		applyDefaultCredReaderDisplayPattern("applyDefaultCredReaderDisplayPattern");

		public final String propertyName;

		CredReaderConfigDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}

	}
	@NoObfuscate public enum CredReaderDataTemplate {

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

		credReaderConfig("credReaderConfig");

		public final String propertyName;

		CredReaderDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}

	}

	@NoObfuscate public enum Display {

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

		inheritPartition("inheritPartition"),

		loc("loc"),

		GPSLoc("GPSLoc"),

		GPSExtent("GPSExtent"),

		streetAddr("streetAddr"),

		address("address"),

		logicalAddress("logicalAddress"),

		macAddress("macAddress"),

		serialNum("serialNum"),

		enabled("enabled"),

		port("port"),

		speed("speed"),

		devType("devType"),

		externalDevTypeText("externalDevTypeText"),

		externalDevTypeId("externalDevTypeId"),

		devSubType("devSubType"),

		devMod("devMod"),

		devAddrSpace("devAddrSpace"),

		commFamily("commFamily"),

		devPlatform("devPlatform"),

		externalDevModText("externalDevModText"),

		externalDevModId("externalDevModId"),

		devModConfig("devModConfig"),

		devUse("devUse"),

		zoneType("zoneType"),

		physicalParent("physicalParent"),

		logicalParent("logicalParent"),

		controlledArea("controlledArea"),

		inheritanceType_Loc("inheritanceType_Loc"),

		inheritanceType_Partition("inheritanceType_Partition"),

		inheritanceType_GPS("inheritanceType_GPS"),

		inheritanceType_StreetAddr("inheritanceType_StreetAddr"),

		inheritanceType_TimeZone("inheritanceType_TimeZone"),

		timeZone("timeZone"),

		ignoreDaylightSavings("ignoreDaylightSavings"),

		autoSetName("autoSetName"),

		devDataTemplate("devDataTemplate"),

		secondaryDevDataTemplate("secondaryDevDataTemplate"),

		templatedPolicies("templatedPolicies"),

		applyDevDataTemplate("applyDevDataTemplate"),

		applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),

		site("site"),

		labels("labels"),

		comPorts("comPorts"),

		logicalChildren("logicalChildren"),

		physicalChildren("physicalChildren"),

		policies("policies"),

		displayConfig("displayConfig"),

		displayCapabilities("displayCapabilities");

		public final String propertyName;

		Display(String propertyName) {
			this.propertyName = propertyName;
		}

	}

	@NoObfuscate public enum CredReaderOutputConfig {

		version("version"),

		username("username"),

		password("password"),

		devInitiatesConnection("devInitiatesConnection"),

		keyValuePairs("keyValuePairs"),

		language("language"),

		devActionsDisabled("devActionsDisabled"),

		devCreationTemplateType("devCreationTemplateType"),

		encryptionKeyRef("encryptionKeyRef"),

		encryptionKeyRefNext("encryptionKeyRefNext"),

		disableEncryption("disableEncryption"),

		authenticationType("authenticationType"),

		arch("arch"),

		bacnetDevConfig("bacnetDevConfig"),

		ossDevConfig("ossDevConfig"),

		unid("unid"),

		commType("commType"),

		keyMap("keyMap"),

		dataLayout("dataLayout");

		public final String propertyName;

		CredReaderOutputConfig(String propertyName) {
			this.propertyName = propertyName;
		}

	}

	@NoObfuscate public enum CredReaderOutputConfigDataTemplate {

		version("version"),

		username("username"),

		applyUsername("applyUsername"),

		password("password"),

		applyPassword("applyPassword"),

		devInitiatesConnection("devInitiatesConnection"),

		applyDevInitiatesConnection("applyDevInitiatesConnection"),

		keyValuePairs("keyValuePairs"),

		applyKeyValuePairs("applyKeyValuePairs"),

		language("language"),

		applyLanguage("applyLanguage"),

		devActionsDisabled("devActionsDisabled"),

		applyDevActionsDisabled("applyDevActionsDisabled"),

		unid("unid"),

		commType("commType"),

		applyCommType("applyCommType"),

		keyMap("keyMap"),

		applyKeyMap("applyKeyMap");

		public final String propertyName;

		CredReaderOutputConfigDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}

	}

	@NoObfuscate public enum CredReaderOutputDataTemplate {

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

		credReaderOutputConfig("credReaderOutputConfig");

		public final String propertyName;

		CredReaderOutputDataTemplate(String propertyName) {
			this.propertyName = propertyName;
		}

	}

	@NoObfuscate public enum CredReaderOutputCapabilities {

		version("version"),

		includeDevActionTypes("includeDevActionTypes"),

		excludeDevActionTypes("excludeDevActionTypes"),

		unid("unid");

		public final String propertyName;

		CredReaderOutputCapabilities(String propertyName) {
			this.propertyName = propertyName;
		}

	}

	@NoObfuscate public enum CredReaderOutput {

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

		inheritPartition("inheritPartition"),

		loc("loc"),

		GPSLoc("GPSLoc"),

		GPSExtent("GPSExtent"),

		streetAddr("streetAddr"),

		address("address"),

		logicalAddress("logicalAddress"),

		macAddress("macAddress"),

		serialNum("serialNum"),

		enabled("enabled"),

		port("port"),

		speed("speed"),

		devType("devType"),

		externalDevTypeText("externalDevTypeText"),

		externalDevTypeId("externalDevTypeId"),

		devSubType("devSubType"),

		devMod("devMod"),

		devAddrSpace("devAddrSpace"),

		commFamily("commFamily"),

		devPlatform("devPlatform"),

		externalDevModText("externalDevModText"),

		externalDevModId("externalDevModId"),

		devModConfig("devModConfig"),

		devUse("devUse"),

		zoneType("zoneType"),

		physicalParent("physicalParent"),

		logicalParent("logicalParent"),

		controlledArea("controlledArea"),

		inheritanceType_Loc("inheritanceType_Loc"),

		inheritanceType_Partition("inheritanceType_Partition"),

		inheritanceType_GPS("inheritanceType_GPS"),

		inheritanceType_StreetAddr("inheritanceType_StreetAddr"),

		inheritanceType_TimeZone("inheritanceType_TimeZone"),

		timeZone("timeZone"),

		ignoreDaylightSavings("ignoreDaylightSavings"),

		autoSetName("autoSetName"),

		devDataTemplate("devDataTemplate"),

		secondaryDevDataTemplate("secondaryDevDataTemplate"),

		templatedPolicies("templatedPolicies"),

		applyDevDataTemplate("applyDevDataTemplate"),

		applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),

		site("site"),

		labels("labels"),

		comPorts("comPorts"),

		logicalChildren("logicalChildren"),

		physicalChildren("physicalChildren"),

		policies("policies"),

		credReaderOutputConfig("credReaderOutputConfig"),

		credReaderOutputCapabilities("credReaderOutputCapabilities");

		public final String propertyName;

		CredReaderOutput(String propertyName) {
			this.propertyName = propertyName;
		}

	}

	@NoObfuscate public enum DevGroup {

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

		inheritPartition("inheritPartition"),

		loc("loc"),

		GPSLoc("GPSLoc"),

		GPSExtent("GPSExtent"),

		streetAddr("streetAddr"),

		address("address"),

		logicalAddress("logicalAddress"),

		macAddress("macAddress"),

		serialNum("serialNum"),

		enabled("enabled"),

		port("port"),

		speed("speed"),

		devType("devType"),

		externalDevTypeText("externalDevTypeText"),

		externalDevTypeId("externalDevTypeId"),

		devSubType("devSubType"),

		devMod("devMod"),

		devAddrSpace("devAddrSpace"),

		commFamily("commFamily"),

		devPlatform("devPlatform"),

		externalDevModText("externalDevModText"),

		externalDevModId("externalDevModId"),

		devModConfig("devModConfig"),

		devUse("devUse"),

		zoneType("zoneType"),

		physicalParent("physicalParent"),

		logicalParent("logicalParent"),

		controlledArea("controlledArea"),

		inheritanceType_Loc("inheritanceType_Loc"),

		inheritanceType_Partition("inheritanceType_Partition"),

		inheritanceType_GPS("inheritanceType_GPS"),

		inheritanceType_StreetAddr("inheritanceType_StreetAddr"),

		inheritanceType_TimeZone("inheritanceType_TimeZone"),

		timeZone("timeZone"),

		ignoreDaylightSavings("ignoreDaylightSavings"),

		autoSetName("autoSetName"),

		devDataTemplate("devDataTemplate"),

		secondaryDevDataTemplate("secondaryDevDataTemplate"),

		templatedPolicies("templatedPolicies"),

		applyDevDataTemplate("applyDevDataTemplate"),

		applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),

		site("site"),

		labels("labels"),

		comPorts("comPorts"),

		logicalChildren("logicalChildren"),

		physicalChildren("physicalChildren"),

		policies("policies"),

		devGroupConfig("devGroupConfig"),

		devGroupCapabilities("devGroupCapabilities"),

		members("members");

		public final String propertyName;

		DevGroup(String propertyName) {
			this.propertyName = propertyName;
		}

	}


    
    @NoObfuscate
    public enum DisplayCapabilities {
        version("version"),
        includeDevActionTypes("includeDevActionTypes"),
        excludeDevActionTypes("excludeDevActionTypes"),
        unid("unid");

        public final String propertyName;

        DisplayCapabilities(final String propertyName) {
            this.propertyName = propertyName;
        }
    }
    
    @NoObfuscate
    public enum DisplayConfig {
        version("version"),
        username("username"),
        password("password"),
        devInitiatesConnection("devInitiatesConnection"),
        keyValuePairs("keyValuePairs"),
        language("language"),
        devActionsDisabled("devActionsDisabled"),
        devCreationTemplateType("devCreationTemplateType"),
        encryptionKeyRef("encryptionKeyRef"),
        encryptionKeyRefNext("encryptionKeyRefNext"),
        disableEncryption("disableEncryption"),
        authenticationType("authenticationType"),
        arch("arch"),
        bacnetDevConfig("bacnetDevConfig"),
        ossDevConfig("ossDevConfig"),
        unid("unid");

        public final String propertyName;

        DisplayConfig(final String propertyName) {
            this.propertyName = propertyName;
        }
    }
    
    @NoObfuscate
    public enum DisplayConfigDataTemplate {
        version("version"),
        username("username"),
        applyUsername("applyUsername"),
        password("password"),
        applyPassword("applyPassword"),
        devInitiatesConnection("devInitiatesConnection"),
        applyDevInitiatesConnection("applyDevInitiatesConnection"),
        keyValuePairs("keyValuePairs"),
        applyKeyValuePairs("applyKeyValuePairs"),
        language("language"),
        applyLanguage("applyLanguage"),
        devActionsDisabled("devActionsDisabled"),
        applyDevActionsDisabled("applyDevActionsDisabled"),
        unid("unid");

        public final String propertyName;

        DisplayConfigDataTemplate(final String propertyName) {
            this.propertyName = propertyName;
        }
    }
    
    @NoObfuscate
    public enum DisplayDataTemplate {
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
        displayConfig("displayConfig");

        public final String propertyName;

        DisplayDataTemplate(final String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum Door {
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
        inheritPartition("inheritPartition"),
        loc("loc"),
        GPSLoc("GPSLoc"),
        GPSExtent("GPSExtent"),
        streetAddr("streetAddr"),
        address("address"),
        logicalAddress("logicalAddress"),
        macAddress("macAddress"),
        serialNum("serialNum"),
        enabled("enabled"),
        port("port"),
        speed("speed"),
        devType("devType"),
        externalDevTypeText("externalDevTypeText"),
        externalDevTypeId("externalDevTypeId"),
        devSubType("devSubType"),
        devMod("devMod"),
        devAddrSpace("devAddrSpace"),
        commFamily("commFamily"),
        devPlatform("devPlatform"),
        externalDevModText("externalDevModText"),
        externalDevModId("externalDevModId"),
        devModConfig("devModConfig"),
        devUse("devUse"),
        zoneType("zoneType"),
        physicalParent("physicalParent"),
        logicalParent("logicalParent"),
        controlledArea("controlledArea"),
        inheritanceType_Loc("inheritanceType_Loc"),
        inheritanceType_Partition("inheritanceType_Partition"),
        inheritanceType_GPS("inheritanceType_GPS"),
        inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
        inheritanceType_TimeZone("inheritanceType_TimeZone"),
        timeZone("timeZone"),
        ignoreDaylightSavings("ignoreDaylightSavings"),
        autoSetName("autoSetName"),
        devDataTemplate("devDataTemplate"),
        secondaryDevDataTemplate("secondaryDevDataTemplate"),
        templatedPolicies("templatedPolicies"),
        applyDevDataTemplate("applyDevDataTemplate"),
        applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
        site("site"),
        labels("labels"),
        comPorts("comPorts"),
        logicalChildren("logicalChildren"),
        physicalChildren("physicalChildren"),
        policies("policies"),
        doorConfig("doorConfig"),
        doorCapabilities("doorCapabilities"),
        exitArea("exitArea"),
        entryArea("entryArea");

        public final String propertyName;

        Door(final String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum DoorCapabilities {
        version("version"),
        includeDevActionTypes("includeDevActionTypes"),
        excludeDevActionTypes("excludeDevActionTypes"),
        unid("unid"),
        includeDoorModeTypes("includeDoorModeTypes"),
        excludeDoorModeTypes("excludeDoorModeTypes");

        public final String propertyName;

        DoorCapabilities(final String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum DoorConfig {
        version("version"),
        username("username"),
        password("password"),
        devInitiatesConnection("devInitiatesConnection"),
        keyValuePairs("keyValuePairs"),
        language("language"),
        devActionsDisabled("devActionsDisabled"),
        devCreationTemplateType("devCreationTemplateType"),
        encryptionKeyRef("encryptionKeyRef"),
        encryptionKeyRefNext("encryptionKeyRefNext"),
        disableEncryption("disableEncryption"),
        authenticationType("authenticationType"),
        arch("arch"),
        bacnetDevConfig("bacnetDevConfig"),
        ossDevConfig("ossDevConfig"),
        unid("unid"),
        defaultDoorMode("defaultDoorMode"),
        offlineDoorMode("offlineDoorMode"),
        suppressRexEvt("suppressRexEvt"),
        doorOpenClosedEvts("doorOpenClosedEvts"),
        doorLockedUnlockedEvts("doorLockedUnlockedEvts"),
        activateStrikeOnRex("activateStrikeOnRex"),
        strikeReleaseMode("strikeReleaseMode"),
        minStrikeTime("minStrikeTime"),
        strikeTime("strikeTime"),
        extendedStrikeTime("extendedStrikeTime"),
        heldTime("heldTime"),
        extendedHeldTime("extendedHeldTime"),
        heldPreAlarmWarnTime("heldPreAlarmWarnTime"),
        denyDuress("denyDuress"),
        allowCommands("allowCommands"),
        allowCredNumFromKeypad("allowCredNumFromKeypad"),
        requirePinTerminator("requirePinTerminator"),
        accessGrantedDoorUseTracking("accessGrantedDoorUseTracking"),
        rexDoorUseTracking("rexDoorUseTracking"),
        momentaryUnlockDoorUseTracking("momentaryUnlockDoorUseTracking"),
        defaultDoorForcedMaskingState("defaultDoorForcedMaskingState"),
        defaultDoorHeldMaskingState("defaultDoorHeldMaskingState"),
        apbConfig("apbConfig"),
        dataLayouts("dataLayouts"),
        defaultIntrusionMaskingState("defaultIntrusionMaskingState"),
        defaultIntrusionBypassState("defaultIntrusionBypassState"),
        intrusionConfig("intrusionConfig"),
        followerStrikeTime("followerStrikeTime"),
        followerStrikeDelay("followerStrikeDelay"),
        allDataLayouts("allDataLayouts"),
        displayConfig("displayConfig"),
        defaultCredReaderDisplayPattern("defaultCredReaderDisplayPattern"),
        multiCredDoorAccessRestriction("multiCredDoorAccessRestriction"),
        ignoreParentEmergencyStaticStateLocked("ignoreParentEmergencyStaticStateLocked"),
        ignoreParentEmergencyStaticStateUnlocked("ignoreParentEmergencyStaticStateUnlocked"),
        privacyButtonFunction("privacyButtonFunction"),
        privacyButtonExtendedUnlockDurationMinutes("privacyButtonExtendedUnlockDurationMinutes"),
        credLifecycleExclusions("credLifecycleExclusions"),
        suppressDoorHeldWhenStaticStateUnlocked("suppressDoorHeldWhenStaticStateUnlocked"),
        defaultDoorMonitoredOpenMaskingState("defaultDoorMonitoredOpenMaskingState"),
        aliroReaderGroupConfig("aliroReaderGroupConfig"),
        bruteForceLockoutEnabled("bruteForceLockoutEnabled");

        public final String propertyName;

        DoorConfig(final String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum DoorConfigDataTemplate {
        version("version"),
        username("username"),
        applyUsername("applyUsername"),
        password("password"),
        applyPassword("applyPassword"),
        devInitiatesConnection("devInitiatesConnection"),
        applyDevInitiatesConnection("applyDevInitiatesConnection"),
        keyValuePairs("keyValuePairs"),
        applyKeyValuePairs("applyKeyValuePairs"),
        language("language"),
        applyLanguage("applyLanguage"),
        devActionsDisabled("devActionsDisabled"),
        applyDevActionsDisabled("applyDevActionsDisabled"),
        unid("unid"),
        defaultDoorMode("defaultDoorMode"),
        applyDefaultDoorMode("applyDefaultDoorMode"),
        offlineDoorMode("offlineDoorMode"),
        applyOfflineDoorMode("applyOfflineDoorMode"),
        suppressRexEvt("suppressRexEvt"),
        applySuppressRexEvt("applySuppressRexEvt"),
        doorOpenClosedEvts("doorOpenClosedEvts"),
        applyDoorOpenClosedEvts("applyDoorOpenClosedEvts"),
        doorLockedUnlockedEvts("doorLockedUnlockedEvts"),
        applyDoorLockedUnlockedEvts("applyDoorLockedUnlockedEvts"),
        activateStrikeOnRex("activateStrikeOnRex"),
        applyActivateStrikeOnRex("applyActivateStrikeOnRex"),
        strikeReleaseMode("strikeReleaseMode"),
        applyStrikeReleaseMode("applyStrikeReleaseMode"),
        minStrikeTime("minStrikeTime"),
        applyMinStrikeTime("applyMinStrikeTime"),
        strikeTime("strikeTime"),
        applyStrikeTime("applyStrikeTime"),
        extendedStrikeTime("extendedStrikeTime"),
        applyExtendedStrikeTime("applyExtendedStrikeTime"),
        heldTime("heldTime"),
        applyHeldTime("applyHeldTime"),
        extendedHeldTime("extendedHeldTime"),
        applyExtendedHeldTime("applyExtendedHeldTime"),
        heldPreAlarmWarnTime("heldPreAlarmWarnTime"),
        applyHeldPreAlarmWarnTime("applyHeldPreAlarmWarnTime"),
        denyDuress("denyDuress"),
        applyDenyDuress("applyDenyDuress"),
        allowCommands("allowCommands"),
        applyAllowCommands("applyAllowCommands"),
        allowCredNumFromKeypad("allowCredNumFromKeypad"),
        applyAllowCredNumFromKeypad("applyAllowCredNumFromKeypad"),
        requirePinTerminator("requirePinTerminator"),
        applyRequirePinTerminator("applyRequirePinTerminator"),
        accessGrantedDoorUseTracking("accessGrantedDoorUseTracking"),
        applyAccessGrantedDoorUseTracking("applyAccessGrantedDoorUseTracking"),
        rexDoorUseTracking("rexDoorUseTracking"),
        applyRexDoorUseTracking("applyRexDoorUseTracking"),
        momentaryUnlockDoorUseTracking("momentaryUnlockDoorUseTracking"),
        applyMomentaryUnlockDoorUseTracking("applyMomentaryUnlockDoorUseTracking"),
        defaultDoorForcedMaskingState("defaultDoorForcedMaskingState"),
        applyDefaultDoorForcedMaskingState("applyDefaultDoorForcedMaskingState"),
        defaultDoorHeldMaskingState("defaultDoorHeldMaskingState"),
        applyDefaultDoorHeldMaskingState("applyDefaultDoorHeldMaskingState"),
        apbConfig("apbConfig"),
        apbConfig_DataTemplateApplication("apbConfig_DataTemplateApplication"),
        dataLayouts("dataLayouts"),
        applyDataLayouts("applyDataLayouts"),
        defaultIntrusionMaskingState("defaultIntrusionMaskingState"),
        applyDefaultIntrusionMaskingState("applyDefaultIntrusionMaskingState"),
        defaultIntrusionBypassState("defaultIntrusionBypassState"),
        applyDefaultIntrusionBypassState("applyDefaultIntrusionBypassState"),
        intrusionConfig("intrusionConfig"),
        intrusionConfig_DataTemplateApplication("intrusionConfig_DataTemplateApplication"),
        followerStrikeTime("followerStrikeTime"),
        applyFollowerStrikeTime("applyFollowerStrikeTime"),
        followerStrikeDelay("followerStrikeDelay"),
        applyFollowerStrikeDelay("applyFollowerStrikeDelay"),
        allDataLayouts("allDataLayouts"),
        applyAllDataLayouts("applyAllDataLayouts"),
        displayConfig("displayConfig"),
        applyDisplayConfig("applyDisplayConfig"),
        defaultCredReaderDisplayPattern("defaultCredReaderDisplayPattern"),
        applyDefaultCredReaderDisplayPattern("applyDefaultCredReaderDisplayPattern"),
        multiCredDoorAccessRestriction("multiCredDoorAccessRestriction"),
        applyMultiCredDoorAccessRestriction("applyMultiCredDoorAccessRestriction"),
        ignoreParentEmergencyStaticStateLocked("ignoreParentEmergencyStaticStateLocked"),
        applyIgnoreParentEmergencyStaticStateLocked("applyIgnoreParentEmergencyStaticStateLocked"),
        ignoreParentEmergencyStaticStateUnlocked("ignoreParentEmergencyStaticStateUnlocked"),
        applyIgnoreParentEmergencyStaticStateUnlocked("applyIgnoreParentEmergencyStaticStateUnlocked"),
        privacyButtonFunction("privacyButtonFunction"),
        applyPrivacyButtonFunction("applyPrivacyButtonFunction"),
        privacyButtonExtendedUnlockDurationMinutes("privacyButtonExtendedUnlockDurationMinutes"),
        applyPrivacyButtonExtendedUnlockDurationMinutes("applyPrivacyButtonExtendedUnlockDurationMinutes"),
        defaultDoorMonitoredOpenMaskingState("defaultDoorMonitoredOpenMaskingState"),
        applyDefaultDoorMonitoredOpenMaskingState("applyDefaultDoorMonitoredOpenMaskingState"),
        bruteForceLockoutEnabled("bruteForceLockoutEnabled"),
        applyBruteForceLockoutEnabled("applyBruteForceLockoutEnabled");

        public final String propertyName;

        DoorConfigDataTemplate(final String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum DoorDataTemplate {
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
        doorConfig("doorConfig");

        public final String propertyName;

        DoorDataTemplate(final String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum DoorMode {
        staticState("staticState"),
        allowUniquePin("allowUniquePin"),
        allowCard("allowCard"),
        requireConfirmingPinWithCard("requireConfirmingPinWithCard"),
        checkCardFacilityCodeOnly("checkCardFacilityCodeOnly"),
        blocked("blocked"),
        emergency("emergency"),
        firstCredUnlock("firstCredUnlock"),
        allowBio("allowBio"),
        requireConfirmingPinWithBio("requireConfirmingPinWithBio"),
        requireCardWithBio("requireCardWithBio"),
        disableRex("disableRex"),
        bioTechnologies("bioTechnologies"),
        andBioTechnologies("andBioTechnologies"),
        requireIdNumWithBio("requireIdNumWithBio");

        public final String propertyName;

        DoorMode(final String propertyName) {
            this.propertyName = propertyName;
        }
    }


    @NoObfuscate
    public enum ElevatorFloor {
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
        inheritPartition("inheritPartition"),
        loc("loc"),
        GPSLoc("GPSLoc"),
        GPSExtent("GPSExtent"),
        streetAddr("streetAddr"),
        address("address"),
        logicalAddress("logicalAddress"),
        macAddress("macAddress"),
        serialNum("serialNum"),
        enabled("enabled"),
        port("port"),
        speed("speed"),
        devType("devType"),
        externalDevTypeText("externalDevTypeText"),
        externalDevTypeId("externalDevTypeId"),
        devSubType("devSubType"),
        devMod("devMod"),
        devAddrSpace("devAddrSpace"),
        commFamily("commFamily"),
        devPlatform("devPlatform"),
        externalDevModText("externalDevModText"),
        externalDevModId("externalDevModId"),
        devModConfig("devModConfig"),
        devUse("devUse"),
        zoneType("zoneType"),
        physicalParent("physicalParent"),
        logicalParent("logicalParent"),
        controlledArea("controlledArea"),
        inheritanceType_Loc("inheritanceType_Loc"),
        inheritanceType_Partition("inheritanceType_Partition"),
        inheritanceType_GPS("inheritanceType_GPS"),
        inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
        inheritanceType_TimeZone("inheritanceType_TimeZone"),
        timeZone("timeZone"),
        ignoreDaylightSavings("ignoreDaylightSavings"),
        autoSetName("autoSetName"),
        devDataTemplate("devDataTemplate"),
        secondaryDevDataTemplate("secondaryDevDataTemplate"),
        templatedPolicies("templatedPolicies"),
        applyDevDataTemplate("applyDevDataTemplate"),
        applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
        site("site"),
        labels("labels"),
        comPorts("comPorts"),
        logicalChildren("logicalChildren"),
        physicalChildren("physicalChildren"),
        policies("policies"),
        elevatorFloorConfig("elevatorFloorConfig"),
        elevatorFloorCapabilities("elevatorFloorCapabilities");

        public final String propertyName;

        ElevatorFloor(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorFloorConfig {
        version("version"),
        username("username"),
        password("password"),
        devInitiatesConnection("devInitiatesConnection"),
        keyValuePairs("keyValuePairs"),
        language("language"),
        devActionsDisabled("devActionsDisabled"),
        devCreationTemplateType("devCreationTemplateType"),
        encryptionKeyRef("encryptionKeyRef"),
        encryptionKeyRefNext("encryptionKeyRefNext"),
        disableEncryption("disableEncryption"),
        authenticationType("authenticationType"),
        arch("arch"),
        bacnetDevConfig("bacnetDevConfig"),
        ossDevConfig("ossDevConfig"),
        unid("unid");

        public final String propertyName;

        ElevatorFloorConfig(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorFloorDataTemplate {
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
        elevatorFloorConfig("elevatorFloorConfig");

        public final String propertyName;

        ElevatorFloorDataTemplate(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorFloorCapabilities {
        version("version"),
        includeDevActionTypes("includeDevActionTypes"),
        excludeDevActionTypes("excludeDevActionTypes"),
        unid("unid");

        public final String propertyName;

        ElevatorFloorCapabilities(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorFloorConfigDataTemplate {
        version("version"),
        username("username"),
        applyUsername("applyUsername"),
        password("password"),
        applyPassword("applyPassword"),
        devInitiatesConnection("devInitiatesConnection"),
        applyDevInitiatesConnection("applyDevInitiatesConnection"),
        keyValuePairs("keyValuePairs"),
        applyKeyValuePairs("applyKeyValuePairs"),
        language("language"),
        applyLanguage("applyLanguage"),
        devActionsDisabled("devActionsDisabled"),
        applyDevActionsDisabled("applyDevActionsDisabled"),
        unid("unid");

        public final String propertyName;

        ElevatorFloorConfigDataTemplate(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum Elevator {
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
        inheritPartition("inheritPartition"),
        loc("loc"),
        GPSLoc("GPSLoc"),
        GPSExtent("GPSExtent"),
        streetAddr("streetAddr"),
        address("address"),
        logicalAddress("logicalAddress"),
        macAddress("macAddress"),
        serialNum("serialNum"),
        enabled("enabled"),
        port("port"),
        speed("speed"),
        devType("devType"),
        externalDevTypeText("externalDevTypeText"),
        externalDevTypeId("externalDevTypeId"),
        devSubType("devSubType"),
        devMod("devMod"),
        devAddrSpace("devAddrSpace"),
        commFamily("commFamily"),
        devPlatform("devPlatform"),
        externalDevModText("externalDevModText"),
        externalDevModId("externalDevModId"),
        devModConfig("devModConfig"),
        devUse("devUse"),
        zoneType("zoneType"),
        physicalParent("physicalParent"),
        logicalParent("logicalParent"),
        controlledArea("controlledArea"),
        inheritanceType_Loc("inheritanceType_Loc"),
        inheritanceType_Partition("inheritanceType_Partition"),
        inheritanceType_GPS("inheritanceType_GPS"),
        inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
        inheritanceType_TimeZone("inheritanceType_TimeZone"),
        timeZone("timeZone"),
        ignoreDaylightSavings("ignoreDaylightSavings"),
        autoSetName("autoSetName"),
        devDataTemplate("devDataTemplate"),
        secondaryDevDataTemplate("secondaryDevDataTemplate"),
        templatedPolicies("templatedPolicies"),
        applyDevDataTemplate("applyDevDataTemplate"),
        applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
        site("site"),
        labels("labels"),
        comPorts("comPorts"),
        logicalChildren("logicalChildren"),
        physicalChildren("physicalChildren"),
        policies("policies"),
        elevatorConfig("elevatorConfig"),
        elevatorCapabilities("elevatorCapabilities");

        public final String propertyName;

        Elevator(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorConfig {
        version("version"),
        username("username"),
        password("password"),
        devInitiatesConnection("devInitiatesConnection"),
        keyValuePairs("keyValuePairs"),
        language("language"),
        devActionsDisabled("devActionsDisabled"),
        devCreationTemplateType("devCreationTemplateType"),
        encryptionKeyRef("encryptionKeyRef"),
        encryptionKeyRefNext("encryptionKeyRefNext"),
        disableEncryption("disableEncryption"),
        authenticationType("authenticationType"),
        arch("arch"),
        bacnetDevConfig("bacnetDevConfig"),
        ossDevConfig("ossDevConfig"),
        unid("unid"),
        controlMode("controlMode"),
        elements("elements"),
        defaultFreeAccessFloors("defaultFreeAccessFloors"),
        defaultFacilityCodeFloors("defaultFacilityCodeFloors");

        public final String propertyName;

        ElevatorConfig(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorDataTemplate {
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
        elevatorConfig("elevatorConfig");

        public final String propertyName;

        ElevatorDataTemplate(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorCapabilities {
        version("version"),
        includeDevActionTypes("includeDevActionTypes"),
        excludeDevActionTypes("excludeDevActionTypes"),
        unid("unid");

        public final String propertyName;

        ElevatorCapabilities(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorConfigDataTemplate {
        version("version"),
        username("username"),
        applyUsername("applyUsername"),
        password("password"),
        applyPassword("applyPassword"),
        devInitiatesConnection("devInitiatesConnection"),
        applyDevInitiatesConnection("applyDevInitiatesConnection"),
        keyValuePairs("keyValuePairs"),
        applyKeyValuePairs("applyKeyValuePairs"),
        language("language"),
        applyLanguage("applyLanguage"),
        devActionsDisabled("devActionsDisabled"),
        applyDevActionsDisabled("applyDevActionsDisabled"),
        unid("unid"),
        controlMode("controlMode"),
        applyControlMode("applyControlMode"),
        elements("elements"),
        applyElements("applyElements");

        public final String propertyName;

        ElevatorConfigDataTemplate(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorConfigElement {
        unid("unid"),
        num("num"),
        floor("floor"),
        buttonSensor("buttonSensor"),
        buttonActuator("buttonActuator"),
        controlActuator("controlActuator");

        public final String propertyName;

        ElevatorConfigElement(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ElevatorConfigElementDataTemplate {
        unid("unid"),
        num("num"),
        floor("floor"),
        buttonSensor("buttonSensor"),
        buttonActuator("buttonActuator"),
        controlActuator("controlActuator");

        public final String propertyName;

        ElevatorConfigElementDataTemplate(String propertyName) {
            this.propertyName = propertyName;
        }
    }
    @NoObfuscate
    public enum ExternalOtherDev {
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
        inheritPartition("inheritPartition"),
        loc("loc"),
        GPSLoc("GPSLoc"),
        GPSExtent("GPSExtent"),
        streetAddr("streetAddr"),
        address("address"),
        logicalAddress("logicalAddress"),
        macAddress("macAddress"),
        serialNum("serialNum"),
        enabled("enabled"),
        port("port"),
        speed("speed"),
        devType("devType"),
        externalDevTypeText("externalDevTypeText"),
        externalDevTypeId("externalDevTypeId"),
        devSubType("devSubType"),
        devMod("devMod"),
        devAddrSpace("devAddrSpace"),
        commFamily("commFamily"),
        devPlatform("devPlatform"),
        externalDevModText("externalDevModText"),
        externalDevModId("externalDevModId"),
        devModConfig("devModConfig"),
        devUse("devUse"),
        zoneType("zoneType"),
        physicalParent("physicalParent"),
        logicalParent("logicalParent"),
        controlledArea("controlledArea"),
        inheritanceType_Loc("inheritanceType_Loc"),
        inheritanceType_Partition("inheritanceType_Partition"),
        inheritanceType_GPS("inheritanceType_GPS"),
        inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
        inheritanceType_TimeZone("inheritanceType_TimeZone"),
        timeZone("timeZone"),
        ignoreDaylightSavings("ignoreDaylightSavings"),
        autoSetName("autoSetName"),
        devDataTemplate("devDataTemplate"),
        secondaryDevDataTemplate("secondaryDevDataTemplate"),
        templatedPolicies("templatedPolicies"),
        applyDevDataTemplate("applyDevDataTemplate"),
        applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
        site("site"),
        labels("labels"),
        comPorts("comPorts"),
        logicalChildren("logicalChildren"),
        physicalChildren("physicalChildren"),
        policies("policies"),
        externalOtherConfig("externalOtherConfig"),
        externalOtherCapabilities("externalOtherCapabilities");

        public final String propertyName;

        ExternalOtherDev(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ExternalOtherDevConfig {
        version("version"),
        username("username"),
        password("password"),
        devInitiatesConnection("devInitiatesConnection"),
        keyValuePairs("keyValuePairs"),
        language("language"),
        devActionsDisabled("devActionsDisabled"),
        devCreationTemplateType("devCreationTemplateType"),
        encryptionKeyRef("encryptionKeyRef"),
        encryptionKeyRefNext("encryptionKeyRefNext"),
        disableEncryption("disableEncryption"),
        authenticationType("authenticationType"),
        arch("arch"),
        bacnetDevConfig("bacnetDevConfig"),
        ossDevConfig("ossDevConfig"),
        unid("unid");

        public final String propertyName;

        ExternalOtherDevConfig(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ExternalOtherDevDataTemplate {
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
        externalOtherConfig("externalOtherConfig");

        public final String propertyName;

        ExternalOtherDevDataTemplate(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ExternalOtherDevCapabilities {
        version("version"),
        includeDevActionTypes("includeDevActionTypes"),
        excludeDevActionTypes("excludeDevActionTypes"),
        unid("unid");

        public final String propertyName;

        ExternalOtherDevCapabilities(String propertyName) {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
    public enum ExternalOtherDevConfigDataTemplate {
        version("version"),
        username("username"),
        applyUsername("applyUsername"),
        password("password"),
        applyPassword("applyPassword"),
        devInitiatesConnection("devInitiatesConnection"),
        applyDevInitiatesConnection("applyDevInitiatesConnection"),
        keyValuePairs("keyValuePairs"),
        applyKeyValuePairs("applyKeyValuePairs"),
        language("language"),
        applyLanguage("applyLanguage"),
        devActionsDisabled("devActionsDisabled"),
        applyDevActionsDisabled("applyDevActionsDisabled"),
        unid("unid");

        public final String propertyName;

        ExternalOtherDevConfigDataTemplate(String propertyName) {
            this.propertyName = propertyName;
        }
    }



	@NoObfuscate
	public enum ExternalSystemDev {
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
		inheritPartition("inheritPartition"),
		loc("loc"),
		GPSLoc("GPSLoc"),
		GPSExtent("GPSExtent"),
		streetAddr("streetAddr"),
		address("address"),
		logicalAddress("logicalAddress"),
		macAddress("macAddress"),
		serialNum("serialNum"),
		enabled("enabled"),
		port("port"),
		speed("speed"),
		devType("devType"),
		externalDevTypeText("externalDevTypeText"),
		externalDevTypeId("externalDevTypeId"),
		devSubType("devSubType"),
		devMod("devMod"),
		devAddrSpace("devAddrSpace"),
		commFamily("commFamily"),
		devPlatform("devPlatform"),
		externalDevModText("externalDevModText"),
		externalDevModId("externalDevModId"),
		devModConfig("devModConfig"),
		devUse("devUse"),
		zoneType("zoneType"),
		physicalParent("physicalParent"),
		logicalParent("logicalParent"),
		controlledArea("controlledArea"),
		inheritanceType_Loc("inheritanceType_Loc"),
		inheritanceType_Partition("inheritanceType_Partition"),
		inheritanceType_GPS("inheritanceType_GPS"),
		inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
		inheritanceType_TimeZone("inheritanceType_TimeZone"),
		timeZone("timeZone"),
		ignoreDaylightSavings("ignoreDaylightSavings"),
		autoSetName("autoSetName"),
		devDataTemplate("devDataTemplate"),
		secondaryDevDataTemplate("secondaryDevDataTemplate"),
		templatedPolicies("templatedPolicies"),
		applyDevDataTemplate("applyDevDataTemplate"),
		applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
		site("site"),
		labels("labels"),
		comPorts("comPorts"),
		logicalChildren("logicalChildren"),
		physicalChildren("physicalChildren"),
		policies("policies"),
		externalSystemConfig("externalSystemConfig"),
		externalSystemCapabilities("externalSystemCapabilities");

		public final String propertyName;

		private ExternalSystemDev(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum ExternalSystemDevCapabilities {
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid");

		public final String propertyName;

		private ExternalSystemDevCapabilities(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum ExternalSystemDevConfig {
		version("version"),
		username("username"),
		password("password"),
		devInitiatesConnection("devInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		language("language"),
		devActionsDisabled("devActionsDisabled"),
		devCreationTemplateType("devCreationTemplateType"),
		encryptionKeyRef("encryptionKeyRef"),
		encryptionKeyRefNext("encryptionKeyRefNext"),
		disableEncryption("disableEncryption"),
		authenticationType("authenticationType"),
		arch("arch"),
		bacnetDevConfig("bacnetDevConfig"),
		ossDevConfig("ossDevConfig"),
		unid("unid");

		public final String propertyName;

		private ExternalSystemDevConfig(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum ExternalSystemDevConfigDataTemplate {
		version("version"),
		username("username"),
		applyUsername("applyUsername"),
		password("password"),
		applyPassword("applyPassword"),
		devInitiatesConnection("devInitiatesConnection"),
		applyDevInitiatesConnection("applyDevInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		applyKeyValuePairs("applyKeyValuePairs"),
		language("language"),
		applyLanguage("applyLanguage"),
		devActionsDisabled("devActionsDisabled"),
		applyDevActionsDisabled("applyDevActionsDisabled"),
		unid("unid");

		public final String propertyName;

		private ExternalSystemDevConfigDataTemplate(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum ExternalSystemDevDataTemplate {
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
		externalSystemConfig("externalSystemConfig");

		public final String propertyName;

		private ExternalSystemDevDataTemplate(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum Intercom {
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
		inheritPartition("inheritPartition"),
		loc("loc"),
		GPSLoc("GPSLoc"),
		GPSExtent("GPSExtent"),
		streetAddr("streetAddr"),
		address("address"),
		logicalAddress("logicalAddress"),
		macAddress("macAddress"),
		serialNum("serialNum"),
		enabled("enabled"),
		port("port"),
		speed("speed"),
		devType("devType"),
		externalDevTypeText("externalDevTypeText"),
		externalDevTypeId("externalDevTypeId"),
		devSubType("devSubType"),
		devMod("devMod"),
		devAddrSpace("devAddrSpace"),
		commFamily("commFamily"),
		devPlatform("devPlatform"),
		externalDevModText("externalDevModText"),
		externalDevModId("externalDevModId"),
		devModConfig("devModConfig"),
		devUse("devUse"),
		zoneType("zoneType"),
		physicalParent("physicalParent"),
		logicalParent("logicalParent"),
		controlledArea("controlledArea"),
		inheritanceType_Loc("inheritanceType_Loc"),
		inheritanceType_Partition("inheritanceType_Partition"),
		inheritanceType_GPS("inheritanceType_GPS"),
		inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
		inheritanceType_TimeZone("inheritanceType_TimeZone"),
		timeZone("timeZone"),
		ignoreDaylightSavings("ignoreDaylightSavings"),
		autoSetName("autoSetName"),
		devDataTemplate("devDataTemplate"),
		secondaryDevDataTemplate("secondaryDevDataTemplate"),
		templatedPolicies("templatedPolicies"),
		applyDevDataTemplate("applyDevDataTemplate"),
		applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
		site("site"),
		labels("labels"),
		comPorts("comPorts"),
		logicalChildren("logicalChildren"),
		physicalChildren("physicalChildren"),
		policies("policies"),
		intercomConfig("intercomConfig"),
		intercomCapabilities("intercomCapabilities");

		public final String propertyName;

		private Intercom(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum IntercomCapabilities {
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid"),
		video("video"),
		twoWayAudio("twoWayAudio");

		public final String propertyName;

		private IntercomCapabilities(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum IntercomConfig {
		version("version"),
		username("username"),
		password("password"),
		devInitiatesConnection("devInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		language("language"),
		devActionsDisabled("devActionsDisabled"),
		devCreationTemplateType("devCreationTemplateType"),
		encryptionKeyRef("encryptionKeyRef"),
		encryptionKeyRefNext("encryptionKeyRefNext"),
		disableEncryption("disableEncryption"),
		authenticationType("authenticationType"),
		arch("arch"),
		bacnetDevConfig("bacnetDevConfig"),
		ossDevConfig("ossDevConfig"),
		unid("unid"),
		intercomDirectory("intercomDirectory");

		public final String propertyName;

		private IntercomConfig(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum IntercomConfigDataTemplate {
		version("version"),
		username("username"),
		applyUsername("applyUsername"),
		password("password"),
		applyPassword("applyPassword"),
		devInitiatesConnection("devInitiatesConnection"),
		applyDevInitiatesConnection("applyDevInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		applyKeyValuePairs("applyKeyValuePairs"),
		language("language"),
		applyLanguage("applyLanguage"),
		devActionsDisabled("devActionsDisabled"),
		applyDevActionsDisabled("applyDevActionsDisabled"),
		unid("unid");

		public final String propertyName;

		private IntercomConfigDataTemplate(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum IntercomDataTemplate {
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
		intercomConfig("intercomConfig");

		public final String propertyName;

		private IntercomDataTemplate(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum Keypad {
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
		inheritPartition("inheritPartition"),
		loc("loc"),
		GPSLoc("GPSLoc"),
		GPSExtent("GPSExtent"),
		streetAddr("streetAddr"),
		address("address"),
		logicalAddress("logicalAddress"),
		macAddress("macAddress"),
		serialNum("serialNum"),
		enabled("enabled"),
		port("port"),
		speed("speed"),
		devType("devType"),
		externalDevTypeText("externalDevTypeText"),
		externalDevTypeId("externalDevTypeId"),
		devSubType("devSubType"),
		devMod("devMod"),
		devAddrSpace("devAddrSpace"),
		commFamily("commFamily"),
		devPlatform("devPlatform"),
		externalDevModText("externalDevModText"),
		externalDevModId("externalDevModId"),
		devModConfig("devModConfig"),
		devUse("devUse"),
		zoneType("zoneType"),
		physicalParent("physicalParent"),
		logicalParent("logicalParent"),
		controlledArea("controlledArea"),
		inheritanceType_Loc("inheritanceType_Loc"),
		inheritanceType_Partition("inheritanceType_Partition"),
		inheritanceType_GPS("inheritanceType_GPS"),
		inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
		inheritanceType_TimeZone("inheritanceType_TimeZone"),
		timeZone("timeZone"),
		ignoreDaylightSavings("ignoreDaylightSavings"),
		autoSetName("autoSetName"),
		devDataTemplate("devDataTemplate"),
		secondaryDevDataTemplate("secondaryDevDataTemplate"),
		templatedPolicies("templatedPolicies"),
		applyDevDataTemplate("applyDevDataTemplate"),
		applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
		site("site"),
		labels("labels"),
		comPorts("comPorts"),
		logicalChildren("logicalChildren"),
		physicalChildren("physicalChildren"),
		policies("policies"),
		keypadConfig("keypadConfig"),
		keypadCapabilities("keypadCapabilities");

		public final String propertyName;

		private Keypad(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum KeypadCapabilities {
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid");

		public final String propertyName;

		private KeypadCapabilities(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum KeypadConfig {
		version("version"),
		username("username"),
		password("password"),
		devInitiatesConnection("devInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		language("language"),
		devActionsDisabled("devActionsDisabled"),
		devCreationTemplateType("devCreationTemplateType"),
		encryptionKeyRef("encryptionKeyRef"),
		encryptionKeyRefNext("encryptionKeyRefNext"),
		disableEncryption("disableEncryption"),
		authenticationType("authenticationType"),
		arch("arch"),
		bacnetDevConfig("bacnetDevConfig"),
		ossDevConfig("ossDevConfig"),
		unid("unid"),
		keyMap("keyMap");

		public final String propertyName;

		private KeypadConfig(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum KeypadConfigDataTemplate {
		version("version"),
		username("username"),
		applyUsername("applyUsername"),
		password("password"),
		applyPassword("applyPassword"),
		devInitiatesConnection("devInitiatesConnection"),
		applyDevInitiatesConnection("applyDevInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		applyKeyValuePairs("applyKeyValuePairs"),
		language("language"),
		applyLanguage("applyLanguage"),
		devActionsDisabled("devActionsDisabled"),
		applyDevActionsDisabled("applyDevActionsDisabled"),
		unid("unid"),
		keyMap("keyMap"),
		applyKeyMap("applyKeyMap");

		public final String propertyName;

		private KeypadConfigDataTemplate(String n){ propertyName = n; }

	}

	@NoObfuscate
	public enum KeypadDataTemplate {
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
		keypadConfig("keypadConfig");

		public final String propertyName;

		private KeypadDataTemplate(String n){ propertyName = n; }

	}



	@NoObfuscate public enum Kiosk {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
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
		inheritPartition("inheritPartition"),
		loc("loc"),
		GPSLoc("GPSLoc"),
		GPSExtent("GPSExtent"),
		streetAddr("streetAddr"),
		address("address"),
		logicalAddress("logicalAddress"),
		macAddress("macAddress"),
		serialNum("serialNum"),
		enabled("enabled"),
		port("port"),
		speed("speed"),
		devType("devType"),
		externalDevTypeText("externalDevTypeText"),
		externalDevTypeId("externalDevTypeId"),
		devSubType("devSubType"),
		devMod("devMod"),
		devAddrSpace("devAddrSpace"),
		commFamily("commFamily"),
		devPlatform("devPlatform"),
		externalDevModText("externalDevModText"),
		externalDevModId("externalDevModId"),
		devModConfig("devModConfig"),
		devUse("devUse"),
		zoneType("zoneType"),
		physicalParent("physicalParent"),
		logicalParent("logicalParent"),
		controlledArea("controlledArea"),
		inheritanceType_Loc("inheritanceType_Loc"),
		inheritanceType_Partition("inheritanceType_Partition"),
		inheritanceType_GPS("inheritanceType_GPS"),
		inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
		inheritanceType_TimeZone("inheritanceType_TimeZone"),
		timeZone("timeZone"),
		ignoreDaylightSavings("ignoreDaylightSavings"),
		autoSetName("autoSetName"),
		devDataTemplate("devDataTemplate"),
		secondaryDevDataTemplate("secondaryDevDataTemplate"),
		templatedPolicies("templatedPolicies"),
		applyDevDataTemplate("applyDevDataTemplate"),
		applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
		site("site"),
		labels("labels"),
		comPorts("comPorts"),
		logicalChildren("logicalChildren"),
		physicalChildren("physicalChildren"),
		policies("policies"),
		kioskConfig("kioskConfig"),
		kioskCapabilities("kioskCapabilities"),
		;
		
		public final String propertyName;
	    Kiosk(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum KioskCapabilities {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid"),
		photoCapture("photoCapture"),
		;
		
		public final String propertyName;
	    KioskCapabilities(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum KioskConfig {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
		version("version"),
		username("username"),
		password("password"),
		devInitiatesConnection("devInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		language("language"),
		devActionsDisabled("devActionsDisabled"),
		devCreationTemplateType("devCreationTemplateType"),
		encryptionKeyRef("encryptionKeyRef"),
		encryptionKeyRefNext("encryptionKeyRefNext"),
		disableEncryption("disableEncryption"),
		authenticationType("authenticationType"),
		arch("arch"),
		bacnetDevConfig("bacnetDevConfig"),
		ossDevConfig("ossDevConfig"),
		unid("unid"),
		enrollmentCode("enrollmentCode"),
		enrollmentCodeExpires("enrollmentCodeExpires"),
		;
		
		public final String propertyName;
	    KioskConfig(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum KioskConfigDataTemplate {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
		version("version"),
		username("username"),
		applyUsername("applyUsername"),
		password("password"),
		applyPassword("applyPassword"),
		devInitiatesConnection("devInitiatesConnection"),
		applyDevInitiatesConnection("applyDevInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		applyKeyValuePairs("applyKeyValuePairs"),
		language("language"),
		applyLanguage("applyLanguage"),
		devActionsDisabled("devActionsDisabled"),
		applyDevActionsDisabled("applyDevActionsDisabled"),
		unid("unid"),
		;
		
		public final String propertyName;
	    KioskConfigDataTemplate(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum KioskDataTemplate {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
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
		kioskConfig("kioskConfig"),
		;
		
		public final String propertyName;
	    KioskDataTemplate(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum NodeDev {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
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
		inheritPartition("inheritPartition"),
		loc("loc"),
		GPSLoc("GPSLoc"),
		GPSExtent("GPSExtent"),
		streetAddr("streetAddr"),
		address("address"),
		logicalAddress("logicalAddress"),
		macAddress("macAddress"),
		serialNum("serialNum"),
		enabled("enabled"),
		port("port"),
		speed("speed"),
		devType("devType"),
		externalDevTypeText("externalDevTypeText"),
		externalDevTypeId("externalDevTypeId"),
		devSubType("devSubType"),
		devMod("devMod"),
		devAddrSpace("devAddrSpace"),
		commFamily("commFamily"),
		devPlatform("devPlatform"),
		externalDevModText("externalDevModText"),
		externalDevModId("externalDevModId"),
		devModConfig("devModConfig"),
		devUse("devUse"),
		zoneType("zoneType"),
		physicalParent("physicalParent"),
		logicalParent("logicalParent"),
		controlledArea("controlledArea"),
		inheritanceType_Loc("inheritanceType_Loc"),
		inheritanceType_Partition("inheritanceType_Partition"),
		inheritanceType_GPS("inheritanceType_GPS"),
		inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
		inheritanceType_TimeZone("inheritanceType_TimeZone"),
		timeZone("timeZone"),
		ignoreDaylightSavings("ignoreDaylightSavings"),
		autoSetName("autoSetName"),
		devDataTemplate("devDataTemplate"),
		secondaryDevDataTemplate("secondaryDevDataTemplate"),
		templatedPolicies("templatedPolicies"),
		applyDevDataTemplate("applyDevDataTemplate"),
		applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
		site("site"),
		labels("labels"),
		comPorts("comPorts"),
		logicalChildren("logicalChildren"),
		physicalChildren("physicalChildren"),
		policies("policies"),
		nodeDevConfig("nodeDevConfig"),
		nodeDevCapabilities("nodeDevCapabilities"),
		;
		
		public final String propertyName;
	    NodeDev(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum NodeDevCapabilities {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid"),
		;
		
		public final String propertyName;
	    NodeDevCapabilities(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum NodeDevConfig {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
		version("version"),
		username("username"),
		password("password"),
		devInitiatesConnection("devInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		language("language"),
		devActionsDisabled("devActionsDisabled"),
		devCreationTemplateType("devCreationTemplateType"),
		encryptionKeyRef("encryptionKeyRef"),
		encryptionKeyRefNext("encryptionKeyRefNext"),
		disableEncryption("disableEncryption"),
		authenticationType("authenticationType"),
		arch("arch"),
		bacnetDevConfig("bacnetDevConfig"),
		ossDevConfig("ossDevConfig"),
		unid("unid"),
		;
		
		public final String propertyName;
	    NodeDevConfig(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum NodeDevConfigDataTemplate {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
		version("version"),
		username("username"),
		applyUsername("applyUsername"),
		password("password"),
		applyPassword("applyPassword"),
		devInitiatesConnection("devInitiatesConnection"),
		applyDevInitiatesConnection("applyDevInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		applyKeyValuePairs("applyKeyValuePairs"),
		language("language"),
		applyLanguage("applyLanguage"),
		devActionsDisabled("devActionsDisabled"),
		applyDevActionsDisabled("applyDevActionsDisabled"),
		unid("unid"),
		;
		
		public final String propertyName;
	    NodeDevConfigDataTemplate(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum NodeDevDataTemplate {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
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
		nodeDevConfig("nodeDevConfig"),
		;
		
		public final String propertyName;
	    NodeDevDataTemplate(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum PSMS {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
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
		inheritPartition("inheritPartition"),
		loc("loc"),
		GPSLoc("GPSLoc"),
		GPSExtent("GPSExtent"),
		streetAddr("streetAddr"),
		address("address"),
		logicalAddress("logicalAddress"),
		macAddress("macAddress"),
		serialNum("serialNum"),
		enabled("enabled"),
		port("port"),
		speed("speed"),
		devType("devType"),
		externalDevTypeText("externalDevTypeText"),
		externalDevTypeId("externalDevTypeId"),
		devSubType("devSubType"),
		devMod("devMod"),
		devAddrSpace("devAddrSpace"),
		commFamily("commFamily"),
		devPlatform("devPlatform"),
		externalDevModText("externalDevModText"),
		externalDevModId("externalDevModId"),
		devModConfig("devModConfig"),
		devUse("devUse"),
		zoneType("zoneType"),
		physicalParent("physicalParent"),
		logicalParent("logicalParent"),
		controlledArea("controlledArea"),
		inheritanceType_Loc("inheritanceType_Loc"),
		inheritanceType_Partition("inheritanceType_Partition"),
		inheritanceType_GPS("inheritanceType_GPS"),
		inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
		inheritanceType_TimeZone("inheritanceType_TimeZone"),
		timeZone("timeZone"),
		ignoreDaylightSavings("ignoreDaylightSavings"),
		autoSetName("autoSetName"),
		devDataTemplate("devDataTemplate"),
		secondaryDevDataTemplate("secondaryDevDataTemplate"),
		templatedPolicies("templatedPolicies"),
		applyDevDataTemplate("applyDevDataTemplate"),
		applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
		site("site"),
		labels("labels"),
		comPorts("comPorts"),
		logicalChildren("logicalChildren"),
		physicalChildren("physicalChildren"),
		policies("policies"),
		PSMSConfig("PSMSConfig"),
		PSMSCapabilities("PSMSCapabilities"),
		;
		
		public final String propertyName;
	    PSMS(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum PSMSCapabilities {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
		version("version"),
		includeDevActionTypes("includeDevActionTypes"),
		excludeDevActionTypes("excludeDevActionTypes"),
		unid("unid"),
		;
		
		public final String propertyName;
	    PSMSCapabilities(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum PSMSConfig {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
		version("version"),
		username("username"),
		password("password"),
		devInitiatesConnection("devInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		language("language"),
		devActionsDisabled("devActionsDisabled"),
		devCreationTemplateType("devCreationTemplateType"),
		encryptionKeyRef("encryptionKeyRef"),
		encryptionKeyRefNext("encryptionKeyRefNext"),
		disableEncryption("disableEncryption"),
		authenticationType("authenticationType"),
		arch("arch"),
		bacnetDevConfig("bacnetDevConfig"),
		ossDevConfig("ossDevConfig"),
		unid("unid"),
		;
		
		public final String propertyName;
	    PSMSConfig(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum PSMSConfigDataTemplate {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
		version("version"),
		username("username"),
		applyUsername("applyUsername"),
		password("password"),
		applyPassword("applyPassword"),
		devInitiatesConnection("devInitiatesConnection"),
		applyDevInitiatesConnection("applyDevInitiatesConnection"),
		keyValuePairs("keyValuePairs"),
		applyKeyValuePairs("applyKeyValuePairs"),
		language("language"),
		applyLanguage("applyLanguage"),
		devActionsDisabled("devActionsDisabled"),
		applyDevActionsDisabled("applyDevActionsDisabled"),
		unid("unid"),
		;
		
		public final String propertyName;
	    PSMSConfigDataTemplate(String name) { this.propertyName = name; }
	}

	@NoObfuscate public enum PSMSDataTemplate {
	
		//=====================================================
		// Define Base Prop ID Constants
		//=====================================================
	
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
		PSMSConfig("PSMSConfig"),
		;
		
		public final String propertyName;
	    PSMSDataTemplate(String name) { this.propertyName = name; }
	}


    /***
     * Sensor property names.
     */
	@NoObfuscate
	public static enum Sensor
	{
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
	    inheritPartition("inheritPartition"),
	    loc("loc"),
	    GPSLoc("GPSLoc"),
	    GPSExtent("GPSExtent"),
	    streetAddr("streetAddr"),
	    address("address"),
	    logicalAddress("logicalAddress"),
	    macAddress("macAddress"),
	    serialNum("serialNum"),
	    enabled("enabled"),
	    port("port"),
	    speed("speed"),
	    devType("devType"),
	    externalDevTypeText("externalDevTypeText"),
	    externalDevTypeId("externalDevTypeId"),
	    devSubType("devSubType"),
	    devMod("devMod"),
	    devAddrSpace("devAddrSpace"),
	    commFamily("commFamily"),
	    devPlatform("devPlatform"),
	    externalDevModText("externalDevModText"),
	    externalDevModId("externalDevModId"),
	    devModConfig("devModConfig"),
	    devUse("devUse"),
	    zoneType("zoneType"),
	    physicalParent("physicalParent"),
	    logicalParent("logicalParent"),
	    controlledArea("controlledArea"),
	    inheritanceType_Loc("inheritanceType_Loc"),
	    inheritanceType_Partition("inheritanceType_Partition"),
	    inheritanceType_GPS("inheritanceType_GPS"),
	    inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
	    inheritanceType_TimeZone("inheritanceType_TimeZone"),
	    timeZone("timeZone"),
	    ignoreDaylightSavings("ignoreDaylightSavings"),
	    autoSetName("autoSetName"),
	    devDataTemplate("devDataTemplate"),
	    secondaryDevDataTemplate("secondaryDevDataTemplate"),
	    templatedPolicies("templatedPolicies"),
	    applyDevDataTemplate("applyDevDataTemplate"),
	    applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
	    site("site"),
	    labels("labels"),
	    comPorts("comPorts"),
	    logicalChildren("logicalChildren"),
	    physicalChildren("physicalChildren"),
	    policies("policies"),
	    sensorConfig("sensorConfig"),
	    sensorCapabilities("sensorCapabilities"),
	    ;

        public final String propertyName;

        private Sensor(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum SensorCapabilities
	{
	    version("version"),
	    includeDevActionTypes("includeDevActionTypes"),
	    excludeDevActionTypes("excludeDevActionTypes"),
	    unid("unid"),
	    supervision("supervision"),
	    analogSensorRanges("analogSensorRanges"),
	    invert("invert"),
	    debounce("debounce"),
	    threshold("threshold"),
	    tolerance("tolerance"),
	    recordData("recordData"),
	    enablePullup("enablePullup"),
	    defaultMaskingState("defaultMaskingState"),
	    defaultArmingState("defaultArmingState"),
	    defaultBypassState("defaultBypassState"),
	    intrusionCapabilities("intrusionCapabilities"),
	    ;

        public final String propertyName;

        private SensorCapabilities(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum SensorConfig
	{
	    version("version"),
	    username("username"),
	    password("password"),
	    devInitiatesConnection("devInitiatesConnection"),
	    keyValuePairs("keyValuePairs"),
	    language("language"),
	    devActionsDisabled("devActionsDisabled"),
	    devCreationTemplateType("devCreationTemplateType"),
	    encryptionKeyRef("encryptionKeyRef"),
	    encryptionKeyRefNext("encryptionKeyRefNext"),
	    disableEncryption("disableEncryption"),
	    authenticationType("authenticationType"),
	    arch("arch"),
	    bacnetDevConfig("bacnetDevConfig"),
	    ossDevConfig("ossDevConfig"),
	    unid("unid"),
	    supervision("supervision"),
	    analogSensorRanges("analogSensorRanges"),
	    invert("invert"),
	    debounce("debounce"),
	    threshold("threshold"),
	    tolerance("tolerance"),
	    recordData("recordData"),
	    enablePullup("enablePullup"),
	    defaultMaskingState("defaultMaskingState"),
	    defaultArmingState("defaultArmingState"),
	    defaultBypassState("defaultBypassState"),
	    intrusionConfig("intrusionConfig"),
	    ;

        public final String propertyName;

        private SensorConfig(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum SensorConfigDataTemplate
	{
	    version("version"),
	    username("username"),
	    applyUsername("applyUsername"),
	    password("password"),
	    applyPassword("applyPassword"),
	    devInitiatesConnection("devInitiatesConnection"),
	    applyDevInitiatesConnection("applyDevInitiatesConnection"),
	    keyValuePairs("keyValuePairs"),
	    applyKeyValuePairs("applyKeyValuePairs"),
	    language("language"),
	    applyLanguage("applyLanguage"),
	    devActionsDisabled("devActionsDisabled"),
	    applyDevActionsDisabled("applyDevActionsDisabled"),
	    unid("unid"),
	    supervision("supervision"),
	    applySupervision("applySupervision"),
	    analogSensorRanges("analogSensorRanges"),
	    applyAnalogSensorRanges("applyAnalogSensorRanges"),
	    invert("invert"),
	    applyInvert("applyInvert"),
	    debounce("debounce"),
	    applyDebounce("applyDebounce"),
	    threshold("threshold"),
	    applyThreshold("applyThreshold"),
	    tolerance("tolerance"),
	    applyTolerance("applyTolerance"),
	    recordData("recordData"),
	    applyRecordData("applyRecordData"),
	    enablePullup("enablePullup"),
	    applyEnablePullup("applyEnablePullup"),
	    defaultMaskingState("defaultMaskingState"),
	    applyDefaultMaskingState("applyDefaultMaskingState"),
	    defaultArmingState("defaultArmingState"),
	    applyDefaultArmingState("applyDefaultArmingState"),
	    defaultBypassState("defaultBypassState"),
	    applyDefaultBypassState("applyDefaultBypassState"),
	    intrusionConfig("intrusionConfig"),
	    intrusionConfig_DataTemplateApplication("intrusionConfig_DataTemplateApplication"),
	    ;

        public final String propertyName;

        private SensorConfigDataTemplate(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum SensorDataTemplate
	{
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
	    sensorConfig("sensorConfig"),
	    ;

        public final String propertyName;

        private SensorDataTemplate(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum SensorIntrusionCapabilities
	{
	    ;

        public final String propertyName;

        private SensorIntrusionCapabilities(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum SensorIntrusionConfig
	{
	    follower("follower"),
	    entryExit("entryExit"),
	    allowBypass("allowBypass"),
	    allowForceArm("allowForceArm"),
	    chimeEnabled("chimeEnabled"),
	    nightZone("nightZone"),
	    ;

        public final String propertyName;

        private SensorIntrusionConfig(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum SensorIntrusionConfig_DataTemplateApplication
	{
	    applyFollower("applyFollower"),
	    applyEntryExit("applyEntryExit"),
	    applyAllowBypass("applyAllowBypass"),
	    applyAllowForceArm("applyAllowForceArm"),
	    ;

        public final String propertyName;

        private SensorIntrusionConfig_DataTemplateApplication(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum TunnelGateway
	{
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
	    inheritPartition("inheritPartition"),
	    loc("loc"),
	    GPSLoc("GPSLoc"),
	    GPSExtent("GPSExtent"),
	    streetAddr("streetAddr"),
	    address("address"),
	    logicalAddress("logicalAddress"),
	    macAddress("macAddress"),
	    serialNum("serialNum"),
	    enabled("enabled"),
	    port("port"),
	    speed("speed"),
	    devType("devType"),
	    externalDevTypeText("externalDevTypeText"),
	    externalDevTypeId("externalDevTypeId"),
	    devSubType("devSubType"),
	    devMod("devMod"),
	    devAddrSpace("devAddrSpace"),
	    commFamily("commFamily"),
	    devPlatform("devPlatform"),
	    externalDevModText("externalDevModText"),
	    externalDevModId("externalDevModId"),
	    devModConfig("devModConfig"),
	    devUse("devUse"),
	    zoneType("zoneType"),
	    physicalParent("physicalParent"),
	    logicalParent("logicalParent"),
	    controlledArea("controlledArea"),
	    inheritanceType_Loc("inheritanceType_Loc"),
	    inheritanceType_Partition("inheritanceType_Partition"),
	    inheritanceType_GPS("inheritanceType_GPS"),
	    inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
	    inheritanceType_TimeZone("inheritanceType_TimeZone"),
	    timeZone("timeZone"),
	    ignoreDaylightSavings("ignoreDaylightSavings"),
	    autoSetName("autoSetName"),
	    devDataTemplate("devDataTemplate"),
	    secondaryDevDataTemplate("secondaryDevDataTemplate"),
	    templatedPolicies("templatedPolicies"),
	    applyDevDataTemplate("applyDevDataTemplate"),
	    applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
	    site("site"),
	    labels("labels"),
	    comPorts("comPorts"),
	    logicalChildren("logicalChildren"),
	    physicalChildren("physicalChildren"),
	    policies("policies"),
	    tunnelGatewayConfig("tunnelGatewayConfig"),
	    tunnelGatewayCapabilities("tunnelGatewayCapabilities"),
	    ;

        public final String propertyName;

        private TunnelGateway(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum TunnelGatewayCapabilities
	{
	    version("version"),
	    includeDevActionTypes("includeDevActionTypes"),
	    excludeDevActionTypes("excludeDevActionTypes"),
	    unid("unid"),
	    ;

        public final String propertyName;

        private TunnelGatewayCapabilities(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum TunnelGatewayConfig
	{
	    version("version"),
	    username("username"),
	    password("password"),
	    devInitiatesConnection("devInitiatesConnection"),
	    keyValuePairs("keyValuePairs"),
	    language("language"),
	    devActionsDisabled("devActionsDisabled"),
	    devCreationTemplateType("devCreationTemplateType"),
	    encryptionKeyRef("encryptionKeyRef"),
	    encryptionKeyRefNext("encryptionKeyRefNext"),
	    disableEncryption("disableEncryption"),
	    authenticationType("authenticationType"),
	    arch("arch"),
	    bacnetDevConfig("bacnetDevConfig"),
	    ossDevConfig("ossDevConfig"),
	    unid("unid"),
	    gatewayId("gatewayId"),
	    enrollmentTokenExpires("enrollmentTokenExpires"),
	    ;

        public final String propertyName;

        private TunnelGatewayConfig(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum TunnelGatewayConfigDataTemplate
	{
	    version("version"),
	    username("username"),
	    applyUsername("applyUsername"),
	    password("password"),
	    applyPassword("applyPassword"),
	    devInitiatesConnection("devInitiatesConnection"),
	    applyDevInitiatesConnection("applyDevInitiatesConnection"),
	    keyValuePairs("keyValuePairs"),
	    applyKeyValuePairs("applyKeyValuePairs"),
	    language("language"),
	    applyLanguage("applyLanguage"),
	    devActionsDisabled("devActionsDisabled"),
	    applyDevActionsDisabled("applyDevActionsDisabled"),
	    unid("unid"),
	    ;

        public final String propertyName;

        private TunnelGatewayConfigDataTemplate(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum TunnelGatewayDataTemplate
	{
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
	    tunnelGatewayConfig("tunnelGatewayConfig"),
	    ;

        public final String propertyName;

        private TunnelGatewayDataTemplate(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum VMS
	{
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
	    inheritPartition("inheritPartition"),
	    loc("loc"),
	    GPSLoc("GPSLoc"),
	    GPSExtent("GPSExtent"),
	    streetAddr("streetAddr"),
	    address("address"),
	    logicalAddress("logicalAddress"),
	    macAddress("macAddress"),
	    serialNum("serialNum"),
	    enabled("enabled"),
	    port("port"),
	    speed("speed"),
	    devType("devType"),
	    externalDevTypeText("externalDevTypeText"),
	    externalDevTypeId("externalDevTypeId"),
	    devSubType("devSubType"),
	    devMod("devMod"),
	    devAddrSpace("devAddrSpace"),
	    commFamily("commFamily"),
	    devPlatform("devPlatform"),
	    externalDevModText("externalDevModText"),
	    externalDevModId("externalDevModId"),
	    devModConfig("devModConfig"),
	    devUse("devUse"),
	    zoneType("zoneType"),
	    physicalParent("physicalParent"),
	    logicalParent("logicalParent"),
	    controlledArea("controlledArea"),
	    inheritanceType_Loc("inheritanceType_Loc"),
	    inheritanceType_Partition("inheritanceType_Partition"),
	    inheritanceType_GPS("inheritanceType_GPS"),
	    inheritanceType_StreetAddr("inheritanceType_StreetAddr"),
	    inheritanceType_TimeZone("inheritanceType_TimeZone"),
	    timeZone("timeZone"),
	    ignoreDaylightSavings("ignoreDaylightSavings"),
	    autoSetName("autoSetName"),
	    devDataTemplate("devDataTemplate"),
	    secondaryDevDataTemplate("secondaryDevDataTemplate"),
	    templatedPolicies("templatedPolicies"),
	    applyDevDataTemplate("applyDevDataTemplate"),
	    applySecondaryDevDataTemplate("applySecondaryDevDataTemplate"),
	    site("site"),
	    labels("labels"),
	    comPorts("comPorts"),
	    logicalChildren("logicalChildren"),
	    physicalChildren("physicalChildren"),
	    policies("policies"),
	    VMSConfig("VMSConfig"),
	    VMSCapabilities("VMSCapabilities"),
	    ;

        public final String propertyName;

        private VMS(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum VMSCapabilities
	{
	    version("version"),
	    includeDevActionTypes("includeDevActionTypes"),
	    excludeDevActionTypes("excludeDevActionTypes"),
	    unid("unid"),
	    ;

        public final String propertyName;

        private VMSCapabilities(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum VMSConfig
	{
	    version("version"),
	    username("username"),
	    password("password"),
	    devInitiatesConnection("devInitiatesConnection"),
	    keyValuePairs("keyValuePairs"),
	    language("language"),
	    devActionsDisabled("devActionsDisabled"),
	    devCreationTemplateType("devCreationTemplateType"),
	    encryptionKeyRef("encryptionKeyRef"),
	    encryptionKeyRefNext("encryptionKeyRefNext"),
	    disableEncryption("disableEncryption"),
	    authenticationType("authenticationType"),
	    arch("arch"),
	    bacnetDevConfig("bacnetDevConfig"),
	    ossDevConfig("ossDevConfig"),
	    unid("unid"),
	    commType("commType"),
	    ;

        public final String propertyName;

        private VMSConfig(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }

    @NoObfuscate
	public static enum VMSConfigDataTemplate
	{
	    version("version"),
	    username("username"),
	    applyUsername("applyUsername"),
	    password("password"),
	    applyPassword("applyPassword"),
	    devInitiatesConnection("devInitiatesConnection"),
	    applyDevInitiatesConnection("applyDevInitiatesConnection"),
	    keyValuePairs("keyValuePairs"),
	    applyKeyValuePairs("applyKeyValuePairs"),
	    language("language"),
	    applyLanguage("applyLanguage"),
	    devActionsDisabled("devActionsDisabled"),
	    applyDevActionsDisabled("applyDevActionsDisabled"),
	    unid("unid"),
	    ;

        public final String propertyName;

        private VMSConfigDataTemplate(String propertyName)
        {
            this.propertyName = propertyName;
        }
    }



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
    

	
	/**
	 * A property enumerator for the <code>LocType</code> class.
	 */
	@NoObfuscate
	public enum LocType {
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
		enabled ("enabled"),
		num ("num"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private LocType(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>StreetAddr</code> class.
	 */
	@NoObfuscate
	public enum StreetAddr {
		line1 ("line1"),
		line2 ("line2"),
		city ("city"),
		stateProvince ("stateProvince"),
		postalCode ("postalCode"),
		country ("country"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private StreetAddr(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>MapView</code> class.
	 */
	@NoObfuscate
	public enum MapView {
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
		loc ("loc"),
		GPSLoc ("GPSLoc"),
		GPSExtent ("GPSExtent"),
		streetAddr ("streetAddr"),
		defaultZoom ("defaultZoom"),
		maxZoom ("maxZoom"),
		layers ("layers"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private MapView(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>MapViewDevReference</code> class.
	 */
	@NoObfuscate
	public enum MapViewDevReference {
		unid ("unid"),
		svgId ("svgId"),
		dev ("dev"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private MapViewDevReference(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>MapViewLayer</code> class.
	 */
	@NoObfuscate
	public enum MapViewLayer {
		unid ("unid"),
		image ("image"),
		name ("name"),
		num ("num"),
		type ("type"),
		account ("account"),
		devReferences ("devReferences"),
		locReferences ("locReferences"),
		linkReferences ("linkReferences"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private MapViewLayer(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>MapViewLinkReference</code> class.
	 */
	@NoObfuscate
	public enum MapViewLinkReference {
		unid ("unid"),
		svgId ("svgId"),
		mapView ("mapView"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private MapViewLinkReference(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>MapViewLocReference</code> class.
	 */
	@NoObfuscate
	public enum MapViewLocReference {
		unid ("unid"),
		svgId ("svgId"),
		loc ("loc"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private MapViewLocReference(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>MobileDevice</code> class.
	 */
	@NoObfuscate
	public enum MobileDevice {
		version ("version"),
		created ("created"),
		createdBy ("createdBy"),
		lastModified ("lastModified"),
		lastModifiedBy ("lastModifiedBy"),
		tag ("tag"),
		uuid ("uuid"),
		unid ("unid"),
		name ("name"),
		enabled ("enabled"),
		os ("os"),
		mobileId ("mobileId"),
		phoneNumber ("phoneNumber"),
		confirmed ("confirmed"),
		lastConfirmationRequestSent ("lastConfirmationRequestSent"),
		confirmationDate ("confirmationDate"),
		publicKey ("publicKey"),
		language ("language"),
		pushToken ("pushToken"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private MobileDevice(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>EthernetNetworkInterface</code> class.
	 */
	@NoObfuscate
	public enum EthernetNetworkInterface {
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
		type ("type"),
		comments ("comments"),
		enabled ("enabled"),
		method ("method"),
		address ("address"),
		currentIp4Address ("currentIp4Address"),
		network ("network"),
		netmask ("netmask"),
		broadcast ("broadcast"),
		gateway ("gateway"),
		dnsNameservers ("dnsNameservers"),
		dnsSearch ("dnsSearch"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private EthernetNetworkInterface(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>NetworkInterface</code> class.
	 */
	@NoObfuscate
	public enum NetworkInterface {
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
		type ("type"),
		comments ("comments"),
		enabled ("enabled"),
		method ("method"),
		address ("address"),
		currentIp4Address ("currentIp4Address"),
		network ("network"),
		netmask ("netmask"),
		broadcast ("broadcast"),
		gateway ("gateway"),
		dnsNameservers ("dnsNameservers"),
		dnsSearch ("dnsSearch"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private NetworkInterface(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>WifiNetworkInterface</code> class.
	 */
	@NoObfuscate
	public enum WifiNetworkInterface {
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
		type ("type"),
		comments ("comments"),
		enabled ("enabled"),
		method ("method"),
		address ("address"),
		currentIp4Address ("currentIp4Address"),
		network ("network"),
		netmask ("netmask"),
		broadcast ("broadcast"),
		gateway ("gateway"),
		dnsNameservers ("dnsNameservers"),
		dnsSearch ("dnsSearch"),
		ssid ("ssid"),
		connectToHiddenSsid ("connectToHiddenSsid"),
		securityType ("securityType"),
		passkey ("passkey"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private WifiNetworkInterface(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>WifiNetworkLinkResult</code> class.
	 */
	@NoObfuscate
	public enum WifiNetworkLinkResult {
		ssid ("ssid"),
		connected ("connected"),
		signalStrength ("signalStrength"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private WifiNetworkLinkResult(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>WifiNetworkScanResult</code> class.
	 */
	@NoObfuscate
	public enum WifiNetworkScanResult {
		ssid ("ssid"),
		securityType ("securityType"),
		signalStrength ("signalStrength"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private WifiNetworkScanResult(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>Notification</code> class.
	 */
	@NoObfuscate
	public enum Notification {
		unid ("unid"),
		dbTime ("dbTime"),
		dbTimeMillis ("dbTimeMillis"),
		priority ("priority"),
		evtNodeRef ("evtNodeRef"),
		evtPartitionRef ("evtPartitionRef"),
		evtAccountRef ("evtAccountRef"),
		evtLocRef ("evtLocRef"),
		timeZone ("timeZone"),
		evtRef ("evtRef"),
		notificationRead ("notificationRead"),
		subject ("subject"),
		body ("body"),
		consumed ("consumed"),
		attachments ("attachments"),
		type ("type"),
		queue ("queue"),
		version ("version"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private Notification(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>NotificationAttachment</code> class.
	 */
	@NoObfuscate
	public enum NotificationAttachment {
		unid ("unid"),
		name ("name"),
		contentType ("contentType"),
		bytesLen ("bytesLen"),
		bytes ("bytes"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private NotificationAttachment(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>NotificationEvtRef</code> class.
	 */
	@NoObfuscate
	public enum NotificationEvtRef {
		unid ("unid"),
		hwTime ("hwTime"),
		dbTime ("dbTime"),
		hwTimeMillis ("hwTimeMillis"),
		dbTimeMillis ("dbTimeMillis"),
		hwTimeZone ("hwTimeZone"),
		evtCode ("evtCode"),
		externalEvtCodeText ("externalEvtCodeText"),
		externalEvtCodeId ("externalEvtCodeId"),
		evtSubCode ("evtSubCode"),
		externalSubCodeText ("externalSubCodeText"),
		externalSubCodeId ("externalSubCodeId"),
		evtModifiers ("evtModifiers"),
		priority ("priority"),
		severity ("severity"),
		evtDevRef ("evtDevRef"),
		evtCredRef ("evtCredRef"),
		evtCredHolderRef ("evtCredHolderRef"),
		evtLocRef ("evtLocRef"),
		evtNodeRef ("evtNodeRef"),
		evtExternalSystemRef ("evtExternalSystemRef"),
		externalId ("externalId"),
		evtPartitionRef ("evtPartitionRef"),
		evtAccountRef ("evtAccountRef"),
		description ("description"),
		dataOrValue ("dataOrValue"),
		evtCodeAndSubCode ("evtCodeAndSubCode"),
		evtCategory ("evtCategory"),
		devAspect ("devAspect"),
		evtControllerRef ("evtControllerRef"), 		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private NotificationEvtRef(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>NotificationQueue</code> class.
	 */
	@NoObfuscate
	public enum NotificationQueue {
		unid ("unid"),
		version ("version"),
		ownerCred ("ownerCred"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private NotificationQueue(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>NotificationQueueCredRef</code> class.
	 */
	@NoObfuscate
	public enum NotificationQueueCredRef {
		unid ("unid"),
		idNum ("idNum"),
		name ("name"),
		username ("username"),
		tag ("tag"),
		uuid ("uuid"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private NotificationQueueCredRef(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>AsapDriverManagedPolicyTrigger</code> class.
	 */
	@NoObfuscate
	public enum AsapDriverManagedPolicyTrigger {
		unid ("unid"),
		num ("num"),
		type ("type"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private AsapDriverManagedPolicyTrigger(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>CameraSnapshotPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum CameraSnapshotPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		devExpression ("devExpression"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private CameraSnapshotPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>CompoundPolicyCondition</code> class.
	 */
	@NoObfuscate
	public enum CompoundPolicyCondition {
		unid ("unid"),
		num ("num"),
		type ("type"),
		invert ("invert"),
		op ("op"),
		conditions ("conditions"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private CompoundPolicyCondition(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>CredReaderDisplayPolicyAssertion</code> class.
	 */
	@NoObfuscate
	public enum CredReaderDisplayPolicyAssertion {
		unid ("unid"),
		num ("num"),
		type ("type"),
		devExpression ("devExpression"),
		patternReset ("patternReset"),
		pattern ("pattern"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private CredReaderDisplayPolicyAssertion(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>DelayPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum DelayPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		delayMillis ("delayMillis"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private DelayPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>DevActionPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum DevActionPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		devActionType ("devActionType"),
		devActionParams ("devActionParams"),
		devExpression ("devExpression"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private DevActionPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>DevAspectStatePolicyAssertion</code> class.
	 */
	@NoObfuscate
	public enum DevAspectStatePolicyAssertion {
		unid ("unid"),
		num ("num"),
		type ("type"),
		devExpression ("devExpression"),
		devAspect ("devAspect"),
		activityStateReset ("activityStateReset"),
		activityState ("activityState"),
		repeatingPulseConfig ("repeatingPulseConfig"),
		configStateReset ("configStateReset"),
		configState ("configState"),
		doorModeReset ("doorModeReset"),
		doorMode ("doorMode"),
		armingStateReset ("armingStateReset"),
		armingState ("armingState"),
		armingTypeState ("armingTypeState"),
		bypassStateReset ("bypassStateReset"),
		bypassState ("bypassState"),
		maskingStateReset ("maskingStateReset"),
		maskingState ("maskingState"),
		threatLvlReset ("threatLvlReset"),
		threatLvl ("threatLvl"),
		maintenanceStateReset ("maintenanceStateReset"),
		maintenanceState ("maintenanceState"),
		doorLocalStateReset ("doorLocalStateReset"),
		doorLocalState ("doorLocalState"),
		doorModeFromSchedLevel ("doorModeFromSchedLevel"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private DevAspectStatePolicyAssertion(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>DevAspectStatePolicyCondition</code> class.
	 */
	@NoObfuscate
	public enum DevAspectStatePolicyCondition {
		unid ("unid"),
		num ("num"),
		type ("type"),
		devExpression ("devExpression"),
		devAspect ("devAspect"),
		activityStateRestriction ("activityStateRestriction"),
		armingStateRestriction ("armingStateRestriction"),
		armingTypeStateRestriction ("armingTypeStateRestriction"),
		bypassStateRestriction ("bypassStateRestriction"),
		armingReadyStateRestriction ("armingReadyStateRestriction"),
		commStateRestriction ("commStateRestriction"),
		configStateRestriction ("configStateRestriction"),
		maintenanceStateRestriction ("maintenanceStateRestriction"),
		licenseStateRestriction ("licenseStateRestriction"),
		delayStateRestriction ("delayStateRestriction"),
		maskingStateRestriction ("maskingStateRestriction"),
		powerStateRestriction ("powerStateRestriction"),
		batteryStateRestriction ("batteryStateRestriction"),
		securityStateRestriction ("securityStateRestriction"),
		troubleStateRestriction ("troubleStateRestriction"),
		supervisionStateRestriction ("supervisionStateRestriction"),
		tamperStateRestriction ("tamperStateRestriction"),
		doorModeTypeRestriction ("doorModeTypeRestriction"),
		rawValueRestriction ("rawValueRestriction"),
		cookedValueRestriction ("cookedValueRestriction"),
		threatLvlRestriction ("threatLvlRestriction"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private DevAspectStatePolicyCondition(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>DevStateChangedPolicyCondition</code> class.
	 */
	@NoObfuscate
	public enum DevStateChangedPolicyCondition {
		unid ("unid"),
		num ("num"),
		type ("type"),
		inputDevs ("inputDevs"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private DevStateChangedPolicyCondition(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>ElevatorFloorAccessPolicyAssertion</code> class.
	 */
	@NoObfuscate
	public enum ElevatorFloorAccessPolicyAssertion {
		unid ("unid"),
		num ("num"),
		type ("type"),
		devExpression ("devExpression"),
		freeAccessFloors ("freeAccessFloors"),
		controlledAccessFloors ("controlledAccessFloors"),
		noAccessFloors ("noAccessFloors"),
		facilityCodeFloors ("facilityCodeFloors"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private ElevatorFloorAccessPolicyAssertion(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>EmbeddedScriptPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum EmbeddedScriptPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		script ("script"),
		scriptType ("scriptType"),
		scriptRef ("scriptRef"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private EmbeddedScriptPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>EvtPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum EvtPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		devExpression ("devExpression"),
		evtCode ("evtCode"),
		externalEvtCodeText ("externalEvtCodeText"),
		externalEvtCodeId ("externalEvtCodeId"),
		evtSubCode ("evtSubCode"),
		externalSubCodeText ("externalSubCodeText"),
		externalSubCodeId ("externalSubCodeId"),
		data ("data"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private EvtPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>EvtPolicyTrigger</code> class.
	 */
	@NoObfuscate
	public enum EvtPolicyTrigger {
		unid ("unid"),
		num ("num"),
		type ("type"),
		evtRestriction ("evtRestriction"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private EvtPolicyTrigger(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>ExplicitPolicyTrigger</code> class.
	 */
	@NoObfuscate
	public enum ExplicitPolicyTrigger {
		unid ("unid"),
		num ("num"),
		type ("type"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private ExplicitPolicyTrigger(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>IncidentPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum IncidentPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		incidentName ("incidentName"),
		incidentPriority ("incidentPriority"),
		incidentWorkflow ("incidentWorkflow"),
		autoAck ("autoAck"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private IncidentPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>KeypadCommandPolicyTrigger</code> class.
	 */
	@NoObfuscate
	public enum KeypadCommandPolicyTrigger {
		unid ("unid"),
		num ("num"),
		type ("type"),
		keypadCommand ("keypadCommand"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private KeypadCommandPolicyTrigger(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>MailDistributionList</code> class.
	 */
	@NoObfuscate
	public enum MailDistributionList {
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
		unid ("unid"),
		comments ("comments"),
		mailTo ("mailTo"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private MailDistributionList(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>MailPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum MailPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		mailToDefaultRecipients ("mailToDefaultRecipients"),
		mailTo ("mailTo"),
		mailDistributionList ("mailDistributionList"),
		attachVideo ("attachVideo"),
		videoFormat ("videoFormat"),
		videoSize ("videoSize"),
		language ("language"),
		mailToPolicyOwner ("mailToPolicyOwner"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private MailPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>NotificationPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum NotificationPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		notifyTo ("notifyTo"),
		attachVideo ("attachVideo"),
		videoFormat ("videoFormat"),
		videoSize ("videoSize"),
		language ("language"),
		notificationPriority ("notificationPriority"),
		notifyToUsernames ("notifyToUsernames"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private NotificationPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>Policy</code> class.
	 */
	@NoObfuscate
	public enum Policy {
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
		policyPriority ("policyPriority"),
		evalOrder ("evalOrder"),
		templateType ("templateType"),
		comments ("comments"),
		enabled ("enabled"),
		effective ("effective"),
		expires ("expires"),
		orConditions ("orConditions"),
		conditions ("conditions"),
		startTriggers ("startTriggers"),
		evtDelta ("evtDelta"),
		actions ("actions"),
		assertions ("assertions"),
		executeOnDevRestriction ("executeOnDevRestriction"),
		ownerCred ("ownerCred"),
		ownerDev ("ownerDev"),
		incidentDelta ("incidentDelta"),
		ownerCredUsername ("ownerCredUsername"),
		ownerReport ("ownerReport"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private Policy(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>PolicyAction</code> class.
	 */
	@NoObfuscate
	public enum PolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private PolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>PolicyAssertion</code> class.
	 */
	@NoObfuscate
	public enum PolicyAssertion {
		unid ("unid"),
		num ("num"),
		type ("type"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private PolicyAssertion(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>PolicyCondition</code> class.
	 */
	@NoObfuscate
	public enum PolicyCondition {
		unid ("unid"),
		num ("num"),
		type ("type"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private PolicyCondition(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>PolicyTrigger</code> class.
	 */
	@NoObfuscate
	public enum PolicyTrigger {
		unid ("unid"),
		num ("num"),
		type ("type"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private PolicyTrigger(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>PolicyVariablePolicyAssertion</code> class.
	 */
	@NoObfuscate
	public enum PolicyVariablePolicyAssertion {
		unid ("unid"),
		num ("num"),
		type ("type"),
		variableName ("variableName"),
		assertedValue ("assertedValue"),
		unassertedValue ("unassertedValue"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private PolicyVariablePolicyAssertion(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>PolicyVariablePolicyCondition</code> class.
	 */
	@NoObfuscate
	public enum PolicyVariablePolicyCondition {
		unid ("unid"),
		num ("num"),
		type ("type"),
		variableName ("variableName"),
		valueRestriction ("valueRestriction"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private PolicyVariablePolicyCondition(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>ReportPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum ReportPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		report ("report"),
		outputFormat ("outputFormat"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private ReportPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>SchedPolicyCondition</code> class.
	 */
	@NoObfuscate
	public enum SchedPolicyCondition {
		unid ("unid"),
		num ("num"),
		type ("type"),
		schedRestriction ("schedRestriction"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private SchedPolicyCondition(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>ScriptPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum ScriptPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		commandLine ("commandLine"),
		workingDir ("workingDir"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private ScriptPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	
	/**
	 * A property enumerator for the <code>SendToExternalSystemPolicyAction</code> class.
	 */
	@NoObfuscate
	public enum SendToExternalSystemPolicyAction {
		unid ("unid"),
		num ("num"),
		type ("type"),
		destinationDev ("destinationDev"),
		contentSpecifier ("contentSpecifier"),
		evtFormat ("evtFormat"),
		message ("message"),		
		;
		
		/**
		*  constructor for the enum
		*  
		*  @param pName the name of the property
		*/
		private SendToExternalSystemPolicyAction(String pName) {
			propertyName = pName;
		}
		
		/** the name of the property that the enum represents */
		public final String propertyName;	
	}
	
	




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

@NoObfuscate
public enum Cred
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
	node ("node"),
	unid ("unid"),
	name ("name"),
	idNum ("idNum"),
	first ("first"),
	middle ("middle"),
	last ("last"),
	autoSetName ("autoSetName"),
	enabled ("enabled"),
	disabledReason ("disabledReason"),
	effective ("effective"),
	expires ("expires"),
	credHolder ("credHolder"),
	credTemplate ("credTemplate"),
	allowedPrivTypes ("allowedPrivTypes"),
	credDataTemplate ("credDataTemplate"),
	credType ("credType"),
	org ("org"),
	dept ("dept"),
	lifecycle ("lifecycle"),
	cardPin ("cardPin"),
	userWithEncryptedPass ("userWithEncryptedPass"),
	bioSamples ("bioSamples"),
	comments ("comments"),
	doorAccessModifiers ("doorAccessModifiers"),
	escortByRestriction ("escortByRestriction"),
	privBindings ("privBindings"),
	privExclusions ("privExclusions"),
	inheritPartition ("inheritPartition"),
	photo ("photo"),
	signature ("signature"),
	customData ("customData"),
	credDesign ("credDesign"),
	commandBehavior ("commandBehavior"),
	commandBehavior_DoublePresentation ("commandBehavior_DoublePresentation"),
	keypadCommand ("keypadCommand"),
	keypadCommand_DoublePresentation ("keypadCommand_DoublePresentation"),
	language ("language"),
	commandBehavior_TriplePresentation ("commandBehavior_TriplePresentation"),
	keypadCommand_TriplePresentation ("keypadCommand_TriplePresentation"),
	appAccessModifiers ("appAccessModifiers"),
	labels ("labels"),
	encryptionKeyRef ("encryptionKeyRef"),
	appClients ("appClients"),
	policies ("policies")
	;

	public final String propertyName;

	private Cred(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum Cred

@NoObfuscate
public enum Account
{
	version ("version"),
	created ("created"),
	createdBy ("createdBy"),
	lastModified ("lastModified"),
	lastModifiedBy ("lastModifiedBy"),
	tag ("tag"),
	uuid ("uuid"),
	unid ("unid"),
	name ("name"),
	accountId ("accountId"),
	comments ("comments"),
	parent ("parent"),
	timeZone ("timeZone"),
	language ("language"),
	accountType ("accountType"),
	enabled ("enabled"),
	disabledReason ("disabledReason"),
	primaryContact ("primaryContact"),
	billingContact ("billingContact"),
	customData ("customData"),
	rebrandingCode ("rebrandingCode"),
	accountLogo ("accountLogo"),
	childSelfSignupEnabled ("childSelfSignupEnabled"),
	billing ("billing"),
	children ("children")
	;

	public final String propertyName;

	private Account(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum Account

@NoObfuscate
public enum Audit
{
	unid ("unid"),
	type ("type"),
	hwTime ("hwTime"),
	hwTimeMillis ("hwTimeMillis"),
	hwTimeZone ("hwTimeZone"),
	evtCredRef ("evtCredRef"),
	evtCredHolderRef ("evtCredHolderRef"),
	evtNodeRef ("evtNodeRef"),
	evtPartitionRef ("evtPartitionRef"),
	evtAccountRef ("evtAccountRef"),
	apiClientType ("apiClientType"),
	auditDetail ("auditDetail"),
	uuid ("uuid")
	;

	public final String propertyName;

	private Audit(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum Audit

@NoObfuscate
public enum DevActionAudit
{
	unid ("unid"),
	type ("type"),
	hwTime ("hwTime"),
	hwTimeMillis ("hwTimeMillis"),
	hwTimeZone ("hwTimeZone"),
	evtCredRef ("evtCredRef"),
	evtCredHolderRef ("evtCredHolderRef"),
	evtNodeRef ("evtNodeRef"),
	evtPartitionRef ("evtPartitionRef"),
	evtAccountRef ("evtAccountRef"),
	apiClientType ("apiClientType"),
	auditDetail ("auditDetail"),
	uuid ("uuid"),
	devActionType ("devActionType"),
	evtDevRef ("evtDevRef"),
	params ("params")
	;

	public final String propertyName;

	private DevActionAudit(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum DevActionAudit

@NoObfuscate
public enum CardPin
{
	credNum ("credNum"),
	facilityCode ("facilityCode"),
	issueCode ("issueCode"),
	pin ("pin"),
	pinUnique ("pinUnique"),
	printedNum ("printedNum"),
	duressPin ("duressPin"),
	authorizationCode ("authorizationCode"),
	registrationCode ("registrationCode"),
	claimStatus ("claimStatus"),
	registrationUrl ("registrationUrl"),
	algorithmicPinSeed ("algorithmicPinSeed")
	;

	public final String propertyName;

	private CardPin(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum CardPin

@NoObfuscate
public enum CredTemplate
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
	allowedPrivTypes ("allowedPrivTypes"),
	cardPinTemplate ("cardPinTemplate"),
	userPassTemplate ("userPassTemplate"),
	bioSampleTemplates ("bioSampleTemplates"),
	priority ("priority"),
	activeRequiresCredHolder ("activeRequiresCredHolder"),
	externalId ("externalId")
	;

	public final String propertyName;

	private CredTemplate(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum CredTemplate

@NoObfuscate
public enum AppClient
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
	unid ("unid"),
	comments ("comments"),
	enabled ("enabled"),
	effective ("effective"),
	expires ("expires"),
	apiClientType ("apiClientType"),
	clientId ("clientId"),
	clientAuthorizationCode ("clientAuthorizationCode"),
	ownerCred ("ownerCred")
	;

	public final String propertyName;

	private AppClient(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum AppClient

@NoObfuscate
public enum Partition
{
	version ("version"),
	created ("created"),
	createdBy ("createdBy"),
	lastModified ("lastModified"),
	lastModifiedBy ("lastModifiedBy"),
	tag ("tag"),
	uuid ("uuid"),
	unid ("unid"),
	name ("name"),
	comments ("comments"),
	parent ("parent"),
	account ("account"),
	partitionLogo ("partitionLogo"),
	children ("children")
	;

	public final String propertyName;

	private Partition(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum Partition

@NoObfuscate
public enum DbChangeAudit
{
	unid ("unid"),
	type ("type"),
	hwTime ("hwTime"),
	hwTimeMillis ("hwTimeMillis"),
	hwTimeZone ("hwTimeZone"),
	evtCredRef ("evtCredRef"),
	evtCredHolderRef ("evtCredHolderRef"),
	evtNodeRef ("evtNodeRef"),
	evtPartitionRef ("evtPartitionRef"),
	evtAccountRef ("evtAccountRef"),
	apiClientType ("apiClientType"),
	auditDetail ("auditDetail"),
	uuid ("uuid"),
	changeType ("changeType"),
	objRef ("objRef")
	;

	public final String propertyName;

	private DbChangeAudit(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum DbChangeAudit

@NoObfuscate
public enum Site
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
	unid ("unid"),
	devPlatform ("devPlatform"),
	comments ("comments"),
	externalId ("externalId"),
	encryptionKeyRef ("encryptionKeyRef"),
	externalAccount ("externalAccount"),
	timeZone ("timeZone"),
	streetAddr ("streetAddr"),
	ossSiteId ("ossSiteId")
	;

	public final String propertyName;

	private Site(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum Site

@NoObfuscate
public enum DbChangeAuditObjRef
{
	objType ("objType"),
	unid ("unid"),
	name ("name"),
	tag ("tag"),
	uuid ("uuid"),
	objSubType ("objSubType")
	;

	public final String propertyName;

	private DbChangeAuditObjRef(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum DbChangeAuditObjRef

@NoObfuscate
public enum CredLifecycleExclusions
{
	temporary ("temporary")
	;

	public final String propertyName;

	private CredLifecycleExclusions(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum CredLifecycleExclusions

@NoObfuscate
public enum Node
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
	unid ("unid"),
	comments ("comments"),
	parent ("parent"),
	nodeId ("nodeId"),
	registration ("registration"),
	children ("children")
	;

	public final String propertyName;

	private Node(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum Node

@NoObfuscate
public enum GeneralConfig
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
	node ("node"),
	unid ("unid"),
	credHolderPhotoConfig ("credHolderPhotoConfig")
	;

	public final String propertyName;

	private GeneralConfig(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum GeneralConfig

@NoObfuscate
public enum CardPinTemplate
{
	credComponentPresence ("credComponentPresence"),
	credNumPresence ("credNumPresence"),
	pinPresence ("pinPresence"),
	pinUnique ("pinUnique"),
	minPinLength ("minPinLength"),
	maxPinLength ("maxPinLength"),
	facilityCode ("facilityCode"),
	dataLayout ("dataLayout"),
	credTechnology ("credTechnology"),
	duressPinAlgorithm ("duressPinAlgorithm"),
	duressPinAlgorithmInput ("duressPinAlgorithmInput"),
	duressPin ("duressPin"),
	maxConsecutivePinErrors ("maxConsecutivePinErrors"),
	maxConsecutiveAccessDenieds ("maxConsecutiveAccessDenieds"),
	anyDataLayout ("anyDataLayout"),
	credNumHex ("credNumHex"),
	credNumHexDigits ("credNumHexDigits"),
	authorizationCodePresence ("authorizationCodePresence")
	;

	public final String propertyName;

	private CardPinTemplate(String propertyName)
	{
		this.propertyName = propertyName;
	}
}//end enum CardPinTemplate

}//end class ObjPropertyAuto
