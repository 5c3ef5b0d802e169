/*
 * Holds the mobile credential cloud API publisher's settings: an executor thread count and a
 * nested web server configuration whose listen port starts at 7000. Both getters are marked
 * @Transient, so JPA does not map these properties. JAXB writes the thread count as an XML
 * attribute and the web server config as content, in the declared propOrder.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="MobileCredCloudApiPublisherConfig", namespace="minotro.com", propOrder={"numExecutorThreads", "webServerConfig"})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class MobileCredCloudApiPublisherConfig extends DriverConfig {
  
  // Null means no thread count was given; nothing in this class supplies a default.
  private Integer numExecutorThreads;
  private WebServerConfig webServerConfig = new WebServerConfig();
  public static final int DEFAULT_LISTEN_PORT = 7000;
  
  public MobileCredCloudApiPublisherConfig() {
    // Only the WebServerConfig created here gets the 7000 port. An object passed to
    // setWebServerConfig replaces it entirely and keeps its own port.
    webServerConfig.setListenPort(DEFAULT_LISTEN_PORT);
  }

  @Transient
  public WebServerConfig getWebServerConfig() {
    return webServerConfig;
  }

  public void setWebServerConfig(final WebServerConfig webServerConfig) {
    this.webServerConfig = webServerConfig;
  }

  @XmlAttribute
  @Transient
  public Integer getNumExecutorThreads() {
      return numExecutorThreads;
  }

  public void setNumExecutorThreads(final Integer numExecutorThreads) {
      this.numExecutorThreads = numExecutorThreads;
  }

}
