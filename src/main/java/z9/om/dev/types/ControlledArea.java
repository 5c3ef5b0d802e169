/*
 * Models a controlled area as a Dev of type CONTROLLED_AREA, stored in the Dev hierarchy under the
 * ControlledArea discriminator. Its config and capabilities each live in a Set mapped one-to-many
 * with full cascade and orphan removal, and are exposed through single-value getters and setters
 * that read or replace that element; getDevConfig, setDevConfig and getDevCapabilities route the
 * base Dev contract to those typed accessors. The other sets are inverse sides of links held by
 * member devs, entry and exit doors, state records and door-access privilege elements, all kept
 * out of XML and serialization.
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
import javax.persistence.FetchType;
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
import z9.meta.annotations.SerializationTransient;
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.cred.state.ControlledAreaStateRecord;
import z9.om.cred.state.CredHolderStateRecord;
import z9.om.cred.state.CredStateRecord;
import z9.om.dev.Dev;
import z9.om.dev.DevCapabilities;
import z9.om.dev.DevConfig;
import z9.om.dev.DevType;
import z9.validation.UniqueName;

@ApiDocumentation("A controlled area, used for access control (including APB), and/or intrusion. By default, a ControlledArea is usable for either.  By setting DevUse to CONTROLLED_AREA_ACCESS_CONTROL_ONLY or CONTROLLED_AREA_INTRUSION_ONLY, then only a single type of usage is allowed.  This affects DevAction and DevState, etc.  Controlled areas may be placed in a hierarchy by using logical parents/children.")
@Entity
@DiscriminatorValue("ControlledArea")
@ExplicitDiscriminatorValue("CONTROLLED_AREA")
@UniqueName
@XmlRootElement(namespace = "vendor.example", name = "ControlledArea")
@XmlType(namespace = "vendor.example", name = "ControlledArea", propOrder =
    {
        "controlledAreaConfig",
        "controlledAreaCapabilities"
    }
)
public class ControlledArea
    extends Dev {
    // Backing set for the single config; the constructor seeds it with one element, so a new area
    // starts with a config rather than an empty set.
    private Set<ControlledAreaConfig> configSet = new HashSet<ControlledAreaConfig>();
    private Set<ControlledAreaCapabilities> capabilitiesSet = new HashSet<ControlledAreaCapabilities>();
    // Inverse side of a mappedBy link: the stored relationship comes from the member's own
    // controlledArea field, so adding to this set alone does not change the database.
    private Set<Dev> members = new HashSet<Dev>();
    private Set<Door> entryMembers = new HashSet<Door>();
    private Set<Door> exitMembers = new HashSet<Door>();
    private Set<ControlledAreaStateRecord> controlledAreaStateRecordSet = new HashSet<ControlledAreaStateRecord>();
    private Set<CredHolderStateRecord> credHolderStateRecords = new HashSet<CredHolderStateRecord>();
    private Set<CredStateRecord> credStateRecords = new HashSet<CredStateRecord>();
    private Set<DoorAccessPrivElement> doorAccessPrivElements = new HashSet<DoorAccessPrivElement>();

    // Passes CONTROLLED_AREA to the Dev constructor, then creates one config and one capabilities
    // object with this area passed in, so both single-value getters return non-null on a fresh
    // instance.
    public ControlledArea() {
        super(DevType.CONTROLLED_AREA);
        configSet.add(new ControlledAreaConfig(this));
        capabilitiesSet.add(new ControlledAreaCapabilities(this));
    }

    // Accepts only CONTROLLED_AREA; every other DevType yields false.
    @Override
    protected boolean validateDiscriminator(DevType devType) {
        return (devType == DevType.CONTROLLED_AREA);
    }

    @ApiDocumentation("Members of this controlled area.")
    @OneToMany(mappedBy = "controlledArea", fetch = FetchType.LAZY)
    @XmlTransient @SerializationTransient
    public Set<Dev> getMembers() {
        return members;
    }
    public void setMembers(Set<Dev> members) {
        this.members = members;
    }

    @ApiDocumentation("The doors that are used to enter this controlled area.")
    @OneToMany(mappedBy = "entryArea", fetch = FetchType.LAZY)
    @XmlTransient @SerializationTransient
    public Set<Door> getEntryMembers() {
        return entryMembers;
    }
    public void setEntryMembers(Set<Door> entryMembers) {
        this.entryMembers = entryMembers;
    }

    @ApiDocumentation("The doors that are used to exit this controlled area.")
    @OneToMany(mappedBy = "exitArea", fetch = FetchType.LAZY)
    @XmlTransient @SerializationTransient
    public Set<Door> getExitMembers() {
        return exitMembers;
    }
    public void setExitMembers(Set<Door> exitMembers) {
        this.exitMembers = exitMembers;
    }

    // Stored as a set but used as one value through setControlledAreaConfig; cascade ALL with
    // orphan removal means replacing that element deletes the old config row, and
    // OptimisticLock(excluded=false) makes a change to the set increment the owning area's
    // version.
    @XmlTransient @SerializationTransient
    @OneToMany(cascade = {CascadeType.ALL},
               mappedBy = "controlledArea",
               orphanRemoval = true
    )
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    public Set<ControlledAreaConfig> getControlledAreaConfigSet() {
        return configSet;
    }
    public void setControlledAreaConfigSet(Set<ControlledAreaConfig> value) {
        configSet = value;
    }

    @ApiDocumentation("Controlled area configuration.")
    @Transient
    @ExcludedByPropertyFilter(
            filters={PropertyFilter.IDENTITY,
                     PropertyFilter.MINIMAL})
    public ControlledAreaConfig getControlledAreaConfig() {
        // Returns the set's element, or null when the set is empty; if the set held more than one,
        // the pick would follow HashSet iteration order and is not fixed.
        return (configSet.isEmpty()
                ? null
                : configSet.iterator().next());
    }

    // Replaces the content: clears any existing element, then adds value unless it is null.
    // Example: set {a}, call with b gives {b}; call with null gives {}, and
    // getControlledAreaConfig then returns null.
    public void setControlledAreaConfig(ControlledAreaConfig value) {
        if (!configSet.isEmpty()) {
            configSet.clear();
        }
        if (value != null) {
            configSet.add(value);
        }
    }

    // Bridges the generic Dev config accessor to the typed one; marked Transient so the same data
    // is not mapped a second time.
    @Override
    @Transient
    @XmlTransient @SerializationTransient
    public DevConfig getDevConfig() {
        return getControlledAreaConfig();
    }

    @Override
    public void setDevConfig(DevConfig devConfig) {
        // proxySafeCast turns the generic DevConfig into a ControlledAreaConfig before storing,
        // after which the clear-then-add rules of setControlledAreaConfig apply, including null
        // clearing the set.
        setControlledAreaConfig(ObjectModel.proxySafeCast(devConfig, ControlledAreaConfig.class));
    }

    @ApiDocumentation("Controlled area capabilities.")
    @XmlTransient @SerializationTransient
    @OneToMany(cascade = {CascadeType.ALL},
               mappedBy = "controlledArea",
               orphanRemoval = true
    )
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    public Set<ControlledAreaCapabilities> getControlledAreaCapabilitiesSet() {
        return capabilitiesSet;
    }
    public void setControlledAreaCapabilitiesSet(Set<ControlledAreaCapabilities> value) {
        capabilitiesSet = value;
    }

    // Dropped by more property filters than the config getter: IDENTITY, MINIMAL, SUMMARY and
    // HIERARCHY all exclude it.
    @Transient
    @ExcludedByPropertyFilter(
            filters={PropertyFilter.IDENTITY,
                     PropertyFilter.MINIMAL,
                     PropertyFilter.SUMMARY,
                     PropertyFilter.HIERARCHY})
    public ControlledAreaCapabilities getControlledAreaCapabilities() {
        return (capabilitiesSet.isEmpty()
                ? null
                : capabilitiesSet.iterator().next());
    }

    // Same replace rule as the config setter: existing element cleared, then value added unless
    // null; with orphan removal the dropped element's row is deleted.
    public void setControlledAreaCapabilities(ControlledAreaCapabilities value) {
        if (!capabilitiesSet.isEmpty()) {
            capabilitiesSet.clear();
        }
        if (value != null) {
            capabilitiesSet.add(value);
        }
    }

    @Override
    @Transient
    @XmlTransient @SerializationTransient
    public DevCapabilities getDevCapabilities() {
        return getControlledAreaCapabilities();
    }

    // Only REMOVE cascades: deleting the area deletes its state records, and orphan removal
    // deletes a record taken out of this set, but a new record added here is not persisted through
    // it.
    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = { CascadeType.REMOVE },
               mappedBy = "controlledArea",
               orphanRemoval = true
    )
    public Set<ControlledAreaStateRecord> getControlledAreaStateRecordSet() {
        return controlledAreaStateRecordSet;
    }
    public void setControlledAreaStateRecordSet(Set<ControlledAreaStateRecord> value) {
        controlledAreaStateRecordSet = value;
    }

    // Only PERSIST cascades, so a new record reachable here is saved with the area, while deleting
    // the area does not delete these records; mappedBy follows the nested
    // credHolderState.controlledArea path.
    @OneToMany(mappedBy = "credHolderState.controlledArea", fetch = FetchType.LAZY,
        cascade = {CascadeType.PERSIST})
    @XmlTransient
    @SerializationTransient
    public Set<CredHolderStateRecord> getCredHolderStateRecords() {
        return credHolderStateRecords;
    }

    public void setCredHolderStateRecords(Set<CredHolderStateRecord> credHolderStateRecords) {
        this.credHolderStateRecords = credHolderStateRecords;
    }

    // Same PERSIST-only rule as the holder records, mapped through credState.controlledArea.
    @OneToMany(mappedBy = "credState.controlledArea", fetch = FetchType.LAZY,
        cascade = {CascadeType.PERSIST})
    @XmlTransient
    @SerializationTransient
    public Set<CredStateRecord> getCredStateRecords() {
        return credStateRecords;
    }

    public void setCredStateRecords(Set<CredStateRecord> credStateRecords) {
        this.credStateRecords = credStateRecords;
    }

    // REMOVE cascade without orphan removal: deleting the area deletes its privilege elements, but
    // removing one from this set leaves its row in place.
    @OneToMany(mappedBy = "controlledArea", fetch = FetchType.LAZY,
        cascade = {CascadeType.REMOVE})
    @XmlTransient
    @SerializationTransient
    public Set<DoorAccessPrivElement> getDoorAccessPrivElements() {
        return doorAccessPrivElements;
    }

    public void setDoorAccessPrivElements(Set<DoorAccessPrivElement> doorAccessPrivElements) {
        this.doorAccessPrivElements = doorAccessPrivElements;
    }
}
