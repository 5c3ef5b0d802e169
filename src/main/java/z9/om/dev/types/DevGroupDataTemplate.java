/*
 * Maps the data template for a device group as a DevDataTemplate entity that carries one config
 * template and no capabilities. Its constructor seeds that config, which is stored in a one-to-one
 * backing set owned by the child's devGroup property. Transient single-value accessors expose the
 * set as one object. The generic getDevConfig override routes to the typed getter, so callers
 * holding any DevDataTemplate reach the group config template.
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

@ApiDocumentation("DevDataTemplate for DevGroup.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")

@Entity
@DiscriminatorValue("DevGroupDataTemplate")
@ExplicitDiscriminatorValue("DEV_GROUP")

@XmlRootElement(name         = "DevGroupDataTemplate", namespace = "minotro.com")
@XmlType(name                = "DevGroupDataTemplate", namespace = "minotro.com",
         propOrder           = "devGroupConfig")
public class DevGroupDataTemplate extends DevDataTemplate
{
    /**
     * Backing set for the single config template; cascade ALL with orphanRemoval persists the
     * seeded element and deletes one that is dropped from the set.
     */
    private Set<DevGroupConfigDataTemplate> configSet = new HashSet<>();

    /**
     * Passes DEV_GROUP to the superclass and adds a config template pointing back here, so a new
     * template is complete before it is saved.
     */
    public DevGroupDataTemplate()
    {
        super(DevType.DEV_GROUP);

        configSet.add(new DevGroupConfigDataTemplate(this));
    }

    /**
     * Accepts only DEV_GROUP, the same type passed to super.
     */
    @Override
    protected boolean validateDiscriminator(final DevType devType)
    {
        return devType == DevType.DEV_GROUP;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // DEVICE GROUP CONFIGS
    ////////////////////////////////////////////////////////////////////////////////////////////////
        // DO NOT EXPOSE REFERENCE IN JSON - USE transient DevXConfigDataTemplate PROPERTY
    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade                      = CascadeType.ALL, mappedBy = "devGroup", orphanRemoval = true)
    @Fetch(FetchMode.SUBSELECT) @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    @OptimisticLock(excluded                = false)
    public Set<DevGroupConfigDataTemplate> getDevGroupConfigSet()
    {
        return configSet;
    }

    /**
     * JPA calls this when loading because the mappings sit on getters, which is why it is marked
     * unused.
     */
    @SuppressWarnings("unused")
    public void setDevGroupConfigSet(final Set<DevGroupConfigDataTemplate> value)
    {
        configSet = value;
    }

    @ApiDocumentation("DevGroup configuration: devGroupConfig.")
    @Transient
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
            PropertyFilter.HIERARCHY})
    public DevGroupConfigDataTemplate getDevGroupConfig()
    {
        // Returns null when the set is empty; with more than one element, HashSet order would make
        // the pick arbitrary.
        return configSet.isEmpty() ? null : configSet.iterator().next();
    }

    @SuppressWarnings("unused")
    public void setDevGroupConfig(final DevGroupConfigDataTemplate value)
    {
        // Clear then add keeps at most one element; passing null leaves the set empty, and the old
        // template is removed as an orphan on flush.
        if(!configSet.isEmpty()) configSet.clear();
        if(value != null)        configSet.add(value);
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevConfigDataTemplate getDevConfig()
    {
        // Transient alias over getDevGroupConfig, not mapped separately.
        return getDevGroupConfig();
    }
}
