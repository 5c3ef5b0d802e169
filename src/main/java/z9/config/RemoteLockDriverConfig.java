/*
 * Holds the settings of a RemoteLock API client: the base API URL, an executor thread count and
 * two nullable Boolean switches. Each property is exposed as a JAXB attribute, and each getter is
 * marked @Transient for Hibernate. No default is applied, so every value stays null until it is
 * set or copied.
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

@ApiDocumentation("Configuration for the RemoteLock Driver (RemoteLockDriver).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "RemoteLockDriverConfig", namespace = "minotro.com", propOrder = {
        "apiUrl",
    "numExecutorThreads",
        "disableSslValidation",
        "useCbSsoSyncFlow",
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class RemoteLockDriverConfig extends DriverConfig {

    private String apiUrl;
    private Integer numExecutorThreads;
    private Boolean disableSslValidation;
    private Boolean useCbSsoSyncFlow;

    // Hibernate and JAXB both create instances reflectively through a no-argument constructor. All
    // four fields start as null.
    public RemoteLockDriverConfig() {
    }

    // super(src) copies the inherited DriverConfig state first, then the four fields are copied
    // from src. String, Integer and Boolean are immutable, so the copy and src share no mutable
    // state through these fields. A null src throws NullPointerException.
    public RemoteLockDriverConfig(@NonNull RemoteLockDriverConfig src) {
        super(src);
        this.apiUrl = src.getApiUrl();
        this.numExecutorThreads = src.getNumExecutorThreads();
        this.disableSslValidation = src.getDisableSslValidation();
        this.useCbSsoSyncFlow = src.getUseCbSsoSyncFlow();
    }

    @XmlAttribute
    @Transient
    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads() {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads(Integer numExecutorThreads) {
        this.numExecutorThreads = numExecutorThreads;
    }

    @ApiDocumentation("Disable SSL certificate validation (for testing only).")
    @XmlAttribute
    @Transient
    public Boolean getDisableSslValidation() { return disableSslValidation; }

    public void setDisableSslValidation(Boolean disableSslValidation) { this.disableSslValidation = disableSslValidation; }

    @ApiDocumentation("If true, route RemoteLock Bearer ops (getLocations, addLock) through the cb SSO UI instead of the headless driver path. Defaults to false (legacy).")
    @XmlAttribute
    @Transient
    public Boolean getUseCbSsoSyncFlow() { return useCbSsoSyncFlow; }

    public void setUseCbSsoSyncFlow(Boolean useCbSsoSyncFlow) { this.useCbSsoSyncFlow = useCbSsoSyncFlow; }

    // Default, staging and QA2 base URLs for the RemoteLock connector API. Nothing in this class
    // assigns any of them to apiUrl, so a new instance's getApiUrl returns null until setApiUrl is
    // called.
    public static final String DEFAULT_API_URL = "https://connector-hub-api.remotelock.com";
    public static final String STAGING_API_URL = "https://connector-hub-api.staging.remotelock.com";
    public static final String QA2_API_URL = "https://connector-hub-api.qa2.remotelock.com";
}
