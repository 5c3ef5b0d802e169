/*
 * Persisted, XML-bound config for the database external sync driver, adding no settings of its own
 * to the inherited driver config.
 */
package z9.config;

import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * DB Sync Driver Configuration
 */
@Entity
@Cache(
        usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE
)
@XmlType(
        name = "DbExternalSyncDriverConfig",
        namespace = "minotro.com"
)
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class DbExternalSyncDriverConfig extends DriverConfig {
    public DbExternalSyncDriverConfig() {
        // New instances start with run set to false, so the driver runs only if a loaded config or
        // a later call sets it.
        this.setRun(false);
    }
}
