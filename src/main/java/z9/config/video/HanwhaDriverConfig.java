/*
 * Stores two settings for a video driver: automatic camera sync, on by default, and a device-state
 * poll interval, 5000 by default. Both are persisted as a Hibernate entity with nonstrict
 * read-write caching and written by JAXB as XML attributes in propOrder order.
 */
package z9.config.video;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import javax.persistence.Entity;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

import z9.config.DriverConfig;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;

@Entity
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
@XmlType(name = "HanwhaDriverConfig", namespace = "minotro.com", propOrder = { "autoSyncCameras", "devStatePollInterval" })
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class HanwhaDriverConfig extends DriverConfig
{
    private boolean autoSyncCameras = true;
    // The value is an Integer, so null can be stored and is returned unchanged by the getter.
    private Integer devStatePollInterval = 5000;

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
