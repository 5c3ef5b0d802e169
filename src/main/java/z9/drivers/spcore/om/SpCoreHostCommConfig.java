/*
 * Embeddable host communication settings, mapped three ways at once: JAXB writes each getter as an
 * XML attribute, JPA stores it in a hostComm-prefixed column, and the API documentation annotation
 * describes it. Getters and setters are plain pass-throughs with no defaults or checks of their
 * own.
 */
package z9.drivers.spcore.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.validation.ValidHostAddress;

/**
 * Host communications settings of an SP Core: the host it communicates with. All fields are
 * nullable wrappers, so null means unset.
 */
@Embeddable
@XmlType(name = "SpCoreHostCommConfig", namespace = "minotro.com", propOrder = { "enabled", "host", "port" })
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class SpCoreHostCommConfig {

  private Boolean enabled;
  private String host;
  private Integer port;

  @ApiDocumentation("Enable communications with the host.")
  @XmlAttribute
  @Column(name = "hostCommEnabled")
  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(final Boolean enabled) {
    this.enabled = enabled;
  }

  // Only host carries a validation constraint; enabled and port accept any value, including null,
  // and port has no range check here.
  @ApiDocumentation("Address of the host.")
  @ValidHostAddress
  @XmlAttribute
  @Column(name = "hostCommHost")
  public String getHost() {
    return host;
  }

  public void setHost(final String host) {
    this.host = host;
  }

  @ApiDocumentation("Port of the host.")
  @XmlAttribute
  @Column(name = "hostCommPort")
  public Integer getPort() {
    return port;
  }

  public void setPort(final Integer port) {
    this.port = port;
  }
}
