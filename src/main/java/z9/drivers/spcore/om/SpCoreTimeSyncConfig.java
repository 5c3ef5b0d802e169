/*
 * Holds the NTP on/off choice and the server list as a JPA embeddable value that is also mapped to
 * XML, with the servers stored in an element collection.
 */
package z9.drivers.spcore.om;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Embeddable;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Configuration settings related to the SP Cores time sync configuration.
 *
 */
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@Embeddable
@XmlType(name = "SpCoreTimeSyncConfig", namespace = "minotro.com", propOrder = { "ntp", "ntpServers"})
public class SpCoreTimeSyncConfig {

  // Boxed, so null, true and false are three distinct states; the documentation treats false as
  // falling back to host time sync.
  private Boolean ntp;
  private List<String> ntpServers = new ArrayList<String>();

  /**
   * @return whether NTP is enabled.
   */
  @ApiDocumentation(value = "whether NTP is enabled.  If false, " +
      "default time sync from host occurs.")
  @XmlAttribute
  public Boolean getNtp() {
    return ntp;
  }
  
  public void setNtp(Boolean ntp) {
    this.ntp = ntp;
  }
  
  @ApiDocumentation(value = "List of NTP servers to be used, if NTP is enabled.")
  @ElementCollection
  public List<String> getNtpServers() {
    // Setting ntp to false does not clear this list, because the two properties are independent
    // here.
    return ntpServers;
  }
  
  public void setNtpServers(List<String> ntpServers) {
    this.ntpServers = ntpServers;
  }
}
