/*
 * Defines the door-specific device data template, which starts out owning one door configuration.
 * That configuration is kept in a persistent one-to-many set so the persistence layer can cascade
 * to it and remove it. getDoorConfig and setDoorConfig present the set as a single value for the
 * API and serialization, and getDevConfig routes the generic accessor to that same value.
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
 * DevDataTemplate for Door.
 */
@ApiDocumentation("DevDataTemplate for Door.")
@SerializationConditional(exclude = "NO_DATA_DEV_DATA_TEMPLATE")
@Entity
@DiscriminatorValue("DoorDataTemplate")
@ExplicitDiscriminatorValue("DOOR")
@XmlRootElement(name = "DoorDataTemplate", namespace = "acs-vendor.example")
@XmlType(name = "DoorDataTemplate", namespace = "acs-vendor.example", propOrder = {
    "doorConfig"
})
public class DoorDataTemplate extends DevDataTemplate
{

    // The constructor seeds this set with one config, and setDoorConfig leaves at most one element
    // in it.
    private Set<DoorConfigDataTemplate> configSet = new HashSet<>();

    public DoorDataTemplate() {
        super(DevType.DOOR);
        // The config is given this template, which is the owner side named by mappedBy "door" in
        // the set mapping.
        this.configSet.add(new DoorConfigDataTemplate(this));
    }

    @Override
    protected boolean validateDiscriminator(DevType devType) {
        // Accepts only DevType.DOOR, and every other type yields false.
        return devType == DevType.DOOR;
    }

    /**
     * Persistent backing collection for the single {@code doorConfig} value.
     *
     * @return the underlying entity collection
     */
    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "door", orphanRemoval = true)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    @OptimisticLock(excluded = false)
    public Set<DoorConfigDataTemplate> getDoorConfigSet() {
        return this.configSet;
    }

    public void setDoorConfigSet(Set<DoorConfigDataTemplate> value) {
        this.configSet = value;
    }

    /**
     * DoorConfigDataTemplate for Door.
     */
    @ApiDocumentation("DoorConfigDataTemplate for Door.")
    @Transient
    @ExcludedByPropertyFilter(filters = {PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY,
        PropertyFilter.HIERARCHY
    })
    public DoorConfigDataTemplate getDoorConfig() {
        // Returns null for an empty set, and otherwise the first element in the set's iteration
        // order. That element is the only one when the set was filled by the constructor or by
        // setDoorConfig.
        return this.configSet.isEmpty() ? null : this.configSet.iterator().next();
    }

    public void setDoorConfig(DoorConfigDataTemplate value) {
        // Edits the existing set in place instead of assigning a new one, so the mapped collection
        // instance is kept and, with orphanRemoval, a removed config is deleted. A null value
        // leaves the set empty.
        if (!this.configSet.isEmpty()) {
            this.configSet.clear();
        }
        if (value != null) {
            this.configSet.add(value);
        }
    }

    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevConfigDataTemplate getDevConfig() {
        // Same object as getDoorConfig, exposed through the generic config type. It is marked
        // transient so it is neither mapped nor serialized a second time.
        return this.getDoorConfig();
    }
}
