/*
 * Maps a display device as a Dev entity with one config and one capabilities object created in its
 * constructor. Both children are kept in one-to-many backing sets owned by each child's display
 * property. Transient single-value accessors expose each set as one object and clear it before
 * every replacement. The generic getDevConfig, setDevConfig and getDevCapabilities overrides
 * delegate to those accessors, so code holding any Dev reaches the display-specific objects.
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

@ApiDocumentation("Display, e.g. LCD.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")

@Entity
@DiscriminatorValue("Display")
@ExplicitDiscriminatorValue("DISPLAY")

@XmlRootElement(name         = "Display", namespace = "minotro.com")
@XmlType(name                = "Display", namespace = "minotro.com",
         propOrder           = {"displayConfig", "displayCapabilities"})
public class Display extends Dev
{
    // Each set holds zero or one element; cascade ALL with orphanRemoval persists new elements and
    // deletes any that are dropped from the set.
    private Set<DisplayConfig> configSet = new HashSet<>();
    private Set<DisplayCapabilities> capabilitiesSet = new HashSet<>();

    // Seeds both children with a back-reference to this display, so they are saved with it.
    public Display()
    {
        super(DevType.DISPLAY);
        
        configSet.add(new DisplayConfig(this));
        capabilitiesSet.add(new DisplayCapabilities(this));
    }


    // Accepts only DISPLAY, matching the type the constructor passes to super.
    @Override
    protected boolean validateDiscriminator(final DevType devType)
    {
        return devType == DevType.DISPLAY;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // DISPLAY CONFIG
    ////////////////////////////////////////////////////////////////////////////////////////////////
        // DO NOT EXPOSE REFERENCE IN JSON - USE transient DevXConfig PROPERTY
    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade                    = CascadeType.ALL, mappedBy = "display", orphanRemoval = true)
    @Fetch(FetchMode.SUBSELECT) @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    @OptimisticLock(excluded              = false)
    public Set<DisplayConfig> getDisplayConfigSet()
    {
        // OptimisticLock excluded=false lets changes to this set count toward the display's
        // version; SUBSELECT fetching with batch size 64 loads the sets of several displays
        // together.
        return configSet;
    }

    // JPA calls this when loading because the mappings sit on getters.
    @SuppressWarnings("unused")
    public void setDisplayConfigSet(final Set<DisplayConfig> value)
    {
        configSet = value;
    }

    @ApiDocumentation("Display configuration.")
    @Transient
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL})
    public DisplayConfig getDisplayConfig()
    {
        // Returns null for an empty set; otherwise returns the first element the HashSet yields.
        return configSet.isEmpty() ? null : configSet.iterator().next();
    }

    public void setDisplayConfig(final DisplayConfig value)
    {
        // Example: with {c1}, setDisplayConfig(c2) leaves {c2}, and c1 becomes an orphan deleted
        // on flush; setDisplayConfig(null) then leaves {}, and the getter returns null.
        if(!configSet.isEmpty()) configSet.clear();
        if(value != null)        configSet.add(value);
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevConfig getDevConfig()
    {
        return getDisplayConfig();
    }

    @Override
    public void      setDevConfig(final DevConfig devConfig)
    {
        // proxySafeCast narrows the generic config to DisplayConfig before it replaces the single
        // element.
        setDisplayConfig(ObjectModel.proxySafeCast(devConfig, DisplayConfig.class));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // DISPLAY CAPABILITIES
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @ApiDocumentation("Display capabilities.")

        // DO NOT EXPOSE REFERENCE TO JSON - USE transient DevXCapabilities PROPERTY
    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade                    = CascadeType.ALL, mappedBy = "display", orphanRemoval = true)
    @OptimisticLock(excluded              = false)
    @Fetch(FetchMode.SUBSELECT) @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    public Set<DisplayCapabilities> getDisplayCapabilitiesSet()
    {
        return capabilitiesSet;
    }

    // Like the config set setter, this is used by JPA property access when loading.
    @SuppressWarnings("unused")
    public void setDisplayCapabilitiesSet(final Set<DisplayCapabilities> value)
    {
        capabilitiesSet = value;
    }

    @Transient
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
            PropertyFilter.HIERARCHY})
    public DisplayCapabilities getDisplayCapabilities()
    {
        // Same first-or-null rule as getDisplayConfig; its filter list names two more filters than
        // the config getter's list.
        return capabilitiesSet.isEmpty() ? null : capabilitiesSet.iterator().next();
    }

    public void                setDisplayCapabilities(final DisplayCapabilities value)
    {
        // Same clear-then-add rule, keeping at most one capabilities object.
        if(!capabilitiesSet.isEmpty()) capabilitiesSet.clear();
        if(value != null) capabilitiesSet.add(value);
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevCapabilities getDevCapabilities()
    {
        // Transient alias; nothing extra is mapped.
        return getDisplayCapabilities();
    }
}
