/*
 * A persisted, XML-bound template of elevator configuration values: a control mode, an ordered
 * list of per-floor element templates, and a Boolean flag for each of those two values that says
 * whether it is to be applied. It belongs one-to-one to an ElevatorDataTemplate. The generic
 * getDev/setDev pair from the superclass reads and writes the same elevator field as
 * getElevator/setElevator. The elements list is the inverse side of its mapping, so each element
 * template must point back here through its own elevatorConfig property for the link to persist.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfigDataTemplate;

@ApiDocumentation("DevConfigDataTemplate for a ElevatorConfig.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "ElevatorConfigDataTemplate", namespace = "minotro.com")
@XmlType(name = "ElevatorConfigDataTemplate", namespace = "minotro.com", propOrder =
{
  "unid", "controlMode", "applyControlMode", "elements", "applyElements"
})
public class ElevatorConfigDataTemplate extends DevConfigDataTemplate<ElevatorDataTemplate>
{
  // Assigned by the persistence provider when the entity is saved, so it is null on a new, unsaved
  // object.
  private Integer unid;
  private ElevatorControlMode controlMode;
  // Boxed, so it may be null as well as true or false; nothing in this class defaults it.
  private Boolean applyControlMode;
  // Starts as an empty list, so a new object's getElements never returns null unless setElements
  // is given null.
  private List<ElevatorConfigElementDataTemplate> elements = new ArrayList<>();
  private Boolean applyElements;
  private ElevatorDataTemplate elevator;

  public ElevatorConfigDataTemplate()
  {
  }

  // Package-private constructor used by ElevatorDataTemplate's constructor to wire the
  // back-reference when the object is created; elements stay empty and both flags stay null.
  ElevatorConfigDataTemplate(ElevatorDataTemplate elevator)
  {
    this.elevator = elevator;
  }

  @Override
  @ApiDocumentation("Unique ID.")
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @XmlAttribute
  public Integer getUnid()
  {
    return unid;
  }

  @Override
  public void setUnid(Integer unid)
  {
    this.unid = unid;
  }

  @ApiDocumentation("Corresponds to same property on Elevator: controlMode.")
  @XmlAttribute
  public ElevatorControlMode getControlMode()
  {
    return controlMode;
  }

  public void setControlMode(ElevatorControlMode controlMode)
  {
    this.controlMode = controlMode;
  }

  @ApiDocumentation("Corresponds to same property on Elevator: elements.")
  @OneToMany(cascade = CascadeType.ALL, mappedBy = "elevatorConfig", orphanRemoval = true)
  @OptimisticLock(excluded = false)
  @OrderBy(value = "num")
  public List<ElevatorConfigElementDataTemplate> getElements()
  {
    return elements;
  }

  public void setElements(List<ElevatorConfigElementDataTemplate> elements)
  {
    this.elements = elements;
  }

  @ApiDocumentation("Whether to apply the template property to the ElevatorConfig: controlMode.")
  @XmlAttribute
  public Boolean getApplyControlMode()
  {
    return applyControlMode;
  }

  public void setApplyControlMode(Boolean applyControlMode)
  {
    this.applyControlMode = applyControlMode;
  }

  @ApiDocumentation("Whether to apply the template property to the ElevatorConfig: elements.")
  @XmlAttribute
  public Boolean getApplyElements()
  {
    return applyElements;
  }

  public void setApplyElements(Boolean applyElements)
  {
    this.applyElements = applyElements;
  }

  // optional=false and NotNull mean the template cannot be saved without its elevator; the XML and
  // serialization exclusions keep the parent out of the output, which would otherwise loop back
  // through the elevator's config.
  @OneToOne(optional = false)
  @NotNull
  @XmlTransient
  @SerializationTransient
  public ElevatorDataTemplate getElevator()
  {
    return elevator;
  }

  public void setElevator(ElevatorDataTemplate elevator)
  {
    this.elevator = elevator;
  }

  @Override
  @Transient
  @XmlTransient
  @SerializationTransient
  public ElevatorDataTemplate getDev()
  {
    // Transient alias of elevator, so no second column is mapped and both names always agree.
    return getElevator();
  }

  @Override
  public void setDev(ElevatorDataTemplate value)
  {
    setElevator(value);
  }
}
