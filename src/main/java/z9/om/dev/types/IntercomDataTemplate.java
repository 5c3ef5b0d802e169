/*
 * Persistent device template for intercoms, fixed to DevType.INTERCOM, holding one config template
 * in a one-to-many set mapped back by the child's "intercom" property. The constructor seeds that
 * set with a config template already linked to this template. The singular accessors treat the set
 * as at most one element, and getDevConfig returns it through the base type. Unlike Intercom, no
 * capabilities template is held.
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

import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.ExplicitDiscriminatorValue;
import z9.meta.annotations.LazyOneToOneBackingCollection;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfigDataTemplate;
import z9.om.dev.DevDataTemplate;
import z9.om.dev.DevType;

@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@DiscriminatorValue("IntercomDataTemplate")
@ExplicitDiscriminatorValue("INTERCOM")
@XmlRootElement(name = "IntercomDataTemplate", namespace = "minotro.com")
@XmlType(name = "IntercomDataTemplate", namespace = "minotro.com", propOrder =
{
        "intercomConfig"
})
public class IntercomDataTemplate extends DevDataTemplate
{
    // Non-null from the start because the singular accessors call isEmpty on it.
    private Set<IntercomConfigDataTemplate> configSet = new HashSet<IntercomConfigDataTemplate>();

    public IntercomDataTemplate()
    {
        super(DevType.INTERCOM);
        // Creates the child with this as its back-reference, the side JPA writes for the mappedBy
        // association.
        this.configSet.add(new IntercomConfigDataTemplate(this));
    }

    @Override
    protected boolean validateDiscriminator(DevType devType)
    {
        // Only INTERCOM is accepted; every other DevType returns false.
        return (devType == DevType.INTERCOM);
    }

    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "intercom", orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    public Set<IntercomConfigDataTemplate> getIntercomConfigSet()
    {
        // Returns the live set; with orphanRemoval, an element removed from it is deleted on
        // flush.
        return this.configSet;
    }

    public void setIntercomConfigSet(Set<IntercomConfigDataTemplate> value)
    {
        // Replaces the reference; the singular accessors assume it is non-null.
        this.configSet = value;
    }

    @Transient
    @ExcludedByPropertyFilter(filters =
    { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
    public IntercomConfigDataTemplate getIntercomConfig()
    {
        // Returns null on an empty set; with more than one entry the pick depends on undefined
        // HashSet order.
        return (this.configSet.isEmpty() ? null : this.configSet.iterator().next());
    }

    public void setIntercomConfig(IntercomConfigDataTemplate value)
    {
    	// Clearing first keeps at most one element; a null value empties the set. The value's
    	// back-reference is not updated here.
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
        // Yields null when no config template is held.
        return getIntercomConfig();
    }
}
