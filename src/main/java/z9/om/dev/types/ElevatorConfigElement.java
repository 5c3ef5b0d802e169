/*
 * One row of an elevator configuration. It binds an ordinal position (num) to an elevator floor
 * device and to up to three I/O points: a button sensor, a button actuator and a control actuator.
 * Each element must belong to one ElevatorConfig through a mandatory, lazily loaded many-to-one.
 * ElevatorFloor maps its elevatorConfigElements set back through the floor reference. The floor,
 * sensor and actuator references pass through adapters when bound to XML.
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
import z9.xml.ActuatorRefAdapter;
import z9.xml.ElevatorFloorRefAdapter;
import z9.xml.SensorRefAdapter;

@ApiDocumentation("An element of an ElevatorConfig.")
@SerializationConditional(exclude = "NO_ELEVATOR")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "ElevatorConfigElement", namespace = "minotro.com")
@XmlType(name = "ElevatorConfigElement", namespace = "minotro.com", propOrder =
{
  "unid", "num", "floor", "buttonSensor", "buttonActuator", "controlActuator"
})
public class ElevatorConfigElement implements IntUnique, Numbered
{
  // Assigned by the persistence provider on save; null before that.
  private Integer unid;
  // A primitive, so an element whose num was never set sits at position 0.
  private int num;
  // Required. ElevatorFloor cascades REMOVE over the elements that reference it, so deleting the
  // floor also deletes these rows.
  private ElevatorFloor floor;
  // No NotNull or non-null join column on this or either actuator, so all three may be left null.
  private Sensor buttonSensor;
  private Actuator buttonActuator;
  private Actuator controlActuator;
  private ElevatorConfig elevatorConfig;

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
  @ApiDocumentation("Ordinal floor number, 0-based.  Not necessarily the actual floor number from a user perspective.")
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

  @ApiDocumentation("The elevator floor.")
  @ManyToOne
  @XmlJavaTypeAdapter(value = ElevatorFloorRefAdapter.class)
  @NotNull
  @JoinColumn(nullable = false)
  public ElevatorFloor getFloor()
  {
    return floor;
  }

  public void setFloor(ElevatorFloor floor)
  {
    this.floor = floor;
  }

  @ApiDocumentation("The sensor that detects a floor button being pressed.")
  @ManyToOne
  @XmlJavaTypeAdapter(SensorRefAdapter.class)
  public Sensor getButtonSensor()
  {
    return buttonSensor;
  }

  public void setButtonSensor(Sensor buttonSensor)
  {
    this.buttonSensor = buttonSensor;
  }

  @ApiDocumentation("The actuator that activates a floor button for use.")
  @ManyToOne
  @XmlJavaTypeAdapter(ActuatorRefAdapter.class)
  public Actuator getButtonActuator()
  {
    return buttonActuator;
  }

  public void setButtonActuator(Actuator buttonActuator)
  {
    this.buttonActuator = buttonActuator;
  }

  @ApiDocumentation("The actuator that directs the elevator to go to a given floor.")
  @ManyToOne
  @XmlJavaTypeAdapter(ActuatorRefAdapter.class)
  public Actuator getControlActuator()
  {
    return controlActuator;
  }

  public void setControlActuator(Actuator controlActuator)
  {
    this.controlActuator = controlActuator;
  }

  // This side holds the join column, so the link to the owning config is stored from this
  // reference and must be set before saving. Loaded lazily, and kept out of XML and serialization
  // so the output does not cycle back into the parent.
  @XmlTransient
  @SerializationTransient
  @ManyToOne(fetch = FetchType.LAZY)
  @NotNull
  @JoinColumn(nullable = false)
  public ElevatorConfig getElevatorConfig()
  {
    return elevatorConfig;
  }

  public void setElevatorConfig(ElevatorConfig elevatorConfig)
  {
    this.elevatorConfig = elevatorConfig;
  }
}
