/*
 * Wraps the list of web-server configurations as an embeddable value whose entries are separate
 * entities owned through a one-to-many relation. The whole value is dropped from serialization
 * under the NO_WEB_APP_PUBLISHER condition.
 */
package z9.drivers.spcore.om;

import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Embeddable;
import javax.persistence.OneToMany;

import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.SerializationConditional;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@SerializationConditional(exclude = "NO_WEB_APP_PUBLISHER")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
@Embeddable
@XmlType(name = "SpCoreWebAppConfig", namespace = "minotro.com", propOrder = { "webServerConfigs" })
public class SpCoreWebAppConfig {

  private List<SpCoreWebServerConfig> webServerConfigs = new ArrayList<>();

  // Cascading all operations with orphan removal means an entry removed from this list is deleted
  // when the owner is flushed. Setting excluded to false makes changes to the list bump the
  // owner's optimistic-lock version.
  @OneToMany(cascade= { CascadeType.ALL }, orphanRemoval = true)
  @OptimisticLock(excluded = false)
  public List<SpCoreWebServerConfig> getWebServerConfigs() {
    return webServerConfigs;
  }

  public void setWebServerConfigs(
      List<SpCoreWebServerConfig> webServerConfigs) {
    this.webServerConfigs = webServerConfigs;
  }
}
