/*
 * Holds the TanLock driver's settings as a cached JPA entity that also binds to XML, adding a
 * nullable executor-thread count and a tunnel service URL to the inherited DriverConfig settings.
 * Values come in through setters or the copy constructor, and the getters return them unchanged,
 * so unset values read as null.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation("Configuration for the TanLock Driver (TanLockDriver).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "TanLockDriverConfig", namespace = "minotro.com",
        propOrder = {"numExecutorThreads", "tunnelServiceUrl"})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class TanLockDriverConfig extends DriverConfig {

    private Integer numExecutorThreads;

    // Stored as given, with no URL parsing or validation in this class.
    private String tunnelServiceUrl;

    // Leaves both fields null and does not change the inherited run flag.
    public TanLockDriverConfig() {
    }

    // Hands src to the DriverConfig constructor for the inherited settings, then copies both
    // fields declared here. A field added later must be copied here as well, or copies will carry
    // null for it.
    public TanLockDriverConfig(@NonNull TanLockDriverConfig src) {
        super(src);
        this.numExecutorThreads = src.getNumExecutorThreads();
        this.tunnelServiceUrl = src.getTunnelServiceUrl();
    }

    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads() {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads(Integer numExecutorThreads) {
        this.numExecutorThreads = numExecutorThreads;
    }

    @XmlAttribute
    @Transient
    public String getTunnelServiceUrl() {
        return tunnelServiceUrl;
    }

    public void setTunnelServiceUrl(String tunnelServiceUrl) {
        this.tunnelServiceUrl = tunnelServiceUrl;
    }

}
