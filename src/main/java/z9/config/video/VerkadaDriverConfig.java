/*
 * Stores automatic camera sync, on by default, and a device-state poll interval, which here starts
 * at 30000, for a video driver. It is persisted as a Hibernate entity with nonstrict read-write
 * caching and written by JAXB as two XML attributes. The copy constructor lets callers change a
 * duplicate while the original stays as it was.
 */
package z9.config.video;

import edu.umd.cs.findbugs.annotations.NonNull;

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
@XmlType(name = "VerkadaDriverConfig", namespace = "minotro.com", propOrder = { "autoSyncCameras", "devStatePollInterval" })
@NoObfuscate(reason = NoObfuscateReason.MULTIPLE)
public class VerkadaDriverConfig extends DriverConfig
{
    private boolean autoSyncCameras = true;
    private Integer devStatePollInterval = 30000;

    public VerkadaDriverConfig()
    {
    }

    // Base-class fields come from DriverConfig's copy constructor, then both local values are
    // copied through their getters. The Integer is shared by reference, which does not matter
    // because Integer is immutable.
    public VerkadaDriverConfig(@NonNull VerkadaDriverConfig src)
    {
        super(src);
        this.autoSyncCameras = src.isAutoSyncCameras();
        this.devStatePollInterval = src.getDevStatePollInterval();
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
