/*
 * JPA entity, second-level cached, and JAXB type for the LDAP external-sync driver, adding no
 * settings of its own to DriverConfig.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "LdapExternalSyncDriverConfig", namespace = "minotro.com")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class LdapExternalSyncDriverConfig extends DriverConfig {

  public LdapExternalSyncDriverConfig() {
    super();
    // Runs after super(), so it overrides whatever run value DriverConfig's constructor set.
    this.setRun(false);
  }
}
