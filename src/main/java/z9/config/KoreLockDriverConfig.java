/*
 * Holds a driver's settings for a remote lock service: OAuth client id and secret, API and OAuth
 * base URLs, and a template for per-brand OAuth hosts. It also holds switches for the
 * authorization-code flow and local door creation, a public callback base URL, and an executor
 * thread count. The secret is persisted through EncryptedStringConverter and flagged as a password
 * for serialization, and the thread count is transient. The fallbacks described in the API
 * documentation are not applied here: each getter returns the stored value, possibly null.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationPassword;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.util.EncryptedStringConverter;

@ApiDocumentation("Configuration for the KoreLock Driver (KoreLockDriver).")
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name="KoreLockDriverConfig",namespace= "minotro.com", propOrder = {
        "apiClientId",
        "apiClientSecret",
        "apiUrl",
        "oauthUrl",
        "brandedOauthUrlTemplate",
        "allowLocalDoorCreation",
        "useAuthorizationCode",
        "publicUrl",
        "numExecutorThreads"
})
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class KoreLockDriverConfig extends DriverConfig {

    private String apiClientId;
    private String apiClientSecret;

    public static final String PRODUCTION_API_URL = "https://api.korelock.com";
    public static final String DEVELOPMENT_API_URL = "https://api.korelock-staging.com";
    // {brand} is the literal placeholder to replace with a brand name. Because this is a
    // compile-time constant, it is folded into the documentation string on
    // getBrandedOauthUrlTemplate.
    public static final String DEFAULT_BRANDED_OAUTH_URL_TEMPLATE = "https://{brand}.webmanager.cloud";

    private String apiUrl;
    private String oauthUrl; // default KoreLock brand
    private String brandedOauthUrlTemplate;
    // Boxed, so null means not configured. This differs from allowLocalDoorCreation, which starts
    // as false.
    private Boolean useAuthorizationCode;
    // False only for a fresh instance: the copy constructor or the setter can still make it null,
    // so readers should handle null.
    private Boolean allowLocalDoorCreation = false;
    private String publicUrl;
    private Integer numExecutorThreads;

    public KoreLockDriverConfig() {}

    // Passes src to the DriverConfig copy constructor, then copies each of the nine fields of this
    // class by reference. All of them are immutable String, Boolean or Integer values, so the copy
    // shares no mutable state with src. A field added to this class must also be copied here, or
    // copies silently lose it.
    public KoreLockDriverConfig(@NonNull KoreLockDriverConfig src) {
        super(src);
        apiClientId = src.getApiClientId();
        apiClientSecret = src.getApiClientSecret();
        apiUrl = src.getApiUrl();
        oauthUrl = src.getOauthUrl();
        brandedOauthUrlTemplate = src.getBrandedOauthUrlTemplate();
        allowLocalDoorCreation = src.getAllowLocalDoorCreation();
        useAuthorizationCode = src.getUseAuthorizationCode();
        publicUrl = src.getPublicUrl();
        numExecutorThreads = src.getNumExecutorThreads();
    }

    @ApiDocumentation("KoreLock clientId")
    @XmlAttribute
    public String getApiClientId() {
        return apiClientId;
    }

    public void setApiClientId(String apiClientId) {
        this.apiClientId = apiClientId;
    }

    // Mapped through EncryptedStringConverter, so the stored column differs from the value held in
    // this field.
    @ApiDocumentation("KoreLock clientSecret")
    @XmlAttribute
    @SerializationPassword
    @Convert(converter = EncryptedStringConverter.class)
    public String getApiClientSecret() {
        return apiClientSecret;
    }

    public void setApiClientSecret(String apiClientSecret) {
        this.apiClientSecret = apiClientSecret;
    }

    // No fallback is applied here: a null or blank stored URL is returned unchanged.
    @ApiDocumentation("KoreLock URL.  If null/blank, defaults to the default KoreLock production URL.")
    @XmlAttribute
    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    @ApiDocumentation("KoreLock OAuth URL for the default KoreLock brand. If null/blank, defaults to DEFAULT_OAUTH_URL.")
    @XmlAttribute
    public String getOauthUrl() {
        return oauthUrl;
    }

    public void setOauthUrl(String oauthUrl) {
        this.oauthUrl = oauthUrl;
    }

    @ApiDocumentation("Template for branded OAuth URLs. Use {brand} as placeholder, e.g. " + DEFAULT_BRANDED_OAUTH_URL_TEMPLATE)
    @XmlAttribute
    public String getBrandedOauthUrlTemplate() {
        return brandedOauthUrlTemplate;
    }

    public void setBrandedOauthUrlTemplate(String brandedOauthUrlTemplate) {
        this.brandedOauthUrlTemplate = brandedOauthUrlTemplate;
    }

    @XmlAttribute
    public Boolean getAllowLocalDoorCreation() {
        return allowLocalDoorCreation;
    }

    public void setAllowLocalDoorCreation(Boolean allowLocalDoorCreation) {
        this.allowLocalDoorCreation = allowLocalDoorCreation;
    }

    @ApiDocumentation("Whether to use the KoreLock authorization code flow.")
    @XmlAttribute
    public Boolean getUseAuthorizationCode() {
        return useAuthorizationCode;
    }

    public void setUseAuthorizationCode(Boolean useAuthorizationCode) {
        this.useAuthorizationCode = useAuthorizationCode;
    }

    @ApiDocumentation("Public URL to use for constructing the KoreLock OAuth callback.  Supersedes any publicUrl on the AuthenticateResult.")
    @XmlAttribute
    public String getPublicUrl() {
        return publicUrl;
    }

    public void setPublicUrl(String publicUrl) {
        this.publicUrl = publicUrl;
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
