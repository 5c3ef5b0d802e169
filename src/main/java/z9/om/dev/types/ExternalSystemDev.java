/*
 * Persists a device of the EXTERNAL_SYSTEM_DEV type together with its config, its capabilities and
 * the ExternalSync records that point at it. The config and the capabilities are each kept in a
 * set that the JPA mapping persists, and paired getters and setters present each set as one
 * optional value. The overridden getDevConfig, setDevConfig and getDevCapabilities send base-class
 * Dev calls to those single values. The ExternalSync set cascades only removal. A new device
 * starts with one config and one capabilities object, each built with this device as its owner.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.ObjectModel;
import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.Dev;
import z9.om.dev.DevCapabilities;
import z9.om.dev.DevConfig;
import z9.om.dev.DevType;
import z9.om.externalsync.ExternalSync;

@ApiDocumentation("An external system (device).")
@SerializationConditional(exclude = "NO_DATA_EXTERNAL_SYNC")
@Entity
@DiscriminatorValue("ExternalSystemDev")
@ExplicitDiscriminatorValue("EXTERNAL_SYSTEM_DEV")
@XmlRootElement(name = "ExternalSystemDev", namespace = "minotro.com")
@XmlType(name = "ExternalSystemDev", namespace = "minotro.com", propOrder = {"externalSystemConfig", "externalSystemCapabilities"})
public class ExternalSystemDev extends Dev
{
    private Set<ExternalSystemDevConfig> _configSet = new HashSet<>();
    private Set<ExternalSystemDevCapabilities> _capabilitiesSet = new HashSet<>();
    // Unlike the other two sets, this one is not initialised, so getExternalSyncs returns null on
    // a new object until a loader or caller sets it.
    private Set<ExternalSync> _cascadeDeleteExternalSync;
    
    public ExternalSystemDev()
    {
        super(DevType.EXTERNAL_SYSTEM_DEV);
        
        // Both constructors store this device as the owning reference, so the seeded objects can
        // be saved with it without further linking.
        _configSet.add(new ExternalSystemDevConfig(this));
        _capabilitiesSet.add(new ExternalSystemDevCapabilities(this));
    }
    
    @Override
    protected boolean validateDiscriminator(DevType devType)
    {
        return devType == DevType.EXTERNAL_SYSTEM_DEV;
    }
    
    // mappedBy points at ExternalSystemDevConfig.getExternalSystemDev, which is the owning side.
    // All operations cascade, and a config removed from the set is deleted.
    // OptimisticLock(excluded=false) makes a change to this collection count toward the device's
    // optimistic-lock version.
    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "externalSystemDev", orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    public Set<ExternalSystemDevConfig> getExternalSystemConfigSet()
    {
        return _configSet;
    }
    
    public void setExternalSystemConfigSet(Set<ExternalSystemDevConfig> value)
    {
        _configSet = value;
    }
    
    @ApiDocumentation("External system device configuration.")
    @Transient
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL})
    public ExternalSystemDevConfig getExternalSystemConfig()
    {
        // Returns null when the set is empty, otherwise the first element iterated; the setter
        // below keeps the set at one element or fewer.
        return _configSet.isEmpty() ? null : _configSet.iterator().next();
    }
    
    public void setExternalSystemConfig(ExternalSystemDevConfig value)
    {
        // Clearing orphans the old config so that it is deleted on flush. The new config must
        // already reference this device, because this setter does not set that link.
        if (!_configSet.isEmpty()) _configSet.clear();
        if (value != null) _configSet.add(value);
    }
    
    @Transient
    @XmlTransient
    @SerializationTransient
    @Override
    public DevConfig getDevConfig()
    {
        return getExternalSystemConfig();
    }
    
    @Override
    public void setDevConfig(DevConfig devConfig)
    {
        // Narrows the base-typed argument through ObjectModel.proxySafeCast before storing it,
        // because a Hibernate proxy need not be a direct instance of the subclass.
        setExternalSystemConfig(ObjectModel.proxySafeCast(devConfig, ExternalSystemDevConfig.class));
    }
    
    // Mapped like the config set; the capabilities object owns the link through its
    // externalSystemDev property.
    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "externalSystemDev", orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    public Set<ExternalSystemDevCapabilities> getExternalSystemCapabilitiesSet()
    {
        return _capabilitiesSet;
    }
    
    public void setExternalSystemCapabilitiesSet(Set<ExternalSystemDevCapabilities> value)
    {
        _capabilitiesSet = value;
    }
    
    @ApiDocumentation("External system device capabilities.")
    @Transient
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
            PropertyFilter.HIERARCHY})
    public ExternalSystemDevCapabilities getExternalSystemCapabilities()
    {
        // Follows the same rule as getExternalSystemConfig: null when the set is empty, otherwise
        // the first element.
        return _capabilitiesSet.isEmpty() ? null : _capabilitiesSet.iterator().next();
    }
    
    public void setExternalSystemCapabilities(ExternalSystemDevCapabilities value)
    {
        // Replaces the single capabilities object; the old one is orphaned, and a null value
        // leaves none.
        if (!_capabilitiesSet.isEmpty()) _capabilitiesSet.clear();
        if (value != null) _capabilitiesSet.add(value);
    }
    
    @Transient
    @XmlTransient
    @SerializationTransient
    @Override
    public DevCapabilities getDevCapabilities()
    {
        return getExternalSystemCapabilities();
    }
    
    // Cascades only REMOVE, so deleting the device deletes its syncs, but saving the device does
    // not save them. Lazy fetch keeps the syncs unloaded unless they are accessed.
    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = CascadeType.REMOVE, mappedBy = "externalSystemDev", fetch = FetchType.LAZY, orphanRemoval = true)
    public Set<ExternalSync> getExternalSyncs()
    {
        return _cascadeDeleteExternalSync;
    }
    
    public void setExternalSyncs(Set<ExternalSync> value)
    {
        _cascadeDeleteExternalSync = value;
    }
}
