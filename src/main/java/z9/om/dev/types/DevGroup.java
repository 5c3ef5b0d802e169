/*
 * Maps a device group as a Dev entity that holds a set of member devices, plus one config and one
 * capabilities object created at construction. Config and capabilities live in one-to-many backing
 * sets that are owned by each child's devGroup property. Transient single-value getters and
 * setters expose each set as one object and keep it to at most one element. The generic
 * getDevConfig and getDevCapabilities overrides route to those accessors, so code working with any
 * Dev reaches the group-specific objects. Door access privilege elements that point at the group
 * are deleted with it through cascade REMOVE.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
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
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.dev.Dev;
import z9.om.dev.DevCapabilities;
import z9.om.dev.DevConfig;
import z9.om.dev.DevType;
import z9.validation.UniqueName;
import z9.xml.DevRefAdapter;

@ApiDocumentation("A device group.")
@SerializationConditional(exclude = "NO_DATA_DEV_GROUP")

@Entity
@DiscriminatorValue("DevGroup")
@ExplicitDiscriminatorValue("DEV_GROUP")

@UniqueName

@XmlRootElement(name         = "DevGroup", namespace = "minotro.com")
@XmlType(name                = "DevGroup", namespace = "minotro.com",
         propOrder           = {"devGroupConfig", "devGroupCapabilities", "members"})
public class DevGroup extends Dev
{
    // Backing sets for the one-to-one config and capabilities; each child holds the foreign key,
    // and a set stays at zero or one element when changed through the single-value setters.
    private Set<DevGroupConfig> configSet = new HashSet<>();
    private Set<DevGroupCapabilities> capabilitiesSet = new HashSet<>();

    // In Dev_Dev the members_unid column refers to this group and Dev_unid to each member device,
    // as the join and inverse join columns state.
    private Set<Dev> members = new HashSet<>();

    private Set<DoorAccessPrivElement> doorAccessPrivElements = new HashSet<>();

    // Seeds one config and one capabilities object that point back at this group, so a new group
    // has both before it is saved; cascade ALL then persists them along with the group.
    public DevGroup()
    {
        super(DevType.DEV_GROUP);

        configSet.add(new DevGroupConfig(this));
        capabilitiesSet.add(new DevGroupCapabilities(this));
    }


    // Accepts only DEV_GROUP, the same type the constructor passes to super.
    @Override
    protected boolean validateDiscriminator(final DevType devType)
    {
        return devType == DevType.DEV_GROUP;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // DEV GROUP DEVICES
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @ManyToMany
    @JoinTable(name = "Dev_Dev",
               joinColumns        = @JoinColumn(name = "members_unid"),
               inverseJoinColumns = @JoinColumn(name = "Dev_unid")
    )
    @XmlJavaTypeAdapter(DevRefAdapter.class)
    public Set<Dev> getMembers()
    {
        return members;
    }

    // The mapping annotations sit on getters, so JPA uses property access and calls setters like
    // this one when loading, which is why it is marked unused.
    @SuppressWarnings("unused")
    public void setMembers(final Set<Dev> members)
    {
        this.members = members;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // DEV GROUP CONFIGS
    ////////////////////////////////////////////////////////////////////////////////////////////////
        // DO NOT EXPOSE REFERENCE IN JSON - USE transient DevXConfig PROPERTY
    @OneToMany(cascade                      = CascadeType.ALL, mappedBy = "devGroup",
               orphanRemoval                = true)
    @OptimisticLock(excluded                = false)
    @XmlTransient
    @SerializationTransient
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size                         = 64)
    @LazyOneToOneBackingCollection
    public Set<DevGroupConfig> getDevGroupConfigSet()
    {
        // Cascade ALL with orphanRemoval means a config dropped from this set is deleted on flush,
        // and OptimisticLock excluded=false lets changes to the set count toward this group's
        // version.
        return configSet;
    }

    @SuppressWarnings("unused")
    public void setDevGroupConfigSet(final Set<DevGroupConfig> value)
    {
        configSet = value;
    }

    @ApiDocumentation("Device group configuration.")
    @Transient
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL})
    public DevGroupConfig getDevGroupConfig()
    {
        // Returns null when the set is empty; if the set ever held more than one element, HashSet
        // order would make the returned one arbitrary.
        return configSet.isEmpty() ? null : configSet.iterator().next();
    }

    public void setDevGroupConfig(final DevGroupConfig value)
    {
        // Clears before adding so the set never holds two configs, and the cleared one becomes an
        // orphan that is deleted. Example: {a} then setDevGroupConfig(b) gives {b};
        // setDevGroupConfig(null) then gives {}, after which the getter returns null.
        if(!configSet.isEmpty()) configSet.clear();
        if(value != null) configSet.add(value);
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevConfig getDevConfig()
    {
        // @Transient keeps this generic alias from being mapped a second time; it only delegates
        // to the typed getter.
        return getDevGroupConfig();
    }

    @Override
    public void setDevConfig(final DevConfig devConfig)
    {
        // proxySafeCast narrows the generic DevConfig to DevGroupConfig before it replaces the
        // single element.
        setDevGroupConfig(ObjectModel.proxySafeCast(devConfig, DevGroupConfig.class));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // DEV GROUP CAPABILITIES
    ////////////////////////////////////////////////////////////////////////////////////////////////
        // DO NOT EXPOSE REFERENCE IN JSON - USE transient DevXCapabilities PROPERTY
    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade                      = CascadeType.ALL, mappedBy = "devGroup",
               orphanRemoval                = true)
    @OptimisticLock(excluded                = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size                         = 64)
    @LazyOneToOneBackingCollection
    public Set<DevGroupCapabilities> getDevGroupCapabilitiesSet()
    {
        return capabilitiesSet;
    }

    public void setDevGroupCapabilitiesSet(final Set<DevGroupCapabilities> value)
    {
        capabilitiesSet = value;
    }

    // Mapped by the privilege element's devGroup property and loaded lazily; cascade REMOVE
    // deletes these elements with the group, and no other operation cascades.
    @OneToMany(mappedBy = "devGroup", fetch = FetchType.LAZY, cascade = CascadeType.REMOVE)
    @XmlTransient
    @SerializationTransient
    public Set<DoorAccessPrivElement> getDoorAccessPrivElements()
    {
        return doorAccessPrivElements;
    }

    @SuppressWarnings("unused")
    public void setDoorAccessPrivElements(final Set<DoorAccessPrivElement> doorAccessPrivElements)
    {
        this.doorAccessPrivElements = doorAccessPrivElements;
    }

    @ApiDocumentation("Device group capabilities.")
    @Transient
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
            PropertyFilter.HIERARCHY})
    public DevGroupCapabilities getDevGroupCapabilities()
    {
        // Same first-or-null rule as the config getter.
        return capabilitiesSet.isEmpty() ? null : capabilitiesSet.iterator().next();
    }

    public void setDevGroupCapabilities(final DevGroupCapabilities value)
    {
        // Same clear-then-add rule as setDevGroupConfig, keeping at most one capabilities object.
        if(!capabilitiesSet.isEmpty()) capabilitiesSet.clear();
        if(value != null) capabilitiesSet.add(value);
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevCapabilities getDevCapabilities()
    {
        // Returns the capabilities through the typed getter, or null when the set is empty.
        return getDevGroupCapabilities();
    }
}
