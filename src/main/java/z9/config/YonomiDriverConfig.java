/*
 * Holds the settings for one remote-service integration driver as a JPA entity that JAXB also
 * writes as XML attributes, with a copy constructor that copies another instance field by field.
 * Every setting is a nullable wrapper or String, so unset values stay null, except
 * allowLocalDoorCreation, which starts false. The client secret getter carries
 * @SerializationPassword. numExecutorThreads is kept out of the JPA mapping but still appears in
 * XML.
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
import z9.meta.annotations.SerializationPassword;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@ApiDocumentation( "Configuration for the Yonomi Integration Driver (YonomiIntegrationDriver)." )
@Entity
@Cache( usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE )
@XmlType( name="YonomiDriverConfig" , namespace="minotro.com" ,
         propOrder={"apiClientId", "apiClientSecret","apiUrl", "allowLocalDoorCreation", "useAuthorizationCode", "publicUrl", "numExecutorThreads"} )
@NoObfuscate( reason=NoObfuscateReason.MULTIPLE )
public class YonomiDriverConfig extends DriverConfig {
    private String       apiClientId;
    private String       apiClientSecret;

    public final static String PRODUCTION_API_URL = "https://services.yonomi.cloud";
    private String apiUrl;

    private Boolean allowLocalDoorCreation = false;
    private Boolean useAuthorizationCode;
    
    private String publicUrl;

    // Null means no thread count has been set.
    private Integer numExecutorThreads;
    
    //region ctor

    public YonomiDriverConfig() {
    }

    // Lets the superclass copy its own state first, which Java requires before any other
    // statement. All fields here are Strings or boxed values, which are immutable, so copying the
    // references gives an independent copy.
    public YonomiDriverConfig(@NonNull YonomiDriverConfig src) {
        super(src);

        apiClientId = src.getApiClientId();
        apiClientSecret = src.getApiClientSecret();
        apiUrl = src.getApiUrl();
        // Overwrites the false set by the field initializer, so a source holding null yields a
        // copy holding null, not false.
        allowLocalDoorCreation = src.getAllowLocalDoorCreation();
        useAuthorizationCode = src.getUseAuthorizationCode();
        publicUrl = src.getPublicUrl();
        numExecutorThreads = src.getNumExecutorThreads();
    }

    //endregion ctor
    
    //region accessors
    
    @ApiDocumentation( "Yonomi clientId" )
    @XmlAttribute
    public String getApiClientId() {
        return apiClientId;
    }

    public void setApiClientId(String apiClientId) {
        this.apiClientId = apiClientId;
    }

    @ApiDocumentation( "Yonomi clientSecret" )
    @XmlAttribute
    @SerializationPassword
    public String getApiClientSecret() {
        return apiClientSecret;
    }

    public void setApiClientSecret(String apiClientSecret) {
        this.apiClientSecret = apiClientSecret;
    }

    @ApiDocumentation( "Yonomi URL.  If null/blank, defaults to the default Yonomi production URL." )
    @XmlAttribute
    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }
    
    @XmlAttribute
    public Boolean getAllowLocalDoorCreation() { return allowLocalDoorCreation; }
    public void setAllowLocalDoorCreation(Boolean allowLocalDoorCreation) {
        this.allowLocalDoorCreation = allowLocalDoorCreation;
    }

    @ApiDocumentation( "Whether to use the Yonomi authorization code flow." )
    @XmlAttribute
    public Boolean getUseAuthorizationCode() {
        return useAuthorizationCode;
    }
    public void setUseAuthorizationCode(Boolean useAuthorizationCode) {
        this.useAuthorizationCode = useAuthorizationCode;
    }

    @ApiDocumentation( "Public URL to use for constructing the Yonomi OAuth callback.  Supersedes any publicUrl on the AuthenticateResult." )
    @XmlAttribute
    public String getPublicUrl() {
        return publicUrl;
    }

    public void setPublicUrl(String publicUrl) {
        this.publicUrl = publicUrl;
    }

    // @Transient on the getter keeps this value out of the database mapping, while @XmlAttribute
    // still includes it in XML output, so it lives only in XML and in memory.
    @XmlAttribute
    @Transient
    public Integer getNumExecutorThreads() {
        return numExecutorThreads;
    }

    public void setNumExecutorThreads(Integer numExecutorThreads) {
        this.numExecutorThreads = numExecutorThreads;
    }

    //endregion accessors
}
