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
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.cred.datalayout.DataLayout;
import z9.om.dev.CredReaderDisplayConfig;
import z9.om.dev.CredReaderDisplayPattern;
import z9.om.dev.DevConfigDataTemplate;
import z9.om.dev.KeyMap;
import z9.xml.CredReaderDisplayConfigRefAdapter;
import z9.xml.DataLayoutRefAdapter;
import z9.xml.KeyMapRefAdapter;

/**
 * CredReaderConfigDataTemplate object - used to configure templating
 * of a CredReader.
 *
 */
@ApiDocumentation("DevConfigDataTemplate for a CredReaderConfig.")
@SerializationConditional(exclude="NO_DATA_DEV_DATA_TEMPLATE")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "CredReaderConfigDataTemplate", namespace = "minotro.com")
@XmlType(
        name = "CredReaderConfigDataTemplate",
        namespace = "minotro.com",
        propOrder= {
                "unid",
                "commType",
                "applyCommType",
                "tamperType",
                "applyTamperType",
                "tamperInterval",
                "applyTamperInterval",
                "keyMap",
                "applyKeyMap",
                "dataLayouts",
                "applyDataLayouts",
                "ledType",
                "applyLedType",
                "displayConfig",
                "applyDisplayConfig",
                "allDataLayouts",
                "applyAllDataLayouts",
                "defaultCredReaderDisplayPattern",
                "applyDefaultCredReaderDisplayPattern"
        }
)
public class CredReaderConfigDataTemplate extends DevConfigDataTemplate<CredReaderDataTemplate> {
    // Null until the persistence layer assigns a generated id on first save.
    private Integer unid;
    private CredReaderCommType commType;
    // Each value field is paired with an apply flag. The flags are Boolean, so null is a distinct
    // third state from false.
    private Boolean applyCommType;
    private CredReaderTamperType tamperType;
    private Boolean applyTamperType;
    private Integer tamperInterval;
    private Boolean applyTamperInterval;
    private KeyMap keyMap;
    private Boolean applyKeyMap;
    // Starts empty rather than null; a null list can still be stored through the setter.
    private List<DataLayout> dataLayouts = new ArrayList<>();
    private Boolean applyDataLayouts;
    private Boolean allDataLayouts;
    private Boolean applyAllDataLayouts;
    private CredReaderLedType ledType;
    private Boolean applyLedType;
    private CredReaderDisplayConfig displayConfig;
    private Boolean applyDisplayConfig;
    // Embedded, so the pattern's fields are stored as columns of this template's table.
    private CredReaderDisplayPattern defaultCredReaderDisplayPattern; // embedded single
    private Boolean applyDefaultCredReaderDisplayPattern;
    // Owning side of the relation mapped by CredReaderDataTemplate's config set. It is
    // optional=false and @NotNull, so it must be set before persisting.
    private CredReaderDataTemplate credReader; // Hibernate linkage.

    /**
     * Constructs an empty CredReaderConfigDataTemplate.
     */
    public CredReaderConfigDataTemplate() { }

    /**
     * Constructs a CredReaderConfigDataTemplate.
     *
     * @param credReader the accompanying CredReaderDataTemplate, for Hibernate.
     */
    CredReaderConfigDataTemplate(CredReaderDataTemplate credReader) {
        // Sets the back-reference up front; CredReaderDataTemplate's constructor relies on this
        // when it creates its initial config.
        this.credReader = credReader;
    }

    /**
     * @return the unique identifier for this object in the database.
     */
    @Override
    @ApiDocumentation("Unique ID.")
    @Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @XmlAttribute
    public Integer getUnid() {
        // Unlike CredReaderConfig, no property filter excludes this id or the other template
        // properties.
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
    @ApiDocumentation("CredReaderConfig property: commType.")
    @XmlAttribute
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
    @ApiDocumentation("CredReaderConfig property: tamperType.")
    @XmlAttribute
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
     * Gets the tamper interval for this reader.
     *
     * @return the tamper interval for this reader.
     */
    @ApiDocumentation("CredReaderConfig property: tamperInterval.")
    @XmlAttribute
    public Integer getTamperInterval() {
        return tamperInterval;
    }

    /**
     * Sets the tamper interval for this reader.
     *
     * @param tamperInterval the tamper interval for this reader.
     */
    public void setTamperInterval(Integer tamperInterval) {
        this.tamperInterval = tamperInterval;
    }

    /**
     * Gets the KeyMap used at this reader.
     *
     * @return the KeyMap used at this reader.
     */
    @ApiDocumentation("CredReaderConfig property: keyMap.")
    @ManyToOne(fetch=FetchType.LAZY)
    @XmlJavaTypeAdapter(KeyMapRefAdapter.class)
    public KeyMap getKeyMap() {
        // Lazily fetched; the returned value may be an uninitialised proxy outside an open
        // session.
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
     *
     * @return the DataLayouts to be accepted by this reader.
     */
    @ApiDocumentation("CredReaderConfig property: dataLayouts.")
    @ManyToMany
    @XmlJavaTypeAdapter(DataLayoutRefAdapter.class)
    public List<DataLayout> getDataLayouts() {
        // Returns the live list; changes alter the template's many-to-many join rows.
        return dataLayouts;
    }

    /**
     * Sets the DataLayouts to be accepted by this reader.
     *
     * @param dataLayouts the DataLayouts to be accepted by this reader.
     */
    public void setDataLayouts(List<DataLayout> dataLayouts) {
        // Stores the given list as is, including null.
        this.dataLayouts = dataLayouts;
    }

    /**
     * Gets whether to accept all data layouts in the system.
     *
     * @return whether to accept all data layouts in the system.
     */
    @ApiDocumentation("CredReaderConfig property: allDataLayouts")
    @XmlAttribute
    public Boolean getAllDataLayouts() {
        return allDataLayouts;
    }

    /**
     * Sets whether to accept all data layouts in the system.
     *
     * @param allDataLayouts whether to accept all data layouts in the system.
     */
    public void setAllDataLayouts(Boolean allDataLayouts) {
        this.allDataLayouts = allDataLayouts;
    }

    /**
     * Gets the LED type of this reader.
     *
     * @return the LED type of this reader.
     */
    @ApiDocumentation("CredReaderConfig property: ledType.")
    @XmlAttribute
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
    @ApiDocumentation("CredReaderConfig property: displayConfig.")
    @ManyToOne
    @XmlJavaTypeAdapter(CredReaderDisplayConfigRefAdapter.class)
    public CredReaderDisplayConfig getDisplayConfig() {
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
     * Gets whether to apply commType.
     *
     * @return whether to apply commType.
     */
    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: commType.")
    @XmlAttribute
    public Boolean getApplyCommType() {
        // Applies only to commType; every other property has its own flag with the same meaning.
        return applyCommType;
    }

    /**
     * Sets whether to apply commType.
     *
     * @param applyCommType whether to apply commType.
     */
    public void setApplyCommType(Boolean applyCommType) {
        this.applyCommType = applyCommType;
    }

    /**
     * Gets whether to apply tamperType.
     *
     * @return whether to apply tamperType.
     */
    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: tamperType.")
    @XmlAttribute
    public Boolean getApplyTamperType() {
        return applyTamperType;
    }

    /**
     * Sets whether to apply tamperType.
     *
     * @param applyTamperType whether to apply tamperType.
     */
    public void setApplyTamperType(Boolean applyTamperType) {
        this.applyTamperType = applyTamperType;
    }

    /**
     * Gets whether to apply tamperInterval.
     *
     * @return whether to apply tamperInterval.
     */
    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: tamperInterval.")
    @XmlAttribute
    public Boolean getApplyTamperInterval() {
        return applyTamperInterval;
    }

    /**
     * Sets whether to apply tamperInterval.
     *
     * @param applyTamperInterval whether to apply tamperInterval.
     */
    public void setApplyTamperInterval(Boolean applyTamperInterval) {
        this.applyTamperInterval = applyTamperInterval;
    }

    /**
     * Gets whether to apply keyMap.
     *
     * @return whether to apply keyMap.
     */
    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: keyMap.")
    @XmlAttribute
    public Boolean getApplyKeyMap() {
        return applyKeyMap;
    }

    /**
     * Sets whether to apply keyMap.
     *
     * @param applyKeyMap whether to apply keyMap.
     */
    public void setApplyKeyMap(Boolean applyKeyMap) {
        this.applyKeyMap = applyKeyMap;
    }

    /**
     * Gets whether to apply dataLayouts.
     *
     * @return whether to apply dataLayouts.
     */
    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: dataLayouts.")
    @XmlAttribute
    public Boolean getApplyDataLayouts() {
        // Covers only the dataLayouts list; allDataLayouts has its separate flag,
        // applyAllDataLayouts.
        return applyDataLayouts;
    }

    /**
     * Sets whether to apply dataLayouts.
     *
     * @param applyDataLayouts whether to apply dataLayouts.
     */
    public void setApplyDataLayouts(Boolean applyDataLayouts) {
        this.applyDataLayouts = applyDataLayouts;
    }

    /**
     * Gets whether to apply ledType.
     *
     * @return whether to apply ledType.
     */
    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: ledType.")
    @XmlAttribute
    public Boolean getApplyLedType() {
        return applyLedType;
    }

    /**
     * Sets whether to apply ledType.
     *
     * @param applyLedType whether to apply ledType.
     */
    public void setApplyLedType(Boolean applyLedType) {
        this.applyLedType = applyLedType;
    }

    /**
     * Gets whether to apply displayConfig.
     *
     * @return whether to apply displayConfig.
     */
    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: displayConfig.")
    @XmlAttribute
    public Boolean getApplyDisplayConfig() {
        return applyDisplayConfig;
    }

    /**
     * Sets whether to apply displayConfig.
     *
     * @param applyDisplayConfig whether to apply displayConfig.
     */
    public void setApplyDisplayConfig(Boolean applyDisplayConfig) {
        this.applyDisplayConfig = applyDisplayConfig;
    }

    /**
     * Gets whether to apply allDataLayouts.
     *
     * @return whether to apply allDataLayouts.
     */
    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: allDataLayouts.")
    @XmlAttribute
    public Boolean getApplyAllDataLayouts() {
        return applyAllDataLayouts;
    }

    /**
     * Sets whether to apply allDataLayouts.
     *
     * @param applyAllDataLayouts whether to apply allDataLayouts.
     */
    public void setApplyAllDataLayouts(Boolean applyAllDataLayouts) {
        this.applyAllDataLayouts = applyAllDataLayouts;
    }

    /**
     * Gets default CredReaderDisplayPattern.
     *
     * @return default CredReaderDisplayPattern.
     */
    @ApiDocumentation("CredReaderConfig property: defaultCredReaderDisplayPattern.")
    @Embedded
    public CredReaderDisplayPattern getDefaultCredReaderDisplayPattern() {
        // Embedded value; a null pattern leaves all of its columns null.
        return defaultCredReaderDisplayPattern;
    }

    /**
     * Sets default CredReaderDisplayPattern.
     *
     * @param defaultCredReaderDisplayPattern default CredReaderDisplayPattern.
     */
    public void setDefaultCredReaderDisplayPattern(CredReaderDisplayPattern defaultCredReaderDisplayPattern) {
        this.defaultCredReaderDisplayPattern = defaultCredReaderDisplayPattern;
    }

    /**
     * Gets whether to apply defaultCredReaderDisplayPattern.
     *
     * @return whether to apply defaultCredReaderDisplayPattern.
     */
    @ApiDocumentation("Whether to apply the corresponding property from the template to the object: defaultCredReaderDisplayPattern.")
    @XmlAttribute
    public Boolean getApplyDefaultCredReaderDisplayPattern() {
        // Unlike the other apply flags, this one is not paired with an @XmlAttribute value,
        // because the pattern itself is an embedded element.
        return applyDefaultCredReaderDisplayPattern;
    }

    /**
     * Sets whether to apply defaultCredReaderDisplayPattern.
     *
     * @param applyDefaultCredReaderDisplayPattern whether to apply defaultCredReaderDisplayPattern.
     */
    public void setApplyDefaultCredReaderDisplayPattern(Boolean applyDefaultCredReaderDisplayPattern) {
        this.applyDefaultCredReaderDisplayPattern = applyDefaultCredReaderDisplayPattern;
    }

    /**
     * @return accompanying CredReaderDataTemplate, for Hibernate.
     */
    @OneToOne(optional=false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public CredReaderDataTemplate getCredReader() {
        // Hidden from XML and from the custom serializer, so the template graph serializes without
        // a cycle back to its parent.
        return credReader;
    }

    /**
     * Sets accompanying CredReaderDataTemplate, for Hibernate.
     *
     * @param credReader the accompanying CredReaderDataTemplate.
     */
    public void setCredReader(CredReaderDataTemplate credReader) {
        this.credReader = credReader;
    }

    // Bridges the generic DevConfigDataTemplate API to credReader. It is @Transient, so the link
    // is mapped once.
    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public CredReaderDataTemplate getDev() {
        return getCredReader();
    }

    // Delegates so that the generic setter and setCredReader always update the same field.
    @Override
    public void setDev(CredReaderDataTemplate value) {
        setCredReader(value);
    }
}
