/*
 * Stores automatic camera sync, on by default, and a device-state poll interval, 5000 by default,
 * for a video driver. Hibernate persists it as an entity with nonstrict read-write second-level
 * caching, and JAXB writes both values as XML attributes in the order given by propOrder.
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
@XmlType(name = "MilestoneDriverConfig", namespace = "minotro.com", propOrder = { "autoSyncCameras", "devStatePollInterval" })
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class MilestoneDriverConfig extends DriverConfig
{
    private boolean autoSyncCameras = true;
    // No range is enforced, and null is accepted and passed back by getDevStatePollInterval.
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
