/*
 * Defines the account entity at the root of a tenant's data. JPA maps it through its getters, Bean
 * Validation and the class-level validators check it, and JAXB plus a custom serializer write
 * selected properties in fixed orders. Accounts form a tree: the parent reference owns the link,
 * and the children set mirrors it and cascades deletes down the tree. Contacts, custom data and
 * billing are embedded as columns of the account row. The logo sits in a one-element collection
 * that XML sees as a single reference. Most other members are lazy inverse sets that make deleting
 * an account also delete the records that point at it, and both serializers skip them.
 */
package z9.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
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
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.meta.annotations.SerializeByReference;
import z9.om.cred.Cred;
import z9.om.cred.CredTemplate;
import z9.om.cred.dataformat.DataFormat;
import z9.om.cred.datalayout.DataLayout;
import z9.om.cred.design.CredDesign;
import z9.om.cred.encryptionkeys.EncryptionKey;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.cred.priv.Priv;
import z9.om.credholder.CredHolder;
import z9.om.credholder.CredHolderType;
import z9.om.custom.CustomData;
import z9.om.custom.CustomDataConfig;
import z9.om.dev.Dev;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.claim.DevClaim;
import z9.om.loc.Loc;
import z9.om.loc.LocType;
import z9.om.loc.TimeZoneLocated;
import z9.om.map.MapView;
import z9.om.policy.Policy;
import z9.om.sched.HolCal;
import z9.om.sched.HolType;
import z9.om.sched.Sched;
import z9.om.ui.prefs.AppCredPrefs;
import z9.validation.AccountDepthValid;
import z9.validation.AccountIdUnique;
import z9.validation.AccountIdValid;
import z9.validation.AccountNameUnique;
import z9.validation.AccountNameValid;
import z9.validation.AccountParentValid;
import z9.validation.SafeHtml;
import z9.validation.ValidLanguage;
import z9.xml.AccountLogoRefAdapter;
import z9.xml.AccountRefAdapter;

@ApiDocumentation( "An account in a cloud-based, multi-tenant, or other system spanning multiple customers." )
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@AccountNameUnique
@AccountIdUnique
@AccountDepthValid
@AccountParentValid
@Cache(
    usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE
)
@XmlRootElement( name = "Account", namespace = "minotro.com" )
@XmlType( name = "Account", namespace = "minotro.com", propOrder = {
    "unid", "name", "accountId", "comments", "parent", "timeZone", 
    "language", "accountType", "enabled", "disabledReason", 
    "primaryContact", "billingContact", "customData", "rebrandingCode",
    "accountLogo", "childSelfSignupEnabled", "billing"
} )
@SerializationOrder(
    propOrder = {
        "version", "created", "createdBy", "lastModified", "lastModifiedBy", 
        "tag", "uuid", "unid", "name", "accountId", "comments", "parent", 
        "timeZone", "language", "children", "accountType", "enabled", "disabledReason", 
        "primaryContact", "billingContact", "customData", "rebrandingCode",
        "accountLogo", "childSelfSignupEnabled", "billing"
    }
)
public class Account extends Versioned_ChangeTracked 
    implements 
        IntUnique,
        Named,
        Commented,
		TimeZoneLocated
{
    // Public shared limit for the depth of the parent/child account tree, kept as a constant so
    // every check compares against one value.
    public static final int MAX_DEPTH = 3;
    
    // Database key; it stays null on a new Account until the provider assigns it during persist or
    // flush.
    private Integer unid;
    
    private String name;
    private String accountId;
    private String comments;
    private Account parent;
    // Starts empty so a new, unsaved account can be iterated or added to without a null check;
    // once the account is loaded, the provider replaces it with its own collection through
    // setChildren.
    private Set< Account > children = new HashSet<Account>();
    private String timeZone;
    private String language;
    private AccountType accountType;
    private Boolean enabled;
    private AccountDisabledReason disabledReason;
    // Both contacts, custom data and billing start as empty instances, so code can set their parts
    // on a fresh Account before it is ever saved.
    private AccountContact primaryContact = new AccountContact();
    private AccountContact billingContact = new AccountContact();
    private CustomData customData = new CustomData();
    private Integer rebrandingCode;
    private Set<AccountLogo> accountLogoSet = new HashSet<AccountLogo>();
    private Boolean childSelfSignupEnabled;
    private AccountBilling billing = new AccountBilling();
    // Unlike the sets declared further down with initialisers, these hold null on a newly
    // constructed Account until a setter or the provider fills them, so callers must check for
    // null before adding to them.
    private Set< HolCal > cascadeDeleteHolCal;
    private Set< HolType > cascadeDeleteHolType;
    private Set< LocType > cascadeDeleteLocType;
    private Set< CredTemplate > cascadeDeleteCredTemplate;
    private Set< CredHolder > cascadeDeleteCredHolder;
    private Set< Cred > cascadeDeleteCred;
    private Set< CustomDataConfig > cascadeDeleteCustomDataConfig;
    private Set< Dev > cascadeDeleteDev;
    private Set< AccountLicense > cascadeDeleteAccountLicense;
    private Set< AccountPricing > cascadeDeleteAccountPricing;
    
    
    public Account()
        { }
    
    
    // AUTO leaves the key-generation strategy to the provider and dialect; as an XML attribute the
    // key appears on the Account element itself.
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid()
        { return( this.unid ); }

    @Override
    public void setUnid( Integer val )
        { this.unid = val; }

    
    // A blank name is rejected by @NotBlank during validation before the NOT NULL column is
    // reached; the size limit of 255 caps length only, since min 0 is already excluded by
    // @NotBlank.
    @Override
    @ApiDocumentation( "The name of the Account." )
    @SafeHtml
    @NotBlank
    @Column(nullable=false)
    @AccountNameValid
    @XmlAttribute
    @Size( min = 0, max = 255 )
    public String getName()
        { return( this.name ); }

    @Override
    public void setName( String val )
        { this.name = val; }
    
    
    // Has no @Size, so only the provider's default string column length bounds it. Uniqueness is
    // enforced by the class-level @AccountIdUnique and format by @AccountIdValid, both separate
    // from the generated unid.
    @ApiDocumentation( "The account ID as visible within the system, an "
        + "account number, or customer number.  Not the same as the "
        + "unique ID." )
    @SafeHtml
    @NotBlank
    @Column(nullable=false)
    @AccountIdValid
    @XmlAttribute
    public String getAccountId()
        { return( this.accountId ); }

    public void setAccountId( String accountId )
        { this.accountId = accountId; }
    
    
    // The validation limit and the column length are both 500 and must change together, or valid
    // input could overflow the column.
    @Override
    @ApiDocumentation("Comments.")
    @SafeHtml
    @XmlAttribute
    @Size( min = 0, max = 500 )
    @Column( length = 500 )
    public String getComments()
        { return( this.comments ); }

    @Override
    public void setComments( String comments )
        { this.comments = comments; }

    
    // Owning side of the hierarchy: the foreign key comes from this property, so it alone decides
    // where an account sits in the tree. For XML it goes through AccountRefAdapter rather than as
    // a nested Account element.
    @ApiDocumentation( "The parent Account, if this account is a child "
        + "account of another account in the hierarchy." )
    @ManyToOne
    @XmlJavaTypeAdapter( AccountRefAdapter.class )
    public Account getParent()
        { return( this.parent ); }

    // Only this setter changes the stored hierarchy; when re-parenting, also update the old and
    // new parents' children sets so the loaded objects match the database.
    public void setParent( Account val )
        { this.parent = val; }

    
    // Inverse side, mapped by parent: adding or removing here without calling setParent writes
    // nothing. REMOVE cascade means deleting an account deletes its children, and each child's own
    // mapping carries that delete down every lower level. It is XmlTransient, yet
    // SerializationOrder still lists children for the custom serializer.
    @ApiDocumentation( "Child Account values." )
    @OneToMany(
        mappedBy="parent",
        cascade=CascadeType.REMOVE
    )
    @XmlTransient
    public Set< Account > getChildren()
        { return( this.children ); }

    public void setChildren( Set< Account > val )
        { this.children = val; }

    
    // Only the length is checked here; nothing in this class confirms that the string names a real
    // time zone.
    @Override
    @ApiDocumentation("Time zone the account is (primarily) in, e.g. \""
        + "America/New_York\".")
    @XmlAttribute
    @Size(min = 0, max = 255)
    public String getTimeZone()
        { return( this.timeZone ); }

    @Override
    public void setTimeZone( String val )
        { this.timeZone = val; }
    
    
    // @ValidLanguage checks the code's content; @Size only caps it at 255 characters.
    @ApiDocumentation( "The (default) language associated with the "
        + "account, e.g. 'en' for English." )
    @XmlAttribute
    @Size( min = 0, max = 255 )
    @ValidLanguage
    public String getLanguage()
        { return( this.language ); }

    public void setLanguage( String val )
        { this.language = val; }
    

    // Required twice over: @NotNull fails validation, and the NOT NULL column would reject a save
    // that bypassed it.
    @ApiDocumentation( "The type of account.")
    @XmlAttribute
    @NotNull
    @Column(nullable=false)
    public AccountType getAccountType()
        { return( this.accountType ); }
    
    public void setAccountType(AccountType val )
        { this.accountType = val; }
    
    
    // Boxed and without @NotNull, so it can be null as well as true or false; unboxing a null
    // value throws a NullPointerException.
    @ApiDocumentation( "Whether the account is enabled." )
    @XmlAttribute
    public Boolean getEnabled()
        { return( this.enabled ); }

    public void setEnabled( Boolean val )
        { this.enabled = val; }
    

    // Nothing in this class ties this value to enabled, so callers must keep the two consistent
    // themselves.
    @ApiDocumentation( "The reason the account is disabled, if it is not "
        + "enabled." )
    @XmlAttribute
    public AccountDisabledReason getDisabledReason()
        { return( this.disabledReason ); }

    public void setDisabledReason( AccountDisabledReason val )
        { this.disabledReason = val; }
    
    
    // The excluded filters keep this block out of identity, minimal, summary and hierarchy views,
    // so lightweight listings do not carry contact details.
    @ApiDocumentation( "The primary contact for the account." )
    @Embedded
    @AttributeOverrides({
        // The same AccountContact type is embedded twice, so each column needs a distinct name or
        // the two embeddings would collide on one column. Dotted names reach into the nested
        // streetAddr embeddable, so primaryContact.streetAddr.city is stored in
        // primaryStreetAddrCity.
        @AttributeOverride(name = "last", column = @Column(name = "primaryLast")),
        @AttributeOverride(name = "first", column = @Column(name = "primaryFirst")),
        @AttributeOverride(name = "company", column = @Column(name = "primaryCompany")),
        @AttributeOverride(name = "email", column = @Column(name = "primaryEmail")),
        @AttributeOverride(name = "phone", column = @Column(name = "primaryPhone")),
        @AttributeOverride(name = "name", column = @Column(name = "primaryName")),
        @AttributeOverride(name = "streetAddr.line1", column = @Column(name = "primaryStreetAddrLine1")),
        @AttributeOverride(name = "streetAddr.line2", column = @Column(name = "primaryStreetAddrLine2")),
        @AttributeOverride(name = "streetAddr.city", column = @Column(name = "primaryStreetAddrCity")),
        @AttributeOverride(name = "streetAddr.stateProvince", column = @Column(name = "primaryStreetAddrStateProvince")),
        @AttributeOverride(name = "streetAddr.postalCode", column = @Column(name = "primaryStreetAddrPostalCode")),
        @AttributeOverride(name = "streetAddr.country", column = @Column(name = "primaryStreetAddrCountry"))
    })
    @ExcludedByPropertyFilter(
        filters =
            {
                PropertyFilter.IDENTITY,
                PropertyFilter.MINIMAL,
                PropertyFilter.SUMMARY,
                PropertyFilter.HIERARCHY
            }
    )
    public AccountContact getPrimaryContact()
        { return( this.primaryContact ); }

    // Passing null leaves every primary* column null on the next save.
    public void setPrimaryContact( AccountContact val )
        { this.primaryContact = val; }
    
    
    @ApiDocumentation( "The billing contact for the account." )
    @Embedded
    @AttributeOverrides({
        // These mirror the primary overrides with a billing prefix; a field added to
        // AccountContact or its address needs a matching override in both blocks.
        @AttributeOverride(name = "last", column = @Column(name = "billingLast")),
        @AttributeOverride(name = "first", column = @Column(name = "billingFirst")),
        @AttributeOverride(name = "company", column = @Column(name = "billingCompany")),
        @AttributeOverride(name = "email", column = @Column(name = "billingEmail")),
        @AttributeOverride(name = "phone", column = @Column(name = "billingPhone")),
        @AttributeOverride(name = "name", column = @Column(name = "billingName")),
        @AttributeOverride(name = "streetAddr.line1", column = @Column(name = "billingStreetAddrLine1")),
        @AttributeOverride(name = "streetAddr.line2", column = @Column(name = "billingStreetAddrLine2")),
        @AttributeOverride(name = "streetAddr.city", column = @Column(name = "billingStreetAddrCity")),
        @AttributeOverride(name = "streetAddr.stateProvince", column = @Column(name = "billingStreetAddrStateProvince")),
        @AttributeOverride(name = "streetAddr.postalCode", column = @Column(name = "billingStreetAddrPostalCode")),
        @AttributeOverride(name = "streetAddr.country", column = @Column(name = "billingStreetAddrCountry"))
    })
    @ExcludedByPropertyFilter(
        filters =
            {
                PropertyFilter.IDENTITY,
                PropertyFilter.MINIMAL,
                PropertyFilter.SUMMARY,
                PropertyFilter.HIERARCHY
            }
    )
    public AccountContact getBillingContact()
        { return( this.billingContact ); }

    public void setBillingContact( AccountContact val )
        { this.billingContact = val; }
    
    
    // Embedded without overrides, so CustomData's columns keep their own names in the account
    // table, and no other CustomData may be embedded here without renaming them.
    @ApiDocumentation( "Custom data associated with the Account." )
    @Embedded
    @ExcludedByPropertyFilter(
        filters =
            {
                PropertyFilter.IDENTITY,
                PropertyFilter.MINIMAL,
                PropertyFilter.SUMMARY,
                PropertyFilter.HIERARCHY
            }
    )
    public CustomData getCustomData()
        { return( customData ); }
    
    public void setCustomData( CustomData val )
        { customData = val; }
    
    
    // Null means no rebranding applies; the value is written as an XML attribute.
    @ApiDocumentation( "If the system as viewed by this account has been "
        + "rebranded, a unique rebranding code identifying the rebranding. "
        + " These codes are assigned by Example Vendor." )
    @XmlAttribute
    public Integer getRebrandingCode()
        { return( rebrandingCode ); }

    public void setRebrandingCode( Integer val )
        { rebrandingCode = val; }
        
    
    
    // Holds the logo as a collection with cascade ALL and orphan removal: saving the account saves
    // the logo, and a logo dropped from the set is deleted at the next flush. Because the lock is
    // not excluded, replacing the logo counts as a change to the account for optimistic-lock
    // versioning. SUBSELECT fetches logos for several loaded accounts in one query instead of one
    // per account.
    @OneToMany(mappedBy = "account", cascade = CascadeType.ALL, orphanRemoval = true)
    @XmlTransient
    @SerializationTransient
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    public Set<AccountLogo> getAccountLogoSet() {
        // Callers that mutate this set directly must keep it at zero or one element, because
        // getAccountLogo reads just one.
        return accountLogoSet;
    }

    // The value must not be null, because both logo accessors call methods on the set.
    public void setAccountLogoSet(Set<AccountLogo> value) {
        this.accountLogoSet = value;
    }

    // Not mapped by JPA (the set is the stored form) but exported to XML through
    // AccountLogoRefAdapter, while the set itself is hidden from XML; the single logo is the only
    // way clients see it.
    @ApiDocumentation( "Per-account logo, projected as a ref so /account/list stays light." )
    @Transient
    @SerializeByReference
    @XmlJavaTypeAdapter( AccountLogoRefAdapter.class )
    public AccountLogo getAccountLogo() {
        // With at most one element, whichever element the iterator returns first is the logo; an
        // empty set yields null.
        return accountLogoSet.isEmpty() ? null : accountLogoSet.iterator().next();
    }

    // Replaces rather than adds, so the set never grows past one element through this method.
    public void setAccountLogo(AccountLogo value) {
        if (!accountLogoSet.isEmpty()) {
            // Clearing first lets orphan removal delete the previous logo row at flush time;
            // passing null therefore just removes the logo.
            accountLogoSet.clear();
        }
        if (value != null) {
            // AccountLogo's account field is the owning side (mappedBy = "account"), so without
            // this back-reference the new logo would be saved without its link to the account.
            value.setAccount(this);
            accountLogoSet.add(value);
        }
    }
    
    
    // Since null means off, test it with Boolean.TRUE.equals rather than unboxing, which would
    // throw on null.
    @ApiDocumentation( "Whether accounts one level below this account "
        + "(e.g. dealers under an OEM) may self-onboard from the login "
        + "screen.  Null means disabled.  Set by the level above." )
    @XmlAttribute
    public Boolean getChildSelfSignupEnabled()
        { return( childSelfSignupEnabled ); }

    public void setChildSelfSignupEnabled( Boolean val )
        { childSelfSignupEnabled = val; }

    
    // Embedded, so billing state lives in the account row and loads with it; it is dropped from
    // the same four filtered views as the contacts.
    @ApiDocumentation( "Billing component (self-signup / Stripe linkage and coarse status)." )
    @Embedded
    @ExcludedByPropertyFilter(
        filters =
            {
                PropertyFilter.IDENTITY,
                PropertyFilter.MINIMAL,
                PropertyFilter.SUMMARY,
                PropertyFilter.HIERARCHY
            }
    )
    public AccountBilling getBilling()
        { return( billing ); }

    public void setBilling( AccountBilling val )
        { billing = val; }
    
    
    // First of the inverse cascade sets; each child entity holds the account foreign key. Deleting
    // the account makes Hibernate load this lazy set and delete every member, and removing a
    // member from a loaded set also deletes it. It is hidden from both XML and the custom
    // serializer.
    @SuppressWarnings("unchecked")
    @XmlTransient
    @SerializationTransient
    @OneToMany(
                cascade = CascadeType.REMOVE,
                mappedBy = "account",
                fetch = FetchType.LAZY,
                orphanRemoval = true
    )
    public Set< HolCal > getHolCals()
    { return( cascadeDeleteHolCal ); }

    // Replacing the whole set on a loaded account counts as removing the old members, so orphan
    // removal deletes them; change the contents instead when that is not intended.
    public void setHolCals( Set< HolCal > value )
    { this.cascadeDeleteHolCal = value; }
    
    
    // Same delete-with-account rule as the holiday calendars, applied to holiday types.
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings("unchecked")
    @OneToMany(
                cascade = CascadeType.REMOVE,
                mappedBy = "account",
                fetch = FetchType.LAZY,
                orphanRemoval = true
    )
    public Set<HolType> getHolTypes()
    { return( cascadeDeleteHolType ); }
    public void setHolTypes( Set< HolType > value )
    { this.cascadeDeleteHolType = value; }
    
    
    // Location types are removed with the account; this set is never loaded unless accessed or
    // cascaded.
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings("unchecked")
    @OneToMany(
                cascade = CascadeType.REMOVE,
                mappedBy = "account",
                fetch = FetchType.LAZY,
                orphanRemoval = true
    )
    public Set<LocType> getLocTypes()
    { return( cascadeDeleteLocType ); }
    public void setLocTypes( Set< LocType > value )
    { this.cascadeDeleteLocType = value; }
    
    
    // Credential templates belong to one account and go with it when it is deleted.
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings("unchecked")
    @OneToMany(
                cascade = CascadeType.REMOVE,
                mappedBy = "account",
                fetch = FetchType.LAZY,
                orphanRemoval = true
    )
    public Set<CredTemplate> getCredTemplates()
    { return( cascadeDeleteCredTemplate ); }
    public void setCredTemplates( Set< CredTemplate > value )
    { this.cascadeDeleteCredTemplate = value; }
    
    
    // Credential holders are deleted with the account; on a new Account this getter returns null,
    // not an empty set.
    @SuppressWarnings("unchecked")
    @XmlTransient
    @SerializationTransient
    @OneToMany(
                cascade = CascadeType.REMOVE,
                mappedBy = "account",
                fetch = FetchType.LAZY,
                orphanRemoval = true
    )
    public Set<CredHolder> getCredHolders()
    { return( cascadeDeleteCredHolder ); }

    public void setCredHolders( Set<CredHolder> value )
    { this.cascadeDeleteCredHolder = value; }
    
    
    // Credentials cascade the same way; large accounts mean this lazy set is fully loaded during
    // delete.
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings("unchecked")
    @OneToMany(
                cascade = CascadeType.REMOVE,
                mappedBy = "account",
                fetch = FetchType.LAZY,
                orphanRemoval = true
    )
    public Set<Cred> getCreds()
    { return( cascadeDeleteCred ); }
    public void setCreds( Set< Cred > value )
    { this.cascadeDeleteCred = value; }
    
    
    // Custom-data configurations are owned per account and deleted with it.
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings("unchecked")
    @OneToMany(
                cascade = CascadeType.REMOVE,
                mappedBy = "account",
                fetch = FetchType.LAZY,
                orphanRemoval = true
    )
    public Set<CustomDataConfig> getCustomDataConfigs()
    { return( cascadeDeleteCustomDataConfig ); }
    public void setCustomDataConfigs( Set< CustomDataConfig > value )
    { this.cascadeDeleteCustomDataConfig = value; }
          
    
    // Devices are removed with their account through this inverse set.
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings("unchecked")
    @OneToMany(
                cascade = CascadeType.REMOVE,
                mappedBy = "account",
                fetch = FetchType.LAZY,
                orphanRemoval = true
    )
    public Set<Dev> getDevs()
    { return( cascadeDeleteDev ); }

    public void setDevs( Set< Dev > value )
    { this.cascadeDeleteDev = value; }

    // AccountLicense is in this class's own package, so the qualified name resolves to the same
    // type an unqualified name would.
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings("unchecked")
    @OneToMany(
                cascade = CascadeType.REMOVE,
                mappedBy = "account",
                fetch = FetchType.LAZY,
                orphanRemoval = true
    )
    public Set< z9.om.AccountLicense > getAccountLicenses()
    { return( cascadeDeleteAccountLicense ); }

    public void setAccountLicenses( Set< z9.om.AccountLicense > value )
    { this.cascadeDeleteAccountLicense = value; }

    // Pricing records follow the same ownership and delete cascade as licenses.
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings("unchecked")
    @OneToMany(
                cascade = CascadeType.REMOVE,
                mappedBy = "account",
                fetch = FetchType.LAZY,
                orphanRemoval = true
    )
    public Set< AccountPricing > getAccountPricings()
    { return( this.cascadeDeleteAccountPricing ); }

    public void setAccountPricings( Set< AccountPricing > value )
    { this.cascadeDeleteAccountPricing = value; }

    
    // This field and the others declared below with an initialiser start as empty sets, so for a
    // new Account these getters return empty rather than null.
    private Set<Policy> cascadeDeletePolicy = new HashSet< Policy >();
    
    
    // Policies are deleted with the account; the mapping is otherwise identical to the earlier
    // cascade sets.
    @OneToMany(
        cascade = CascadeType.REMOVE,
        mappedBy = "account",
        fetch = FetchType.LAZY,
        orphanRemoval = true
    )
    @XmlTransient
    @SerializationTransient
    public Set<Policy> getPolicies()
        { return( cascadeDeletePolicy ); }
    
    public void setPolicies( Set< Policy > value )
        { cascadeDeletePolicy = value; }
    
    
    // Starts empty; the provider swaps in its own collection on load through setDataFormats.
    private Set<DataFormat> cascadeDeleteDataFormat = new HashSet< DataFormat >();
    
    
    @OneToMany(
        cascade = CascadeType.REMOVE,
        mappedBy = "account",
        fetch = FetchType.LAZY,
        orphanRemoval = true
    )
    @XmlTransient
    @SerializationTransient
    public Set<DataFormat> getDataFormats()
        { return( cascadeDeleteDataFormat ); }
    
    public void setDataFormats( Set< DataFormat > value )
        { cascadeDeleteDataFormat = value; }
    
    
    // Data layouts are owned per account and removed by the cascade.
    private Set<DataLayout> cascadeDeleteDataLayout = new HashSet< DataLayout >();
    
    
    @OneToMany(
        cascade = CascadeType.REMOVE,
        mappedBy = "account",
        fetch = FetchType.LAZY,
        orphanRemoval = true
    )
    @XmlTransient
    @SerializationTransient
    public Set<DataLayout> getDataLayouts()
        { return( cascadeDeleteDataLayout ); }
    
    public void setDataLayouts( Set< DataLayout > value )
        { cascadeDeleteDataLayout = value; }
        
    
    // Privileges go with the account through the REMOVE cascade.
    private Set<Priv> cascadeDeletePriv = new HashSet< Priv >();
    
    
    @OneToMany(
        cascade = CascadeType.REMOVE,
        mappedBy = "account",
        fetch = FetchType.LAZY,
        orphanRemoval = true
    )
    @XmlTransient
    @SerializationTransient
    public Set<Priv> getPrivs()
        { return( cascadeDeletePriv ); }
    
    public void setPrivs( Set< Priv > value )
        { cascadeDeletePriv = value; }
    
    
    // Device claims start as an empty set and are deleted with the account.
    private Set< DevClaim > cascadeDeleteDevClaim = new HashSet< DevClaim >();
    
    
    @OneToMany(
        cascade = CascadeType.REMOVE,
        mappedBy = "account",
        fetch = FetchType.LAZY,
        orphanRemoval = true
    )
    @XmlTransient
    @SerializationTransient
    public Set<DevClaim> getDevClaims()
        { return( cascadeDeleteDevClaim ); }
    
    public void setDevClaims( Set< DevClaim > value )
        { cascadeDeleteDevClaim = value; }
    
    
    // Schedules are removed along with the owning account.
    private Set< Sched > cascadeDeleteSched = new HashSet< Sched >();
    
    
    @OneToMany(
        cascade = CascadeType.REMOVE,
        mappedBy = "account",
        fetch = FetchType.LAZY,
        orphanRemoval = true
    )
    @XmlTransient
    @SerializationTransient
    public Set<Sched> getScheds()
        { return( cascadeDeleteSched ); }
    
    public void setScheds( Set< Sched > value )
        { cascadeDeleteSched = value; }
    // Sites follow the same inverse, lazy, delete-cascading mapping.
    private Set< Site > cascadeDeleteSite = new HashSet< Site >();
    
    
    @OneToMany(
        cascade = CascadeType.REMOVE,
        mappedBy = "account",
        fetch = FetchType.LAZY,
        orphanRemoval = true
    )
    @XmlTransient
    @SerializationTransient
    public Set< Site > getSites()
        { return( cascadeDeleteSite ); }
    
    
    public void setSites( Set< Site > value )
        { cascadeDeleteSite = value; }
    

    // Starts null, like the earlier uninitialised cascade sets, until a setter or the provider
    // assigns it.
    private Set< DevDataTemplate > cascadeDeleteDevDataTemplate;
    
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings("unchecked")
    @OneToMany(
                cascade = CascadeType.REMOVE,
                mappedBy = "account",
                fetch = FetchType.LAZY,
                orphanRemoval = true
    )
    public Set<DevDataTemplate> getDevDataTemplates()
        { return( cascadeDeleteDevDataTemplate ); }
    
    public void setDevDataTemplates( Set< DevDataTemplate > value )
        { cascadeDeleteDevDataTemplate = value; }
    
    
    // Locations are owned per account and deleted with it; null on a fresh instance.
    private Set< Loc > cascadeDeleteLoc;
    
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings( "unchecked" )
    @OneToMany(
        cascade = CascadeType.REMOVE,
        mappedBy = "account",
        fetch = FetchType.LAZY,
        orphanRemoval = true
    )
    public Set<Loc> getLocs()
        { return( cascadeDeleteLoc ); }
    
    public void setLocs( Set< Loc > value )
        { cascadeDeleteLoc = value; }
    
    
    // Credential-holder types cascade on account delete.
    private Set< CredHolderType > cascadeDeleteCredHolderType;
    
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings( "unchecked" )
    @OneToMany(
        cascade = CascadeType.REMOVE,
        mappedBy = "account",
        fetch = FetchType.LAZY,
        orphanRemoval = true
    )
    public Set<CredHolderType> getCredHolderTypes()
        { return( cascadeDeleteCredHolderType ); }
    
    public void setCredHolderTypes( Set< CredHolderType > value )
        { cascadeDeleteCredHolderType = value; }
    
    
    // Node records point back through their account field and are removed with the account.
    private Set< Node > cascadeDeleteNode;
    
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings( "unchecked" )
    @OneToMany(
        cascade = CascadeType.REMOVE,
        mappedBy = "account",
        fetch = FetchType.LAZY,
        orphanRemoval = true
    )
    public Set<Node> getNodes()
        { return( cascadeDeleteNode ); }
    
    
    public void setNodes( Set< Node > value )
        { cascadeDeleteNode = value; }
    
    
    // General configuration rows are deleted along with the account.
    private Set< GeneralConfig > cascadeDeleteGeneralConfig;
    
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings( "unchecked" )
    @OneToMany(
        cascade = CascadeType.REMOVE,
        mappedBy = "account",
        fetch = FetchType.LAZY,
        orphanRemoval = true
    )
    public Set<GeneralConfig> getGeneralConfigs()
        { return( cascadeDeleteGeneralConfig ); }
    
    public void setGeneralConfigs( Set< GeneralConfig > value )
        { cascadeDeleteGeneralConfig = value; }
    
    // Visitor configuration follows the same delete cascade.
    private Set< VisitorConfig > cascadeDeleteVisitorConfig;
    
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings( "unchecked" )
    @OneToMany(
        cascade = CascadeType.REMOVE,
        mappedBy = "account",
        fetch = FetchType.LAZY,
        orphanRemoval = true
    )
    public Set<VisitorConfig> getVisitorConfigs()
        { return( cascadeDeleteVisitorConfig ); }
    
    public void setVisitorConfigs( Set< VisitorConfig > value )
        { cascadeDeleteVisitorConfig = value; }
    
    
    // Credential designs are owned per account and deleted with it.
    private Set< CredDesign > cascadeDeleteCredDesign;
    
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings( "unchecked" )
    @OneToMany(
        cascade = CascadeType.REMOVE,
        mappedBy = "account",
        fetch = FetchType.LAZY,
        orphanRemoval = true
    )
    public Set<CredDesign> getCredDesigns()
        { return( cascadeDeleteCredDesign ); }
    
    public void setCredDesigns( Set< CredDesign > value )
        { cascadeDeleteCredDesign = value; }
    
    
    // Map views are removed when their account is deleted.
    private Set< MapView > cascadeDeleteMapView;
    
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings( "unchecked" )
    @OneToMany(
        cascade = CascadeType.REMOVE,
        mappedBy = "account",
        fetch = FetchType.LAZY,
        orphanRemoval = true
    )
    public Set<MapView> getMapViews()
        { return( cascadeDeleteMapView ); }
    
    public void setMapViews( Set< MapView > value )
        { cascadeDeleteMapView = value; }
    
    
    // External account records link back through their account field and are deleted with it.
    private Set< ExternalAccount > cascadeDeleteExternalAccount;
    
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings( "unchecked" )
    @OneToMany(
        cascade = CascadeType.REMOVE,
        mappedBy = "account",
        fetch = FetchType.LAZY,
        orphanRemoval = true
    )
    public Set<ExternalAccount> getExternalAccounts()
        { return( cascadeDeleteExternalAccount ); }
    
    public void setExternalAccounts( Set< ExternalAccount > value )
        { cascadeDeleteExternalAccount = value; }
    
    
    // Encryption keys are owned by the account and removed by the cascade.
    private Set< EncryptionKey > cascadeDeleteEncryptionKey;
    
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings( "unchecked" )
    @OneToMany(
        cascade = CascadeType.REMOVE,
        mappedBy = "account",
        fetch = FetchType.LAZY,
        orphanRemoval = true
    )
    public Set< EncryptionKey > getEncryptionKeys()
    { return( cascadeDeleteEncryptionKey ); }
    
    public void setEncryptionKeys( Set< EncryptionKey > value )
    { cascadeDeleteEncryptionKey = value; }
    
    // Key references have their own set and cascade separately from the keys themselves.
    private Set< EncryptionKeyRef > cascadeDeleteEncryptionKeyRef;
    
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings( "unchecked" )
    @OneToMany(
        cascade = CascadeType.REMOVE,
        mappedBy = "account",
        fetch = FetchType.LAZY,
        orphanRemoval = true
    )
    public Set< EncryptionKeyRef > getEncryptionKeyRefs()
    { return( cascadeDeleteEncryptionKeyRef ); }
    
    public void setEncryptionKeyRefs( Set< EncryptionKeyRef > value )
    { cascadeDeleteEncryptionKeyRef = value; }
    
    
    // Partitions are deleted with the account; null until assigned.
    private Set< Partition > cascadeDeletePartition;
    
    @XmlTransient
    @SerializationTransient
    @SuppressWarnings( "unchecked" )
    @OneToMany(
        cascade = CascadeType.REMOVE,
        mappedBy = "account",
        fetch = FetchType.LAZY,
        orphanRemoval = true
    )
    public Set< Partition > getPartitions()
    { return( cascadeDeletePartition ); }
    
    public void setPartitions( Set< Partition > value )
    { cascadeDeletePartition = value; }
    
    
    // Starts empty; unlike the cascade sets above, this is a many-to-many link with no cascade, so
    // deleting an account never deletes AppCredPrefs records.
    private Set<AppCredPrefs> appCredPrefs_EvtModulePrefs_EvtRestriction_AccountRestriction = new HashSet< AppCredPrefs >();
    
    // This side declares the join table, so it owns the link: adding or removing elements here
    // writes or deletes rows in appcredprefs_account keyed by accounts_unid and appcredprefs_unid.
    // When the account is deleted, Hibernate removes its join rows but leaves the preference
    // entities in place.
    @ManyToMany(
                fetch = FetchType.LAZY
    )
    @JoinTable(
        name = "appcredprefs_account",
        joinColumns =
        {
            @JoinColumn(name = "accounts_unid")
        },
        inverseJoinColumns =
        {
            @JoinColumn(name =  "appcredprefs_unid")
        }
    )
    @XmlTransient
    @SerializationTransient
    public Set< AppCredPrefs > getAppCredPrefs_EvtModulePrefs_EvtRestriction_AccountRestriction()
    { return( this.appCredPrefs_EvtModulePrefs_EvtRestriction_AccountRestriction ); }
    
    // Replacing the set rewrites this account's join rows at the next flush.
    public void setAppCredPrefs_EvtModulePrefs_EvtRestriction_AccountRestriction( Set< AppCredPrefs > value )
    { this.appCredPrefs_EvtModulePrefs_EvtRestriction_AccountRestriction = value; }
    
}
