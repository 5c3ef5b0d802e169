/*
 * Holds the configuration record of one PSMS device as a cached entity, with a generated id and a
 * required back reference to that device; getDev/setDev from DevConfig read and write that same
 * reference. PSMS builds one in its constructor through the one-argument constructor and swaps it
 * through setPSMSConfig or setDevConfig. The serialization order covers the inherited
 * configuration properties as well as unid, while the XML type orders only unid.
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
import z9.meta.annotations.ExcludedByPropertyFilter;
import z9.meta.annotations.PropertyFilter;
import z9.meta.annotations.SerializationConditional;
import z9.meta.annotations.SerializationOrder;
import z9.meta.annotations.SerializationTransient;
import z9.om.dev.DevConfig;

@ApiDocumentation("DevConfig for a PSMS.")
@SerializationConditional(exclude = "NO_DATA_UNUSED")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlRootElement(name = "PSMSConfig", namespace = "minotro.com")
@XmlType(name = "PSMSConfig", namespace = "minotro.com", propOrder = {"unid"})
@SerializationOrder(propOrder = 
  {
  "version",
  "username",
  "password",
  "devInitiatesConnection",
  "unid",
  "keyValuePairs",
  "language",
  "devActionsDisabled",
  "devCreationTemplateType",
  "encryptionKeyRef",
  "encryptionKeyRefNext",
  "disableEncryption",
  "authenticationType",
  "arch",
  "bacnetDevConfig",
  "ossDevConfig"
  } )
public class PSMSConfig extends DevConfig<PSMS>
  {
  private Integer  unid;
  private PSMS psms;


  // The no-arg form leaves psms null, and it must be set before persisting.
  public PSMSConfig() {
    super();
    }


  public PSMSConfig(
                      final PSMS psms) {
    super();
    this.psms = psms;
    }


  @Override
  @ApiDocumentation("Unique ID.")
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @XmlAttribute
  @ExcludedByPropertyFilter( filters = { PropertyFilter.IDENTITY,
                                         PropertyFilter.MINIMAL,
                                         PropertyFilter.SUMMARY,
                                         PropertyFilter.HIERARCHY } )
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
