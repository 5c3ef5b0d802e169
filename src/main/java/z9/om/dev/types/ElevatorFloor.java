/*
 * An elevator floor device (type ELEVATOR_FLOOR). It carries one configuration and one
 * capabilities object, each stored in a set mapped by the child's elevatorFloor field. For each
 * set, a getter returns an entry or null and a setter clears the set and adds the value. The
 * constructor seeds both sets with child objects that point back at this floor. It also holds the
 * inverse side of the ElevatorConfigElement rows that name this floor, so deleting a floor removes
 * those rows.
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
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.Dev;
import z9.om.dev.DevCapabilities;
import z9.om.dev.DevConfig;
import z9.om.dev.DevType;

@ApiDocumentation("An elevator floor.")
@SerializationConditional(exclude = "NO_ELEVATOR")
@Entity
@DiscriminatorValue("ElevatorFloor")
@ExplicitDiscriminatorValue("ELEVATOR_FLOOR")
@XmlRootElement(name = "ElevatorFloor", namespace = "minotro.com")
@XmlType(name = "ElevatorFloor", namespace = "minotro.com", propOrder =
{
  "elevatorFloorConfig", "elevatorFloorCapabilities"
})
public class ElevatorFloor extends Dev
{
  private Set<ElevatorFloorConfig> configSet = new HashSet<>();
  private Set<ElevatorFloorCapabilities> capabilitiesSet = new HashSet<>();
  // Inverse of ElevatorConfigElement.floor; it is neither serialized nor written to XML, and
  // starts empty.
  private Set<ElevatorConfigElement> elevatorConfigElements = new HashSet<>();

  public ElevatorFloor()
  {
    // The type passed here must match the single value validateDiscriminator accepts.
    super(DevType.ELEVATOR_FLOOR);
    // Both children are built with a reference to this floor, so a new floor already has one
    // config and one capabilities object before any save.
    configSet.add(new ElevatorFloorConfig(this));
    capabilitiesSet.add(new ElevatorFloorCapabilities(this));
  }

  @Override
  protected boolean validateDiscriminator(DevType devType)
  {
    return devType == DevType.ELEVATOR_FLOOR;
  }

  @XmlTransient
  @SerializationTransient
  @OneToMany(cascade = CascadeType.ALL, mappedBy = "elevatorFloor", orphanRemoval = true)
  @OptimisticLock(excluded = false)
  @Fetch(FetchMode.SUBSELECT)
  @BatchSize(size = 64)
  @LazyOneToOneBackingCollection
  public Set<ElevatorFloorConfig> getElevatorFloorConfigSet()
  {
    return configSet;
  }

  public void setElevatorFloorConfigSet(Set<ElevatorFloorConfig> value)
  {
    configSet = value;
  }

  @ApiDocumentation("Elevator floor configuration.")
  @Transient
  @ExcludedByPropertyFilter(filters =
  {
    PropertyFilter.IDENTITY, PropertyFilter.MINIMAL
  })
  public ElevatorFloorConfig getElevatorFloorConfig()
  {
    // Returns an arbitrary entry if the set held several, since HashSet has no order; empty gives
    // null.
    return configSet.isEmpty() ? null : configSet.iterator().next();
  }

  public void setElevatorFloorConfig(ElevatorFloorConfig value)
  {
    // The set is cleared in place so a persistent collection keeps its wrapper and orphan removal
    // deletes the old config. The new value's elevatorFloor back-reference is not set here.
    if (!configSet.isEmpty())
    {
      configSet.clear();
    }

    if (value != null)
    {
      configSet.add(value);
    }
  }

  @Override
  @Transient
  @XmlTransient
  @SerializationTransient
  public DevConfig getDevConfig()
  {
    return getElevatorFloorConfig();
  }

  @Override
  public void setDevConfig(DevConfig devConfig)
  {
    // proxySafeCast converts the generic DevConfig to an ElevatorFloorConfig before it is stored
    // through the single-value setter.
    setElevatorFloorConfig(ObjectModel.proxySafeCast(devConfig, ElevatorFloorConfig.class));
  }

  @XmlTransient
  @SerializationTransient
  @OneToMany(cascade = CascadeType.ALL, mappedBy = "elevatorFloor", orphanRemoval = true)
  @OptimisticLock(excluded = false)
  @Fetch(FetchMode.SUBSELECT)
  @BatchSize(size = 64)
  @LazyOneToOneBackingCollection
  public Set<ElevatorFloorCapabilities> getElevatorFloorCapabilitiesSet()
  {
    return capabilitiesSet;
  }

  public void setElevatorFloorCapabilitiesSet(Set<ElevatorFloorCapabilities> value)
  {
    capabilitiesSet = value;
  }

  @ApiDocumentation("Elevator floor capabilities.")
  @Transient
  @ExcludedByPropertyFilter(filters =
  {
    PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY
  })
  public ElevatorFloorCapabilities getElevatorFloorCapabilities()
  {
    // Excluded from more property filters than the config, so summary and hierarchy views leave
    // capabilities out.
    return capabilitiesSet.isEmpty() ? null : capabilitiesSet.iterator().next();
  }

  public void setElevatorFloorCapabilities(ElevatorFloorCapabilities value)
  {
    // In-place clear, as in setElevatorFloorConfig; the value's back-reference is also left for
    // the caller to set.
    if (!capabilitiesSet.isEmpty())
    {
      capabilitiesSet.clear();
    }

    if (value != null)
    {
      capabilitiesSet.add(value);
    }
  }

  @Override
  @Transient
  @XmlTransient
  @SerializationTransient
  public DevCapabilities getDevCapabilities()
  {
    return getElevatorFloorCapabilities();
  }

  // Only REMOVE cascades, so deleting the floor deletes every element that references it, while
  // adding elements here saves nothing. Lazy loading means the set is read only when it is first
  // accessed.
  @OneToMany(mappedBy = "floor", fetch = FetchType.LAZY, cascade =
  {
    CascadeType.REMOVE
  })
  @XmlTransient
  @SerializationTransient
  public Set<ElevatorConfigElement> getElevatorConfigElements()
  {
    return elevatorConfigElements;
  }

  public void setElevatorConfigElements(Set<ElevatorConfigElement> elevatorConfigElements)
  {
    this.elevatorConfigElements = elevatorConfigElements;
  }
}
