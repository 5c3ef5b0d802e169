/*
 * Holds the config record of one ExternalSystemDev as a cached entity with a generated key and a
 * required link to its device, the owning side of the device's config set. getDev and setDev
 * forward to that link so generic DevConfig code can reach the device. SerializationOrder fixes
 * the order of serialized properties, while XmlType's propOrder covers only unid.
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

@ApiDocumentation("DevConfig for a ExternalSystemDev.")
@SerializationConditional(exclude = "NO_DATA_EXTERNAL_SYNC")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "ExternalSystemDevConfig", namespace = "minotro.com")
@XmlType(name = "ExternalSystemDevConfig", namespace = "minotro.com", propOrder = {"unid"})
@SerializationOrder(propOrder = { "version", "username", "password", "devInitiatesConnection", "unid", "keyValuePairs", "language", "devActionsDisabled", "devCreationTemplateType", "encryptionKeyRef", "encryptionKeyRefNext", "disableEncryption", "authenticationType", "arch", "bacnetDevConfig", "ossDevConfig" })
public class ExternalSystemDevConfig extends DevConfig<ExternalSystemDev>
{
    // Stays null until the key is generated on save.
    private Integer _unid;
    private ExternalSystemDev _externalSystemDev;
    
    // Used by JPA and XML binding. It leaves the device unset, so one must be assigned before
    // persisting.
    public ExternalSystemDevConfig()
    {
    }
    
    // Package-private; ExternalSystemDev's constructor uses it to tie a new config to that device.
    ExternalSystemDevConfig(ExternalSystemDev externalSystemDev)
    {
        _externalSystemDev = externalSystemDev;
    }
    
    // Unlike the capabilities key, this key is left out under the IDENTITY, MINIMAL, SUMMARY and
    // HIERARCHY property filters.
    @ApiDocumentation("Unique ID.")
    @Override
    @XmlAttribute
    @Id @GeneratedValue(strategy = GenerationType.AUTO)
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
            PropertyFilter.HIERARCHY})
    public Integer getUnid()
    {
        return _unid;
    }
    
    @Override
    public void setUnid(Integer unid)
    {
        _unid = unid;
    }
    
    // Holds the foreign key behind the device's mappedBy config set; optional=false and NotNull
    // reject a null device at save.
    @NotNull
    @OneToOne(optional = false)
    @XmlTransient
    @SerializationTransient
    public ExternalSystemDev getExternalSystemDev()
    {
        return _externalSystemDev;
    }
    
    public void setExternalSystemDev(ExternalSystemDev externalSystem)
    {
        _externalSystemDev = externalSystem;
    }
    
    @Transient
    @XmlTransient
    @SerializationTransient
    @Override
    public ExternalSystemDev getDev()
    {
        return getExternalSystemDev();
    }
    
    // Sets only this side of the link. ExternalSystemDev.setExternalSystemConfig likewise sets
    // only the device side, so both must be set separately.
    @Override
    public void setDev(ExternalSystemDev value)
    {
        setExternalSystemDev(value);
    }
}
