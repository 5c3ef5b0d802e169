/*
 * Holds the configuration-template half of a node device template: each instance points back to
 * one NodeDevDataTemplate, and the getDev/setDev pair inherited from DevConfigDataTemplate reads
 * and writes that same reference. The owning NodeDevDataTemplate creates one through the
 * package-private constructor and keeps it in its config set, so the two objects are linked from
 * both sides. The no-arg constructor leaves the back reference null, and the @NotNull,
 * non-optional mapping needs it set before the entity is validated or persisted.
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
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfigDataTemplate;

@ApiDocumentation("DevConfigDataTemplate for a NodeDevConfig.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "NodeDevConfigDataTemplate", namespace = "minotro.com")
@XmlType(name = "NodeDevConfigDataTemplate", namespace = "minotro.com", propOrder = "unid")
public class NodeDevConfigDataTemplate extends DevConfigDataTemplate<NodeDevDataTemplate>
  {
  private Integer             unid;
  private NodeDevDataTemplate nodeDev;


  public NodeDevConfigDataTemplate() {
    super();
    }


  /**
   * Package-private, so only code in this package, such as the NodeDevDataTemplate constructor,
   * can create an instance that is already tied to its owner.
   */
  NodeDevConfigDataTemplate(
                      final NodeDevDataTemplate nodeDev) {
    super();
    this.nodeDev = nodeDev;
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
  
  
  @OneToOne(optional = false)
  @NotNull
  @XmlTransient
  @SerializationTransient
  public NodeDevDataTemplate getNodeDev() 
    {
    return nodeDev;
    }
  
  public void setNodeDev(NodeDevDataTemplate node) {
    nodeDev = node;
    }


  @Override
  @Transient
  @XmlTransient
  @SerializationTransient
  public NodeDevDataTemplate getDev() {
    return getNodeDev();
    }
  
  
  @Override
  public void setDev(NodeDevDataTemplate value) {
    setNodeDev(value);
    }
  
  }
