/*
 * Represents one web server as its own cached JPA entity, identified through IntUnique by a
 * generated integer unid and carrying a listen port. SpCoreWebAppConfig holds these entities in
 * its list.
 */
package z9.drivers.spcore.om;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.IntUnique;

@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "SpCoreWebServerConfig", namespace = "minotro.com", propOrder = { "unid", "listenPort" })
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class SpCoreWebServerConfig implements IntUnique {

  
  private Integer unid;
  // Primitive int, so an unset port reads as 0 rather than null.
  private int listenPort;

  public SpCoreWebServerConfig() {
    
  }
  
  /**
   * Copy constructor.
   * 
   * @param src
   *          the object to copy
   */
  public SpCoreWebServerConfig(@NonNull SpCoreWebServerConfig src) {
    // Copies both fields, including unid, so the copy carries the same identifier as its source
    // and persisting it unchanged targets that identifier.
    this.unid = src.unid;
    this.listenPort = src.listenPort;
  }


  // The no-arg constructor leaves this null; the generator fills it in when the entity is
  // persisted.
  @ApiDocumentation(value = "Unique ID.")
  @Override
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  @XmlAttribute
  public Integer getUnid() {
    return unid;
  }

  @Override
  public void setUnid(Integer unid) {
    this.unid = unid;
  }

  
  @XmlAttribute
  public int getListenPort() {
    return listenPort;
  }

  public void setListenPort(int listenPort) {
    this.listenPort = listenPort;
  }
  
}
