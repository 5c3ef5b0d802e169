/*
 * Maps the EXTERNAL_OTHER_DEV device type, a Dev subclass whose own state is a config and a
 * capabilities record. Each of the two is stored as a set that is the inverse side of a child's
 * externalOtherDev property. Paired single-value getters and setters treat each set as holding at
 * most one element. getDevConfig, setDevConfig and getDevCapabilities expose these values through
 * the generic Dev contract, and the constructor creates both children already linked back to the
 * new device.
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

@ApiDocumentation("An external device - other - this can be used to represent arbitrary external devices.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@DiscriminatorValue("ExternalOtherDev")
@ExplicitDiscriminatorValue("EXTERNAL_OTHER_DEV")
@XmlRootElement(name = "ExternalOtherDev", namespace = "minotro.com")
@XmlType(name = "ExternalOtherDev", namespace = "minotro.com", propOrder = { "externalOtherConfig", "externalOtherCapabilities" })
public class ExternalOtherDev extends Dev {

    // The provider replaces both sets through their setters when it loads an entity, so the
    // constructor's defaults last only for instances built in code.
    private Set<ExternalOtherDevConfig> configSet = new HashSet<>();
    private Set<ExternalOtherDevCapabilities> capabilitiesSet = new HashSet<>();

    public ExternalOtherDev() {
        super(DevType.EXTERNAL_OTHER_DEV);
        configSet.add(new ExternalOtherDevConfig(this));
        // Each child gets this device as its owner here, so a device built by this constructor
        // never starts without a config or capabilities.
        capabilitiesSet.add(new ExternalOtherDevCapabilities(this));
    }

    @Override
    protected boolean validateDiscriminator(DevType type) {
        return type == DevType.EXTERNAL_OTHER_DEV;
    }

    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "externalOtherDev")
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    @OptimisticLock(excluded = false)
    public Set<ExternalOtherDevConfig> getExternalOtherConfigSet() {
        return configSet;
    }
    public void setExternalOtherConfigSet(Set<ExternalOtherDevConfig> configSet) {
        this.configSet = configSet;
    }

    // Listed for exclusion only under IDENTITY and MINIMAL, whereas the capabilities getter also
    // lists SUMMARY and HIERARCHY.
    @ApiDocumentation("External other device configuration.")
    @Transient
    @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY,
                                          PropertyFilter.MINIMAL })
    public ExternalOtherDevConfig getExternalOtherConfig() {
        // Returns null for an empty set; otherwise the first element the HashSet iterator yields.
        return configSet.isEmpty() ? null : configSet.iterator().next();
    }
    public void setExternalOtherConfig(ExternalOtherDevConfig config) {
        if (!configSet.isEmpty()) configSet.clear();
        // Unlike ElevatorFloorDataTemplate, this does not set the back-reference, so a config
        // passed in must already point at this device to meet its non-optional owner.
        if (config != null) configSet.add(config);
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevConfig getDevConfig() {
        return getExternalOtherConfig();
    }
    @Override
    public void setDevConfig(DevConfig config) {
        // Casts the base-typed argument with ObjectModel.proxySafeCast, then reuses the typed
        // setter's clear-then-add logic.
        setExternalOtherConfig(ObjectModel.proxySafeCast(config, ExternalOtherDevConfig.class));
    }

    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "externalOtherDev")
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    public Set<ExternalOtherDevCapabilities> getExternalOtherCapabilitiesSet() {
        return capabilitiesSet;
    }
    public void setExternalOtherCapabilitiesSet(Set<ExternalOtherDevCapabilities> capabilitiesSet) {
        this.capabilitiesSet = capabilitiesSet;
    }

    @ApiDocumentation("External other device capabilities.")
    @Transient
    @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY,
                                          PropertyFilter.MINIMAL,
                                          PropertyFilter.SUMMARY,
                                          PropertyFilter.HIERARCHY })
    public ExternalOtherDevCapabilities getExternalOtherCapabilities() {
        return capabilitiesSet.isEmpty() ? null : capabilitiesSet.iterator().next();
    }
    public void setExternalOtherCapabilities(ExternalOtherDevCapabilities capabilities) {
        if (!capabilitiesSet.isEmpty()) capabilitiesSet.clear();
        // Same rule as the config setter: clear, then add a non-null value, whose externalOtherDev
        // must already be this device.
        if (capabilities != null) capabilitiesSet.add(capabilities);
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevCapabilities getDevCapabilities() {
        return getExternalOtherCapabilities();
    }
}
