/*
 * Stores the settings for a video driver that can sync cameras and actuators automatically and
 * poll device state. Camera sync starts on, actuator sync starts off, and the poll interval starts
 * at 15000. Hibernate caches the entity nonstrict read-write, and JAXB writes the three properties
 * as attributes in propOrder order.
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
@XmlType(name = "ExacqDriverConfig", namespace = "minotro.com",
        propOrder = { "autoSyncCameras", "autoSyncActuators", "devStatePollInterval" })
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class ExacqDriverConfig extends DriverConfig
{
    private boolean autoSyncCameras = true;
    private boolean autoSyncActuators = false;
    // No range check is applied, so null, zero or negative values are stored and returned exactly
    // as set.
    private Integer devStatePollInterval = 15000;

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
    public boolean isAutoSyncActuators()
    {
        return autoSyncActuators;
    }

    public void setAutoSyncActuators(boolean autoSyncActuators)
    {
        this.autoSyncActuators = autoSyncActuators;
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
