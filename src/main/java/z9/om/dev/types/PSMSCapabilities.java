/*
 * Holds the capabilities record of one PSMS device as its own entity, with a generated id and a
 * required back reference to that device. The generic getDev/setDev pair from DevCapabilities
 * reads and writes the same psms field. PSMS creates one of these in its constructor through the
 * one-argument constructor, so the link exists from the start.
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
import z9.om.dev.DevCapabilities;

@ApiDocumentation("DevCapabilities for a PSMS.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "PSMSCapabilities", namespace = "minotro.com")
@XmlType(name = "PSMSCapabilities", namespace = "minotro.com", propOrder = "unid")
public class PSMSCapabilities extends DevCapabilities<PSMS>
  {
  private Integer  unid;
  private PSMS psms;


  public PSMSCapabilities() {
    super();
    }


  public PSMSCapabilities(
                      final PSMS psms) {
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
  
  
  /**
   * Owning side of the relation that PSMS maps by this property.
   */
  @OneToOne(optional = false)
  @NotNull
  @XmlTransient
  @SerializationTransient
  public PSMS getPSMS() 
    {
    return psms;
    }

  public void setPSMS(PSMS psms) {
    this.psms = psms;
    }


  @Override
  @Transient
  @XmlTransient
  @SerializationTransient
  public PSMS getDev() {
    return getPSMS();
    }
  
  
  @Override
  public void setDev(PSMS value) {
    setPSMS(value);
    }
  }
