/*
 * Persisted, XML-bound database settings: the path to the Hibernate XML config, a set of key/value
 * overrides for it, and a series of nullable Boolean switches. Each switch, when true, turns off
 * one database behavior such as audits, schema upgrades or the startup event. The class only holds
 * these values and applies none of them itself. Every switch starts as null, so code reading them
 * has to treat null as distinct from false or map it to a default.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.KeyValuePair;

/**
 * Configurable information about the database
 */
@Entity
@XmlType(
        name = "DbConfig",
        namespace = "minotro.com",
        propOrder = {
                "hibernateConfigPath", "hibernateConfigOverrideProperties",
                "noAudits", "noIncidents", "noNotifications", "noVideoClips",
                "noUpgradeSchema", "noDevStateRecordCache", "noClearAllDevStateRecords", "noStartupEvt",
                "noDropOrCreateDatabase"}
)
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class DbConfig {
    // Used as the starting value of hibernateConfigPath. JAXB builds the object through the no-arg
    // constructor, so XML that lacks the attribute leaves this default in place.
    public static final String DEFAULT_HIBERNATE_CONFIG_PATH = "hibernate.cfg.xml";

    private String hibernateConfigPath = DEFAULT_HIBERNATE_CONFIG_PATH;
    // Starts empty rather than null. The HashSet drops pairs that KeyValuePair's equals and
    // hashCode treat as duplicates. ElementCollection stores the pairs in a collection table owned
    // by this entity. With no XmlAttribute on its getter, JAXB binds it as repeated child
    // elements, while the other properties are attributes.
    private Set<KeyValuePair> hibernateConfigOverrideProperties = new HashSet<>();
    // None of the no* flags has an initializer. Each stays null when its attribute is missing from
    // the XML or it was never set, and JAXB writes no attribute for a null value.
    private Boolean noAudits;
    private Boolean noIncidents;
    private Boolean noNotifications;
    private Boolean noVideoClips;
    private Boolean noUpgradeSchema;
    private Boolean noDevStateRecordCache;
    private Boolean noClearAllDevStateRecords;
    private Boolean noStartupEvt;
    private Boolean noDropOrCreateDatabase;

    /**
     * Path to the Hibernate XML config
     */
    @XmlAttribute
    public String getHibernateConfigPath() {
        return hibernateConfigPath;
    }

    public void setHibernateConfigPath(String hibernateConfigPath) {
        this.hibernateConfigPath = hibernateConfigPath;
    }

    /**
     * Properties overriding the Hibernate config
     */
    @ElementCollection
    public Set<KeyValuePair> getHibernateConfigOverrideProperties() {
        return hibernateConfigOverrideProperties;
    }

    public void setHibernateConfigOverrideProperties(Set<KeyValuePair> hibernateConfigOverrideProperties) {
        this.hibernateConfigOverrideProperties = hibernateConfigOverrideProperties;
    }

    /**
     * Don't process/store audits
     */
    @XmlAttribute
    public Boolean getNoAudits() {
        // Returns null when unset, so unboxing straight into a boolean would throw
        // NullPointerException; Boolean.TRUE.equals treats null as false.
        return noAudits;
    }

    public void setNoAudits(Boolean noAudits) {
        this.noAudits = noAudits;
    }

    /**
     * Don't process/store incidents
     */
    @XmlAttribute
    public Boolean getNoIncidents() {
        return noIncidents;
    }

    public void setNoIncidents(Boolean noIncidents) {
        this.noIncidents = noIncidents;
    }

    /**
     * Don't process/store notifications
     */
    @XmlAttribute
    public Boolean getNoNotifications() {
        return noNotifications;
    }

    public void setNoNotifications(Boolean noNotifications) {
        this.noNotifications = noNotifications;
    }

    /**
     * Don't process/store video clips
     */
    @XmlAttribute
    public Boolean getNoVideoClips() {
        return noVideoClips;
    }

    public void setNoVideoClips(Boolean noVideoClips) {
        this.noVideoClips = noVideoClips;
    }

    /**
     * Don't upgrade the database schema
     */
    @XmlAttribute
    public Boolean getNoUpgradeSchema() {
        // When null or false, the flag does not suppress schema upgrades; only an explicit true
        // asks for them to be skipped.
        return noUpgradeSchema;
    }

    public void setNoUpgradeSchema(Boolean noUpgradeSchema) {
        this.noUpgradeSchema = noUpgradeSchema;
    }

    /**
     * Don't cache device state records
     */
    @XmlAttribute
    public Boolean getNoDevStateRecordCache() {
        return noDevStateRecordCache;
    }

    public void setNoDevStateRecordCache(Boolean noDevStateRecordCache) {
        this.noDevStateRecordCache = noDevStateRecordCache;
    }

    /**
     * Don't clear all device state records
     */
    @XmlAttribute
    public Boolean getNoClearAllDevStateRecords() {
        return noClearAllDevStateRecords;
    }

    public void setNoClearAllDevStateRecords(Boolean noClearAllDevStateRecords) {
        this.noClearAllDevStateRecords = noClearAllDevStateRecords;
    }

    /**
     * Don't store the startup event
     */
    @XmlAttribute
    public Boolean getNoStartupEvt() {
        return noStartupEvt;
    }

    public void setNoStartupEvt(Boolean noStartupEvt) {
        this.noStartupEvt = noStartupEvt;
    }

    /**
     * Don't drop or create the database
     */
    @XmlAttribute
    public Boolean getNoDropOrCreateDatabase() {
        // Like the other flags, null here means the setting was absent and is different from an
        // explicit false.
        return noDropOrCreateDatabase;
    }

    public void setNoDropOrCreateDatabase(Boolean noDropOrCreateDatabase) {
        this.noDropOrCreateDatabase = noDropOrCreateDatabase;
    }
}
