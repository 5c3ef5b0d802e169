/*
 * Persisted, XML-bound config for the external CAP sync driver that adds only an optional executor
 * thread count to the inherited driver settings.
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

/**
 * Config for the external CAP sync driver.
 */
@Entity
@Cache(
        usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE
)
@XmlType(
        name = "CapExternalSyncDriverConfig",
        namespace = "minotro.com",
        propOrder = {
                "numExecutorThreads"
        }
)
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class CapExternalSyncDriverConfig extends DriverConfig {
    private Integer numExecutorThreads;

    public CapExternalSyncDriverConfig() {
        // New instances start with run set to false, so the driver stays off unless a loaded
        // config or a later call turns it on.
        this.setRun(false);
    }

    // Transient keeps the thread count out of the database, so it travels only as an XML
    // attribute; null means no count was given.
    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads() {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads(Integer numExecutorThreads) {
        this.numExecutorThreads = numExecutorThreads;
    }
}
