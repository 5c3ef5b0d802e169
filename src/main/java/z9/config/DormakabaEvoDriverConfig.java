/*
 * Holds the settings one driver reads: API credentials and endpoints, a mobile app number, a
 * thread count, and timings for tenant sweeps, tenant refreshes and catch-up event polls. The
 * class is both a JPA entity and a JAXB type, so each getter controls two things. @XmlAttribute
 * writes the value as an attribute of the XML element, and @Transient keeps it out of the database
 * while leaving it in the XML. Values arrive through the no-argument constructor plus setters,
 * through the copy constructor, or through the command-line options class, which overwrites only
 * the flags that were given.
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

/**
 * The cache is nonstrict read-write, so a cached copy can briefly lag a concurrent update. Each
 * propOrder name must match a property that JAXB derives from a getter. Adding a getter without
 * listing it here, or listing a name that no getter backs, makes JAXB reject the type when its
 * context is built.
 */
@Entity
@Cache( usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE )
@XmlType( name = "DormakabaEvoDriverConfig", namespace = "minotro.com", propOrder = {"apiKey", "apiTenantId",
        "apiClientId", "apiClientSecret", "apiUrl", "oauthUrl", "mobileAppId", "numExecutorThreads", "tenantSweep",
        "tenantSweepIntervalSecs", "tenantRefreshIntervalSecs", "webhookCatchUpPollIntervalSecs"} )
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class DormakabaEvoDriverConfig extends DriverConfig
{
    public static final String PRODUCTION_API_URL = "https://api.lyazon.dormakaba.com";
    public static final String DEVELOPMENT_API_URL = "https://api.int.lyazon.dormakaba.com";
    public static final String OAUTH_URL = "https://auth.int.core.porthos.io";

    // Wrapper types are used throughout so that null means not set; nothing in this class supplies
    // a default.
    private String apiKey;
    private String apiTenantId;
    private String apiClientId;
    private String apiClientSecret;
    private String apiUrl;
    private String oauthUrl;

    private Integer mobileAppId;
    private Integer numExecutorThreads;

    // webhook/tenant consistency
    private Boolean tenantSweep;                       // delete tenants/permissions no controller owns
    private Integer tenantSweepIntervalSecs;
    private Integer tenantRefreshIntervalSecs;         // periodic per-tenant sites + locks refresh
    private Integer webhookCatchUpPollIntervalSecs;

    public DormakabaEvoDriverConfig()
    {
    }

    // Copies every field declared here and hands src to the parent, which copies nodeId, run,
    // failDaemonOnFail and exclusive but leaves unid and version null, so persisting the copy
    // inserts a new row. Later setter calls on either object do not change the other.
    public DormakabaEvoDriverConfig( @NonNull DormakabaEvoDriverConfig src )
    {
        super( src );
        this.apiKey = src.getApiKey();
        this.apiTenantId = src.getApiTenantId();
        this.apiClientId = src.getApiClientId();
        this.apiClientSecret = src.getApiClientSecret();
        this.apiUrl = src.getApiUrl();
        this.oauthUrl = src.getOauthUrl();
        this.mobileAppId = src.getMobileAppId();
        this.numExecutorThreads = src.getNumExecutorThreads();
        this.tenantSweep = src.getTenantSweep();
        this.tenantSweepIntervalSecs = src.getTenantSweepIntervalSecs();
        this.tenantRefreshIntervalSecs = src.getTenantRefreshIntervalSecs();
        this.webhookCatchUpPollIntervalSecs = src.getWebhookCatchUpPollIntervalSecs();
    }

    // These getters, through getMobileAppId, carry no @Transient, so each maps to a column as well
    // as to an XML attribute.
    @XmlAttribute
    public String getApiKey()
    {
        return apiKey;
    }

    public void setApiKey( String apiKey )
    {
        this.apiKey = apiKey;
    }

    @XmlAttribute
    public String getApiTenantId()
    {
        return apiTenantId;
    }

    public void setApiTenantId( String apiTenantId )
    {
        this.apiTenantId = apiTenantId;
    }

    @XmlAttribute
    public String getApiClientId()
    {
        return apiClientId;
    }

    public void setApiClientId( String apiClientId )
    {
        this.apiClientId = apiClientId;
    }

    @XmlAttribute
    public String getApiClientSecret()
    {
        return apiClientSecret;
    }

    public void setApiClientSecret( String apiClientSecret )
    {
        this.apiClientSecret = apiClientSecret;
    }

    @XmlAttribute
    public String getApiUrl()
    {
        return apiUrl;
    }

    public void setApiUrl( String apiUrl )
    {
        this.apiUrl = apiUrl;
    }

    @XmlAttribute
    public String getOauthUrl()
    {
        return oauthUrl;
    }

    public void setOauthUrl( String oauthUrl )
    {
        this.oauthUrl = oauthUrl;
    }

    @XmlAttribute
    public Integer getMobileAppId()
    {
        return mobileAppId;
    }

    public void setMobileAppId( Integer mobileAppId )
    {
        this.mobileAppId = mobileAppId;
    }

    // From here on the getters carry @Transient. The parent puts @Id on a getter, so JPA uses
    // property access, and these five values get no column; they live only in memory and in the
    // XML form.
    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads()
    {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads( Integer numExecutorThreads )
    {
        this.numExecutorThreads = numExecutorThreads;
    }

    @XmlAttribute
    @Transient
    public Boolean getTenantSweep()
    {
        return tenantSweep;
    }

    public void setTenantSweep( Boolean tenantSweep )
    {
        this.tenantSweep = tenantSweep;
    }

    @XmlAttribute
    @Transient
    public Integer getTenantSweepIntervalSecs()
    {
        return tenantSweepIntervalSecs;
    }

    public void setTenantSweepIntervalSecs( Integer tenantSweepIntervalSecs )
    {
        this.tenantSweepIntervalSecs = tenantSweepIntervalSecs;
    }

    @XmlAttribute
    @Transient
    public Integer getTenantRefreshIntervalSecs()
    {
        return tenantRefreshIntervalSecs;
    }

    public void setTenantRefreshIntervalSecs( Integer tenantRefreshIntervalSecs )
    {
        this.tenantRefreshIntervalSecs = tenantRefreshIntervalSecs;
    }

    @XmlAttribute
    @Transient
    public Integer getWebhookCatchUpPollIntervalSecs()
    {
        return webhookCatchUpPollIntervalSecs;
    }

    public void setWebhookCatchUpPollIntervalSecs( Integer webhookCatchUpPollIntervalSecs )
    {
        this.webhookCatchUpPollIntervalSecs = webhookCatchUpPollIntervalSecs;
    }
}
