/*
 * Persistent, second-level-cached entity holding a controller's device capabilities. Besides its
 * generated unid it stores only the back-reference to its Controller, which owns the one-to-one
 * that Controller exposes as a set. Controller uses the package-private constructor to create an
 * instance already linked. The public no-argument constructor leaves controller null until
 * setController or setDev is called.
 */
package z9.om.dev.types;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevCapabilities;

@ApiDocumentation("DevCapabilities for a Controller.")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name="ControllerCapabilities",namespace="minotro.com")
@XmlType(name="ControllerCapabilities",namespace="minotro.com",propOrder="unid")
public class ControllerCapabilities extends DevCapabilities<Controller>
{
  private Integer unid;
  private Controller controller;
  
  public ControllerCapabilities() {
  }
  
  ControllerCapabilities(Controller controller) {
    this.controller = controller;
  }
  
  /**
   * Assigned by the persistence provider, so it stays null on a new instance until the entity is
   * persisted.
   */
  @Override
  @ApiDocumentation("Unique ID.")
  @Id
  @GeneratedValue(strategy=GenerationType.AUTO)
  @XmlAttribute
  public Integer getUnid() {
    return unid;
  }
  
  @Override
  public void setUnid(Integer unid) {
    this.unid = unid;
  }
  
  @OneToOne(optional=false)
  @NotNull
  @XmlTransient
  @SerializationTransient
  public Controller getController() {
    return controller;
  }
  
  public void setController(Controller controller) {
    this.controller = controller;
  }
  
  @Override
  @Transient
  @XmlTransient
  @SerializationTransient
  public Controller getDev() {
    return getController();
  }
  
  /**
   * The generic DevCapabilities accessors write and read the same controller field as
   * setController and getController.
   */
  @Override
  public void setDev(Controller value) {
    setController(value);
  }
}
