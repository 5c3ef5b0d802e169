/*
 * Defines the stored and exchanged record of a person who holds access credentials. It is a
 * JPA/Hibernate entity mapped through its getters, a JAXB root element, and a bean with
 * class-level and property-level validation constraints. Plain fields hold the data, and each
 * getter carries the mapping, XML, serialization-filter and validation metadata, so the
 * persistence layer, the XML binder and the validators all go through the same accessor pairs.
 * Most child collections are cascaded from here with orphan removal, while credentials are
 * cascaded only on persist. The display name can be rebuilt from first, middle and last through
 * setNameAuto or setNameFromFirstMiddleLast.
 */
package z9.om.credholder;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.BlankIsNull;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PII;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.meta.annotations.SerializeByReference;
import z9.om.AutoNamed;
import z9.om.Commented;
import z9.om.EffectiveExpires;
import z9.om.EnableDisable;
import z9.om.IntUnique;
import z9.om.Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.om.cred.Cred;
import z9.om.cred.CredHolderDisabledReason;
import z9.om.cred.CredLifecycle;
import z9.om.cred.DuressPinAlgorithm;
import z9.om.cred.PrivTypes;
import z9.om.cred.design.CredDesign;
import z9.om.cred.priv.AppAccessModifiers;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.custom.CustomData;
import z9.presentation.StringFormatter;
import z9.validation.AdminAppCredHolderValid_Unrestricted;
import z9.validation.CredHolderPinStrength;
import z9.validation.CredHolderValid_DuressPin;
import z9.validation.CredHolderValid_MaxCredsWithCredTechnology;
import z9.validation.CredHolderValid_Pin;
import z9.validation.CredHolderValid_TwoFactorRequired;
import z9.validation.MaxCount_CredHolder;
import z9.validation.MaxDoorPrivBindings_CredHolder;
import z9.validation.NonAutoNamedMax;
import z9.validation.PrivBindingsDistinct;
import z9.validation.SafeHtml;
import z9.validation.UniqueIdNum;
import z9.validation.UniquePin_CredHolder;
import z9.validation.UniqueUuid;
import z9.validation.ValidLanguage;
import z9.xml.CredDesignRefAdapter;
import z9.xml.CredHolderPhotoRefAdapter;
import z9.xml.CredHolderSignatureRefAdapter;
import z9.xml.CredHolderTypeRefAdapter;
import z9.xml.DateAdapter;
import z9.xml.DeptRefAdapter;
import z9.xml.OrgRefAdapter;

/**
 * The type-level validation annotations are checked against the whole object rather than one
 * property, so a change to one field can fail a constraint declared here. NONSTRICT_READ_WRITE
 * caching lets a cached copy be briefly stale after a concurrent update. Both property-order lists
 * must be edited when a property is added or renamed. Only SerializationOrder names creds, because
 * that getter is XmlTransient. SerializationOrder also names the inherited version, audit,
 * partition, account and node properties.
 */
@ApiDocumentation("Credential holder. A CredHolder may have 0 or more Cred.")
@Community @SerializationConditional(exclude="NO_DATA_CRED_HOLDER") @Entity @Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE) @BatchSize(size=64) @NonAutoNamedMax
@MaxCount_CredHolder @UniqueUuid @UniquePin_CredHolder @CredHolderValid_Pin @CredHolderValid_DuressPin @MaxDoorPrivBindings_CredHolder @UniqueIdNum @AdminAppCredHolderValid_Unrestricted @CredHolderValid_TwoFactorRequired @CredHolderPinStrength @CredHolderValid_MaxCredsWithCredTechnology
@XmlRootElement(name="CredHolder", namespace="minotro.com") @XmlType(name="CredHolder", namespace="minotro.com", propOrder={"unid","comments","idNum","first","middle","last","autoSetName","credHolderType","lifecycle","enabled","disabledReason","title","org","dept","username","emails","phones","streetAddrs","birthDate","effective","expires","driversLicenseNum","licensePlateNum","ssn","eyes","hair","height","sex","photo","signature","customData","doorAccessModifiers","escortByRestriction","privBindings","privExclusions","name","language","pin","pinUnique","credDesign","duressPinAlgorithm","duressPinAlgorithmInput","duressPin","allowedPrivTypes","appAccessModifiers"})
@SerializationOrder(propOrder={"version","created","createdBy","lastModified","lastModifiedBy","tag","uuid","partition","account","node","unid","comments","idNum","first","middle","last","autoSetName","credHolderType","lifecycle","enabled","disabledReason","title","org","dept","username","emails","phones","streetAddrs","birthDate","effective","expires","driversLicenseNum","licensePlateNum","ssn","eyes","hair","height","sex","photo","signature","customData","doorAccessModifiers","escortByRestriction","privBindings","privExclusions","creds","name","language","pin","pinUnique","credDesign","duressPinAlgorithm","duressPinAlgorithmInput","duressPin","allowedPrivTypes","appAccessModifiers"})
public class CredHolder extends Versioned_ChangeTracked_Partitioned_NodeLinked implements IntUnique, Commented, EffectiveExpires, EnableDisable, CredOrCredHolder, AutoNamed
{
	// Backing fields only; every mapping and constraint sits on the matching getter.
	private Integer unid;
	private String comments;
	private String idNum;
	private String name;
	private String first;
	private String middle;
	private String last;
	private Boolean autoSetName;
	private CredHolderType credHolderType;
	private CredLifecycle lifecycle;
	private Org org;
	private Dept dept;
	// A primitive, so a new holder starts disabled (false) until setEnabled(true) is called, and
	// it can never be null.
	private boolean enabled;
	private CredHolderDisabledReason disabledReason;
	private String title;
	private String username;
	// Collections start as empty instances, so a new holder can be filled without null checks. On
	// load, Hibernate puts its own tracked collections in their place.
	private List<CredHolderEmail> emails = new ArrayList<CredHolderEmail>();
	private List<CredHolderPhone> phones = new ArrayList<CredHolderPhone>();
	private List<CredHolderStreetAddr> streetAddrs = new ArrayList<CredHolderStreetAddr>();
	private Date birthDate;
	private java.util.Date effective;
	private java.util.Date expires;
	private String driversLicenseNum;
	private String licensePlateNum;
	private String ssn;
	private String eyes;
	private String hair;
	private String height;
	private String sex;
	private CredHolderPhoto photo;
	private CredHolderSignature signature;
	// Embedded values start as empty objects. By default, Hibernate sets an embedded component to
	// null on load when all of its columns are null, so a loaded holder can return null here.
	private CustomData customData = new CustomData();
	private DoorAccessModifiers doorAccessModifiers = new DoorAccessModifiers();
	private GeneralCredHolderRestriction escortByRestriction = new GeneralCredHolderRestriction();
	private Set<CredHolderPrivBinding> privBindings = new HashSet<CredHolderPrivBinding>();
	private Set<CredHolderPrivExclusion> privExclusions = new HashSet<CredHolderPrivExclusion>();
	private String language;
	private String pin;
	private Boolean pinUnique;
	private DuressPinAlgorithm duressPinAlgorithm;
	private String duressPinAlgorithmInput;
	private String duressPin;
	private CredDesign credDesign;
	private PrivTypes allowedPrivTypes = new PrivTypes();
	private AppAccessModifiers appAccessModifiers = new AppAccessModifiers();
	// These inverse sets are not exposed through XML.
	private Set<Cred> creds = new HashSet<Cred>();
	private Set<CredHolderStateRecord> credHolderStateRecordSet = new HashSet<CredHolderStateRecord>();
	private Set<CredHolder> credHolders_EscortByRestriction = new HashSet<CredHolder>();

	// Putting @Id on a getter makes Hibernate use property access for the whole entity, so mapping
	// annotations must stay on getters; on fields they would be ignored. The value stays null
	// until the entity is persisted and the id is generated.
	@ApiDocumentation("Unique ID.") @Community @Id @GeneratedValue(strategy=GenerationType.AUTO) @Override @XmlAttribute public Integer getUnid() {return unid;}
	@Override public void setUnid(Integer unid) {this.unid = unid;}

	// The 500-character Size limit matches the column length. Other strings with max 255 line up
	// with the JPA default column length of 255.
	@ApiDocumentation("Comments.") @SafeHtml @Override @XmlAttribute @Size(min=0,max=500) @Column(length=500) @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public String getComments() {return comments;}
	@Override public void setComments(String comments) {this.comments = comments;}

	@ApiDocumentation("ID number defined within the organization, for example personnel ID, student ID, etc.") @PII @SafeHtml @Override @XmlAttribute @Size(min=0,max=255) public String getIdNum() {return idNum;}
	@Override public void setIdNum(String idNum) {this.idNum = idNum;}

	@ApiDocumentation("Name as a single string.") @Community @PII @SafeHtml @Override @XmlAttribute @Size(min=0,max=255) public String getName() {return name;}
	@Override public void setName(String name) {this.name = name;}
	
	// A Boolean, so it can be null as well as true or false. Nothing in this class reads it;
	// setNameAuto rebuilds the name whatever this holds.
	@ApiDocumentation("if true, auto-set name from first/middle/last.") @Override @XmlAttribute public Boolean getAutoSetName() {return autoSetName;}
	@Override public void setAutoSetName(Boolean autoSetName) {this.autoSetName = autoSetName;}
	
	// Clears name before rebuilding it. If first, middle and last are all null, the result is a
	// null name rather than a kept stale one. Otherwise the name is whatever the formatter
	// returns.
	@Override public void setNameAuto()
	{
		this.setName(null);
		this.setNameFromFirstMiddleLast();
	}
	
	// If all three name parts are null, the method returns and leaves the current name untouched.
	// If any one part is set, the formatter receives the whole entity, so set first, middle and
	// last before calling. For example, first "Ann" with middle and last null still reaches the
	// formatter.
	public void setNameFromFirstMiddleLast()
	{
		if (this.first==null && this.last==null && this.middle==null)
			return;

		String s = StringFormatter.INSTANCE.formatName(this);
		this.setName(s);
	}

	// NotBlank rejects null, empty and whitespace-only values, and nullable=false makes the column
	// NOT NULL. The same holds for last, so a valid holder never hits the all-null early return in
	// setNameFromFirstMiddleLast.
	@ApiDocumentation("First name (given name).") @Community @PII @SafeHtml @NotBlank @Column(nullable=false) @Override @XmlAttribute @Size(min=0,max=255) public String getFirst() {return first;}
	@Override public void setFirst(String first) {this.first = first;}

	@ApiDocumentation("Middle name.") @PII @SafeHtml @Override @XmlAttribute @Size(min=0,max=255) public String getMiddle() {return middle;}
	@Override public void setMiddle(String middle) {this.middle = middle;}

	@ApiDocumentation("Last name (surname/family name).") @Community @PII @SafeHtml @NotBlank @Column(nullable=false) @Override @XmlAttribute @Size(min=0,max=255) public String getLast() {return last;}
	@Override public void setLast(String last) {this.last = last;}

	// Lazy, so this may return an uninitialized proxy. Reading its fields after the session closes
	// throws LazyInitializationException. In XML the adapter writes a reference rather than the
	// nested object.
	@ApiDocumentation("Credential holder type.") @Community @ManyToOne(fetch=FetchType.LAZY) @XmlJavaTypeAdapter(CredHolderTypeRefAdapter.class) @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL}) public CredHolderType getCredHolderType() {return credHolderType;}
	public void setCredHolderType(CredHolderType credHolderType) {this.credHolderType = credHolderType;}

	@ApiDocumentation("Credential holder (credential) lifecycle.") @Override @XmlAttribute @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL}) public CredLifecycle getLifecycle() {return lifecycle;}
	@Override public void setLifecycle(CredLifecycle lifecycle) {this.lifecycle = lifecycle;}

	// Named get rather than is, and it returns a primitive; the bean accessors resolve it as the
	// enabled property.
	@ApiDocumentation("true if the credential holder is enabled, false if disabled.  Disabled implies no physical or logical access.") @Community @Override @XmlAttribute @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL}) public boolean getEnabled() {return enabled;}
	@Override public void setEnabled(boolean enabled) {this.enabled = enabled;}

	// Kept separately from enabled. Nothing here clears it when the holder is enabled again.
	@ApiDocumentation("If enabled=false, the reason why the credential holder is disabled.") @XmlAttribute @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public CredHolderDisabledReason getDisabledReason() {return disabledReason;}
	public void setDisabledReason(CredHolderDisabledReason disabledReason) {this.disabledReason = disabledReason;}

	@ApiDocumentation("Title: e.g. Mr., Ms., Mrs., Frau Doktor, etc.") @Community @SafeHtml @XmlAttribute @Size(min=0,max=255) @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL}) public String getTitle() {return title;}
	public void setTitle(String title) {this.title = title;}

	@ApiDocumentation("Organization.") @ManyToOne(fetch=FetchType.LAZY) @XmlJavaTypeAdapter(OrgRefAdapter.class) @Override @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public Org getOrg() {return org;}
	@Override public void setOrg(Org org) {this.org = org;}

	@ApiDocumentation("Department.") @ManyToOne(fetch=FetchType.LAZY) @XmlJavaTypeAdapter(DeptRefAdapter.class) @Override @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public Dept getDept() {return dept;}
	@Override public void setDept(Dept dept) {this.dept = dept;}

	// Capped at 32 characters in both validation and column length, unlike the 255 of the other
	// name strings.
	@ApiDocumentation("Username, within IT/HR system, not used to log in to this system, however.") @PII @SafeHtml @XmlAttribute @Size(min=0,max=32) @Column(length=32) @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public String getUsername() {return username;}
	public void setUsername(String username) {this.username = username;}

	// Without mappedBy, this side owns the association, and Hibernate by default links the rows
	// through a join table; adding to the list is enough to persist the link. SUBSELECT loads the
	// emails of every holder from the same query in one extra select.
	// OptimisticLock(excluded=false) makes a change to the list bump this holder's version.
	@ApiDocumentation("Email addresses.") @Community @PII @OneToMany(cascade=CascadeType.ALL,orphanRemoval=true) @OptimisticLock(excluded=false) @Fetch(FetchMode.SUBSELECT) @BatchSize(size=64) @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public List<CredHolderEmail> getEmails() {return emails;}
	public void setEmails(List<CredHolderEmail> emails) {this.emails = emails;}

	// mappedBy means CredHolderPhone.credHolder owns the foreign key. A phone added here without
	// that back-reference set is saved without a link to this holder. JOIN fetches phones in the
	// same outer-join query as the holder.
	@ApiDocumentation("Phone numbers.") @Community @PII @OneToMany(mappedBy="credHolder",cascade=CascadeType.ALL,orphanRemoval=true) @OptimisticLock(excluded=false) @Fetch(FetchMode.JOIN) @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public List<CredHolderPhone> getPhones() {return phones;}
	public void setPhones(List<CredHolderPhone> phones) {this.phones = phones;}

	// Same mapping as emails: owned from this side, fetched by subselect, and version-bumping.
	// Removing an address from the list deletes its row.
	@ApiDocumentation("Street addresses.") @PII @OneToMany(cascade=CascadeType.ALL,orphanRemoval=true) @OptimisticLock(excluded=false) @Fetch(FetchMode.SUBSELECT) @BatchSize(size=64) @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public List<CredHolderStreetAddr> getStreetAddrs() {return streetAddrs;}
	public void setStreetAddrs(List<CredHolderStreetAddr> streetAddrs) {this.streetAddrs = streetAddrs;}

	// java.sql.Date holds only a calendar date. effective and expires use java.util.Date and keep
	// a time of day.
	@ApiDocumentation("Birth date.") @PII @XmlJavaTypeAdapter(DateAdapter.class) @XmlAttribute @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public Date getBirthDate() {return birthDate;}
	public void setBirthDate(Date birthDate) {this.birthDate = birthDate;}

	// Either bound may be null.
	@ApiDocumentation("Effective date for physical and logical access.") @Override @XmlAttribute @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL}) public java.util.Date getEffective() {return effective;}
	@Override public void setEffective(java.util.Date effective) {this.effective = effective;}

	@ApiDocumentation("Expiration date for physical and logical access.") @Override @XmlAttribute @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL}) public java.util.Date getExpires() {return expires;}
	@Override public void setExpires(java.util.Date expires) {this.expires = expires;}

	// NO_DATA_UNUSED lets these deprecated identity fields be dropped from output under that
	// condition. All six use the same annotations and the 255-character limit.
	@ApiDocumentation("Drivers license number.  Deprecated in favor of custom fields.") @PII @SerializationConditional(exclude="NO_DATA_UNUSED") @SafeHtml @XmlAttribute @Size(min=0,max=255) @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public String getDriversLicenseNum() {return driversLicenseNum;}
	public void setDriversLicenseNum(String driversLicenseNum) {this.driversLicenseNum = driversLicenseNum;}

	@ApiDocumentation("License plate number.  Deprecated in favor of custom fields.") @PII @SerializationConditional(exclude="NO_DATA_UNUSED") @SafeHtml @XmlAttribute @Size(min=0,max=255) @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public String getLicensePlateNum() {return licensePlateNum;}
	public void setLicensePlateNum(String licensePlateNum) {this.licensePlateNum = licensePlateNum;}

	@ApiDocumentation("Social security number.  Deprecated in favor of custom fields.") @PII @SerializationConditional(exclude="NO_DATA_UNUSED") @SafeHtml @XmlAttribute @Size(min=0,max=255) @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public String getSsn() {return ssn;}
	public void setSsn(String ssn) {this.ssn = ssn;}

	@ApiDocumentation("Eye color.  Deprecated in favor of custom fields.") @PII @SerializationConditional(exclude="NO_DATA_UNUSED") @SafeHtml @XmlAttribute @Size(min=0,max=255) @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public String getEyes() {return eyes;}
	public void setEyes(String eyes) {this.eyes = eyes;}

	@ApiDocumentation("Hair color.  Deprecated in favor of custom fields.") @PII @SerializationConditional(exclude="NO_DATA_UNUSED") @SafeHtml @XmlAttribute @Size(min=0,max=255) @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public String getHair() {return hair;}
	public void setHair(String hair) {this.hair = hair;}

	@ApiDocumentation("Height.  Deprecated in favor of custom fields.") @PII @SerializationConditional(exclude="NO_DATA_UNUSED") @SafeHtml @XmlAttribute @Size(min=0,max=255) @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public String getHeight() {return height;}
	public void setHeight(String height) {this.height = height;}

	@ApiDocumentation("Sex, e.g. \"M\", \"F\".  Deprecated in favor of custom fields.") @PII @SerializationConditional(exclude="NO_DATA_UNUSED") @SafeHtml @XmlAttribute @Size(min=0,max=255) @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public String getSex() {return sex;}
	public void setSex(String sex) {this.sex = sex;}

	// The photo row holds the foreign key (mappedBy), so photo.credHolder must point back here.
	// Cascade ALL with orphan removal deletes the photo when it is replaced or set to null. It is
	// serialized by reference, and unlike signature it is not removed by any property filter.
	@ApiDocumentation("Photo.") @PII @SerializeByReference @OneToOne(cascade=CascadeType.ALL,mappedBy="credHolder",orphanRemoval=true) @XmlJavaTypeAdapter(CredHolderPhotoRefAdapter.class) public CredHolderPhoto getPhoto() {return photo;}
	public void setPhoto(CredHolderPhoto photo) {this.photo = photo;}

	@ApiDocumentation("Signature.") @PII @SerializeByReference @OneToOne(cascade=CascadeType.ALL,mappedBy="credHolder",orphanRemoval=true) @XmlJavaTypeAdapter(CredHolderSignatureRefAdapter.class) @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public CredHolderSignature getSignature() {return signature;}
	public void setSignature(CredHolderSignature signature) {this.signature = signature;}

	@ApiDocumentation("Custom data.") @Community @Override @Embedded @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public CustomData getCustomData() {return customData;}
	@Override public void setCustomData(CustomData customData) {this.customData = customData;}

	// The overrides store the emergency and firstCredUnlock parts in the doorAccessModEmergency
	// and doorAccessModFirstCredUnlock columns of this entity's table, instead of under the
	// component's own property names.
	@ApiDocumentation("Door access modifiers.") @Override @AttributeOverrides({@AttributeOverride(name="emergency",column=@Column(name="doorAccessModEmergency")),@AttributeOverride(name="firstCredUnlock",column=@Column(name="doorAccessModFirstCredUnlock"))}) @Embedded @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public DoorAccessModifiers getDoorAccessModifiers() {return doorAccessModifiers;}
	@Override public void setDoorAccessModifiers(DoorAccessModifiers doorAccessModifiers) {this.doorAccessModifiers = doorAccessModifiers;}

	// Embedded columns live in this entity's table. NO_ESCORT lets the whole component be left out
	// of output under that condition.
	@ApiDocumentation("Escort restriction.  Only applicable if DoorAccessModifiers has EscortModifier.REQUIRES_ESCORT.   May be DoorAccessModifiers on this CredHolder, or anywhere else that DoorAccessModifiers are defined (Cred, PrivBinding, Priv, etc.)") @SerializationConditional(exclude="NO_ESCORT") @Embedded @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public GeneralCredHolderRestriction getEscortByRestriction() {return escortByRestriction;}
	public void setEscortByRestriction(GeneralCredHolderRestriction escortByRestriction) {this.escortByRestriction = escortByRestriction;}

	// Owned by CredHolderPrivBinding.credHolder, so each binding needs its back-reference set.
	// Removing a binding from the set deletes it through orphan removal. Changes bump the holder's
	// version. PrivBindingsDistinct is checked on the set as a whole.
	@ApiDocumentation("Privilege bindings.") @PrivBindingsDistinct @OneToMany(cascade=CascadeType.ALL,mappedBy="credHolder",orphanRemoval=true) @OptimisticLock(excluded=false) @Fetch(FetchMode.SUBSELECT) @BatchSize(size=64) @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public Set<CredHolderPrivBinding> getPrivBindings() {return privBindings;}
	public void setPrivBindings(Set<CredHolderPrivBinding> privBindings) {this.privBindings = privBindings;}

	// Same ownership, orphan-removal and versioning rules as privBindings.
	@ApiDocumentation("Privilege exclusions.  Exclusions apply to both DoorAccessPriv and KeypadCommandPriv bindings.") @OneToMany(cascade=CascadeType.ALL,mappedBy="credHolder",orphanRemoval=true) @Fetch(FetchMode.SUBSELECT) @BatchSize(size=64) @OptimisticLock(excluded=false) @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public Set<CredHolderPrivExclusion> getPrivExclusions() {return privExclusions;}
	public void setPrivExclusions(Set<CredHolderPrivExclusion> privExclusions) {this.privExclusions = privExclusions;}

	@Override @SafeHtml @XmlAttribute @Size(min=0,max=255) @ValidLanguage @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public String getLanguage() {return language;}
	@Override public void setLanguage(String language) {this.language = language;}

	// Bean Validation treats null as valid for Size and Pattern, so no PIN is allowed, while a
	// present PIN must be 1 to 16 digits. For example, "0427" passes, "12a4" fails the pattern,
	// and a 17-digit value fails the size. The same rules apply to duressPinAlgorithmInput and
	// duressPin.
	@ApiDocumentation("PIN number.  If a common PIN is being used for all Creds owned by this holder, the PIN can be stored here.") @PII @Pattern(regexp="[0-9]+") @Size(min=1,max=16) @Column(length=16) @BlankIsNull @XmlAttribute @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public String getPin() {return pin;}
	public void setPin(String value) {this.pin = value;}
	
	// A Boolean, so it may be null as well as true or false.
	@ApiDocumentation("Whether the pin property is unique.  If unique, must be unique between Cred.cardPin.pin and this.") @XmlAttribute @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public Boolean getPinUnique() {return pinUnique;}
	public void setPinUnique(Boolean pinUnique) {this.pinUnique = pinUnique;}

	@ApiDocumentation("Algorithm used to determine duressPin.  If null or EXPLICIT, then duressPin property itself is used.  Otherwise, duressPinAlgorithmInput is applied, with algorithm, to original PIN, to produce duressPin.") @XmlAttribute @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public DuressPinAlgorithm getDuressPinAlgorithm() {return duressPinAlgorithm;}
	public void setDuressPinAlgorithm(DuressPinAlgorithm duressPinAlgorithm) {this.duressPinAlgorithm = duressPinAlgorithm;}
	
	@ApiDocumentation("Input to duress PIN algorithm.") @PII @Pattern(regexp="[0-9]+") @Size(min=1,max=16) @Column(length=16) @BlankIsNull @XmlAttribute @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public String getDuressPinAlgorithmInput() {return duressPinAlgorithmInput;}
	public void setDuressPinAlgorithmInput(String duressPinAlgorithmInput) {this.duressPinAlgorithmInput = duressPinAlgorithmInput;}

	@ApiDocumentation("Duress PIN.") @PII @Pattern(regexp="[0-9]+") @Size(min=1,max=16) @Column(length=16) @BlankIsNull @XmlAttribute @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public String getDuressPin() {return duressPin;}
	public void setDuressPin(String duressPin) {this.duressPin = duressPin;}

	// Cascades only PERSIST. Deleting the holder or removing a Cred from this set neither deletes
	// the Cred nor clears its holder, because Cred.credHolder owns the foreign key. It is hidden
	// from XML but kept in the other serialization order.
	@ApiDocumentation("Credentials held.") @OneToMany(mappedBy="credHolder",cascade=CascadeType.PERSIST) @Fetch(FetchMode.SUBSELECT) @BatchSize(size=64) @XmlTransient @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public Set<Cred> getCreds() {return creds;}
	public void setCreds(Set<Cred> creds) {this.creds = creds;}

	// Lazy, like credHolderType, so only a reference is loaded until it is accessed within a
	// session.
	@ApiDocumentation("Visual credential design.") @Override @ManyToOne(fetch=FetchType.LAZY) @XmlJavaTypeAdapter(CredDesignRefAdapter.class) @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public CredDesign getCredDesign() {return credDesign;}
	@Override public void setCredDesign(CredDesign credDesign) {this.credDesign = credDesign;}

	// An embedded component whose columns are stored in this entity's table. No property filter
	// removes it.
	@Embedded public PrivTypes getAllowedPrivTypes() {return allowedPrivTypes;}
	public void setAllowedPrivTypes(PrivTypes allowedPrivTypes) {this.allowedPrivTypes = allowedPrivTypes;}

	@ApiDocumentation("Application access modifiers.") @Embedded @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY,PropertyFilter.MINIMAL,PropertyFilter.SUMMARY,PropertyFilter.HIERARCHY}) public AppAccessModifiers getAppAccessModifiers() {return appAccessModifiers;}
	public void setAppAccessModifiers(AppAccessModifiers appAccessModifiers) {this.appAccessModifiers = appAccessModifiers;}

	// Hidden from XML and from the other serializer. Cascade REMOVE with orphan removal deletes
	// the state records when the holder is deleted or when a record leaves this set. There is no
	// persist cascade, so new records must be saved on their own.
	@XmlTransient @SerializationTransient @OneToMany(cascade=CascadeType.REMOVE,mappedBy="credHolder",fetch=FetchType.LAZY,orphanRemoval=true) public Set<CredHolderStateRecord> getCredHolderStateRecordSet() {return credHolderStateRecordSet;}
	public void setCredHolderStateRecordSet(Set<CredHolderStateRecord> value) {this.credHolderStateRecordSet = value;}

	// Without mappedBy, this side owns the self-referencing join table CredHolder_CredHolder.
	// Adding to or removing from the set writes or deletes rows in that table. The set is lazy and
	// is left out of both serializations.
	@ManyToMany(fetch=FetchType.LAZY)
	@JoinTable(name="CredHolder_CredHolder", joinColumns={@JoinColumn(name="credHolders_unid")}, inverseJoinColumns={@JoinColumn(name="CredHolder_unid")})
	@XmlTransient @SerializationTransient
	public Set<CredHolder> getCredHolders_EscortByRestriction() {return credHolders_EscortByRestriction;}
	public void setCredHolders_EscortByRestriction(Set<CredHolder> value) {this.credHolders_EscortByRestriction = value;}
}
