/*
 * Persists a device data template of the EXTERNAL_OTHER_DEV type whose single config is kept in a
 * set that the JPA mapping persists. getExternalOtherConfig and setExternalOtherConfig present
 * that set as one optional value, and getDevConfig passes the same value to code that works on
 * DevDataTemplate. A new instance starts with one config, built with this template passed to its
 * constructor, so the set is non-empty until a caller clears or replaces it.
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
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfigDataTemplate;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevType;

@ApiDocumentation("DevDataTemplate for ExternalOtherDev.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@DiscriminatorValue("ExternalOtherDevDataTemplate")
@ExplicitDiscriminatorValue("EXTERNAL_OTHER_DEV")
@XmlRootElement(name = "ExternalOtherDevDataTemplate", namespace = "minotro.com")
@XmlType(name = "ExternalOtherDevDataTemplate", namespace = "minotro.com", propOrder = {"externalOtherConfig"})
public class ExternalOtherDevDataTemplate extends DevDataTemplate
{
    // Holds zero or one config in practice, because the single-value setter clears the set before
    // adding.
    private Set<ExternalOtherDevConfigDataTemplate> _configSet = new HashSet<>();
    
    public ExternalOtherDevDataTemplate()
    {
        // Fixes the type in the base class; validateDiscriminator below accepts only this same
        // value.
        super(DevType.EXTERNAL_OTHER_DEV);
        
        // Seeds the set so that getExternalOtherConfig returns a non-null config on a new object.
        _configSet.add(new ExternalOtherDevConfigDataTemplate(this));
    }
    
    @Override
    protected boolean validateDiscriminator(DevType devType)
    {
        // Rejects every type except EXTERNAL_OTHER_DEV, comparing enum constants by identity.
        return devType == DevType.EXTERNAL_OTHER_DEV;
    }
    
    // All operations cascade, and a config dropped from the set is deleted through orphanRemoval;
    // mappedBy makes the config's externalOtherDev property own the foreign key. The set is hidden
    // from XML and serialization, which expose the single-value property instead.
    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "externalOtherDev", orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    public Set<ExternalOtherDevConfigDataTemplate> getExternalOtherConfigSet()
    {
        return _configSet;
    }
    
    public void setExternalOtherConfigSet(Set<ExternalOtherDevConfigDataTemplate> value)
    {
        // The annotations sit on the getters, so JPA uses property access and calls this setter
        // when loading; it stores the given reference without copying.
        _configSet = value;
    }
    
    @ApiDocumentation("The ExternalOtherDevConfigDataTemplate for this ExternalOtherDevDataTemplate.")
    @Transient
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
            PropertyFilter.HIERARCHY})
    public ExternalOtherDevConfigDataTemplate getExternalOtherConfig()
    {
        // Returns null when the set is empty, otherwise the first element the iterator yields.
        return _configSet.isEmpty() ? null : _configSet.iterator().next();
    }
    
    public void setExternalOtherConfig(ExternalOtherDevConfigDataTemplate value)
    {
        // Clears first so the set never holds more than the new config; a null value leaves the
        // set empty, and the old config is orphaned and deleted on flush.
        if (!_configSet.isEmpty()) _configSet.clear();
        if (value != null) _configSet.add(value);
    }
    
    @Transient
    @XmlTransient
    @SerializationTransient
    @Override
    public DevConfigDataTemplate getDevConfig()
    {
        // Returns the concrete config typed as the base DevConfigDataTemplate, or null when none
        // is set.
        return getExternalOtherConfig();
    }
}
