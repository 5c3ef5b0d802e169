/*
 * Configures the Splunk HEC external sync driver as a cached JPA entity that also binds to XML,
 * holding one nullable executor-thread count on top of the inherited DriverConfig settings.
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

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "SplunkHecExternalSyncDriverConfig", namespace = "minotro.com",
        propOrder = {"numExecutorThreads"})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class SplunkHecExternalSyncDriverConfig extends DriverConfig {

    // Null until set, for example by the xsh_numExecutorThreads command-line option.
    private Integer numExecutorThreads;

    public SplunkHecExternalSyncDriverConfig() {
        // Starts every new instance with the inherited run flag false.
        SplunkHecExternalSyncDriverConfig.this.setRun(false);
    }

    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads() {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads(Integer numExecutorThreads) {
        this.numExecutorThreads = numExecutorThreads;
    }

}
