package z9.drivers.spcore.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Configuration settings related to the SP Cores web application publisher.
 *
 */
@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@Embeddable
@XmlType(name = "SpCoreWebAppEnableConfig", namespace = "minotro.com", propOrder = { "disableWebApp"})
public class SpCoreWebAppEnableConfig {

  // Negative flag: null or false leaves the web app feature enabled.
  private Boolean disableWebApp;

  /**
   * @return whether the webapp feature is disabled.
   */
  @XmlAttribute
  public Boolean getDisableWebApp() {
    return disableWebApp;
  }

  public void setDisableWebApp(Boolean disableWebApp) {
    this.disableWebApp = disableWebApp;
  }
}
