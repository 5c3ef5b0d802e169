/*
 * Holds connection settings for the iLOQ driver: a manager server URL, an API key and an executor
 * thread count. The URL and key are bound as XML attributes and, lacking @Transient, are mapped by
 * JPA. The thread count is marked @Transient and so is not stored. The copy constructor copies the
 * base state through super(o), then the three fields.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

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
@SuppressWarnings("serial")
@XmlType(
        name = "IloqDriverConfig",
        namespace = "minotro.com",
        propOrder = {
                "managerServerUrl",
                "apiKey",
                "numExecutorThreads"
        }
)
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class IloqDriverConfig extends DriverConfig {

    public static final String DEFAULT_MANAGER_SERVER_URL = "https://s5.iloq.com";

    // Starts null, not at DEFAULT_MANAGER_SERVER_URL; the getter returns whatever was stored
    // without falling back to the constant.
    private String managerServerUrl;
    private String apiKey;
    private Integer numExecutorThreads;

    public IloqDriverConfig() {
    }

    // Assigns the fields directly rather than through setters, so overridden setters in a subclass
    // are not called during the copy.
    public IloqDriverConfig(@NonNull final IloqDriverConfig o) {
        super(o);
        managerServerUrl = o.getManagerServerUrl();
        apiKey = o.getApiKey();
        numExecutorThreads = o.getNumExecutorThreads();
    }

    @XmlAttribute
    public String getManagerServerUrl() {
        return managerServerUrl;
    }

    public void setManagerServerUrl(final String managerServerUrl) {
        this.managerServerUrl = managerServerUrl;
    }

    @XmlAttribute
    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(final String apiKey) {
        this.apiKey = apiKey;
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
