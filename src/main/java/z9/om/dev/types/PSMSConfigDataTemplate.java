/*
 * Holds the configuration template that belongs to one PSMSDataTemplate, with a generated id and a
 * required reference to that template, which getDev/setDev from DevConfigDataTemplate read and
 * write. PSMSDataTemplate creates one in its constructor through the one-argument constructor, so
 * the back reference is set from the start, and stores it as the single element of its config set.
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

@ApiDocumentation("DevConfigDataTemplate for a PSMSConfig.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "PSMSConfigDataTemplate", namespace = "minotro.com")
@XmlType(name = "PSMSConfigDataTemplate", namespace = "minotro.com", propOrder = "unid")
public class PSMSConfigDataTemplate extends DevConfigDataTemplate<PSMSDataTemplate>
  {
  private Integer  unid;
  /**
   * Typed as PSMSDataTemplate rather than PSMS: it links one template to another and is separate
   * from the PSMSConfig of a real device.
   */
  private PSMSDataTemplate psms;


  public PSMSConfigDataTemplate() {
    super();
    }


  public PSMSConfigDataTemplate(
                      final PSMSDataTemplate psms) {
    super();
    this.psms = psms;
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
  public PSMSDataTemplate getPSMS() 
    {
    return psms;
    }

  
  public void setPSMS(PSMSDataTemplate psms) {
    this.psms = psms;
    }
  
  
  @Override
  @Transient
  @XmlTransient
  @SerializationTransient
  public PSMSDataTemplate getDev() {
    return getPSMS();
    }
  
  
  @Override
  public void setDev(PSMSDataTemplate value) {
    setPSMS(value);
    }
  }
