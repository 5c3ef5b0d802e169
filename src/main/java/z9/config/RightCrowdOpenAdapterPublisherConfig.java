/*
 * Holds settings for the RightCrowd OpenAdapter publisher: an executor thread count, an embedded
 * web server config whose listen port defaults to 7213, and two deprecated adapter credentials.
 * Every getter is @Transient, so none of these is mapped as a JPA property here and they travel
 * through XML binding instead. The credentials are also marked @SerializationTransient.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Configuration for the RightCrowd OpenAdapter API Publisher (RightCrowdOpenAdapterPublisher).
 *
 */
@ApiDocumentation("Configuration for the RightCrowd OpenAdapter API Publisher (RightCrowdOpenAdapterPublisher).")
@Entity
@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="RightCrowdOpenAdapterPublisherConfig", namespace="minotro.com",
         propOrder={
                    "numExecutorThreads",
                    "webServerConfig",
                   })
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class RightCrowdOpenAdapterPublisherConfig extends DriverConfig {
  // Boxed so that null means no thread count was configured.
  private Integer numExecutorThreads;
  private WebServerConfig webServerConfig = new WebServerConfig();
  private String adapterUserName;
  private String adapterPassword;

  public static final int DEFAULT_LISTEN_PORT = 7213;


  // The default port is set on the instance created at field initialisation. setWebServerConfig
  // replaces that object, so a replacement keeps only the port it carries itself.
  public RightCrowdOpenAdapterPublisherConfig() {
    this.webServerConfig.setListenPort(DEFAULT_LISTEN_PORT);
  }

  @XmlAttribute
  @Transient
  public Integer getNumExecutorThreads() {
    return this.numExecutorThreads;
  }

  public void setNumExecutorThreads(final Integer numExecutorThreads) {
    this.numExecutorThreads = numExecutorThreads;
  }

  @Transient
  public WebServerConfig getWebServerConfig() {
    return this.webServerConfig;
  }

  public void setWebServerConfig(final WebServerConfig webServerConfig) {
    this.webServerConfig = webServerConfig;
  }

  // The credentials are declared as XML attributes and are left out of the propOrder list.
  @Deprecated
  @Transient
  @XmlAttribute
  @SerializationTransient
  public String getAdapterUserName() {
    return this.adapterUserName;
  }

  public void setAdapterUserName(final String adapterUserName) {
    this.adapterUserName = adapterUserName;
  }

  @Deprecated
  @Transient
  @XmlAttribute
  @SerializationTransient
  public String getAdapterPassword() {
    return this.adapterPassword;
  }

  public void setAdapterPassword(final String adapterPassword) {
    this.adapterPassword = adapterPassword;
  }
}
