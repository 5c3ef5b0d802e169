/*
 * Stores automatic camera sync, on by default, and a device-state poll interval, 10000 by default,
 * for a video driver. Hibernate persists it as a cached entity using the nonstrict read-write
 * strategy, and JAXB writes both values as XML attributes in propOrder order.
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
@XmlType(name = "Z9VideoDriverConfig", namespace = "minotro.com", propOrder = { "autoSyncCameras", "devStatePollInterval" })
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class Z9VideoDriverConfig extends DriverConfig
{
    private boolean autoSyncCameras = true;
    // An Integer field, so null is a possible stored value, and any number is accepted without a
    // range check.
    private Integer devStatePollInterval = 10000;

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
