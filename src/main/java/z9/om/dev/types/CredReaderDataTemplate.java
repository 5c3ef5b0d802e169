/*
 * Holds the credential-reader part of a device data template and the one config template tied to
 * it. The constructor seeds a set with a fresh config that points back to this object. Hibernate
 * maps that set through the config's credReader property, with cascade and orphan removal. Callers
 * use getCredReaderConfig and setCredReaderConfig, which treat the set as one optional value, and
 * getDevConfig exposes the same value through the generic base type.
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

/**
 * CredReaderDataTemplate object - used to specify a CredReaderConfigDataTemplate
 * and manage the one-to-one.
 *
 */
@SerializationConditional(exclude="NO_DATA_DEV_DATA_TEMPLATE")
@Entity
@DiscriminatorValue("CredReaderDataTemplate")
@ExplicitDiscriminatorValue("CRED_READER")
@XmlRootElement(name = "CredReaderDataTemplate", namespace = "minotro.com")
@XmlType(
        name = "CredReaderDataTemplate",
        namespace = "minotro.com",
        propOrder={ "credReaderConfig" }
)
public class CredReaderDataTemplate extends DevDataTemplate {
    private Set<CredReaderConfigDataTemplate> configSet = new HashSet<>(); // Hibernate linkage, size is zero or one.

    /**
     * Constructs an empty CredReaderDataTemplate.
     */
    public CredReaderDataTemplate() {
        super(DevType.CRED_READER);

        // Building the config with this object sets its back-reference, which the config's
        // non-optional OneToOne needs, so a new template has a config before any setter runs.
        configSet.add(new CredReaderConfigDataTemplate(this));
    }

    @Override
    protected boolean validateDiscriminator(DevType devType) {
        // Only CRED_READER passes, which matches the type passed to super in the constructor.
        return(devType == DevType.CRED_READER);
    }

    /**
     * Gets Hibernate collection for one-to-one.
     *
     * @return Hibernate collection for one-to-one.
     */
    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade={CascadeType.ALL}, mappedBy="credReader", orphanRemoval=true)
    @OptimisticLock(excluded=false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size=64)
    @LazyOneToOneBackingCollection
    @SuppressWarnings("unused")
    public Set<CredReaderConfigDataTemplate> getCredReaderConfigSet() {
        return configSet;
    }

    @SuppressWarnings("unused")
    public void setCredReaderConfigSet(Set<CredReaderConfigDataTemplate> value) {
        configSet = value;
    }

    @Transient
    @ExcludedByPropertyFilter(filters={PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY})
    public CredReaderConfigDataTemplate getCredReaderConfig() {
        // Returns the first element by iteration, which is the single config when the set holds
        // one, or null when the set is empty.
        return(configSet.isEmpty() ? null : configSet.iterator().next());
    }

    public void setCredReaderConfig(CredReaderConfigDataTemplate value) {
        if(!configSet.isEmpty()) {
            // Clearing the old element, rather than swapping the set, lets orphanRemoval delete it
            // from this managed collection.
            configSet.clear();
        }

        // A null value leaves the set empty, so later reads return null.
        if(value != null) {
            configSet.add(value);
        }
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevConfigDataTemplate getDevConfig() {
        // Returns the same config as getCredReaderConfig, typed as the generic base, or null when
        // the set is empty.
        return getCredReaderConfig();
    }
}
