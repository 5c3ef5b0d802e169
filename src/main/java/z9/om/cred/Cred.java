/*
 * Holds one access credential as a Hibernate/JPA entity that is also written out through JAXB and
 * through a second serializer whose field order comes from SerializationOrder. Nearly every member
 * is a getter/setter pair whose annotations set the column mapping, fetch and cascade rules,
 * validation limits, and which PropertyFilter levels leave the field out. The validation
 * annotations on the class apply to the object as a whole rather than to one getter. setNameAuto
 * fills name by running the naming helpers in a fixed order until one leaves a non-blank name. The
 * presentation-aware lookups resolve the command behavior and keypad command for a single, double
 * or triple presentation, falling back from triple to double to single when a higher level is
 * unset.
 */
package z9.om.cred;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Transient;
import javax.validation.constraints.Size;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.annotations.Table;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PII;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.meta.annotations.SerializeByReference;
import z9.om.AppClient;
import z9.om.AutoNamed;
import z9.om.Commented;
import z9.om.EffectiveExpires;
import z9.om.EnableDisable;
import z9.om.IntUnique;
import z9.om.Labelable;
import z9.om.Named;
import z9.om.PartitionInheritable;
import z9.om.Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.om.command.KeypadCommand;
import z9.om.cred.bio.BioSample;
import z9.om.cred.design.CredDesign;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.cred.priv.AppAccessModifiers;
import z9.om.cred.priv.CredPrivBinding;
import z9.om.cred.priv.CredPrivExclusion;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.cred.state.CredStateRecord;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredOrCredHolder;
import z9.om.credholder.Dept;
import z9.om.credholder.Org;
import z9.om.custom.CustomData;
import z9.om.policy.Policy;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;
import z9.validation.AdminAppCredValid_Unrestricted;
import z9.validation.AdminUsernameImmutable;
import z9.validation.CredPinStrength;
import z9.validation.CredValid_AuthorizationCode;
import z9.validation.CredValid_CredNum;
import z9.validation.CredValid_CredTechnologyCredHolderConstraints;
import z9.validation.CredValid_DuressPin;
import z9.validation.CredValid_IssueCode;
import z9.validation.CredValid_Labels;
import z9.validation.CredValid_MaxCredsWithCredTechnology;
import z9.validation.CredValid_Password;
import z9.validation.CredValid_Pin;
import z9.validation.CredValid_PinUnique;
import z9.validation.CredValid_PrivBindings_CredLifecycleExclusions;
import z9.validation.CredValid_Username;
import z9.validation.MaxCount_DoorCred;
import z9.validation.NonAutoNamedMax;
import z9.validation.PrivBindingsDistinct;
import z9.validation.SafeHtml;
import z9.validation.UniqueCredName;
import z9.validation.UniqueCredNum;
import z9.validation.UniquePin;
import z9.validation.UniqueUsername;
import z9.validation.UniqueUuid;
import z9.validation.ValidLanguage;
import z9.xml.CredDataTemplateRefAdapter;
import z9.xml.CredDesignRefAdapter;
import z9.xml.CredHolderRefAdapter;
import z9.xml.CredPhotoRefAdapter;
import z9.xml.CredSignatureRefAdapter;
import z9.xml.CredTemplateRefAdapter;
import z9.xml.CredTypeRefAdapter;
import z9.xml.DeptRefAdapter;
import z9.xml.EncryptionKeyRefRefAdapter;
import z9.xml.KeypadCommandRefAdapter;
import z9.xml.OrgRefAdapter;

/**
 * A credential - for door access and/or application access.  May include
 * various factors such as card number/PIN, biometric data, username/password.
 */
@ApiDocumentation("A credential - for door access and/or application access.  May include various factors such as card number/PIN, biometric data, username/password.")
@Community
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@Table(appliesTo = "Cred", indexes={@Index(name="IX__Cred_credNum_account", columnNames={"credNum", "account_unid"})})
@NonAutoNamedMax
@UniqueCredName
@UniqueUuid
@CredValid_CredNum
@CredValid_IssueCode
@CredValid_Pin
@CredValid_DuressPin
@CredValid_PinUnique
@CredValid_Username
@CredValid_Password
@CredValid_AuthorizationCode
@UniqueCredNum
@UniquePin
@UniqueUsername
@AdminAppCredValid_Unrestricted
@AdminUsernameImmutable
@MaxCount_DoorCred
@CredValid_PrivBindings_CredLifecycleExclusions
@CredPinStrength
@CredValid_MaxCredsWithCredTechnology
@CredValid_CredTechnologyCredHolderConstraints
@CredValid_Labels
@XmlRootElement(name="Cred", namespace="minotro.com")
@XmlType(name="Cred", namespace="minotro.com", propOrder={"unid", "name", "idNum", "first", "middle", "last", "autoSetName", "enabled", "disabledReason", "effective", "expires", "credHolder", "credTemplate", "allowedPrivTypes", "credDataTemplate", "credType", "org", "dept", "lifecycle", "cardPin", "userWithEncryptedPass", "bioSamples", "comments", "doorAccessModifiers", "escortByRestriction", "privBindings", "privExclusions", "inheritPartition", "photo", "signature", "customData", "credDesign", "commandBehavior", "commandBehavior_DoublePresentation", "keypadCommand", "keypadCommand_DoublePresentation", "language", "commandBehavior_TriplePresentation", "keypadCommand_TriplePresentation", "appAccessModifiers", "labels", "encryptionKeyRef"})
@SerializationOrder(propOrder={"version", "created", "createdBy", "lastModified", "lastModifiedBy", "tag", "uuid", "partition", "account", "node", "unid", "name", "idNum", "first", "middle", "last", "autoSetName", "enabled", "disabledReason", "effective", "expires", "credHolder", "credTemplate", "allowedPrivTypes", "credDataTemplate", "credType", "org", "dept", "lifecycle", "cardPin", "userWithEncryptedPass", "bioSamples", "comments", "doorAccessModifiers", "escortByRestriction", "privBindings", "privExclusions", "inheritPartition", "photo", "signature", "customData", "credDesign", "commandBehavior", "commandBehavior_DoublePresentation", "keypadCommand", "keypadCommand_DoublePresentation", "language", "policies", "commandBehavior_TriplePresentation", "keypadCommand_TriplePresentation", "appAccessModifiers", "appClients", "labels", "encryptionKeyRef"})
public class Cred extends Versioned_ChangeTracked_Partitioned_NodeLinked implements 
		IntUnique, PartitionInheritable, Commented, EffectiveExpires, Named, EnableDisable,
		CredOrCredHolder, CredOrCredDataTemplate, AutoNamed, Labelable
{
	// Null on a new instance; the JPA provider assigns it on persist because of the AUTO
	// generation strategy on getUnid, so code must not rely on it before the entity is saved.
	private Integer unid;
	
	// Mandatory at validation time and at the column level, so any path that leaves this null or
	// blank fails validation before it reaches the database.
	private String name;
	private String idNum;
	private String first;
	private String middle;
	private String last;
	private Boolean autoSetName;
	// Primitive, so a freshly constructed Cred starts out disabled (false) until setEnabled(true)
	// is called; it can never be null.
	private boolean enabled;
	private CredDisabledReason disabledReason;
	private Date effective;
	private Date expires;
	private CredHolder credHolder;
	private CredTemplate credTemplate;
	// Embedded and collection fields below start as empty objects, so a new Cred returns non-null
	// values from their getters; their setters still accept null, so callers reading values loaded
	// or set elsewhere should not assume non-null.
	private PrivTypes allowedPrivTypes = new PrivTypes();
	private CredDataTemplate credDataTemplate;
	private CredType credType;
	private CredLifecycle lifecycle;
	private Org org;
	private Dept dept;
	private CardPin cardPin;
	private EncryptionKeyRef encryptionKeyRef;
	private UserWithEncryptedPass userWithEncryptedPass;
	// Kept as a List so the OrderBy on num on the getter can give samples a stable order when
	// loaded.
	private List<BioSample> bioSamples = new ArrayList<>();
	private String comments;
	private DoorAccessModifiers doorAccessModifiers = new DoorAccessModifiers();
	private GeneralCredRestriction escortByRestriction = new GeneralCredRestriction();
	private Set<CredPrivBinding> privBindings = new HashSet<>();
	private Set<CredPrivExclusion> privExclusions = new HashSet<>();
	private Boolean inheritPartition;
	private CredPhoto photo;
	private CredSignature signature;
	private CustomData customData = new CustomData();
	private CredDesign credDesign;
	// One behavior per presentation count; each starts empty, and
	// getCommandBehavior(CredPresentation) treats an empty behavior the same as an unset one and
	// falls back to the next lower count.
	private CredCommandBehavior commandBehavior = new CredCommandBehavior();
	private CredCommandBehavior commandBehavior_DoublePresentation = new CredCommandBehavior();
	private CredCommandBehavior commandBehavior_TriplePresentation = new CredCommandBehavior();
	// Null means unset for that presentation; getKeypadCommand(CredPresentation) then falls back
	// to the next lower presentation.
	private KeypadCommand keypadCommand;
	private KeypadCommand keypadCommand_DoublePresentation;
	private KeypadCommand keypadCommand_TriplePresentation;
	private String language;
	private AppAccessModifiers appAccessModifiers = new AppAccessModifiers();
	// These three sets are the inverse sides of relationships owned by the other entity (ownerCred
	// or cred), so the link is stored from the other side; adding an element here alone does not
	// set that foreign key.
	private Set<Policy> policies = new HashSet<>();
	private Set<CredStateRecord> credStateRecordSet = new HashSet<>();
	private Set<AppClient> appClients = new HashSet<>();
	// Stored in the separate cred_label table, one row per label, each at most 36 characters;
	// being a Set, duplicate labels collapse to one.
	private Set<String> labels = new HashSet<>();

    // The two overrides give the embedded emergency and firstCredUnlock attributes prefixed column
    // names on the Cred table, so their columns are named distinctly from other columns in the
    // same table.
    @Override
    @ApiDocumentation("Door access modifiers.")
    @Community
    @Embedded
    @AttributeOverrides({@AttributeOverride(name = "emergency", column = @Column(name = "doorAccessModEmergency")), @AttributeOverride(name = "firstCredUnlock", column = @Column(name = "doorAccessModFirstCredUnlock"))})
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public DoorAccessModifiers getDoorAccessModifiers()
    {
        return doorAccessModifiers;
    }

    @Override
    public void setDoorAccessModifiers(DoorAccessModifiers doorAccessModifiers)
    {
        this.doorAccessModifiers = doorAccessModifiers;
    }
	
	@ApiDocumentation("Escort by restriction. Only applicable if DoorAccessModifiers has EscortModifier.REQUIRES_ESCORT.")
	@SerializationConditional(exclude={"NO_ESCORT"})
    @Embedded
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public GeneralCredRestriction getEscortByRestriction()
    {
    	return escortByRestriction;
    }
	
	public void setEscortByRestriction(GeneralCredRestriction escortByRestriction)
    {
    	this.escortByRestriction = escortByRestriction;
    }
	
    // Emitted as an XML attribute and generated by the provider; callers should leave it null on
    // new credentials so a value is generated.
    @Override
    @ApiDocumentation("Unique ID.")
    @Community
    @Id 
    @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid()
    {
        return unid;
    }
	
    @Override
    public void setUnid(Integer unid)
    {
        this.unid = unid;
    }
	
	// Column nullable=false plus NotBlank means null, empty and whitespace-only names are all
	// rejected; the Size limit caps it at 255 characters.
	@Override
    @ApiDocumentation("Name as a single string.")
    @Community
    @PII
	@SafeHtml
	@NotBlank
	@Column(nullable=false)
	@XmlAttribute
	@Size(min=0, max=255)
	public String getName()
	{
		return name;
	}
	
	@Override
    public void setName(String name)
	{
		this.name = name;
	}

	@Override
	@ApiDocumentation("ID number.  This is generally unique, and is a generic ID number (or string) associated with the credential.  It is not the card number.")
	@PII
	@SafeHtml
	@XmlAttribute
	@Size(min=0, max=255)
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY})
	public String getIdNum()
	{
		return idNum;
	}

	@Override
	public void setIdNum(String idNum)
	{
		this.idNum = idNum;
	}

	@Override
	@ApiDocumentation("First name (given name). This can be used in a non-CredHolder-based system, to have CredHolder-like properties on a Cred.")
	@PII
	@SafeHtml
	@XmlAttribute
	@Size(min=0, max=255)
	public String getFirst()
	{
		return first;
	}

	@Override
	public void setFirst(String first)
	{
		this.first = first;
	}

	@Override
	@ApiDocumentation("Middle name. This can be used in a non-CredHolder-based system, to have CredHolder-like properties on a Cred.")
	@PII
	@SafeHtml
	@XmlAttribute
	@Size(min=0, max=255)
	public String getMiddle()
	{
		return middle;
	}

	@Override
	public void setMiddle(String middle)
	{
		this.middle = middle;
	}

	@Override
	@ApiDocumentation("Last name (surname/family name). This can be used in a non-CredHolder-based system, to have CredHolder-like properties on a Cred.")
	@PII
	@SafeHtml
	@XmlAttribute
	@Size(min=0, max=255)
	public String getLast()
	{
		return last;
	}

	@Override
	public void setLast(String last)
	{
		this.last = last;
	}

	// A Boolean, so it can be null as well as true or false; setNameAuto itself does not read this
	// flag, so deciding when to call it is left to the caller.
	@Override
	@ApiDocumentation("if true, auto-set name from first/middle/last, username, crednum, etc.")
    @XmlAttribute
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public Boolean getAutoSetName()
	{
		return autoSetName;
	}

	@Override
	public void setAutoSetName(Boolean autoSetName)
	{
		this.autoSetName = autoSetName;
	}
	
	// Tries each name source in turn, stopping at the first that yields a non-blank name.
	@Override
	public void setNameAuto()
	{
		// Clearing first means that if no source writes anything, name ends as null and the
		// credential then fails the NotBlank rule. A source that writes a blank value is not
		// undone: if the username is three spaces, name becomes three spaces, the blank check
		// moves on, and if no later source writes a name, the blank value stays. Example: no
		// first/middle/last, no user, no printed number, card number 4660 with a hex template
		// padded to 6 digits gives "001234".
		this.setName(null);
		
		this.setNameFromFirstMiddleLast();
		// The trim means a whitespace-only result counts as empty, so the next source in the chain
		// is tried; the printed number is deliberately consulted before the raw card number.
		if (this.getName() != null && !this.getName().trim().isEmpty()) {
			return;
		}
		
		this.setNameFromUsername();
		if (this.getName() != null && !this.getName().trim().isEmpty()) {
			return;
		}
		
		this.setNameFromPrintedNum();
		if (this.getName() != null && !this.getName().trim().isEmpty()) {
			return;
		}
		
		this.setNameFromCredNum();
		if (this.getName() != null && !this.getName().trim().isEmpty()) {
			return;
		}
		
		this.setNameFromCredHolderNameAndCredTemplate();
		if (this.getName() != null && !this.getName().trim().isEmpty()) {
			return;
		}
		
		this.setNameFromCredTemplate();
		if (this.getName() != null && !this.getName().trim().isEmpty()) {
			return;
		}
	}
	
	public void setNameFromFirstMiddleLast()
	{
		// Returns early only when all three parts are null; if any one is set, even to an empty
		// string, the formatted result from StringFormatter replaces the name.
		if (this.first == null && this.last == null && this.middle == null) {
			// don't change.
			return;
		} else {
			String s = StringFormatter.INSTANCE.formatName(this);
			this.setName(s);
		}
	}
	
	public void setNameFromUsername()
	{
		// A non-null username is copied as is; an empty username writes an empty name, which
		// setNameAuto then treats as blank and moves past.
		if (this.userWithEncryptedPass != null && this.userWithEncryptedPass.getUsername() != null) {
			this.setName(this.userWithEncryptedPass.getUsername());
			return;
		} else {
			// don't change.
			return;
		}
	}
	
	public void setNameFromCredNum()
	{
		// Needs both the embedded cardPin and its credNum; without either the name is left
		// untouched.
		if (this.cardPin != null && this.cardPin.getCredNum() != null) {
			// Hex output is chosen only when the template chain exists down to the card/PIN
			// template and its credNumHex flag compares equal to true through NullSafe.equals;
			// otherwise the number is written in decimal.
			if (this.getCredTemplate() != null && this.getCredTemplate().getCardPinTemplate() != null && NullSafe.equals(this.getCredTemplate().getCardPinTemplate().getCredNumHex(), true)) {
				// Base-16 digits are upper-cased, so 4660 becomes "1234" and 255 becomes "FF".
				String hex = this.cardPin.getCredNum().toString(16).toUpperCase();
				if (this.getCredTemplate().getCardPinTemplate().getCredNumHexDigits() != null) {
					// left-pad with zeros to the configured number of hex digits
					while (hex.length() < this.getCredTemplate().getCardPinTemplate().getCredNumHexDigits()) {
						hex = "0" + hex;
					}
				}
				this.setName(hex);
			} else {
				// Decimal form uses String.valueOf, so 4660 becomes "4660" with no padding.
				this.setName(String.valueOf(this.cardPin.getCredNum()));
			}
		} else {
			// don't change.
			return;
		}
	}
	
	public void setNameFromPrintedNum()
	{
		// The printed number is used verbatim, with no formatting or padding.
		if (this.cardPin != null && this.cardPin.getPrintedNum() != null) {
			this.setName(this.cardPin.getPrintedNum());
		} else {
			// don't change.
			return;
		}
	}
	
	public void setNameFromCredHolderNameAndCredTemplate()
	{
		if (this.getCredHolder() == null) {
			// don't change.
			return;
		}
		if (this.getCredTemplate() == null) {
			// don't change.
			return;
		}
		// Joins the two names with one space, so holder name H and template name T give "H T";
		// both the holder and the template must be present or the name is left unchanged.
		this.setName(this.getCredHolder().getName() + " " + this.getCredTemplate().getName());
	}
	
	public void setNameFromCredTemplate()
	{
		if (this.getCredTemplate() == null) {
			// don't change.
			return;
		}
		this.setName(this.getCredTemplate().getName());
	}
	
	// Lazy and indexed; serialized as a reference through CredHolderRefAdapter rather than as a
	// nested holder, so reading its fields outside an open session can fail to load.
	@ApiDocumentation("credential holder that this credential is owned by or assigned to.")
	@Community
    @ManyToOne(fetch = FetchType.LAZY)
    @Index(name = "IX__Cred_credHolder")
    @XmlJavaTypeAdapter(value=CredHolderRefAdapter.class)
	public CredHolder getCredHolder()
	{
		return credHolder;
	}

	public void setCredHolder(CredHolder credHolder)
	{
		this.credHolder = credHolder;
	}

	// No fetch type is given, so the JPA default for many-to-one (eager) applies; the card-number
	// naming reads its card/PIN template settings.
	@Override
	@ApiDocumentation("Credential template.")
	@Community
    @ManyToOne
    @XmlJavaTypeAdapter(value=CredTemplateRefAdapter.class)
	public CredTemplate getCredTemplate()
	{
		return credTemplate;
	}
	
	@Override
	public void setCredTemplate(CredTemplate credTemplate)
	{
		this.credTemplate = credTemplate;
	}
	
	// Hidden under the IDENTITY and MINIMAL filters but still included in SUMMARY and HIERARCHY
	// output, unlike most embedded fields here.
	@ApiDocumentation("Allowed privilege types.")
	@Embedded
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL})
	public PrivTypes getAllowedPrivTypes()
	{
		return allowedPrivTypes;
	}
	
	public void setAllowedPrivTypes(PrivTypes allowedPrivTypes)
	{
		this.allowedPrivTypes = allowedPrivTypes;
	}
	
	@ApiDocumentation("Data template which populates the credential with certain values.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(value=CredDataTemplateRefAdapter.class)
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public CredDataTemplate getCredDataTemplate()
	{
		return credDataTemplate;
	}

	public void setCredDataTemplate(CredDataTemplate credDataTemplate)
	{
		this.credDataTemplate = credDataTemplate;
	}
	
	// Lazy reference, left out of IDENTITY and MINIMAL output only.
	@Override
	@ApiDocumentation("Credential type.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(value=CredTypeRefAdapter.class)
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL})
	public CredType getCredType()
	{
		return credType;
	}
	
	@Override
	public void setCredType(CredType credType)
	{
		this.credType = credType;
	}
	
	@Override
	@ApiDocumentation("Lifecycle.  Can be used to specify visitor, temporary, etc.")
	@XmlAttribute
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL})
	public CredLifecycle getLifecycle()
	{
		return lifecycle;
	}
	
	@Override
	public void setLifecycle(CredLifecycle lifecycle)
	{
		this.lifecycle = lifecycle;
	}
	
	@Override
	@ApiDocumentation("Organization.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(value=OrgRefAdapter.class)
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public Org getOrg()
	{
		return org;
	}

	@Override
	public void setOrg(Org org)
	{
		this.org = org;
	}

	@Override
	@ApiDocumentation("Department.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(value=DeptRefAdapter.class)
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public Dept getDept()
	{
		return dept;
	}

	@Override
	public void setDept(Dept dept)
	{
		this.dept = dept;
	}

	// Embedded and may be null; setNameFromPrintedNum and setNameFromCredNum both check for null
	// before reading it.
	@ApiDocumentation("Card/PIN.")
	@Community
	@Embedded
	public CardPin getCardPin()
	{
		return cardPin;
	}
	
	public void setCardPin(CardPin cardPin)
	{
		this.cardPin = cardPin;
	}
	
	// Lazy reference written through EncryptionKeyRefRefAdapter and hidden from every filtered
	// view except the full one.
	@ApiDocumentation("(Reference to) an encryption key associated with this credential.  For PKOC this holds the per-credential ECDSA P-256 public key whose truncated X coordinate is the cardPin.credNum.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(value=EncryptionKeyRefRefAdapter.class)
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public EncryptionKeyRef getEncryptionKeyRef()
	{
		return encryptionKeyRef;
	}
	
	public void setEncryptionKeyRef(EncryptionKeyRef encryptionKeyRef)
	{
		this.encryptionKeyRef = encryptionKeyRef;
	}
	
	// Supplies the username source for setNameAuto; may be null, which the naming code checks.
	@ApiDocumentation("Username/password.")
	@Embedded
	public UserWithEncryptedPass getUserWithEncryptedPass()
	{
		return userWithEncryptedPass;
	}
	
	public void setUserWithEncryptedPass(UserWithEncryptedPass userWithEncryptedPass)
	{
		this.userWithEncryptedPass = userWithEncryptedPass;
	}
	
	// Owned by BioSample.cred, so each sample added here must also point back to this Cred to be
	// saved. Cascade ALL with orphan removal deletes a sample removed from the list, and
	// OptimisticLock excluded=false makes list changes bump this Cred's version.
	@ApiDocumentation("Biometric samples.")
	@PII
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "cred", orphanRemoval = true)
    @OptimisticLock(excluded = false)
	@OrderBy("num")
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public List<BioSample> getBioSamples()
	{
		return bioSamples;
	}
	
	public void setBioSamples(List<BioSample> bioSamples)
	{
		this.bioSamples = bioSamples;
	}
	
	// Same ownership and cascade rules as the bio samples. SUBSELECT fetch loads the bindings of
	// all Creds from one query with a single extra select. Because orphan removal tracks the
	// collection instance, changing the existing set is usually preferable to swapping in a new
	// set through the setter.
	@ApiDocumentation("Privilege bindings.")
	@Community
	@PrivBindingsDistinct
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "cred", orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public Set<CredPrivBinding> getPrivBindings()
	{
		return privBindings;
	}

	public void setPrivBindings(Set<CredPrivBinding> privBindings)
	{
		this.privBindings = privBindings;
	}
	
	// Mapped and cascaded like privBindings: owned by CredPrivExclusion.cred, deleted when removed
	// from the set, and counted toward this Cred's version.
	@ApiDocumentation("Privilege exclusions. Exclusions apply to both DoorAccessPriv and KeypadCommandPriv bindings.")
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "cred", orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public Set<CredPrivExclusion> getPrivExclusions()
	{
		return privExclusions;
	}

	public void setPrivExclusions(Set<CredPrivExclusion> privExclusions)
	{
		this.privExclusions = privExclusions;
	}
	
	// Exposed as getEnabled rather than isEnabled, which the property and XML binding rely on for
	// the name "enabled".
	@Override
	@ApiDocumentation("Whether this credential is enabled (active), or not.")
	@Community
	@XmlAttribute
	public boolean getEnabled()
	{
		return enabled;
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	// Nothing here keeps this in step with enabled; setting enabled to true does not clear the
	// reason.
	@ApiDocumentation("If enabled is false, the reason it is disabled.")
	@XmlAttribute
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public CredDisabledReason getDisabledReason()
	{
		return disabledReason;
	}
	
	public void setDisabledReason(CredDisabledReason disabledReason)
	{
		this.disabledReason = disabledReason;
	}
	
	// May be null; the check of whether a credential is currently inside its effective/expires
	// window is not done in this class.
	@Override
	@ApiDocumentation("Effective date: credential inactive before this date.")
	@Community
	@XmlAttribute
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL})
	public Date getEffective()
	{
		return effective;
	}
	
	@Override
	public void setEffective(Date effective)
	{
		this.effective = effective;
	}
	
	@Override
	@ApiDocumentation("Expiration date: credential inactive after this date.")
	@Community
	@XmlAttribute
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL})
	public Date getExpires()
	{
		return expires;
	}
	
	@Override
	public void setExpires(Date expires)
	{
		this.expires = expires;
	}

	// The 500-character limit is set both by validation (Size) and by the column length, so they
	// must be changed together.
	@Override
	@ApiDocumentation("Comments.")
	@SafeHtml
	@XmlAttribute
	@Size(min=0, max=500)
	@Column(length=500)
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public String getComments()
	{
		return comments;
	}

	@Override
	public void setComments(String comments)
	{
		this.comments = comments;
	}

	// A Boolean that may be null; its serialized output is governed by the NO_DATA_UNUSED
	// condition of SerializationConditional.
	@Override
	@ApiDocumentation("Whether this credential inherits its Partition.")
	@SerializationConditional(exclude={"NO_DATA_UNUSED"})
	@XmlAttribute
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public Boolean getInheritPartition()
	{
		return inheritPartition;
	}

	@Override
	public void setInheritPartition(Boolean inheritPartition)
	{
		this.inheritPartition = inheritPartition;
	}
	
	// One-to-one owned by CredPhoto.cred with cascade ALL and orphan removal, so setting this to
	// null or to another photo deletes the old one on flush; it is serialized by reference, not
	// inline.
	@ApiDocumentation("Credential photo, if being used with CredHolder-like properties.")
	@PII
	@SerializeByReference
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "cred", orphanRemoval = true)
    @XmlJavaTypeAdapter(value=CredPhotoRefAdapter.class)
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public CredPhoto getPhoto()
	{
		return photo;
	}
	
	public void setPhoto(CredPhoto photo)
	{
		this.photo = photo;
	}
	
	// Same mapping as the photo: owned by CredSignature.cred, deleted when replaced or cleared,
	// and serialized by reference.
	@ApiDocumentation("Credential signature, if being used with CredHolder-like properties.")
	@PII
	@SerializeByReference
    @OneToOne(cascade = CascadeType.ALL, mappedBy = "cred", orphanRemoval = true)
    @XmlJavaTypeAdapter(value=CredSignatureRefAdapter.class)
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public CredSignature getSignature()
	{
		return signature;
	}
	
	public void setSignature(CredSignature signature)
	{
		this.signature = signature;
	}

	@Override
	@ApiDocumentation("Custom data.")
	@Embedded
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public CustomData getCustomData()
	{
		return customData;
	}

	@Override
	public void setCustomData(CustomData customData)
	{
		this.customData = customData;
	}

	// Lazy reference to the visual design, written through CredDesignRefAdapter.
	@Override
	@ApiDocumentation("Visual credential design.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(value=CredDesignRefAdapter.class)
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public CredDesign getCredDesign()
	{
		return credDesign;
	}

	@Override
	public void setCredDesign(CredDesign credDesign)
	{
		this.credDesign = credDesign;
	}
	
	// The single-presentation behavior uses the embedded type's default column names; the double
	// and triple versions override them.
	@ApiDocumentation("Command behavior, if this is a command credential.")
	@Embedded
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public CredCommandBehavior getCommandBehavior()
	{
		return commandBehavior;
	}
	
	public void setCommandBehavior(CredCommandBehavior commandBehavior)
	{
		this.commandBehavior = commandBehavior;
	}
	
	// Overriding commandOnly and commandCredTemplateType gives this second embedding of the same
	// type its own columns, so it does not collide with the single-presentation columns.
	@ApiDocumentation("Command behavior for double presentation.")
	@Embedded
	@AttributeOverrides(value={@AttributeOverride(name = "commandOnly", column = @Column(name="doubleCommandOnly")), @AttributeOverride(name = "commandCredTemplateType", column = @Column(name="doubleCommandCredTemplateType"))})
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public CredCommandBehavior getCommandBehavior_DoublePresentation()
	{
		return commandBehavior_DoublePresentation;
	}
	
	public void setCommandBehavior_DoublePresentation(CredCommandBehavior commandBehavior_DoublePresentation)
	{
		this.commandBehavior_DoublePresentation = commandBehavior_DoublePresentation;
	}
	
	// The triple embedding gets its own tripleCommand* columns for the same reason.
	@ApiDocumentation("Command behavior for triple presentation.")
	@Embedded
	@AttributeOverrides(value={@AttributeOverride(name = "commandOnly", column = @Column(name="tripleCommandOnly")), @AttributeOverride(name = "commandCredTemplateType", column = @Column(name="tripleCommandCredTemplateType"))})
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public CredCommandBehavior getCommandBehavior_TriplePresentation()
	{
		return commandBehavior_TriplePresentation;
	}
	
	public void setCommandBehavior_TriplePresentation(CredCommandBehavior commandBehavior_TriplePresentation)
	{
		this.commandBehavior_TriplePresentation = commandBehavior_TriplePresentation;
	}
	
	// An empty behavior for a higher presentation falls back to the next lower presentation.
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	@NonNull
	public CredCommandBehavior getCommandBehavior(@CheckForNull CredPresentation presentation)
	{
		// A null presentation gets a new empty behavior that is not stored on the Cred.
		if (presentation == null) {
			return new CredCommandBehavior();
		}
		CredCommandBehavior result = null;
		// The result is either the stored object or a new empty one, so changes to it reach this
		// Cred only in the first case; use getCommandBehavior_SetIfNull to edit. Example: TRIPLE
		// with empty triple and double behaviors and a non-empty single returns the stored single
		// behavior itself.
		switch(presentation)
		{
			case SINGLE:
				result = getCommandBehavior();
				// Emptiness is decided by CredCommandBehavior.isEmpty, so a stored but empty
				// behavior counts as unset.
				if (result != null && !result.isEmpty()) {
					return result;
				} else {
					return new CredCommandBehavior();
				}
			case DOUBLE:
				result = getCommandBehavior_DoublePresentation();
				if (result != null && !result.isEmpty()) {
					return result;
				} else {
					// Recursion only steps down, TRIPLE to DOUBLE to SINGLE, so it ends after at
					// most three levels.
					return getCommandBehavior(CredPresentation.SINGLE);
				}
			case TRIPLE:
				result = getCommandBehavior_TriplePresentation();
				if (result != null && !result.isEmpty()) {
					return result;
				} else {
					return getCommandBehavior(CredPresentation.DOUBLE);
				}
			// Any other constant gets a new empty behavior rather than an error.
			default:
				return new CredCommandBehavior();
		}
	}
	
	// Throws NullPointerException for a null presentation; creates and stores a behavior if none is set.
	@Transient
	@NonNull
	public CredCommandBehavior getCommandBehavior_SetIfNull(@NonNull CredPresentation presentation)
	{
		// Unlike the lookup above, no fallback happens here: the stored behavior for exactly this
		// presentation is returned even when empty, and a new one is created and stored only when
		// the field is null, so the caller can edit the result in place.
		if (presentation == null) {
			throw new NullPointerException();
		}
		CredCommandBehavior result = null;
		switch(presentation)
		{
			case SINGLE:
				result = getCommandBehavior();
				if (result == null) {
					result = new CredCommandBehavior();
					setCommandBehavior(result);
				}
				return result;
			case DOUBLE:
				result = getCommandBehavior_DoublePresentation();
				if (result == null) {
					result = new CredCommandBehavior();
					setCommandBehavior_DoublePresentation(result);
				}
				return result;
			case TRIPLE:
				result = getCommandBehavior_TriplePresentation();
				if (result == null) {
					result = new CredCommandBehavior();
					setCommandBehavior_TriplePresentation(result);
				}
				return result;
			default:
				// Any other constant is rejected, with its text as the message.
				throw new IllegalArgumentException("" + presentation);
		}
	}
	
	// Stores the behavior for exactly the given presentation; a null behavior is accepted, which
	// the lookup then treats as empty and SetIfNull replaces. A null presentation makes the switch
	// throw NullPointerException.
	public void setCommandBehavior(@NonNull CredPresentation presentation, CredCommandBehavior commandBehavior)
	{
		switch(presentation)
		{
			case SINGLE:
				setCommandBehavior(commandBehavior);
				break;
			case DOUBLE:
				setCommandBehavior_DoublePresentation(commandBehavior);
				break;
			case TRIPLE:
				setCommandBehavior_TriplePresentation(commandBehavior);
				break;
			default:
				throw new IllegalArgumentException();
		}
	}
	
	// Lazy reference to the single-presentation keypad command; null means none.
	@ApiDocumentation("Keypad command.  If set, a presentation of this Cred invokes the specified KeypadCommand, without having to enter the identifying number of the command.  Does not unlock door for door access.  Uses the door access privileges to determine authorization.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(value=KeypadCommandRefAdapter.class)
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public KeypadCommand getKeypadCommand()
	{
		return keypadCommand;
	}
	
	public void setKeypadCommand(KeypadCommand keypadCommand)
	{
		this.keypadCommand = keypadCommand;
	}
	
	// Used for a double presentation; null makes the lookup fall back to the single command.
	@ApiDocumentation("Kaypad command for double presentation.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(value=KeypadCommandRefAdapter.class)
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public KeypadCommand getKeypadCommand_DoublePresentation()
	{
		return keypadCommand_DoublePresentation;
	}
	
	public void setKeypadCommand_DoublePresentation(KeypadCommand keypadCommand_DoublePresentation)
	{
		this.keypadCommand_DoublePresentation = keypadCommand_DoublePresentation;
	}
	
	// Used for a triple presentation; null makes the lookup fall back to the double, then the
	// single command.
	@ApiDocumentation("Kaypad command for triple presentation.")
    @ManyToOne(fetch = FetchType.LAZY)
    @XmlJavaTypeAdapter(value=KeypadCommandRefAdapter.class)
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public KeypadCommand getKeypadCommand_TriplePresentation()
	{
		return keypadCommand_TriplePresentation;
	}
	
	public void setKeypadCommand_TriplePresentation(KeypadCommand keypadCommand_TriplePresentation)
	{
		this.keypadCommand_TriplePresentation = keypadCommand_TriplePresentation;
	}

	@Override
	@ApiDocumentation("Language.")
    @XmlAttribute
	@Size(min=0, max=255)
    @ValidLanguage
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL})
	public String getLanguage()
	{
		return language;
	}

	@Override
	public void setLanguage(String language)
	{
		this.language = language;
	}
	
	@ApiDocumentation("Application access modifiers.")
	@Embedded
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public AppAccessModifiers getAppAccessModifiers()
	{
		return appAccessModifiers;
	}
	
	public void setAppAccessModifiers(AppAccessModifiers appAccessModifiers)
	{
		this.appAccessModifiers = appAccessModifiers;
	}
	
	// A missing command for a higher presentation falls back to the next lower presentation.
	@Transient
	@CheckForNull
	public KeypadCommand getKeypadCommand(@CheckForNull CredPresentation presentation)
	{
		// Falls back only on null, not on emptiness, and may still return null when no level is
		// set. SINGLE has no lower level to fall back to.
		if (presentation == null) {
			return null;
		}
		KeypadCommand result = null;
		switch(presentation)
		{
			case SINGLE:
				result = getKeypadCommand();
				return result;
			case DOUBLE:
				result = getKeypadCommand_DoublePresentation();
				if (result != null) {
					return result;
				} else {
					return getKeypadCommand();
				}
			case TRIPLE:
				result = getKeypadCommand_TriplePresentation();
				if (result != null) {
					return result;
				} else {
					// Example: TRIPLE with only the single command set returns it by way of the
					// DOUBLE lookup; with none set the result is null.
					return getKeypadCommand(CredPresentation.DOUBLE);
				}
			default:
				// Any other constant gets null.
				return null;
		}
	}
	
	// Inverse side owned by Policy.ownerCred. REMOVE cascade deletes owned policies when this Cred
	// is deleted, but with no orphan removal, taking a policy out of this set does not delete it.
	// It is left out of XML yet listed in SerializationOrder.
	@OneToMany(mappedBy = "ownerCred", fetch=FetchType.LAZY, cascade={CascadeType.REMOVE})
	@XmlTransient
	@ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
	public Set<Policy> getPolicies()
	{
		return policies;
	}
	
	public void setPolicies(Set<Policy> policies)
	{
		this.policies = policies;
	}
	
    // Owned by AppClient.ownerCred; with orphan removal as well as REMOVE cascade, a client taken
    // out of this set is deleted, not just unlinked.
    @OneToMany(mappedBy = "ownerCred", fetch=FetchType.LAZY, cascade={CascadeType.REMOVE}, orphanRemoval = true)
    @XmlTransient
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public Set<AppClient> getAppClients()
    {
        return appClients;
    }

    public void setAppClients(Set<AppClient> appClients)
    {
        this.appClients = appClients;
    }
    
    // Excluded from both XML and the other serializer; the records are deleted with the Cred, and
    // any record removed from this set is deleted too.
    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = CascadeType.REMOVE, mappedBy = "cred", fetch = FetchType.LAZY, orphanRemoval = true)
    public Set<CredStateRecord> getCredStateRecordSet()
    {
        return credStateRecordSet;
    }
    
    public void setCredStateRecordSet(Set<CredStateRecord> value)
    {
        this.credStateRecordSet = value;
    }

    // Element collection in cred_label keyed by cred_unid, loaded by subselect in batches of 64;
    // the 36-character column sets the maximum label length.
    @Override
    @ApiDocumentation("Labels for categorization and filtering.")
    @ElementCollection
    @Column(name = "label", length = 36)
    @CollectionTable(name="cred_label", joinColumns={@JoinColumn(name="cred_unid")})
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public Set<String> getLabels()
    {
        return labels;
    }
    
    @Override
    public void setLabels(Set<String> labels)
    {
        this.labels = labels;
    }
}
