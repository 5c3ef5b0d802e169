/*
 * Persisted, cached settings for the XMP driver: an executor thread count and a tunnel service
 * base URL. Both are @Transient, so they are carried as XML attributes but not stored as columns.
 * The copy constructor copies the base DriverConfig state through super(src) and then the two
 * fields.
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

@ApiDocumentation("Configuration for the Autec Babylon XMP Driver (AutecXmpDriver).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "AutecXmpDriverConfig", namespace = "minotro.com", propOrder={"numExecutorThreads", "tunnelServiceUrl"})
@NoObfuscate(reason= NoObfuscateReason.MULTIPLE)
public class AutecXmpDriverConfig extends DriverConfig
{
    // Null when unset. Nothing in this class applies a default, so users of the value must handle
    // null.
    private Integer numExecutorThreads;
    private String tunnelServiceUrl;

    public AutecXmpDriverConfig()
    {
    }

    // src must not be null. Integer and String are immutable, so sharing them through the getters
    // still leaves this copy independent of src for these two fields.
    public AutecXmpDriverConfig(@NonNull AutecXmpDriverConfig src)
    {
        super(src);
        this.numExecutorThreads = src.getNumExecutorThreads();
        this.tunnelServiceUrl = src.getTunnelServiceUrl();
    }

    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads()
    {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads(Integer numExecutorThreads)
    {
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
