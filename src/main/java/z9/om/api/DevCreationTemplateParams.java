/*
 * Holds the device properties a caller supplies to a device creation template, persisted as a
 * cached JPA entity and exchanged as XML. A template is normally started from a
 * DevCreationTemplateType through the typed constructor, which copies that type's device type,
 * model, use and platform and builds the model-specific config and the template-specific parameter
 * object by reflection. Callers then fill the remaining fields through setters and call applyTo to
 * copy the common properties onto a Dev, loading referenced rows through the given Hibernate
 * session when one is supplied. The quantity counts, door and elevator floor name lists, elevator
 * controllers, physical parent, account, partition, site and specificParams are carried here but
 * are not read by applyTo. Per-door enablement is kept in a list parallel to doorNames and read
 * through isDoorEnabledAt, which treats missing entries as enabled.
 */
package z9.om.api;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.validation.constraints.Min;
import javax.validation.constraints.Size;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.db.DbFacade;
import z9.drivers.spcore.SpCoreDriverHelper;
import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExplicitDiscriminator;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationPassword;
import z9.om.Commented;
import z9.om.IntUnique;
import z9.om.Named;
import z9.om.Taggable;
import z9.om.cred.encryptionkeys.EncryptionKeyRef;
import z9.om.dev.Dev;
import z9.om.dev.DevAddrSpace;
import z9.om.dev.DevAuthenticationType;
import z9.om.dev.DevMod;
import z9.om.dev.DevModConfig;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevSubType;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.types.Camera;
import z9.om.dev.types.Door;
import z9.om.dev.types.VMS;
import z9.om.dev.types.VMSCommType;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.evt.EvtSiteRef;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.validation.MacAddress;
import z9.validation.NoLeadingOrTrailingWhitespace;
import z9.validation.SafeHtml;
import z9.xml.DevRef;

/**
 * The XmlType and SerializationOrder property lists below are identical and list every property of
 * the class; when a property is added or renamed, both lists change together and in the same
 * position so the JAXB order and the custom serialization order stay aligned.
 */
@ApiDocumentation("Some of the data properties from a Dev used for parameterized Dev creation.")
@Community
@SerializationConditional(exclude = "NO_DEV_CREATION_TEMPLATE")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "DevCreationTemplateParams", namespace = "minotro.com")
@XmlType(name = "DevCreationTemplateParams", namespace = "minotro.com", propOrder =
{
    "unid",
    "type",

    "name",
    "comments",
    "address",
    "logicalAddress",
    "macAddress",
    "serialNum",
    "enabled",
    "port",
    "speed",
    "devType",
    "devSubType",
    "devMod",
    "devAddrSpace",
    "devPlatform",
    "devUse",
    "physicalParent",
    "logicalParent",
    "username",
    "password",
    "devInitiatesConnection",
    "devModConfig",
    "specificParams",
    "quantity",
    "quantityDoor",
    "doorNames",
    "tag",
    "account",
    "partition",
    "cameraCaptureUrl",
    "vmsCommType",
    "modifyIndex",
    "externalId",
    "encryptionKeyRefUnid",
    "site",
    "doorStrikeTime",
    "doorExtendedStrikeTime",
    "quantityElevatorFloor",
    "elevatorFloorNames",
    "elevatorControllers",
    "authenticationType",
    "port2",
    "timeZone",
    "ignoreDaylightSavings",
    "serialPortAddress2",
    "doorEnabled"
})
@SerializationOrder(propOrder =
{
    "unid",
    "type",

    "name",
    "comments",
    "address",
    "logicalAddress",
    "macAddress",
    "serialNum",
    "enabled",
    "port",
    "speed",
    "devType",
    "devSubType",
    "devMod",
    "devAddrSpace",
    "devPlatform",
    "devUse",
    "physicalParent",
    "logicalParent",
    "username",
    "password",
    "devInitiatesConnection",
    "devModConfig",
    "specificParams",
    "quantity",
    "quantityDoor",
    "doorNames",
    "tag",
    "account",
    "partition",
    "cameraCaptureUrl",
    "vmsCommType",
    "modifyIndex",
    "externalId",
    "encryptionKeyRefUnid",
    "site",
    "doorStrikeTime",
    "doorExtendedStrikeTime",
    "quantityElevatorFloor",
    "elevatorFloorNames",
    "elevatorControllers",
    "authenticationType",
    "port2",
    "timeZone",
    "ignoreDaylightSavings",
    "serialPortAddress2",
    "doorEnabled"
})
public class DevCreationTemplateParams implements IntUnique, Named, Commented, Taggable
{
    // Used only by applyTo, for warnings when no session is supplied and for reporting which time
    // zone ended up on the dev.
    private static final Logger logger = LogManager.getLogger(DevCreationTemplateParams.class);

    private Integer unid;
    private DevCreationTemplateType type;
    private String name;
    private String comments;
    private String address;
    private Integer logicalAddress;
    private String macAddress;
    private String serialNum;
    // Primitive, so the no-arg constructor leaves it false; only the typed constructor defaults it
    // to true.
    private boolean enabled;
    private Integer port;
    private Integer port2;
    private String serialPortAddress2;
    private Integer speed;
    private DevType devType;
    private DevSubType devSubType;
    private DevMod devMod;
    private DevAddrSpace devAddrSpace;
    private DevPlatform devPlatform;
    private DevUse devUse;
    private EvtDevRef physicalParent;
    private EvtDevRef logicalParent;
    private String username;
    private String password;
    private DevAuthenticationType authenticationType;
    // Nullable; applyTo passes a null straight through to the dev's DevConfig.
    private Boolean devInitiatesConnection;
    private DevModConfig devModConfig;
    private SpecificDevCreationTemplateParams specificParams;
    private Integer quantity;
    private Integer quantityDoor;
    // Starts empty rather than null; names override the template's default door names by position,
    // and entry i pairs with entry i of doorEnabled.
    private List<String> doorNames = new ArrayList<String>();
    /** Parallel to doorNames: whether each door the template creates should be created enabled. See
     *  the {@link #isDoorEnabledAt(int)} convenience method for how to interpret this list. */
    private List<Boolean> doorEnabled = new ArrayList<Boolean>();
    private String tag;
    private EvtAccountRef account;
    private EvtPartitionRef partition;
    private String cameraCaptureUrl;
    private VMSCommType vmsCommType;
    private Integer modifyIndex;
    private String externalId;
    // Only the key's unid is stored; applyTo turns it into an EncryptionKeyRef by loading it
    // through the caller's session.
    private Integer encryptionKeyRefUnid;
    private EvtSiteRef site;
    private Integer doorStrikeTime;
    private Integer doorExtendedStrikeTime;
    private Integer quantityElevatorFloor;
    private List<String> elevatorFloorNames = new ArrayList<String>();
    private List<EvtDevRef> elevatorControllers = new ArrayList<EvtDevRef>();
    // The requested zone id; applyTo may store a different, controller-preferred id on the dev.
    private String timeZone;
    // Boxed so that null can mean "leave the dev's setting untouched" in applyTo.
    private Boolean ignoreDaylightSavings;

    // No-arg constructor, as JPA and JAXB require; it sets no defaults, so enabled is false and
    // devModConfig and specificParams stay null until set.
    public DevCreationTemplateParams()
    {
    }

    // Seeds the template from its type and enables the device; devSubType and devAddrSpace are not
    // taken from the type. A null type fails with a NullPointerException on the first field read.
    public DevCreationTemplateParams(@NonNull final DevCreationTemplateType type)
    {
        this.type = type;
        this.devType = type.devType;
        this.devMod = type.devMod; // May be null, that means undefined
        this.devUse = type.devUse;
        this.devPlatform = type.devPlatform;
        this.enabled = true;
        // Both a model and a config class on that model are needed; a type without a model leaves
        // devModConfig null.
        if (devMod != null && devMod.getDevModConfigClass() != null)
        {
            try
            {
                // Any failure here, whether a missing no-argument constructor, an exception thrown
                // by it or a failed cast, lands in the catch below, so building the template fails
                // as a whole rather than leaving a half-set object.
                this.devModConfig = (DevModConfig)devMod.getDevModConfigClass().getDeclaredConstructor().newInstance();
            }
            catch (Exception e)
            {
                // Wraps the checked reflection exception so the constructor needs no throws
                // clause; the original exception is kept as the cause.
                throw new RuntimeException(e);
            }
        }
        // Create the SpecificDevCreationTemplateParams for the given template type
        if (type.specificDevCreationTemplateParamsClass != null)
        {
            try
            {
                // Same pattern as the model config above: the class named by the type must have an
                // accessible no-argument constructor and be a SpecificDevCreationTemplateParams.
                this.specificParams = (SpecificDevCreationTemplateParams)type.specificDevCreationTemplateParamsClass.getDeclaredConstructor().newInstance();
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    // Generated by the persistence provider on first save and null until then; because the Id
    // annotation sits on the getter, JPA reads and writes every property through the getters and
    // setters.
    @Override
    @ApiDocumentation("Unique ID.")
    @Community
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid()
    {
        return unid;
    }

    @Override
    public void setUnid(final Integer unid)
    {
        this.unid = unid;
    }

    @ApiDocumentation("Device creation template type.")
    @Community
    @XmlAttribute
    public DevCreationTemplateType getType()
    {
        return type;
    }

    // Replaces only the type; devType, devMod, devUse and devPlatform copied by the typed
    // constructor are not refreshed.
    public void setType(final DevCreationTemplateType type)
    {
        this.type = type;
    }

    @Override
    @ApiDocumentation("Device name.")
    @Community
    @SafeHtml
    @XmlAttribute
    public String getName()
    {
        return name;
    }

    @Override
    public void setName(final String val)
    {
        name = val;
    }

    // Size and Column both cap the length at 500; changing one limit without the other lets
    // validation and the column width disagree.
    @Override
    @ApiDocumentation("Device comments.")
    @SafeHtml
    @XmlAttribute
    @Size(min = 0, max = 500)
    @Column(length = 500)
    public String getComments()
    {
        return comments;
    }

    @Override
    public void setComments(final String comments)
    {
        this.comments = comments;
    }

    @ApiDocumentation("If this is set, this will be the physical parent of the top device in the subtree created.  Otherwise, the root NodeDev will be used.")
    @Community
    @Embedded
    public EvtDevRef getPhysicalParent()
    {
        return physicalParent;
    }

    public void setPhysicalParent(final EvtDevRef parent)
    {
        this.physicalParent = parent;
    }

    @ApiDocumentation("Logical parent (reference).")
    @Community
    @Embedded
    public EvtDevRef getLogicalParent()
    {
        return logicalParent;
    }

    public void setLogicalParent(final EvtDevRef logicalParent)
    {
        this.logicalParent = logicalParent;
    }

    @ApiDocumentation("Device address.")
    @Community
    @NoLeadingOrTrailingWhitespace
    @SafeHtml
    @XmlAttribute
    public String getAddress()
    {
        return address;
    }

    public void setAddress(final String address)
    {
        this.address = address;
    }

    @ApiDocumentation("Logical address, if different from physical address.")
    @Community
    @Min(0)
    @XmlAttribute
    public Integer getLogicalAddress()
    {
        return logicalAddress;
    }

    public void setLogicalAddress(final Integer logicalAddress)
    {
        this.logicalAddress = logicalAddress;
    }

    @ApiDocumentation("MAC address, if applicable")
    @Community
    @NoLeadingOrTrailingWhitespace
    @SafeHtml
    @MacAddress
    @XmlAttribute
    public String getMacAddress()
    {
        return macAddress;
    }

    // When the global DbFacade.AUTO_LOWERCASE_MAC_ADDRESS flag is set, a non-null value is stored
    // lowercased, for example "AA:BB:CC:00:11:22" becomes "aa:bb:cc:00:11:22"; null is stored as
    // is. Loads through JPA and JAXB pass through this setter too, so they get the same treatment.
    public void setMacAddress(String macAddress)
    {
        if (DbFacade.AUTO_LOWERCASE_MAC_ADDRESS && macAddress != null)
            macAddress = macAddress.toLowerCase();
        this.macAddress = macAddress;
    }

    @ApiDocumentation("Device serial number")
    @Community
    @NoLeadingOrTrailingWhitespace
    @SafeHtml
    @XmlAttribute
    public String getSerialNum()
    {
        return serialNum;
    }

    public void setSerialNum(final String serialNum)
    {
        this.serialNum = serialNum;
    }

    @ApiDocumentation("Device port.")
    @Community
    @Min(0)
    @XmlAttribute
    public Integer getPort()
    {
        return port;
    }

    public void setPort(final Integer port)
    {
        this.port = port;
    }

    @ApiDocumentation("Device port (secondary).")
    @Community
    @Min(0)
    @XmlAttribute
    public Integer getPort2()
    {
        return port2;
    }

    public void setPort2(final Integer port2)
    {
        this.port2 = port2;
    }

    @ApiDocumentation("Serial port address (secondary).  Only used if the secondary device is a CredReader.")
    @Community
    @XmlAttribute
    public String getSerialPortAddress2()
    {
        return serialPortAddress2;
    }

    public void setSerialPortAddress2(final String serialPortAddress2)
    {
        this.serialPortAddress2 = serialPortAddress2;
    }

    // Min(1) rejects 0 and negatives, whereas port, port2 and logicalAddress accept 0; a null
    // value passes Min under Bean Validation.
    @ApiDocumentation("Device speed.")
    @Community
    @Min(1)
    @XmlAttribute
    public Integer getSpeed()
    {
        return speed;
    }

    public void setSpeed(final Integer speed)
    {
        this.speed = speed;
    }

    @ApiDocumentation("Device type.")
    @Community
    @ExplicitDiscriminator
    @XmlAttribute
    public DevType getDevType()
    {
        return devType;
    }

    public void setDevType(final DevType devType)
    {
        this.devType = devType;
    }

    @ApiDocumentation("Device sub-type.")
    @Community
    @XmlAttribute
    public DevSubType getDevSubType()
    {
        return devSubType;
    }

    public void setDevSubType(final DevSubType devSubType)
    {
        this.devSubType = devSubType;
    }

    @ApiDocumentation("Device model.")
    @Community
    @XmlAttribute
    public DevMod getDevMod()
    {
        return devMod;
    }

    public void setDevMod(final DevMod devMod)
    {
        this.devMod = devMod;
    }

    @ApiDocumentation("Device address space.")
    @XmlAttribute
    public DevAddrSpace getDevAddrSpace()
    {
        return devAddrSpace;
    }

    public void setDevAddrSpace(final DevAddrSpace devAddrSpace)
    {
        this.devAddrSpace = devAddrSpace;
    }

    @ApiDocumentation("Device platform.")
    @Community
    @XmlAttribute
    public DevPlatform getDevPlatform()
    {
        return devPlatform;
    }

    public void setDevPlatform(final DevPlatform devPlatform)
    {
        this.devPlatform = devPlatform;
    }

    @ApiDocumentation("Device use.")
    @Community
    @XmlAttribute
    public DevUse getDevUse()
    {
        return devUse;
    }

    public void setDevUse(final DevUse devUse)
    {
        this.devUse = devUse;
    }

    @ApiDocumentation("Device enabled/disabled.")
    @Community
    @XmlAttribute
    public boolean getEnabled()
    {
        return enabled;
    }

    public void setEnabled(final boolean enabled)
    {
        this.enabled = enabled;
    }

    @ApiDocumentation("username.")
    @Community
    @NoLeadingOrTrailingWhitespace
    @SafeHtml
    @XmlAttribute
    public String getUsername()
    {
        return username;
    }

    public void setUsername(final String username)
    {
        this.username = username;
    }

    // applyTo copies this value as given into the dev's DevConfig.
    @ApiDocumentation("password.")
    @Community
    @XmlAttribute
    @NoLeadingOrTrailingWhitespace
    @SerializationPassword
    public String getPassword()
    {
        return password;
    }

    public void setPassword(final String password)
    {
        this.password = password;
    }

    @ApiDocumentation("How username/password are used to authenticate with this device.")
    @XmlAttribute
    public DevAuthenticationType getAuthenticationType()
    {
        return authenticationType;
    }

    public void setAuthenticationType(final DevAuthenticationType authenticationType)
    {
        this.authenticationType = authenticationType;
    }

    @ApiDocumentation("true if the device initiates the connection.")
    @Community
    @XmlAttribute
    public Boolean getDevInitiatesConnection()
    {
        return devInitiatesConnection;
    }

    public void setDevInitiatesConnection(final Boolean devInitiatesConnection)
    {
        this.devInitiatesConnection = devInitiatesConnection;
    }

    // Owned one-to-one: saving or deleting the template cascades to the config, and with
    // orphanRemoval a config replaced through the setter is deleted at flush.
    @ApiDocumentation("Device model-specific configuration.")
    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    public DevModConfig getDevModConfig()
    {
        return devModConfig;
    }

    public void setDevModConfig(final DevModConfig devModConfig)
    {
        this.devModConfig = devModConfig;
    }

    // Same ownership as devModConfig: cascaded with the template, and an instance replaced through
    // the setter is removed as an orphan.
    @ApiDocumentation("Parameters specific to the template/hardware being created.")
    @OneToOne(cascade = CascadeType.ALL, orphanRemoval = true)
    public SpecificDevCreationTemplateParams getSpecificParams()
    {
        return specificParams;
    }

    public void setSpecificParams(final SpecificDevCreationTemplateParams specificParams)
    {
        this.specificParams = specificParams;
    }

    @ApiDocumentation("For template types which can generate more than one device.  Note that these templates are generally expected to auto-assign names and addresses, rather than use the ones on this object.")
    @Community
    @XmlAttribute
    public Integer getQuantity()
    {
        return quantity;
    }

    public void setQuantity(final Integer quantity)
    {
        this.quantity = quantity;
    }

    @ApiDocumentation("For template types which can generate varying number of Door objects in their subtree - the quantity of doors.")
    @Community
    @XmlAttribute
    public Integer getQuantityDoor()
    {
        return quantityDoor;
    }

    public void setQuantityDoor(final Integer quantityDoor)
    {
        this.quantityDoor = quantityDoor;
    }

    // Kept in its own collection table; entries pair by index with doorEnabled.
    @ApiDocumentation("If quantityDoor is not null, or the template creates multiple doors by default, or if quantity is used to represent a number of doors, then this list of names can be used to override the default names of the multiple doors created.")
    @Community
    @ElementCollection
    public List<String> getDoorNames()
    {
        return doorNames;
    }

    public void setDoorNames(final List<String> doorNames)
    {
        this.doorNames = doorNames;
    }

    // May be shorter than doorNames or hold null entries; read single entries through
    // isDoorEnabledAt, since indexing past the end of this list directly would throw.
    @ApiDocumentation("Parallel to doorNames: whether each door the template creates should be created enabled. A missing or null entry means enabled. A door created disabled does not count towards the licensed door limit and can be enabled later.")
    @Community
    @ElementCollection
    public List<Boolean> getDoorEnabled()
    {
        return doorEnabled;
    }

    public void setDoorEnabled(final List<Boolean> doorEnabled)
    {
        this.doorEnabled = doorEnabled;
    }

    /**
     * @return true if the door at the given index in this template is intended to be created enabled. A missing doorEnabled
     *     entry, or a null entry, means enabled. A door that will be created disabled does not count towards the licensed
     *     door limit.
     */
    public boolean isDoorEnabledAt(final int doorIndexInTemplateParams)
    {
        // A null list, a negative index and an index past the end all fall through to true. For
        // doorEnabled = [false, null]: index 0 gives false, index 1 gives true from the null
        // entry, and indexes 2 and -1 give true from the guard.
        if (doorEnabled != null && doorIndexInTemplateParams >= 0 && doorIndexInTemplateParams < doorEnabled.size())
        {
            final Boolean value = doorEnabled.get(doorIndexInTemplateParams);
            // The null check comes first because booleanValue() on a null entry would throw.
            return value == null || value.booleanValue();
        }
        return true;
    }

    @Override
    @ApiDocumentation("Device property: tag.")
    @Community
    @XmlAttribute
    public String getTag()
    {
        return tag;
    }

    @Override
    public void setTag(final String tag)
    {
        this.tag = tag;
    }

    @ApiDocumentation("Account (reference).")
    @Embedded
    public EvtAccountRef getAccount()
    {
        return account;
    }

    public void setAccount(final EvtAccountRef account)
    {
        this.account = account;
    }

    @ApiDocumentation("Partition (reference).")
    @Embedded
    public EvtPartitionRef getPartition()
    {
        return partition;
    }

    public void setPartition(final EvtPartitionRef partition)
    {
        this.partition = partition;
    }

    // applyTo writes this to the camera config only when the target dev's own type is CAMERA; for
    // other types it is ignored.
    @XmlAttribute
    public String getCameraCaptureUrl()
    {
        return cameraCaptureUrl;
    }

    public void setCameraCaptureUrl(final String cameraCaptureUrl)
    {
        this.cameraCaptureUrl = cameraCaptureUrl;
    }

    // Applied by applyTo only when the target dev's type is VMS.
    @ApiDocumentation("VMS communications type, for VMS devices only.")
    @XmlAttribute
    public VMSCommType getVmsCommType()
    {
        return vmsCommType;
    }

    public void setVmsCommType(final VMSCommType vmsCommType)
    {
        this.vmsCommType = vmsCommType;
    }

    @ApiDocumentation("For modifications, where there is a selection as to which item to modify, for example the door/reader with index 0, index 1, etc.")
    @XmlAttribute
    public Integer getModifyIndex()
    {
        return modifyIndex;
    }

    public void setModifyIndex(final Integer modifyIndex)
    {
        this.modifyIndex = modifyIndex;
    }

    @ApiDocumentation("Device property: externalId.")
    @XmlAttribute
    public String getExternalId()
    {
        return externalId;
    }

    public void setExternalId(final String externalId)
    {
        this.externalId = externalId;
    }

    /**
     * Will set DevConfig.encryptionKeyRef.  Note that this means the EncryptionKeyRef must already exist, it cannot be
     * created at the same time as the Dev is created via template.
     */
    @ApiDocumentation("Will set DevConfig.encryptionKeyRef.  Note that this means the EncryptionKeyRef must already exist, it cannot be created at the same time as the Dev is created via template.")
    @XmlAttribute
    public Integer getEncryptionKeyRefUnid()
    {
        return encryptionKeyRefUnid;
    }

    public void setEncryptionKeyRefUnid(final Integer encryptionKeyRefUnid)
    {
        this.encryptionKeyRefUnid = encryptionKeyRefUnid;
    }

    @ApiDocumentation("Site.")
    @Embedded
    public EvtSiteRef getSite()
    {
        return site;
    }

    public void setSite(final EvtSiteRef site)
    {
        this.site = site;
    }

    // Applied together with the extended strike time only when the target dev's type is DOOR; a
    // null is passed through to the door config.
    @ApiDocumentation("Door strike time, for Door devices only.")
    @XmlAttribute
    public Integer getDoorStrikeTime()
    {
        return doorStrikeTime;
    }

    public void setDoorStrikeTime(final Integer doorStrikeTime)
    {
        this.doorStrikeTime = doorStrikeTime;
    }

    @ApiDocumentation("Extended door strike time, for Door devices only.")
    @XmlAttribute
    public Integer getDoorExtendedStrikeTime()
    {
        return doorExtendedStrikeTime;
    }

    public void setDoorExtendedStrikeTime(final Integer doorExtendedStrikeTime)
    {
        this.doorExtendedStrikeTime = doorExtendedStrikeTime;
    }

    @ApiDocumentation("For template types which can generate varying number of ElevatorFloor objects in their subtree - the quantity of elevator floors.")
    @XmlAttribute
    public Integer getQuantityElevatorFloor()
    {
        return quantityElevatorFloor;
    }

    public void setQuantityElevatorFloor(final Integer quantityElevatorFloor)
    {
        this.quantityElevatorFloor = quantityElevatorFloor;
    }

    @ApiDocumentation("If quantityElevatorFloor is not null, or the template creates multiple elevator floors by default, or if quantity is used to represent a number of elevator floors, then this list of names can be used to override the default names of the multiple elevator floors created.")
    @ElementCollection
    public List<String> getElevatorFloorNames()
    {
        return elevatorFloorNames;
    }

    public void setElevatorFloorNames(final List<String> elevatorFloorNames)
    {
        this.elevatorFloorNames = elevatorFloorNames;
    }

    @ApiDocumentation("If creating an elevator using existing elevator I/O controllers, this list will contain references to those controllers.")
    @ElementCollection
    public List<EvtDevRef> getElevatorControllers()
    {
        return elevatorControllers;
    }

    public void setElevatorControllers(final List<EvtDevRef> elevatorControllers)
    {
        this.elevatorControllers = elevatorControllers;
    }

    // Returns the requested id, which can differ from the one applyTo stores on the dev after
    // mapping.
    public String getTimeZone()
    {
        return timeZone;
    }

    public void setTimeZone(final String timeZone)
    {
        this.timeZone = timeZone;
    }

    public Boolean getIgnoreDaylightSavings()
    {
        return ignoreDaylightSavings;
    }

    public void setIgnoreDaylightSavings(final Boolean ignoreDaylightSavings)
    {
        this.ignoreDaylightSavings = ignoreDaylightSavings;
    }

    /**
     * Applies the basic dev properties common to all dev creation templates to an existing dev.
     * @param dev The dev to apply the parameters to.
     * @param session The session.
     */
    public void applyTo(@NonNull final Dev dev, @CheckForNull final Session session)
    {
        // These core properties are copied unconditionally, so a null in the template is handed to
        // the dev's setter rather than keeping the dev's existing value.
        dev.setAddress(address);
        dev.setName(name); // TODO: maybe prepend prefix?
        dev.setEnabled(enabled); // TODO: maybe find a way to incorporate enabled into the "disabled door" concept?
        dev.setDevPlatform(devPlatform);
        dev.setDevMod(devMod);
        dev.setDevUse(devUse);
        dev.setMacAddress(macAddress);
        dev.setDevSubType(devSubType);
        dev.setPort(port);
        dev.setSpeed(speed);
        dev.setSerialNum(serialNum);
        dev.setLogicalAddress(logicalAddress);

        dev.setComments(comments);
        // Credentials, authentication type and connection direction go to the dev's DevConfig
        // rather than to the dev itself; the password is copied as given.
        dev.getDevConfig().setUsername(username);
        dev.getDevConfig().setPassword(password);
        dev.getDevConfig().setAuthenticationType(authenticationType);
        dev.getDevConfig().setDevInitiatesConnection(devInitiatesConnection);

        // The dev receives this template's config reference and the config is then pointed back at
        // the dev, so both sides of the association refer to each other; without the
        // back-reference the config would not be tied to the dev it configures. A null config
        // clears the dev's model config.
        dev.setDevModConfig(devModConfig);
        if (devModConfig != null)
            devModConfig.setDev(dev); // Important to set this reference

        dev.setTag(tag);

        // Branches on the dev's own type, not on this template's devType, so the camera, VMS and
        // door fields apply only when the dev already is that type. ObjectModel.proxySafeCast is
        // used instead of a Java cast, since a dev obtained through Hibernate may be a proxy that
        // a plain cast to the subclass would not satisfy.
        if (dev.getDevType() == DevType.CAMERA)
        {
            final Camera camera = ObjectModel.proxySafeCast(dev, Camera.class);
            camera.getCameraConfig().setCaptureUrl(cameraCaptureUrl);
        }
        else
        if (dev.getDevType() == DevType.VMS)
        {
            final VMS vms = ObjectModel.proxySafeCast(dev, VMS.class);
            vms.getVMSConfig().setCommType(vmsCommType);
        }
        else
        if (dev.getDevType() == DevType.DOOR)
        {
            final Door door = ObjectModel.proxySafeCast(dev, Door.class);
            door.getDoorConfig().setStrikeTime(doorStrikeTime);
            door.getDoorConfig().setExtendedStrikeTime(doorExtendedStrikeTime);
        }

        dev.setExternalId(externalId);

        // Resolved only when an id is given; without a session the key is skipped with a warning,
        // not an error, and the dev is left without it. session.load returns a reference without
        // querying at once, so a unid with no row surfaces later, when the reference is first
        // used.
        if (encryptionKeyRefUnid != null)
        {
            if (session == null)
                logger.warn(Logging.logPrefix(dev) + "No session provided to applyTo, cannot set encryptionKeyRef from encryptionKeyRefUnid=" + encryptionKeyRefUnid);
            else
                dev.getDevConfig().setEncryptionKeyRef((EncryptionKeyRef)session.load(EncryptionKeyRef.class, encryptionKeyRefUnid)); // Load from the given session
        }

        // Only the parent's unid is used, to load the parent Dev in the caller's session so the
        // dev links to an entity of that same session; without a session the link is skipped with
        // a warning. physicalParent is not handled here.
        if (logicalParent != null)
        {
            if (session == null)
                logger.warn(Logging.logPrefix(dev) + "No session provided to applyTo, cannot set logicalParent from logicalParent=" + logicalParent);
            else
            {
                final Dev logicalParentInSession = (Dev) session.load(Dev.class, logicalParent.getUnid()); // Load from the given session
                dev.setLogicalParent(logicalParentInSession);
            }
        }

        // The dev stores the id returned by SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred,
        // and the check below compares the request with what the dev now holds, so the log shows
        // the requested id only when mapping changed it. A null timeZone leaves the dev's zone as
        // it was and is only logged.
        if (timeZone != null)
        {
            // Map the requested time zone to the one the controller prefers
            dev.setTimeZone(SpCoreDriverHelper.mapTimeZoneIdToControllerPreferred(timeZone));
            if (NullSafe.equals(timeZone, dev.getTimeZone()))
                logger.info(Logging.logPrefix(dev) + "Set timeZone for " + new DevRef(dev) + ": " + timeZone);
            else
                logger.info(Logging.logPrefix(dev) + "Set timeZone for " + new DevRef(dev) + ": " + dev.getTimeZone() + " (requested: " + timeZone + ")");
        }
        else
            logger.info(Logging.logPrefix(dev) + "No timeZone set for " + new DevRef(dev));
        // Null keeps the dev's current setting; the Boolean is unboxed only after this check.
        if (ignoreDaylightSavings != null)
            dev.setIgnoreDaylightSavings(ignoreDaylightSavings);
    }
}
