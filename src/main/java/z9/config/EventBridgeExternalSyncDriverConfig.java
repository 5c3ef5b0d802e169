/*
 * A persisted, second-level-cached driver configuration that adds an executor thread count to the
 * DriverConfig base and starts with run turned off.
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

@SuppressWarnings("serial")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(
        name = "EventBridgeExternalSyncDriverConfig",
        namespace = "minotro.com",
        propOrder = {
                "numExecutorThreads"
        }
)
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class EventBridgeExternalSyncDriverConfig extends DriverConfig {

    // The getter is marked @Transient, so this count is bound as an XML attribute but is not a
    // persisted column.
    private Integer numExecutorThreads;

    // A new instance starts with run false; it stays off until something sets it true.
    public EventBridgeExternalSyncDriverConfig() {
        setRun(false);
    }

    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads() {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads(final Integer numExecutorThreads) {
        this.numExecutorThreads = numExecutorThreads;
    }
}
