/*
 * Defines a persistent, XML-serializable template of default device settings, stored with every
 * subtype in a single table whose dev_type column tells the subtypes apart. Most settings come as
 * a value paired with a nullable Boolean apply flag, and several also carry a match flag, so each
 * flag can be unset, true or false independently of its value. Templates form two trees through
 * physicalParent and logicalParent. Each template owns a DevModConfigDataTemplate collection and a
 * set of templated policies, and Devs point back to it through two separate inverse sets. The
 * devType discriminator is guarded by validateDiscriminator, which setDevType consults before it
 * stores a new value.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.Commented;
import z9.om.EnableDisable;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked;
import z9.om.PartitionInheritable;
import z9.om.dev.types.ActuatorDataTemplate;
import z9.om.dev.types.CameraDataTemplate;
import z9.om.dev.types.ControlledAreaDataTemplate;
import z9.om.dev.types.ControllerDataTemplate;
import z9.om.dev.types.CredReaderDataTemplate;
import z9.om.dev.types.CredReaderOutputDataTemplate;
import z9.om.dev.types.DevGroupDataTemplate;
import z9.om.dev.types.DisplayDataTemplate;
import z9.om.dev.types.DoorDataTemplate;
import z9.om.dev.types.ElevatorDataTemplate;
import z9.om.dev.types.ElevatorFloorDataTemplate;
import z9.om.dev.types.ExternalOtherDevDataTemplate;
import z9.om.dev.types.ExternalSystemDevDataTemplate;
import z9.om.dev.types.IntercomDataTemplate;
import z9.om.dev.types.KeypadDataTemplate;
import z9.om.dev.types.KioskDataTemplate;
import z9.om.dev.types.NodeDevDataTemplate;
import z9.om.dev.types.PSMSDataTemplate;
import z9.om.dev.types.SensorDataTemplate;
import z9.om.dev.types.TunnelGatewayDataTemplate;
import z9.om.dev.types.VMSDataTemplate;
import z9.om.loc.Loc;
import z9.om.loc.Located;
import z9.om.loc.TimeZoneLocated;
import z9.om.policy.templated.TemplatedPolicyDataTemplate;
import z9.validation.SafeHtml;
import z9.validation.UniqueDevDataTemplateName;
import z9.validation.UniqueUuid;
import z9.xml.DevDataTemplateRefAdapter;
import z9.xml.LocRefAdapter;

/**
 * Data template for a Dev, providing default values applied upon creation.
 */
@ApiDocumentation("Data template for a Dev. Provides default values applied upon creation.")
@SerializationConditional(exclude="NO_DATA_DEV_DATA_TEMPLATE")
@Entity
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name="dev_type",discriminatorType=DiscriminatorType.STRING)
@UniqueDevDataTemplateName
@UniqueUuid
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="DevDataTemplate",namespace="minotro.com",propOrder={"unid","comments","applyComments","inheritPartition","applyInheritPartition","loc","applyLoc","address","applyAddress","logicalAddress","applyLogicalAddress","enabled","applyEnabled","port","applyPort","speed","applySpeed","devType","devSubType","applyDevSubType","devMod","applyDevMod","devAddrSpace","applyDevAddrSpace","commFamily","applyCommFamily","devPlatform","applyDevPlatform","devModConfig","devUse","applyDevUse","zoneType","applyZoneType","physicalParent","logicalParent","timeZone","applyTimeZone","ignoreDaylightSavings","applyIgnoreDaylightSavings","autoSetName","applyAutoSetName","matchDevMod","matchDevSubType","matchDevPlatform","matchAddress","templatedPolicies","type","matchDevUse","applyTemplatedPolicies","applyLogicalParent","internal","matchLogicalAddress"})
@XmlSeeAlso(value={ActuatorDataTemplate.class,CameraDataTemplate.class,ControlledAreaDataTemplate.class,ControllerDataTemplate.class,CredReaderDataTemplate.class,DevGroupDataTemplate.class,DisplayDataTemplate.class,DoorDataTemplate.class,ElevatorDataTemplate.class,ElevatorFloorDataTemplate.class,ExternalOtherDevDataTemplate.class,ExternalSystemDevDataTemplate.class,KeypadDataTemplate.class,NodeDevDataTemplate.class,PSMSDataTemplate.class,SensorDataTemplate.class,VMSDataTemplate.class,CredReaderOutputDataTemplate.class,IntercomDataTemplate.class,KioskDataTemplate.class,TunnelGatewayDataTemplate.class})
@SerializationOrder(subclassOrder={ActuatorDataTemplate.class,CameraDataTemplate.class,ControlledAreaDataTemplate.class,ControllerDataTemplate.class,CredReaderDataTemplate.class,DevGroupDataTemplate.class,DisplayDataTemplate.class,DoorDataTemplate.class,ElevatorDataTemplate.class,ElevatorFloorDataTemplate.class,ExternalOtherDevDataTemplate.class,ExternalSystemDevDataTemplate.class,KeypadDataTemplate.class,NodeDevDataTemplate.class,PSMSDataTemplate.class,SensorDataTemplate.class,VMSDataTemplate.class,CredReaderOutputDataTemplate.class,IntercomDataTemplate.class,KioskDataTemplate.class,TunnelGatewayDataTemplate.class},propOrder={"created", "version", "createdBy", "lastModified", "lastModifiedBy", "tag", "uuid", "partition", "account", "name", "node", "unid", "comments", "applyComments", "inheritPartition", "applyInheritPartition", "loc" , "applyLoc" , "address", "applyAddress", "logicalAddress", "applyLogicalAddress", "enabled", "applyEnabled", "port", "applyPort", "speed", "applySpeed", "devType", "devSubType", "applyDevSubType", "devMod", "applyDevMod", "devAddrSpace", "applyDevAddrSpace", "commFamily", "applyCommFamily", "devPlatform", "applyDevPlatform", "devModConfig", "devUse", "applyDevUse", "zoneType", "applyZoneType", "physicalParent","logicalParent","timeZone", "applyTimeZone", "ignoreDaylightSavings", "applyIgnoreDaylightSavings", "autoSetName", "applyAutoSetName", "matchDevMod", "matchDevSubType", "matchDevPlatform","matchAddress","physicalChildren","logicalChildren","templatedPolicies","type","matchDevUse","applyTemplatedPolicies","applyLogicalParent","internal","matchLogicalAddress"})
public class DevDataTemplate extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked implements z9.om.IntUnique,PartitionInheritable,Located,TimeZoneLocated,Commented,EnableDisable
{
  // Because the @Id annotation sits on getUnid rather than on a field, the persistence provider
  // uses property access. It reads and writes every field below through its getter and setter, so
  // logic placed in a setter also runs when an entity is loaded.
  private java.lang.Integer unid;
  private DevDataTemplateType type;
  private java.lang.String comments;
  // Each apply flag is a nullable Boolean paired with the value declared just above it. Null, true
  // and false are three distinct states, and none of them is given a default here.
  private java.lang.Boolean applyComments;
  private java.lang.Boolean inheritPartition;
  private java.lang.Boolean applyInheritPartition;
  private Loc loc;
  private java.lang.Boolean applyLoc;
  private java.lang.String address;
  private java.lang.Boolean applyAddress;
  // Match flags follow the same pattern as apply flags. They are nullable Booleans held separately
  // from their value, and only some settings have one.
  private java.lang.Boolean matchAddress;
  private java.lang.Integer logicalAddress;
  private java.lang.Boolean applyLogicalAddress;
  private java.lang.Boolean matchLogicalAddress;
  // enabled is the only setting held as a primitive. It starts false and can never be null, unlike
  // its applyEnabled flag.
  private boolean enabled;
  private java.lang.Boolean applyEnabled;
  private java.lang.Integer port;
  private java.lang.Boolean applyPort;
  private java.lang.Integer speed;
  private java.lang.Boolean applySpeed;
  private DevType devType;
  private DevSubType devSubType;
  private java.lang.Boolean applyDevSubType;
  private java.lang.Boolean matchDevSubType;
  private DevMod devMod;
  private java.lang.Boolean applyDevMod;
  private java.lang.Boolean matchDevMod;
  private DevAddrSpace devAddrSpace;
  private java.lang.Boolean applyDevAddrSpace;
  private CommFamily commFamily;
  private java.lang.Boolean applyCommFamily;
  private DevPlatform devPlatform;
  private java.lang.Boolean applyDevPlatform;
  private java.lang.Boolean matchDevPlatform;
  // Every collection starts as an empty HashSet, so a freshly built template never returns null
  // from these getters, and setDevModConfig can call isEmpty without a null check. Passing null to
  // one of the collection setters removes that guarantee.
  private java.util.Set<DevModConfigDataTemplate> devModConfigSet=new java.util.HashSet<>();
  private DevUse devUse;
  private java.lang.Boolean applyDevUse;
  private java.lang.Boolean matchDevUse;
  private ZoneType zoneType;
  private java.lang.Boolean applyZoneType;
  // Both parent links are owning many-to-one sides. The child sets declared below are their
  // inverse views.
  private DevDataTemplate physicalParent;
  private DevDataTemplate logicalParent;
  private java.lang.Boolean applyLogicalParent;
  private java.util.Set<DevDataTemplate> physicalChildren=new java.util.HashSet<>();
  private java.util.Set<DevDataTemplate> logicalChildren=new java.util.HashSet<>();
  private java.lang.String timeZone;
  private java.lang.Boolean applyTimeZone;
  private java.lang.Boolean ignoreDaylightSavings;
  private java.lang.Boolean applyIgnoreDaylightSavings;
  private java.lang.Boolean autoSetName;
  private java.lang.Boolean applyAutoSetName;
  private java.util.Set<Dev> devs=new java.util.HashSet<>();
  private java.util.Set<Dev> devsWithSecondary=new java.util.HashSet<>();
  private java.util.Set<TemplatedPolicyDataTemplate> templatedPolicies=new java.util.HashSet<>();
  private java.lang.Boolean applyTemplatedPolicies;
  private java.lang.Boolean internal;

  // No-argument constructor used by JPA and JAXB. devType stays null until it is set, even though
  // the column and the validation constraint both require it.
  public DevDataTemplate()
  {}

  // Assigns the field directly and does not consult validateDiscriminator. The value given here
  // becomes the one that setDevType's exception message reports as required.
  protected DevDataTemplate(DevType devType)
  {
    this.devType=devType;
  }

  // Generated by the provider with the AUTO strategy, so it is null until the template is first
  // persisted. It is written as an XML attribute.
  @ApiDocumentation("Unique ID.")
  @Override
  @Id @GeneratedValue(strategy=GenerationType.AUTO) @XmlAttribute
  public java.lang.Integer getUnid()
  {
    return unid;
  }

  @Override
  public void setUnid(java.lang.Integer unid)
  {
    this.unid=unid;
  }

  @ApiDocumentation("Classification indicating which properties are being templated.")
  @XmlAttribute
  public DevDataTemplateType getType()
  {
    return type;
  }

  public void setType(DevDataTemplateType type)
  {
    this.type=type;
  }

  // Returns true for every value, so setDevType on this class accepts any devType. An overriding
  // method that returns false makes setDevType throw DiscriminatorMismatchException instead of
  // storing the value.
  protected boolean validateDiscriminator(DevType devType)
  {
    return true;
  }

  // Limited to 500 characters, both by Bean Validation and by the column length, and also checked
  // by @SafeHtml. A null value passes both constraints.
  @ApiDocumentation("See Dev.comments.")
  @Override
  @XmlAttribute
  @SafeHtml
  @Size(min=0,max=500)
  @Column(length=500)
  public java.lang.String getComments()
  {
    return comments;
  }

  @Override
  public void setComments(java.lang.String comments)
  {
    this.comments = comments;
  }

  // Owning side of the physical tree. When marshalled, the value goes through
  // DevDataTemplateRefAdapter rather than being written as a nested template.
  @ApiDocumentation("Physical parent template.")
  @ManyToOne
  @XmlJavaTypeAdapter(DevDataTemplateRefAdapter.class)
  public DevDataTemplate getPhysicalParent()
  {
    return physicalParent;
  }

  // Only this link is persisted, because physicalChildren is the inverse side. The parent's
  // in-memory physicalChildren set is not updated here and stays stale until the caller adds the
  // child or the parent is reloaded.
  public void setPhysicalParent(DevDataTemplate parent)
  {
    this.physicalParent=parent;
  }

  // Owning side of the logical tree, converted through the same reference adapter as
  // physicalParent.
  @ApiDocumentation("See Dev.logicalParent.")
  @ManyToOne
  @XmlJavaTypeAdapter(DevDataTemplateRefAdapter.class)
  public DevDataTemplate getLogicalParent()
  {
    return logicalParent;
  }

  public void setLogicalParent(DevDataTemplate logicalParent)
  {
    this.logicalParent=logicalParent;
  }

  @ApiDocumentation("Whether to apply logicalParent.")
  @XmlAttribute
  public java.lang.Boolean getApplyLogicalParent()
  {
    return applyLogicalParent;
  }

  public void setApplyLogicalParent(java.lang.Boolean applyLogicalParent)
  {
    this.applyLogicalParent=applyLogicalParent;
  }

  // REMOVE cascades down the tree. Each child's own physicalChildren cascade too, so removing
  // template A whose child B has child C removes all three. The set is excluded from XML.
  @OneToMany(mappedBy="physicalParent",cascade={CascadeType.REMOVE})
  @XmlTransient
  public java.util.Set<DevDataTemplate> getPhysicalChildren()
  {
    return physicalChildren;
  }

  public void setPhysicalChildren(java.util.Set<DevDataTemplate> physicalChildren)
  {
    this.physicalChildren=physicalChildren;
  }

  // This mapping has no cascade, so removing a template does not remove its logical children.
  // Adding a template to this set alone does not persist the link; setLogicalParent on the child
  // does.
  @OneToMany(mappedBy="logicalParent")
  @XmlTransient
  public java.util.Set<DevDataTemplate> getLogicalChildren()
  {
    return logicalChildren;
  }

  public void setLogicalChildren(java.util.Set<DevDataTemplate> logicalChildren)
  {
    this.logicalChildren=logicalChildren;
  }

  // Carries an exclusion condition, NO_DATA_UNUSED, in addition to the class-level one, so it can
  // be left out of serialized output independently of the other settings.
  @ApiDocumentation("See Dev.inheritPartition.")
  @Override
  @SerializationConditional(exclude="NO_DATA_UNUSED")
  @XmlAttribute
  public java.lang.Boolean getInheritPartition()
  {
    return inheritPartition;
  }

  @Override
  public void setInheritPartition(java.lang.Boolean inheritPartition)
  {
    this.inheritPartition=inheritPartition;
  }

  // Fetched lazily, so the value may be an uninitialised proxy until it is first accessed. In XML
  // the location is converted through LocRefAdapter.
  @ApiDocumentation("See Dev.loc.")
  @Override
  @ManyToOne(fetch=FetchType.LAZY)
  @XmlJavaTypeAdapter(LocRefAdapter.class)
  public Loc getLoc()
  {
    return loc;
  }

  @Override
  public void setLoc(Loc loc)
  {
    this.loc=loc;
  }

  // At most 255 characters. Null is valid because the size constraint ignores null.
  @ApiDocumentation("See Dev.address.")
  @XmlAttribute
  @Size(min=0,max=255)
  public java.lang.String getAddress()
  {
    return address;
  }

  public void setAddress(java.lang.String address)
  {
    this.address = address;
  }

  // Must be 0 or greater when present. Null passes, so a template can leave logicalAddress unset.
  @ApiDocumentation("See Dev.logicalAddress.")
  @Min(0)
  @XmlAttribute
  public java.lang.Integer getLogicalAddress()
  {
    return logicalAddress;
  }

  public void setLogicalAddress(java.lang.Integer logicalAddress)
  {
    this.logicalAddress = logicalAddress;
  }

  // Port 0 is accepted because the minimum is 0. Null also passes.
  @ApiDocumentation("See Dev.port.")
  @Min(0)
  @XmlAttribute
  public java.lang.Integer getPort()
  {
    return port;
  }

  public void setPort(java.lang.Integer port)
  {
    this.port = port;
  }

  // The minimum is 1, so a speed of 0 fails validation while null passes.
  @ApiDocumentation("See Dev.speed.")
  @Min(1)
  @XmlAttribute
  public java.lang.Integer getSpeed()
  {
    return speed;
  }

  public void setSpeed(java.lang.Integer speed)
  {
    this.speed = speed;
  }

  // Required both by Bean Validation and by the non-null column. A null value assigned through
  // setDevType is rejected only when the entity is validated or flushed.
  @ApiDocumentation("Device type (discriminator).")
  @NotNull
  @Column(nullable=false)
  @ExplicitDiscriminator
  @XmlAttribute
  public DevType getDevType()
  {
    return devType;
  }

  public void setDevType(DevType devType)
  {
    // The check is skipped for null, so null is always stored. For an instance of class C whose
    // current devType is A, a rejected value B throws with "Cannot change devType of C to B. C
    // devType must be A." and leaves devType as A.
    if(devType!=null&&!validateDiscriminator(devType))
      throw new DiscriminatorMismatchException("Cannot change devType of "+this.getClass().getSimpleName()+" to "+devType+". "+this.getClass().getSimpleName()+" devType must be "+this.devType+".");
    // Reached only after the discriminator check passes or the value is null.
    this.devType = devType;
  }

  @ApiDocumentation("See Dev.devSubType.")
  @XmlAttribute
  public DevSubType getDevSubType()
  {
    return devSubType;
  }

  public void setDevSubType(DevSubType devSubType)
  {
    this.devSubType = devSubType;
  }

  @ApiDocumentation("See Dev.devMod.")
  @XmlAttribute
  public DevMod getDevMod()
  {
    return devMod;
  }

  public void setDevMod(DevMod devMod)
  {
    this.devMod = devMod;
  }

  @ApiDocumentation("See Dev.devAddrSpace.")
  @XmlAttribute
  public DevAddrSpace getDevAddrSpace()
  {
    return devAddrSpace;
  }

  public void setDevAddrSpace(DevAddrSpace devAddrSpace)
  {
    this.devAddrSpace = devAddrSpace;
  }

  @ApiDocumentation("See Dev.commFamily.")
  @XmlAttribute
  public CommFamily getCommFamily()
  {
    return commFamily;
  }

  public void setCommFamily(CommFamily commFamily)
  {
    this.commFamily = commFamily;
  }

  @ApiDocumentation("See Dev.devPlatform.")
  @XmlAttribute
  public DevPlatform getDevPlatform()
  {
    return devPlatform;
  }

  public void setDevPlatform(DevPlatform devPlatform)
  {
    this.devPlatform = devPlatform;
  }

  // Cascade ALL with orphanRemoval ties each config's lifecycle to this template. excluded=false
  // means a change to the collection increments the template's version. The raw set is hidden from
  // XML and serialization and is exposed instead through getDevModConfig.
  @XmlTransient
  @javax.persistence.OneToMany(cascade={javax.persistence.CascadeType.ALL},mappedBy="dev",orphanRemoval=true)
  @org.hibernate.annotations.OptimisticLock(excluded=false)
  @z9.meta.annotations.SerializationTransient
  public java.util.Set<DevModConfigDataTemplate> getDevModConfigSet()
  {
    return devModConfigSet;
  }

  public void setDevModConfigSet(java.util.Set<DevModConfigDataTemplate> value)
  {
    devModConfigSet=value;
  }

  // Not mapped; it presents the collection as a single optional value.
  @Transient
  public DevModConfigDataTemplate getDevModConfig()
  {
    // An empty set yields null. With one entry, that entry is returned. If a caller has put more
    // than one entry in the set through setDevModConfigSet, the one returned depends on the set's
    // iteration order.
    return devModConfigSet.isEmpty()?null:devModConfigSet.iterator().next();
  }

  public void setDevModConfig(DevModConfigDataTemplate value)
  {
    // Clearing removes every earlier config. Under orphanRemoval those configs are deleted at
    // flush, so replacing the config never leaves an old row attached.
    if(!devModConfigSet.isEmpty())
      devModConfigSet.clear();

    // Passing null just leaves the set empty, which makes getDevModConfig return null.
    if(value!=null)
    {
      // Because the collection is mappedBy "dev", the config side owns the link. Without this
      // back-reference the stored config row would not point at this template.
      value.setDev(this);
      devModConfigSet.add(value);
    }
  }

  @ApiDocumentation("See Dev.devUse.")
  @XmlAttribute
  public DevUse getDevUse()
  {
    return devUse;
  }

  public void setDevUse(DevUse devUse)
  {
    this.devUse=devUse;
  }

  @ApiDocumentation("See Dev.zoneType.")
  @XmlAttribute
  public ZoneType getZoneType()
  {
    return zoneType;
  }

  public void setZoneType(ZoneType zoneType)
  {
    this.zoneType=zoneType;
  }

  // At most 255 characters. No format check is applied to the zone text here.
  @Override
  @ApiDocumentation("See Dev.timeZone.")
  @XmlAttribute
  @Size(min=0,max=255)
  public java.lang.String getTimeZone()
  {
    return timeZone;
  }

  @Override
  public void setTimeZone(java.lang.String timeZone)
  {
    this.timeZone=timeZone;
  }

  @ApiDocumentation("See Dev.ignoreDaylightSavings.")
  @XmlAttribute
  public java.lang.Boolean getIgnoreDaylightSavings()
  {
    return ignoreDaylightSavings;
  }

  public void setIgnoreDaylightSavings(java.lang.Boolean ignoreDaylightSavings)
  {
    this.ignoreDaylightSavings=ignoreDaylightSavings;
  }

  // Returns the primitive, so it reports false rather than null for a template that never set it.
  @ApiDocumentation("See Dev.enabled.")
  @Override
  @XmlAttribute
  public boolean getEnabled()
  {
    return enabled;
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    this.enabled=enabled;
  }

  @ApiDocumentation("See Dev.autoSetName.")
  @XmlAttribute
  public java.lang.Boolean getAutoSetName()
  {
    return autoSetName;
  }

  public void setAutoSetName(java.lang.Boolean autoSetName)
  {
    this.autoSetName=autoSetName;
  }

  // Marked transient for persistence, XML and serialization alike. On this class it always returns
  // null and holds no state.
  @Transient
  @XmlTransient
  @z9.meta.annotations.SerializationTransient
  public DevConfigDataTemplate getDevConfig()
  {
    return null;
  }

  // The apply and match accessors below only store and return their flag. They never read or
  // change the paired value.
  @ApiDocumentation("Whether to apply comments.")
  @XmlAttribute
  public java.lang.Boolean getApplyComments()
  {
    return applyComments;
  }

  public void setApplyComments(java.lang.Boolean applyComments)
  {
    this.applyComments=applyComments;
  }

  @ApiDocumentation("Whether to apply inheritPartition.")
  @XmlAttribute
  public java.lang.Boolean getApplyInheritPartition()
  {
    return applyInheritPartition;
  }

  public void setApplyInheritPartition(java.lang.Boolean applyInheritPartition)
  {
    this.applyInheritPartition=applyInheritPartition;
  }

  @ApiDocumentation("Whether to apply loc.")
  @XmlAttribute
  public java.lang.Boolean getApplyLoc()
  {
    return applyLoc;
  }

  public void setApplyLoc(java.lang.Boolean applyLoc)
  {
    this.applyLoc=applyLoc;
  }

  @ApiDocumentation("Whether to apply address.")
  @XmlAttribute
  public java.lang.Boolean getApplyAddress()
  {
    return applyAddress;
  }

  public void setApplyAddress(java.lang.Boolean applyAddress)
  {
    this.applyAddress=applyAddress;
  }

  @ApiDocumentation("Whether to match on address.")
  @XmlAttribute
  public java.lang.Boolean getMatchAddress()
  {
    return matchAddress;
  }

  public void setMatchAddress(java.lang.Boolean matchAddress)
  {
    this.matchAddress=matchAddress;
  }

  @ApiDocumentation("Whether to apply logicalAddress.")
  @XmlAttribute
  public java.lang.Boolean getApplyLogicalAddress()
  {
    return applyLogicalAddress;
  }

  public void setApplyLogicalAddress(java.lang.Boolean applyLogicalAddress)
  {
    this.applyLogicalAddress=applyLogicalAddress;
  }

  @ApiDocumentation("Whether to match on logicalAddress.")
  @XmlAttribute
  public java.lang.Boolean getMatchLogicalAddress()
  {
    return matchLogicalAddress;
  }

  public void setMatchLogicalAddress(java.lang.Boolean matchLogicalAddress)
  {
    this.matchLogicalAddress=matchLogicalAddress;
  }

  @ApiDocumentation("Whether to apply enabled.")
  @XmlAttribute
  public java.lang.Boolean getApplyEnabled()
  {
    return applyEnabled;
  }

  public void setApplyEnabled(java.lang.Boolean applyEnabled)
  {
    this.applyEnabled=applyEnabled;
  }

  @ApiDocumentation("Whether to apply port.")
  @XmlAttribute
  public java.lang.Boolean getApplyPort()
  {
    return applyPort;
  }

  public void setApplyPort(java.lang.Boolean applyPort)
  {
    this.applyPort=applyPort;
  }

  @ApiDocumentation("Whether to apply speed.")
  @XmlAttribute
  public java.lang.Boolean getApplySpeed()
  {
    return applySpeed;
  }

  public void setApplySpeed(java.lang.Boolean applySpeed)
  {
    this.applySpeed=applySpeed;
  }

  @ApiDocumentation("Whether to apply devSubType.")
  @XmlAttribute
  public java.lang.Boolean getApplyDevSubType()
  {
    return applyDevSubType;
  }

  public void setApplyDevSubType(java.lang.Boolean applyDevSubType)
  {
    this.applyDevSubType=applyDevSubType;
  }

  @ApiDocumentation("Whether to apply devMod.")
  @XmlAttribute
  public java.lang.Boolean getApplyDevMod()
  {
    return applyDevMod;
  }

  public void setApplyDevMod(java.lang.Boolean applyDevMod)
  {
    this.applyDevMod=applyDevMod;
  }

  @ApiDocumentation("Whether to apply devAddrSpace.")
  @XmlAttribute
  public java.lang.Boolean getApplyDevAddrSpace()
  {
    return applyDevAddrSpace;
  }

  public void setApplyDevAddrSpace(java.lang.Boolean applyDevAddrSpace)
  {
    this.applyDevAddrSpace=applyDevAddrSpace;
  }

  @ApiDocumentation("Whether to apply commFamily.")
  @XmlAttribute
  public java.lang.Boolean getApplyCommFamily()
  {
    return applyCommFamily;
  }

  public void setApplyCommFamily(java.lang.Boolean applyCommFamily)
  {
    this.applyCommFamily=applyCommFamily;
  }

  @ApiDocumentation("Whether to apply devPlatform.")
  @XmlAttribute
  public java.lang.Boolean getApplyDevPlatform()
  {
    return applyDevPlatform;
  }

  public void setApplyDevPlatform(java.lang.Boolean applyDevPlatform)
  {
    this.applyDevPlatform=applyDevPlatform;
  }

  @ApiDocumentation("Whether to apply devUse.")
  @XmlAttribute
  public java.lang.Boolean getApplyDevUse()
  {
    return applyDevUse;
  }

  public void setApplyDevUse(java.lang.Boolean applyDevUse)
  {
    this.applyDevUse=applyDevUse;
  }

  @ApiDocumentation("Whether to match on devUse.")
  @XmlAttribute
  public java.lang.Boolean getMatchDevUse()
  {
    return matchDevUse;
  }

  public void setMatchDevUse(java.lang.Boolean matchDevUse)
  {
    this.matchDevUse=matchDevUse;
  }

  @ApiDocumentation("Whether to apply zoneType.")
  @XmlAttribute
  public java.lang.Boolean getApplyZoneType()
  {
    return applyZoneType;
  }

  public void setApplyZoneType(java.lang.Boolean applyZoneType)
  {
    this.applyZoneType=applyZoneType;
  }

  @ApiDocumentation("Whether to apply timeZone.")
  @XmlAttribute
  public java.lang.Boolean getApplyTimeZone()
  {
    return applyTimeZone;
  }

  public void setApplyTimeZone(java.lang.Boolean applyTimeZone)
  {
    this.applyTimeZone=applyTimeZone;
  }

  @ApiDocumentation("Whether to apply ignoreDaylightSavings.")
  @XmlAttribute
  public java.lang.Boolean getApplyIgnoreDaylightSavings()
  {
    return applyIgnoreDaylightSavings;
  }

  public void setApplyIgnoreDaylightSavings(java.lang.Boolean applyIgnoreDaylightSavings)
  {
    this.applyIgnoreDaylightSavings=applyIgnoreDaylightSavings;
  }

  @ApiDocumentation("Whether to apply autoSetName.")
  @XmlAttribute
  public java.lang.Boolean getApplyAutoSetName()
  {
    return applyAutoSetName;
  }

  public void setApplyAutoSetName(java.lang.Boolean applyAutoSetName)
  {
    this.applyAutoSetName=applyAutoSetName;
  }

  @ApiDocumentation("Whether to match on devSubType.")
  @XmlAttribute
  public java.lang.Boolean getMatchDevSubType()
  {
    return matchDevSubType;
  }

  public void setMatchDevSubType(java.lang.Boolean matchDevSubType)
  {
    this.matchDevSubType=matchDevSubType;
  }

  @ApiDocumentation("Whether to match on devMod.")
  @XmlAttribute
  public java.lang.Boolean getMatchDevMod()
  {
    return matchDevMod;
  }

  public void setMatchDevMod(java.lang.Boolean matchDevMod)
  {
    this.matchDevMod=matchDevMod;
  }

  @ApiDocumentation("Whether to match on devPlatform.")
  @XmlAttribute
  public java.lang.Boolean getMatchDevPlatform()
  {
    return matchDevPlatform;
  }

  public void setMatchDevPlatform(java.lang.Boolean matchDevPlatform)
  {
    this.matchDevPlatform=matchDevPlatform;
  }

  // Policies are owned through their ownerDev link, with cascade ALL and orphanRemoval. A policy
  // removed from this set is deleted at flush, and any change to the set increments this
  // template's version.
  @ApiDocumentation("TemplatedPolicyDataTemplate owned by this DevDataTemplate.")
  @OneToMany(mappedBy="ownerDev",cascade=CascadeType.ALL,orphanRemoval=true)
  @OptimisticLock(excluded=false)
  public java.util.Set<TemplatedPolicyDataTemplate> getTemplatedPolicies()
  {
    return templatedPolicies;
  }

  // Replaces the set reference as a whole. Each policy's ownerDev must still point at this
  // template for the relation to be stored.
  public void setTemplatedPolicies(java.util.Set<TemplatedPolicyDataTemplate> templatedPolicies)
  {
    this.templatedPolicies=templatedPolicies;
  }

  @ApiDocumentation("Whether to apply templatedPolicies.")
  @XmlAttribute
  public java.lang.Boolean getApplyTemplatedPolicies()
  {
    return applyTemplatedPolicies;
  }

  public void setApplyTemplatedPolicies(java.lang.Boolean applyTemplatedPolicies)
  {
    this.applyTemplatedPolicies=applyTemplatedPolicies;
  }

  @ApiDocumentation("Whether this is an internal (system-managed) template.")
  @XmlAttribute
  public java.lang.Boolean getInternal()
  {
    return internal;
  }

  public void setInternal(java.lang.Boolean internal)
  {
    this.internal=internal;
  }

  // Inverse view of Dev.devDataTemplate, loaded lazily and hidden from XML and serialization. The
  // cascade covers PERSIST only, so saving this template also saves new Devs in the set, but
  // removing the template does not remove them.
  @OneToMany(mappedBy="devDataTemplate",fetch=FetchType.LAZY,cascade=CascadeType.PERSIST)
  @XmlTransient
  @SerializationTransient
  public java.util.Set<Dev> getDevs()
  {
    return devs;
  }

  public void setDevs(java.util.Set<Dev> devs)
  {
    this.devs=devs;
  }

  // Inverse view of Dev.secondaryDevDataTemplate, with the same lazy loading, PERSIST-only cascade
  // and serialization exclusions as devs. A Dev can appear in both sets when it references this
  // template in both roles.
  @OneToMany(mappedBy="secondaryDevDataTemplate",fetch=FetchType.LAZY,cascade=CascadeType.PERSIST)
  @XmlTransient
  @SerializationTransient
  public java.util.Set<Dev> getDevsWithSecondary()
  {
    return devsWithSecondary;
  }

  public void setDevsWithSecondary(java.util.Set<Dev> devsWithSecondary)
  {
    this.devsWithSecondary=devsWithSecondary;
  }
}
