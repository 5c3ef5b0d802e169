/*
 * The data-template counterpart of ElevatorConfigElement. It holds the same position number and
 * the same four references, but each reference points at a data template: a floor template, a
 * sensor template and two actuator templates. It belongs to an ElevatorConfigDataTemplate, which
 * lists these elements ordered by num and deletes them through cascade and orphan removal. XML
 * binding goes through the DataTemplateRefAdapter variants instead of the adapters used for live
 * devices.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.IntUnique;
import z9.om.Numbered;
import z9.xml.ActuatorDataTemplateRefAdapter;
import z9.xml.ElevatorFloorDataTemplateRefAdapter;
import z9.xml.SensorDataTemplateRefAdapter;

@ApiDocumentation("Data template for ElevatorConfigElement")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "ElevatorConfigElementDataTemplate", namespace = "minotro.com")
@XmlType(name = "ElevatorConfigElementDataTemplate", namespace = "minotro.com", propOrder =
{
  "unid", "num", "floor", "buttonSensor", "buttonActuator", "controlActuator"
})
public class ElevatorConfigElementDataTemplate implements IntUnique, Numbered
{
  // Null until the persistence provider assigns it on save.
  private Integer unid;
  // Primitive, so an unset template element is at position 0. ElevatorConfigDataTemplate orders
  // its elements list by this field when loading.
  private int num;
  // Required by NotNull and a non-null join column, so the template element cannot be saved
  // without a floor template.
  private ElevatorFloorDataTemplate floor;
  // This and both actuator templates have no non-null constraint, so each may stay null.
  private SensorDataTemplate buttonSensor;
  private ActuatorDataTemplate buttonActuator;
  private ActuatorDataTemplate controlActuator;
  private ElevatorConfigDataTemplate elevatorConfig;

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

  @Override
  @ApiDocumentation("Corresponds to the same property on ElevatorConfigElement: num.")
  @NotNull
  @Column(nullable = false)
  @XmlAttribute
  public int getNum()
  {
    return num;
  }

  @Override
  public void setNum(int num)
  {
    this.num = num;
  }

  @ApiDocumentation("Corresponds to the same property on ElevatorConfigElement: floor.")
  @ManyToOne
  @XmlJavaTypeAdapter(value = ElevatorFloorDataTemplateRefAdapter.class)
  @NotNull
  @JoinColumn(nullable = false)
  public ElevatorFloorDataTemplate getFloor()
  {
    return floor;
  }

  public void setFloor(ElevatorFloorDataTemplate floor)
  {
    this.floor = floor;
  }

  @ApiDocumentation("Corresponds to the same property on ElevatorConfigElement: buttonSensor.")
  @ManyToOne
  @XmlJavaTypeAdapter(SensorDataTemplateRefAdapter.class)
  public SensorDataTemplate getButtonSensor()
  {
    return buttonSensor;
  }

  public void setButtonSensor(SensorDataTemplate buttonSensor)
  {
    this.buttonSensor = buttonSensor;
  }

  @ApiDocumentation("Corresponds to the same property on ElevatorConfigElement: buttonActuator.")
  @ManyToOne
  @XmlJavaTypeAdapter(ActuatorDataTemplateRefAdapter.class)
  public ActuatorDataTemplate getButtonActuator()
  {
    return buttonActuator;
  }

  public void setButtonActuator(ActuatorDataTemplate buttonActuator)
  {
    this.buttonActuator = buttonActuator;
  }

  @ApiDocumentation("Corresponds to the same property on ElevatorConfigElement: controlActuator.")
  @ManyToOne
  @XmlJavaTypeAdapter(ActuatorDataTemplateRefAdapter.class)
  public ActuatorDataTemplate getControlActuator()
  {
    return controlActuator;
  }

  public void setControlActuator(ActuatorDataTemplate controlActuator)
  {
    this.controlActuator = controlActuator;
  }

  // Owning side of the link to ElevatorConfigDataTemplate, whose elements list is mapped by this
  // property. Adding an element to that list without setting this reference leaves the foreign key
  // unset, and the non-null join column makes that save fail. It is lazy and is kept out of XML
  // and serialization, so output does not loop back to the parent.
  @XmlTransient
  @SerializationTransient
  @ManyToOne(fetch = FetchType.LAZY)
  @NotNull
  @JoinColumn(nullable = false)
  public ElevatorConfigDataTemplate getElevatorConfig()
  {
    return elevatorConfig;
  }

  public void setElevatorConfig(ElevatorConfigDataTemplate elevatorConfig)
  {
    this.elevatorConfig = elevatorConfig;
  }
}
