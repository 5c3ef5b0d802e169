/*
 * Holds the web application's settings: listening endpoints as a list of WebServerConfig children,
 * plus static UI and help paths, branding, public URL, and Swagger and OAuth switches. The no-arg
 * constructor seeds two default endpoints. The copy constructor clones the endpoints but shares
 * the OAuth KeystoreConfig with its source. The entity is persisted through JPA with Hibernate
 * caching and mapped to XML. Getters marked Transient keep their values out of the database, so
 * after a load those fields hold their initial values until XML or the command line sets them.
 */
package z9.config;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

import z9.meta.annotations.ApiDocumentation;
import z9.meta.annotations.SerializationTransient;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.presentation.SoftwareVersion;
import z9.webapp.WebAppPublisher;

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(namespace="minotro.com", name="WebAppConfig", propOrder = { "webServerConfigs", "enableStaticApp", "staticAppPath", 
        "jsonServletAuthentication", "helpDocPath", "jsonServletAuthenticationForOtherServlets",
        "enableDebugApp", "enableDebugAppCharts", "helpContentPath", "brandingPackagePath", "brandingOverridePath",
        "publicUrl", "enableSwaggerFile", "enableOauth", "oauthKeystoreConfig",
        "brandingHostEnv", "enableOauthCimd", "oauthCimdAllowedHosts" })
@NoObfuscate(reason=NoObfuscateReason.MULTIPLE)
public class WebAppConfig extends DriverConfig {
    // Starts as a new mutable list so the constructor can append defaults. setWebServerConfigs can
    // replace it with any list, including null, which the copy constructor handles.
    private List<WebServerConfig> webServerConfigs = new ArrayList<>();
    private boolean enableStaticApp = false;
    private String staticAppPath = "../z9.webapp";
    private boolean jsonServletAuthentication = true;
    // Computed per instance from SoftwareVersion.BRAND, so the default help folder path ends with
    // the brand name.
    private String helpDocPath = "../z9.webapp/help/brand/"+SoftwareVersion.BRAND;
    // Boxed, so it can be null as well as true or false, and it starts null. enableSwaggerFile,
    // enableOauth and enableOauthCimd follow the same rule.
    private Boolean jsonServletAuthenticationForOtherServlets;
    private boolean enableDebugApp = false;
    private boolean enableDebugAppCharts = false;
    private String helpContentPath;
    private String brandingPackagePath;
    private String brandingOverridePath;
    private String brandingHostEnv;
    private String publicUrl;
    private Boolean enableSwaggerFile;
    private Boolean enableOauth;
    // Created eagerly, so the oauth_ks and oauth_kspass options can set its keystore and password
    // in place without a null check.
    private KeystoreConfig oauthKeystoreConfig=new KeystoreConfig("keys/z9-oauth.jks","password");
    private Boolean enableOauthCimd;
    private String oauthCimdAllowedHosts;

    // Seeds two endpoints in this order. Index 0 is an HTTPS listener on
    // WebAppPublisher.DEFAULT_PORT with its own keystore file and no listen host set here. Index 1
    // is plain HTTP on DEFAULT_LOCAL_PORT bound to localhost. Neither endpoint uses authorization.
    public WebAppConfig() {
        // set some defaults
        WebServerConfig webServerConfig = new WebServerConfig();
        webServerConfig.setListenPort(WebAppPublisher.DEFAULT_PORT);
        // Relies on a newly built WebServerConfig already holding a KeystoreConfig. Only the
        // keystore path is changed here.
        webServerConfig.getKeystoreConfig().setKeystore("keys/z9.webapp.jks");
        webServerConfig.setUseHttps(true);
        webServerConfig.setUseAuthorization(false);
        getWebServerConfigs().add(webServerConfig);

        WebServerConfig webServerConfig1 = new WebServerConfig();
        webServerConfig1.setListenPort(WebAppPublisher.DEFAULT_LOCAL_PORT);
        webServerConfig1.setListenHost("localhost");
        webServerConfig1.setUseHttps(false);
        webServerConfig1.setUseAuthorization(false);
        getWebServerConfigs().add(webServerConfig1);
    }

    // Passes src to DriverConfig's copy constructor first and then copies this class's fields.
    // Strings, booleans and boxed flags are assigned directly, while each endpoint becomes a new
    // WebServerConfig built from its source entry.
    public WebAppConfig(@NonNull WebAppConfig src) {
        super(src);
        if (src.getWebServerConfigs()!=null) {
            // Pre-sized to the source count, for example 2 for the defaults. It is then filled
            // with one new WebServerConfig per source entry, so the two lists never share element
            // objects.
            webServerConfigs=new ArrayList<>(src.getWebServerConfigs().size());
            for (WebServerConfig c : src.getWebServerConfigs()) {
                webServerConfigs.add(new WebServerConfig(c));
            }
        }
        else {
            // A null source list becomes an empty list, so a copy never carries a null endpoint
            // list.
            webServerConfigs=new ArrayList<>();
        }
        this.setVersion(src.getVersion());
        this.enableStaticApp=src.enableStaticApp;
        this.staticAppPath=src.staticAppPath;
        this.jsonServletAuthentication=src.jsonServletAuthentication;
        this.helpDocPath=src.helpDocPath;
        this.jsonServletAuthenticationForOtherServlets=src.jsonServletAuthenticationForOtherServlets;
        this.enableDebugApp=src.enableDebugApp;
        this.enableDebugAppCharts=src.enableDebugAppCharts;
        this.helpContentPath=src.helpContentPath;
        this.brandingPackagePath=src.brandingPackagePath;
        this.brandingOverridePath=src.brandingOverridePath;
        this.brandingHostEnv=src.brandingHostEnv;
        this.publicUrl=src.publicUrl;
        this.enableSwaggerFile=src.enableSwaggerFile;
        this.enableOauth=src.enableOauth;
        // The OAuth keystore is not cloned. The copy and the source share one KeystoreConfig, so
        // setKeystore or setKeystorePassword on either one is seen by both.
        this.oauthKeystoreConfig=src.oauthKeystoreConfig;
        this.enableOauthCimd=src.enableOauthCimd;
        this.oauthCimdAllowedHosts=src.oauthCimdAllowedHosts;
    }

    public void setWebServerConfigs(List<WebServerConfig> webServerConfigs) {
        this.webServerConfigs = webServerConfigs;
    }

    // Endpoints are owned children: every persistence operation cascades to them, and a
    // WebServerConfig removed from the list is deleted as an orphan. OptimisticLock(excluded =
    // false) makes changes to the list count as changes to this entity's version.
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OptimisticLock(excluded = false)
    public List<WebServerConfig> getWebServerConfigs() {
        return webServerConfigs;
    }

    @XmlAttribute
    @SerializationTransient
    public boolean isEnableStaticApp() {
        return enableStaticApp;
    }
    public void setEnableStaticApp(boolean enableStaticApp) {
        this.enableStaticApp = enableStaticApp;
    }

    @XmlAttribute
    @SerializationTransient
    public String getStaticAppPath() {
        return staticAppPath;
    }
    public void setStaticAppPath(String staticAppPath) {
        this.staticAppPath = staticAppPath;
    }

    @XmlAttribute
    @SerializationTransient
    public boolean isJsonServletAuthentication() {
        return jsonServletAuthentication;
    }
    public void setJsonServletAuthentication(boolean jsonServletAuthentication) {
        this.jsonServletAuthentication = jsonServletAuthentication;
    }

    @XmlAttribute
    @SerializationTransient
    public String getHelpDocPath() {
        return helpDocPath;
    }
    public void setHelpDocPath(String helpDocPath) {
        this.helpDocPath = helpDocPath;
    }

    @XmlAttribute
    @SerializationTransient
    public Boolean getJsonServletAuthenticationForOtherServlets() {
        return jsonServletAuthenticationForOtherServlets;
    }
    public void setJsonServletAuthenticationForOtherServlets(Boolean jsonServletAuthenticationForOtherServlets) {
        this.jsonServletAuthenticationForOtherServlets = jsonServletAuthenticationForOtherServlets;
    }

    @XmlAttribute
    @SerializationTransient
    public boolean isEnableDebugApp() {
        return enableDebugApp;
    }

    public void setEnableDebugApp(boolean enableDebugApp) {
        this.enableDebugApp = enableDebugApp;
    }

    @XmlAttribute
    @SerializationTransient
    public boolean isEnableDebugAppCharts() {
        return enableDebugAppCharts;
    }

    public void setEnableDebugAppCharts(boolean enableDebugAppCharts) {
        this.enableDebugAppCharts = enableDebugAppCharts;
    }

    @XmlAttribute
    @SerializationTransient
    public String getHelpContentPath() {
        return helpContentPath;
    }

    public void setHelpContentPath(String helpContentPath) {
        this.helpContentPath = helpContentPath;
    }

    @XmlAttribute
    @SerializationTransient
    public String getBrandingPackagePath() {
        return brandingPackagePath;
    }

    public void setBrandingPackagePath(String brandingPackagePath) {
        this.brandingPackagePath = brandingPackagePath;
    }

    @XmlAttribute
    @SerializationTransient
    public String getBrandingOverridePath() {
        return brandingOverridePath;
    }

    public void setBrandingOverridePath(String brandingOverridePath) {
        this.brandingOverridePath = brandingOverridePath;
    }

    @ApiDocumentation("For the purposes of constructing links to the public URL, for example in emails to the user.")
    @XmlAttribute
    @SerializationTransient
    public String getPublicUrl() {
        return publicUrl;
    }

    public void setPublicUrl(String publicUrl) {
        this.publicUrl = publicUrl;
    }

    // Transient, so the Swagger switch is not stored in the database. It starts null on a loaded
    // instance.
    @javax.persistence.Transient
    @XmlAttribute
    @SerializationTransient
    public Boolean getEnableSwaggerFile() {
        return enableSwaggerFile;
    }

    public void setEnableSwaggerFile(Boolean enableSwaggerFile) {
        this.enableSwaggerFile = enableSwaggerFile;
    }

    @javax.persistence.Transient
    @XmlAttribute
    @SerializationTransient
    public Boolean getEnableOauth() {
        return enableOauth;
    }

    public void setEnableOauth(Boolean enableOauth) {
        this.enableOauth = enableOauth;
    }

    // Not persisted. Unlike its neighbours it has no XmlAttribute and is listed in propOrder, so
    // it maps to a nested XML element rather than an attribute.
    @javax.persistence.Transient
    @SerializationTransient
    public KeystoreConfig getOauthKeystoreConfig() {
        return oauthKeystoreConfig;
    }

    public void setOauthKeystoreConfig(KeystoreConfig oauthKeystoreConfig) {
        this.oauthKeystoreConfig = oauthKeystoreConfig;
    }

    // Not persisted, like the other OAuth settings.
    @ApiDocumentation("When true, OAuth supports CIMD (Client ID Metadata Document) clients whose client_id is an https URL. Defaults to false.")
    @javax.persistence.Transient
    @XmlAttribute
    @SerializationTransient
    public Boolean getEnableOauthCimd() {
        return enableOauthCimd;
    }

    public void setEnableOauthCimd(Boolean enableOauthCimd) {
        this.enableOauthCimd = enableOauthCimd;
    }

    // Not persisted. The allowlist is kept here as one unparsed string.
    @ApiDocumentation("Optional comma-separated allowlist of hostnames permitted as CIMD client_id hosts. Null/empty allows any https host.")
    @javax.persistence.Transient
    @XmlAttribute
    @SerializationTransient
    public String getOauthCimdAllowedHosts() {
        return oauthCimdAllowedHosts;
    }

    public void setOauthCimdAllowedHosts(String oauthCimdAllowedHosts) {
        this.oauthCimdAllowedHosts = oauthCimdAllowedHosts;
    }


    // The short Transient is the imported javax.persistence.Transient, the same annotation the
    // other getters spell out in full, so the branding host environment is also kept out of the
    // database.
    @Transient
    @XmlAttribute
    @SerializationTransient
    public String getBrandingHostEnv() {
        return brandingHostEnv;
    }

    public void setBrandingHostEnv(String brandingHostEnv) {
        this.brandingHostEnv = brandingHostEnv;
    }
}
