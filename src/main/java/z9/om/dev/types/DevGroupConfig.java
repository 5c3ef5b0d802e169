/*
 * Stores the configuration of one DevGroup as a separately cached entity. Its generated unid is
 * the key, and its required devGroup link carries the foreign key that DevGroup's mappedBy names.
 * The XML type lists only unid directly, while SerializationOrder fixes a separate order that
 * includes properties this class does not declare. getDev and setDev bridge the generic
 * DevConfig<DevGroup> type to the devGroup property, so both paths read and write the same field.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfig;

@ApiDocumentation("DevConfig for a DevGroup.")
@SerializationConditional(exclude = "NO_DATA_DEV_GROUP")

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)

@XmlRootElement(name = "DevGroupConfig", namespace = "minotro.com")
@XmlType(name        = "DevGroupConfig", namespace = "minotro.com",
         propOrder   = {"unid"})
@SerializationOrder(propOrder = {"version", "username", "password", "devInitiatesConnection",
                                 "unid", "keyValuePairs",
                                 "language", "devActionsDisabled", "devCreationTemplateType",
                                 "encryptionKeyRef", "encryptionKeyRefNext", "disableEncryption",
                                 "authenticationType",
                                 "arch", "bacnetDevConfig", "ossDevConfig"})
public class DevGroupConfig extends DevConfig<DevGroup>
{
    private Integer unid;

    private DevGroup devGroup;

    // JPA needs this public no-arg constructor to create instances when loading.
    @SuppressWarnings("unused")
    public DevGroupConfig() {}

    // Package-private constructor that DevGroup calls, so the new config points back at its group
    // before either is saved.
    DevGroupConfig(final DevGroup devGroup)
    {
        this.devGroup = devGroup;
    }

    // unid is generated on persist, so it stays null on a new config until flush; unlike the
    // capabilities id, it also carries a filter exclusion list.
    @ApiDocumentation("Unique ID.")
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @XmlAttribute
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
            PropertyFilter.HIERARCHY})
    public Integer  getUnid()
    {
        return unid;
    }

    @Override
    public void     setUnid(final Integer unid)
    {
        this.unid = unid;
    }

    // Required link; the property name must stay devGroup to match DevGroup's mappedBy.
    @OneToOne(optional = false)
    @NotNull
    @XmlTransient
    @SerializationTransient
    public DevGroup getDevGroup()
    {
        return devGroup;
    }

    @SuppressWarnings("unused")
    public void     setDevGroup(final DevGroup devGroup)
    {
        this.devGroup = devGroup;
    }

    // Transient alias, so the generic accessor adds no second mapping.
    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevGroup getDev()
    {
        return getDevGroup();
    }

    // Routes the generic setter to setDevGroup.
    @SuppressWarnings("unused")
    @Override
    public void     setDev(final DevGroup value)
    {
        setDevGroup(value);
    }
}
