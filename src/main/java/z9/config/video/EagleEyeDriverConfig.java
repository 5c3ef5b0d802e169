/*
 * Holds the settings for one video driver: API client credentials, a public URL, whether cameras
 * sync automatically, and how often device state is polled. Hibernate stores it as an entity in
 * the second-level cache under the nonstrict read-write strategy. JAXB writes each getter/setter
 * pair as an XML attribute, in the order given by propOrder. The copy constructor copies both the
 * base-class state and these fields, so a caller can edit the copy and leave the source untouched.
 */
package z9.config.video;

import edu.umd.cs.findbugs.annotations.NonNull;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.config.DriverConfig;
import z9.meta.annotations.SerializationPassword;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

/**
 * Every name in propOrder must match a JAXB property of this class. If a getter is renamed without
 * updating the list, JAXB rejects the class when its context is built.
 */
@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "EagleEyeDriverConfig", namespace = "minotro.com",
        propOrder = { "apiClientId", "apiClientSecret", "publicUrl", "autoSyncCameras", "devStatePollInterval" } )
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class EagleEyeDriverConfig extends DriverConfig
{
    private String apiClientId;
    private String apiClientSecret;
    private String publicUrl;
    private boolean autoSyncCameras = true;
    // The default is 10000. Because the field is an Integer, a setter call can also store null,
    // and getDevStatePollInterval then returns null.
    private Integer devStatePollInterval = 10000;

    public EagleEyeDriverConfig()
    {
    }

    // Base-class state is copied first through DriverConfig's copy constructor, then each local
    // field is read through its getter. A null src fails with a NullPointerException by the first
    // getter call at the latest.
    public EagleEyeDriverConfig(@NonNull EagleEyeDriverConfig src)
    {
        super(src);
        this.apiClientId = src.getApiClientId();
        this.apiClientSecret = src.getApiClientSecret();
        this.publicUrl = src.getPublicUrl();
        this.autoSyncCameras = src.isAutoSyncCameras();
        this.devStatePollInterval = src.getDevStatePollInterval();
    }

    @XmlAttribute
    public String getApiClientId()
    {
        return apiClientId;
    }

    public void setApiClientId(String apiClientId)
    {
        this.apiClientId = apiClientId;
    }

    // The secret is serialized as an attribute like the other properties but also carries the
    // SerializationPassword marker. Keep both annotations on the getter if it is renamed.
    @XmlAttribute
    @SerializationPassword
    public String getApiClientSecret()
    {
        return apiClientSecret;
    }

    public void setApiClientSecret(String apiClientSecret)
    {
        this.apiClientSecret = apiClientSecret;
    }

    @XmlAttribute
    public String getPublicUrl()
    {
        return publicUrl;
    }

    public void setPublicUrl(String publicUrl)
    {
        this.publicUrl = publicUrl;
    }

    @XmlAttribute
    public boolean isAutoSyncCameras()
    {
        return autoSyncCameras;
    }

    public void setAutoSyncCameras(boolean autoSyncCameras)
    {
        this.autoSyncCameras = autoSyncCameras;
    }

    @XmlAttribute
    public Integer getDevStatePollInterval()
    {
        return devStatePollInterval;
    }

    public void setDevStatePollInterval(Integer devStatePollInterval)
    {
        this.devStatePollInterval = devStatePollInterval;
    }
}
