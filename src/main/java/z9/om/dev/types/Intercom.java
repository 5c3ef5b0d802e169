/*
 * Persistent intercom device entity, fixed to DevType.INTERCOM, that owns one config and one
 * capabilities record. Each is stored in its own one-to-many set mapped back by the child's
 * "intercom" property, with cascade and orphan removal. Singular getters and setters treat each
 * set as holding at most one element, and the base-type getDevConfig, setDevConfig and
 * getDevCapabilities route through those singular accessors. The constructor seeds both sets, so a
 * new intercom starts with empty config and capabilities children already linked to it.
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

import z9.meta.ObjectModel;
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

@SerializationConditional(exclude = "NO_INTERCOM")
@Entity
@DiscriminatorValue("Intercom")
@ExplicitDiscriminatorValue("INTERCOM")
@XmlRootElement(name = "Intercom", namespace = "minotro.com")
@XmlType(name = "Intercom", namespace = "minotro.com", propOrder =
{
        "intercomConfig",
        "intercomCapabilities"
})
public class Intercom extends Dev
{
    // Both sets start non-null because the singular accessors call isEmpty on them without a null
    // check.
    private Set<IntercomConfig> configSet = new HashSet<IntercomConfig>();
    private Set<IntercomCapabilities> capabilitiesSet = new HashSet<IntercomCapabilities>();

    public Intercom()
    {
        super(DevType.INTERCOM);
        // Each child is built with this as its back-reference, which is the side JPA writes for a
        // mappedBy association.
        this.configSet.add(new IntercomConfig(this));
        this.capabilitiesSet.add(new IntercomCapabilities(this));
    }

    @Override
    protected boolean validateDiscriminator(DevType devType)
    {
        // Only INTERCOM passes; any other DevType gives false.
        return (devType == DevType.INTERCOM);
    }

    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "intercom", orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    public Set<IntercomConfig> getIntercomConfigSet()
    {
        // Live set, not a copy: removing an element deletes that config row on flush because of
        // orphanRemoval.
        return this.configSet;
    }

    public void setIntercomConfigSet(Set<IntercomConfig> value)
    {
        // Replaces the collection reference; a null value would break the singular getter and
        // setter, which call isEmpty.
        this.configSet = value;
    }

    @Transient
    @ExcludedByPropertyFilter(filters =
    { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL })
    public IntercomConfig getIntercomConfig()
    {
        // HashSet order is undefined, so with two entries either could be returned; empty gives
        // null.
        return (this.configSet.isEmpty() ? null : this.configSet.iterator().next());
    }

    public void setIntercomConfig(IntercomConfig value)
    {
    	// Clear then add keeps at most one config, so passing null leaves the intercom with none.
    	// value.getIntercom() is not set here.
    	if (!this.configSet.isEmpty())
            this.configSet.clear();
        if (value != null)
            this.configSet.add(value);
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevConfig getDevConfig()
    {
        return getIntercomConfig();
    }

    @Override
    public void setDevConfig(DevConfig devConfig) 
    {
    	// The incoming config is cast to IntercomConfig through ObjectModel.proxySafeCast before
    	// the same clear-then-add replacement as setIntercomConfig.
    	setIntercomConfig(ObjectModel.proxySafeCast(devConfig, IntercomConfig.class));
    }

    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "intercom", orphanRemoval = true)
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    public Set<IntercomCapabilities> getIntercomCapabilitiesSet()
    {
        // Live set; with orphanRemoval, a capabilities record removed from it is deleted on flush.
        return this.capabilitiesSet;
    }

    public void setIntercomCapabilitiesSet(Set<IntercomCapabilities> value)
    {
        this.capabilitiesSet = value;
    }

    @Transient
    @ExcludedByPropertyFilter(filters =
    { PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY })
    public IntercomCapabilities getIntercomCapabilities()
    {
        // Excluded under SUMMARY and HIERARCHY as well, whereas the config is excluded only under
        // IDENTITY and MINIMAL.
        return (this.capabilitiesSet.isEmpty() ? null : this.capabilitiesSet.iterator().next());
    }

    public void setIntercomCapabilities(IntercomCapabilities value)
    {
    	// Same at-most-one rule as the config: a null value leaves no capabilities record.
    	if (!this.capabilitiesSet.isEmpty())
            this.capabilitiesSet.clear();
        if (value != null)
            this.capabilitiesSet.add(value);
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevCapabilities getDevCapabilities()
    {
        // Returns null when the capabilities set is empty.
        return getIntercomCapabilities();
    }
}
