/*
 * Maps one device of any kind to a single database table and to XML. The class is a JPA entity
 * using single-table inheritance, with the string column dev_type telling the listed subclasses
 * apart, so they all share the columns declared here. Mapping, validation and serialization rules
 * sit as annotations on the getters, so the persistence provider reads and writes every value
 * through these accessors. Most members are plain properties, but a few carry logic: the address
 * getter never returns null, the MAC setter can force lower case, and the devType setter lets a
 * subclass refuse a change. The model configuration is kept as a set of at most one element,
 * setNameAuto builds a name from the parent and the type text, and COM ports are looked up by
 * address. The long tail of sets links this device to preference, report, policy, command and
 * directive rows through join tables, one per role, each keyed by devs_unid.
 */
package z9.om.dev;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Transient;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.OptimisticLock;

import z9.db.DbFacade;
import z9.meta.DiscriminatorMismatchException;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationNotNull;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.AutoNamed;
import z9.om.Commented;
import z9.om.EnableDisable;
import z9.om.IntUnique;
import z9.om.Labelable;
import z9.om.Named_Versioned_ChangeTracked_Partitioned_NodeLinked_ExternalSystemLinkedAndIdentified;
import z9.om.PartitionInheritable;
import z9.om.PropInheritanceType;
import z9.om.Site;
import z9.om.SiteLinked;
import z9.om.command.KeypadCommand;
import z9.om.command.KeypadSequence;
import z9.om.cred.priv.CredPrivBinding;
import z9.om.cred.priv.KeypadCommandPrivElement;
import z9.om.credholder.CredHolderPrivBinding;
import z9.om.customscreen.StorageLockerStatusWidget;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Camera;
import z9.om.dev.types.CameraSubject;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Controller;
import z9.om.dev.types.CredReader;
import z9.om.dev.types.CredReaderOutput;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.Display;
import z9.om.dev.types.Door;
import z9.om.dev.types.Elevator;
import z9.om.dev.types.ElevatorFloor;
import z9.om.dev.types.ExternalOtherDev;
import z9.om.dev.types.ExternalSystemDev;
import z9.om.dev.types.Intercom;
import z9.om.dev.types.Keypad;
import z9.om.dev.types.Kiosk;
import z9.om.dev.types.NodeDev;
import z9.om.dev.types.PSMS;
import z9.om.dev.types.Sensor;
import z9.om.dev.types.TunnelGateway;
import z9.om.dev.types.VMS;
import z9.om.directive.Directive;
import z9.om.loc.GPSBounded;
import z9.om.loc.GPSExtent;
import z9.om.loc.GPSLoc;
import z9.om.loc.Loc;
import z9.om.loc.Located;
import z9.om.loc.StreetAddr;
import z9.om.loc.StreetAddrLocated;
import z9.om.loc.TimeZoneLocated;
import z9.om.map.MapViewDevReference;
import z9.om.policy.CameraSnapshotPolicyAction;
import z9.om.policy.CredReaderDisplayPolicyAssertion;
import z9.om.policy.DevActionPolicyAction;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.DevAspectStatePolicyCondition;
import z9.om.policy.ElevatorFloorAccessPolicyAssertion;
import z9.om.policy.EvtPolicyAction;
import z9.om.policy.EvtPolicyTrigger;
import z9.om.policy.Policy;
import z9.om.policy.templated.TemplatedPolicy;
import z9.om.report.AuditReportParams;
import z9.om.report.DevCredReportParams;
import z9.om.report.DevReportParams;
import z9.om.report.DevStateReportParams;
import z9.om.report.EvtReportParams;
import z9.om.report.IncidentReportParams;
import z9.om.report.StorageLockerUsageReportParams;
import z9.om.ui.prefs.AppCredPrefs;
import z9.presentation.StringFormatter;
import z9.util.NullSafe;
import z9.validation.AccountLinked_Customer;
import z9.validation.CredReaderCommTypeNoConflict;
import z9.validation.DevAddrNoUrlFormat;
import z9.validation.DevAddrUnique;
import z9.validation.DevAddrValid;
import z9.validation.DevExternalIdUnique;
import z9.validation.DevLogicalAddrUnique;
import z9.validation.DevLogicalAddrValid;
import z9.validation.DevLogicalParentValid;
import z9.validation.DevMaxDevUsePerLogicalParent;
import z9.validation.DevModValid;
import z9.validation.DevNameUnique;
import z9.validation.DevPhysicalParentValid;
import z9.validation.DevPlatformValid;
import z9.validation.DevPortValid;
import z9.validation.DevSpeedValid;
import z9.validation.DevSubTypeValid;
import z9.validation.DevUseValid;
import z9.validation.MacAddress;
import z9.validation.MercuryBuiltInMonitor;
import z9.validation.MercuryDownstream485NoConflict;
import z9.validation.NoLeadingOrTrailingWhitespace;
import z9.validation.NonAutoNamedMax;
import z9.validation.SafeHtml;
import z9.validation.UniqueSerialNum;
import z9.validation.UniqueUuid;
import z9.xml.ControlledAreaRefAdapter;
import z9.xml.DevDataTemplateRefAdapter;
import z9.xml.DevRefAdapter;
import z9.xml.LocRefAdapter;
import z9.xml.SiteRefAdapter;

/**
 * Base class for a device - a hardware (or in some cases software, or virtual)
 * component within the system, arranged in a physical and logical hierarchy.
 */
@ApiDocumentation(
  "Base class for a device - a hardware (or in some cases software, or virtual) component within " +
  "the system, arranged in a physical and logical hierarchy."
)
@Community
@CredReaderCommTypeNoConflict
@MercuryDownstream485NoConflict
@MercuryBuiltInMonitor
@NonAutoNamedMax
@DevSubTypeValid
@DevModValid
@DevPlatformValid
@DevUseValid
@DevAddrValid
@DevAddrNoUrlFormat
@DevAddrUnique
@DevNameUnique
@DevPortValid
@DevSpeedValid
@DevLogicalAddrValid
@DevLogicalAddrUnique
@DevLogicalParentValid
@DevPhysicalParentValid
@DevMaxDevUsePerLogicalParent
@DevExternalIdUnique
@AccountLinked_Customer
@UniqueUuid
@UniqueSerialNum
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(
  name = "dev_type",
  discriminatorType = DiscriminatorType.STRING
)
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(
  name = "Dev",
  namespace = "vendor.example",
  propOrder =
    {
      "unid",
      "comments",
      "inheritPartition",
      "loc",
      "GPSLoc",
      "GPSExtent",
      "streetAddr",
      "address",
      "logicalAddress",
      "macAddress",
      "serialNum",
      "enabled",
      "port",
      "speed",
      "devType",
      "externalDevTypeText",
      "externalDevTypeId",
      "devSubType",
      "devMod",
      "devAddrSpace",
      "commFamily",
      "devPlatform",
      "externalDevModText",
      "externalDevModId",
      "devModConfig",
      "devUse",
      "zoneType",
      "physicalParent",
      "logicalParent",
      "controlledArea",
      "inheritanceType_Loc",
      "inheritanceType_Partition",
      "inheritanceType_GPS",
      "inheritanceType_StreetAddr",
      "inheritanceType_TimeZone",
      "timeZone",
      "ignoreDaylightSavings",
      "autoSetName",
      "devDataTemplate",
      "secondaryDevDataTemplate",
      "templatedPolicies",
      "applyDevDataTemplate",
      "applySecondaryDevDataTemplate",
      "site",
      "devLicenses",
      "labels",
      "comPorts"
    }
)
@XmlSeeAlso({
  // Listing the subclasses here makes JAXB bind them together with Dev, so a property typed as Dev
  // can be written and read back as its concrete subclass. The same classes appear in the same
  // order in subclassOrder below, so adding a device subclass means touching both lists.
  Actuator.class,
  Camera.class,
  ControlledArea.class,
  Controller.class,
  CredReader.class,
  DevGroup.class,
  Display.class,
  Door.class,
  Elevator.class,
  ElevatorFloor.class,
  ExternalOtherDev.class,
  ExternalSystemDev.class,
  Keypad.class,
  NodeDev.class,
  PSMS.class,
  Sensor.class,
  VMS.class,
  CredReaderOutput.class,
  Intercom.class,
  Kiosk.class,
  TunnelGateway.class
})
@SerializationOrder(
  subclassOrder = {
    Actuator.class,
    Camera.class,
    ControlledArea.class,
    Controller.class,
    CredReader.class,
    DevGroup.class,
    Display.class,
    Door.class,
    Elevator.class,
    ElevatorFloor.class,
    ExternalOtherDev.class,
    ExternalSystemDev.class,
    Keypad.class,
    NodeDev.class,
    PSMS.class,
    Sensor.class,
    VMS.class,
    CredReaderOutput.class,
    Intercom.class,
    Kiosk.class,
    TunnelGateway.class
  },
  propOrder = {
    "version",
    "created",
    "createdBy",
    "lastModified",
    "lastModifiedBy",
    "tag",
    "uuid",
    "partition",
    "account",
    "name",
    "node",
    "externalSystem",
    "externalId",
    "unid",
    "comments",
    "inheritPartition",
    "loc",
    "GPSLoc",
    "GPSExtent",
    "streetAddr",
    "address",
    "logicalAddress",
    "macAddress",
    "serialNum",
    "enabled",
    "port",
    "speed",
    "devType",
    "externalDevTypeText",
    "externalDevTypeId",
    "devSubType",
    "devMod",
    "devAddrSpace",
    "commFamily",
    "devPlatform",
    "externalDevModText",
    "externalDevModId",
    "devModConfig",
    "devUse",
    "zoneType",
    "physicalParent",
    "logicalParent",
    "controlledArea",
    "inheritanceType_Loc",
    "inheritanceType_Partition",
    "inheritanceType_GPS",
    "inheritanceType_StreetAddr",
    "inheritanceType_TimeZone",
    "timeZone",
    "ignoreDaylightSavings",
    "autoSetName",
    "logicalChildren",
    "physicalChildren",
    "devDataTemplate",
    "policies",
    "templatedPolicies",
    "secondaryDevDataTemplate",
    "applyDevDataTemplate",
    "applySecondaryDevDataTemplate",
    "site",
    "devLicenses",
    "labels",
    "comPorts"
  }
)

public class Dev
  extends Named_Versioned_ChangeTracked_Partitioned_NodeLinked_ExternalSystemLinkedAndIdentified
  implements
    IntUnique,
    PartitionInheritable,
    Located,
    GPSBounded,
    StreetAddrLocated,
    TimeZoneLocated,
    Commented,
    EnableDisable,
    DevOrEvtDevRef,
    AutoNamed,
    SiteLinked,
    Labelable
{
  // PERSISTED
  private Integer unid;

  /**
   * Comments.
   */
  private String comments;

  /**
   * If true, inherit the Partition.
   */
  private Boolean inheritPartition;

  /**
   * The location of this device.
   */
  private Loc loc;

  /**
   * The GPS location of this device.
   */
  private GPSLoc gpsLoc;

  /**
   * The GPS extent of this device (makes the most sense for controlled area devices, for example).
   */
  private GPSExtent gpsExtent;

  /**
   * The street address of this device.
   */
  private StreetAddr streetAddr;

  /**
   * The hardware/network address of this device.
   */
  private String address;

  /**
   * Logical address, if different from physical address.
   */
  private Integer logicalAddress;

  /**
   * MAC address (if applicable).
   */
  private String macAddress;

  /**
   * Serial number
   */
  private String serialNum;

  /**
   * true if the device is enabled, false if disabled.
   */
  private boolean enabled;

  /**
   * Port number. For network-connected devices, this is generally a TCP port. For serially-connected devices, this
   * is often a polling address.
   */
  private Integer port;

  /**
   * Connection speed. Generally for serially-connected devices.
   */
  private Integer speed;

  /**
   * Device type.
   */
  private DevType devType;

  /**
   * For external devices, a text description of the type.
   */
  private String externalDevTypeText;

  /**
   * For external devices, a machine-readable device type identifier.
   */
  private String externalDevTypeId;

  /**
   * Device sub-type.
   */
  private DevSubType devSubType;

  /**
   * Device model.
   */
  private DevMod devMod;

  /**
   * Device address space.
   */
  private DevAddrSpace devAddrSpace;

  /**
   * Communications family: network, serial, etc.
   */
  private CommFamily commFamily;

  /**
   * Device platform.
   */
  private DevPlatform devPlatform;

  /**
   * If devMod is EXTERNAL, a text description of the model.
   */
  private String externalDevModText;

  /**
   * If devMod is EXTERNAL, a machine-readable model identifier.
   */
  private String externalDevModId;

  /**
   * Device-model-specific configuration, held as a set with at most one element.
   */
  private Set<DevModConfig> devModConfigSet = new HashSet<>();

  /**
   * The use/function/role of the device, typically with respect to the logical parent.
   */
  private DevUse devUse;

  // Zone type of the device, written as an XML attribute. Unlike location, partition, GPS, street
  // address and time zone, it has no matching inheritance-type property in this class.
  private ZoneType zoneType;

  /**
   * physical parent device.
   */
  private Dev physicalParent;

  /**
   * logical parent device.
   */
  private Dev logicalParent;

  /**
   * Physical children devices.
   */
  private Set<Dev> physicalChildren = new HashSet<>();

  /**
   * Logical children devices.
   */
  private Set<Dev> logicalChildren = new HashSet<>();

  /**
   * The controlled area for this device.
   */
  private ControlledArea controlledArea;

  /**
   * Property inheritance type for the device's location.
   */
  private PropInheritanceType inheritanceType_Loc;

  /**
   * Property inheritance type for the device's partition.
   */
  private PropInheritanceType inheritanceType_Partition;

  /**
   * Property inheritance type for the device's GPS location.
   */
  private PropInheritanceType inheritanceType_GPS;

  /**
   * Property inheritance type for the device's street address.
   */
  private PropInheritanceType inheritanceType_StreetAddr;

  /**
   * Property inheritance type for the device's time zone.
   */
  private PropInheritanceType inheritanceType_TimeZone;

  /**
   * Time zone the device is in.
   */
  private String timeZone;

  /**
   * Whether to ignore daylight savings.
   */
  private Boolean ignoreDaylightSavings;

  /**
   * Whether to automatically set the name property based on things such as physical/logical parent, DevType,
   * DevSubType, DevUse, etc.
   */
  private Boolean autoSetName;

  /**
   * The data template applied to this device. When the template changes, the device is updated.
   */
  private DevDataTemplate devDataTemplate;

  /**
   * Whether to apply devDataTemplate. If null, then treated as true.
   */
  private Boolean applyDevDataTemplate;

  /**
   * A secondary data template applied to this device. When the template changes, the device is updated.
   */
  private DevDataTemplate secondaryDevDataTemplate;

  /**
   * Whether to apply secondaryDevDataTemplate. If null, then treated as true.
   */
  private Boolean applySecondaryDevDataTemplate;

  /**
   * The site for this Dev.
   */
  private Site site;

  /**
   * Policies.
   */
  private Set<Policy> policies = new HashSet<>();

  /**
   * Templated policies.
   */
  private Set<TemplatedPolicy> templatedPolicies = new HashSet<>();

  // Licenses owned by this device. The collection is mapped from the DevLicense side by its
  // ownerDev field with cascade ALL and orphan removal, so a license dropped from this set is
  // deleted when the session flushes. It is listed in the XML property order.
  private Set<DevLicense> devLicenses = new HashSet<>();

  /**
   * Labels for categorization, filtering, and semantic (Project-Haystack -style) tagging of this device/point.
   */
  private Set<String> labels = new HashSet<>();

  /**
   * COM port serial settings for this controller.
   */
  private Set<DevComPort> comPorts = new HashSet<>();


  /**
   * Device state.
   */
  private Set<DevStateRecord> devStateRecordSet = new HashSet<>();

  // Holder privilege bindings whose devAsDoorAccessPriv field points at this device. They are
  // loaded lazily, and because of cascade REMOVE, deleting this Dev also deletes every binding
  // that references it through that field.
  private Set<CredHolderPrivBinding> credHolderPrivBindings = new HashSet<>();

  // Counterpart of credHolderPrivBindings for CredPrivBinding, mapped by the same
  // devAsDoorAccessPriv field name and removed together with the device in the same way.
  private Set<CredPrivBinding> credPrivBindings = new HashSet<>();

  // Widgets whose dev field points here. The cascade is PERSIST only, so saving the device saves
  // new widgets added to this set, but deleting the device does not delete them.
  private Set<StorageLockerStatusWidget> storageLockerStatusWidgets = new HashSet<>();

  /**
   * MapView device references.
   */
  private Set<MapViewDevReference> mapViewDevReferences = new HashSet<>();

  /**
   * Apps cred prefs for cred enrollment dev.
   */
  private Set<AppCredPrefs> appCredPrefs_CredEnrollmentDev = new HashSet<>();

  /**
   * Camera subjects where this Dev is the subject.
   */
  private Set<CameraSubject> cameraSubjects_thisDevIsSubject = new HashSet<>();

  /**
   * DevGroups where this Dev is a member.
   */
  private Set<DevGroup> devGroups_thisDevIsMember = new HashSet<>();


  /**
   * No-arg constructor required by JAXB and JPA.
   */
  public Dev() {
  }


  // Lets a subclass fix its devType at construction. The value is assigned straight to the field
  // rather than through setDevType, so validateDiscriminator is not consulted while the subclass
  // object is still being built. A Dev made with the no-arg constructor starts with a null
  // devType.
  protected Dev(
    DevType devType
  ) {
    this.devType = devType;
  }


  // Primary key, generated by the provider with strategy AUTO when the entity is first persisted.
  // Because @Id sits on this getter, JPA uses property access for the entity, which is why the
  // mapping annotations throughout the class are on getters rather than fields. A new Dev reports
  // null here until it is saved.
  @Override

  @ApiDocumentation(
    value = "Unique ID."
  )

  @Community
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @XmlAttribute
  public Integer getUnid() {
    return unid;
  }

  // Called by the provider when it loads a row or assigns the generated key. The identifier of a
  // managed instance is expected to stay fixed once it is set.
  @Override
  public void setUnid(
    Integer value
  ) {
    unid = value;
  }


  // Free-text comments, limited to 500 characters both by bean validation and by the column
  // length, so validation rejects over-long text before the database sees it. In XML the value is
  // an attribute.
  @Override

  @ApiDocumentation(
    value = "Comments."
  )

  @SafeHtml
  @XmlAttribute
  @Size(
    min = 0,
    max = 500
  )
  @Column(length = 500)

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public String getComments(
  ) {
    return comments;
  }

  // Stores the value as given. The size and markup checks declared on the getter run only when the
  // entity is validated, not inside this setter.
  @Override
  public void setComments(
    String value
  ) {
    comments = value;
  }

  /**
   * physical parent device.
   */
  @ApiDocumentation(
    value = "Physical parent device."
  )

  @Community
  @ManyToOne
  @Index(name = "IX__Dev_physicalParent")

  @XmlJavaTypeAdapter(DevRefAdapter.class)

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL
    }
  )
  public Dev getPhysicalParent(
  ) {
    // Eagerly loaded, since @ManyToOne defaults to EAGER; loc, controlledArea and the templates,
    // by contrast, are declared LAZY. The foreign key has the index IX__Dev_physicalParent, and
    // XML writes the parent as a reference through DevRefAdapter rather than as a nested device.
    return physicalParent;
  }

  // Sets only this side of the link. physicalChildren on the parent is mapped by this property, so
  // the database relationship comes from here, while the parent's in-memory children set is left
  // unchanged until it is reloaded or the caller updates it.
  public void setPhysicalParent(
    Dev value
  ) {
    physicalParent = value;
  }

  /**
   * logical parent device.
   */
  @ApiDocumentation(
    value = "Logical parent device."
  )

  @Community
  @ManyToOne
  @Index(name = "IX__Dev_logicalParent")

  @XmlJavaTypeAdapter(DevRefAdapter.class)

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL
    }
  )
  public Dev getLogicalParent(
  ) {
    // Also eager and indexed, here as IX__Dev_logicalParent. setNameAuto prefers this parent's
    // name over the physical parent's when it builds a name.
    return logicalParent;
  }

  // Changing the logical parent does not rename the device by itself; setNameAuto has to be called
  // to rebuild a name that embeds the parent's name.
  public void setLogicalParent(
    Dev value
  ) {
    logicalParent = value;
  }

  /**
   * Physical children devices.
   */
  @ApiDocumentation(
    value = "Physical children devices."
  )

  @Community
  @OneToMany(
    mappedBy = "physicalParent",
    cascade = CascadeType.REMOVE
  )
  @BatchSize(size = 64)

  @XmlTransient

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY
    }
  )
  public Set<Dev> getPhysicalChildren(
  ) {
    // Inverse side of physicalParent, with cascade REMOVE. Removing a device removes its physical
    // children, and since each child carries the same mapping, the removal runs down the whole
    // physical subtree. Children are fetched for up to 64 owners per query, and the set is left
    // out of XML.
    return physicalChildren;
  }

  // Replacing this inverse-side collection does not change any child's physicalParent, so it
  // updates no rows on its own.
  public void setPhysicalChildren(
    Set<Dev> value
  ) {
    physicalChildren = value;
  }

  /**
   * Logical children devices.
   */
  @ApiDocumentation(
    value = "Logical children devices."
  )

  @Community
  @OneToMany(
    mappedBy = "logicalParent"
  )
  @BatchSize(size = 64)

  @XmlTransient

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY
    }
  )
  public Set<Dev> getLogicalChildren(
  ) {
    // Inverse side of logicalParent, with no cascade. Removing a device does not remove its
    // logical children, and nothing here clears their logicalParent. Like physicalChildren, it is
    // batch-loaded 64 owners at a time and left out of XML.
    return logicalChildren;
  }

  // Like setPhysicalChildren, this swaps only the in-memory collection on the inverse side; the
  // children's logicalParent values are unchanged.
  public void setLogicalChildren(
    Set<Dev> value
  ) {
    logicalChildren = value;
  }

  /**
   * The controlled area for this device.
   */
  @ApiDocumentation(
    value = "The controlled area for this device."
  )

  @ManyToOne(
    fetch = FetchType.LAZY
  )

  @XmlJavaTypeAdapter(ControlledAreaRefAdapter.class)

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL
    }
  )
  public ControlledArea getControlledArea(
  ) {
    // Declared LAZY, so on a detached device this may be an uninitialized proxy, and reading its
    // state outside an open session fails. XML writes it as a reference through
    // ControlledAreaRefAdapter.
    return controlledArea;
  }

  public void setControlledArea(
    ControlledArea value
  ) {
    controlledArea = value;
  }

  // A Boolean wrapper, so the value can be true, false or null when never set; it fulfils the
  // PartitionInheritable contract. It is stored separately from inheritanceType_Partition, and
  // nothing in this class relates the two.
  @Override
  @ApiDocumentation(
    value = "If true, inherit the Partition."
  )

  @SerializationConditional(exclude = "NO_DATA_UNUSED")

  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public Boolean getInheritPartition(
  ) {
    return inheritPartition;
  }

  @Override
  public void setInheritPartition(
    Boolean value
  ) {
    inheritPartition = value;
  }

  // Lazily loaded location, written to XML as a reference through LocRefAdapter, so only the
  // location's identity travels with the device.
  @Override
  @ApiDocumentation(
    value = "The location of this device."
  )

  @ManyToOne(
    fetch = FetchType.LAZY
  )

  @XmlJavaTypeAdapter(LocRefAdapter.class)

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL
    }
  )
  public Loc getLoc(
  ) {
    return loc;
  }

  @Override
  public void setLoc(
    Loc value
  ) {
    loc = value;
  }

  // Embedded: the GPS fields are stored as columns of the Dev table itself rather than in a table
  // of their own. With Hibernate, when all embedded columns are null, the loaded device gets a
  // null GPSLoc rather than an empty object.
  @Override
  @ApiDocumentation(
    value = "The GPS location of this device."
  )

  @Embedded

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public GPSLoc getGPSLoc(
  ) {
    return gpsLoc;
  }

  @Override
  public void setGPSLoc(
    GPSLoc value
  ) {
    gpsLoc = value;
  }

  // Also embedded in the Dev row. A null extent likewise comes back as null after a reload,
  // whatever object was assigned before.
  @Override
  @ApiDocumentation(
    value = "The GPS extent of this device (makes the most sense for controlled area devices, for example)."
  )

  @Embedded

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public GPSExtent getGPSExtent(
  ) {
    return gpsExtent;
  }

  @Override
  public void setGPSExtent(
    GPSExtent value
  ) {
    gpsExtent = value;
  }

  // Embedded street address stored inside the Dev row. It is left out under every listed property
  // filter except the full view, the same as the GPS values.
  @Override
  @ApiDocumentation(
    value = "The street address of this device."
  )

  @Embedded

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public StreetAddr getStreetAddr(
  ) {
    return streetAddr;
  }

  @Override
  public void setStreetAddr(
    StreetAddr value
  ) {
    streetAddr = value;
  }

  // The trimmed-whitespace, markup and 255-character checks apply to the value this getter
  // returns, which is never null.
  @Override

  @ApiDocumentation(
    value = "The hardware/network address of this device."
  )

  @Community
  @NoLeadingOrTrailingWhitespace
  @SafeHtml
  @SerializationNotNull
  @XmlAttribute
  @Size(
    min = 0,
    max = 255
  )

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public String getAddress(
  ) {
    // A null field is reported as the empty string, so callers and serializers never see null
    // here. Because the mappings sit on getters, the persistence provider reads this value too, so
    // a device saved with no address stores an empty string instead of NULL.
    if (address == null) {
      return "";
    }

    return address;
  }

  // Stores null unchanged; the conversion to an empty string happens only on reads through
  // getAddress.
  @Override
  public void setAddress(
    String value
  ) {
    address = value;
  }

  // @Min(0) accepts zero and any positive number. Null passes as well, because bean validation
  // treats a null value as valid for @Min.
  @Override
  @ApiDocumentation(
    value = "Logical address, if different from physical address."
  )

  @Community
  @Min(0)
  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public Integer getLogicalAddress(
  ) {
    return logicalAddress;
  }

  @Override
  public void setLogicalAddress(
    Integer value
  ) {
    logicalAddress = value;
  }


  // MAC address, checked by the MacAddress constraint and limited to 255 characters with no
  // leading or trailing whitespace. These checks see the value after any lower-casing done by the
  // setter.
  @ApiDocumentation(
    value = "MAC address (if applicable)."
  )

  @Community
  @NoLeadingOrTrailingWhitespace
  @SafeHtml
  @MacAddress
  @XmlAttribute
  @Size(
    min = 0,
    max = 255
  )

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public String getMacAddress(
  ) {
    return macAddress;
  }

  // Applies optional case folding before storing. Because access goes through properties, this
  // runs for values loaded from the database as well as for values set by callers.
  public void setMacAddress(
    String value
  ) {
    // When the global DbFacade switch is on, every MAC is folded to lower case, so stored values
    // share one case. For example, "AA:BB:CC:DD:EE:FF" is stored as "aa:bb:cc:dd:ee:ff"; with the
    // switch off, the value is kept as typed.
    if (DbFacade.AUTO_LOWERCASE_MAC_ADDRESS) {
      // A null MAC is stored as null; this guard avoids calling toLowerCase on it.
      if (value != null) {
        value = value.toLowerCase();
      }
    }

    macAddress = value;
  }

  // Serial number, up to 255 characters with no leading or trailing whitespace. It is stored as
  // given, with no case folding, unlike the MAC address.
  @ApiDocumentation(
    value = "Serial number"
  )

  @SafeHtml
  @XmlAttribute
  @NoLeadingOrTrailingWhitespace
  @Size(
    min = 0,
    max = 255
  )

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public String getSerialNum(
  ) {
    return serialNum;
  }

  public void setSerialNum(
    String value
  ) {
    serialNum = value;
  }

  // @Min(0) allows port 0. A null port also passes validation, since null is not checked by @Min.
  @ApiDocumentation(
    value = "Port number.  For network-connected devices, this is generally a TCP port.  For serially-connected " +
      "devices, this is often a polling address."
  )

  @Community
  @Min(0)
  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public Integer getPort(
  ) {
    return port;
  }

  public void setPort(
    Integer value
  ) {
    port = value;
  }


  // @Min(1) makes a speed of 0 fail validation while a port of 0 passes. For example, speed 9600
  // is accepted, speed 0 is rejected, and null is accepted.
  @ApiDocumentation(
    value = "Connection speed.  Generally for serially-connected devices."
  )

  @Community
  @Min(1)
  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public Integer getSpeed(
  ) {
    return speed;
  }

  public void setSpeed(
    Integer value
  ) {
    speed = value;
  }


  // Required both by bean validation and by the non-nullable column, so a device without a type
  // cannot be saved even though the setter accepts null.
  @Override
  @ApiDocumentation(
    value = "Device type."
  )

  @Community
  @NotNull
  @Column(nullable = false)
  @ExplicitDiscriminator
  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public DevType getDevType(
  ) {
    return devType;
  }

  @Override
  public void setDevType(
    DevType value
  ) {
    // A null value skips the subclass check and is stored; the @NotNull constraint on the getter
    // reports it later, at validation time.
    if (value != null) {
      // validateDiscriminator is the hook through which a subclass refuses a type that does not
      // fit it; the base version accepts everything. The message quotes the current devType as the
      // required value. For example, class Sub holding type A and asked to take B, when it rejects
      // B, gives "Cannot change devType of Sub to B. Sub devType must be A."
      if (!validateDiscriminator(value)) {
        // Throwing here leaves the existing devType untouched, so a rejected change has no partial
        // effect.
        throw new DiscriminatorMismatchException(
          "Cannot change devType of " + getClass()
            .getSimpleName() + " to " + value + ". " + getClass()
            .getSimpleName() + " devType must be " + devType + ".");
      }
    }

    devType = value;
  }

  // Override point used by setDevType. An override that returns false for a value makes setDevType
  // throw instead of storing it. This base version returns true, so a plain Dev accepts any type.
  protected boolean validateDiscriminator(
    DevType value
  ) {
    return true;
  }

  // Free text describing the type of a device kept outside the system, up to 255 characters and
  // checked for markup. It is not tied to devType by any check on this getter.
  @Override
  @ApiDocumentation(
    value = "For external devices, a text description of the type."
  )

  @SafeHtml
  @XmlAttribute
  @Size(
    min = 0,
    max = 255
  )

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public String getExternalDevTypeText(
  ) {
    return externalDevTypeText;
  }

  @Override
  public void setExternalDevTypeText(
    String value
  ) {
    externalDevTypeText = value;
  }

  // Machine-readable counterpart of externalDevTypeText, with the same 255-character and markup
  // limits.
  @Override
  @ApiDocumentation(
    value = "For external devices, a machine-readable device type identifier."
  )

  @SafeHtml
  @XmlAttribute
  @Size(
    min = 0,
    max = 255
  )

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public String getExternalDevTypeId(
  ) {
    return externalDevTypeId;
  }

  @Override
  public void setExternalDevTypeId(
    String value
  ) {
    externalDevTypeId = value;
  }


  // Sub-type, written as an XML attribute. Its combination with devType is not checked on this
  // getter; only annotations placed on the class as a whole cover the device as one unit.
  @Override
  @ApiDocumentation(
    value = "Device sub-type."
  )

  @Community
  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public DevSubType getDevSubType(
  ) {
    return devSubType;
  }

  @Override
  public void setDevSubType(
    DevSubType value
  ) {
    devSubType = value;
  }


  // Device model. When it is EXTERNAL, the external model text and id fields below describe the
  // actual model.
  @Override
  @ApiDocumentation(
    value = "Device model."
  )

  @Community
  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public DevMod getDevMod(
  ) {
    return devMod;
  }

  @Override
  public void setDevMod(
    DevMod value
  ) {
    devMod = value;
  }


  // Address space of the device, written as an XML attribute. It has no validation annotation on
  // this getter.
  @Override
  @ApiDocumentation(
    value = "Device address space."
  )

  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public DevAddrSpace getDevAddrSpace(
  ) {
    return devAddrSpace;
  }

  @Override
  public void setDevAddrSpace(
    DevAddrSpace value
  ) {
    devAddrSpace = value;
  }


  // Communications family. Unlike most neighbouring properties, it carries no @Override, so it is
  // not part of any interface contract that Dev implements.
  @ApiDocumentation(
    value = "Communications family: network, serial, etc."
  )

  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public CommFamily getCommFamily(
  ) {
    return commFamily;
  }

  public void setCommFamily(
    CommFamily value
  ) {
    commFamily = value;
  }


  // Device platform, an interface property written as an XML attribute and stored as given.
  @Override
  @ApiDocumentation(
    value = "Device platform."
  )

  @Community
  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public DevPlatform getDevPlatform(
  ) {
    return devPlatform;
  }

  @Override
  public void setDevPlatform(
    DevPlatform value
  ) {
    devPlatform = value;
  }


  // Free-text model description, limited to 255 characters and checked for markup like the other
  // external text fields.
  @Override
  @ApiDocumentation(
    value = "If devMod is EXTERNAL, a text description of the model."
  )

  @Community
  @SafeHtml
  @XmlAttribute
  @Size(
    min = 0,
    max = 255
  )

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public String getExternalDevModText(
  ) {
    return externalDevModText;
  }

  @Override
  public void setExternalDevModText(
    String value
  ) {
    externalDevModText = value;
  }

  // Machine-readable model id, limited and checked in the same way as externalDevModText.
  @Override
  @ApiDocumentation(
    value = "If devMod is EXTERNAL, a machine-readable model identifier."
  )

  @Community
  @SafeHtml
  @XmlAttribute
  @Size(
    min = 0,
    max = 255
  )

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public String getExternalDevModId(
  ) {
    return externalDevModId;
  }

  @Override
  public void setExternalDevModId(
    String value
  ) {
    externalDevModId = value;
  }


  // Persistent backing store for getDevModConfig. It is mapped by DevModConfig.dev with cascade
  // ALL and orphan removal, so a config taken out of the set is deleted on flush.
  // @OptimisticLock(excluded = false) makes changes to the set increment the owning Dev's version.
  // XML hides the set and exposes the single devModConfig instead.
  @XmlTransient

  @OneToMany(
    cascade = CascadeType.ALL,
    mappedBy = "dev",
    orphanRemoval = true
  )
  @BatchSize(size = 64)
  @OptimisticLock(excluded = false)

  @SerializationTransient

  public Set<DevModConfig> getDevModConfigSet(
  ) {
    return devModConfigSet;
  }

  // The provider calls this when it loads a device. On a managed entity, Hibernate rejects
  // swapping in a different set instance for an orphan-removal collection at flush, which is why
  // setDevModConfig changes the existing set in place.
  public void setDevModConfigSet(
    Set<DevModConfig> value
  ) {
    devModConfigSet = value;
  }


  // @Transient: this view is not mapped itself; it reads from and writes to devModConfigSet, which
  // carries the persistence.
  @ApiDocumentation(
    value = "Device-model-specific configuration."
  )

  @Community
  @Transient

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public DevModConfig getDevModConfig(
  ) {
    // Returns the only element, or null when the set is empty. If more than one element were put
    // into the set directly, which one comes back would depend on HashSet iteration order.
    return devModConfigSet.isEmpty() ? null : devModConfigSet.iterator()
      .next();
  }

  // Keeps the backing set at zero or one element. This is the path that maintains that rule; the
  // raw set accessor does not.
  public void setDevModConfig(
    DevModConfig devModConfig
  ) {
    // Clears in place rather than assigning a new set, so the provider keeps tracking the same
    // collection and orphan removal deletes the previous config on flush.
    if (!devModConfigSet.isEmpty()) {
      devModConfigSet.clear();
    }

    // Passing null leaves the set empty, which removes any existing config; otherwise the set ends
    // up holding exactly this one element.
    if (devModConfig != null) {
      devModConfigSet.add(devModConfig);
    }
  }


  // Use of the device. The class-level annotations include per-parent use checks, but this getter
  // carries no constraint of its own.
  @Override
  @ApiDocumentation(
    value = "The use/function/role of the device, typically with respect to the logical parent."
  )

  @Community
  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public DevUse getDevUse(
  ) {
    return devUse;
  }

  @Override
  public void setDevUse(
    DevUse value
  ) {
    devUse = value;
  }


  // Interface property for the zone type, stored and returned unchanged.
  @Override
  @ApiDocumentation(
    value = "Zone type."
  )

  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public ZoneType getZoneType(
  ) {
    return zoneType;
  }

  @Override
  public void setZoneType(
    ZoneType value
  ) {
    zoneType = value;
  }


  // Inheritance mode for loc. Nothing in this class reads it; Dev only stores it and writes it as
  // an XML attribute.
  @ApiDocumentation(
    value = "property inheritance type for the device's location"
  )

  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public PropInheritanceType getInheritanceType_Loc(
  ) {
    return inheritanceType_Loc;
  }

  public void setInheritanceType_Loc(
    PropInheritanceType value
  ) {
    inheritanceType_Loc = value;
  }


  // Inheritance mode for the partition, kept apart from the inheritPartition flag; this class
  // never compares or syncs the two.
  @ApiDocumentation(
    value = "property inheritance type for the device's partition"
  )

  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public PropInheritanceType getInheritanceType_Partition(
  ) {
    return inheritanceType_Partition;
  }

  public void setInheritanceType_Partition(
    PropInheritanceType value
  ) {
    inheritanceType_Partition = value;
  }


  // Inheritance mode for both GPS values, gpsLoc and gpsExtent, which share this one setting.
  @ApiDocumentation(
    value = "property inheritance type for the device's GPS location"
  )

  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public PropInheritanceType getInheritanceType_GPS(
  ) {
    return inheritanceType_GPS;
  }

  public void setInheritanceType_GPS(
    PropInheritanceType value
  ) {
    inheritanceType_GPS = value;
  }


  // Inheritance mode for streetAddr, stored as given like the other four inheritance-type
  // properties.
  @ApiDocumentation(
    value = "property inheritance type for the device's street address"
  )

  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public PropInheritanceType getInheritanceType_StreetAddr(
  ) {
    return inheritanceType_StreetAddr;
  }

  public void setInheritanceType_StreetAddr(
    PropInheritanceType value
  ) {
    inheritanceType_StreetAddr = value;
  }


  // Inheritance mode for timeZone, and possibly for ignoreDaylightSavings, which has no mode of
  // its own; nothing in this class links them.
  @ApiDocumentation(
    value = "property inheritance type for the device's time zone."
  )

  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public PropInheritanceType getInheritanceType_TimeZone(
  ) {
    return inheritanceType_TimeZone;
  }

  public void setInheritanceType_TimeZone(
    PropInheritanceType value
  ) {
    inheritanceType_TimeZone = value;
  }


  // Time zone as free text of up to 255 characters. No format check is applied here, so any string
  // that passes the markup check is accepted.
  @Override
  @ApiDocumentation(
    value = "Time zone the device is in."
  )

  @Community
  @SafeHtml
  @XmlAttribute
  @Size(
    min = 0,
    max = 255
  )

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public String getTimeZone(
  ) {
    return timeZone;
  }

  @Override
  public void setTimeZone(
    String value
  ) {
    timeZone = value;
  }


  // A Boolean wrapper, so null is possible alongside true and false, and this getter returns the
  // stored value with no default.
  @ApiDocumentation(
    value = "Whether to ignore daylight savings."
  )

  @Community
  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public Boolean getIgnoreDaylightSavings(
  ) {
    return ignoreDaylightSavings;
  }

  public void setIgnoreDaylightSavings(
    Boolean value
  ) {
    ignoreDaylightSavings = value;
  }


  // Primitive boolean, so a Dev built with the no-arg constructor starts disabled until
  // setEnabled(true) is called.
  @Override
  @ApiDocumentation(
    value = "true if the device is enabled, false if disabled."
  )

  @Community
  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = PropertyFilter.IDENTITY
  )
  public boolean getEnabled(
  ) {
    return enabled;
  }

  @Override
  public void setEnabled(
    boolean value
  ) {
    enabled = value;
  }


  // Three-state flag: true, false or null. setNameAuto does not consult it, so callers check this
  // flag themselves before renaming.
  @Override
  @ApiDocumentation(
    value = "Whether to automatically set the name property based on things such as physical/logical parent, " +
      "DevType, DevSubType, DevUse, etc."
  )

  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public Boolean getAutoSetName(
  ) {
    return autoSetName;
  }

  @Override
  public void setAutoSetName(
    Boolean value
  ) {
    autoSetName = value;
  }


  // Rebuilds the name from the parent's name and the type text, and reports whether the name
  // actually changed so a caller can skip further work when it returns false. For example, a
  // logical parent named "Lobby" and type text "T" give "Lobby - T"; with no parent at all, the
  // name becomes just "T".
  public boolean /* Changed */ setNameAuto(
  ) {
    // The logical parent wins; the physical parent is consulted only when there is no logical
    // parent.
    String parentName = null;
    // If the logical parent exists but its name is null, parentName stays null and the physical
    // parent is not tried, so the result is the bare detail text.
    if (logicalParent != null) {
      parentName = logicalParent.getName();
    } else if (physicalParent != null) {
      parentName = physicalParent.getName();
    }

    // The shared formatter turns type, sub-type and use into text and receives the whole device,
    // so its output can depend on any property of this instance.
    String detail = StringFormatter.INSTANCE.devTypeAndSubTypeAndUseToStr(this);

    String newName;
    if (parentName != null) {
      // The separator is a space, a hyphen and a space between the parent name and the detail.
      newName = parentName + " - " + detail;
    } else {
      newName = detail;
    }

    // Comparing with NullSafe.equals handles a null current name. If the names match, nothing is
    // changed and the method returns false.
    if (NullSafe.equals(
      newName,
      getName()
    )) {
      return false;
    }

    // Reached only when the name differs; the caller then receives true.
    setName(
      newName
    );

    return true;
  }


  /**
   * Null by default; subclasses may override.
   */
  @Transient

  @XmlTransient
  @SerializationTransient
  public DevConfig getDevConfig(
  ) {
    // Not persisted and not serialized. A plain Dev has no config, so callers must allow for null
    // here.
    return null;
  }

  // Values passed to a plain Dev are discarded, so a config set on a base Dev is not kept by it.
  public void setDevConfig(
    DevConfig devConfig
  ) {
    // No-op by default.
  }


  /**
   * Null by default; subclasses may override.
   */
  @Transient

  @XmlTransient
  @SerializationTransient
  public DevCapabilities getDevCapabilities(
  ) {
    // Not persisted or serialized. A plain Dev reports no capabilities, so callers need to handle
    // null.
    return null;
  }


  // Lazily loaded template, written to XML as a reference through DevDataTemplateRefAdapter.
  @ApiDocumentation(
    value = "The data template applied to this device.  When the template changes, the device is updated."
  )

  @ManyToOne(
    fetch = FetchType.LAZY
  )

  @XmlJavaTypeAdapter(DevDataTemplateRefAdapter.class)

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public DevDataTemplate getDevDataTemplate(
  ) {
    return devDataTemplate;
  }

  public void setDevDataTemplate(
    DevDataTemplate value
  ) {
    devDataTemplate = value;
  }


  // Returns the stored value, null included. Nothing in this class maps null to true, so code that
  // reads this flag applies that rule itself.
  @ApiDocumentation(
    value = "Whether to apply devDataTemplate.  If null, then treated as true."
  )

  @SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE")

  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public Boolean getApplyDevDataTemplate(
  ) {
    return applyDevDataTemplate;
  }

  public void setApplyDevDataTemplate(
    Boolean value
  ) {
    applyDevDataTemplate = value;
  }


  // Second template slot, lazy and written as a reference like devDataTemplate, and under the same
  // serialization condition as the two apply flags.
  @ApiDocumentation(
    value =
      "A secondary data template applied to this device.  When the template changes, the device is updated."
  )

  @SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE")

  @ManyToOne(
    fetch = FetchType.LAZY
  )

  @XmlJavaTypeAdapter(DevDataTemplateRefAdapter.class)

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public DevDataTemplate getSecondaryDevDataTemplate(
  ) {
    return secondaryDevDataTemplate;
  }

  public void setSecondaryDevDataTemplate(
    DevDataTemplate value
  ) {
    secondaryDevDataTemplate = value;
  }


  // Returns the raw flag, null included; like applyDevDataTemplate, nothing here treats null as
  // true.
  @ApiDocumentation(
    value = "Whether to apply secondaryDevDataTemplate.  If null, then treated as true."
  )

  @SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE")

  @XmlAttribute

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public Boolean getApplySecondaryDevDataTemplate(
  ) {
    return applySecondaryDevDataTemplate;
  }

  public void setApplySecondaryDevDataTemplate(
    Boolean value
  ) {
    applySecondaryDevDataTemplate = value;
  }


  // Lazily loaded site, written as a reference through SiteRefAdapter. It is excluded under only
  // the IDENTITY filter, so it appears in more views than most other references here.
  @Override
  @ApiDocumentation(
    value = "Site."
  )

  @ManyToOne(
    fetch = FetchType.LAZY
  )

  @XmlJavaTypeAdapter(SiteRefAdapter.class)

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY
    }
  )
  public Site getSite(
  ) {
    return site;
  }

  @Override
  public void setSite(
    Site value
  ) {
    site = value;
  }


  // Templated policies owned through their ownerDev field, with cascade ALL and orphan removal:
  // removing one from this set deletes it on flush, and changes increment this device's version.
  // The set is part of the XML output.
  @OneToMany(
    mappedBy = "ownerDev",
    cascade = CascadeType.ALL,
    orphanRemoval = true
  )
  @BatchSize(size = 64)
  @OptimisticLock(excluded = false)

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public Set<TemplatedPolicy> getTemplatedPolicies(
  ) {
    return templatedPolicies;
  }

  public void setTemplatedPolicies(
    Set<TemplatedPolicy> value
  ) {
    templatedPolicies = value;
  }


  // Same ownership rules as templatedPolicies. Licenses are included in XML but excluded from the
  // serializer that honours @SerializationTransient.
  @OneToMany(
    mappedBy = "ownerDev",
    cascade = CascadeType.ALL,
    orphanRemoval = true
  )
  @BatchSize(size = 64)
  @OptimisticLock(excluded = false)

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )

  @SerializationTransient

  public Set<DevLicense> getDevLicenses(
  ) {
    return devLicenses;
  }


  // Stored in the table dev_label, one row per label, keyed by dev_unid, with the text in the
  // column label of length 36. SUBSELECT fetching loads the labels of every device from the same
  // query in one extra statement. Because this is a Set, adding the same label twice keeps one
  // copy.
  @Override
  @ApiDocumentation(
    value =
      "Labels for categorization, filtering, and semantic (Project-Haystack -style) tagging of this " +
        "device/point."
  )

  @ElementCollection
  @Column(
    name = "label",
    length = 36
  )
  @CollectionTable(
    name = "dev_label",
    joinColumns = @JoinColumn(name = "dev_unid")
  )

  @Fetch(FetchMode.SUBSELECT)

  @BatchSize(size = 64)

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public Set<String> getLabels(
  ) {
    return labels;
  }

  // Replaces the whole label set; element collections are rewritten from the new contents when the
  // session flushes.
  @Override
  public void setLabels(
    Set<String> value
  ) {
    labels = value;
  }


  // Setter paired with getDevLicenses. It appears here rather than next to that getter, but forms
  // the same property.
  public void setDevLicenses(
    Set<DevLicense> value
  ) {
    devLicenses = value;
  }


  // COM port settings whose controller field points at this device, with cascade ALL and orphan
  // removal, so a port dropped from the set is deleted. They are loaded by subselect for all
  // devices from the same query.
  @ApiDocumentation(
    value = "COM port serial settings for this controller."
  )

  @Community
  @OneToMany(
    cascade = CascadeType.ALL,
    mappedBy = "controller",
    orphanRemoval = true
  )
  @OptimisticLock(excluded = false)

  @Fetch(FetchMode.SUBSELECT)

  @BatchSize(size = 64)

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public Set<DevComPort> getComPorts(
  ) {
    return comPorts;
  }

  public void setComPorts(
    Set<DevComPort> value
  ) {
    comPorts = value;
  }


  // Linear search of comPorts for the first port whose serial port address equals the argument
  // exactly, including case and padding. It returns null when nothing matches, when the set is
  // empty, or when the argument is null, since String.equals(null) is false.
  @Transient
  public DevComPort getComPort(
    String serialPortAddress
  ) {
    // HashSet iteration order is unspecified, so if two ports share an address, either one may be
    // returned.
    for (DevComPort cp : comPorts) {
      // The stored address is checked for null first, so ports without an address are skipped
      // instead of throwing.
      if (cp.getSerialPortAddress() != null && cp.getSerialPortAddress()
        .equals(serialPortAddress)) {
        return cp;
      }
    }
    return null;
  }


  // Converts the number with String.valueOf. Port 3 therefore looks for the address "3" exactly,
  // while an address stored as "03" or with a prefix does not match, and -3 becomes "-3".
  @Transient
  public DevComPort getComPortByNumber(
    int portNumber
  ) {
    // normalizing to integer serial port address string
    return getComPort(
      String.valueOf(portNumber)
    );
  }


  // Policies owned through ownerDev, with cascade REMOVE only: deleting the device deletes them,
  // but removing one from this set deletes nothing. The set is left out of XML.
  @OneToMany(
    mappedBy = "ownerDev",
    cascade = CascadeType.REMOVE
  )
  @BatchSize(size = 64)

  @XmlTransient

  @ExcludedByPropertyFilter(
    filters = {
      PropertyFilter.IDENTITY,
      PropertyFilter.MINIMAL,
      PropertyFilter.SUMMARY,
      PropertyFilter.HIERARCHY
    }
  )
  public Set<Policy> getPolicies(
  ) {
    return policies;
  }

  public void setPolicies(
    Set<Policy> value
  ) {
    policies = value;
  }


  // State records mapped by DevStateRecord.dev, with cascade REMOVE and orphan removal: a record
  // taken out of the set is deleted, and all records go when the device does. The set is hidden
  // from XML and from the serializer that honours @SerializationTransient.
  @XmlTransient

  @SerializationTransient

  @OneToMany(cascade = CascadeType.REMOVE, mappedBy = "dev", orphanRemoval = true)
  public Set<DevStateRecord> getDevStateRecordSet(
  ) {
    return devStateRecordSet;
  }

  public void setDevStateRecordSet(
    Set<DevStateRecord> value
  ) {
    devStateRecordSet = value;
  }


  // Returns the live lazy collection. Reading it on a detached device that never loaded it fails
  // outside a session.
  @OneToMany(mappedBy = "devAsDoorAccessPriv", fetch = FetchType.LAZY, cascade = CascadeType.REMOVE)

  @XmlTransient

  @SerializationTransient

  public Set<CredHolderPrivBinding> getCredHolderPrivBindings(
  ) {
    return credHolderPrivBindings;
  }

  public void setCredHolderPrivBindings(
    Set<CredHolderPrivBinding> value
  ) {
    credHolderPrivBindings = value;
  }


  // Lazy, removed along with the device, and hidden from XML, matching the holder bindings above.
  @OneToMany(mappedBy = "devAsDoorAccessPriv", fetch = FetchType.LAZY, cascade = CascadeType.REMOVE)

  @XmlTransient

  @SerializationTransient

  public Set<CredPrivBinding> getCredPrivBindings(
  ) {
    return credPrivBindings;
  }

  public void setCredPrivBindings(
    Set<CredPrivBinding> value
  ) {
    credPrivBindings = value;
  }


  // Inverse side mapped by the widget's dev field, so adding a widget here without setting that
  // field records no link.
  @OneToMany(mappedBy = "dev", fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)

  @XmlTransient

  @SerializationTransient

  public Set<StorageLockerStatusWidget> getStorageLockerStatusWidgets(
  ) {
    return storageLockerStatusWidgets;
  }

  public void setStorageLockerStatusWidgets(
    Set<StorageLockerStatusWidget> value
  ) {
    storageLockerStatusWidgets = value;
  }


  // Map view references mapped by their dev field, with cascade PERSIST and REMOVE: new references
  // are saved with the device, and all of them are deleted when it is deleted. Removing one from
  // the set alone deletes nothing.
  @OneToMany(mappedBy = "dev", fetch = FetchType.LAZY, cascade = {CascadeType.PERSIST, CascadeType.REMOVE})

  @XmlTransient

  @SerializationTransient

  public Set<MapViewDevReference> getMapViewDevReferences(
  ) {
    return mapViewDevReferences;
  }

  public void setMapViewDevReferences(
    Set<MapViewDevReference> value
  ) {
    mapViewDevReferences = value;
  }


  // Preferences whose credEnrollmentDev field points at this device. The cascade is PERSIST only,
  // so deleting the device leaves those preferences in place.
  @OneToMany(mappedBy = "credEnrollmentDev", fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)

  @XmlTransient

  @SerializationTransient
  public Set<AppCredPrefs> getAppCredPrefs_CredEnrollmentDev(
  ) {
    return appCredPrefs_CredEnrollmentDev;
  }

  public void setAppCredPrefs_CredEnrollmentDev(
    Set<AppCredPrefs> value
  ) {
    appCredPrefs_CredEnrollmentDev = value;
  }


  // Camera subjects whose dev field points here, lazily loaded. Only persist cascades, so these
  // rows outlive the device.
  @OneToMany(mappedBy = "dev", fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)

  @XmlTransient

  @SerializationTransient

  public Set<CameraSubject> getCameraSubjects_thisDevIsSubject(
  ) {
    return cameraSubjects_thisDevIsSubject;
  }

  public void setCameraSubjects_thisDevIsSubject(
    Set<CameraSubject> cameraSubjects_thisDevIsSubject
  ) {
    this.cameraSubjects_thisDevIsSubject = cameraSubjects_thisDevIsSubject;
  }


  // Inverse side of the members collection on DevGroup. Membership is written from the group's
  // side, so adding a group to this set alone creates no join row.
  @ManyToMany(mappedBy = "members", fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)

  @XmlTransient

  @SerializationTransient

  public Set<DevGroup> getDevGroups_thisDevIsMember(
  ) {
    return devGroups_thisDevIsMember;
  }

  public void setDevGroups_thisDevIsMember(
    Set<DevGroup> value
  ) {
    this.devGroups_thisDevIsMember = value;
  }

  // Links this device to AppCredPrefs rows through the join table AppCredPrefs_Dev, with this
  // device in devs_unid and the other row in AppCredPrefs_unid. Dev declares the join table, so
  // adding or removing elements here inserts or deletes join rows on flush. When the device is
  // deleted, its rows in this table are removed, but the AppCredPrefs rows remain.
  private Set<AppCredPrefs> appCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  // Lazy, with cascade PERSIST: a new AppCredPrefs added here is saved together with the device,
  // while existing ones are only linked.
  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "AppCredPrefs_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "AppCredPrefs_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<AppCredPrefs> getAppCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction() {
    return appCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction;
  }

  // Replacing the set makes the provider rewrite this device's rows in AppCredPrefs_Dev to match
  // the new contents.
  public void setAppCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction(
    Set<AppCredPrefs> value
  ) {
    appCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Same shape as the set above, but stored in AppCredPrefs_Controller. The device column is again
  // devs_unid, so the role this device plays is told apart only by which table holds the row.
  private Set<AppCredPrefs> appCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "AppCredPrefs_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "AppCredPrefs_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<AppCredPrefs> getAppCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction() {
    return appCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setAppCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction(
    Set<AppCredPrefs> value
  ) {
    appCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Third table of the trio, AppCredPrefs_ControlledArea. The element type and both column names
  // match the two tables above; only the table name differs.
  private Set<AppCredPrefs> appCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "AppCredPrefs_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "AppCredPrefs_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<AppCredPrefs> getAppCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return appCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setAppCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<AppCredPrefs> value
  ) {
    appCredPrefs_EvtModulePrefs_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Audit report parameter rows linked to this device through AuditReportParams_Dev, keyed by
  // devs_unid and AuditReportParams_unid. The set is loaded lazily, so touching it on a detached
  // device fails unless it was loaded earlier.
  private Set<AuditReportParams> auditReportParams_AuditRestriction_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "AuditReportParams_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "AuditReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<AuditReportParams> getAuditReportParams_AuditRestriction_GeneralDevRestriction_SpecificDevRestriction() {
    return auditReportParams_AuditRestriction_GeneralDevRestriction_SpecificDevRestriction;
  }

  // The provider fills this collection on load. Callers that only add or remove links can work
  // through the getter instead of passing a new set.
  public void setAuditReportParams_AuditRestriction_GeneralDevRestriction_SpecificDevRestriction(
    Set<AuditReportParams> value
  ) {
    auditReportParams_AuditRestriction_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role links to audit parameters, kept in AuditReportParams_Controller; the set is
  // hidden from XML like the rest of this group.
  private Set<AuditReportParams> auditReportParams_AuditRestriction_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "AuditReportParams_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "AuditReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<AuditReportParams> getAuditReportParams_AuditRestriction_GeneralDevRestriction_SpecificControllerRestriction() {
    return auditReportParams_AuditRestriction_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setAuditReportParams_AuditRestriction_GeneralDevRestriction_SpecificControllerRestriction(
    Set<AuditReportParams> value
  ) {
    auditReportParams_AuditRestriction_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role links to audit parameters, in AuditReportParams_ControlledArea, with the
  // same lazy fetch and persist cascade as its siblings.
  private Set<AuditReportParams> auditReportParams_AuditRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "AuditReportParams_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "AuditReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<AuditReportParams> getAuditReportParams_AuditRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return auditReportParams_AuditRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setAuditReportParams_AuditRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<AuditReportParams> value
  ) {
    auditReportParams_AuditRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Camera snapshot policy actions linked through CameraSnapshotPolicyAction_Dev. Changing
  // membership here alters only join rows; the actions themselves are saved by cascade only when
  // they are new.
  private Set<CameraSnapshotPolicyAction> cameraSnapshotPolicyActions_DevExpression_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "CameraSnapshotPolicyAction_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "CameraSnapshotPolicyAction_unid"))

  @XmlTransient

  @SerializationTransient
  public Set<CameraSnapshotPolicyAction> getCameraSnapshotPolicyActions_DevExpression_GeneralDevRestriction_SpecificDevRestriction() {
    return cameraSnapshotPolicyActions_DevExpression_GeneralDevRestriction_SpecificDevRestriction;
  }

  // The getter returns the live collection the provider tracks, so edits made through it are
  // persisted without calling this setter.
  public void setCameraSnapshotPolicyActions_DevExpression_GeneralDevRestriction_SpecificDevRestriction(
    Set<CameraSnapshotPolicyAction> value
  ) {
    cameraSnapshotPolicyActions_DevExpression_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role table CameraSnapshotPolicyAction_Controller. Adding the same action twice
  // keeps one link because the collection is a Set.
  private Set<CameraSnapshotPolicyAction> cameraSnapshotPolicyActions_DevExpression_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "CameraSnapshotPolicyAction_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "CameraSnapshotPolicyAction_unid"))

  @XmlTransient

  @SerializationTransient
  public Set<CameraSnapshotPolicyAction> getCameraSnapshotPolicyActions_DevExpression_GeneralDevRestriction_SpecificControllerRestriction() {
    return cameraSnapshotPolicyActions_DevExpression_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setCameraSnapshotPolicyActions_DevExpression_GeneralDevRestriction_SpecificControllerRestriction(
    Set<CameraSnapshotPolicyAction> value
  ) {
    cameraSnapshotPolicyActions_DevExpression_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role table CameraSnapshotPolicyAction_ControlledArea, completing the three
  // roles for snapshot actions.
  private Set<CameraSnapshotPolicyAction> cameraSnapshotPolicyActions_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "CameraSnapshotPolicyAction_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "CameraSnapshotPolicyAction_unid"))

  @XmlTransient

  @SerializationTransient
  public Set<CameraSnapshotPolicyAction> getCameraSnapshotPolicyActions_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return cameraSnapshotPolicyActions_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setCameraSnapshotPolicyActions_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<CameraSnapshotPolicyAction> value
  ) {
    cameraSnapshotPolicyActions_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Device action policy actions linked through DevActionPolicyAction_Dev, with this device in
  // devs_unid. Dev owns this side, so its changes are what get written.
  private Set<DevActionPolicyAction> devActionPolicyActions_DevExpression_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "DevActionPolicyAction_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "DevActionPolicyAction_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<DevActionPolicyAction> getDevActionPolicyActions_DevExpression_GeneralDevRestriction_SpecificDevRestriction() {
    return devActionPolicyActions_DevExpression_GeneralDevRestriction_SpecificDevRestriction;
  }

  // A null passed here replaces the collection with null, and later getters return null rather
  // than an empty set.
  public void setDevActionPolicyActions_DevExpression_GeneralDevRestriction_SpecificDevRestriction(
    Set<DevActionPolicyAction> value
  ) {
    devActionPolicyActions_DevExpression_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role links for device actions, in DevActionPolicyAction_Controller, loaded lazily.
  private Set<DevActionPolicyAction> devActionPolicyActions_DevExpression_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "DevActionPolicyAction_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "DevActionPolicyAction_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<DevActionPolicyAction> getDevActionPolicyActions_DevExpression_GeneralDevRestriction_SpecificControllerRestriction() {
    return devActionPolicyActions_DevExpression_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setDevActionPolicyActions_DevExpression_GeneralDevRestriction_SpecificControllerRestriction(
    Set<DevActionPolicyAction> value
  ) {
    devActionPolicyActions_DevExpression_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role links for device actions, in DevActionPolicyAction_ControlledArea. When
  // the device is deleted, these join rows go with it, but the actions stay.
  private Set<DevActionPolicyAction> devActionPolicyActions_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "DevActionPolicyAction_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "DevActionPolicyAction_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<DevActionPolicyAction> getDevActionPolicyActions_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return devActionPolicyActions_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setDevActionPolicyActions_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<DevActionPolicyAction> value
  ) {
    devActionPolicyActions_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Aspect-state assertions linked through DevAspectStatePolicyAssertion_Dev, keyed by devs_unid
  // and DevAspectStatePolicyAssertion_unid. The field name is singular, but it holds a set.
  private Set<DevAspectStatePolicyAssertion> devAspectStatePolicyAssertion_DevExpression_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "DevAspectStatePolicyAssertion_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "DevAspectStatePolicyAssertion_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<DevAspectStatePolicyAssertion> getDevAspectStatePolicyAssertion_DevExpression_GeneralDevRestriction_SpecificDevRestriction() {
    return devAspectStatePolicyAssertion_DevExpression_GeneralDevRestriction_SpecificDevRestriction;
  }

  public void setDevAspectStatePolicyAssertion_DevExpression_GeneralDevRestriction_SpecificDevRestriction(
    Set<DevAspectStatePolicyAssertion> value
  ) {
    devAspectStatePolicyAssertion_DevExpression_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role assertion links in DevAspectStatePolicyAssertion_Controller, with the same
  // fetch and cascade as the set above.
  private Set<DevAspectStatePolicyAssertion> devAspectStatePolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "DevAspectStatePolicyAssertion_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "DevAspectStatePolicyAssertion_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<DevAspectStatePolicyAssertion> getDevAspectStatePolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControllerRestriction() {
    return devAspectStatePolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setDevAspectStatePolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControllerRestriction(
    Set<DevAspectStatePolicyAssertion> value
  ) {
    devAspectStatePolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role assertion links in DevAspectStatePolicyAssertion_ControlledArea; the set
  // is left out of XML.
  private Set<DevAspectStatePolicyAssertion> devAspectStatePolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "DevAspectStatePolicyAssertion_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "DevAspectStatePolicyAssertion_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<DevAspectStatePolicyAssertion> getDevAspectStatePolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return devAspectStatePolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setDevAspectStatePolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<DevAspectStatePolicyAssertion> value
  ) {
    devAspectStatePolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Aspect-state conditions linked through DevAspectStatePolicyCondition_Dev. Cascade PERSIST
  // saves a new condition added here; removing one only drops its join row.
  private Set<DevAspectStatePolicyCondition> devAspectStatePolicyConditions_DevExpression_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "DevAspectStatePolicyCondition_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "DevAspectStatePolicyCondition_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<DevAspectStatePolicyCondition> getDevAspectStatePolicyConditions_DevExpression_GeneralDevRestriction_SpecificDevRestriction() {
    return devAspectStatePolicyConditions_DevExpression_GeneralDevRestriction_SpecificDevRestriction;
  }

  public void setDevAspectStatePolicyConditions_DevExpression_GeneralDevRestriction_SpecificDevRestriction(
    Set<DevAspectStatePolicyCondition> value
  ) {
    devAspectStatePolicyConditions_DevExpression_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role condition links, stored in DevAspectStatePolicyCondition_Controller.
  private Set<DevAspectStatePolicyCondition> devAspectStatePolicyConditions_DevExpression_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "DevAspectStatePolicyCondition_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "DevAspectStatePolicyCondition_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<DevAspectStatePolicyCondition> getDevAspectStatePolicyConditions_DevExpression_GeneralDevRestriction_SpecificControllerRestriction() {
    return devAspectStatePolicyConditions_DevExpression_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setDevAspectStatePolicyConditions_DevExpression_GeneralDevRestriction_SpecificControllerRestriction(
    Set<DevAspectStatePolicyCondition> value
  ) {
    devAspectStatePolicyConditions_DevExpression_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role condition links, stored in DevAspectStatePolicyCondition_ControlledArea
  // and loaded on first access.
  private Set<DevAspectStatePolicyCondition> devAspectStatePolicyConditions_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "DevAspectStatePolicyCondition_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "DevAspectStatePolicyCondition_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<DevAspectStatePolicyCondition> getDevAspectStatePolicyConditions_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return devAspectStatePolicyConditions_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setDevAspectStatePolicyConditions_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<DevAspectStatePolicyCondition> value
  ) {
    devAspectStatePolicyConditions_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }


  // Device-credential report parameters linked through DevCredReportParams_Dev, with columns
  // devs_unid and DevCredReportParams_unid. The lazy loading means reading it needs an open
  // session unless the set was loaded earlier.
  private Set<DevCredReportParams> devCredReportParams_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "DevCredReportParams_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "DevCredReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<DevCredReportParams> getDevCredReportParams_GeneralDevRestriction_SpecificDevRestriction() {
    return devCredReportParams_GeneralDevRestriction_SpecificDevRestriction;
  }

  public void setDevCredReportParams_GeneralDevRestriction_SpecificDevRestriction(
    Set<DevCredReportParams> value
  ) {
    devCredReportParams_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role links for those report parameters, in DevCredReportParams_Controller.
  private Set<DevCredReportParams> devCredReportParams_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "DevCredReportParams_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "DevCredReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<DevCredReportParams> getDevCredReportParams_GeneralDevRestriction_SpecificControllerRestriction() {
    return devCredReportParams_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setDevCredReportParams_GeneralDevRestriction_SpecificControllerRestriction(
    Set<DevCredReportParams> value
  ) {
    devCredReportParams_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role links, in DevCredReportParams_ControlledArea; the set is hidden from both
  // XML and the serializer that honours @SerializationTransient.
  private Set<DevCredReportParams> devCredReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "DevCredReportParams_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "DevCredReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<DevCredReportParams> getDevCredReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return devCredReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setDevCredReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<DevCredReportParams> value
  ) {
    devCredReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Device report parameters linked through DevReportParams_Dev. Deleting this device removes its
  // rows from that table but keeps the parameter rows.
  private Set<DevReportParams> devReportParams_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "DevReportParams_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "DevReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<DevReportParams> getDevReportParams_GeneralDevRestriction_SpecificDevRestriction() {
    return devReportParams_GeneralDevRestriction_SpecificDevRestriction;
  }

  public void setDevReportParams_GeneralDevRestriction_SpecificDevRestriction(
    Set<DevReportParams> value
  ) {
    devReportParams_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role device report links, in DevReportParams_Controller, with a persist-only
  // cascade.
  private Set<DevReportParams> devReportParams_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "DevReportParams_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "DevReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<DevReportParams> getDevReportParams_GeneralDevRestriction_SpecificControllerRestriction() {
    return devReportParams_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setDevReportParams_GeneralDevRestriction_SpecificControllerRestriction(
    Set<DevReportParams> value
  ) {
    devReportParams_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role device report links, in DevReportParams_ControlledArea.
  private Set<DevReportParams> devReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "DevReportParams_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "DevReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<DevReportParams> getDevReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return devReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setDevReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<DevReportParams> value
  ) {
    devReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Device state report parameters linked through DevStateReportParams_Dev. These are unrelated to
  // devStateRecordSet, which holds owned state records rather than join rows.
  private Set<DevStateReportParams> devStateReportParams_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "DevStateReportParams_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "DevStateReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<DevStateReportParams> getDevStateReportParams_GeneralDevRestriction_SpecificDevRestriction() {
    return devStateReportParams_GeneralDevRestriction_SpecificDevRestriction;
  }

  public void setDevStateReportParams_GeneralDevRestriction_SpecificDevRestriction(
    Set<DevStateReportParams> value
  ) {
    devStateReportParams_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role state report links, kept in DevStateReportParams_Controller.
  private Set<DevStateReportParams> devStateReportParams_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "DevStateReportParams_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "DevStateReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<DevStateReportParams> getDevStateReportParams_GeneralDevRestriction_SpecificControllerRestriction() {
    return devStateReportParams_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setDevStateReportParams_GeneralDevRestriction_SpecificControllerRestriction(
    Set<DevStateReportParams> value
  ) {
    devStateReportParams_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role state report links, kept in DevStateReportParams_ControlledArea.
  private Set<DevStateReportParams> devStateReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "DevStateReportParams_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "DevStateReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<DevStateReportParams> getDevStateReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return devStateReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setDevStateReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<DevStateReportParams> value
  ) {
    devStateReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Elevator floor access assertions linked through ElevatorFloorAccessPolicyAssertion_Dev, keyed
  // by devs_unid. Any Dev instance can be added; no type check is made here.
  private Set<ElevatorFloorAccessPolicyAssertion> elevatorFloorAccessPolicyAssertion_DevExpression_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "ElevatorFloorAccessPolicyAssertion_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "ElevatorFloorAccessPolicyAssertion_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<ElevatorFloorAccessPolicyAssertion> getElevatorFloorAccessPolicyAssertion_DevExpression_GeneralDevRestriction_SpecificDevRestriction() {
    return elevatorFloorAccessPolicyAssertion_DevExpression_GeneralDevRestriction_SpecificDevRestriction;
  }

  public void setElevatorFloorAccessPolicyAssertion_DevExpression_GeneralDevRestriction_SpecificDevRestriction(
    Set<ElevatorFloorAccessPolicyAssertion> value
  ) {
    elevatorFloorAccessPolicyAssertion_DevExpression_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role floor access links, in ElevatorFloorAccessPolicyAssertion_Controller.
  private Set<ElevatorFloorAccessPolicyAssertion> elevatorFloorAccessPolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "ElevatorFloorAccessPolicyAssertion_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "ElevatorFloorAccessPolicyAssertion_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<ElevatorFloorAccessPolicyAssertion> getElevatorFloorAccessPolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControllerRestriction() {
    return elevatorFloorAccessPolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setElevatorFloorAccessPolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControllerRestriction(
    Set<ElevatorFloorAccessPolicyAssertion> value
  ) {
    elevatorFloorAccessPolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role floor access links, in ElevatorFloorAccessPolicyAssertion_ControlledArea,
  // lazily loaded.
  private Set<ElevatorFloorAccessPolicyAssertion> elevatorFloorAccessPolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "ElevatorFloorAccessPolicyAssertion_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "ElevatorFloorAccessPolicyAssertion_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<ElevatorFloorAccessPolicyAssertion> getElevatorFloorAccessPolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return elevatorFloorAccessPolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setElevatorFloorAccessPolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<ElevatorFloorAccessPolicyAssertion> value
  ) {
    elevatorFloorAccessPolicyAssertion_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Event policy actions linked through EvtPolicyAction_Dev. The mapping is declared only on Dev,
  // so a link exists exactly when this set contains the action.
  private Set<EvtPolicyAction> evtPolicyAction_DevExpression_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "EvtPolicyAction_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "EvtPolicyAction_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<EvtPolicyAction> getEvtPolicyAction_DevExpression_GeneralDevRestriction_SpecificDevRestriction() {
    return evtPolicyAction_DevExpression_GeneralDevRestriction_SpecificDevRestriction;
  }

  public void setEvtPolicyAction_DevExpression_GeneralDevRestriction_SpecificDevRestriction(
    Set<EvtPolicyAction> value
  ) {
    evtPolicyAction_DevExpression_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role event action links, in EvtPolicyAction_Controller.
  private Set<EvtPolicyAction> evtPolicyAction_DevExpression_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "EvtPolicyAction_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "EvtPolicyAction_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<EvtPolicyAction> getEvtPolicyAction_DevExpression_GeneralDevRestriction_SpecificControllerRestriction() {
    return evtPolicyAction_DevExpression_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setEvtPolicyAction_DevExpression_GeneralDevRestriction_SpecificControllerRestriction(
    Set<EvtPolicyAction> value
  ) {
    evtPolicyAction_DevExpression_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role event action links, in EvtPolicyAction_ControlledArea.
  private Set<EvtPolicyAction> evtPolicyAction_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "EvtPolicyAction_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "EvtPolicyAction_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<EvtPolicyAction> getEvtPolicyAction_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return evtPolicyAction_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setEvtPolicyAction_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<EvtPolicyAction> value
  ) {
    evtPolicyAction_DevExpression_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Event policy triggers linked through EvtPolicyTrigger_Dev, with columns devs_unid and
  // EvtPolicyTrigger_unid. The set is left out of every serialized form of the device.
  private Set<EvtPolicyTrigger> evtPolicyTrigger_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "EvtPolicyTrigger_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "EvtPolicyTrigger_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<EvtPolicyTrigger> getEvtPolicyTrigger_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction() {
    return evtPolicyTrigger_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction;
  }

  public void setEvtPolicyTrigger_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction(
    Set<EvtPolicyTrigger> value
  ) {
    evtPolicyTrigger_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role trigger links, in EvtPolicyTrigger_Controller.
  private Set<EvtPolicyTrigger> evtPolicyTrigger_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "EvtPolicyTrigger_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "EvtPolicyTrigger_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<EvtPolicyTrigger> getEvtPolicyTrigger_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction() {
    return evtPolicyTrigger_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setEvtPolicyTrigger_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction(
    Set<EvtPolicyTrigger> value
  ) {
    evtPolicyTrigger_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role trigger links, in EvtPolicyTrigger_ControlledArea; a new trigger added
  // here is saved by persist cascade.
  private Set<EvtPolicyTrigger> evtPolicyTrigger_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "EvtPolicyTrigger_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "EvtPolicyTrigger_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<EvtPolicyTrigger> getEvtPolicyTrigger_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return evtPolicyTrigger_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setEvtPolicyTrigger_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<EvtPolicyTrigger> value
  ) {
    evtPolicyTrigger_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Event report parameters linked through EvtReportParams_Dev. The collection starts as an empty
  // HashSet, so a new device returns an empty set rather than null.
  private Set<EvtReportParams> evtReportParams_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "EvtReportParams_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "EvtReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<EvtReportParams> getEvtReportParams_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction() {
    return evtReportParams_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction;
  }

  public void setEvtReportParams_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction(
    Set<EvtReportParams> value
  ) {
    evtReportParams_EvtRestriction_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role event report links, in EvtReportParams_Controller.
  private Set<EvtReportParams> evtReportParams_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "EvtReportParams_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "EvtReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<EvtReportParams> getEvtReportParams_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction() {
    return evtReportParams_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setEvtReportParams_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction(
    Set<EvtReportParams> value
  ) {
    evtReportParams_EvtRestriction_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role event report links, in EvtReportParams_ControlledArea.
  private Set<EvtReportParams> evtReportParams_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "EvtReportParams_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "EvtReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<EvtReportParams> getEvtReportParams_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return evtReportParams_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setEvtReportParams_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<EvtReportParams> value
  ) {
    evtReportParams_EvtRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Incident report parameters linked through IncidentReportParams_Dev, with columns devs_unid and
  // IncidentReportParams_unid, loaded on first access.
  private Set<IncidentReportParams> incidentReportParams_IncidentRestriction_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "IncidentReportParams_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "IncidentReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<IncidentReportParams> getIncidentReportParams_IncidentRestriction_GeneralDevRestriction_SpecificDevRestriction() {
    return incidentReportParams_IncidentRestriction_GeneralDevRestriction_SpecificDevRestriction;
  }

  public void setIncidentReportParams_IncidentRestriction_GeneralDevRestriction_SpecificDevRestriction(
    Set<IncidentReportParams> value
  ) {
    incidentReportParams_IncidentRestriction_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role incident report links, in IncidentReportParams_Controller.
  private Set<IncidentReportParams> incidentReportParams_IncidentRestriction_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "IncidentReportParams_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "IncidentReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<IncidentReportParams> getIncidentReportParams_IncidentRestriction_GeneralDevRestriction_SpecificControllerRestriction() {
    return incidentReportParams_IncidentRestriction_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setIncidentReportParams_IncidentRestriction_GeneralDevRestriction_SpecificControllerRestriction(
    Set<IncidentReportParams> value
  ) {
    incidentReportParams_IncidentRestriction_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role incident report links, in IncidentReportParams_ControlledArea; removing
  // an element drops only its join row.
  private Set<IncidentReportParams> incidentReportParams_IncidentRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "IncidentReportParams_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "IncidentReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<IncidentReportParams> getIncidentReportParams_IncidentRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return incidentReportParams_IncidentRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setIncidentReportParams_IncidentRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<IncidentReportParams> value
  ) {
    incidentReportParams_IncidentRestriction_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Keypad command privilege elements linked through KeypadCommandPrivElement_Dev. Deleting the
  // device clears these links without deleting the elements.
  private Set<KeypadCommandPrivElement> keypadCommandPrivElement_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "KeypadCommandPrivElement_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "KeypadCommandPrivElement_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<KeypadCommandPrivElement> getKeypadCommandPrivElement_GeneralDevRestriction_SpecificDevRestriction() {
    return keypadCommandPrivElement_GeneralDevRestriction_SpecificDevRestriction;
  }

  public void setKeypadCommandPrivElement_GeneralDevRestriction_SpecificDevRestriction(
    Set<KeypadCommandPrivElement> value
  ) {
    keypadCommandPrivElement_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role links for privilege elements, in KeypadCommandPrivElement_Controller.
  private Set<KeypadCommandPrivElement> keypadCommandPrivElement_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "KeypadCommandPrivElement_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "KeypadCommandPrivElement_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<KeypadCommandPrivElement> getKeypadCommandPrivElement_GeneralDevRestriction_SpecificControllerRestriction() {
    return keypadCommandPrivElement_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setKeypadCommandPrivElement_GeneralDevRestriction_SpecificControllerRestriction(
    Set<KeypadCommandPrivElement> value
  ) {
    keypadCommandPrivElement_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role links for privilege elements, in KeypadCommandPrivElement_ControlledArea.
  private Set<KeypadCommandPrivElement> keypadCommandPrivElement_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "KeypadCommandPrivElement_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "KeypadCommandPrivElement_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<KeypadCommandPrivElement> getKeypadCommandPrivElement_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return keypadCommandPrivElement_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setKeypadCommandPrivElement_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<KeypadCommandPrivElement> value
  ) {
    keypadCommandPrivElement_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Keypad commands linked through KeypadCommand_Dev, keyed by devs_unid and KeypadCommand_unid,
  // with lazy fetch and persist cascade.
  private Set<KeypadCommand> keypadCommand_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "KeypadCommand_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "KeypadCommand_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<KeypadCommand> getKeypadCommand_GeneralDevRestriction_SpecificDevRestriction() {
    return keypadCommand_GeneralDevRestriction_SpecificDevRestriction;
  }

  // Replaces the collection reference. The provider then rewrites this device's rows in
  // KeypadCommand_Dev from the new set at flush.
  public void setKeypadCommand_GeneralDevRestriction_SpecificDevRestriction(Set<KeypadCommand> value) {
    keypadCommand_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role keypad command links, in KeypadCommand_Controller.
  private Set<KeypadCommand> keypadCommand_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "KeypadCommand_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "KeypadCommand_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<KeypadCommand> getKeypadCommand_GeneralDevRestriction_SpecificControllerRestriction() {
    return keypadCommand_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setKeypadCommand_GeneralDevRestriction_SpecificControllerRestriction(
    Set<KeypadCommand> value
  ) {
    keypadCommand_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role keypad command links, in KeypadCommand_ControlledArea.
  private Set<KeypadCommand> keypadCommand_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "KeypadCommand_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "KeypadCommand_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<KeypadCommand> getKeypadCommand_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return keypadCommand_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setKeypadCommand_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<KeypadCommand> value
  ) {
    keypadCommand_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Keypad sequences linked through KeypadSequence_Dev. The set is hidden from XML, so these links
  // do not travel in the device's XML form.
  private Set<KeypadSequence> keypadSequence_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "KeypadSequence_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "KeypadSequence_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<KeypadSequence> getKeypadSequence_GeneralDevRestriction_SpecificDevRestriction() {
    return keypadSequence_GeneralDevRestriction_SpecificDevRestriction;
  }

  public void setKeypadSequence_GeneralDevRestriction_SpecificDevRestriction(
    Set<KeypadSequence> value
  ) {
    keypadSequence_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role sequence links, in KeypadSequence_Controller.
  private Set<KeypadSequence> keypadSequence_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "KeypadSequence_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "KeypadSequence_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<KeypadSequence> getKeypadSequence_GeneralDevRestriction_SpecificControllerRestriction() {
    return keypadSequence_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setKeypadSequence_GeneralDevRestriction_SpecificControllerRestriction(
    Set<KeypadSequence> value
  ) {
    keypadSequence_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role sequence links, in KeypadSequence_ControlledArea.
  private Set<KeypadSequence> keypadSequence_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "KeypadSequence_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "KeypadSequence_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<KeypadSequence> getKeypadSequence_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return keypadSequence_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setKeypadSequence_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<KeypadSequence> value
  ) {
    keypadSequence_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Policies linked through Policy_Dev. This is separate from policies, which holds the policies
  // owned through ownerDev and removed with the device; deleting the device removes only these
  // join rows.
  private Set<Policy> policy_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "Policy_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "Policy_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<Policy> getPolicy_GeneralDevRestriction_SpecificDevRestriction() {
    return policy_GeneralDevRestriction_SpecificDevRestriction;
  }

  public void setPolicy_GeneralDevRestriction_SpecificDevRestriction(Set<Policy> value) {
    policy_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role policy links, in Policy_Controller, loaded lazily.
  private Set<Policy> policy_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "Policy_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "Policy_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<Policy> getPolicy_GeneralDevRestriction_SpecificControllerRestriction() {
    return policy_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setPolicy_GeneralDevRestriction_SpecificControllerRestriction(Set<Policy> value) {
    policy_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role policy links, in Policy_ControlledArea.
  private Set<Policy> policy_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "Policy_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "Policy_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<Policy> getPolicy_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return policy_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setPolicy_GeneralDevRestriction_SpecificControlledAreaRestriction(Set<Policy> value) {
    policy_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Directives linked through Directive_Dev, with columns devs_unid and Directive_unid. A new
  // directive added here is saved with the device.
  private Set<Directive> directive_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "Directive_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "Directive_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<Directive> getDirective_GeneralDevRestriction_SpecificDevRestriction() {
    return directive_GeneralDevRestriction_SpecificDevRestriction;
  }

  public void setDirective_GeneralDevRestriction_SpecificDevRestriction(Set<Directive> value) {
    directive_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role directive links, in Directive_Controller.
  private Set<Directive> directive_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "Directive_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "Directive_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<Directive> getDirective_GeneralDevRestriction_SpecificControllerRestriction() {
    return directive_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setDirective_GeneralDevRestriction_SpecificControllerRestriction(Set<Directive> value) {
    directive_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role directive links, in Directive_ControlledArea.
  private Set<Directive> directive_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "Directive_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "Directive_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<Directive> getDirective_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return directive_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setDirective_GeneralDevRestriction_SpecificControlledAreaRestriction(Set<Directive> value) {
    directive_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Storage locker usage report parameters linked through StorageLockerUsageReportParams_Dev. This
  // is unrelated to storageLockerStatusWidgets, which is an inverse one-to-many mapped by dev.
  private Set<StorageLockerUsageReportParams> storageLockerUsageReportParams_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "StorageLockerUsageReportParams_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "StorageLockerUsageReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<StorageLockerUsageReportParams> getStorageLockerUsageReportParams_GeneralDevRestriction_SpecificDevRestriction() {
    return storageLockerUsageReportParams_GeneralDevRestriction_SpecificDevRestriction;
  }

  public void setStorageLockerUsageReportParams_GeneralDevRestriction_SpecificDevRestriction(
    Set<StorageLockerUsageReportParams> value
  ) {
    storageLockerUsageReportParams_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role locker usage links, in StorageLockerUsageReportParams_Controller.
  private Set<StorageLockerUsageReportParams> storageLockerUsageReportParams_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "StorageLockerUsageReportParams_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "StorageLockerUsageReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<StorageLockerUsageReportParams> getStorageLockerUsageReportParams_GeneralDevRestriction_SpecificControllerRestriction() {
    return storageLockerUsageReportParams_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setStorageLockerUsageReportParams_GeneralDevRestriction_SpecificControllerRestriction(
    Set<StorageLockerUsageReportParams> value
  ) {
    storageLockerUsageReportParams_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role locker usage links, in StorageLockerUsageReportParams_ControlledArea.
  private Set<StorageLockerUsageReportParams> storageLockerUsageReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "StorageLockerUsageReportParams_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "StorageLockerUsageReportParams_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<StorageLockerUsageReportParams> getStorageLockerUsageReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return storageLockerUsageReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setStorageLockerUsageReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<StorageLockerUsageReportParams> value
  ) {
    storageLockerUsageReportParams_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }

  // Reader display assertions linked through CredReaderDisplayPolicyAssertion_Dev, keyed by
  // devs_unid and CredReaderDisplayPolicyAssertion_unid, with lazy fetch and persist cascade.
  private Set<CredReaderDisplayPolicyAssertion> credReaderDisplayPolicyAssertion_GeneralDevRestriction_SpecificDevRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "CredReaderDisplayPolicyAssertion_Dev", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "CredReaderDisplayPolicyAssertion_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<CredReaderDisplayPolicyAssertion> getCredReaderDisplayPolicyAssertion_GeneralDevRestriction_SpecificDevRestriction() {
    return credReaderDisplayPolicyAssertion_GeneralDevRestriction_SpecificDevRestriction;
  }

  public void setCredReaderDisplayPolicyAssertion_GeneralDevRestriction_SpecificDevRestriction(
    Set<CredReaderDisplayPolicyAssertion> value
  ) {
    credReaderDisplayPolicyAssertion_GeneralDevRestriction_SpecificDevRestriction = value;
  }

  // Controller-role display assertion links, in CredReaderDisplayPolicyAssertion_Controller.
  private Set<CredReaderDisplayPolicyAssertion> credReaderDisplayPolicyAssertion_GeneralDevRestriction_SpecificControllerRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "CredReaderDisplayPolicyAssertion_Controller", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "CredReaderDisplayPolicyAssertion_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<CredReaderDisplayPolicyAssertion> getCredReaderDisplayPolicyAssertion_GeneralDevRestriction_SpecificControllerRestriction() {
    return credReaderDisplayPolicyAssertion_GeneralDevRestriction_SpecificControllerRestriction;
  }

  public void setCredReaderDisplayPolicyAssertion_GeneralDevRestriction_SpecificControllerRestriction(
    Set<CredReaderDisplayPolicyAssertion> value
  ) {
    credReaderDisplayPolicyAssertion_GeneralDevRestriction_SpecificControllerRestriction = value;
  }

  // Controlled-area-role display assertion links, in
  // CredReaderDisplayPolicyAssertion_ControlledArea, the last of the role tables keyed by
  // devs_unid.
  private Set<CredReaderDisplayPolicyAssertion> credReaderDisplayPolicyAssertion_GeneralDevRestriction_SpecificControlledAreaRestriction = new HashSet<>();

  @ManyToMany(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST)
  @JoinTable(name = "CredReaderDisplayPolicyAssertion_ControlledArea", joinColumns = @JoinColumn(name = "devs_unid"), inverseJoinColumns = @JoinColumn(name = "CredReaderDisplayPolicyAssertion_unid"))

  @XmlTransient

  @SerializationTransient

  public Set<CredReaderDisplayPolicyAssertion> getCredReaderDisplayPolicyAssertion_GeneralDevRestriction_SpecificControlledAreaRestriction() {
    return credReaderDisplayPolicyAssertion_GeneralDevRestriction_SpecificControlledAreaRestriction;
  }

  public void setCredReaderDisplayPolicyAssertion_GeneralDevRestriction_SpecificControlledAreaRestriction(
    Set<CredReaderDisplayPolicyAssertion> value
  ) {
    credReaderDisplayPolicyAssertion_GeneralDevRestriction_SpecificControlledAreaRestriction = value;
  }
}
