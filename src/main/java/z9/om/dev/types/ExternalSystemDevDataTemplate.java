/*
 * Persistent template entity for an external-system device, fixed to DevType.EXTERNAL_SYSTEM_DEV
 * through the base constructor and validateDiscriminator. It holds exactly one config template on
 * creation, stored in a one-to-many set that the child maps back through its "externalSystemDev"
 * property. The singular getter and setter treat that set as holding at most one element, and
 * getDevConfig exposes that element through the base type.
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

/**
 * DevDataTemplate for ExternalSystemDev.
 */
@ApiDocumentation("DevDataTemplate for ExternalSystemDev.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@DiscriminatorValue("ExternalSystemDevDataTemplate")
@ExplicitDiscriminatorValue("EXTERNAL_SYSTEM_DEV")
@XmlRootElement(name = "ExternalSystemDevDataTemplate", namespace = "minotro.com")
@XmlType(name = "ExternalSystemDevDataTemplate", namespace = "minotro.com", propOrder =
{
        "externalSystemConfig"
})
public class ExternalSystemDevDataTemplate extends DevDataTemplate
{
    // Starts non-null so the singular accessors can call isEmpty on a fresh instance without a
    // null check.
    private Set<ExternalSystemDevConfigDataTemplate> configSet = new HashSet<ExternalSystemDevConfigDataTemplate>();

    public ExternalSystemDevDataTemplate()
    {
        super(DevType.EXTERNAL_SYSTEM_DEV);
        // Passing this sets the child's back-reference at creation; with mappedBy, that child-side
        // reference is what JPA writes, so a template persisted straight away keeps its config
        // link.
        this.configSet.add(new ExternalSystemDevConfigDataTemplate(this));
    }

    @Override
    protected boolean validateDiscriminator(DevType devType)
    {
        // Any other DevType gives false.
        return (devType == DevType.EXTERNAL_SYSTEM_DEV);
    }

    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "externalSystemDev", orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    public Set<ExternalSystemDevConfigDataTemplate> getExternalSystemConfigSet()
    {
        // Returns the live set, not a copy; with orphanRemoval, removing an element from it
        // deletes that config row on flush.
        return this.configSet;
    }

    public void setExternalSystemConfigSet(Set<ExternalSystemDevConfigDataTemplate> value)
    {
        // Replaces the whole collection reference; the singular accessors assume the new set is
        // non-null.
        this.configSet = value;
    }

    @ApiDocumentation("The ExternalSystemDevConfigDataTemplate for this ExternalSystemDev.")
    @Transient
    @ExcludedByPropertyFilter(filters =
    { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
    public ExternalSystemDevConfigDataTemplate getExternalSystemConfig()
    {
        // A HashSet has no defined iteration order, so if the set ever held two entries this would
        // return either one; an empty set gives null.
        return (this.configSet.isEmpty() ? null : this.configSet.iterator().next());
    }

    public void setExternalSystemConfig(ExternalSystemDevConfigDataTemplate value)
    {
    	// Clearing before adding keeps the set at one element or none, so a later
    	// getExternalSystemConfig returns exactly value, or null when value is null. The value's
    	// own back-reference is not set here.
    	if (!this.configSet.isEmpty())
            this.configSet.clear();
        if (value != null)
            this.configSet.add(value);
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevConfigDataTemplate getDevConfig()
    {
        // Narrows nothing; the specific config template is returned as the base
        // DevConfigDataTemplate, null when the set is empty.
        return getExternalSystemConfig();
    }
}
