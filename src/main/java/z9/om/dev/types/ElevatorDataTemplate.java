/*
 * A device data template of type ELEVATOR that holds a single ElevatorConfigDataTemplate. The
 * config is persisted through configSet, a one-to-many mapped by the config's elevator field.
 * getElevatorConfig and setElevatorConfig present that set as a single value: get returns an entry
 * or null, and set empties the set and then adds the new value. The constructor seeds the set with
 * a config already pointing back here, so a new object starts with exactly one.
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
@DiscriminatorValue("ElevatorDataTemplate")
@ExplicitDiscriminatorValue("ELEVATOR")
@XmlRootElement(name = "ElevatorDataTemplate", namespace = "minotro.com")
@XmlType(name = "ElevatorDataTemplate", namespace = "minotro.com", propOrder =
{
  "elevatorConfig"
})
public class ElevatorDataTemplate extends DevDataTemplate
{
  private Set<ElevatorConfigDataTemplate> configSet = new HashSet<>();

  public ElevatorDataTemplate()
  {
    // The type passed here must be the one validateDiscriminator accepts, ELEVATOR.
    super(DevType.ELEVATOR);
    // The package-private constructor sets the config's elevator field, so both sides of the link
    // agree before the first save.
    configSet.add(new ElevatorConfigDataTemplate(this));
  }

  @Override
  protected boolean validateDiscriminator(DevType devType)
  {
    return devType == DevType.ELEVATOR;
  }

  @XmlTransient
  @SerializationTransient
  @OneToMany(cascade = CascadeType.ALL, mappedBy = "elevator", orphanRemoval = true)
  @OptimisticLock(excluded = false)
  @Fetch(FetchMode.SUBSELECT)
  @BatchSize(size = 64)
  @LazyOneToOneBackingCollection
  public Set<ElevatorConfigDataTemplate> getElevatorConfigSet()
  {
    return configSet;
  }

  public void setElevatorConfigSet(Set<ElevatorConfigDataTemplate> value)
  {
    configSet = value;
  }

  @Transient
  @ExcludedByPropertyFilter(filters =
  {
    PropertyFilter.IDENTITY, PropertyFilter.MINIMAL, PropertyFilter.SUMMARY, PropertyFilter.HIERARCHY
  })
  public ElevatorConfigDataTemplate getElevatorConfig()
  {
    // If the set ever held more than one entry, which one comes back would depend on HashSet
    // iteration order.
    return configSet.isEmpty() ? null : configSet.iterator().next();
  }

  public void setElevatorConfig(ElevatorConfigDataTemplate value)
  {
    if (!configSet.isEmpty())
    {
      // The set is cleared in place instead of being replaced, so a persistent collection keeps
      // its wrapper and orphan removal still sees the old entry go. The new value's elevator field
      // is not set here, so callers must set it for the link to persist.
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
  public DevConfigDataTemplate getDevConfig()
  {
    return getElevatorConfig();
  }
}
