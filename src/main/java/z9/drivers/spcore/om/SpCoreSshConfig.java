package z9.drivers.spcore.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Embeddable;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Configuration settings related to the SP Core SSH server.
 *
 */
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@Embeddable
@XmlType(name = "SpCoreSshConfig", namespace = "minotro.com", propOrder = { "disableSsh" })
public class SpCoreSshConfig {

  // Null leaves the choice unset; only an explicit true asks for SSH to be off.
  private Boolean disableSsh;

  /**
   * @return whether SSH is disabled.
   */
  @XmlAttribute
  public Boolean getDisableSsh() {
    return disableSsh;
  }
  
  public void setDisableSsh(Boolean disableSsh) {
    this.disableSsh = disableSsh;
  }
}
