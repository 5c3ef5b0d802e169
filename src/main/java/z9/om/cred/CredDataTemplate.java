/*
 * Persists and serializes a credential data template: a named set of default credential values,
 * each paired with a nullable Boolean apply flag or with an embedded object recording whether or
 * how that value is applied. The class is a JPA entity using property access, since its mapping
 * annotations sit on the getters, and a JAXB root whose element order is fixed by propOrder. The
 * accessors marked @Override implement CredOrCredDataTemplate and the other listed interfaces, so
 * shared code can work with a template through them. Every accessor is a plain field read or
 * write, with no checks in code.
 */
package z9.om.cred;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.validator.constraints.NotBlank;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.om.Commented;
import z9.om.EffectiveExpires;
import z9.om.EnableDisable;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.om.cred.design.CredDesign;
import z9.om.cred.priv.CredPrivBinding_CredDataTemplate;
import z9.om.cred.priv.CredPrivExclusion_CredDataTemplate;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.cred.priv.DoorAccessModifiers_DataTemplateApplication;
import z9.om.cred.priv.PrivType;
import z9.om.credholder.Dept;
import z9.om.credholder.Org;
import z9.om.custom.CustomData;
import z9.om.custom.CustomDataTemplateApplication;
import z9.validation.SafeHtml;
import z9.xml.CredDesignRefAdapter;
import z9.xml.CredTemplateRefAdapter;
import z9.xml.CredTypeRefAdapter;
import z9.xml.DeptRefAdapter;
import z9.xml.OrgRefAdapter;

/**
 * NONSTRICT_READ_WRITE updates the second-level cache after commit without locking, so another
 * session may briefly read a stale template. Each name in propOrder must match a property of this
 * class, and JAXB rejects the class when a mapped property is missing from the list, so add or
 * remove a property in both places.
 */
@ApiDocumentation("A data template for a credential.  Provides default values to be applied upon creation, "
		+ "as well as possibly later if the credential data template is updated.")
@SerializationConditional(exclude = "NO_PSIA")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "CredDataTemplate", namespace = "minotro.com")
@XmlType(name = "CredDataTemplate", namespace = "minotro.com",
	propOrder = { "unid",
		"name",
		"allowedPrivTypes",

		"enabled",
		"applyEnabled",

		"effective",
		"applyEffective",

		"expires",
		"applyExpires",

		"credTemplate",
		"applyCredTemplate",

		"credType",
		"applyCredType",

		"lifecycle",
		"applyLifecycle",

		"org",
		"applyOrg",

		"dept",
		"applyDept",

		"comments",
		"applyComments",

		"doorAccessModifiers",
		"doorAccessModifiers_DataTemplateApplication",

		"privBindings",
		"applyPrivBindings",

		"privExclusions",
		"applyPrivExclusions",

		"customData",
		"customDataTemplateApplication",

		"credDesign",
		"applyCredDesign", })
public class CredDataTemplate extends Versioned_ChangeTracked_Partitioned_NodeLinked
	implements IntUnique,
		Commented,
		EffectiveExpires,
		Named,
		EnableDisable,
		CredOrCredDataTemplate
{
	// Integer rather than int, so an unsaved template has a null key until the generator assigns
	// one on persist.
	private Integer unid;
	private String name;
	// Collections and embeddables start non-null, so a new template persists and serializes as
	// empty rather than null; each setter stores the reference it is given.
	private Set<PrivType> allowedPrivTypes = new HashSet<>();

	// Each default value is followed by its apply flag; as a Boolean object each flag has three
	// states (null, true, false), and this class gives null no meaning of its own.
	private CredTemplate credTemplate;
	private Boolean applyCredTemplate;

	private CredType credType;
	private Boolean applyCredType;

	private CredLifecycle lifecycle;
	private Boolean applyLifecycle;

	private Org org;
	private Boolean applyOrg;

	private Dept dept;
	private Boolean applyDept;

	// A primitive, so a new template starts with false and can never be null, unlike its apply
	// flag.
	private boolean enabled;
	private Boolean applyEnabled;

	private Date effective;
	private Boolean applyEffective;

	private Date expires;
	private Boolean applyExpires;

	private String comments;
	private Boolean applyComments;

	// These two embeddables pair up the way a value pairs with its apply flag; both are stored as
	// columns of this entity's own table.
	private DoorAccessModifiers doorAccessModifiers = new DoorAccessModifiers();
	private DoorAccessModifiers_DataTemplateApplication doorAccessModifiers_DataTemplateApplication = new DoorAccessModifiers_DataTemplateApplication();

	private Set<CredPrivBinding_CredDataTemplate> privBindings = new HashSet<>();
	private Boolean applyPrivBindings;

	private Set<CredPrivExclusion_CredDataTemplate> privExclusions = new HashSet<>();
	private Boolean applyPrivExclusions;

	// Same pairing as the door access modifiers: the custom values, plus an embedded object saying
	// whether or how to apply them.
	private CustomData customData = new CustomData();
	private CustomDataTemplateApplication customDataTemplateApplication = new CustomDataTemplateApplication();
	
	private CredDesign credDesign;
	private Boolean applyCredDesign;

	// @NotBlank and the non-null column both reject a missing name, and @Size caps it at 255
	// characters.
	@ApiDocumentation("Name.")
	@SafeHtml
	@Override
	@NotBlank
	@Column(nullable = false)
	@XmlAttribute
	@Size(min = 0, max = 255)
	public String getName()
	{
		return name;
	}

	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	// Stored in a separate collection table keyed by this template; JPA loads element collections
	// lazily by default, so reading the set after the session closes can fail.
	@ApiDocumentation("Allowed privilege types.")
	@ElementCollection
	public Set<PrivType> getAllowedPrivTypes()
	{
		return allowedPrivTypes;
	}

	public void setAllowedPrivTypes(Set<PrivType> allowedPrivTypes)
	{
		this.allowedPrivTypes = allowedPrivTypes;
	}

	// Putting @Id on this getter makes JPA use property access for the entity, so renaming a
	// getter renames its mapped property and default column.
	@ApiDocumentation("Unique ID.")
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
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

	// Only this many-to-one keeps JPA's default eager fetch; credType, org, dept and credDesign
	// are lazy and need an open session, or an already loaded object, to be read.
	@ApiDocumentation("Credential template.")
	@Override
	@ManyToOne
	@XmlJavaTypeAdapter(CredTemplateRefAdapter.class)
	public CredTemplate getCredTemplate()
	{
		return credTemplate;
	}

	@Override
	public void setCredTemplate(CredTemplate credTemplate)
	{
		this.credTemplate = credTemplate;
	}

	@ApiDocumentation("Credential type.")
	@Override
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(CredTypeRefAdapter.class)
	public CredType getCredType()
	{
		return credType;
	}

	@Override
	public void setCredType(CredType credType)
	{
		this.credType = credType;
	}

	// No @Enumerated is given, so the column form is whatever default or converter the persistence
	// setup applies; JPA's own default for an enum is its ordinal.
	@ApiDocumentation("Credential lifecycle.")
	@Override
	@XmlAttribute
	public CredLifecycle getLifecycle()
	{
		return lifecycle;
	}

	@Override
	public void setLifecycle(CredLifecycle lifecycle)
	{
		this.lifecycle = lifecycle;
	}

	@ApiDocumentation("Organization.")
	@Override
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(OrgRefAdapter.class)
	public Org getOrg()
	{
		return org;
	}

	@Override
	public void setOrg(Org org)
	{
		this.org = org;
	}

	@ApiDocumentation("Department.")
	@Override
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(DeptRefAdapter.class)
	public Dept getDept()
	{
		return dept;
	}

	@Override
	public void setDept(Dept dept)
	{
		this.dept = dept;
	}

	// mappedBy means each binding's credDataTemplate property owns the foreign key, so a new
	// binding must point back to this template to be saved linked. Cascade ALL with orphanRemoval
	// deletes a binding dropped from the set on flush; Hibernate tracks the set it loaded, so
	// change its contents rather than swapping in a new set on a managed entity. With
	// excluded=false, changes to the set count toward this entity's optimistic-lock version.
	@ApiDocumentation("Privilege bindings.")
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "credDataTemplate", orphanRemoval = true)
	@OptimisticLock(excluded = false)
	public Set<CredPrivBinding_CredDataTemplate> getPrivBindings()
	{
		return privBindings;
	}

	public void setPrivBindings(Set<CredPrivBinding_CredDataTemplate> privBindings)
	{
		this.privBindings = privBindings;
	}

	// Mapped like privBindings: each child's credDataTemplate side owns the link, removed children
	// are deleted, and set changes count toward the entity's version.
	@ApiDocumentation("Privilege exclusions.")
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "credDataTemplate", orphanRemoval = true)
	@OptimisticLock(excluded = false)
	public Set<CredPrivExclusion_CredDataTemplate> getPrivExclusions()
	{
		return privExclusions;
	}

	public void setPrivExclusions(Set<CredPrivExclusion_CredDataTemplate> privExclusions)
	{
		this.privExclusions = privExclusions;
	}

	@ApiDocumentation("Enabled.")
	@Override
	@XmlAttribute
	public boolean getEnabled()
	{
		return enabled;
	}

	@Override
	public void setEnabled(final boolean enabled)
	{
		this.enabled = enabled;
	}

	@ApiDocumentation("Effective date.")
	@Override
	@XmlAttribute
	public Date getEffective()
	{
		return effective;
	}

	@Override
	public void setEffective(final Date effective)
	{
		this.effective = effective;
	}

	@ApiDocumentation("Expiration date.")
	@Override
	@XmlAttribute
	public Date getExpires()
	{
		return expires;
	}

	@Override
	public void setExpires(final Date expires)
	{
		this.expires = expires;
	}

	// @Size and the column length are both 500; change them together so text that passes
	// validation still fits the column.
	@ApiDocumentation("Comments.")
	@SafeHtml
	@Override
	@XmlAttribute
	@Size(min = 0, max = 500)
	@Column(length = 500)
	public String getComments()
	{
		return comments;
	}

	@Override
	public void setComments(String comments)
	{
		this.comments = comments;
	}

	@ApiDocumentation("Custom data.")
	@Override
	@Embedded
	public CustomData getCustomData()
	{
		return customData;
	}

	@Override
	public void setCustomData(CustomData customData)
	{
		this.customData = customData;
	}

	// Each apply getter returns the raw flag, so null comes back as null, not false, and callers
	// must handle it.
	@ApiDocumentation("Whether to apply property: enabled.")
	@XmlAttribute
	public Boolean getApplyEnabled()
	{
		return applyEnabled;
	}

	public void setApplyEnabled(Boolean applyEnabled)
	{
		this.applyEnabled = applyEnabled;
	}

	@ApiDocumentation("Whether to apply property: effective.")
	@XmlAttribute
	public Boolean getApplyEffective()
	{
		return applyEffective;
	}

	public void setApplyEffective(Boolean applyEffective)
	{
		this.applyEffective = applyEffective;
	}

	@ApiDocumentation("Whether to apply property: expires.")
	@XmlAttribute
	public Boolean getApplyExpires()
	{
		return applyExpires;
	}

	public void setApplyExpires(Boolean applyExpires)
	{
		this.applyExpires = applyExpires;
	}

	@ApiDocumentation("Whether to apply property: credTemplate.")
	@XmlAttribute
	public Boolean getApplyCredTemplate()
	{
		return applyCredTemplate;
	}

	public void setApplyCredTemplate(Boolean applyCredTemplate)
	{
		this.applyCredTemplate = applyCredTemplate;
	}

	@ApiDocumentation("Whether to apply property: credType.")
	@XmlAttribute
	public Boolean getApplyCredType()
	{
		return applyCredType;
	}

	public void setApplyCredType(Boolean applyCredType)
	{
		this.applyCredType = applyCredType;
	}

	@ApiDocumentation("Whether to apply property: lifecycle.")
	@XmlAttribute
	public Boolean getApplyLifecycle()
	{
		return applyLifecycle;
	}

	public void setApplyLifecycle(Boolean applyLifecycle)
	{
		this.applyLifecycle = applyLifecycle;
	}

	@ApiDocumentation("Whether to apply property: org.")
	@XmlAttribute
	public Boolean getApplyOrg()
	{
		return applyOrg;
	}

	public void setApplyOrg(Boolean applyOrg)
	{
		this.applyOrg = applyOrg;
	}

	@ApiDocumentation("Whether to apply property: dept.")
	@XmlAttribute
	public Boolean getApplyDept()
	{
		return applyDept;
	}

	public void setApplyDept(Boolean applyDept)
	{
		this.applyDept = applyDept;
	}

	@ApiDocumentation("Whether to apply property: comments.")
	@XmlAttribute
	public Boolean getApplyComments()
	{
		return applyComments;
	}

	public void setApplyComments(Boolean applyComments)
	{
		this.applyComments = applyComments;
	}

	@ApiDocumentation("Whether to apply property: privBindings.")
	@XmlAttribute
	public Boolean getApplyPrivBindings()
	{
		return applyPrivBindings;
	}

	public void setApplyPrivBindings(Boolean applyPrivBindings)
	{
		this.applyPrivBindings = applyPrivBindings;
	}

	@ApiDocumentation("Whether to apply property: privExclusions.")
	@XmlAttribute
	public Boolean getApplyPrivExclusions()
	{
		return applyPrivExclusions;
	}

	public void setApplyPrivExclusions(Boolean applyPrivExclusions)
	{
		this.applyPrivExclusions = applyPrivExclusions;
	}

	@ApiDocumentation("Whether or how to apply property: customData.")
	@Embedded
	public CustomDataTemplateApplication getCustomDataTemplateApplication()
	{
		return customDataTemplateApplication;
	}

	public void setCustomDataTemplateApplication(CustomDataTemplateApplication customDataTemplateApplication)
	{
		this.customDataTemplateApplication = customDataTemplateApplication;
	}

	// The overrides give the embeddable's emergency and firstCredUnlock properties their own
	// column names in this table; its other properties keep their default names.
	@ApiDocumentation("Door access modifiers.")
	@Override
	@Embedded
	@AttributeOverrides({
		@AttributeOverride(name = "emergency", column = @Column(name = "doorAccessModEmergency")),
		@AttributeOverride(name = "firstCredUnlock", column = @Column(name = "doorAccessModFirstCredUnlock"))
	})
	public DoorAccessModifiers getDoorAccessModifiers()
	{
		return doorAccessModifiers;
	}

	@Override
	public void setDoorAccessModifiers(DoorAccessModifiers doorAccessModifiers)
	{
		this.doorAccessModifiers = doorAccessModifiers;
	}

	@ApiDocumentation("Whether or how to apply property: doorAccessModifiers.")
	@Embedded
	public DoorAccessModifiers_DataTemplateApplication getDoorAccessModifiers_DataTemplateApplication()
	{
		return doorAccessModifiers_DataTemplateApplication;
	}

	public void setDoorAccessModifiers_DataTemplateApplication(DoorAccessModifiers_DataTemplateApplication value)
	{
		this.doorAccessModifiers_DataTemplateApplication = value;
	}
	
	@ApiDocumentation("Card design.")
	@Override
	@ManyToOne(fetch = FetchType.LAZY)
	@XmlJavaTypeAdapter(CredDesignRefAdapter.class)
	public CredDesign getCredDesign()
	{
		return this.credDesign;
	}

	@Override
	public void setCredDesign(CredDesign credDesign)
	{
		this.credDesign = credDesign;
	}

	@ApiDocumentation("Whether to apply property: credDesign.")
	@XmlAttribute
	public Boolean getApplyCredDesign()
	{
		return applyCredDesign;
	}

	public void setApplyCredDesign(Boolean applyCredDesign)
	{
		this.applyCredDesign = applyCredDesign;
	}
}
