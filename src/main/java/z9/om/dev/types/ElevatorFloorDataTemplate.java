/*
 * Stores a data template for the ELEVATOR_FLOOR device type within the DevDataTemplate inheritance
 * hierarchy, selected by its discriminator value. Its config template is held in a set that is the
 * inverse side of ElevatorFloorConfigDataTemplate.elevatorFloor. getElevatorFloorConfig and
 * setElevatorFloorConfig present that set as a single value, and getDevConfig exposes it to the
 * generic base. A new instance starts with one config already linked back to it.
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

@ApiDocumentation("DevDataTemplate for ElevatorFloor.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@DiscriminatorValue("ElevatorFloorDataTemplate")
@ExplicitDiscriminatorValue("ELEVATOR_FLOOR")
@XmlRootElement(name = "ElevatorFloorDataTemplate", namespace = "minotro.com")
@XmlType(name = "ElevatorFloorDataTemplate", namespace = "minotro.com", propOrder = { "elevatorFloorConfig" })
public class ElevatorFloorDataTemplate extends DevDataTemplate {
    
    // Holds at most one element when changed only through setElevatorFloorConfig; when loading,
    // the provider replaces this set through its setter, which discards the default child.
    private Set<ElevatorFloorConfigDataTemplate> configSet = new HashSet<>();
    
    public ElevatorFloorDataTemplate() {
        super(DevType.ELEVATOR_FLOOR);
        // Runs after super and passes this as the child's parent, so each new template has one
        // config before any caller touches it.
        configSet.add(new ElevatorFloorConfigDataTemplate(this));
    }
    
    @Override
    protected boolean validateDiscriminator(DevType type) {
        // Accepts only ELEVATOR_FLOOR, matching the type passed to super.
        return type == DevType.ELEVATOR_FLOOR;
    }
    
    @XmlTransient
    @SerializationTransient
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "elevatorFloor")
    @OptimisticLock(excluded = false)
    @Fetch(FetchMode.SUBSELECT)
    @BatchSize(size = 64)
    @LazyOneToOneBackingCollection
    public Set<ElevatorFloorConfigDataTemplate> getElevatorFloorConfigSet() {
        return configSet;
    }
    public void setElevatorFloorConfigSet(Set<ElevatorFloorConfigDataTemplate> configSet) {
        this.configSet = configSet;
    }
    
    @ApiDocumentation("The ElevatorFloorConfigDataTemplate for this ElevatorFloorDataTemplate.")
    @Transient
    @ExcludedByPropertyFilter(filters = { PropertyFilter.IDENTITY,
                                          PropertyFilter.MINIMAL,
                                          PropertyFilter.SUMMARY,
                                          PropertyFilter.HIERARCHY })
    public ElevatorFloorConfigDataTemplate getElevatorFloorConfig() {
        // An empty set yields null; otherwise the first element from the HashSet iterator, which
        // is well defined only while the set holds one element.
        return configSet.isEmpty() ? null : configSet.iterator().next();
    }
    public void setElevatorFloorConfig(ElevatorFloorConfigDataTemplate config) {
        // Clearing first keeps the one-element rule; passing null leaves the set empty, so the
        // getter then returns null.
        if (!configSet.isEmpty()) configSet.clear();
        if (config != null) {
            // Sets the back-reference because the child's elevatorFloor property owns the link;
            // without it the added config would have no required parent.
            config.setElevatorFloor(this);
            configSet.add(config);
        }
    }
    
    @Override
    @Transient
    @XmlTransient
    @SerializationTransient
    public DevConfigDataTemplate getDevConfig() {
        return getElevatorFloorConfig();
    }
}
