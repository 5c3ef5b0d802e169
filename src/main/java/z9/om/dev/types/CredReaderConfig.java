package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.Community;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.AliroReaderGroupConfig;
import z9.om.dev.CredReaderDisplayConfig;
import z9.om.dev.CredReaderDisplayPattern;
import z9.om.dev.DevConfig;
import z9.om.dev.KeyMap;
import z9.xml.CredReaderDisplayConfigRefAdapter;
import z9.xml.DataLayoutRefAdapter;
import z9.xml.KeyMapRefAdapter;

/**
 * CredReaderConfig object - used to configure a CredReader.
 *
 */
@ApiDocumentation("DevConfig for a CredReader")
@Community
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "CredReaderConfig", namespace = "minotro.com")
@XmlType(
        name = "CredReaderConfig",
        namespace = "minotro.com",
        propOrder= {
                "unid",
                "commType",
                "tamperType",
                "tamperInterval",
                "keyMap",
                "dataLayouts",
                "ledType",
                "displayConfig",
                "allDataLayouts",
                "defaultCredReaderDisplayPattern",
                "serialPortAddress",
                "aliroReaderGroupConfig"
        }
)
@SerializationOrder(propOrder={
        "version",
        "username",
        "password",
        "devInitiatesConnection",
        "unid",
        "commType",
        "tamperType",
        "tamperInterval",
        "keyMap",
        "dataLayouts",
        "ledType",
        "displayConfig",
        "keyValuePairs",
        "language",
        "allDataLayouts",
        "devActionsDisabled",
        "defaultCredReaderDisplayPattern",
        "devCreationTemplateType",
        "encryptionKeyRef",
        "encryptionKeyRefNext",
        "serialPortAddress",
        "disableEncryption",
        "authenticationType",
        "arch",
        "aliroReaderGroupConfig",
        "bacnetDevConfig",
        "ossDevConfig"
})
public class CredReaderConfig extends DevConfig<CredReader> {
    // Null until the persistence layer assigns a generated id on first save.
    private Integer unid;
    private CredReaderCommType commType;
    private CredReaderTamperType tamperType;
    private Integer tamperInterval;
    private KeyMap keyMap;
    // Starts empty rather than null. Per the getter's contract, an empty list means the parent
    // Door's DoorConfig layouts apply.
    private List<DataLayout> dataLayouts = new ArrayList<>();
    private CredReaderLedType ledType;
    private CredReaderDisplayConfig displayConfig;
    // Boolean, not boolean, so null is a third state distinct from false.
    private Boolean allDataLayouts;
    private CredReaderDisplayPattern defaultCredReaderDisplayPattern;
    private String serialPortAddress;
    private AliroReaderGroupConfig aliroReaderGroupConfig;
    // Owning side of the one-to-one with CredReader. It is optional=false and @NotNull, so it must
    // be set before this config is persisted.
    private CredReader credReader; // Hibernate linkage.

    /**
     * Constructs an empty CredReaderConfig.
     */
    public CredReaderConfig() { }

    /**
     * Constructs a CredReaderConfig.
     *
     * @param credReader the accompanying CredReader, for Hibernate.
     */
    CredReaderConfig(CredReader credReader) {
        // Links the back-reference at construction so the one-to-one is valid without a later
        // setCredReader call.
        this.credReader = credReader;
    }

    /**
     * @return the unique identifier for this object in the database.
     */
    @Override
    @ApiDocumentation("Unique ID.")
    @Community
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public Integer getUnid() {
        return unid;
    }

    /**
     * Sets the unique identifier for this object in the database.
     *
     * @param unid the unique identifier.
     */
    @Override
    public void setUnid(Integer unid) {
        this.unid = unid;
    }

    /**
     * Gets the communications type of this reader.
     *
     * @return the communications type of this reader.
     */
    @ApiDocumentation("The communications type of this reader.")
    @Community
    @XmlAttribute
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL})
    public CredReaderCommType getCommType() {
        return commType;
    }

    /**
     * Sets the communications type of this reader.
     *
     * @param commType the communications type of this reader.
     */
    public void setCommType(CredReaderCommType commType) {
        this.commType = commType;
    }

    /**
     * Gets the tamper type of this reader.
     *
     * @return the tamper type of this reader.
     */
    @ApiDocumentation("The tamper type of this reader.")
    @Community
    @XmlAttribute
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public CredReaderTamperType getTamperType() {
        return tamperType;
    }

    /**
     * Sets the tamper type of this reader.
     *
     * @param tamperType the tamper type of this reader.
     */
    public void setTamperType(CredReaderTamperType tamperType) {
        this.tamperType = tamperType;
    }

    /**
     * Gets the tamper reporting interval for this reader.
     *
     * @return the tamper reporting interval for this reader.
     */
    @ApiDocumentation("The tamper reporting interval for this reader")
    @XmlAttribute
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public Integer getTamperInterval() {
        return tamperInterval;
    }

    /**
     * Sets the tamper reporting interval for this reader.
     *
     * @param tamperInterval the tamper reporting interval for this reader.
     */
    public void setTamperInterval(Integer tamperInterval) {
        this.tamperInterval = tamperInterval;
    }

    /**
     * Gets the KeyMap used at this reader.
     *
     * @return the KeyMap used at this reader.
     */
    @ApiDocumentation("The KeyMap used at this reader.")
    @ManyToOne(fetch=FetchType.LAZY)
    @XmlJavaTypeAdapter(KeyMapRefAdapter.class)
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public KeyMap getKeyMap() {
        // Lazily fetched, so the returned value may be an uninitialised Hibernate proxy. Touching
        // it outside an open session can fail.
        return keyMap;
    }

    /**
     * Sets the KeyMap used at this reader.
     *
     * @param keyMap the KeyMap used at this reader.
     */
    public void setKeyMap(KeyMap keyMap) {
        this.keyMap = keyMap;
    }

    /**
     * Gets the specific DataLayouts to be accepted by this reader.
     * If not empty, this takes precedence over any list provided by
     * DoorConfig on logical parent Door.  If this list is empty, then
     * the data layouts used are from the list provided by DoorConfig
     * for this reader's logical parent Door.
     *
     * @return the DataLayouts to be accepted by this reader.
     */
    @ApiDocumentation("Specific DataLayout to be accepted by this reader.  If not empty, then this takes precedence over any list provided by DoorConfig on logical parent Door.  If empty, then the data layouts used are from the list provided by DoorConfig on logical parent Door.")
    @ManyToMany
    @XmlJavaTypeAdapter(DataLayoutRefAdapter.class)
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public List<DataLayout> getDataLayouts() {
        // Returns the live list; callers' changes alter this entity's many-to-many join rows
        // directly.
        return dataLayouts;
    }

    /**
     * Sets the DataLayouts to be accepted by this reader.
     *
     * @param dataLayouts the DataLayouts to be accepted by this reader.
     */
    public void setDataLayouts(List<DataLayout> dataLayouts) {
        // Stores the given list as is, and null is not replaced with an empty list.
        this.dataLayouts = dataLayouts;
    }

    /**
     * Gets whether this reader accepts all data layouts in the system.
     *
     * @return whether all data layouts in the system are allowed at this reader.
     */
    @ApiDocumentation("If true, all data layouts in the system accepted.")
    @XmlAttribute
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public Boolean getAllDataLayouts() {
        return allDataLayouts;
    }

    /**
     * Sets whether this reader accepts all data layouts in the system.
     *
     * @param allDataLayouts whether all data layouts in the system are allowed at this reader.
     */
    public void setAllDataLayouts(Boolean allDataLayouts) {
        this.allDataLayouts = allDataLayouts;
    }

    /**
     * Gets the LED type of this reader.
     *
     * @return the LED type of this reader.
     */
    @ApiDocumentation("LED type for this reader.")
    @Community
    @XmlAttribute
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public CredReaderLedType getLedType() {
        return ledType;
    }

    /**
     * Sets the LED type of this reader.
     *
     * @param ledType the LED type of this reader.
     */
    public void setLedType(CredReaderLedType ledType) {
        this.ledType = ledType;
    }

    /**
     * Gets the display configuration for this reader.
     *
     * @return the display configuration for this reader.
     */
    @ApiDocumentation("Display configuration for this reader.")
    @ManyToOne
    @XmlJavaTypeAdapter(CredReaderDisplayConfigRefAdapter.class)
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public CredReaderDisplayConfig getDisplayConfig() {
        // Unlike keyMap, this many-to-one uses the default eager fetch.
        return displayConfig;
    }

    /**
     * Sets the display configuration for this reader.
     *
     * @param displayConfig the display configuration for this reader.
     */
    public void setDisplayConfig(CredReaderDisplayConfig displayConfig) {
        this.displayConfig = displayConfig;
    }

    /**
     * Gets the display pattern for this reader.
     *
     * @return display pattern for this reader.
     */
    @ApiDocumentation("Display pattern for this reader.")
    @Embedded
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public CredReaderDisplayPattern getDefaultCredReaderDisplayPattern() {
        // Embedded, so its fields are columns of this entity's table rather than a separate row.
        // Unlike the other properties, it is not marked @XmlAttribute.
        return defaultCredReaderDisplayPattern;
    }

    /**
     * Sets the display pattern for this reader.
     *
     * @param defaultCredReaderDisplayPattern display pattern for this reader.
     */
    public void setDefaultCredReaderDisplayPattern(CredReaderDisplayPattern defaultCredReaderDisplayPattern) {
        this.defaultCredReaderDisplayPattern = defaultCredReaderDisplayPattern;
    }

    /**
     * Gets the serial port address for this reader.  If set, this is
     * used as the serial port address instead of Dev.address.  May be
     * a literal serial port address like /dev/ttyUSB0, COM1, etc, or,
     * an ordinal such as 0 or 1.
     *
     * @return serial port address of this reader.
     */
    @ApiDocumentation("Serial port address for this reader.  If set, this is used as the serial port address instead of Dev.address.  May be a literal serial port address like /dev/ttyUSB0, COM1, etc, or, an ordinal such as 0 or 1.")
    @Community
    @XmlAttribute
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public String getSerialPortAddress() {
        // Null means Dev.address is used. The value may be a device path or an ordinal, so it is
        // kept as a String with no parsing here.
        return serialPortAddress;
    }

    /**
     * Sets the serial port address for this reader.  If set, this is
     * used as the serial port address instead of Dev.address.  May be
     * a literal serial port address like /dev/ttyUSB0, COM1, etc, or,
     * an ordinal such as 0 or 1.
     *
     * @param serialPortAddress serial port address of this reader.
     */
    public void setSerialPortAddress(String serialPortAddress) {
        this.serialPortAddress = serialPortAddress;
    }

    /**
     * @return accompanying CredReader, for Hibernate.
     */
    @OneToOne(optional=false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public CredReader getCredReader() {
        // Hidden from XML and from the custom serializer, so serialized output never carries the
        // back-reference. That avoids a CredReader-to-config cycle.
        return credReader;
    }

    /**
     * Sets accompanying CredReader, for Hibernate.
     *
     * @param credReader the accompanying CredReader.
     */
    public void setCredReader(CredReader credReader) {
        this.credReader = credReader;
    }

    /**
     * Gets the Aliro reader-group configuration. Populated only when this CredReader
     * is itself the Aliro reader; null otherwise.
     */
    @ApiDocumentation("Aliro reader-group configuration. "
            + "Populated only when this CredReader is itself the Aliro reader "
            + "(self-keyed-reader-as-its-own-group, 1:1 case); null otherwise.")
    @Embedded
    @SerializationConditional(exclude = "NO_ALIRO")
    public AliroReaderGroupConfig getAliroReaderGroupConfig() {
        // Embedded into this table. It is left out of serialization when the NO_ALIRO condition
        // applies, and unlike most properties it has no property-filter exclusion.
        return aliroReaderGroupConfig;
    }

    /**
     * Sets the Aliro reader-group configuration.
     *
     * @param aliroReaderGroupConfig the group config, or null.
     */
    public void setAliroReaderGroupConfig(AliroReaderGroupConfig aliroReaderGroupConfig) {
        this.aliroReaderGroupConfig = aliroReaderGroupConfig;
    }

    // Bridges the generic DevConfig API to credReader. It is @Transient, so no second column maps
    // the same link.
    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public CredReader getDev() {
        return getCredReader();
    }

    // Delegates so that the generic device setter and setCredReader always update the same field.
    @Override
    public void setDev(CredReader value) {
        setCredReader(value);
    }
}
