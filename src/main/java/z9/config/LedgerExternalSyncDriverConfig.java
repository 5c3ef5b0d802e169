/*
 * JPA entity, second-level cached, and JAXB type for the ledger external-sync driver, adding no
 * settings beyond DriverConfig.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.SkunkWorks;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@SkunkWorks
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "LedgerExternalSyncDriverConfig", namespace = "minotro.com")
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class LedgerExternalSyncDriverConfig extends DriverConfig {
  
  public LedgerExternalSyncDriverConfig() {
    super();
    // Runs after super(), so a new instance ends up with run false whatever DriverConfig's
    // constructor chose.
    this.setRun(false);
  }
}
